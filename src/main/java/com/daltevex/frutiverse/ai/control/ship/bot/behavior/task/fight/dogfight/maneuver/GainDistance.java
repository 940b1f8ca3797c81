/*
 * Flies away from the opponent until the opponent is classed FAR. Each tick doExecute moves the
 * PlainPositionProvider bound as the steering target in start(). The new point lies on the line
 * from the opponent through the ship, and steering runs afterwards so it reads the refreshed
 * point. The weight is 10 when CLOSE, 5 at other non-FAR distances, and 0 when FAR, where
 * execution would succeed at once.
 */
package com.daltevex.frutiverse.ai.control.ship.bot.behavior.task.fight.dogfight.maneuver;

import com.badlogic.gdx.math.MathUtils;
import com.daltevex.frutiverse.ai.control.ship.bot.behavior.task.fight.dogfight.OpponentData;
import com.daltevex.frutiverse.ai.control.ship.common.steering.control.FlowFieldSteering;
import com.daltevex.frutiverse.ai.control.ship.common.steering.flowfield.ObstacleFlowField;
import com.daltevex.frutiverse.solarsystem.object.Ship;
import com.daltevex.gamecore.ai.PlainPositionProvider;
import com.daltevex.gamecore.ai.PositionProvider;

import static com.daltevex.frutiverse.ai.control.ship.bot.behavior.task.fight.dogfight.OpponentData.Distance.CLOSE;
import static com.daltevex.frutiverse.ai.control.ship.bot.behavior.task.fight.dogfight.OpponentData.Distance.FAR;
import static com.daltevex.frutiverse.ai.control.ship.bot.behavior.task.fight.dogfight.OpponentData.Position.FLANKING;
import static com.daltevex.frutiverse.ai.control.ship.bot.behavior.task.fight.dogfight.OpponentData.Position.HEAD_ON;
import static com.daltevex.frutiverse.ai.control.ship.bot.behavior.task.fight.dogfight.OpponentData.Position.PURSUING;

public class GainDistance extends Maneuver {

    private final FlowFieldSteering<PositionProvider> steering;

    private final PlainPositionProvider target = new PlainPositionProvider();

    private float prediction;

    public GainDistance(OpponentData data) {
        super(data, PURSUING, FLANKING, HEAD_ON);

        steering = new FlowFieldSteering<>(new ObstacleFlowField(null, true, 0.0F));
    }

    @Override
    public void start() {
        super.start();

        steering.setShip(getObject().getShip());
        steering.setTarget(target);

        prediction = MathUtils.random(0.15F, 0.25F);
    }

    @Override
    float getMaxDuration() {
        return MathUtils.random(4.0F, 8.0F);
    }

    @Override
    public Status doExecute(float timeStep) {
        // Checked first, so no steering is computed once the range is already FAR.
        if (data.getDistance() == FAR) {
            return Status.SUCCEEDED;
        }

        Ship ship = getObject().getShip();

        // Sets the target to a point away from the opponent, two max-boost-speeds from the ship.
        target.getPosition().set(ship.getPosition())
                .sub(data.getTarget().getPosition())
                .setLength(ship.getMaxBoostSpeed() * 2.0F)
                .add(ship.getPosition());

        steering.calculate(getObject().getControl());
        return Status.RUNNING;
    }

    @Override
    float doCalculateWeight() {
        if (data.getDistance() == CLOSE) {
            return 10.0F;
        } else if (data.getDistance() == FAR) {
            return 0.0F;
        } else {
            return 5.0F;
        }
    }

}
