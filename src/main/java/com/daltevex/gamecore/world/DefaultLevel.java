/*
 * Base level that owns a physics world container and a map of live game objects. Its add, remove
 * and update methods only queue work on the world. The inner PhysicWorldChange is handed to the
 * world when it is built, and its added and removed methods keep the object map, the per-type
 * callbacks and the renderer in step. Stepping and rendering both honour the paused flag.
 * Subclasses supply the contact listener and may override how the world is created.
 */
package com.daltevex.gamecore.world;

import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.math.Matrix4;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.physics.box2d.ContactListener;
import com.badlogic.gdx.physics.box2d.Fixture;
import com.badlogic.gdx.physics.box2d.QueryCallback;
import com.badlogic.gdx.physics.box2d.RayCastCallback;
import com.badlogic.gdx.utils.Disposable;
import com.daltevex.gamecore.graphics.EmptyLevelRenderer;
import com.daltevex.gamecore.graphics.LevelRenderer;
import com.daltevex.gamecore.graphics.renderer.RayCastRenderer;
import com.daltevex.gamecore.screen.BoxDebugRenderer;
import com.daltevex.gamecore.utils.collection.GameObjectsMap;
import com.daltevex.gamecore.world.object.GameObject;
import com.daltevex.gamecore.world.object.JointInfo;
import com.daltevex.gamecore.world.object.JointObject;
import com.daltevex.gamecore.world.object.ObjectCreator;
import com.daltevex.gamecore.world.object.SpawnInfo;
import com.daltevex.gamecore.world.physic.FixturesQuery;
import com.daltevex.gamecore.world.physic.PhysicWorld;
import com.daltevex.gamecore.world.physic.PhysicWorldContainer;
import com.daltevex.gamecore.world.physic.RayCaster;
import com.daltevex.gamecore.world.processor.LevelProcessor;

import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.function.Consumer;

import lombok.Getter;
import lombok.Setter;

public abstract class DefaultLevel implements Level, Disposable, RayCaster, FixturesQuery {

    /**
     * PhysicWorldChange notifies whichever renderer this field holds at that moment, so objects
     * added before it is replaced are never passed to the new renderer.
     */
    protected LevelRenderer renderer = EmptyLevelRenderer.getInstance();

    protected final GameObjectsMap objects = new GameObjectsMap();

    protected final PhysicWorldChange change = new PhysicWorldChange();

    /**
     * Field initializers run in declaration order, so change must stay above this line or the
     * world would receive null. createPhysicWorld also runs before any subclass fields are set, so
     * an override cannot rely on them.
     */
    @SuppressWarnings("unchecked")
    protected final PhysicWorldContainer world = createPhysicWorld();

    @Setter
    @Getter
    protected boolean paused;

    protected DefaultLevel() {
        // getContactListener is called from the base constructor, before the subclass's own fields
        // are initialized.
        world.setContactListener(getContactListener());
    }

    protected PhysicWorldContainer createPhysicWorld() {
        return new PhysicWorld(new Vector2(), change);
    }

    protected abstract ContactListener getContactListener();

    @Override
    public void step(float timeStep) {
        // While paused, the world does not advance and the ray cast renderer is not cleared.
        if (!paused) {
            RayCastRenderer.clear();
            world.step(timeStep);
        }
    }

    public void togglePause() {
        paused = !paused;
    }

    /**
     * The object is only queued; it appears in objects, and in getObject, once
     * PhysicWorldChange.added runs.
     */
    public <T extends GameObject> void add(SpawnInfo<T> info) {
        world.addToCreate(info);
    }

    public void add(JointInfo info) {
        world.addToCreate(info);
    }

    public void add(JointObject info) {
        // The joint object is wrapped in a new JointInfo before being queued.
        world.addToCreate(new JointInfo(info));
    }

    public void add(ObjectCreator creator) {
        world.addToCreate(creator);
    }

    public void remove(long id) {
        GameObject go = objects.get(id);
        // An unknown id is ignored without error.
        if (go != null) {
            remove(go);
        }
    }

    public void remove(GameObject go) {
        world.addToRemove(go);
    }

    public void remove(Fixture fixture) {
        world.addToRemove(fixture);
    }

    public void remove(JointObject joint) {
        world.addToRemove(joint);
    }

    public void remove(JointObject joint, Consumer<JointObject> callback) {
        world.addToRemove(joint, callback);
    }

    public void update(SpawnInfo info) {
        world.update(info);
    }

    @Override
    public void render(SpriteBatch batch, float timeStep) {
        // Passing 0 while paused keeps time-based rendering from advancing.
        renderer.render(batch, paused ? 0 : timeStep);
    }

    @Override
    public void debugRender(BoxDebugRenderer debugRenderer, Matrix4 combined) {
        world.debugRender(debugRenderer, combined);
    }

