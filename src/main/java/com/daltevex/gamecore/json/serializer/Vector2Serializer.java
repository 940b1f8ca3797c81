/*
 * Maps a Vector2 to and from a two-element JSON array [x, y].
 */
package com.daltevex.gamecore.json.serializer;

import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.utils.Json;
import com.badlogic.gdx.utils.JsonValue;

public class Vector2Serializer implements Json.Serializer<Vector2> {

    @Override
    public void write(Json json, Vector2 object, Class knownType) {
        json.writeArrayStart();
        json.writeValue(object.x);
        json.writeValue(object.y);
        json.writeArrayEnd();
    }

    @Override
    public Vector2 read(Json json, JsonValue jsonData, Class type) {
        Vector2 vec = new Vector2();
        float[] values = jsonData.asFloatArray();
        // Only exactly two numbers are accepted. [1] or [1, 2, 3] throws IllegalArgumentException
        // quoting the JSON, so a malformed position fails at load time instead of giving a partial
        // vector.
        if (values.length == 2) {
            vec.set(values[0], values[1]);
        } else {
            throw new IllegalArgumentException("\"" + jsonData + "\" not a valid Vector2.");
        }
        return vec;
    }
}
