/*
 * Builds the solar-system level on top of DefaultLevel. The constructor gets the orbital and
 * event-bus services from ContextManager, sets up the physics world, and registers the processors
 * and the add/remove callbacks for each object type. It also hooks orbital updates before each
 * physics step and debris handling after it. step lets the space key toggle pausing and otherwise
 * advances the world, and dispose releases the bullet and item pools before the base level is torn
 * down.
 */
package com.daltevex.frutiverse.solarsystem;

import com.badlogic.gdx.Application;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.physics.box2d.ContactListener;
import com.badlogic.gdx.physics.box2d.RayCastCallback;
import com.daltevex.frutiverse.core.Frutiverse;
import com.daltevex.frutiverse.graphics.SolarSystemRenderer;
import com.daltevex.frutiverse.service.OrbitalService;
import com.daltevex.frutiverse.solarsystem.callback.BulletCallback;
import com.daltevex.frutiverse.solarsystem.callback.FireflyCallback;
import com.daltevex.frutiverse.solarsystem.callback.ItemObjectCallback;
import com.daltevex.frutiverse.solarsystem.callback.PlanetCallback;
import com.daltevex.frutiverse.solarsystem.callback.ShipCallback;
import com.daltevex.frutiverse.solarsystem.callback.SpaceStationCallback;
import com.daltevex.frutiverse.solarsystem.callback.StickerCallback;
import com.daltevex.frutiverse.solarsystem.generator.system.definition.SolarSystemDefinition;
import com.daltevex.frutiverse.solarsystem.object.bullet.BulletPool;
import com.daltevex.frutiverse.solarsystem.object.item.ItemObjectPool;
import com.daltevex.frutiverse.solarsystem.physic.PerformanceListener;
import com.daltevex.frutiverse.solarsystem.processor.DebrisProcessor;
import com.daltevex.frutiverse.solarsystem.processor.DebugInfoProcessor;
import com.daltevex.frutiverse.solarsystem.processor.HarpoonProcessor;
import com.daltevex.frutiverse.solarsystem.processor.ItemProcessor;
import com.daltevex.frutiverse.solarsystem.processor.LiquidDropProcessor;
import com.daltevex.frutiverse.solarsystem.processor.ObjectDestructionProcessor;
import com.daltevex.frutiverse.solarsystem.processor.OrbitalForcesProcessor;
import com.daltevex.frutiverse.solarsystem.processor.RainProcessor;
import com.daltevex.frutiverse.solarsystem.processor.RelationshipProcessor;
import com.daltevex.frutiverse.solarsystem.processor.ShipProcessor;
import com.daltevex.frutiverse.solarsystem.processor.StarProcessor;
import com.daltevex.frutiverse.solarsystem.processor.StickerProcessor;
import com.daltevex.frutiverse.solarsystem.processor.WeaponsProcessor;
import com.daltevex.gamecore.context.ContextManager;
import com.daltevex.gamecore.graphics.LevelRenderer;
import com.daltevex.gamecore.graphics.renderer.RayCastRenderer;
import com.daltevex.gamecore.service.EventBusService;
import com.daltevex.gamecore.world.DefaultLevel;
import com.daltevex.gamecore.world.physic.PhysicWorld;
import com.daltevex.gamecore.world.physic.PhysicWorldContainer;

import lombok.Getter;
import lombok.Setter;

public class SolarSystem extends DefaultLevel {

    /**
     * Default speed cap that the single-argument constructor passes to OrbitalForcesProcessor.
     */
    public static float DEFAULT_MAXIMUM_SPACE_SPEED = 9.8f;
    private final OrbitalService orbitalService;
    private final EventBusService busService;
    /**
     * Not registered through addProcessor; it runs from the world's after-step hook that the
     * constructor sets.
     */
    private final DebrisProcessor debrisProcessor = new DebrisProcessor(this);
    public static Vector2 testCoordinates = new Vector2(40000f, 0);
    @Getter
    private final long seed;
    @Getter
    @Setter
    private SolarSystemDefinition definition;

    public SolarSystem(long seed) {
        this(seed, DEFAULT_MAXIMUM_SPACE_SPEED);
    }

