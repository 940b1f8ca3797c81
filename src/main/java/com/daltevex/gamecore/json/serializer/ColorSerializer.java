package com.daltevex.gamecore.json.serializer;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.utils.Json;
import com.badlogic.gdx.utils.JsonValue;

/**
 * Colors are written and read as a hex string, "RRGGBB" or "RRGGBBAA".
 */
public class ColorSerializer implements Json.Serializer<Color> {

    @Override
    public void write(Json json, Color object, Class knownType) {
        // libGDX writes eight lowercase hex digits, so alpha is always stored.
        json.writeValue(object.toString());
    }

    @Override
    public Color read(Json json, JsonValue jsonData, Class type) {
        // A six-digit string reads back with an alpha of 1.
        return Color.valueOf(jsonData.asString());
    }
}
