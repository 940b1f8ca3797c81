/*
 * Grows a procedural plant over time from one seeded random source. update advances the grow
 * progress of segments and leaves and ticks fruits. Every 5 seconds of accumulated time it calls
 * grow, which splits each fully grown tip into three children. On the first step grow also adds a
 * single root, and on each step it advances the growth phase. Leaves are placed at branch tips
 * while the tree is young, and fruit is added to some leaves once it is mature. Random values are
 * drawn in a fixed order, so the same seed and the same sequence of deltas give the same tree.
 */
package com.daltevex.frutiverse.solarsystem.object.tree;

import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.math.Vector2;
import com.daltevex.gamecore.world.object.GameObject;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import lombok.Getter;

@Getter
public class Tree extends GameObject {
    // Growth timing
    private static final float GROWTH_INTERVAL = 5f;
    private static final float SEGMENT_GROW_SPEED = 0.5f; // Complete in ~2 seconds
    /**
     * Leaves reach full size after 1.25 seconds of update time (1 / 0.8).
     */
    private static final float LEAF_GROW_SPEED = 0.8f;

    // Tree structure constants
    private static final float BRANCH_ANGLE = 25f;
    /**
     * Degrees added to and subtracted from a root tip's angle for its two side roots, where
     * branches use BRANCH_ANGLE.
     */
    private static final float ROOT_ANGLE = 30f;
    private static final float TRUNK_LENGTH = 1.5f;        // World units (game units)
    private static final float TRUNK_THICKNESS = 0.15f;    // World units
    /**
     * Each depth level multiplies length by this factor, so depth 3 gets 0.72^3, about 0.373 of
     * the base length.
     */
    private static final float LENGTH_DECAY = 0.72f;
    private static final float THICKNESS_DECAY = 0.7f;
    private static final float LEAF_SIZE = 0.4f;           // World units
    private static final float FRUIT_SIZE = 0.3f;          // World units
    /**
     * Base number of seconds a fruit spends in each state; each fruit gets 0.8 to 1.2 times this,
     * which is 6.4 to 9.6 seconds.
     */
    private static final float FRUIT_TRANSITION_TIME = 8f;

    // Max recursion depth
    private static final int MAX_BRANCH_DEPTH = 5;
    /**
     * Root tips at this depth are marked expanded but get no children.
     */
    private static final int MAX_ROOT_DEPTH = 3;
    /**
     * Segments finish in 2 seconds and steps come 5 seconds apart. With small deltas, each step
     * therefore expands every tip made by the step before. After four steps the trunk and branches
     * reach depth 4, and the root, added after the first step's expansion, reaches depth 3.
     */
    private static final int MAX_GROWTH_STEPS = 4; // After 4 growth steps, stop

    /**
     * Every segment ever created, in creation order. grow scans it for tips and addLeavesToTips
     * scans it for unexpanded branches.
     */
    private final List<TreeSegment> segments = new ArrayList<>();
    private final List<TreeLeaf> leaves = new ArrayList<>();
    private final List<TreeFruit> fruits = new ArrayList<>();

    /**
     * Origin for the first trunk and the root. Segment coordinates are computed once when a
     * segment is created, so moving this later does not move existing segments.
     */
    private final Vector2 position = new Vector2();

    private TreeGrowthPhase phase = TreeGrowthPhase.SEEDLING;
    private float growthTimer = 0;
    private float age = 0;

    private final long seed;
    /**
     * Counts every grow call, including calls past MAX_GROWTH_STEPS, so it keeps rising and still
     * drives the phase checks.
     */
    private int growthStep = 0;
    /**
     * All angle jitter, length jitter, leaf sizes and fruit choices draw from this one source, so
     * adding or reordering a draw changes every shape that comes after it.
     */
    private final Random rng;

    public Tree(long seed) {
        this.seed = seed;
        this.rng = new Random(seed);
        this.growthTimer = 0;
        this.age = 0;
        this.growthStep = 0;

        // Create initial trunk segment
        createInitialSegments();
    }

    /**
     * The depth-0 trunk points straight up, 90 degrees plus up to 5 degrees of jitter either way,
     * at full length scale.
     */
    private void createInitialSegments() {
        // Base trunk going up
        float angle = 90 + nextAngleVariation();
        segments.add(createSegment(TreeSegment.Type.TRUNK, 0, angle, position.x, position.y, 1.0f));
    }

