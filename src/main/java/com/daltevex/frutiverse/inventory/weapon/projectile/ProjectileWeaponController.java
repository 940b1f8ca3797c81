/*
 * Turns a projectile weapon's fire flag into spawned bullets. executeFire checks a recoil
 * countdown, ship energy, the fire flag and a warm-up countdown in that order, and each failed
 * check ends the step. When all pass it charges energy and calls spawnProjectiles. Subclasses
 * choose when the fire flag is set and may override the base velocity and scatter hooks.
 */
package com.daltevex.frutiverse.inventory.weapon.projectile;

import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.math.Vector2;
import com.daltevex.frutiverse.inventory.weapon.Energy;
import com.daltevex.frutiverse.inventory.weapon.WeaponController;
import com.daltevex.frutiverse.solarsystem.object.Ship;
import com.daltevex.frutiverse.solarsystem.object.bullet.BulletDefinition;
import com.daltevex.frutiverse.solarsystem.object.bullet.BulletPool;
import com.daltevex.gamecore.world.object.ObjectLocation;

public abstract class ProjectileWeaponController extends WeaponController<ProjectileWeapon> {
    protected final Ship ship;
    /**
     * Scratch vectors reused across shots.
     */
    private final Vector2 pos = new Vector2(), off = new Vector2(), velOff = new Vector2();
    /**
     * Countdowns reduced by timeStep. The warm-up starts at zero, so a fire request with no
     * earlier idle step shoots at once.
     */
    private float warmUpAcc, recoilAcc;

    public ProjectileWeaponController(final Ship ship, final ProjectileWeapon weapon) {
        super(ship, weapon);
        this.ship = ship;
    }

    @Override
    protected void executeFire(float timeStep) {
        // While recoiling, nothing else runs, so the warm-up is neither reset nor advanced.
        if (recoilAcc > 0) {
            recoilAcc -= timeStep;
            return;
        }

        Energy energy = ship.getEnergy();
        if (!energy.hasEnergy(weapon.getConsumption()))
            return;

        if (!weapon.isFire()) {
            // Releasing fire rearms the full warm-up. Example: with warmUp 0.3 and steps of 0.1,
            // roughly the fourth held step fires.
            warmUpAcc = weapon.getWarmUp();
            return;
        }

        if (warmUpAcc > 0) {
            warmUpAcc -= timeStep;
            return;
        }
        // While fire stays held, the warm-up stays spent, so later shots are spaced only by
        // recoil.
        recoilAcc = weapon.getRecoil();
        energy.consume(weapon.getConsumption());
        spawnProjectiles();
    }

    protected void spawnProjectiles() {
        final float angle = weapon.getAngleRad();
        pos.set(weapon.getPosition());
        for (int i = 0; i < weapon.getProjectiles(); i++) {
            Vector2 vel = new Vector2(getProjectileBaseVelocity(), 0);
            float scatter = getScatter();
            velOff.set(ship.getLinearVelocity());
            // setAngleRad keeps the length and picks a random heading within plus or minus scatter
            // of the weapon angle. Adding the ship velocity afterwards makes bullets inherit the
            // ship's motion and turns their heading toward the combined velocity.
            vel.setAngleRad(angle + MathUtils.random(-scatter, scatter));
            vel.add(velOff);
            ObjectLocation loc = ObjectLocation.builder().position(pos).velocity(vel).angleRad(vel.angleRad()).build();
            // The last argument is range divided by velocity. For example, 100 / 50 = 2. A zero
            // velocity yields infinity rather than an exception.
            BulletDefinition def = new BulletDefinition(weapon.getDamage(), weapon.getPushBack(), weapon
                    .getMiningRadius(), weapon.getRange() / weapon.getVelocity());
            BulletPool.spawnBullet(ship, def, weapon.getHandler(), loc);
        }
    }

    /**
     * Overridable hooks that feed spawnProjectiles.
     */
    protected float getProjectileBaseVelocity() {
        return weapon.getVelocity();
    }

    protected float getScatter() {
        return weapon.getScatter();
    }

}
