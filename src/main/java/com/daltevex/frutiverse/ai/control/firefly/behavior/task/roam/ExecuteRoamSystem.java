/*
 * Steers a firefly for a limited, randomized time by recomputing a target velocity on every tick.
 * start sets the lifetime and a phase offset, then picks a first roam target through a picker that
 * all instances share. execute counts the lifetime down, picks a new target when the current one
 * is zero or reached, and hands the blended velocity to the firefly's control. The blend adds a
 * wobbling seek toward the target, push-and-circle terms around nearby planets and stars, and an
 * inward pull near the roam boundary, then caps the sum at the firefly's maximum speed.
 */
package com.daltevex.frutiverse.ai.control.firefly.behavior.task.roam;

import com.badlogic.gdx.ai.GdxAI;
import com.badlogic.gdx.ai.btree.LeafTask;
import com.badlogic.gdx.ai.btree.Task;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.math.Vector2;
import com.daltevex.frutiverse.ai.control.firefly.behavior.FireflyMind;
import com.daltevex.frutiverse.service.LevelService;
import com.daltevex.frutiverse.solarsystem.SolarSystem;
import com.daltevex.frutiverse.solarsystem.generator.system.definition.SolarSystemDefinition;
import com.daltevex.frutiverse.solarsystem.object.Planet;
import com.daltevex.frutiverse.solarsystem.object.firefly.Firefly;
import com.daltevex.frutiverse.solarsystem.object.star.Star;
import com.daltevex.gamecore.context.ContextManager;
import com.daltevex.gamecore.utils.RandomGenerator;

class ExecuteRoamSystem extends LeafTask<FireflyMind> {
    private static final float DURATION = 30;
    /**
     * Static, so every roaming firefly shares one picker and its per-cell reservations, which
     * spreads fireflies that pick targets close together in time over different cells.
     */
    private static final RoamCellPicker ROAM_CELL_PICKER = new RoamCellPicker();

    private final LevelService levelService = ContextManager.getService(LevelService.class);
    private final RandomGenerator rng = new RandomGenerator();
    private final Vector2 desiredVelocity = new Vector2();
    private final Vector2 searchVelocity = new Vector2();
    private final Vector2 avoidVelocity = new Vector2();
    private final Vector2 direction = new Vector2();
    private final Vector2 tmp = new Vector2();
    private final Vector2 planetRelative = new Vector2();
    private final Vector2 starRelative = new Vector2();
    private final Vector2 tangent = new Vector2();
    private final Vector2 roamTarget = new Vector2();

    private float duration;
    private float timeOff;

    @Override
    public void start() {
        // Lifetime is between 25 and 40 time-step units, and the random phase offset keeps
        // fireflies' wobbles out of step.
        duration = DURATION + rng.random(-5f, 10f);
        timeOff = rng.random(-1f, 5f);
        pickTarget(getObject().getFirefly());
    }

    @Override
    public Status execute() {
        duration -= getObject().getTimeStep();
        if (duration <= 0) {
            return Status.SUCCEEDED;
        }

        Firefly firefly = getObject().getFirefly();
        // A zero target means none has been picked yet, and dst2 < 100 retargets once the firefly
        // is within 10 units.
        if (roamTarget.isZero() || firefly.getPosition().dst2(roamTarget) < 100) {
            pickTarget(firefly);
        }
        updateDesiredVelocity(firefly);
        getObject().getControl().setTargetVelocity(desiredVelocity);

        return Status.RUNNING;
    }

    private void updateDesiredVelocity(Firefly firefly) {
        direction.setZero();
        // The search term must come first because the planet and star terms read searchVelocity to
        // orient their tangents. Since the sum is capped only at the end, strong avoidance can
        // outweigh the search term.
        direction.add(getSearchVelocity(firefly));
        direction.add(getPlanetVelocity(firefly));
        direction.add(getStarVelocity(firefly));
        direction.add(getBoundsVelocity(firefly));
        direction.limit(firefly.getMaxLinearSpeed());
        desiredVelocity.set(direction);
    }

