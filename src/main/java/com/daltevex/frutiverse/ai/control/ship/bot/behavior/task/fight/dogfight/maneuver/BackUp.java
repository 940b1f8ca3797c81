/*
 * Backs away from the opponent while keeping the nose on its predicted position, until the
 * opponent is classed FAR. Each tick doExecute copies the prediction into targetPos and writes
 * reverse thrust plus a rotation target directly to ShipControl. The weight favors close range and
 * a slow ship.
 */
package com.daltevex.frutiverse.ai.control.ship.bot.behavior.task.fight.dogfight.maneuver;

import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.math.Vector2;
import com.daltevex.frutiverse.ai.control.ship.bot.behavior.task.fight.dogfight.OpponentData;
import com.daltevex.frutiverse.ai.control.ship.common.ShipControl;
import com.daltevex.frutiverse.ai.control.ship.common.steering.control.FlowFieldSteering;
import com.daltevex.frutiverse.ai.control.ship.common.steering.flowfield.ObstacleFlowField;
import com.daltevex.gamecore.ai.PositionProvider;

import static com.daltevex.frutiverse.ai.control.ship.bot.behavior.task.fight.dogfight.OpponentData.Distance.CLOSE;
import static com.daltevex.frutiverse.ai.control.ship.bot.behavior.task.fight.dogfight.OpponentData.Distance.FAR;
import static com.daltevex.frutiverse.ai.control.ship.bot.behavior.task.fight.dogfight.OpponentData.Position.FLANKING;
import static com.daltevex.frutiverse.ai.control.ship.bot.behavior.task.fight.dogfight.OpponentData.Position.HEAD_ON;
import static com.daltevex.frutiverse.ai.control.ship.bot.behavior.task.fight.dogfight.OpponentData.Position.PURSUING;

public class BackUp extends Maneuver {

    private final FlowFieldSteering<PositionProvider> steering;

    private final Vector2 targetPos = new Vector2();

    private float prediction;

    public BackUp(OpponentData data) {
        super(data, PURSUING, FLANKING, HEAD_ON);

        steering = new FlowFieldSteering<>(new ObstacleFlowField(null, true, 0.0F));
    }

    @Override
    public void start() {
        super.start();

        steering.setShip(getObject().getShip());

        prediction = MathUtils.random(0.15F, 0.25F);
    }

    @Override
    float getMaxDuration() {
        return MathUtils.random(4.0F, 8.0F);
    }

    @Override
    public Status doExecute(float timeStep) {
        // Succeeds once the range is FAR, which is the range where Approach weighs 20.
        if (data.getDistance() == FAR) {
            return Status.SUCCEEDED;
        }

        // Copying into targetPos keeps the rotation target a vector owned by this task.
        targetPos.set(data.getPrediction());

        ShipControl control = getObject().getControl();
        // Reverse thrust direction (-1, 0) is set every tick. HardBrake uses the same value in its
        // braking phase.
        control.setThrustDirection(-1.0F, 0.0F);
        control.setRotationTarget(targetPos);

        return Status.RUNNING;
    }

    @Override
    float doCalculateWeight() {
        float base;

        // The base is 10 when CLOSE and 5 at any other distance, including FAR.
        if (data.getDistance() == CLOSE) {
            base = 10.0F;
        } else {
            base = 5.0F;
        }

        // Adds 5 below 40% of max linear speed. For example, CLOSE at 30% gives 15 and a non-CLOSE
        // range at 50% gives 5. A zero max speed yields infinity or NaN, both of which fail the
        // comparison and add nothing.
        float speedRatio = data.getSource().getLinearVelocity().len() / data.getSource().getMaxLinearSpeed();
        if (speedRatio < 0.4F) {
            base += 5.0F;
        }

        return base;
    }

}
