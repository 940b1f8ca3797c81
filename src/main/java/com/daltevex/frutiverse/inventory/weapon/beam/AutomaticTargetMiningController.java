/*
 * Aims a beam weapon at the ship's current target object and fires once that target is close
 * enough ahead. Each tick casts three full-range rays, at the weapon angle and at ±0.05 rad from
 * it. A ray reports its fraction only when the nearest solid hit is the target, and 2 otherwise.
 * The side rays steer the slot; when neither sees the target, the slot turns toward it or sweeps,
 * and the center ray decides firing.
 */
package com.daltevex.frutiverse.inventory.weapon.beam;

import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.physics.box2d.Fixture;
import com.badlogic.gdx.physics.box2d.RayCastCallback;
import com.daltevex.frutiverse.inventory.WeaponSlot;
import com.daltevex.frutiverse.solarsystem.object.Ship;
import com.daltevex.gamecore.world.object.GameObject;

public class AutomaticTargetMiningController extends BeamWeaponController {
    private final DebrisSightRayCast debrisSightRayCast;
    /**
     * Sweep speed passed to rotateInDirection; its sign flips at each slot border.
     */
    private int turnDir = 2;
    public AutomaticTargetMiningController(Ship ship, BeamWeapon weapon) {
        super(ship, weapon);
        this.debrisSightRayCast = new DebrisSightRayCast();
    }

    @Override
    public String getShortName() {
        return "ATM";
    }

    @Override
    protected void executeMove(float timeStep) {
        WeaponSlot slot = weapon.getSlot();

        float left = debrisSightRayCast.cast(1);
        float right = debrisSightRayCast.cast(-1);
        float central = debrisSightRayCast.cast(0);
        float speed = 0.3f;
        // When only the positive-side ray is on the target, the slot turns positive at 0.3, and
        // the mirrored case turns negative. With both side rays on the target, the slot holds
        // still.
        if (left < 1 && right > 1) {
            slot.rotateInDirection(speed, timeStep);
        } else if (right < 1 && left > 1) {
            slot.rotateInDirection(-speed, timeStep);
        } else if (left > 1 && right > 1) {
            // With neither side ray on the target, the slot turns toward the ship's angle to the
            // target, unless the center ray already hits it. If there is no target or the center
            // ray hits, the slot falls back to sweeping.
            if (ship.getTargetObject() != null && central > 1) {
                float angle = ship.getAngleToTarget(ship.getTargetObject());
                slot.rotate(angle, timeStep);
            } else {
                boolean border = weapon.getSlot().rotateInDirection(turnDir, timeStep);
                if (border) {
                    turnDir *= -1;
                }
            }
        }

        // Fires only while enabled and while the target lies within 80% of range along the center
        // ray; for example, a range of 50 fires inside 40.
        weapon.setFire(isEnabled() && central < 0.8f);
    }

    private class DebrisSightRayCast implements RayCastCallback {
        private final Vector2 from = new Vector2();
        private final Vector2 to = new Vector2();
        private float fraction;

        public float cast(int dis) {
            fraction = 2f;
            from.set(weapon.getPosition());
            to.set(weapon.getRange(), 0)
                    .rotateRad(weapon.getAngleRad()).rotateRad(dis * 0.05f).add(from);
            system.rayCast(this, from, to);
            return fraction;
        }

        @Override
        public float reportRayFixture(Fixture fixture, Vector2 point, Vector2 normal, float fraction) {
            if (fixture.isSensor()) {
                return -1;
            }
            GameObject go = (GameObject) fixture.getBody().getUserData();
            // Any solid fixture other than the target sets 2 and clips the ray, so a nearer
            // obstacle hides the target.
            if (go.equals(ship.getTargetObject())) {
                this.fraction = fraction;
            } else {
                this.fraction = 2f;
            }

            return fraction;
        }
    }
}
