/*
 * Reads objects.list, where each line names an internal JSON file describing one game object. Each
 * parsed definition is indexed twice: by that path and by the object class the definition names.
 * Objects are created by reflection, through the class's public constructor that takes a
 * GameObjectDefinition. Before init runs, both indexes are empty, so lookups return null and
 * createObject throws.
 */
package com.daltevex.gamecore.service.defaultimpl;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.utils.Logger;
import com.daltevex.gamecore.json.Json;
import com.daltevex.gamecore.service.GameObjectLoader;
import com.daltevex.gamecore.utils.LoggerUtil;
import com.daltevex.gamecore.world.object.GameObject;
import com.daltevex.gamecore.world.object.GameObjectDefinition;

import java.lang.reflect.InvocationTargetException;
import java.util.HashMap;
import java.util.Map;

public class DefaultGameObjectLoader implements GameObjectLoader {

    private final Logger log;
    /**
     * Keyed by the exact line text from objects.list.
     */
    private final Map<String, GameObjectDefinition> paths = new HashMap<>();
    /**
     * Holds one definition per class. A later file naming the same class replaces the earlier one
     * here, while both stay reachable by their paths.
     */
    private final Map<Class<? extends GameObject>, GameObjectDefinition> definitions = new HashMap<>();

    public DefaultGameObjectLoader() {
        log = LoggerUtil.getDefaultLogger();
    }

    @Override
    public void init() {
        log.info("Load Objects");

        String filePath = "objects.list";
        FileHandle file = Gdx.files.internal(filePath);

        if (!file.exists()) {
            log.info(" Objects file " + filePath + " does not exist");
            return;
        }

        loadDefinitions(file, new Json());
    }

    private void loadDefinitions(FileHandle file, Json json) {
        // Each line is used as an internal path without trimming.
        String[] lines = file.readString().split("\r?\n");

        for (String path : lines) {
            log.debug(" " + path);
            GameObjectDefinition definition = json.fromJson(GameObjectDefinition.class, Gdx.files.internal(path));
            paths.put(path, definition);
            definitions.put(definition.getType(), definition);
        }
    }

    @Override
    public GameObjectDefinition getDefinition(String path) {
        return paths.get(path);
    }

    @Override
    public GameObjectDefinition getDefinition(Class<? extends GameObject> type) {
        return definitions.get(type);
    }

    @Override
    public <T extends GameObject> T createObject(String path) {
        return createObject(paths.get(path));
    }

    @Override
    public <T extends GameObject> T createObject(Class<T> type) {
        return createObject(definitions.get(type));
    }

    /**
     * Both public createObject methods funnel into this one; a path or class that was never loaded
     * arrives as null and throws here.
     */
    private <T extends GameObject> T createObject(GameObjectDefinition definition) {
        if (definition == null)
            throw new RuntimeException("No definition found.");
        // Unchecked cast: T is whatever the caller infers, so a type mismatch surfaces as a
        // ClassCastException at the caller's assignment, not here.
        Class<T> type = (Class<T>) definition.getType();
        try {
            // getConstructor finds only public constructors, so a non-public constructor ends in
            // the NoSuchMethodException branch below.
            return type.getConstructor(GameObjectDefinition.class).newInstance(definition);
        } catch (InstantiationException | IllegalAccessException | InvocationTargetException | NoSuchMethodException e) {
            throw new RuntimeException("Object " + type.getSimpleName() + " does not have required constructor.", e);
        }
    }
}
