/*
 * Keeps an ordered list of rope segments together with the ship that owns them, plus the rules for
 * growing and cutting the rope. Adding a segment also points that segment back at this rope. The
 * last segment is the one measured against the owner's position to decide whether the rope should
 * grow. Clearing the owner marks every current segment as detached from the previous owner.
 */
package com.daltevex.frutiverse.solarsystem.object.harpoon;

import com.badlogic.gdx.math.Vector2;
import com.daltevex.frutiverse.solarsystem.object.Ship;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Consumer;

import lombok.Getter;

public class Rope {

    public final static int MAX_SIZE = 25;

    /**
     * Scratch vectors reused by shouldExtend so it does not allocate on every call.
     */
    private final Vector2 posA = new Vector2();
    private final Vector2 posB = new Vector2();

    @Getter
    private final List<RopeSegment> segments = new ArrayList<>();

    @Getter
    private Ship owner;

    public void add(RopeSegment segment) {
        segments.add(segment);
        segment.setRope(this);
    }

    public RopeSegment getLastSegment() {
        // Throws IndexOutOfBoundsException when the rope is empty.
        return segments.get(segments.size() - 1);
    }

    public boolean canExtend() {
        // Uses <=, so a rope of exactly 25 segments still returns true and can grow to 26.
        return segments.size() <= MAX_SIZE;
    }

    public boolean shouldExtend() {
        if (owner == null) {
            return false;
        }

        RopeSegment rope = getLastSegment();

        posA.set(rope.getPosition());
        posB.set(getOwner().getPosition());

        float dst = posA.dst(posB);
        // The threshold is 0.1 * 1.1 = 0.11. A gap of 0.12 between the last segment and the ship
        // returns true.
        return dst > RopeSegment.RADIUS * 1.1f;
    }

    public int size() {
        return segments.size();
    }

    public boolean isEmpty() {
        return segments.isEmpty();
    }

    public RopeSegment get(int i) {
        return segments.get(i);
    }

    public void forEach(Consumer<RopeSegment> consumer) {
        segments.forEach(consumer);
    }

    /**
     * Segments after the given one move into the returned rope, and its add points them at it. The
     * given segment leaves this rope but keeps its own rope reference. For example, [a,b,c,d]
     * split at b leaves [a] here and returns [c,d]. This rope then loses its owner, and the
     * returned rope starts with none.
     */
    public Rope split(RopeSegment segment) {
        Rope split = new Rope();
        boolean add = false;

        for (RopeSegment seg : segments) {
            if (seg.equals(segment)) {
                add = true;
                continue;
            }
            if (add) split.add(seg);
        }

        segments.remove(segment);
        split.forEach(segments::remove);

        setOwner(null);

        return split;
    }

    public void setOwner(Ship owner) {
        if (owner == null) {
            // Runs before the field is overwritten so each segment records the ship being
            // released.
            segments.forEach(s -> s.setDetachedFrom(this.owner));

        }

        this.owner = owner;
    }

    /**
     * Returns null when the segment is the last one or is not in the list.
     */
    public RopeSegment getNextSegment(RopeSegment segment) {
        boolean found = false;

        for (RopeSegment seg : segments) {
            if (seg.equals(segment)) {
                found = true;
                continue;
            }
            if (found) return seg;
        }

        return null;
    }
}