    public void update(float delta) {
        age += delta;
        growthTimer += delta;

        // Grow segments toward their full size
        for (TreeSegment segment : segments) {
            if (segment.getGrowProgress() < 1.0f) {
                // Clamped at 1 so a large delta cannot overshoot; grow treats exactly 1 as fully
                // grown.
                segment.setGrowProgress(Math.min(1.0f, segment.getGrowProgress() + delta * SEGMENT_GROW_SPEED));
            }
        }

        // Grow leaves toward full size
        for (TreeLeaf leaf : leaves) {
            if (leaf.getGrowProgress() < 1.0f) {
                leaf.setGrowProgress(Math.min(1.0f, leaf.getGrowProgress() + delta * LEAF_GROW_SPEED));
            }
        }

        // Update fruit states
        for (TreeFruit fruit : fruits) {
            fruit.update(delta);
        }

        // Check for growth
        if (growthTimer >= GROWTH_INTERVAL) {
            // Subtracting keeps the remainder, so a timer of 5.3 leaves 0.3. At most one grow runs
            // per update, even when delta spans several intervals.
            growthTimer -= GROWTH_INTERVAL;
            grow();
        }
    }

    /**
     * After four steps no more segments are added, but the step count still rises and updatePhase
     * still runs, so leaves and fruit can still appear.
     */
    private void grow() {
        growthStep++;

        if (growthStep <= MAX_GROWTH_STEPS) {
            // Grow all tip segments that haven't been expanded yet
            List<TreeSegment> tips = new ArrayList<>();
            // Tips are collected first because expandTip appends to segments while this list is
            // being walked. A segment that is still growing waits for a later step.
            for (TreeSegment seg : segments) {
                if (!seg.isExpanded() && seg.getGrowProgress() >= 1.0f) {
                    tips.add(seg);
                }
            }

            for (TreeSegment tip : tips) {
                expandTip(tip);
            }
        }

        // Add the first root on the first growth step
        if (growthStep == 1) {
            // The root is added after the tip pass, so it is first expanded on step 2. It points
            // down, at -90 degrees plus jitter, with a 0.6 length scale.
            float angle = -90 + nextAngleVariation();
            segments.add(createSegment(TreeSegment.Type.ROOT, 0, angle, position.x, position.y, 0.6f));
        }

        updatePhase();
    }

    /**
     * Marks the tip expanded so it is never picked again. From its end point it adds one segment
     * that roughly continues its angle and two that turn by plus and minus the split angle, each
     * one depth deeper. Past the depth limit the tip is only marked and gets no children.
     */
    private void expandTip(TreeSegment tip) {
        tip.setExpanded(true);
        float endX = tip.getEnd().x;
        float endY = tip.getEnd().y;
        int newDepth = tip.getDepth() + 1;

        switch (tip.getType()) {
            case TRUNK:
                if (newDepth <= MAX_BRANCH_DEPTH) {
                    // Continue trunk
                    float angleVar = nextAngleVariation();
                    segments.add(createSegment(TreeSegment.Type.TRUNK, newDepth,
                        tip.getAngle() + angleVar, endX, endY, 1.0f));

                    // Add side branches
                    segments.add(createSegment(TreeSegment.Type.BRANCH, newDepth,
                        tip.getAngle() + BRANCH_ANGLE + nextAngleVariation(), endX, endY, 0.7f));
                    segments.add(createSegment(TreeSegment.Type.BRANCH, newDepth,
                        tip.getAngle() - BRANCH_ANGLE + nextAngleVariation(), endX, endY, 0.7f));
                }
                break;

            // Branches never turn back into trunk. Their continuation uses a 0.7 length scale and
            // their side branches 0.6.
            case BRANCH:
                if (newDepth <= MAX_BRANCH_DEPTH) {
                    // Continue branch
                    float angleVar = nextAngleVariation();
                    segments.add(createSegment(TreeSegment.Type.BRANCH, newDepth,
                        tip.getAngle() + angleVar, endX, endY, 0.7f));

                    // Shorter sub-branches
                    segments.add(createSegment(TreeSegment.Type.BRANCH, newDepth,
                        tip.getAngle() + BRANCH_ANGLE + nextAngleVariation(), endX, endY, 0.6f));
                    segments.add(createSegment(TreeSegment.Type.BRANCH, newDepth,
                        tip.getAngle() - BRANCH_ANGLE + nextAngleVariation(), endX, endY, 0.6f));
                }
                break;

            case ROOT:
                if (newDepth <= MAX_ROOT_DEPTH) {
                    // Continue root
                    float angleVar = nextAngleVariation();
                    segments.add(createSegment(TreeSegment.Type.ROOT, newDepth,
                        tip.getAngle() + angleVar, endX, endY, 0.6f));

                    // Root splits
                    segments.add(createSegment(TreeSegment.Type.ROOT, newDepth,
                        tip.getAngle() + ROOT_ANGLE + nextAngleVariation(), endX, endY, 0.5f));
                    segments.add(createSegment(TreeSegment.Type.ROOT, newDepth,
                        tip.getAngle() - ROOT_ANGLE + nextAngleVariation(), endX, endY, 0.5f));
                }
                break;
        }
    }

