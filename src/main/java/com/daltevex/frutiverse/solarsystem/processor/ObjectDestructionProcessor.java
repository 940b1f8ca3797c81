/*
 * Breaks planets and debris apart based on impact and destruction events collected from the event
 * bus between steps. The planet phase runs first: for each planet, the craters from all its debris
 * hits are merged and subtracted from its outline, and the impacting debris is removed with an
 * explosion event. The debris phase then sends every overheating or hit debris to the thread pool,
 * which clips its shape and rolls item drops. Results are applied on the calling thread: the piece
 * with the most vertices stays as the original body, other pieces large enough become new debris,
 * and item spawn events are posted. The processed set and both event maps are per step and are
 * cleared at the end of execute.
 */
package com.daltevex.frutiverse.solarsystem.processor;

import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.math.Vector2;
import com.daltevex.frutiverse.graphics.event.ChangeDebrisVertices;
import com.daltevex.frutiverse.graphics.event.ChangePlanetVertices;
import com.daltevex.frutiverse.graphics.event.DebrisExplosion;
import com.daltevex.frutiverse.inventory.Resource;
import com.daltevex.frutiverse.inventory.event.ItemSpawn;
import com.daltevex.frutiverse.service.ThreadPoolService;
import com.daltevex.frutiverse.solarsystem.object.Debris;
import com.daltevex.frutiverse.solarsystem.object.Planet;
import com.daltevex.frutiverse.solarsystem.physic.event.DebrisDestruction;
import com.daltevex.frutiverse.solarsystem.physic.event.DebrisPlanetImpact;
import com.daltevex.gamecore.context.ContextManager;
import com.daltevex.gamecore.service.EventBusService;
import com.daltevex.gamecore.utils.RandomGenerator;
import com.daltevex.gamecore.utils.VerticesUtil;
import com.daltevex.gamecore.utils.clipper.ClipType;
import com.daltevex.gamecore.utils.clipper.PolygonClipper;
import com.daltevex.gamecore.utils.clipper.PolygonJoiner;
import com.daltevex.gamecore.utils.math.BoundingBox;
import com.daltevex.gamecore.utils.math.VectorUtil;
import com.daltevex.gamecore.world.DefaultLevel;
import com.daltevex.gamecore.world.object.GameObject;
import com.daltevex.gamecore.world.object.SpawnInfo;
import com.daltevex.gamecore.world.processor.LevelProcessor;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.Future;

import lombok.AllArgsConstructor;

import org.greenrobot.eventbus.Subscribe;

public class ObjectDestructionProcessor implements LevelProcessor {
    /**
     * Area limit: a remaining body at or below this area is removed, and a fragment at or below it
     * is never spawned.
     */
    private static final float MIN_AREA = 0.02f;
    private final EventBusService busService;
    private final ThreadPoolService executor;
    private final RandomGenerator rng = new RandomGenerator();
    private final DefaultLevel level;
    /**
     * Objects already removed or reshaped during the current step; shouldProcess skips them so
     * nothing is handled twice.
     */
    private final Set<GameObject> processed = new HashSet<>();
    /**
     * Filled by onDebrisPlanetImpact between steps and grouped per planet; equal events collapse
     * into one through the set.
     */
    private final Map<Planet, Set<DebrisPlanetImpact>> impacts = new HashMap<>();
    /**
     * Filled by onDebrisDestruction between steps and grouped per debris; it is read by the pool
     * tasks in calculateDestruction.
     */
    private final Map<Debris, Set<DebrisDestruction>> destructions = new HashMap<>();
    /**
     * Scratch vector used by modifyVertices, which runs only on the calling thread.
     */
    private final Vector2 tmp = new Vector2();
    int pd;
    int dd;

    public ObjectDestructionProcessor(DefaultLevel level) {
        busService = ContextManager.getEventBusService();
        executor = ContextManager.getService(ThreadPoolService.class);
        this.level = level;
        busService.register(this);
    }


    @Override
    public void execute(float timeStep) {
        pd = 0;
        dd = 0;
        long s = System.currentTimeMillis();
        // The planet phase runs first, and remove() marks each impacting debris as processed, so
        // the debris phase below skips it.
        impacts.forEach(this::processDestruction);
        long d1 = System.currentTimeMillis() - s;

        s = System.currentTimeMillis();
        processDebris();
        long d2 = System.currentTimeMillis() - s;
        // Events are dropped only after both phases, so every event collected before this step is
        // used once.
        impacts.clear();
        destructions.clear();
        processed.clear();
    }

