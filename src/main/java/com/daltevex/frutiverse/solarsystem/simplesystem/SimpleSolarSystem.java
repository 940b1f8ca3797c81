/*
 * A seeded level for a simplified solar system. Gravity is applied by the processors rather than
 * by the physics world, which is built with a zero gravity vector. The world steps at 30 Hz. The
 * orbital forces processor is added before the border processor, and the orbital service is
 * updated with the step length before each physics step. Positions resolve to a gravity source
 * through a picker bound to this level, and convert turns the level into a SolarSystem.
 */
package com.daltevex.frutiverse.solarsystem.simplesystem;

import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.physics.box2d.ContactListener;
import com.daltevex.frutiverse.service.OrbitalService;
import com.daltevex.frutiverse.solarsystem.SolarSystem;
import com.daltevex.frutiverse.solarsystem.generator.system.SystemConverter;
import com.daltevex.frutiverse.solarsystem.physic.GravitySource;
import com.daltevex.frutiverse.solarsystem.physic.orbit.GravitySourcePicker;
import com.daltevex.frutiverse.solarsystem.processor.BorderProcessor;
import com.daltevex.frutiverse.solarsystem.processor.OrbitalForcesProcessor;
import com.daltevex.frutiverse.solarsystem.simplesystem.physic.SimpleContactListener;
import com.daltevex.gamecore.context.ContextManager;
import com.daltevex.gamecore.world.DefaultLevel;
import com.daltevex.gamecore.world.physic.PhysicWorld;
import com.daltevex.gamecore.world.physic.PhysicWorldContainer;

import lombok.Getter;
import lombok.Setter;

public class SimpleSolarSystem extends DefaultLevel {
    private final OrbitalService orbitalService;
    @Getter
    private final long seed;
    private final GravitySourcePicker gravitySourcePicker;
    @Getter
    @Setter
    private float centralGM;
    @Getter
    private float maximumSpaceSpeed = SolarSystem.DEFAULT_MAXIMUM_SPACE_SPEED;

    public SimpleSolarSystem(long seed) {
        this.orbitalService = ContextManager.getService(OrbitalService.class);
        this.seed = seed;
        gravitySourcePicker = new GravitySourcePicker(this);

        world.setSimulationTimeStep(1 / 30f);
        addProcessor(new OrbitalForcesProcessor(this, maximumSpaceSpeed));
        addProcessor(new BorderProcessor(this));
        // Runs before each step, so orbital updates use the same time step as the physics.
        world.setBeforeStep(timeStep -> orbitalService.update(timeStep));
    }

    @Override
    protected PhysicWorldContainer createPhysicWorld() {
        return new PhysicWorld(new Vector2(), change, false);
    }

    @Override
    protected ContactListener getContactListener() {
        return new SimpleContactListener(this);
    }

    public SolarSystem convert() {
        return new SystemConverter(this).convert();
    }

    public void setSimulationTimeStep(float timeStep) {
        // Changes only the physics world's step; OrbitalForcesProcessor keeps the value it was
        // given at construction.
        world.setSimulationTimeStep(timeStep);
    }

    public GravitySource getGravitySource(Vector2 pos) {
        return gravitySourcePicker.find(pos);
    }

    @Override
    public boolean isPaused() {
        return paused;
    }
}
