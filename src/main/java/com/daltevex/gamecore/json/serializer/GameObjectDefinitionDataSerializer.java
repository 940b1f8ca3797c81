/*
 * Turns a JSON node into GameObjectDefinition.Data by handing it to that type's own constructor.
 */
package com.daltevex.gamecore.json.serializer;

import com.badlogic.gdx.utils.Json;
import com.badlogic.gdx.utils.JsonValue;
import com.daltevex.gamecore.world.object.GameObjectDefinition;

public class GameObjectDefinitionDataSerializer implements Json.Serializer<GameObjectDefinition.Data> {

    @Override
    public void write(Json json, GameObjectDefinition.Data object, Class knownType) {
        throw new UnsupportedOperationException("Not implemented yet!");
    }

    @Override
    public GameObjectDefinition.Data read(Json json, JsonValue jsonData, Class type) {
        // Passes the Json doing the read along, so the constructor can read nested values with the
        // same registered serializers.
        return new GameObjectDefinition.Data(json, jsonData);
    }
}
