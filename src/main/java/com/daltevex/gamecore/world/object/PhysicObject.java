/*
 * Ties a game object to a Box2D body. The object's definition supplies the body and fixture
 * definitions, and addToWorld turns them into a live body whose user data points back at the
 * object. After that, the position, velocity and angle setters write to both the inherited
 * location and the body, while updateState copies the body's simulated state back into the
 * location. Hit points treat a getStartingHp of Long.MAX_VALUE as unbreakable and then ignore
 * damage and healing. destroy tears down the joints, fixtures and body once, and then clears the
 * body reference.
 */
package com.daltevex.gamecore.world.object;

import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.physics.box2d.Body;
import com.badlogic.gdx.physics.box2d.BodyDef;
import com.badlogic.gdx.physics.box2d.Fixture;
import com.badlogic.gdx.physics.box2d.FixtureDef;
import com.badlogic.gdx.physics.box2d.JointEdge;
import com.badlogic.gdx.physics.box2d.World;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.Logger;
import com.daltevex.gamecore.utils.LoggerUtil;
import com.daltevex.gamecore.world.physic.PhysicWorld;

import lombok.Getter;
import lombok.Setter;

public class PhysicObject extends GameObject {
    private final Logger log = LoggerUtil.getDefaultLogger();
    /**
     * Compared with another object's id in isOwned; defaults to 0.
     */
    @Getter
    @Setter
    private long ownerId;

    /**
     * Can be negative
     */
    @Getter
    @Setter
    protected long hp = Long.MAX_VALUE;

    /**
     * Set by the first destroy call, which turns later calls into no-ops apart from the superclass
     * destroy.
     */
    @Getter
    private boolean destroyed = false;

    protected GameObjectDefinition definition;
    protected Body body;

    /**
     * bodyInertia, mass and bodyMassCenter are snapshots taken by updateBodyData when the object
     * enters the world, not live body values.
     */
    @Getter
    protected float bodyInertia = 0f;

    @Getter
    protected float mass;

    @Getter
    protected final Vector2 bodyMassCenter = new Vector2();

    /**
     * Copied into the BodyDef before the body is created, so this value, or one returned by an
     * overriding getter, becomes the body's initial gravity scale.
     */
    @Getter
    protected float gravityScale = 1f;

    public PhysicObject() {
        this(new SimpleObjectDefinition());
    }

    public PhysicObject(RendererData rendererData) {
        this(new SimpleObjectDefinition(rendererData));
    }

    public PhysicObject(GameObjectDefinition definition) {
        this.definition = definition;
        rendererData = definition.getRendererData();
    }

    /**
     * Runs at the start of addToWorld, before the BodyDef is read, so subclasses can fill in body
     * and fixture definitions here, for example through addFixtureDef.
     */
    protected void initDefinition() {
    }

    protected BodyDef getBodyDef() {
        return definition.getBodyDef();
    }

    protected void addFixtureDef(FixtureDef def) {
        addFixtureDef(new FixtureDefinition(def));
    }

    protected void addFixtureDef(FixtureDef def, Object data) {
        addFixtureDef(new FixtureDefinition(def, data));
    }

    /**
     * Fixture definitions take effect only if they are added before addToWorld creates the
     * fixtures.
     */
    protected void addFixtureDef(FixtureDefinition def) {
        definition.getFixtureDefs().add(def);
    }

    @Override
    public void addToWorld(PhysicWorld physicWorld) {
        super.addToWorld(physicWorld);

        initDefinition();

        getBodyDef().gravityScale = getGravityScale();

        body = physicWorld.createBody(getBodyDef());
        // The user data points back at this object, so code holding only the Body can reach it.
        body.setUserData(this);

        createFixtures();

        // Resets hp to getStartingHp on each add, so a subclass's overridden starting value
        // applies.
        restoreHp();

        // Runs last because Box2D computes mass and inertia from the fixtures' densities, which
        // exist only once fixtures are attached.
        updateBodyData();
    }

    protected void createFixtures() {
        // An empty list is only logged; the body is still created, with no shapes, so testPoint
        // always returns false for it.
        if (definition.getFixtureDefs().isEmpty()) {
            log.info("Object " + this + " does not have any FixtureDef");
        }

        for (FixtureDefinition fixtureDef : definition.getFixtureDefs()) {
            createFixture(body, fixtureDef);
        }

        // Disposal comes after the loop because the loop still reads the fixture definitions.
        if (definition.isDispose()) {
            definition.dispose();
        }
    }

    protected Fixture createFixture(Body body, FixtureDefinition def) {
        Fixture fixture = body.createFixture(def.getDefinition());
        fixture.setUserData(def.getData());
        return fixture;
    }

    @Override
    public void destroy() {
        // The superclass destroy runs on every call, even repeated ones; only the body teardown
        // below is guarded.
        super.destroy();
        if (destroyed) {
            return;
        }

        destroyed = true;
        hp = 0;

        // The world is read from the body before teardown, since the body reference is cleared at
        // the end.
        World world = body.getWorld();
        Array<JointEdge> jointList = body.getJointList();
        for (JointEdge jointEdge : jointList) {
            // Every joint on the body must carry a JointObject as user data; any other type fails
            // this cast, and null user data fails on the next line.
            JointObject<?, ?> jointObject = (JointObject<?, ?>) jointEdge.joint.getUserData();
            jointObject.destroy(world);
        }

        Array<Fixture> fixtureList = body.getFixtureList();
        for (Fixture fixture : fixtureList) {
            body.destroyFixture(fixture);
        }
        world.destroyBody(body);
        // After this, any method that uses body throws NullPointerException.
        body = null;
    }

