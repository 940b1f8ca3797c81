/*
 * Animates one rectangular puff of a cloud. Each update follows the cloud's position plus a fixed
 * offset, advances the GROW, ALIVE, SHRINK, DEAD state machine, wobbles the size slightly while
 * alive, recomputes the anchor offset from the direction and rebuilds four corners rotated by the
 * cloud's angle. Target size, growth speed, offset and phase are drawn once from the random
 * generator in the constructor, so lumps of one cloud differ. shrink starts the removal and isDead
 * reports when the lump has fully collapsed.
 */
package com.daltevex.frutiverse.solarsystem.object.cloud;

import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.math.Vector2;
import com.daltevex.frutiverse.solarsystem.object.Cloud;
import com.daltevex.gamecore.utils.RandomGenerator;
import com.daltevex.gamecore.utils.VerticesUtil;

import lombok.Getter;

/**
 * Represent a cloud lump.
 */
public class Lump {

    /**
     * Reused every update and returned as-is by getVertices, so callers see the corners change in
     * place.
     */
    private final Vector2[] vertices = {new Vector2(), new Vector2(), new Vector2(), new Vector2()};

    /**
     * Cloud position plus posOff, recomputed each update; also the pivot of the rotation.
     */
    private final Vector2 position = new Vector2();

    private final Vector2 direction = new Vector2();
    /**
     * Anchor offset from setDirectionOffset, subtracted from position to get the lower-left
     * corner, so the lump extends away from the anchor according to dir.
     */
    private final Vector2 directionOff = new Vector2();
    private final Vector2 posOff;
    private final Direction dir;

    private final float targetWidth;
    private final float targetHeight;
    /**
     * Fraction of the target size gained or lost per unit of time step while growing or shrinking.
     */
    private final float growCoef;
    /**
     * Random phase in [-π, π] fed into the oscillation sines so lumps do not pulse in step.
     */
    private final float timeOff;
    private State state = State.GROW;
    /**
     * Plus one while growing and minus one after shrink; sets the sign of each growth step.
     */
    private int growDir = 1;

    private float width;
    private float height;
    private float time;

    /**
     * Running sum of growth steps: passing 1 ends GROW, it falls while shrinking, and it is reset
     * to 0 on death.
     */
    @Getter
    private float growProgress;

    /**
     * @param dir {@link Direction} of a lump.
     * @param rng {@link RandomGenerator}
     */
    public Lump(Direction dir, RandomGenerator rng) {
        this(dir, 1, rng);
    }

    /**
     * @param dir {@link Direction} of a lump.
     * @param scale scale lump size.
     * @param rng {@link RandomGenerator}
     */
    public Lump(Direction dir, float scale, RandomGenerator rng) {
        this.dir = dir;

        timeOff = rng.random(-MathUtils.PI, MathUtils.PI);

        float targetWidth, targetHeight;
        // Side lumps are wide and shifted sideways by 0.3, top and bottom lumps are shifted
        // vertically by 0.5 with 1 added to their height, and NONE gives a smaller centred lump
        // with a faster growth rate.
        switch (dir) {
            case LEFT:
                targetWidth = rng.random(2.5f, 4.5f);
                targetHeight = rng.random(1.1f, 2.5f);
                growCoef = rng.random(.02f, .1f);
                posOff = new Vector2(-.3f, rng.random(-.2f, .2f));
                break;
            case RIGHT:
                targetWidth = rng.random(2.5f, 4.5f);
                targetHeight = rng.random(1.1f, 2.5f);
                growCoef = rng.random(.02f, .1f);
                posOff = new Vector2(.3f, rng.random(-.2f, .2f));
                break;
            case UP:
                targetWidth = rng.random(1.9f, 2.5f);
                targetHeight = rng.random(.7f, 1.7f) + 1f;
                growCoef = rng.random(.02f, .1f);
                posOff = new Vector2(rng.random(-.4f, .4f), -.5f);
                break;
            case DOWN:
                targetWidth = rng.random(2.7f, 4.9f);
                targetHeight = rng.random(.8f, 1.3f) + 1f;
                growCoef = rng.random(.02f, .1f);
                posOff = new Vector2(rng.random(-.4f, .4f), .5f);
                break;
            default:
                targetWidth = rng.random(.8f, 2.1f);
                targetHeight = rng.random(.8f, 2.1f);
                growCoef = rng.random(.05f, .15f);
                posOff = new Vector2();
        }

        // Scale multiplies target size and offset but not growCoef, so a scaled lump takes as long
        // to grow; for example scale 2 turns the LEFT width range 2.5 to 4.5 into 5 to 9.
        this.targetWidth = targetWidth * scale;
        this.targetHeight = targetHeight * scale;
        posOff.scl(scale);
    }

