/*
 * Steers a beam weapon slot onto debris and fires at it without player input. Each move tick casts
 * three rays from the weapon: one straight ahead and two offset by a small whisker angle. A ray
 * result above 1 means no debris was seen. When no ray sees debris, the slot sweeps back and forth
 * at search speed. Otherwise it swings across the debris edge, the center ray decides whether to
 * fire, and setFire delays switching the beam off.
 */
package com.daltevex.frutiverse.inventory.weapon.beam;

import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.physics.box2d.Fixture;
import com.badlogic.gdx.physics.box2d.RayCastCallback;
import com.daltevex.frutiverse.inventory.WeaponSlot;
import com.daltevex.frutiverse.solarsystem.object.Debris;
import com.daltevex.frutiverse.solarsystem.object.Ship;
import com.daltevex.frutiverse.solarsystem.object.item.ItemObject;
import com.daltevex.gamecore.world.object.GameObject;

public class AutomaticMiningController extends BeamWeaponController {
    private final DebrisSightRayCast debrisSightRayCast;
    private float miningTurn = 0.6f;
    private int miningDir = 1;
    private float searchTurn = 1.2f;
    private float whiskerAngle = 0.03f;
    private final float turnOffTime = 0.5f;
    /**
     * Countdown in seconds before the beam is released. It is 0 while firing and is rearmed from
     * the mining duration once the center ray loses debris.
     */
    private float turnOffAcc = turnOffTime;

    public AutomaticMiningController(Ship ship, BeamWeapon weapon) {
        super(ship, weapon);

        this.debrisSightRayCast = new DebrisSightRayCast();
    }

    @Override
    public String getShortName() {
        return "AM";
    }

    @Override
    protected void executeMove(float timeStep) {
        if (!weapon.isEnabled()) {
            return;
        }

        WeaponSlot slot = weapon.getSlot();
        // Each result is the ray fraction in 0..1 on a debris hit, or 2 when the ray saw no debris
        // or something nearer blocked it.
        float left = debrisSightRayCast.cast(whiskerAngle);
        float right = debrisSightRayCast.cast(-whiskerAngle);
        float central = debrisSightRayCast.cast(0);
        if (left > 1f && central > 1f && right > 1f) {
            // rotateInDirection returns true at the slot's end of travel, and that flips the sweep
            // direction.
            boolean end = slot.rotateInDirection(searchTurn, timeStep);
            if (end) {
                searchTurn *= -1f;
            }
            setFire(false, timeStep);
            return;
        }

        // If the positive-angle whisker loses debris, the slot turns negative, and the reverse for
        // the other whisker. With both whiskers on debris the previous direction is kept, so the
        // beam walks along the debris surface.
        if (left > 1f) {
            miningDir = -1;
        } else if (right > 1f) {
            miningDir = 1;
        }
        boolean end = slot.rotateInDirection(miningDir * miningTurn, timeStep);
        if (end) {
            miningDir *= -1;
        }

        setFire(central < 1f, timeStep);
    }

    /**
     * Switch-off is delayed. With a mining duration of 2, the first non-firing tick sets 3
     * seconds, and the beam stays on until the timeStep decrements drive it below 0, so brief
     * losses of sight do not toggle the beam.
     */
    private void setFire(boolean fire, float timeStep) {
        if (fire) {
            turnOffAcc = 0f;
            weapon.setFire(true);
        } else {
            boolean cur = weapon.isFire();
            if (cur && turnOffAcc <= 0f) {
                turnOffAcc = 1.5f * weapon.getMiningDuration();
            }
            turnOffAcc -= timeStep;
            if (turnOffAcc < 0f) {
                weapon.setFire(false);
            }
        }
    }

    private class DebrisSightRayCast implements RayCastCallback {
        private final Vector2 from = new Vector2();
        private final Vector2 to = new Vector2();
        private float fraction;

        public float cast(float dis) {
            fraction = 2f;
            from.set(weapon.getPosition());
            // The ray spans 90% of the weapon range, rotated by the weapon angle plus the whisker
            // offset in radians.
            to.set(0.9f * weapon.getRange(), 0)
                    .rotateRad(weapon.getAngleRad()).rotateRad(dis).add(from);
            system.rayCast(this, from, to);
            return fraction;
        }

        @Override
        public float reportRayFixture(Fixture fixture, Vector2 point, Vector2 normal, float fraction) {
            // Returning -1 makes Box2D ignore the fixture, and returning the fraction clips the
            // ray there. After the cast, the field holds the nearest hit that was not ignored: its
            // fraction for debris, or 2 for any other blocker. Sensors, debris center fixtures and
            // item objects are ignored.
            if (fixture.isSensor()) {
                return -1;
            }
            GameObject go = (GameObject) fixture.getBody().getUserData();

            if (go.hasObjectType(Debris.class)) {
                if (fixture.getUserData() == Debris.FixtureType.CENTER) {
                    return -1;
                }
                this.fraction = fraction;
            } else if (go.hasObjectType(ItemObject.class)) {
                return -1;
            } else {
                this.fraction = 2f;
            }

            return fraction;
        }
    }
}
