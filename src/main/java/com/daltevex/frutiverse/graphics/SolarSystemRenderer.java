/*
 * Renders the solar system level on top of AbstractLevelRenderer. The constructor adds fixed
 * background and overlay renderers and registers with the event bus, while createRenderer and
 * createRenderers choose the per-object renderers. Several event handlers do not touch the
 * renderer list directly; instead they queue work in updates, which render drains before
 * delegating to the base render. Vertex changes for debris and planets are built on the thread
 * pool and handed to the object's existing renderer. Explosion and hit effects are obtained from
 * pools, and dispose unregisters from the bus and disposes both pools.
 */
package com.daltevex.frutiverse.graphics;

import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.daltevex.frutiverse.graphics.effect.BulletHitEffect;
import com.daltevex.frutiverse.graphics.effect.ShipExplosionEffect;
import com.daltevex.frutiverse.graphics.effect.debris.DebrisExplosionEffect;
import com.daltevex.frutiverse.graphics.effect.pool.BulletHitPool;
import com.daltevex.frutiverse.graphics.effect.pool.DebrisExplosionPool;
import com.daltevex.frutiverse.graphics.event.ChangeDebrisVertices;
import com.daltevex.frutiverse.graphics.event.ChangePlanetVertices;
import com.daltevex.frutiverse.graphics.event.DebrisExplosion;
import com.daltevex.frutiverse.graphics.model.PlanetUpdate;
import com.daltevex.frutiverse.graphics.model.SpriteMeshUpdate;
import com.daltevex.frutiverse.graphics.renderer.AtmosphereRenderer;
import com.daltevex.frutiverse.graphics.renderer.BackgroundRenderer;
import com.daltevex.frutiverse.graphics.renderer.FlowFieldRenderer;
import com.daltevex.frutiverse.graphics.renderer.HyperspaceTravelRenderer;
import com.daltevex.frutiverse.graphics.renderer.NotificationsRenderer;
import com.daltevex.frutiverse.graphics.renderer.TargetObjectRenderer;
import com.daltevex.frutiverse.graphics.renderer.object.BeamWeaponRenderer;
import com.daltevex.frutiverse.graphics.renderer.object.BulletRenderer;
import com.daltevex.frutiverse.graphics.renderer.object.DebrisRenderer;
import com.daltevex.frutiverse.graphics.renderer.object.FireflyBeamWeaponRenderer;
import com.daltevex.frutiverse.graphics.renderer.object.FireflyRenderer;
import com.daltevex.frutiverse.graphics.renderer.object.HarpoonRenderer;
import com.daltevex.frutiverse.graphics.renderer.object.ItemObjectRenderer;
import com.daltevex.frutiverse.graphics.renderer.object.LiquidDropRenderer;
import com.daltevex.frutiverse.graphics.renderer.object.PlanetRenderer;
import com.daltevex.frutiverse.graphics.renderer.object.RainDropRenderer;
import com.daltevex.frutiverse.graphics.renderer.object.RopeRenderer;
import com.daltevex.frutiverse.graphics.renderer.object.SmallDebrisRenderer;
import com.daltevex.frutiverse.graphics.renderer.object.SpaceStationRenderer;
import com.daltevex.frutiverse.graphics.renderer.object.StarRenderer;
import com.daltevex.frutiverse.graphics.renderer.object.StickerRenderer;
import com.daltevex.frutiverse.graphics.renderer.object.cloud.CloudRenderer;
import com.daltevex.frutiverse.graphics.renderer.object.ship.ShipEngineRenderer;
import com.daltevex.frutiverse.graphics.renderer.object.ship.ShipRenderer;
import com.daltevex.frutiverse.inventory.weapon.Weapon;
import com.daltevex.frutiverse.inventory.weapon.beam.BeamWeapon;
import com.daltevex.frutiverse.inventory.weapon.event.WeaponMounted;
import com.daltevex.frutiverse.inventory.weapon.event.WeaponUnmounted;
import com.daltevex.frutiverse.service.ThreadPoolService;
import com.daltevex.frutiverse.solarsystem.object.Cloud;
import com.daltevex.frutiverse.solarsystem.object.Debris;
import com.daltevex.frutiverse.solarsystem.object.Planet;
import com.daltevex.frutiverse.solarsystem.object.Ship;
import com.daltevex.frutiverse.solarsystem.object.SmallDebris;
import com.daltevex.frutiverse.solarsystem.object.building.station.SpaceStation;
import com.daltevex.frutiverse.solarsystem.object.bullet.Bullet;
import com.daltevex.frutiverse.solarsystem.object.cloud.RainDrop;
import com.daltevex.frutiverse.solarsystem.object.firefly.Firefly;
import com.daltevex.frutiverse.solarsystem.object.harpoon.Harpoon;
import com.daltevex.frutiverse.solarsystem.object.item.ItemObject;
import com.daltevex.frutiverse.solarsystem.object.liquid.LiquidDrop;
import com.daltevex.frutiverse.solarsystem.object.star.Star;
import com.daltevex.frutiverse.solarsystem.object.sticker.Sticker;
import com.daltevex.frutiverse.solarsystem.physic.event.BulletFirstHit;
import com.daltevex.frutiverse.solarsystem.physic.event.BulletSpawned;
import com.daltevex.frutiverse.solarsystem.physic.event.RainDropHit;
import com.daltevex.frutiverse.solarsystem.physic.event.ShipExplosion;
import com.daltevex.frutiverse.solarsystem.physic.event.harpoon.RopeCreated;
import com.daltevex.frutiverse.solarsystem.physic.event.harpoon.RopeDestroyed;
import com.daltevex.gamecore.config.GameConstantsService;
import com.daltevex.gamecore.context.ContextManager;
import com.daltevex.gamecore.graphics.AbstractLevelRenderer;
import com.daltevex.gamecore.graphics.renderer.Renderer;
import com.daltevex.gamecore.graphics.renderer.SimpleRenderer;
import com.daltevex.gamecore.service.CameraService;
import com.daltevex.gamecore.service.EventBusService;
import com.daltevex.gamecore.utils.collection.Updates;
import com.daltevex.gamecore.world.object.GameObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;

