/*
 * Describes a game object to build: its type, an optional requested id, a Box2D body definition,
 * fixture definitions, extra data and renderer data. Data wraps a libGDX Json reader with a
 * JsonValue, so typed fields can be read by key.
 */
package com.daltevex.gamecore.world.object;

import com.badlogic.gdx.physics.box2d.BodyDef;
import com.badlogic.gdx.utils.Disposable;
import com.badlogic.gdx.utils.Json;
import com.badlogic.gdx.utils.JsonValue;

import java.util.Collections;
import java.util.List;

import lombok.AllArgsConstructor;
import lombok.Getter;
import lombok.NoArgsConstructor;
import lombok.ToString;

@NoArgsConstructor
@AllArgsConstructor
@ToString
@Getter
public class GameObjectDefinition implements Disposable {
    protected Class<? extends GameObject> type = GameObject.class;
    protected Long id;
    protected BodyDef bodyDef;
    protected List<FixtureDefinition> fixtureDefs = Collections.emptyList();
    protected Data data;
    protected RendererData rendererData;
    protected boolean dispose;

    /**
     * Disposes each fixture definition first and then clears the list, so no disposed definitions
     * remain in it.
     */
    @Override
    public void dispose() {
        fixtureDefs.forEach(FixtureDefinition::dispose);
        fixtureDefs.clear();
    }

    @AllArgsConstructor
    @ToString
    public static class Data {
        private final Json json;
        private final JsonValue values;

        public <T> T get(String key, Class<T> type) {
            return json.readValue(key, type, values);
        }
    }
}
