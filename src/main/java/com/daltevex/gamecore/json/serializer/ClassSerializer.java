/*
 * Reads a class reference from a JSON string holding its fully qualified name.
 */
package com.daltevex.gamecore.json.serializer;

import com.badlogic.gdx.utils.Json;
import com.badlogic.gdx.utils.JsonValue;
import lombok.SneakyThrows;

public class ClassSerializer implements Json.Serializer<Class> {

    @Override
    public void write(Json json, Class object, Class knownType) {
        //not implemented
    }

    @SneakyThrows
    @Override
    public Class read(Json json, JsonValue jsonData, Class type) {
        // An unknown name raises ClassNotFoundException, which @SneakyThrows lets through
        // unchecked and unwrapped.
        return Class.forName(jsonData.asString());
    }
}