    public SolarSystem(long seed, float maximumSpaceSpeed) {
        // Both services are looked up once here, so they must already be registered in
        // ContextManager when a level is built.
        this.orbitalService = ContextManager.getService(OrbitalService.class);
        this.busService = ContextManager.getService(EventBusService.class);
        this.seed = seed;

        // A headless desktop run has no graphics context, so no SolarSystemRenderer is created;
        // setRenderer can supply one later.
        if (Gdx.app.getType() != Application.ApplicationType.HeadlessDesktop) {
            this.renderer = new SolarSystemRenderer();
        }

        world.setDebugListener(new PerformanceListener());
        // Fixes the physics step at 1/PHYSIC_FPS seconds, so a value of 60 would give about 0.0167
        // s per step.
        world.setSimulationTimeStep(1f / Frutiverse.PHYSIC_FPS);

        addProcessor(new DebugInfoProcessor(this));
        addProcessor(new OrbitalForcesProcessor(this, maximumSpaceSpeed));

        addProcessor(new RainProcessor(this));
        addProcessor(new ShipProcessor(this));
        addProcessor(new WeaponsProcessor(this));
        addProcessor(new ObjectDestructionProcessor(this));
        addProcessor(new LiquidDropProcessor(this));
        addProcessor(new StarProcessor(this));
        addProcessor(new StickerProcessor(this));
        addProcessor(new ItemProcessor(this, world.getTimer()));
        addProcessor(new HarpoonProcessor(this));
        addProcessor(new RelationshipProcessor());

        // Each callback names its object class through getType and reacts when objects of that
        // class are added to or removed from the world.
        addCallback(new ShipCallback());
        addCallback(new SpaceStationCallback());
        addCallback(new StickerCallback());
        addCallback(new FireflyCallback());
        addCallback(new PlanetCallback(this));
        addCallback(new BulletCallback());
        addCallback(new ItemObjectCallback());

        // Each physics step updates orbital state before it runs and handles debris after it, and
        // both hooks receive that step's dt.
        world.setBeforeStep((dt) -> orbitalService.update(dt));
        world.setAfterStep((dt) -> debrisProcessor.execute(dt));
    }

    public void setSimulationTimeStep(float timeStep) {
        world.setSimulationTimeStep(timeStep);
    }

    public void setRenderer(LevelRenderer renderer) {
        this.renderer = renderer;
    }

    public LevelRenderer getRenderer() {
        return renderer;
    }

    @Override
    protected PhysicWorldContainer createPhysicWorld() {
        // Passes Vector2.Zero as gravity, so the world applies no uniform pull to bodies.
        return new PhysicWorld(Vector2.Zero, change) {
        };
    }

    @Override
    public void rayCast(RayCastCallback callback, Vector2 point1, Vector2 point2) {
        // When the two end points are equal within epsilon, the ray has no length, so nothing is
        // cast.
        if (point1.epsilonEquals(point2)) {
            return;
        }

        super.rayCast(callback, point1, point2);
    }

    @Override
    protected ContactListener getContactListener() {
        return new com.daltevex.frutiverse.solarsystem.physic.ContactListener();
    }

    @Override
    public void step(float dt) {
        // The toggle fires only on the frame the key goes down, so holding space does not flip the
        // pause state every frame.
        if (Gdx.input.isKeyJustPressed(Input.Keys.SPACE)) {
            paused = !paused;
        }

        if (!paused) {
            // Earlier ray-cast debug data is cleared before each step that runs; while paused it
            // is left as it is.
            RayCastRenderer.clear();
            long time = System.currentTimeMillis();
            world.step(dt);
            long totalTime = System.currentTimeMillis() - time;
        }
    }

    @Override
    public void render(SpriteBatch batch, float delta) {
        super.render(batch, delta);
    }

    @Override
    public void dispose() {
        // The pools come from getInstance rather than from this level, and they are disposed here
        // before super.dispose runs.
        BulletPool.getInstance().dispose();
        ItemObjectPool.getInstance().dispose();

        super.dispose();
    }
}
