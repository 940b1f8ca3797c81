/*
 * Runs a beam weapon's firing each tick; subclasses supply how the slot moves. executeFire builds
 * a ray from the weapon position out to full range at the weapon angle, charges ship energy and
 * casts the ray to find the nearest solid hit. Held on debris, the beam accumulates mining time
 * and, once it reaches the mining duration, posts a pulse and a destruction event. Held on
 * stickers, ships or fireflies, it posts damage in fixed intervals. The fields keep mining and
 * damage progress across ticks until resetMining clears them.
 */
package com.daltevex.frutiverse.inventory.weapon.beam;

import com.badlogic.gdx.ai.utils.Ray;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.physics.box2d.Fixture;
import com.badlogic.gdx.physics.box2d.RayCastCallback;
import com.daltevex.frutiverse.ai.control.sticker.event.EnergyPulse;
import com.daltevex.frutiverse.inventory.weapon.WeaponController;
import com.daltevex.frutiverse.solarsystem.object.Debris;
import com.daltevex.frutiverse.solarsystem.object.Ship;
import com.daltevex.frutiverse.solarsystem.object.firefly.Firefly;
import com.daltevex.frutiverse.solarsystem.object.item.ItemObject;
import com.daltevex.frutiverse.solarsystem.object.sticker.Sticker;
import com.daltevex.frutiverse.solarsystem.physic.event.DebrisDestruction;
import com.daltevex.frutiverse.solarsystem.physic.event.DirectDamage;
import com.daltevex.frutiverse.solarsystem.physic.event.SetTarget;
import com.daltevex.gamecore.graphics.renderer.RayCastRenderer;
import com.daltevex.gamecore.world.object.GameObject;
import com.daltevex.gamecore.world.object.PhysicObject;

public abstract class BeamWeaponController extends WeaponController<BeamWeapon> {
    /**
     * Debris currently being mined. Mining time counts only while the beam stays on this same
     * object.
     */
    private Debris extractable;
    private float miningTime = 0;
    private float damageAcc;

    public BeamWeaponController(Ship ship, BeamWeapon weapon) {
        super(ship, weapon);
    }

    @Override
    public void executeFire(float timeStep) {
        // Cleared first so that every tick that returns early reports no target.
        weapon.setTargetObject(null);

        if (!weapon.isFire()) {
            resetMining();
            return;
        }

        Vector2 from = weapon.getFrom().set(weapon.getPosition());
        // A (range, 0) vector set to the weapon angle and offset by from gives the beam's end at
        // full range.
        Vector2 to = weapon.getTo().set(weapon.getRange(), 0)
                .setAngleRad(weapon.getAngleRad()).add(from);

        // When consume reports true, the endpoints are zeroed and nothing is cast this tick;
        // mining state is left as it is.
        if (ship.getEnergy().consume(timeStep * weapon.getConsumption())) {
            from.setZero();
            to.setZero();
            return;
        }

        // Endpoints closer than 0.001, as with zero range, skip the cast.
        if (from.epsilonEquals(to, 0.001f)) {
            resetMining();
            return;
        }

        BeamRayCast cast = new BeamRayCast(to);
        RayCastRenderer.addRays(new Ray<>(from, to));
        system.rayCast(cast, from, to);
        weapon.setTargetObject(cast.target);
        if (cast.target != null) {
            if (cast.target.hasObjectType(Debris.class)) {
                Debris target = (Debris) cast.target;
                busService.post(new SetTarget(ship, target));

                // Switching to new debris restarts the timer at 0, so the switching tick adds no
                // time. For example, a duration of 1 with 0.1 s ticks destroys the debris about
                // ten ticks after first contact.
                if (!target.equals(extractable)) {
                    extractable = target;
                    miningTime = 0;
                } else {
                    miningTime += timeStep;
                }

                // On completion, an energy pulse of 4000 × mining radius is posted (a radius of 2
                // gives 8000), together with a destruction event at a copy of the hit point. The
                // timer then restarts while the beam stays on the same debris.
                if (miningTime >= weapon.getMiningDuration()) {
                    busService.post(new EnergyPulse(to, 4000f * weapon.getMiningRadius()));
                    busService.post(DebrisDestruction.builder()
                            .owner(ship)
                            .target(extractable)
                            .position(to.cpy())
                            .radius(weapon.getMiningRadius())
                            .build());

                    miningTime = 0;
                }
            } else if (cast.target.hasObjectType(Sticker.class, Ship.class, Firefly.class)) {
                // Damage is dealt in 0.1 s chunks, and carrying the excess over keeps the rate
                // steady. With damage 50, each chunk posts 5, about 50 per second, and a sticker's
                // multiplier of 6 makes it 30 per chunk.
                damageAcc += timeStep;
                float interval = 0.1f;
                if (damageAcc > interval) {
                    damageAcc -= interval;

                    long dmg = (long) (interval * weapon.getDamage() * getDamageMultiplier(cast.target));
                    busService.post(new DirectDamage(ship, cast.target, dmg));
                }
            }
        } else {
            resetMining();
        }
    }

    private void resetMining() {
        extractable = null;
        miningTime = 0;
        damageAcc = 0;
    }

    private float getDamageMultiplier(GameObject target) {
        if (target.hasObjectType(Sticker.class)) {
            return 6;
        }

        return 1;
    }


    /**
     * Keeps the closest accepted hit. distance starts at Float.MAX_VALUE so the first hit is
     * taken, and returning the fraction clips the ray so later reports are nearer. The shared to
     * vector is moved to the hit point, which becomes the mining and pulse position. Sensors,
     * debris center fixtures and items are ignored.
     */
    private static class BeamRayCast implements RayCastCallback {
        private float distance = Float.MAX_VALUE;
        private Vector2 to;
        private PhysicObject target;

        public BeamRayCast(Vector2 to) {
            this.to = to;
        }

        @Override
        public float reportRayFixture(Fixture fixture, Vector2 point, Vector2 normal, float fraction) {
            if (fixture.isSensor()) {
                return -1;
            }

            PhysicObject go = (PhysicObject) fixture.getBody().getUserData();
            if (go.hasObjectType(Debris.class) && fixture.getUserData() == Debris.FixtureType.CENTER) {
                return -1;
            }
            if (go.hasObjectType(ItemObject.class)) {
                return -1;
            }

            if (fraction < distance) {
                to.set(point);
                distance = fraction;
                target = go;
            }
            return fraction;
        }
    }
}
