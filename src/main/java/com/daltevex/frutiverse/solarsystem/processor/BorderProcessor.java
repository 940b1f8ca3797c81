/*
 * Each step removes debris and items farther than 5000 units from the world origin, then logs, in
 * one debug line, every object the scan still finds beyond that distance.
 */
package com.daltevex.frutiverse.solarsystem.processor;

import com.badlogic.gdx.utils.Logger;
import com.daltevex.frutiverse.solarsystem.object.Debris;
import com.daltevex.frutiverse.solarsystem.object.item.ItemObject;
import com.daltevex.gamecore.utils.LoggerUtil;
import com.daltevex.gamecore.world.DefaultLevel;
import com.daltevex.gamecore.world.object.GameObject;
import com.daltevex.gamecore.world.processor.LevelProcessor;

public class BorderProcessor implements LevelProcessor {

    private final Logger log = LoggerUtil.getGameLogger();
    private final DefaultLevel level;
    /**
     * The squared limit, 25,000,000, is compared with squared lengths, so no square root is taken.
     */
    private final float maxDst2 = 5000f * 5000f;

    public BorderProcessor(DefaultLevel level) {
        this.level = level;
    }

    @Override
    public void execute(float timeStep) {
        remove(Debris.class);
        remove(ItemObject.class);

        StringBuilder sb = new StringBuilder();
        level.forEachObject(go -> {
            float dst2 = go.getPosition().len2();
            if (dst2 > maxDst2) {
                sb.append(go).append(" ");
            }
        });
        // Nothing is logged when no object is out of range.
        if (!sb.isEmpty()) {
            log.debug(sb.toString());
        }
    }

    /**
     * Removes each object of the given type whose squared distance from the origin exceeds the
     * limit; an object exactly 5000 units out stays.
     */
    private void remove(Class<? extends GameObject> type) {
        level.forEachType(type, go -> {
            float dst2 = go.getPosition().len2();
            if (dst2 > maxDst2) {

                log.debug("Removing distant go " + go);
                level.remove(go);
            }
        });
    }

    @Override
    public void dispose() {
    }

}
