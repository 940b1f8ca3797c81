/*
 * Drives harpoons and their ropes each step. It first runs queued updates, which create harpoon
 * joints requested by HarpoonHit events. It then damages every rope segment for overheating,
 * stretching and having no owner, splitting ropes where a segment dies. Last, each harpoon takes
 * damage, is removed if dead, or extends its rope by one jointed segment, tying the rope to the
 * ship once it can no longer extend. The step length is kept in a field so the lambdas and helpers
 * can read it.
 */
package com.daltevex.frutiverse.solarsystem.processor;

import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.math.Vector2;
import com.daltevex.frutiverse.solarsystem.object.harpoon.Harpoon;
import com.daltevex.frutiverse.solarsystem.object.harpoon.HarpoonJoint;
import com.daltevex.frutiverse.solarsystem.object.harpoon.Rope;
import com.daltevex.frutiverse.solarsystem.object.harpoon.RopeSegment;
import com.daltevex.frutiverse.solarsystem.object.harpoon.SegmentShipJoint;
import com.daltevex.frutiverse.solarsystem.object.harpoon.SegmentsDistanceJoint;
import com.daltevex.frutiverse.solarsystem.physic.event.harpoon.HarpoonHit;
import com.daltevex.frutiverse.solarsystem.physic.event.harpoon.RopeCreated;
import com.daltevex.frutiverse.solarsystem.physic.event.harpoon.RopeDestroyed;
import com.daltevex.frutiverse.solarsystem.physic.orbit.OrbitObject;
import com.daltevex.gamecore.context.ContextManager;
import com.daltevex.gamecore.service.EventBusService;
import com.daltevex.gamecore.utils.collection.Updates;
import com.daltevex.gamecore.utils.math.VectorUtil;
import com.daltevex.gamecore.world.DefaultLevel;
import com.daltevex.gamecore.world.object.JointInfo;
import com.daltevex.gamecore.world.object.SpawnInfo;
import com.daltevex.gamecore.world.processor.LevelProcessor;

import org.greenrobot.eventbus.Subscribe;

public class HarpoonProcessor implements LevelProcessor {
    private final EventBusService busService;
    private final DefaultLevel level;
    private final Updates updates = new Updates();

    private final Vector2 velocity = new Vector2();
    private final Vector2 delta = new Vector2();
    /**
     * Set at the start of each execute and read by the damage helpers.
     */
    private float timeStep;

    public HarpoonProcessor(DefaultLevel level) {
        this.busService = ContextManager.getEventBusService();
        this.level = level;
        busService.register(this);
    }

    @Override
    public void execute(float timeStep) {
        this.timeStep = timeStep;
        // Hit events only queue work, so their joints are created here at the start of a step,
        // before the ropes and harpoons are processed.
        updates.execute();
        processRopeDestruction();
        level.forEachType(Harpoon.class, this::process);
    }

    private void processRopeDestruction() {
        level.forEachType(RopeSegment.class, segment -> {
            processOverheat(segment, timeStep);
            applySegmentStretchDamage(segment);
            processSegmentDestruction(segment);
        });
    }

    private void applySegmentStretchDamage(RopeSegment segment) {
        Rope rope = segment.getRope();
        RopeSegment next = rope.getNextSegment(segment);
        if (next != null) {
            float dst = segment.getDistance(next);
            // Scales damage by where the gap between this segment and the next falls between 1.5
            // and 2.5 joint lengths.
            float scl = VectorUtil.smoothstep(1.5f * SegmentsDistanceJoint.LENGTH,
                    2.5f * SegmentsDistanceJoint.LENGTH, dst);
            float baseDmg = 5000f;
            float dmg = scl * dst * baseDmg * timeStep;
            // The cast truncates, so any fraction of damage in a step is lost. A value of 0.9 does
            // nothing.
            segment.decreaseHp((long) dmg);
        }

        if (rope.getOwner() == null) {
            // A rope without an owner loses 1000 per unit of time. At a step of 1/60 that is
            // 16.67, truncated to 16.
            segment.decreaseHp((long) (1e3f * timeStep));
        }
    }

    private void processSegmentDestruction(RopeSegment segment) {
        Rope rope = segment.getRope();
        if (segment.isDead()) {
            // Posts RopeCreated for a non-empty part split off, and RopeDestroyed when the
            // original rope is left empty. The dead segment is then removed from the level.
            Rope split = segment.getRope().split(segment);
            if (!split.isEmpty()) {
                busService.post(new RopeCreated(split));
            }
            if (rope.isEmpty()) {
                busService.post(new RopeDestroyed(rope));
            }
            level.remove(segment);
        }
    }

    private void process(Harpoon harpoon) {
        if (harpoon.getOwner() == null) {
            // A harpoon without an owner decays at 2500 per unit of time, two and a half times the
            // rate of a rope segment.
            harpoon.decreaseHp((long) (2.5e3f * timeStep));
        }
        processOverheat(harpoon, timeStep);
        // Death is checked after both damage sources for this step.
        if (harpoon.isDead()) {
            level.remove(harpoon);
            return;
        }

        handleExtension(harpoon);
    }

    private void handleExtension(Harpoon harpoon) {
        if (!harpoon.shouldExtend()) {
            return;
        }

        // The new segment spawns at the owner's position with three quarters of the harpoon's
        // velocity and the last segment's angle. It is joined to the last segment, and the joint
        // is recorded on the harpoon.
        if (harpoon.canExtend()) {
            RopeSegment last = harpoon.getLastRopeSegment();
            RopeSegment next = new RopeSegment();
            harpoon.addRope(next);
            level.add(SpawnInfo.builder(next)
                    .position(harpoon.getOwner().getPosition())
                    .velocity(velocity.set(harpoon.getLinearVelocity()).scl(0.75f))
                    .angleRad(last.getAngleRad())
                    .build());
            SegmentsDistanceJoint joint = new SegmentsDistanceJoint(last, next);
            level.add(new JointInfo(joint));
            harpoon.getJoints().add(joint);
        }

        else if (harpoon.getShipJoint() == null) {
            SegmentShipJoint shipJoint = new SegmentShipJoint(harpoon.getLastRopeSegment(), harpoon.getOwner());
            level.add(new JointInfo(shipJoint));
            harpoon.setShipJoint(shipJoint);
        }
    }

    private void processOverheat(OrbitObject object, float timeStep) {
        if (object.isOverheating()) {
            // Damage grows with heat above the overheat point. 300 degrees over gives scl 0.3 and
            // 150 damage per unit of time. The clamp caps it at 500 from 1000 degrees over.
            float scl = 1e-3f * (object.getTemperature() - object.getOverheatTemperature());
            scl = MathUtils.clamp(scl, 0, 1);
            float dmg = 500f * scl;
            // Random rounding keeps the expected damage equal to dmg * timeStep.
            object.decreaseHp((long) (dmg * timeStep + MathUtils.random()));
        }
    }

    @Subscribe
    public void onHarpoonHit(HarpoonHit hit) {
        // The joint is built on the next execute rather than in the event handler. Only the first
        // hit on a harpoon creates a joint.
        updates.add(() -> {
            Harpoon harpoon = hit.getHarpoon();
            if (harpoon.getHarpoonJoint() == null) {
                HarpoonJoint joint = new HarpoonJoint(harpoon, hit.getTarget(), hit.getPosition());
                level.add(new JointInfo(joint));
                harpoon.setHarpoonJoint(joint);
            }
        });
    }

    @Override
    public void dispose() {
        busService.unregister(this);
    }
}
