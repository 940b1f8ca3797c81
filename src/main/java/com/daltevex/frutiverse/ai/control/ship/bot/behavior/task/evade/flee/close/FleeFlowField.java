/*
 * Computes a steering vector that pushes the bot away from attacking ships while it routes around
 * debris, stations and planet atmospheres. lookup clears totalDir. For each attacker that is a
 * Ship, it builds dir from the obstacle terms and a flee term, weights dir by how near that
 * attacker is, and adds it to totalDir. The helpers share the scratch vectors and the position
 * written by lookup, so they only work inside a lookup call. The returned vector is this
 * instance's own totalDir, which the next call overwrites.
 */
package com.daltevex.frutiverse.ai.control.ship.bot.behavior.task.evade.flee.close;

import com.badlogic.gdx.math.Vector2;
import com.daltevex.frutiverse.ai.control.ship.bot.behavior.BotMind;
import com.daltevex.frutiverse.ai.control.ship.common.steering.flowfield.FlowField;
import com.daltevex.frutiverse.solarsystem.object.Debris;
import com.daltevex.frutiverse.solarsystem.object.Planet;
import com.daltevex.frutiverse.solarsystem.object.Ship;
import com.daltevex.frutiverse.solarsystem.object.building.station.SpaceStation;
import com.daltevex.frutiverse.solarsystem.physic.orbit.OrbitObject;
import com.daltevex.gamecore.world.object.GameObject;

public class FleeFlowField extends FlowField {
    private final Vector2 position = new Vector2();
    private final Vector2 dir = new Vector2();
    private final Vector2 totalDir = new Vector2();
    private final Vector2 desiredPos = new Vector2();
    private final Vector2 velocity = new Vector2();
    private final Vector2 objectPos = new Vector2();
    private final Vector2 localPos = new Vector2();
    private final Vector2 obstacleDir = new Vector2();
    private final Vector2 tmp = new Vector2();
    private final BotMind mind;
    /**
     * Advances by mind.getTimeStep() on every lookup call and drives the slow wobble of the flee
     * direction.
     */
    private float time;

    public FleeFlowField(BotMind mind) {
        this.mind = mind;
        maxPredictionTime = 0.2f;
    }

    @Override
    public Vector2 lookup(Vector2 position) {
        this.position.set(position);

        time += mind.getTimeStep();
        totalDir.setZero();
        mind.getAttackers().forEach(attacker -> {
            GameObject go = attacker.getAttacker();
            if (go.hasObjectType(Ship.class)) {
                Ship ship = (Ship) go;

                dir.setZero();
                processDebris(ship);
                processStations(ship);
                processPlanets(ship);
                addAttackerFleeDirection(ship);

                // With the cutoff of 12, an attacker 12 away gets weight 0.5. At 14 the tanh gives
                // about 0.026, which is below the 0.1 epsilon, so that attacker adds nothing,
                // obstacle terms included.
                float distanceScale = getDistanceScale(ship);
                dir.scl(distanceScale);

                totalDir.add(dir);
            }
        });

        return totalDir.limit(1f);
    }

    private void addAttackerFleeDirection(Ship attacker) {
        velocity.set(attacker.getLinearVelocity()).scl(maxPredictionTime);

        objectPos.set(attacker.getPosition()).add(velocity);

        // The scale is evaluated before scl runs, so it sees the raw distance to the attacker's
        // predicted position. The 0.8 cap then binds almost always, because distance times scale
        // falls below 0.8 only within about 0.7 units.
        tmp.set(position).sub(objectPos)
                .scl(getAttackerFleeDirectionScale(tmp, getAttackerDistanceLimit(attacker)))
                .limit(0.8f);

        float timeMult = 0.001f;
        // The rotation stays within 0.05 radians and drifts slowly with time, so the flee heading
        // is not perfectly straight.
        float rotation = 0.05f * (float) Math.sin(timeMult * (time + 0.61f) + (float) Math.PI);
        tmp.rotateRad(rotation);

        dir.add(tmp);
    }

    private float getAttackerDistanceLimit(Ship attacker) {
        // The same 12 is the cutoff for both the flee-direction scale and the distance weight.
        return 12;
    }

    private float getDistanceScale(Ship attacker) {
        float dst = attacker.getDistance(position);
        return getScale(dst, getAttackerDistanceLimit(attacker), 0.9f, 0.1f);
    }

