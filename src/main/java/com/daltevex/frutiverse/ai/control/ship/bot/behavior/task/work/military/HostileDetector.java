/*
 * Scans the mind's radar for the first ship whose pilot the relationship service rates hostile to
 * this ship's pilot, stores it as the mind's detected threat and reports whether one was found.
 */
package com.daltevex.frutiverse.ai.control.ship.bot.behavior.task.work.military;

import com.daltevex.frutiverse.ai.control.ship.bot.behavior.BotMind;
import com.daltevex.frutiverse.ai.fruit.Fruit;
import com.daltevex.frutiverse.service.RelationshipLevel;
import com.daltevex.frutiverse.service.RelationshipService;
import com.daltevex.frutiverse.solarsystem.object.Ship;
import com.daltevex.gamecore.context.ContextManager;

public class HostileDetector {
    private final RelationshipService relationshipService;
    /**
     * An instance field rather than a local so the radar lambda can assign it; it is cleared at
     * the start of each scan that has a pilot.
     */
    private Ship found;

    public HostileDetector() {
        this.relationshipService = ContextManager.getService(RelationshipService.class);
    }

    public boolean detect(BotMind mind) {
        Fruit myFruit = mind.getShip().getPilot();
        // Without a pilot there is no relationship to compare, so the method reports no hostile
        // and leaves the detected threat untouched.
        if (myFruit == null) return false;

        found = null;
        mind.getRadar().forEachType(Ship.class, other -> {
            if (found != null) return;
            if (other.getPilot() == null) return;
            RelationshipLevel level = relationshipService.getRelationshipLevel(myFruit, other.getPilot());
            if (level.isHostile()) {
                found = other;
            }
        });

        if (found != null) {
            // Only a found hostile is written; a scan that finds none does not clear a threat
            // stored earlier.
            mind.setDetectedThreat(found);
            return true;
        }
        return false;
    }
}
