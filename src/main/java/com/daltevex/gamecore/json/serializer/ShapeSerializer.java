/*
 * Builds Box2D shapes from JSON objects whose "type" field names a Shape.Type constant, then reads
 * the remaining fields for that type. Nested positions are read through the Json instance, and so
 * through the registered Vector2 reader. The returned shapes are native Box2D objects that the
 * caller must dispose.
 */
package com.daltevex.gamecore.json.serializer;

import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.physics.box2d.ChainShape;
import com.badlogic.gdx.physics.box2d.CircleShape;
import com.badlogic.gdx.physics.box2d.PolygonShape;
import com.badlogic.gdx.physics.box2d.Shape;
import com.badlogic.gdx.utils.Json;
import com.badlogic.gdx.utils.JsonValue;

public class ShapeSerializer implements Json.Serializer<Shape> {

    @Override
    public void write(Json json, Shape object, Class knownType) {
        //not implemented
    }

    @Override
    public Shape read(Json json, JsonValue jsonData, Class type) {
        // valueOf is case sensitive and throws IllegalArgumentException for any unknown name, such
        // as "circle" instead of "Circle". A missing type field also fails here.
        Shape.Type shapeType = Shape.Type.valueOf(jsonData.get("type").asString());

        switch (shapeType) {
            case Circle:
                return getCircleShape(json, jsonData);
            case Edge:
                throw new IllegalArgumentException("Unsupported Shape type");
            case Polygon:
                return getPolygonShape(json, jsonData);
            case Chain:
                return getChainShape(json, jsonData);
        }
        return null;
    }

    private Shape getPolygonShape(Json json, JsonValue data) {
        PolygonShape shape = new PolygonShape();
        // The box form is used when both width and height are present. Otherwise flat vertices are
        // used, and with neither the shape is returned with no vertices set.
        if (data.has("width") && data.has("height")) {
            float width = data.getFloat("width");
            float height = data.getFloat("height");
            Vector2 position = Vector2.Zero;
            float angle = 0;
            if (data.has("position")) {
                position = json.readValue(Vector2.class, data.get("position"));
            }

            if (data.has("angle")) {
                angle = data.getFloat("angle") * MathUtils.degreesToRadians;
            }

            // setAsBox takes half extents, so width 1 and height 0.5 give a 2 by 1 box. The box is
            // centred at position and rotated by the angle converted from degrees.
            shape.setAsBox(width, height, position, angle);
        } else if (data.has("vertices")) {
            // Vertices are a flat list of x, y pairs, for example [0,0, 1,0, 0,1] for a triangle.
            shape.set(data.get("vertices").asFloatArray());
        }
        return shape;
    }

    private Shape getChainShape(Json json, JsonValue data) {
        ChainShape shape = new ChainShape();
        // The vertices field is required here, as the same flat list of x, y pairs.
        shape.createChain(data.get("vertices").asFloatArray());
        return shape;
    }

    private Shape getCircleShape(Json json, JsonValue data) {
        CircleShape shape = new CircleShape();
        // radius is required. The centre stays at the shape's origin unless a two-number position
        // is given.
        shape.setRadius(data.getFloat("radius"));
        if (data.has("position")) {
            shape.setPosition(json.readValue(Vector2.class, data.get("position")));
        }
        return shape;
    }
}
