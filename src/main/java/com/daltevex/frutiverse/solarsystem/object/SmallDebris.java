/*
 * SmallDebris is a small dynamic orbiting body with one polygon fixture built from the vertices it
 * is given. Its drag, areas, maximum radius and bounding box are fixed values that do not depend
 * on its shape. The static getConvexHull helper turns an arbitrary point set into hull vertices.
 */
package com.daltevex.frutiverse.solarsystem.object;

import com.badlogic.gdx.math.ConvexHull;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.physics.box2d.BodyDef;
import com.badlogic.gdx.physics.box2d.FixtureDef;
import com.badlogic.gdx.physics.box2d.PolygonShape;
import com.badlogic.gdx.utils.FloatArray;
import com.daltevex.frutiverse.solarsystem.physic.TargetObject;
import com.daltevex.frutiverse.solarsystem.physic.orbit.OrbitObject;
import com.daltevex.gamecore.utils.math.BoundingBox;

import lombok.Getter;

public class SmallDebris extends OrbitObject implements TargetObject {
    /**
     * Applied as the Box2D fixture density, so the body's mass scales with the polygon's area.
     */
    private final float density = 12;
    @Getter
    private final Vector2[] vertices;

    public SmallDebris(Vector2[] vertices) {
        super();
        this.vertices = vertices;
    }

    @Override
    protected void initDefinition() {
        getBodyDef().type = BodyDef.BodyType.DynamicBody;
        PolygonShape shape = new PolygonShape();
        // PolygonShape expects a convex outline within Box2D's vertex limit; the original array is
        // kept for getVertices.
        shape.set(vertices);
        FixtureDef fixtureDef = new FixtureDef();
        fixtureDef.shape = shape;
        fixtureDef.density = density;
        fixtureDef.restitution = 0.2f;
        // Collision filter uses category bits 4 and mask bits 21.
        fixtureDef.filter.categoryBits = 4;
        fixtureDef.filter.maskBits = 21;
        addFixtureDef(fixtureDef);
    }

    @Override
    public BoundingBox getWorldBoundingBox() {
        // A fixed 2 by 2 box around the position, matching the maximum radius of 1 whatever the
        // actual vertices are.
        return new BoundingBox(getPosition(), getAngleRad(), -1f, -1f, 1f, 1f);
    }

    @Override
    public float getDragCoef() {
        return 0.6f;
    }

    @Override
    public float getReferenceArea() {
        return 0.1f;
    }

    @Override
    public float getArea() {
        return 0.1f;
    }

    @Override
    public float getMaxRadius() {
        return 1;
    }

    public static Vector2[] getConvexHull(Vector2[] input) {
        FloatArray in = new FloatArray(input.length * 2);
        for (Vector2 v : input) {
            in.add(v.x, v.y);
        }
        // Passing false tells ConvexHull the input is unsorted, so it sorts the points itself.
        FloatArray out = new ConvexHull().computePolygon(in, false);
        // The output holds x, y pairs, so 8 floats become 4 vertices.
        Vector2[] vertices = new Vector2[out.size / 2];
        for (int i = 0; i < vertices.length; i++) {
            vertices[i] = new Vector2(out.get(2 * i), out.get(2 * i + 1));
        }
        return vertices;
    }
}
