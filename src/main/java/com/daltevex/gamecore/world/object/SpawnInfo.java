/*
 * Bundles a game object with the location it should spawn at and an optional callback typed to
 * that object. The builder starts from a fresh ObjectLocation and mutates it through its position,
 * velocity and angle methods, unless location() swaps in another object. The delegating getters
 * and setters read and write the held location, so they need it to be non-null. The callback is
 * left out of toString.
 */
package com.daltevex.gamecore.world.object;

import com.badlogic.gdx.math.Vector2;

import java.util.function.Consumer;

import lombok.AccessLevel;
import lombok.AllArgsConstructor;
import lombok.Data;
import lombok.ToString;

@Data
@AllArgsConstructor(access = AccessLevel.PRIVATE)
@ToString(exclude = "callback")
public class SpawnInfo<T extends GameObject> {
    private T gameObject;
    private ObjectLocation location;
    private Consumer<T> callback;

    /**
     * Leaves location and callback null, so the location getters and setters below throw until
     * setLocation is called.
     */
    public SpawnInfo(T go) {
        this.gameObject = go;
    }

    public SpawnInfo(T go, ObjectLocation location) {
        this(go);
        this.location = location;
    }

    /**
     * T is inferred from go, so the callback gets the concrete object type.
     */
    public static <T extends GameObject> SpawnInfoBuilder<T> builder(T go) {
        return new SpawnInfoBuilder<>(go);
    }

    public Vector2 getPosition() {
        return getLocation().getPosition();
    }

    public Vector2 getVelocity() {
        return getLocation().getVelocity();
    }

    public float getAngleRad() {
        return getLocation().getAngleRad();
    }

    public float getAngularVel() {
        return getLocation().getAngularVel();
    }

    public void setPosition(Vector2 position) {
        getLocation().setPosition(position);
    }

    public void setVelocity(Vector2 velocity) {
        getLocation().setVelocity(velocity);
    }

    public void setAngleRad(float angleRad) {
        getLocation().setAngleRad(angleRad);
    }

    public void setAngularVel(float angularVel) {
        getLocation().setAngularVel(angularVel);
    }

    public static class SpawnInfoBuilder<T extends GameObject> {

        private T go;
        /**
         * Each builder starts with its own empty location, which the position, velocity and angle
         * methods mutate.
         */
        private ObjectLocation location = new ObjectLocation();
        private Consumer<T> callback;

        private SpawnInfoBuilder() {
        }

        private SpawnInfoBuilder(T go) {
            this.go = go;
        }

        /**
         * Values set before this call are lost, and setters called afterwards write into the
         * passed object.
         */
        public SpawnInfoBuilder<T> location(ObjectLocation location) {
            this.location = location;
            return this;
        }

        public SpawnInfoBuilder<T> position(Vector2 position) {
            location.setPosition(position);
            return this;
        }

        public SpawnInfoBuilder<T> velocity(Vector2 velocity) {
            location.setVelocity(velocity);
            return this;
        }

        public SpawnInfoBuilder<T> angleRad(float angleRad) {
            location.setAngleRad(angleRad);
            return this;
        }

        public SpawnInfoBuilder<T> angularVelocity(float angularVelocity) {
            location.setAngularVel(angularVelocity);
            return this;
        }

        public SpawnInfoBuilder<T> callback(Consumer<T> callback) {
            this.callback = callback;
            return this;
        }

        public SpawnInfo<T> build() {
            // The builder's location object is passed on unchanged, so two builds from one builder
            // share the same location.
            return new SpawnInfo<>(go, location, callback);
        }
    }
}
