/*
 * Base game object that owns an ObjectLocation with position, velocity, angle and angular
 * velocity, plus a separate z value, and exposes them through the provider interfaces. Distance,
 * angle and bearing queries read the stored position and angle and hand the geometry to
 * VectorUtil. The id comes from the shared id generator at construction and alone defines
 * equality. addToWorld, updateState and addedToWorld are empty hooks for subclasses, and destroy
 * marks the id as freed.
 */
package com.daltevex.gamecore.world.object;

import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.math.Vector2;
import com.daltevex.gamecore.ai.AngleRadProvider;
import com.daltevex.gamecore.ai.LocationProvider;
import com.daltevex.gamecore.ai.PositionProvider;
import com.daltevex.gamecore.ai.VelocityProvider;
import com.daltevex.gamecore.context.ContextManager;
import com.daltevex.gamecore.utils.IdProvider;
import com.daltevex.gamecore.utils.math.VectorUtil;
import com.daltevex.gamecore.world.physic.PhysicWorld;

import lombok.EqualsAndHashCode;
import lombok.Getter;
import lombok.Setter;

/**
 * Equality and hash code use only the id, so two instances with the same id are equal, and
 * changing the id through the setter changes the hash.
 */
@EqualsAndHashCode(onlyExplicitlyIncluded = true)
public class GameObject implements IdProvider, PositionProvider, VelocityProvider, AngleRadProvider, LocationProvider {
    @EqualsAndHashCode.Include
    @Getter
    @Setter
    protected long id;
    private boolean idFreed;
    protected float zPos;
    protected final ObjectLocation location;
    @Getter
    protected RendererData rendererData;

    public GameObject() {
        this(null);
    }

    public GameObject(Long id) {
        location = ObjectLocation.create();
        this.id = ContextManager.getIdGenerator().generateId(id);
    }

    public Class<? extends GameObject> getObjectType() {
        return (Class<? extends GameObject>) getClass();
    }

    /**
     * Compares the exact runtime class, so a subclass does not match its parent: an instance of a
     * GameObject subclass checked against GameObject.class gives false.
     */
    public boolean hasObjectType(Class<? extends GameObject> clazz) {
        return getObjectType().equals(clazz);
    }

    @SafeVarargs
    public final boolean hasObjectType(Class<? extends GameObject>... classes) {
        for (Class<? extends GameObject> clazz : classes) {
            if (hasObjectType(clazz)) {
                return true;
            }
        }

        return false;
    }

    /**
     * Builds a new ObjectLocation on each call, copying the angle values but sharing the position
     * and velocity Vector2 instances this object holds, so later changes to those vectors show
     * through the result.
     */
    public ObjectLocation getLocation() {
        return ObjectLocation.forObject(this);
    }

    @Override
    public Vector2 getPosition() {
        return location.getPosition();
    }

    /**
     * Copies the components into the held vector rather than replacing it, so references already
     * returned by getPosition stay live.
     */
    public void setPosition(Vector2 position) {
        location.getPosition().set(position);
    }

    @Override
    public Vector2 getLinearVelocity() {
        return location.getVelocity();
    }

    public void setLinearVelocity(Vector2 velocity) {
        location.getVelocity().set(velocity);
    }

    @Override
    public float getAngleRad() {
        return location.getAngleRad();
    }

    public void setAngleRad(float angle) {
        location.setAngleRad(angle);
    }

    /**
     * For example, an angle of pi/2 radians gives 90 degrees.
     */
    public float getAngleDeg() {
        return location.getAngleRad() * MathUtils.radiansToDegrees;
    }

    public float getAngularVelocity() {
        return location.getAngularVel();
    }

    public void setAngularVelocity(float omega) {
        location.setAngularVel(omega);
    }

    public float getZPosition() {
        return zPos;
    }

    public void setZPosition(float zPos) {
        this.zPos = zPos;
    }

    public void changePositionZ(float delta) {
        zPos += delta;
    }

    /**
     * Positive when this object is higher: a z of 3 against 1 gives 2.
     */
    public float getPositionZDelta(GameObject go) {
        return zPos - go.zPos;
    }

    public float getDistance(Vector2 pos) {
        return location.getPosition().dst(pos);
    }

    public float getDistance(PositionProvider go) {
        return location.getPosition().dst(go.getPosition());
    }

    public float getAngleToTarget(PositionProvider target) {
        return getAngleToTarget(target.getPosition());
    }

    public float getAngleToTarget(Vector2 target) {
        return VectorUtil.angleToTarget(getPosition(), target);
    }

    public float getBearingToTarget(PositionProvider target) {
        return VectorUtil.bearingToTarget(getPosition(), getAngleRad(), target.getPosition());
    }

    public float getBearingToTarget(Vector2 target) {
        return VectorUtil.bearingToTarget(getPosition(), getAngleRad(), target);
    }

    public void addToWorld(PhysicWorld physicWorld) {

    }

    public void destroy() {
        freeId();
    }

    public void updateState() {

    }

    @Override
    public String toString() {
        return getClass().getSimpleName() + "#" + id;
    }

    public void addedToWorld() {
    }

    /**
     * The flag makes a second call return at once, so destroy can safely be called more than once.
     */
    protected void freeId() {
        if (idFreed) {
            return;
        }

        idFreed = true;
    }
}