    long t = 0;

    /**
     * Crater polygons come in planet-local coordinates and are subtracted from the planet outline;
     * the difference can yield several polygons, so the whole list replaces the vertices.
     */
    private void processDestruction(Planet target, Set<DebrisPlanetImpact> destructions) {
        long ss = System.currentTimeMillis();
        List<Vector2[]> desVertices = joinPlanetDestructionVertices(destructions);
        if (!desVertices.isEmpty()) {
            PolygonClipper clipper = new PolygonClipper()
                    .filterClips()
                    .addSubjects(target.getVertices());
            desVertices.forEach(clipper::addClip);
            List<Vector2[]> result = clipper.clip(ClipType.DIFFERENCE);
            target.setVertices(result);
            busService.post(new ChangePlanetVertices(target));
            long l = System.currentTimeMillis() - ss;
        }

        // Every impacting debris is removed, even one whose hit was too small to make a crater;
        // the parameter here shadows the field of the same name.
        destructions.forEach(impact -> {
            Debris debris = impact.getObject();
            remove(debris);
            busService.post(new DebrisExplosion(debris.getPosition(), debris.getLinearVelocity(), debris.getCoreRadius()));
        });
    }

    private void processDebris() {
        List<Future<DestructionResult>> futures = new ArrayList<>();
        List<DestructionResult> results = new ArrayList<>();
        // Tasks are submitted during iteration and awaited afterwards in submission order, so the
        // body changes happen on the calling thread in level iteration order.
        level.forEachType(Debris.class, debris -> {
            if (shouldProcess(debris)) {
                Future<DestructionResult> future = executor.submit(() -> {
                    return calculateDestruction(debris);
                });
                futures.add(future);
            }
        });
        futures.forEach(future -> {
            try {
                DestructionResult result = future.get();
                processDestruction(result);
            } catch (InterruptedException | ExecutionException e) {
                e.printStackTrace();
            }
        });
    }

    private boolean shouldProcess(Debris debris) {
        if (processed.contains(debris)) {
            return false;
        }
        // Debris qualifies if it is overheating or has at least one destruction event and was not
        // already handled this step.
        return debris.isOverheating() || destructions.containsKey(debris);
    }

    private DestructionResult calculateDestruction(Debris target) {
        // Debris that is only overheating gets an empty set: it is split but gets no craters and
        // drops no items.
        Set<DebrisDestruction> destructions = this.destructions.getOrDefault(target, Collections.emptySet());

        // The overheat split runs first, and the craters are then cut out of every resulting
        // piece.
        List<Vector2[]> targetVertices = processOverheat(target);
        List<Vector2[]> vertices = processDestructions(targetVertices, destructions);
        List<ItemSpawn> items = createItemSpawns(destructions);
        return new DestructionResult(target, vertices, items);
    }

    private void processDestruction(DestructionResult result) {
        modifyBody(result);
        spawnItems(result);
    }

    private void modifyBody(DestructionResult result) {
        Debris target = result.debris;
        List<Vector2[]> vertices = result.vertices;
        // Read before the body is changed, so the main body and the fragments all use the state
        // that led to this split.
        boolean overheat = target.isOverheating();
        processed.add(target);
        if (vertices.isEmpty()) {
            remove(target);
        } else {
            // Sorted by vertex count in descending order, so the most detailed piece becomes the
            // original body; List.sort is stable, so ties keep the clipper's order.
            vertices.sort(this::sort);
            Vector2[] part = vertices.get(0);
            Vector2 pos = modifyVertices(part, target.getPosition(), target.getAngleRad());
            float temp = target.getTemperature();
            target.setVertices(part);
            // For example, an overheating body at 5000 drops to 3500 here, and its new position is
            // pushed to the level; a piece too small removes the original instead.
            if (target.getArea() > MIN_AREA) {
                if (overheat) {
                    target.setTemperature(temp * 0.7f);
                }
                busService.post(new ChangeDebrisVertices(target));
                level.update(SpawnInfo.builder(target)
                        .position(pos)
                        .angularVelocity(target.getAngularVelocity())
                        .build());
            } else {
                remove(target);
            }
            // Each remaining piece becomes new debris with the same density and a copy of the
            // velocity; overheating fragments start at 0.8 of the temperature, e.g. 5000 becomes
            // 4000.
            for (int i = 1; i < vertices.size(); i++) {
                part = vertices.get(i);
                pos = modifyVertices(part, target.getPosition(), target.getAngleRad());
                Debris der = new Debris(part, target.getDensity());
                if (der.getArea() > MIN_AREA) {
                    der.setTemperature(overheat ? temp * 0.8f : temp);
                    level.add(SpawnInfo.builder(der)
                            .position(pos)
                            .velocity(target.getLinearVelocity().cpy())
                            .angularVelocity(target.getAngularVelocity())
                            .callback(d -> {
                                // Once added, an overheating fragment gets a force of 100 times
                                // its mass along the angle from the original body's position to
                                // its own, plus a random torque of up to 50 times its mass either
                                // way.
                                if (overheat) {
                                    Vector2 force = new Vector2(der.getMass() * 100f, 0);
                                    force.setAngleRad(VectorUtil.angleToTarget(target.getPosition(), der.getPosition()));
                                    der.applyForceToCenter(force);
                                    der.applyTorque(MathUtils.random(-50f * der.getMass(), 50f * der.getMass()));
                                }
                            })
                            .build());
                }
            }
        }
    }