public class SolarSystemRenderer extends AbstractLevelRenderer {

    private final EventBusService busService;

    private final GameConstantsService constantsService;

    private final CameraService camService;

    private final ThreadPoolService executor;

    /**
     * Queue of deferred actions that event handlers fill and that runs at the start of each render
     * call.
     */
    private final Updates updates = new Updates();

    /**
     * Debris explosion effects are taken from this pool when an explosion event's queued action
     * runs, and they are returned in remove(Renderer).
     */
    private final DebrisExplosionPool debrisExplosionPool = new DebrisExplosionPool();

    /**
     * Bullet hit effects are taken from this pool in onBulletFirstHit's queued action, and the
     * pool is disposed together with this renderer.
     */
    private final BulletHitPool bulletHitPool = new BulletHitPool();

    volatile int count;

    public SolarSystemRenderer() {
        this.busService = ContextManager.getEventBusService();
        this.constantsService = ContextManager.getConstantsService();
        this.camService = ContextManager.getCameraService();
        this.executor = ContextManager.getService(ThreadPoolService.class);

        // These renderers are added once in the constructor and are not tied to any game object.
        add(new BackgroundRenderer());
        add(new HyperspaceTravelRenderer(2));
        add(new AtmosphereRenderer(3));
        add(new TargetObjectRenderer(4));
        add(new NotificationsRenderer(5));
        add(new FlowFieldRenderer(7));

        // Registration comes last, so no handler runs against a half-built object.
        busService.register(this);
    }