    private float getAttackerFleeDirectionScale(Vector2 total, float cutoff) {
        // Runs from about 0.1 far away to about 1.1 at zero distance, and is 0.6 at the cutoff.
        return (float) (0.5 * Math.tanh(-0.4 * total.len() + 0.4 * cutoff) + 0.6);
    }

    private void processDebris(Ship attacker) {
        mind.getRadar().forEachCloseType(Debris.class, debris -> {
            processObstacle(debris, attacker, 3f);
        });
    }

    private void processStations(Ship attacker) {
        mind.getRadar().forEachType(SpaceStation.class, station -> {
            processObstacle(station, attacker, 2f);
        });
    }

    private void processPlanets(Ship attacker) {
        mind.getRadar().forEachType(Planet.class, planet -> {
            processPlanet(planet, attacker);
        });
    }

    private void processPlanet(Planet planet, Ship attacker) {
        tmp.set(position).sub(planet.getPosition());
        // Inside the atmosphere, the outward radial vector is capped at length 1 and turned 90
        // degrees counterclockwise. This pushes the ship around the planet instead of straight
        // out.
        if (tmp.len() < planet.getAtmosphereRadius()) {
            tmp.limit(1f).rotate90(1);
            dir.add(tmp);
        }
    }

    private void processObstacle(OrbitObject debris, Ship attacker, float radiusMultiplier) {
        velocity.set(debris.getLinearVelocity()).scl(maxPredictionTime);

        float length = debris.getMaxRadius() + mind.getShip().getMaxRadius();

        // Puts the target point on the far side of the obstacle from the attacker, at the distance
        // where the two hulls would just touch, so the obstacle stays between bot and attacker.
        desiredPos
                .set(debris.getPosition())
                .add(velocity)
                .sub(attacker.getPosition())
                .setLength(length)
                .add(debris.getPosition());

        Vector2 vec = processObstacle(debris.getPosition(), debris.getLinearVelocity(), debris.getMaxRadius(), radiusMultiplier, desiredPos);
        dir.add(vec);
    }

    protected Vector2 processObstacle(Vector2 pos, Vector2 vel, float radius, float radiusMultiplier, Vector2 targetPos) {
        float dst = position.dst(pos);
        // Extrapolates the obstacle only as far as the bot needs to reach it at its current speed,
        // capped at maxPredictionTime.
        float timeTo = Math.min(dst / mind.getShip().getLinearVelocity().len(), maxPredictionTime);

        obstacleDir.setZero();
        objectPos.set(vel).scl(timeTo).add(pos);

        localPos.set(position).sub(objectPos);

        float maxRad = radius * radiusMultiplier;
        // Example: radius 1 and multiplier 3 give maxRad 3. Nearer than 3 the bot steers actively.
        // From 3 to 15 it gets a pull of at most 0.1 toward the obstacle. Beyond 15 it gets
        // nothing.
        if (localPos.len() < maxRad) {
            float angle = tmp.set(targetPos).sub(objectPos).angleRad();
            // The rotated frame's x axis points from the obstacle toward targetPos. Positive x
            // means the bot is already on the target side and heads straight there. Otherwise it
            // slides tangentially on the side given by the sign of y.
            localPos.rotateRad(-angle);
            if (localPos.x > 0f) {
                tmp.set(targetPos).sub(position);
            } else {
                tmp.set(position).sub(objectPos);
                tmp.rotate90(localPos.y < 0 ? 1 : -1);
            }

            // Rotation keeps the length, so this is the distance to the obstacle. The push is 0.5
            // at 0.8 of maxRad and grows as the bot gets closer.
            float len = getScale(localPos.len(), radius * 0.8f * radiusMultiplier, 0.8f);
            tmp.setLength(len);

            obstacleDir.add(tmp);
        } else if (localPos.len() < 5f * maxRad) {
            tmp.set(objectPos).sub(position).limit(0.1f);
            obstacleDir.add(tmp);
        }

        return obstacleDir;
    }

    private float getScale(float val, float cutoff, float sharpness) {
        return getScale(val, cutoff, sharpness, 0);
    }

    // Smooth falloff from 1 to 0 around the cutoff; results below epsilon become 0.
    private float getScale(float val, float cutoff, float sharpness, float epsilon) {
        float scale = (float) (0.5 * Math.tanh(-sharpness * val + sharpness * cutoff) + 0.5);
        if (scale < epsilon) {
            scale = 0;
        }

        return scale;
    }
}