    /**
     * Length is TRUNK_LENGTH × lengthScale × LENGTH_DECAY^depth × a random 0.85 to 1.15. For
     * example, a depth-1 side branch at scale 0.7 is 1.5 × 0.7 × 0.72 = 0.756 before jitter.
     */
    private TreeSegment createSegment(TreeSegment.Type type, int depth, float angle, float startX, float startY,
                                      float lengthScale) {
        float len = TRUNK_LENGTH * lengthScale * (float) Math.pow(LENGTH_DECAY, depth) * nextLengthScale();
        // Thickness depends only on depth, so all segments at one depth share it; depth 2 gives
        // 0.15 × 0.49 = 0.0735, and a root at that depth gets 0.8 of that.
        float thick = TRUNK_THICKNESS * (float) Math.pow(THICKNESS_DECAY, depth);

        // Roots are thinner
        if (type == TreeSegment.Type.ROOT) {
            thick *= 0.8f;
        }

        // Angles are in degrees counterclockwise from +x. The end point uses the full length even
        // while the segment is drawn growing, so children attach at the final tip.
        float endX = startX + len * MathUtils.cosDeg(angle);
        float endY = startY + len * MathUtils.sinDeg(angle);

        TreeSegment seg = new TreeSegment(type, depth, angle, len, thick);
        seg.setPositions(startX, startY, endX, endY);
        return seg;
    }

    /**
     * Moves at most one phase per grow call: SAPLING after step 1, YOUNG with leaves after step 2,
     * more leaves on steps 3 and 4 with MATURE after step 4, then fruit and FRUITING on step 5.
     */
    private void updatePhase() {
        switch (phase) {
            case SEEDLING:
                if (growthStep >= 1) phase = TreeGrowthPhase.SAPLING;
                break;
            case SAPLING:
                if (growthStep >= 2) {
                    phase = TreeGrowthPhase.YOUNG;
                    addLeavesToTips();
                }
                break;
            case YOUNG:
                addLeavesToTips();
                if (growthStep >= 4) {
                    phase = TreeGrowthPhase.MATURE;
                }
                break;
            case MATURE:
                // Fruit is rolled only on this single call, when the phase is MATURE.
                addFruitsToLeaves();
                phase = TreeGrowthPhase.FRUITING;
                break;
            case FRUITING:
                // Stay in this phase
                break;
        }
    }

    /**
     * Adds a leaf at the end of each unexpanded branch, so trunk and root ends never get one. Any
     * end point within 0.01 on each axis of an existing leaf is skipped, so repeat calls only add
     * leaves for new tips. Leaves on branches that are later expanded remain in place.
     */
    private void addLeavesToTips() {
        for (TreeSegment seg : segments) {
            if (!seg.isExpanded() && seg.getType() == TreeSegment.Type.BRANCH) {
                // Check if already has leaf
                boolean hasLeaf = false;
                for (TreeLeaf leaf : leaves) {
                    if (leaf.getPosition().epsilonEquals(seg.getEnd(), 0.01f)) {
                        hasLeaf = true;
                        break;
                    }
                }
                if (!hasLeaf) {
                    // Between 0.7 and 1.3 times LEAF_SIZE, that is 0.28 to 0.52.
                    float leafSize = LEAF_SIZE * (0.7f + rng.nextFloat() * 0.6f);
                    leaves.add(new TreeLeaf(seg.getEnd().x, seg.getEnd().y, seg.getAngle(), leafSize));
                }
            }
        }
    }

    private void addFruitsToLeaves() {
        for (TreeLeaf leaf : leaves) {
            // Add fruit with some probability
            if (rng.nextFloat() < 0.3f) {
                float fruitSize = FRUIT_SIZE * (0.8f + rng.nextFloat() * 0.4f);
                float transitionTime = FRUIT_TRANSITION_TIME * (0.8f + rng.nextFloat() * 0.4f);
                fruits.add(new TreeFruit(leaf.getPosition().x, leaf.getPosition().y,
                    leaf.getAngle(), fruitSize, transitionTime));
            }
        }
    }

    private float nextAngleVariation() {
        // Uniform in [-5, 5) degrees.
        return (rng.nextFloat() - 0.5f) * 10f;
    }

    private float nextLengthScale() {
        // Uniform in [0.85, 1.15).
        return 0.85f + rng.nextFloat() * 0.3f;
    }
}
