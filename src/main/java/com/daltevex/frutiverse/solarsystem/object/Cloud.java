/*
 * Keeps one cloud as a kinematic sensor body that collides with nothing, drawn as a set of lumps
 * built from a per-cloud seeded generator. The caller drifts it with updateRadial and ages it with
 * updateGrow each step. In updateGrow a countdown timer drives a two-state cycle: ALIVE lasts
 * 60–90 s, then every lump shrinks until all are dead; DEAD then lasts 10–25 s before generate
 * rebuilds the lumps. Every lump is updated with this cloud on every step.
 */
package com.daltevex.frutiverse.solarsystem.object;

import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.physics.box2d.BodyDef;
import com.badlogic.gdx.physics.box2d.CircleShape;
import com.badlogic.gdx.physics.box2d.FixtureDef;
import com.daltevex.frutiverse.solarsystem.object.cloud.Lump;
import com.daltevex.gamecore.utils.RandomGenerator;
import com.daltevex.gamecore.world.object.PhysicObject;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

import lombok.Getter;
import lombok.Setter;

/**
 * That class represent one cloud.
 * It grows and shrinks and floating above the planet surface.
 */
public class Cloud extends PhysicObject {
    /**
     * Every lump receives this same generator, so lump shapes, the rain flag and both timers all
     * draw from one sequence.
     */
    private final RandomGenerator rng;

    @Getter
    private final float altitude;
    @Getter
    @Setter
    private float radial;
    @Getter
    private boolean rainCloud;

    @Getter
    private final List<Lump> lumps = new ArrayList<>();
    @Getter
    private State state = State.ALIVE;
    /**
     * Seconds left in the current state. It is reset by generate (alive time) or by the switch to
     * DEAD (dead time).
     */
    private float timeToChange;

    public Cloud(float altitude, float radial) {
        this.altitude = altitude;
        this.radial = radial;
        // The seed adds 0 to 1000 to the id, so it does not depend on the id alone. generate must
        // run after rng is assigned because it draws from it.
        rng = new RandomGenerator(getId() + MathUtils.random(1000));
        generate();
    }

    @Override
    protected void initDefinition() {
        getBodyDef().type = BodyDef.BodyType.KinematicBody;

        CircleShape shape = new CircleShape();
        shape.setRadius(0.2f);

        FixtureDef fixtureDef = new FixtureDef();
        fixtureDef.shape = shape;
        fixtureDef.isSensor = true;

        fixtureDef.filter.categoryBits = 0x0001;
        // Mask 0 means this sensor fixture matches no collision category.
        fixtureDef.filter.maskBits = 0x0000;

        addFixtureDef(fixtureDef);
    }

    public boolean isRaining() {
        return false;
    }

    public void updateRadial(float wind, float timeStep) {
        this.radial += wind * timeStep;
    }

    public void updateGrow(float timeStep) {
        timeToChange -= timeStep;

        if (timeToChange < 0) {
            if (state == State.ALIVE) {
                handleAliveChange();
            } else {
                handleDeadChange();
            }
        }

        // Lumps are updated after any state change made in this step, in both states.
        lumps.forEach(lump -> lump.update(this, timeStep));
    }

    private void handleAliveChange() {
        int deadCount = 0;
        for (Lump lump : lumps) {
            lump.shrink();
            if (lump.isDead()) {
                deadCount++;
            }
        }

        // The timer is not reset while any lump is alive. Once it has gone negative, every later
        // step shrinks all lumps again until each one is dead.
        if (deadCount == lumps.size()) {
            state = State.DEAD;
            timeToChange = getDeadTime();
        }
    }

    private void handleDeadChange() {
        generate();
    }

    /**
     * Generate new cloud.
     */
    private void generate() {
        lumps.clear();
        // The rain flag is redrawn on each regeneration, not only at construction.
        rainCloud = rng.randomBoolean(0.4f);
        state = State.ALIVE;
        timeToChange = getAliveTime();

        float scale = rng.random(0.6f, 1.0f);
        lumps.add(new Lump(Lump.Direction.NONE, scale, rng));
        lumps.add(new Lump(Lump.Direction.LEFT, scale, rng));
        lumps.add(new Lump(Lump.Direction.RIGHT, scale, rng));
        lumps.add(new Lump(Lump.Direction.UP, scale, rng));
        lumps.add(new Lump(Lump.Direction.DOWN, scale, rng));

        // At most one extra horizontal lump is added: LEFT if the first draw is true, else RIGHT
        // if a second draw is true, else none. The vertical pair below works the same way, giving
        // 5 to 7 lumps. For example, scale 0.75 makes any extra lump 0.6.
        if (rng.randomBoolean()) {
            lumps.add(new Lump(Lump.Direction.LEFT, 0.8f * scale, rng));
        } else if (rng.randomBoolean()) {
            lumps.add(new Lump(Lump.Direction.RIGHT, 0.8f * scale, rng));
        }

        if (rng.randomBoolean()) {
            lumps.add(new Lump(Lump.Direction.UP, 0.8f * scale, rng));
        } else if (rng.randomBoolean()) {
            lumps.add(new Lump(Lump.Direction.DOWN, 0.8f * scale, rng));
        }
    }

    /**
     * Get time when cloud in {@link State#ALIVE} state.
     */
    private float getAliveTime() {
        return rng.random(60.0f, 90.0f);
    }

    /**
     * Get time when cloud in {@link State#DEAD} state.
     */
    private float getDeadTime() {
        return rng.random(10.0f, 25.0f);
    }

    public float getMinX() {
        return -2;
    }

    public float getMaxX() {
        return 2;
    }

    /**
     * Get average grow progress of all lumps
     */
    public float getGrowProgress() {
        AtomicReference<Float> progress = new AtomicReference<>(0.0f);
        lumps.forEach(lump -> {
            progress.updateAndGet(v -> v + lump.getGrowProgress());
        });

        // generate always leaves at least 5 lumps, so the divisor is never zero.
        return progress.get() / lumps.size();
    }

    public enum State {
        ALIVE, DEAD
    }

}