    @Override
    public void render(SpriteBatch batch, float timeStep) {
        // Queued additions and removals run before drawing, so renderers created by events since
        // the last frame are drawn in this one.
        updates.execute();
        super.render(batch, timeStep);
    }

    @Override
    public void remove(Object go) {
        // Objects that match Debris, Planet or Bullet in hasObjectType return early and keep their
        // renderers; any other object goes on to the base removal.
        if (go instanceof GameObject) {
            if (((GameObject) go).hasObjectType(Debris.class, Planet.class, Bullet.class)) {
                return;
            }
        }
        super.remove(go);
    }

    @Override
    public void remove(Renderer renderer) {
        // A debris explosion effect goes back to its pool before the base class drops it, so a
        // later explosion can reuse it.
        if (renderer instanceof DebrisExplosionEffect) {
            debrisExplosionPool.free((DebrisExplosionEffect) renderer);
        }
        super.remove(renderer);
    }

    @Override
    protected Renderer<?> createRenderer(GameObject go) {
        // Checks run in this order and the first match wins; for example, an object that matches
        // both Debris and SmallDebris gets a DebrisRenderer.
        if (go.hasObjectType(Debris.class)) {
            return new DebrisRenderer((Debris) go);
        }
        // Bullets get no renderer here; onBulletSpawned adds a BulletRenderer for each spawned
        // bullet instead.
        if (go.hasObjectType(Bullet.class)) {
            return null;
        }
        if (go.hasObjectType(SmallDebris.class)) {
            return new SmallDebrisRenderer((SmallDebris) go);
        }
        if (go.hasObjectType(ItemObject.class)) {
            return new ItemObjectRenderer((ItemObject) go);
        }
        // Ships and fireflies return null here because createRenderers builds a pair of renderers
        // for each of them.
        if (go.hasObjectType(Ship.class)) {
            return null;
        }
        if (go.hasObjectType(Firefly.class)) {
            return null;
        }
        if (go.hasObjectType(Sticker.class)) {
            return new StickerRenderer((Sticker) go);
        }
        if (go.hasObjectType(RainDrop.class)) {
            return new RainDropRenderer((RainDrop) go);
        }
        if (go.hasObjectType(Cloud.class)) {
            return new CloudRenderer((Cloud) go);
        }
        if (go.hasObjectType(Planet.class)) {
            return new PlanetRenderer((Planet) go);
        }
        if (go.hasObjectType(SpaceStation.class)) {
            return new SpaceStationRenderer((SpaceStation) go);
        }
        if (go.hasObjectType(LiquidDrop.class)) {
            return new LiquidDropRenderer((LiquidDrop) go);
        }
        if (go.hasObjectType(Star.class)) {
            return new StarRenderer((Star) go);
        }
        if (go.hasObjectType(Harpoon.class)) {
            return new HarpoonRenderer((Harpoon) go);
        }
        // Fallback for any other object that carries renderer data; objects without it get no
        // renderer.
        if (go.getRendererData() != null) {
            return new SimpleRenderer<>(go);
        }
        return null;
    }

    @Override
    protected List<Renderer<?>> createRenderers(GameObject go) {
        // The engine renderer is added before the ship renderer, and fireflies follow the same
        // pattern with the beam before the body.
        if (go.hasObjectType(Ship.class)) {
            List<Renderer<?>> renderers = new ArrayList<>();
            renderers.add(new ShipEngineRenderer((Ship) go));
            renderers.add(new ShipRenderer((Ship) go));
            return renderers;
        }
        if (go.hasObjectType(Firefly.class)) {
            List<Renderer<?>> renderers = new ArrayList<>();
            Firefly firefly = (Firefly) go;
            renderers.add(new FireflyBeamWeaponRenderer(firefly.getRay()));
            renderers.add(new FireflyRenderer(firefly));
            return renderers;
        }
        // All other objects get an empty list rather than null.
        return Collections.emptyList();
    }

