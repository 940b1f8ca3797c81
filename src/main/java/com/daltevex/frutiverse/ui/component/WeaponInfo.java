/*
 * Renders one row of the weapons list for a WeaponSlot, showing a group label and the weapon name.
 * The name is set once at construction. Each draw queues a task on the shared Updates collection
 * that refreshes the group text and tints both labels green if the weapon is enabled, white
 * otherwise. getWeapon lets the list match rows to unmount events.
 */
package com.daltevex.frutiverse.ui.component;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Skin;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.daltevex.frutiverse.core.UiConfig;
import com.daltevex.frutiverse.inventory.WeaponSlot;
import com.daltevex.frutiverse.inventory.weapon.Weapon;
import com.daltevex.frutiverse.service.LevelService;
import com.daltevex.gamecore.context.ContextManager;
import com.daltevex.gamecore.service.EventBusService;
import com.daltevex.gamecore.utils.collection.Updates;

public class WeaponInfo extends Table {
    private final LevelService levelService = ContextManager.getService(LevelService.class);

    private final EventBusService busService;
    private final Updates updates;

    private final Skin skin;

    private final WeaponSlot weapon;
    private final Label group;
    private final Label name;

    public WeaponInfo(Updates updates, Skin skin, WeaponSlot weapon) {
        this.busService = ContextManager.getEventBusService();

        this.updates = updates;
        this.skin = skin;

        this.weapon = weapon;
        group = new Label("", skin);
        name = new Label(weapon.getWeapon().getName(), skin);

        // Every cell gets tablePad on its left and right sides only.
        defaults().pad(0, UiConfig.tablePad, 0, UiConfig.tablePad);

        add(group);
        add(name).growX();
    }

    @Override
    public void draw(Batch batch, float parentAlpha) {
        super.draw(batch, parentAlpha);
        update();
    }

    private void update() {
        updates.add(() -> {
            group.setText(weapon.getWeapon().getGroup());

            Color color = getStateColor();
            group.setColor(color);
            name.setColor(color);
        });
    }

    private Color getStateColor() {
        // Colours are looked up in the skin by name, so both names must exist in it.
        return skin.getColor(weapon.getWeapon().isEnabled() ? "green" : "white");
    }

    public Weapon getWeapon() {
        // Reads through the slot each time, so it returns whichever weapon the slot holds now.
        return weapon.getWeapon();
    }
}
