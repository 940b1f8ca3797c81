/*
 * Behavior-tree leaf that sets the bot's control target to the space station nearest its ship. It
 * succeeds when the level has a station and fails when it has none.
 */
package com.daltevex.frutiverse.ai.control.ship.bot.behavior.task.evade.repair;

import com.badlogic.gdx.ai.btree.LeafTask;
import com.badlogic.gdx.ai.btree.Task;
import com.daltevex.frutiverse.ai.control.ship.bot.behavior.BotMind;
import com.daltevex.frutiverse.service.LevelService;
import com.daltevex.frutiverse.solarsystem.object.building.station.SpaceStation;
import com.daltevex.gamecore.context.ContextManager;

import java.util.function.Consumer;

public class PickStation extends LeafTask<BotMind> {
    private final LevelService levelService = ContextManager.getService(LevelService.class);

    @Override
    public Status execute() {
        // A new picker on each execute resets the best distance, so results from earlier runs do
        // not carry over.
        SpaceStation station = new StationPicker().pick();
        if (station != null) {
            getObject().getControl().setTargetObject(station);
            return Status.SUCCEEDED;
        }
        return Status.FAILED;
    }

    @Override
    protected Task<BotMind> copyTo(Task<BotMind> task) {
        return null;
    }

    private class StationPicker implements Consumer<SpaceStation> {
        /**
         * Starting at the largest float lets the first station always be taken. Because the
         * comparison is strict, the earlier station wins on equal distances.
         */
        private float distance = Float.MAX_VALUE;
        private SpaceStation station;

        @Override
        public void accept(SpaceStation s) {
            float dst = getObject().getShip().getDistance(s);
            if (dst < distance) {
                distance = dst;
                station = s;
            }
        }

        public SpaceStation pick() {
            levelService.getLevel().forEachType(SpaceStation.class, this);
            return station;
        }
    }
}
