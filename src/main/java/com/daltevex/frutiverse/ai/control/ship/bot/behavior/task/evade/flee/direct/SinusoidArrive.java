/*
 * Arrive behaviour whose thrust direction wobbles by the sum of two sine waves. Each instance
 * draws its own random frequencies, so different bots weave differently. The phase clock restarts
 * on every setTarget call and advances only while the control is non-zero.
 */
package com.daltevex.frutiverse.ai.control.ship.bot.behavior.task.evade.flee.direct;

import com.badlogic.gdx.ai.GdxAI;
import com.badlogic.gdx.math.MathUtils;
import com.daltevex.frutiverse.ai.control.ship.common.ShipControl;
import com.daltevex.frutiverse.ai.control.ship.common.steering.control.Arrive;
import com.daltevex.frutiverse.solarsystem.object.Ship;
import com.daltevex.gamecore.ai.PositionProvider;

public class SinusoidArrive extends Arrive {
    private final float frequencyA = MathUtils.random(1.2f, 1.5f);
    private final float frequencyB = MathUtils.random(0.5f, 0.9f);
    private float time;

    @Override
    public void calculate(ShipControl control) {
        super.calculate(control);

        if (!control.isZero()) {
            changeDirection(control);
        }
    }

    @Override
    public void setTarget(PositionProvider target) {
        super.setTarget(target);

        time = 0;
    }

    private void changeDirection(ShipControl control) {
        Ship ship = control.getShip();
        // Adds the frame delta in milliseconds, the unit timeMult is scaled for, so time tracks the
        // time elapsed since the target was set.
        time += GdxAI.getTimepiece().getDeltaTime() * 1000f;

        float timeMult = 0.003f;
        float offset = MathUtils.sin(timeMult * frequencyA * time + (float) Math.PI + frequencyB) +
                MathUtils.sin(timeMult * frequencyB * time + frequencyA * (float) Math.PI);
        // Each sine lies in [-1, 1], so the rotation stays within 0.6 radians either way.
        offset *= 0.3f;
        control.getThrustDirection().rotateRad(offset);

        control.setRotationDirection(control.getThrustDirection().angleRad());

        // Boost is set on every wobbling frame: on when the turn exceeds 0.2 radians and the ship
        // is below 90% of max boost speed, off otherwise.
        boolean boost = Math.abs(offset) > 0.2f && ship.getLinearVelocity().len() < 0.9f * ship.getMaxBoostSpeed();
        control.setBoost(boost);
    }
}