    @Override
    public void dispose() {
        world.dispose();
        // Clearing the map directly does not go through PhysicWorldChange.removed, so this line
        // itself fires no removal callbacks.
        objects.clear();
        renderer.dispose();
    }

    public <T extends LevelProcessor> T addProcessor(T processor) {
        world.addProcessor(processor);
        return processor;
    }

    public <T extends PhysicWorldCallback> T addCallback(T callback) {
        // Callbacks are keyed by their getType class and later matched to an object's
        // getObjectType by exact map lookup, so a callback registered for a supertype does not
        // fire for subclass types.
        change.addCallback(callback);
        return callback;
    }

    public long getTime() {
        return world.getTimer().getTime();
    }

    @SuppressWarnings("unchecked")
    public <T extends GameObject> void forEachType(Class<T> type, Consumer<T> consumer) {
        objects.forEachType(type, consumer);
    }

    @SuppressWarnings("unchecked")
    public <T extends GameObject> void forEachTypeParallel(Class<T> type, Consumer<T> consumer) {
        objects.forEachTypeParallel(type, consumer);
    }

    @SuppressWarnings("unchecked")
    @SafeVarargs
    public final <T extends GameObject> void forEachTypes(Consumer<T> consumer, Class<T>... type) {
        // Types are visited in argument order, one forEachType pass each.
        for (Class<T> t : type) {
            objects.forEachType(t, consumer);
        }
    }

    @SuppressWarnings("unchecked")
    public void forEachObject(Consumer<GameObject> consumer) {
        objects.forEach(consumer);
    }

    @SuppressWarnings("unchecked")
    public void forEachObjectParallel(Consumer<GameObject> consumer) {
        objects.forEachParallel(consumer);
    }

    public <T> void forEachInstance(Consumer<T> consumer, Class<T> type) {
        // Walks every object and tests it with isInstance, so subclasses and interface
        // implementations match, and the cost grows with the total object count.
        objects.forEach(go -> {
            if (type.isInstance(go)) {
                consumer.accept((T) go);
            }
        });
    }

    @SuppressWarnings("unchecked")
    public <T extends GameObject> T getObject(long id) {
        // The cast is unchecked, so a wrong T only fails where the caller uses the result as that
        // type.
        return (T) objects.get(id);
    }

    @SuppressWarnings("unchecked")
    public int getObjectsCount(Class<? extends GameObject> type) {
        return objects.count(type);
    }

    public int size() {
        return objects.size();
    }

    public int getBodyCount() {
        // These counts come from the physics world, while size() counts the object map.
        return world.getBodyCount();
    }

    public int getFixtureCount() {
        return world.getFixtureCount();
    }

    public int getJointCount() {
        return world.getJointCount();
    }

    @Override
    public void rayCast(RayCastCallback callback, Vector2 from, Vector2 to) {
        world.rayCast(callback, from, to);
    }

    @Override
    public void queryAABB(QueryCallback callback, float lowerX, float lowerY, float upperX, float upperY) {
        world.queryAABB(callback, lowerX, lowerY, upperX, upperY);
    }

    public class PhysicWorldChange {

        /**
         * Maps an object class to the callbacks registered for exactly that class.
         */
        private Map<Class<? extends GameObject>, Set<PhysicWorldCallback>> callbacks = new HashMap<>();

        @SuppressWarnings("unchecked")
        public void added(GameObject go) {
            // The map is updated before callbacks run, so a callback can already look the new
            // object up by id.
            objects.add(go);
            for (PhysicWorldCallback callback : getCallbacks(go)) {
                callback.added(go);
            }

            renderer.add(go);
        }

        @SuppressWarnings("unchecked")
        public void removed(GameObject go) {
            // The object leaves the map before callbacks run, so they can no longer find it by id.
            objects.remove(go);
            for (PhysicWorldCallback callback : getCallbacks(go)) {
                callback.removed(go);
            }

            renderer.remove(go);
        }

        public void addCallback(PhysicWorldCallback callback) {
            Set<PhysicWorldCallback> callbacks = this.callbacks.computeIfAbsent(callback.getType(), key -> new HashSet<>());
            // Because a HashSet is used, registering the same callback twice keeps a single entry.
            callbacks.add(callback);
        }

        public Set<PhysicWorldCallback> getCallbacks(GameObject go) {
            // Types with no callbacks get an empty set, so the loops above need no null check.
            return callbacks.getOrDefault(go.getObjectType(), Collections.emptySet());
        }
    }

    /**
     * Receives added and removed events only for objects whose getObjectType equals getType.
     */
    public interface PhysicWorldCallback<T extends GameObject> {

        void added(T go);

        void removed(T go);

        Class<T> getType();
    }
}
