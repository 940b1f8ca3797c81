/*
 * Picks an enemy near the cooperation leader and stores it as the mind's target. It scans the
 * radar's ships and skips itself, the leader, dead ships, ships of its own fraction and any ship
 * more than 40 units from the leader, keeping the highest score. It fails when there is no
 * cooperation, the leader is dead or no ship qualifies.
 */
package com.daltevex.frutiverse.ai.control.ship.bot.behavior.task.coop;

import com.badlogic.gdx.ai.btree.LeafTask;
import com.badlogic.gdx.ai.btree.Task;
import com.daltevex.frutiverse.ai.control.ship.bot.behavior.BotMind;
import com.daltevex.frutiverse.ai.control.ship.bot.behavior.coop.Cooperation;
import com.daltevex.frutiverse.solarsystem.object.Ship;

public class PickPartnerAttacker extends LeafTask<BotMind> {

    /**
     * These are fields rather than locals because the radar lambda cannot assign local variables.
     * Both are reset at the start of each execute.
     */
    private Ship bestTarget;
    private float bestScore;

    @Override
    public Status execute() {
        Cooperation coop = getObject().getCooperation();

        if (coop == null || coop.getLeader().isDead()) {
            return Status.FAILED;
        }

        Ship partner = coop.getLeader();
        Ship myShip = getObject().getShip();

        bestTarget = null;
        bestScore = Float.NEGATIVE_INFINITY;

        getObject().getRadar().forEachType(Ship.class, ship -> {
            if (ship.equals(myShip) || ship.equals(partner) || ship.isDead()) {
                return;
            }

            if (ship.getFraction() == myShip.getFraction()) {
                return;
            }

            float distToPartner = partner.getDistance(ship);

            if (distToPartner > 40) {
                return;
            }

            // closer enemies near the partner score higher
            float distToMe = myShip.getDistance(ship);
            // The score depends only on distance to this ship, so the nearest candidate wins: at
            // 10 and 25 units the scores are 30 and 15. The strict > keeps the first of equal
            // scores, and a negative score still beats the negative-infinity start.
            float score = 40 - distToMe;

            if (score > bestScore) {
                bestScore = score;
                bestTarget = ship;
            }
        });

        if (bestTarget == null) {
            return Status.FAILED;
        }

        getObject().setTarget(bestTarget);

        return Status.SUCCEEDED;
    }

    @Override
    protected Task<BotMind> copyTo(Task<BotMind> task) {
        return null;
    }
}
