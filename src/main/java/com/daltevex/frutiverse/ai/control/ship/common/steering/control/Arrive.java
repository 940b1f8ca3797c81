/*
 * Steers a ship straight at a target position, turning to face it and scaling thrust down inside
 * the deceleration radius.
 */
package com.daltevex.frutiverse.ai.control.ship.common.steering.control;

import com.badlogic.gdx.math.Vector2;
import com.daltevex.frutiverse.ai.control.ship.common.ShipControl;
import com.daltevex.frutiverse.solarsystem.object.Ship;
import com.daltevex.gamecore.ai.PositionProvider;

import lombok.Setter;

public class Arrive extends SteeringControl {

    private final Vector2 toTarget = new Vector2();
    private final Vector2 desiredVel = new Vector2();
    private final Vector2 velDel = new Vector2();
    private final Vector2 targetPos = new Vector2();
    @Setter
    private float decelerationRadius = 1f;
    @Setter
    private float velocityTolerance = 0.2f;
    @Setter
    private PositionProvider target;

    @Override
    public void calculate(ShipControl control) {
        Ship ship = control.getShip();
        Vector2 thrustDir = control.getThrustDirection();

        // The target must be set before calculate; its position is read fresh on each call.
        targetPos.set(target.getPosition());
        control.setRotationTarget(targetPos);
        // The thrust vector is normalised to length 1 and then scaled, e.g. distance 0.5 with radius 1
        // gives thrust 0.5.
        toTarget.set(targetPos).sub(ship.getPosition());
        float distance = toTarget.len();

        float scale = 1f;
        // Outside the radius thrust stays at full length 1.
        if (distance <= decelerationRadius) {
            scale *= distance / decelerationRadius;
        }

        // Rotating by the negative heading puts thrust in the ship's own frame. E.g. with heading
        // π/2, a target due north (0,1) becomes (1,0), straight ahead.
        thrustDir.set(toTarget)
                .nor()
                .scl(scale)
                .rotateRad(-ship.getAngleRad());
    }
}
