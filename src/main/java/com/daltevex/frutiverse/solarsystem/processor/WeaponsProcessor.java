/*
 * Drives weapons, bullet lifetimes and damage. execute stores the step, then runs work queued by
 * bullet-hit events, then runs every ship's weapon controllers, then ages bullets and removes
 * expired ones. BulletFirstHit and BulletHit handlers defer their work into updates so it runs
 * inside the next execute with that step's timeStep. TractionForce and DirectDamage act as soon as
 * they are posted. dealDmg is the shared damage path: it posts DamageDealt and removes only dead
 * stickers and fireflies.
 */
package com.daltevex.frutiverse.solarsystem.processor;

import com.badlogic.gdx.ai.GdxAI;
import com.badlogic.gdx.math.Vector2;
import com.daltevex.frutiverse.ai.control.ship.common.event.fight.DamageDealt;
import com.daltevex.frutiverse.inventory.weapon.event.TractionForce;
import com.daltevex.frutiverse.solarsystem.object.Debris;
import com.daltevex.frutiverse.solarsystem.object.Ship;
import com.daltevex.frutiverse.solarsystem.object.bullet.Bullet;
import com.daltevex.frutiverse.solarsystem.object.firefly.Firefly;
import com.daltevex.frutiverse.solarsystem.object.sticker.Sticker;
import com.daltevex.frutiverse.solarsystem.physic.TargetObject;
import com.daltevex.frutiverse.solarsystem.physic.bullet.BulletHandler;
import com.daltevex.frutiverse.solarsystem.physic.event.BulletFirstHit;
import com.daltevex.frutiverse.solarsystem.physic.event.BulletHit;
import com.daltevex.frutiverse.solarsystem.physic.event.DebrisDestruction;
import com.daltevex.frutiverse.solarsystem.physic.event.DirectDamage;
import com.daltevex.frutiverse.solarsystem.physic.event.SetTarget;
import com.daltevex.gamecore.context.ContextManager;
import com.daltevex.gamecore.service.EventBusService;
import com.daltevex.gamecore.utils.collection.Updates;
import com.daltevex.gamecore.utils.math.VectorUtil;
import com.daltevex.gamecore.world.DefaultLevel;
import com.daltevex.gamecore.world.object.GameObject;
import com.daltevex.gamecore.world.object.PhysicObject;
import com.daltevex.gamecore.world.processor.LevelProcessor;

import org.greenrobot.eventbus.Subscribe;

public class WeaponsProcessor implements LevelProcessor {
    private final EventBusService busService;
    private final DefaultLevel level;
    private final Updates updates = new Updates();
    private final Vector2 tmp = new Vector2();
    /**
     * Set at the start of each execute so that deferred hit work run by updates.execute uses the
     * current step's length.
     */
    private float timeStep;

    public WeaponsProcessor(DefaultLevel level) {
        busService = ContextManager.getEventBusService();
        this.level = level;
        busService.register(this);
    }

    @Override
    public void execute(float timeStep) {
        this.timeStep = timeStep;
        // Queued hit work runs before weapons fire and before bullets age, so hits from earlier
        // events are applied first.
        updates.execute();
        processWeapons(timeStep);
        level.forEachType(Bullet.class, bullet -> decrementTimeSpan(bullet, timeStep));
    }

    private void processWeapons(float timeStep) {
        level.forEachType(Ship.class, ship -> ship.getWeapons().forEach(weapon -> weapon.getController().execute(timeStep)));
    }

    private void decrementTimeSpan(Bullet bullet, float timeStep) {
        boolean dead = bullet.decTimeSpan(timeStep);
        if (dead) {
            level.remove(bullet);
        }
    }

    @Subscribe
    public void onBulletFirstHit(BulletFirstHit hit) {
        updates.add(() -> {
            Bullet bullet = hit.getBullet();
            PhysicObject target = hit.getTarget();
            BulletHandler.FirstHitResponse response = bullet.getHandler().getFirstHitResponse(bullet, target);
            // Pushback and debris destruction need a live target, but the shooter's target is
            // still updated afterwards regardless.
            if (!target.isDestroyed()) {
                target.applyForceToCenter(response.getPushBack());
                if (target.hasObjectType(Debris.class)) {
                    Debris debris = (Debris) target;
                    tmp.set(debris.getLinearVelocity()).scl(GdxAI.getTimepiece().getDeltaTime());
                    // The blast is placed one frame ahead of the hit along the debris' motion: a
                    // velocity of (6, 0) at a delta of 1/60 shifts it by 0.1 in x.
                    Vector2 pos = debris.getLinearVelocity().cpy().scl(GdxAI.getTimepiece().getDeltaTime()).add(hit.getPosition());
                    busService.post(DebrisDestruction.builder()
                            .source(bullet)
                            .target(debris)
                            .position(pos)
                            .radius(response.getExplosionRange())
                            .build());
                }
            }

            // The target is changed only when the owner is a Ship and the target is a
            // TargetObject.
            updateTarget(bullet, target);
        });
    }

    private void updateTarget(Bullet bullet, GameObject target) {
        GameObject owner = bullet.getOwner();
        if (owner instanceof Ship && target instanceof TargetObject) {
            busService.post(new SetTarget((Ship) owner, (TargetObject) target));
        }
    }

    @Subscribe
    public void onBulletHit(BulletHit hit) {
        updates.add(() -> {
            Bullet bullet = hit.getBullet();
            PhysicObject target = hit.getTarget();
            BulletHandler.HitResponse response = bullet.getHandler().getHitResponse(bullet, target, timeStep);
            // Hits shorten the bullet's life by an extra decMult steps: a decMult of 3 at a step
            // of 1/60 removes 0.05 s.
            bullet.decTimeSpan(response.getDecMult() * timeStep);
            dealDmg(bullet.getOwner(), target, response.getDamage());
        });
    }

    @Subscribe
    public void onTractionForce(TractionForce traction) {
        PhysicObject target = traction.getTarget();
        // Builds a vector of length getForce, pointed at the angle that VectorUtil.angleToTarget
        // gives from the target's position to traction.getFrom(); tmp is a shared scratch vector.
        tmp.set(traction.getForce(), 0.0f).setAngleRad(VectorUtil.angleToTarget(target.getPosition(), traction.getFrom()));
        target.applyForceToCenter(tmp);
    }

    @Subscribe
    public void onDirectDamage(DirectDamage damage) {
        dealDmg(damage.getSource(), damage.getTarget(), damage.getDamage());
    }

    @Subscribe
    public void onSetTarget(SetTarget set) {

    }

    private void dealDmg(PhysicObject source, PhysicObject target, long damage) {
        // DamageDealt is posted for every call, including zero damage and killing blows.
        boolean dead = target.decreaseHp(damage);
        busService.post(new DamageDealt(source, target, damage));
        if (dead) {
            // Only stickers and fireflies are removed here; other dead objects stay in the level,
            // and dead ships are handled by ShipProcessor's death check.
            if (target.hasObjectType(Sticker.class, Firefly.class)) {
                level.remove(target);
            }
        }
    }

    @Override
    public void dispose() {
        busService.unregister(this);
    }
}