    /**
     * Update lump state.
     *
     * @param cloud {@link Cloud} as a cloud source.
     * @param timeStep time.
     */
    public void update(Cloud cloud, float timeStep) {
        // Order matters: growth and oscillation change width and height, the anchor offset is
        // derived from them, and the corners use both, so the corners reflect this step's size.
        time += timeStep;

        position.set(cloud.getPosition()).add(posOff);

        handleGrow(timeStep);
        handleOscillation();

        setDirectionOffset();

        updateVertices(cloud);
    }

    /**
     * Shrink lump.
     */
    public void shrink() {
        // Only GROW or ALIVE move to SHRINK, so repeated calls or a call on a dead lump do
        // nothing; shrinking during growth reverses from the current size.
        if (state == State.GROW || state == State.ALIVE) {
            growDir = -1;
            state = State.SHRINK;
        }
    }

    public boolean isDead() {
        return state == State.DEAD;
    }

    public boolean shouldAddToBorder() {
        // Leaves out dead lumps and lumps not yet grown past 0.001 in both width and height.
        return !isDead() && width > 1e-3 && height > 1e-3;
    }

    /**
     * Relative to the cloud position and before rotation, since it uses posOff rather than
     * position.
     */
    public float getMinX() {
        return posOff.x - directionOff.x;
    }

    public float getMaxX() {
        return posOff.x - directionOff.x + width;
    }

    private void updateVertices(Cloud cloud) {
        float x = position.x - directionOff.x;
        float y = position.y - directionOff.y;

        vertices[0].set(x, y);
        vertices[1].set(x + width, y);
        vertices[2].set(x + width, y + height);
        vertices[3].set(x, y + height);

        // Shift by minus position, rotate by the cloud angle, shift back, so the rotation pivots
        // on the lump's own position; the second scl(-1) flips the same scratch vector back to
        // plus position.
        direction.set(position).scl(-1f);
        VerticesUtil.move(vertices, direction);
        VerticesUtil.rotateRad(vertices, cloud.getAngleRad());
        VerticesUtil.move(vertices, direction.scl(-1f));
    }

    private void handleOscillation() {
        // Wobble runs only while ALIVE, so it never interferes with growing or shrinking.
        if (state != State.ALIVE) {
            return;
        }

        // Each sine term adds at most about 0.0017 per call, so the size drifts slowly; the clamps
        // keep it within 80 to 125 percent of the target, e.g. 3.2 to 5 for a target width of 4.
        float offW = 1.718e-3f * MathUtils.sin(14.1e-3f * (time + directionOff.y + timeOff) + 5.124f + targetWidth)
                + 0.718e-3f
                * MathUtils.sin(6.21e-3f * (time + directionOff.x + timeOff) + 3.124f + targetHeight);
        float offH = 1.719e-3f * MathUtils.sin(13.1e-3f * (time + directionOff.x + timeOff) + 4.135f + targetHeight)
                + 0.618e-3f
                * MathUtils.sin(5.71e-3f * (time + directionOff.y + timeOff) + 4.154f + targetWidth);

        width += offW;
        height += offH;
        width = MathUtils.clamp(width, .8f * targetWidth, 1.25f * targetWidth);
        height = MathUtils.clamp(height, .8f * targetHeight, 1.25f * targetHeight);
    }

    private void handleGrow(float timeStep) {
        if (state != State.GROW && state != State.SHRINK) {
            return;
        }

        // Example: growCoef 0.05 and a step of 1 add 0.05 per update, so growProgress passes 1 on
        // the 21st update and the lump turns ALIVE at about its target size.
        float change = growDir * growCoef * timeStep;
        growProgress += change;

        // Checked before the step is applied and skipped in GROW, so a new lump that starts at
        // size zero is not declared dead.
        if (width < 1e-3f && height < 1e-3f && state != State.GROW) {
            growProgress = 0;
            width = 0;
            height = 0;
            state = State.DEAD;
            return;
        }
        // The step that carries growProgress past 1 is not added to the size.
        if (growProgress > 1) {
            state = State.ALIVE;
            return;
        }
        width += change * targetWidth;
        height += change * targetHeight;

        // Clamped because a shrink step can overshoot below zero.
        width = Math.max(width, 0);
        height = Math.max(height, 0);
    }

    private void setDirectionOffset() {
        // LEFT anchors the right edge so the lump extends left of position, RIGHT anchors the left
        // edge, UP anchors the bottom so it extends upward, DOWN anchors the top, and NONE centres
        // it; the side cases centre the other axis.
        switch (dir) {
            case LEFT:
                directionOff.set(width, height / 2f);
                break;
            case RIGHT:
                directionOff.set(0, height / 2f);
                break;
            case UP:
                directionOff.set(width / 2f, 0);
                break;
            case DOWN:
                directionOff.set(width / 2f, height);
                break;
            case NONE:
                directionOff.set(width / 2f, height / 2f);
        }
    }

    public Vector2[] getVertices() {
        return vertices;
    }

    public enum Direction {
        LEFT, RIGHT, UP, DOWN, NONE
    }

    public enum State {
        GROW, ALIVE, SHRINK, DEAD
    }
}
