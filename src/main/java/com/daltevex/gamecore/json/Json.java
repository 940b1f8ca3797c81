/*
 * Wraps libGDX's Json with the game's own readers and writers registered up front. Every instance
 * of this class can turn JSON into object locations, object definition data, vectors, Box2D
 * shapes, class references and colours.
 */
package com.daltevex.gamecore.json;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.physics.box2d.Shape;
import com.badlogic.gdx.utils.JsonWriter;
import com.daltevex.gamecore.json.serializer.ClassSerializer;
import com.daltevex.gamecore.json.serializer.ColorSerializer;
import com.daltevex.gamecore.json.serializer.GameObjectDefinitionDataSerializer;
import com.daltevex.gamecore.json.serializer.ObjectLocationSerializer;
import com.daltevex.gamecore.json.serializer.ShapeSerializer;
import com.daltevex.gamecore.json.serializer.Vector2Serializer;
import com.daltevex.gamecore.world.object.GameObjectDefinition;
import com.daltevex.gamecore.world.object.ObjectLocation;

public class Json extends com.badlogic.gdx.utils.Json {

    public Json() {
        // The javascript output type lets the writer leave names unquoted where they are plain
        // identifiers.
        super(JsonWriter.OutputType.javascript);

        // libGDX looks serializers up by exact class, so a field declared as a subtype such as
        // CircleShape does not use the Shape entry.
        setSerializer(ObjectLocation.class, new ObjectLocationSerializer());
        setSerializer(GameObjectDefinition.Data.class, new GameObjectDefinitionDataSerializer());
        setSerializer(Vector2.class, new Vector2Serializer());
        setSerializer(Shape.class, new ShapeSerializer());
        setSerializer(Class.class, new ClassSerializer());
        setSerializer(Color.class, new ColorSerializer());
    }
}
