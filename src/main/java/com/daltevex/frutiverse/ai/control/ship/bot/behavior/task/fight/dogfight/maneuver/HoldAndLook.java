/*
 * Holds the ship at its circular orbit velocity while aiming the nose ahead of the opponent, until
 * the opponent is HEAD_ON or FAR. Each tick MatchVelocity gets the ship's current orbit velocity
 * and writes to the control. The rotation target is then set to the predicted position plus the
 * opponent's velocity scaled by a per-run lead factor.
 */
package com.daltevex.frutiverse.ai.control.ship.bot.behavior.task.fight.dogfight.maneuver;

import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.math.Vector2;
import com.daltevex.frutiverse.ai.control.ship.bot.behavior.task.fight.dogfight.OpponentData;
import com.daltevex.frutiverse.ai.control.ship.common.steering.control.MatchVelocity;
import com.daltevex.frutiverse.solarsystem.object.Ship;

import static com.daltevex.frutiverse.ai.control.ship.bot.behavior.task.fight.dogfight.OpponentData.Distance.FAR;
import static com.daltevex.frutiverse.ai.control.ship.bot.behavior.task.fight.dogfight.OpponentData.Position.FLANKING;
import static com.daltevex.frutiverse.ai.control.ship.bot.behavior.task.fight.dogfight.OpponentData.Position.HEAD_ON;
import static com.daltevex.frutiverse.ai.control.ship.bot.behavior.task.fight.dogfight.OpponentData.Position.PARALLEL;
import static com.daltevex.frutiverse.ai.control.ship.bot.behavior.task.fight.dogfight.OpponentData.Position.PURSUING;

public class HoldAndLook extends Maneuver {

    private final MatchVelocity match;

    private final Vector2 velocity = new Vector2();
    private final Vector2 target = new Vector2();

    /**
     * Lead factor on the opponent's velocity. It is redrawn between 0.15 and 0.25 in every
     * start().
     */
    private float prediction = 0.2F;

    public HoldAndLook(OpponentData data) {
        super(data, FLANKING, PURSUING, PARALLEL);

        match = new MatchVelocity();
    }

    @Override
    public void start() {
        super.start();

        prediction = MathUtils.random(0.15F, 0.25F);
    }

    @Override
    float getMaxDuration() {
        return MathUtils.random(4.0F, 8.0F);
    }

    @Override
    public Status doExecute(float timeStep) {
        Ship ship = getObject().getShip();

        // HEAD_ON is not a supported position here, so reaching it ends the hold with success.
        if (data.getPosition() == HEAD_ON || data.getDistance() == FAR) {
            return Status.SUCCEEDED;
        } else {
            // Copied into velocity so the MatchVelocity target is a vector owned by this task.
            velocity.set(ship.getCircularOrbitVelocity());
            match.setTarget(velocity);
            match.calculate(getObject().getControl());

            // For example, an opponent velocity of (4,0), lead 0.2 and a prediction of (10,5) give
            // an aim point of (10.8,5).
            target.set(data.getTarget().getLinearVelocity())
                    .scl(prediction)
                    .add(data.getPrediction());

            getObject().getControl().setRotationTarget(target);

            return Status.RUNNING;
        }
    }

    @Override
    public float doCalculateWeight() {
        // FAR still scores 5, even though doExecute succeeds at once at that range.
        if (data.getDistance() == FAR) {
            return 5.0F;
        }
        return 10.0F;
    }

}
