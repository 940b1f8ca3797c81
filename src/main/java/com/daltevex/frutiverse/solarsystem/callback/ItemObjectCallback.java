/*
 * Hands each item object back to the shared ItemObjectPool when it is removed from the world;
 * nothing happens when one is added.
 */
package com.daltevex.frutiverse.solarsystem.callback;

import com.daltevex.frutiverse.solarsystem.object.item.ItemObject;
import com.daltevex.frutiverse.solarsystem.object.item.ItemObjectPool;
import com.daltevex.gamecore.world.DefaultLevel;

public class ItemObjectCallback implements DefaultLevel.PhysicWorldCallback<ItemObject> {

    @Override
    public void added(ItemObject go) {

    }

    @Override
    public void removed(ItemObject go) {
        ItemObjectPool.getInstance().free(go);
    }

    @Override
    public Class<ItemObject> getType() {
        return ItemObject.class;
    }
}