    private Vector2 getSearchVelocity(Firefly firefly) {
        searchVelocity.set(roamTarget).sub(firefly.getPosition());
        // Fallbacks when the firefly sits on its target: keep its current velocity, or else point
        // along its body angle, so setLength has a direction to scale.
        if (searchVelocity.isZero(0.1f)) {
            searchVelocity.set(firefly.getLinearVelocity());
        }
        if (searchVelocity.isZero(0.1f)) {
            searchVelocity.set(1, 0).setAngleRad(firefly.getAngleRad());
        }

        // Slight oscillation of heading and speed so fireflies don't fly in straight lines
        float searchOff = 0.1f * MathUtils.sin(0.91f * GdxAI.getTimepiece().getTime() * MathUtils.PI + timeOff);
        float speedOff = 1 + 0.1f * MathUtils.sin(0.81f * GdxAI.getTimepiece().getTime() * MathUtils.PI + timeOff + 2);
        // Speed varies between 0.765 and 0.935 of the maximum, and heading turns by up to 0.1
        // radian either way.
        searchVelocity.setLength(0.85f * firefly.getMaxLinearSpeed() * speedOff)
            .rotateRad(searchOff);

        return searchVelocity;
    }

    private Vector2 getPlanetVelocity(Firefly firefly) {
        avoidVelocity.setZero();
        levelService.<SolarSystem>getLevel().forEachType(Planet.class, planet -> {
            planetRelative.set(firefly.getPosition()).sub(planet.getPosition());
            float dst = planetRelative.len();
            float atmosphereRadius = planet.getAtmosphereRadius();
            float avoidRadius = atmosphereRadius * 2;

            if (dst < avoidRadius && !planetRelative.isZero(0.1f)) {
                // danger rises from 0 at twice the atmosphere radius to 1 at the centre. For
                // example, atmosphere 50 and dst 40 give danger 0.6 and an outward push of 2.42
                // times max speed.
                float danger = MathUtils.clamp((avoidRadius - dst) / avoidRadius, 0, 1);
                tmp.set(planetRelative).setLength(firefly.getMaxLinearSpeed() * (1.1f + 2.2f * danger));
                avoidVelocity.add(tmp);

                // The perpendicular is flipped to agree with the search direction, so the firefly
                // slides around the body on the side it was heading instead of only being pushed
                // back.
                tangent.set(-planetRelative.y, planetRelative.x);
                if (tangent.dot(searchVelocity) < 0) {
                    tangent.scl(-1);
                }
                tangent.setLength(firefly.getMaxLinearSpeed() * (0.3f + 0.8f * danger));
                avoidVelocity.add(tangent);
            }
        });

        return avoidVelocity;
    }

    private Vector2 getStarVelocity(Firefly firefly) {
        avoidVelocity.setZero();
        levelService.<SolarSystem>getLevel().forEachType(Star.class, star -> {
            starRelative.set(firefly.getPosition()).sub(star.getPosition());
            float dst = starRelative.len();
            float coronaRadius = star.getRadius() * star.getCoronaScale();
            float avoidRadius = coronaRadius * 2.5f;

            if (dst < avoidRadius && !starRelative.isZero(0.1f)) {
                float danger = MathUtils.clamp((avoidRadius - dst) / avoidRadius, 0, 1);
                tmp.set(starRelative).setLength(firefly.getMaxLinearSpeed() * (1.3f + 2.7f * danger));
                avoidVelocity.add(tmp);

                tangent.set(-starRelative.y, starRelative.x);
                if (tangent.dot(searchVelocity) < 0) {
                    tangent.scl(-1);
                }
                tangent.setLength(firefly.getMaxLinearSpeed() * (0.4f + 0.9f * danger));
                avoidVelocity.add(tangent);
            }
        });

        return avoidVelocity;
    }

    private Vector2 getBoundsVelocity(Firefly firefly) {
        avoidVelocity.setZero();
        float radius = getRoamRadius();
        float dst = firefly.getPosition().len();
        float warningRadius = radius * 0.82f;

        if (dst > warningRadius) {
            // Ramps from 0 at 82% of the roam radius to 1 at the radius and is capped at 2. With
            // radius 600, a firefly 546 from the origin gets a pull of half max speed toward the
            // origin. Math.max keeps the divisor at least 1.
            float scl = MathUtils.clamp((dst - warningRadius) / Math.max(radius - warningRadius, 1), 0, 2);
            avoidVelocity.set(firefly.getPosition())
                .scl(-1)
                .setLength(scl * firefly.getMaxLinearSpeed());
        }

        return avoidVelocity;
    }

    private void pickTarget(Firefly firefly) {
        float radius = getRoamRadius();
        ROAM_CELL_PICKER.pickTarget(levelService.getLevel(), firefly, radius, roamTarget, rng);
    }

    private float getRoamRadius() {
        SolarSystemDefinition definition = levelService.<SolarSystem>getLevel().getDefinition();
        // Without a definition, the roam radius falls back to 600.
        if (definition == null) {
            return 600;
        }
        return definition.getFireflyRoamRadius();
    }

    @Override
    protected Task<FireflyMind> copyTo(Task<FireflyMind> task) {
        return null;
    }
}
