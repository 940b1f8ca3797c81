/*
 * Makes each star's vertex bodies wobble around its centre. On every step, each vertex is pulled
 * by a spring force toward a point on a circle of the star's radius. That radius is shifted by two
 * time-driven sine waves whose phase depends on the vertex id, so neighbouring vertices move out
 * of step and the outline ripples.
 */
package com.daltevex.frutiverse.solarsystem.processor;

import com.badlogic.gdx.ai.GdxAI;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.math.Vector2;
import com.daltevex.frutiverse.solarsystem.object.star.Star;
import com.daltevex.gamecore.world.DefaultLevel;
import com.daltevex.gamecore.world.processor.LevelProcessor;

public class StarProcessor implements LevelProcessor {
    private final DefaultLevel level;

    private final Vector2 force = new Vector2();
    private final Vector2 targetPos = new Vector2();
    private final Vector2 vel = new Vector2();
    private final Vector2 targetVel = new Vector2();

    public StarProcessor(DefaultLevel level) {
        this.level = level;
    }

    @Override
    public void execute(float timeStep) {
        level.forEachType(Star.class, start -> process(start, timeStep));
    }

    private void process2(Star star, float timeStep) {
        int verticesCount = star.getVertices().size();
        star.getJoints().forEach(joint -> {

        });
    }

    private void process(Star star, float timeStep) {
        float rotationVel = 1f;

        int verticesCount = star.getVertices().size();
        star.getVertices().forEach(vertex -> {
            targetPos.set(vertex.getPosition()).sub(star.getPosition());
            // Vertex ids are reduced modulo the vertex count to give each vertex a distinct phase
            // offset.
            float id = vertex.getId() % verticesCount;

            // The offset stays within ±0.7 (0.5 + 0.2), so the target radius lies between radius −
            // 0.7 and radius + 0.7.
            float offScl = 0.5f * MathUtils.sin(0.1f * GdxAI.getTimepiece().getTime() + 0.713f * id + 0.01f * star.getAngleRad())
                    + 0.2f * MathUtils.sin(0.3f * GdxAI.getTimepiece().getTime() + 0.513f * id);
            // targetPos keeps the vertex's direction from the centre; only its distance is
            // replaced.
            targetPos.setLength(star.getRadius() + offScl).add(star.getPosition());

            // The force is 20 times the gap, so a vertex 0.1 off target is pushed with a force of
            // 2.
            force.set(targetPos).sub(vertex.getPosition()).scl(20.0f);
            vertex.applyForceToCenter(force);
        });
    }

    @Override
    public void dispose() {

    }
}