    private void spawnItems(DestructionResult result) {
        result.items.forEach(busService::post);
    }

    private List<Vector2[]> processOverheat(Debris target) {
        dd++;
        // Below the overheat temperature the shape is returned whole as a single piece.
        if (target.getTemperature() < target.getOverheatTemperature()) {
            return Collections.singletonList(target.getVertices());
        }

        PolygonClipper clipper = new PolygonClipper()
                .addSubject(target.getVertices())
                .addClip(getOverheatClip(target));
        // Both sides of the clip are kept: the body minus the wedge plus the wedge-shaped part of
        // the body, so the overheat splits the body into pieces.
        List<Vector2[]> vertices = clipper.clip(ClipType.DIFFERENCE);
        vertices.addAll(clipper.clip(ClipType.INTERSECTION));
        return vertices;
    }

    private List<Vector2[]> processDestructions(List<Vector2[]> targetVertices, Set<DebrisDestruction> destructions) {
        // Without destruction events the pieces pass through unchanged.
        if (destructions.isEmpty()) {
            return targetVertices;
        }
        PolygonClipper clipper = new PolygonClipper()
                .filterClips()
                .addSubjects(targetVertices);
        List<Vector2[]> desVertices = joinDestructionVertices(destructions);
        desVertices.forEach(clipper::addClip);
        // Craters can consume whole pieces; an empty result makes modifyBody remove the debris.
        return clipper.clip(ClipType.DIFFERENCE);
    }

    private List<ItemSpawn> createItemSpawns(Set<DebrisDestruction> destructions) {
        List<ItemSpawn> items = new ArrayList<>(destructions.size());
        destructions.forEach(des -> {
            // Each destruction rolls its mining chance separately, so one debris can drop several
            // items or none.
            if (!rng.randomBoolean(des.getMiningChance())) {
                return;
            }
            // The claimer is the owner's id when there is an owner, otherwise the source's owner
            // id, otherwise null.
            Long claimerId = null;
            if (des.getOwner() != null) {
                claimerId = des.getOwner().getId();
            } else if (des.getSource() != null) {
                claimerId = des.getSource().getOwnerId();
            }
            Vector2 sourcePos = des.getSource() != null
                    ? des.getSource().getPosition()
                    : des.getOwner() != null ? des.getOwner().getPosition() : null;
            // The pushback has length 25 at the angle from the hit position to the source (or
            // owner) position, and is the zero vector when neither is known.
            Vector2 pushback = sourcePos != null
                    ? new Vector2(25f, 0).setAngleRad(VectorUtil.angleToTarget(des.getPosition(), sourcePos))
                    : new Vector2();
            items.add(ItemSpawn.builder()
                    .item(new Resource(des.getTarget().getResource()))
                    .sourceId(des.getTarget().getId())
                    .claimerId(claimerId)
                    .position(des.getPosition())
                    .velocity(des.getTarget().getLinearVelocity())
                    .pushback(pushback)
                    .build());
        });
        return items;
    }

    /**
     * Takes the bounding-box center of the local piece, rotates the piece in place by the body
     * angle, shifts it by minus that center, and returns the body position plus the center as the
     * piece's world position.
     */
    private Vector2 modifyVertices(Vector2[] part, Vector2 sourcePos, float sourceAngle) {
        BoundingBox bb = new BoundingBox(part);
        tmp.set(bb.getCenter()).scl(-1f);
        VerticesUtil.rotateRad(part, sourceAngle);
        VerticesUtil.move(part, tmp);
        return sourcePos.cpy().add(bb.getCenter());
    }

