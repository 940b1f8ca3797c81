/*
 * Casts a central ray and two whiskers ahead of the ship and, on a hit, turns thrust away from the
 * obstacle. The rays lengthen with speed, and obstacleAcc counts a hold time down by the frame
 * delta. Until the hold time runs out with the rays clear, the stored thrust and targetRotation
 * are reapplied. After that, control passes to an Arrive toward the target, which setTarget must
 * have provided.
 */
package com.daltevex.frutiverse.ai.control.ship.common.steering.control;

import com.badlogic.gdx.ai.GdxAI;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.physics.box2d.Fixture;
import com.daltevex.frutiverse.ai.control.ship.common.ShipControl;
import com.daltevex.frutiverse.ai.control.steering.ObstacleRayCaster;
import com.daltevex.frutiverse.ai.control.steering.RaysConfiguration;
import com.daltevex.frutiverse.service.LevelService;
import com.daltevex.frutiverse.solarsystem.object.Ship;
import com.daltevex.gamecore.ai.LocationProvider;
import com.daltevex.gamecore.context.ContextManager;
import com.daltevex.gamecore.world.object.GameObject;
import com.daltevex.gamecore.world.physic.RayCaster;

public class ObstacleAvoidance extends SteeringControl {

    private final RayCaster rayCaster;
    private final Ship ship;
    private final RaysConfiguration config;
    private final ObstacleRayCaster obstacleCaster;
    private final Vector2 thrust = new Vector2();
    private float targetRotation;
    private final Arrive arrive;

    /**
     * Seconds left during which the last avoidance output is reapplied after the rays clear.
     */
    private float obstacleAcc;

    public ObstacleAvoidance(Ship ship) {
        // The level is the ray caster that the callback reports through.
        this.rayCaster = ContextManager.getService(LevelService.class).getLevel();
        this.ship = ship;

        config = RaysConfiguration.builder()
                .centralLength(12)
                .whiskerLength(12)
                .whiskerAngle(0.1f)
                .whiskerOffsetX(-0.1f * ship.width)
                .whiskerOffsetY(0.6f * ship.width)
                .turnDir(1)
                .build();

        obstacleCaster = new ObstacleRayCaster(config,
                new ShipLocationProvider(),
                new ObstacleCallback());

        arrive = new Arrive();
    }

    public void setTarget(Vector2 target) {
        arrive.setTarget(() -> target);
    }

    @Override
    public void calculate(ShipControl control) {
        // scale ray length with the ship's speed
        float baseLength = Math.max(ship.getLinearVelocity().len(), 0.02f);
        config.centralLength = 1.8f * baseLength;
        config.whiskerLength = 1.7f * baseLength;

        obstacleAcc -= GdxAI.getTimepiece().getDeltaTime();

        if (obstacleCaster.cast()) {
            handleObstacle(control);
        } else if (obstacleAcc <= 0) {
            arrive.calculate(control);
        } else {
            control.setTargetRotation(targetRotation);
            control.setThrustDirection(thrust);
        }
    }

    private void handleObstacle(ShipControl control) {
        obstacleAcc = 0.5f;

        float left = obstacleCaster.getLeft();
        float central = obstacleCaster.getCentral();
        float right = obstacleCaster.getRight();

        float rotation = 0;

        // Ray results are hit fractions; a value below 1 counts as a hit.
        if (left < 1 && right < 1) {
            // both whiskers hit, big obstacle in front
            float fraction = Math.min(left, right);
            rotation = Math.min(config.turnDir * (1 - fraction), 0.5f);
        } else if (left < 1) {
            // A left hit turns by a negative angle and a right hit by a positive one. E.g. left
            // 0.5 gives -0.4 rad, while right 0.5 gives 0.4, capped to 0.2.
            rotation = Math.min(-0.8f * (1 - left), 0.2f);
        } else if (right < 1) {
            rotation = Math.min(0.8f * (1 - right), 0.2f);
        } else if (central < 1) {
            rotation = Math.min(config.turnDir * (1 - central), 0.2f);
        }

        float minFraction = Math.min(Math.min(left, right), central);
        // The hold time grows as the nearest hit gets closer, e.g. nearest fraction 0.2 gives 0.3
        // × 0.8 = 0.24 s.
        obstacleAcc = 0.3f * (1 - minFraction);

        // The turn is applied to the direction of travel rather than the heading, then converted
        // to ship-local thrust.
        thrust.set(1, 0).setAngleRad(ship.getLinearVelocity().angleRad()).rotateRad(rotation);
        targetRotation = thrust.angleRad();
        thrust.rotateRad(-ship.getAngleRad());

        control.setTargetRotation(targetRotation);
        control.setThrustDirection(thrust);
    }

    private class ShipLocationProvider implements LocationProvider {
        @Override
        public float getAngleRad() {
            // Rays aim along the heading blended with velocity: a forward vector of 0.4 × max
            // speed plus the current velocity. A still ship looks where it faces, and a fast one
            // looks where it moves.
            Vector2 angle = new Vector2(0.4f * ship.getMaxLinearSpeed(), 0).setAngleRad(ship.getAngleRad());
            angle.add(ship.getLinearVelocity());
            return angle.angleRad();
        }

        @Override
        public Vector2 getPosition() {
            return ship.getPosition();
        }

        @Override
        public Vector2 getLinearVelocity() {
            return ship.getLinearVelocity();
        }
    }

    private class ObstacleCallback extends com.daltevex.frutiverse.ai.control.steering.ObstacleCallback {
        protected ObstacleCallback() {
            super(rayCaster);
        }

        @Override
        public float reportRayFixture(Fixture fixture, Vector2 point, Vector2 normal, float fraction) {
            // Returning -1 skips sensors and the ship's own body so the ray continues; returning
            // the fraction clips the ray at this hit.
            if (fixture.isSensor()) {
                return -1;
            }

            GameObject go = (GameObject) fixture.getBody().getUserData();
            if (go.equals(ship)) {
                return -1;
            }

            report(fraction, point);

            return fraction;
        }
    }
}