    @Subscribe
    public void onDebrisExplosion(final DebrisExplosion explosion) {
        // deferred so the effect is set up on the render loop thread
        updates.add(() -> {
            DebrisExplosionEffect renderer = debrisExplosionPool.obtain();
            renderer.setExplosion(explosion);
            add(renderer);
        });
    }

    @Subscribe
    public void onBulletSpawned(BulletSpawned spawned) {
        updates.add(() -> add(new BulletRenderer(spawned.getBullet())));
    }

    @Subscribe
    public void onBulletFirstHit(final BulletFirstHit hit) {
        updates.add(() -> {
            BulletHitEffect renderer = bulletHitPool.obtain();
            // The hit effect is started with the event data before it is added to the renderers.
            renderer.start(hit);
            add(renderer);
        });
    }

    @Subscribe
    public void onShipExplosion(ShipExplosion explosion) {
        updates.add(() -> add(new ShipExplosionEffect(explosion.getShip())));
    }

    @Subscribe
    public void onRainDropHit(RainDropHit hit) {
    }

    @Subscribe
    public void onRopeCreated(RopeCreated created) {
        updates.add(() -> add(new RopeRenderer(created.getRope())));
    }

    @Subscribe
    public void onRopeDestroyed(RopeDestroyed destroyed) {
        // Rope removal is queued just like rope creation, so a rope created and destroyed between
        // two frames is first added and then removed, in that order.
        updates.add(() -> remove(destroyed.getRope()));
    }

    @Subscribe
    public void onChangeDebrisVertices(ChangeDebrisVertices change) {
        // Mesh data is built on the thread pool rather than through updates, and the finished
        // update reaches the renderer through setUpdate. Only the first renderer stored for the
        // object is updated, and the cast relies on createRenderer giving each debris a
        // DebrisRenderer. Exceptions are caught and printed inside the task.
        executor.submit(() -> {
            try {
                DebrisRenderer renderer = (DebrisRenderer) getFirstRenderer(change.getObject());
                if (renderer != null) {
                    SpriteMeshUpdate update = new SpriteMeshUpdate(change.getObject().getVertices(), 1);
                    renderer.setUpdate(update);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        });
    }

    @Subscribe
    public void onChangePlanetVertices(ChangePlanetVertices change) {
        executor.submit(() -> {
            try {
                // Same flow as the debris case, but it takes the object's first renderer as a
                // PlanetRenderer and builds a PlanetUpdate from the planet's vertices.
                PlanetRenderer renderer = (PlanetRenderer) getFirstRenderer(change.getObject());
                if (renderer != null) {
                    PlanetUpdate update = new PlanetUpdate(change.getObject().getVertices(), 1);
                    renderer.setUpdate(update);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        });
    }

    @Subscribe
    public void onWeaponUnmounted(WeaponUnmounted unmounted) {
        // Weapon handlers add or remove renderers at once instead of through updates, so they run
        // on whichever thread posts the event.
        remove(unmounted.getWeapon());
    }

    @Subscribe
    public void onWeaponMounted(WeaponMounted mounted) {
        Weapon weapon = mounted.getWeapon().getWeapon();
        // Only beam weapons get a renderer; any other weapon mounts without one.
        if (weapon instanceof BeamWeapon) {
            add(new BeamWeaponRenderer((BeamWeapon) weapon));
        }
    }

    private Renderer<?> getFirstRenderer(Object key) {
        // Looks up the renderers stored for the key in renderersMap and returns the first one, or
        // null when there is no list or the list is empty.
        List<Renderer<?>> renderers = renderersMap.get(key);
        if (renderers != null && !renderers.isEmpty()) {
            return renderers.get(0);
        }
        return null;
    }

    @Override
    public void dispose() {
        // Base resources are released first, then the bus registration is dropped so no later
        // event queues work or submits mesh updates, and finally both pools are disposed.
        super.dispose();
        busService.unregister(this);
        debrisExplosionPool.dispose();
        bulletHitPool.dispose();
    }

}
