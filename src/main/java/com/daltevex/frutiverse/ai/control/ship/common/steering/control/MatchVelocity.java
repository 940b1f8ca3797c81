/*
 * Thrusts to close the gap between the ship's velocity and a target velocity, while facing along
 * the target velocity.
 */
package com.daltevex.frutiverse.ai.control.ship.common.steering.control;

import com.badlogic.gdx.math.Vector2;
import com.daltevex.frutiverse.ai.control.ship.common.ShipControl;
import com.daltevex.frutiverse.solarsystem.object.Ship;
import com.daltevex.gamecore.ai.VelocityProvider;

public class MatchVelocity extends SteeringControl {

    private final Vector2 targetVel = new Vector2();
    /**
     * The default target is zero velocity, so an unset control brakes the ship to a stop.
     */
    private VelocityProvider target = () -> Vector2.Zero;
    private float timeToTarget = 0.1f;

    public void setTarget(VelocityProvider target) {
        this.target = target;
    }

    public void setTarget(Vector2 target) {
        // The lambda holds the given vector itself, so later changes to that vector are seen.
        this.target = () -> target;
    }

    @Override
    public void calculate(ShipControl control) {
        Ship ship = control.getShip();
        targetVel.set(target.getLinearVelocity());

        // thrust along the difference between desired and actual velocity
        Vector2 thrustDir = ship.getControl().getThrustDirection();
        // The limit keeps thrust at most length 1, e.g. a gap of (3,4) becomes (0.6,0.8); smaller
        // gaps give proportionally weaker thrust.
        thrustDir.set(targetVel).sub(ship.getLinearVelocity())
                .limit(1)
                .rotateRad(-ship.getAngleRad());

        ship.getControl().setTargetRotation(targetVel.angleRad());
    }
}