    public boolean isOwned(GameObject owner) {
        // An object never given an owner has ownerId 0 and so matches any owner whose id is 0.
        return ownerId == owner.getId();
    }

    public long getStartingHp() {
        return Long.MAX_VALUE;
    }

    public float getHpPercents() {
        // With the default start, both values are Long.MAX_VALUE and the result is 1.0; a subclass
        // starting at 200 with hp 50 gives 0.25.
        return (float) getHp() / getStartingHp();
    }

    /**
     * Returns true only on the call that brings hp to zero: with hp 30, decreaseHp(50) clamps hp
     * to 0 and returns true, and a second call returns false.
     */
    public boolean decreaseHp(long delta) {
        if (getStartingHp() == Long.MAX_VALUE) {
            //unbreakable
            return false;
        }

        if (hp <= 0) {
            return false;   //dead already
        }

        hp = Math.max(hp - delta, 0);
        return hp <= 0;
    }

    public void increaseHp(long delta) {
        if (getStartingHp() == Long.MAX_VALUE) {
            //unbreakable
            return;
        }

        // Clamped to the starting value: hp 90, start 100 and delta 25 give 100.
        hp = Math.min(hp + delta, getStartingHp());
    }

    public void restoreHp() {
        hp = getStartingHp();
    }

    public boolean isDead() {
        return hp <= 0;
    }

    public boolean testPoint(Vector2 pos) {
        // Box2D tests the point in world coordinates, so pos is a world point.
        Array<Fixture> fixtureList = body.getFixtureList();
        for (Fixture fixture : fixtureList) {
            if (fixture.testPoint(pos)) {
                return true;
            }
        }

        return false;
    }

    /**
     * Uses the body directly, so call it only between addToWorld and destroy; the field keeps the
     * scale for the next addToWorld.
     */
    public void setGravityScale(float scale) {
        this.gravityScale = scale;
        body.setGravityScale(scale);
    }

    @Override
    public void updateState() {
        super.updateState();
        // set copies the values, because libGDX Body getters return vectors that the body reuses
        // on later calls.
        location.getPosition().set(getRealPosition());
        location.getVelocity().set(getRealLinearVelocity());
        location.setAngleRad(getRealAngleRad());
        location.setAngularVel(getRealAngularVelocity());
    }

    protected void updateBodyData() {
        gravityScale = body.getGravityScale();
        bodyInertia = body.getInertia();
        mass = body.getMass();
        // The local mass center is added to the position without rotation: position (2,3) and
        // local center (0.5,0) give (2.5,3).
        bodyMassCenter.set(getPosition()).add(body.getMassData().center);
    }

    public Vector2 getRealPosition() {
        return body.getPosition();
    }

    public Vector2 getRealLinearVelocity() {
        return body.getLinearVelocity();
    }

    public float getRealAngleRad() {
        return body.getAngle();
    }

    public float getRealAngularVelocity() {
        return body.getAngularVelocity();
    }

    @Override
    public void setPosition(Vector2 position) {
        super.setPosition(position);
        // Keeps the body's current angle and changes only the translation.
        body.setTransform(position, body.getAngle());
    }

    @Override
    public void setLinearVelocity(Vector2 velocity) {
        super.setLinearVelocity(velocity);
        body.setLinearVelocity(velocity);
    }

    @Override
    public void setAngleRad(float angle) {
        super.setAngleRad(angle);
        // Moves the body to the position reported by getPosition along with the new angle.
        body.setTransform(getPosition(), angle);
    }

    @Override
    public void setAngularVelocity(float omega) {
        super.setAngularVelocity(omega);
        body.setAngularVelocity(omega);
    }

    /**
     * All apply methods pass wake true, except the torque and angular impulse variants that take a
     * wake flag, so a sleeping body still reacts.
     */
    public void applyForceToCenter(Vector2 force) {
        body.applyForceToCenter(force, true);
    }

    public void applyForce(Vector2 force, Vector2 point) {
        body.applyForce(force, point, true);
    }

    public void applyLinearImpulse(Vector2 impulse, Vector2 point) {
        body.applyLinearImpulse(impulse, point, true);
    }

    public void applyLinearImpulseToCenter(Vector2 impulse) {
        // The world center is the center of mass, so this impulse adds no spin.
        body.applyLinearImpulse(impulse, body.getWorldCenter(), true);
    }

    public void applyTorque(float torque) {
        applyTorque(torque, true);
    }

    public void applyTorque(float torque, boolean wake) {
        body.applyTorque(torque, wake);
    }

    public void applyAngularImpulse(float impulse, boolean wake) {
        body.applyAngularImpulse(impulse, wake);
    }

    public void wakeUp() {
        body.setAwake(true);
    }

    public Body getBody() {
        return body;
    }

    /**
     * An inactive body takes no part in collisions or simulation but stays in the world.
     */
    public void setActive(boolean active) {
        body.setActive(active);
    }
}
