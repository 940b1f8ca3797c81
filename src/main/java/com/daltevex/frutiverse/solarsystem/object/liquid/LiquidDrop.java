/*
 * Forms the centre body of a soft liquid drop: a dynamic circle that collides with nothing and
 * holds the ring of LiquidDropVertex segments around it. The nested Vertices class adapts that
 * list to VerticesProvider by reading each segment's position. getVerticesCenter uses it to take
 * the bounding-box centre of the ring as it currently stands. Drag, reference area and area are
 * fixed values, while getMaxRadius grows with the drop radius.
 */
package com.daltevex.frutiverse.solarsystem.object.liquid;

import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.physics.box2d.BodyDef;
import com.badlogic.gdx.physics.box2d.CircleShape;
import com.badlogic.gdx.physics.box2d.FixtureDef;
import com.daltevex.frutiverse.solarsystem.physic.orbit.OrbitObject;
import com.daltevex.gamecore.utils.VerticesProvider;
import com.daltevex.gamecore.utils.math.BoundingBox;

import java.util.List;
import java.util.function.Consumer;

import lombok.Getter;

public class LiquidDrop extends OrbitObject {
    @Getter
    private float radius;

    /**
     * The list is stored as given, so it is the same list the creator filled and joined.
     */
    private Vertices vertices;

    public LiquidDrop(List<LiquidDropVertex> vertices, float radius) {
        this.radius = radius;
        this.vertices = new Vertices(vertices);
    }

    @Override
    protected void initDefinition() {
        getBodyDef().type = BodyDef.BodyType.DynamicBody;

        CircleShape shape = new CircleShape();
        // The fixture radius is half the drop radius, for example 1 for a drop of radius 2.
        shape.setRadius(0.5f * radius);

        final FixtureDef fixtureDef = new FixtureDef();
        fixtureDef.shape = shape;
        fixtureDef.isSensor = false;
        fixtureDef.density = 1;
        fixtureDef.filter.categoryBits = 1;
        // With maskBits 0, Box2D filtering rejects every contact, so this body moves only through
        // joints and applied forces.
        fixtureDef.filter.maskBits = 0;

        addFixtureDef(fixtureDef);
    }

    public List<LiquidDropVertex> getVertices() {
        return vertices.vertices;
    }

    public Vector2 getVerticesCenter() {
        // Recomputed on each call from the segments' current positions, not from the centre body's
        // position.
        return new BoundingBox(vertices).getCenter();
    }

    @Override
    public float getDragCoef() {
        return 0.8f;
    }

    @Override
    public float getReferenceArea() {
        return 0.1f;
    }

    @Override
    public float getArea() {
        return 0.2f;
    }

    @Override
    public float getMaxRadius() {
        // Slightly larger than the drop radius, for example 2.4 for a radius of 2.
        return radius * 1.2f;
    }

    private static class Vertices implements VerticesProvider {
        private final List<LiquidDropVertex> vertices;

        public Vertices(List<LiquidDropVertex> vertices) {
            this.vertices = vertices;
        }

        @Override
        public void forEach(Consumer<Vector2> consumer) {
            vertices.forEach(v -> consumer.accept(v.getPosition()));
        }

        @Override
        public Vector2 getVertex(int i, Vector2 vertex) {
            // Copies into the caller's vector and returns it, so reading a vertex allocates
            // nothing.
            return vertex.set(vertices.get(i).getPosition());
        }

        @Override
        public int getVertexCount() {
            return vertices.size();
        }
    }
}