    private List<Vector2[]> joinPlanetDestructionVertices(Set<DebrisPlanetImpact> destructions) {
        PolygonJoiner joiner = new PolygonJoiner();
        destructions.forEach(destruction -> {
            pd++;
            Debris source = destruction.getObject();
            // The force over 350 is clamped to 0.2..2 and multiplied by the core radius: force 175
            // with core 1 gives radius 0.5 and a 6-vertex crater, while force 700 gives radius 2
            // and 11 vertices.
            float scale = MathUtils.clamp(destruction.getForce() / 350f, .2f, 2f);
            float radius = scale * destruction.getObject().getCoreRadius();
            // Hits whose radius is below 0.2 leave no crater, e.g. force 35 with core 0.5 gives
            // 0.2 × 0.5 = 0.1.
            if (radius >= 0.2) {
                Vector2[] explosion = getExplosionVertices(destruction.getTarget(), source.getPosition(), radius,
                        radius > 0.7f ? 11 : 6);
                joiner.add(explosion);
            }
        });
        // Overlapping circles are merged before clipping, so the clipper works on fewer polygons.
        return joiner.join();
    }

    private List<Vector2[]> joinDestructionVertices(Set<DebrisDestruction> destructions) {
        PolygonJoiner joiner = new PolygonJoiner();
        destructions.forEach(destruction -> {
            dd++;
            // Every destruction event cuts a 6-vertex circle of its own radius.
            Vector2[] explosion = getExplosionVertices(destruction.getTarget(), destruction.getPosition(),
                    destruction.getRadius(), 6);
            joiner.add(explosion);
        });
        return joiner.join();
    }

    private Vector2[] getExplosionVertices(GameObject target, Vector2 explosionPos, float radius, int vertCount) {
        // The explosion point is moved into the target's local frame by subtracting its position
        // and rotating by minus its angle, because the vertices are stored in that frame.
        Vector2 position = explosionPos.cpy()
                .sub(target.getPosition());
        position.rotateRad(-target.getAngleRad());
        // A random start angle up to π varies the crater's orientation.
        return VerticesUtil.createCircleVertices(radius, position, vertCount, rng.random(MathUtils.PI));
    }

    private Vector2[] getOverheatClip(Debris debris) {
        BoundingBox bb = debris.getBoundingBox();
        // A triangle whose three corners lie at 0.8 times the larger box side from the local
        // origin, e.g. a 2 × 1 box gives 1.6; one corner sits at a random angle and the other two
        // sit 50–70 degrees to either side of it.
        float radius = 0.8f * Math.max(bb.getWidth(), bb.getHeight());
        float ang = rng.random(0f, MathUtils.PI2);
        Vector2 point = new Vector2(radius, 0);
        return new Vector2[]{
                point.cpy().rotateRad(ang),
                point.cpy().rotateDeg(rng.random(50, 70)).rotateRad(ang),
                point.cpy().rotateDeg(rng.random(-70, -50)).rotateRad(ang)
        };
    }

    @Subscribe
    public void onDebrisDestruction(DebrisDestruction destruction) {
        // Events for the same debris gather in one set until the next execute.
        Set<DebrisDestruction> list = destructions.computeIfAbsent(destruction.getTarget(), k -> new HashSet<>());
        list.add(destruction);
    }

    @Subscribe
    public void onDebrisPlanetImpact(DebrisPlanetImpact impact) {
        Set<DebrisPlanetImpact> list = impacts.computeIfAbsent(impact.getTarget(), k -> new HashSet<>());
        list.add(impact);
    }

    /**
     * Marks the object as processed before removal, so later phases of the same step skip it.
     */
    private void remove(GameObject go) {
        processed.add(go);
        level.remove(go);
    }

    @Override
    public void dispose() {
        busService.unregister(this);
    }

    /**
     * Comparator that puts arrays with more vertices first.
     */
    private int sort(Vector2[] v1, Vector2[] v2) {
        return Integer.compare(v2.length, v1.length);
    }

    @AllArgsConstructor
    private static class DestructionResult {
        private Debris debris;
        private List<Vector2[]> vertices;
        private List<ItemSpawn> items;
    }
}
