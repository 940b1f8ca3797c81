package com.daltevex.frutiverse.solarsystem.object;

import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.physics.box2d.Body;
import com.badlogic.gdx.physics.box2d.BodyDef;
import com.badlogic.gdx.physics.box2d.CircleShape;
import com.badlogic.gdx.physics.box2d.Fixture;
import com.badlogic.gdx.physics.box2d.FixtureDef;
import com.badlogic.gdx.physics.box2d.JointEdge;
import com.badlogic.gdx.physics.box2d.MassData;
import com.badlogic.gdx.utils.Array;
import com.daltevex.frutiverse.inventory.Resource;
import com.daltevex.frutiverse.solarsystem.generator.VerticesShape;
import com.daltevex.frutiverse.solarsystem.object.firefly.Firefly;
import com.daltevex.frutiverse.solarsystem.physic.GravitySource;
import com.daltevex.frutiverse.solarsystem.physic.TargetObject;
import com.daltevex.frutiverse.solarsystem.physic.orbit.OrbitObject;
import com.daltevex.gamecore.ai.PositionProvider;
import com.daltevex.gamecore.utils.math.BoundingBox;
import com.daltevex.gamecore.world.object.FixtureDefinition;
import com.daltevex.gamecore.world.object.JointObject;
import com.daltevex.gamecore.world.physic.PhysicWorld;

import lombok.Getter;
import lombok.Setter;

/**
 * Debris entity orbiting a gravity source.
 */
public class Debris extends OrbitObject implements TargetObject {
    @Getter
    private Resource.Type resource = Resource.Type.COPPER_ORE;
    @Getter
    private float density;

    @Getter
    private final Vector2 center = new Vector2();

    @Getter
    private BoundingBox boundingBox;

    @Setter
    @Getter
    private Firefly maintainer;

    @Getter
    private float area;
    private float realMass;
    private float referenceArea;
    @Getter
    private float coreRadius;
    private float maxRadius;
    @Getter
    @Setter
    private float desiredOrbitRadius;

    private VerticesShape shape;
    private Fixture detailedCoreFixture;
    private DebrisCore debrisCore = new DebrisCore(this);
    private float proximityCheckAccumulator;

    /**
     * Creates a new debris object with the given vertices and density.
     */
    public Debris(Vector2[] vertices, float density) {
        this.resource = Resource.Type.COPPER_ORE;
        this.density = density;

        shape = new VerticesShape(vertices, this::createPartFixtureDef);
        temperature = 0f;
        // Staggers the first proximity check by id so debris do not all run it in the same frame,
        // e.g. id 7 starts at 0.2.
        proximityCheckAccumulator = (id % 5) / 10f;

        calculateBodyMass();
        calculateMaxRadius();
        setOverheatTemperature(800f);
    }

    @Override
    public float getDragCoef() {
        return 0.7f;
    }

    @Override
    public float getReferenceArea() {
        return referenceArea;
    }

    @Override
    public BoundingBox getWorldBoundingBox() {
        return new BoundingBox(shape.getVertices(), getPosition(), getAngleRad());
    }

    @Override
    public float getMaxRadius() {
        // Reports 10% more than the farthest vertex distance as a margin.
        return maxRadius * 1.1f;
    }

    /**
     * Gets estimated distance from the surface of this debris to the given object.
     */
    public float getDistanceFromSurface(PositionProvider go) {
        float dst = getDistance(go);
        // Can be negative when the object is inside the farthest-vertex radius.
        return dst - maxRadius;
    }

    /**
     * Return vertices count.
     */
    public int getVerticesCount() {
        return getVertices().length;
    }

    /**
     * Sets the gravity source of this object and updates the desired orbit radius:
     * 1) If the gravity source is removed, it is set to the current distance from the origin (0,0)
     * 2) If there was no previous gravity source, it is set to the current distance to the new one
     * 3) If the new gravity source is a planet, it is set to a part of the distance to the planet's center
     *
     * @param gravitySource New gravity source
     */
    @Override
    public void setGravitySource(GravitySource gravitySource) {
        GravitySource previous = getGravitySource();
        if (previous == gravitySource) {
            return;
        }
        super.setGravitySource(gravitySource);

        if (gravitySource == null) {
            desiredOrbitRadius = getPosition().len();
        } else if (previous == null) {
            desiredOrbitRadius = getDistance(gravitySource.getPosition());
        } else if (gravitySource instanceof Planet) {
            //from 75% to 90% of distance
            float dst = getDistance(gravitySource.getPosition());
            // A planet switch places the orbit at 75% to 90% of the current distance, e.g. 100
            // gives 75 to 90.
            desiredOrbitRadius = dst * MathUtils.random(0.75f, 0.9f);
        }
    }

    @Override
    protected void initDefinition() {
        getBodyDef().type = BodyDef.BodyType.DynamicBody;
        createCoreFixtureDef();
    }

    private Object createPartFixtureDef(FixtureDef fixtureDef) {
        fixtureDef.density = density;
        fixtureDef.restitution = 0.2F; // to make it bounce

        fixtureDef.filter.categoryBits = 0x0004;
        fixtureDef.filter.maskBits = 0x0001 | 0x0004 | 0x0010;

        return FixtureType.SHAPE;
    }

    private void createCoreFixtureDef() {
        BoundingBox bb = new BoundingBox(getVertices());
        // Core circle is a quarter of the smaller bounding-box side, e.g. a 4x2 shape gives radius
        // 0.5.
        coreRadius = 0.25f * Math.min(bb.getWidth(), bb.getHeight());

        CircleShape shape = new CircleShape();
        shape.setRadius(coreRadius);

        FixtureDef fixtureDef = new FixtureDef();
        fixtureDef.shape = shape;
        fixtureDef.filter.categoryBits = 0x0008;
        fixtureDef.filter.maskBits = 0x0002;

        addFixtureDef(fixtureDef, FixtureType.CENTER);
    }

    @Override
    public void addToWorld(PhysicWorld physicWorld) {
        super.addToWorld(physicWorld);
        shape.addToWorld(body);
        debrisCore.create(physicWorld, coreRadius);
        // Mass is recalculated after fixtures exist so setMassData uses the current vertices and
        // density.
        calculateBodyMass();
        setMassData();
        // Ends with the polygon body active and the core inactive, so both bodies never simulate
        // at once.
        activateDetailed();
    }

    /**
     * Sets debris mass. Density is corrected, so this method can be used for mass change.
     */
    public void setMass(float mass) {
        this.realMass = mass;
        // Density is derived from the last computed area; a zero area gives an infinite or NaN
        // density.
        this.density = mass / area;
    }

    private void setMassData() {
        BoundingBox bb = new BoundingBox(getVertices());
        // calculate the moment of inertia relative to center of mass
        float inertia = realMass * (bb.getWidth() * bb.getWidth() + bb.getHeight() * bb.getHeight()) / 12;
        // calculate the moment of inertia relative to body origin
        float minI = 2 * realMass * (center.dot(center));
        inertia = Math.max(inertia, minI); //imprecise due crazy shaped objects

        MassData massData = new MassData();
        massData.mass = realMass;
        massData.center.set(center);
        massData.I = inertia;
        body.setMassData(massData);
        debrisCore.setMassData(massData);
        updateBodyData();
    }

    /**
     * Sets vertices for shape, recreates core fixtures and destroys attached joints.
     */
    public void setVertices(Vector2[] vertices) {
        shape.setVertices(body, vertices);
        calculateBodyMass();
        recreateCoreFixture();
        debrisCore.recreateCoreFixture(coreRadius);
        setMassData();
        calculateMaxRadius();
        // The shape change touched the authoritative body; copying its state keeps the idle body
        // in step for the next switch.
        syncInactiveFromAuthoritative();

        // Joints were built against the old shape, so every attached joint is destroyed; each
        // joint's user data must be a JointObject or the cast fails.
        for (JointEdge jointEdge : new Array<>(body.getJointList())) {
            JointObject<?, ?> jointObject = (JointObject<?, ?>) jointEdge.joint.getUserData();
            jointObject.destroy(body.getWorld());
        }
    }

    @Override
    protected Fixture createFixture(Body body, FixtureDefinition fixtureDef) {
        // Every fixture made through this path is remembered here; only the last one created is
        // tracked for later removal.
        detailedCoreFixture = super.createFixture(body, fixtureDef);
        return detailedCoreFixture;
    }

    private void recreateCoreFixture() {
        // The old core fixture is removed first so recreating it does not leave two core circles
        // on the body.
        if (detailedCoreFixture != null) {
            body.destroyFixture(detailedCoreFixture);
            detailedCoreFixture = null;
        }

        createCoreFixtureDef();
        createFixtures();
    }

    private void calculateBodyMass() {
        Vector2[] vertices = getVertices();
        boundingBox = new BoundingBox(vertices);

        // Calculate the area and centre of mass.
        area = 0.0f;
        realMass = 0;
        center.setZero();
        // Shoelace sum over consecutive vertex pairs; the loop stops one short of the end, so the
        // closing edge back to vertex 0 is counted only if the array repeats its first vertex at
        // the end.
        for (int i = 0; i < vertices.length - 1; ++i) {
            Vector2 v0 = vertices[i];
            Vector2 v1 = vertices[i + 1];
            float a = v0.x * v1.y - v1.x * v0.y;
            area += a;
            center.x += (v0.x + v1.x) * a;
            center.y += (v0.y + v1.y) * a;
        }
        area *= 0.5f;
        // Centroid is sum/(6*area); a zero area (degenerate or empty polygon) divides by zero and
        // gives NaN or infinite center and mass.
        center.scl(1 / (6 * area));
        realMass = area * density;

        // Radius of a circle with this area would be sqrt(area / PI); dividing by 2*PI instead
        // gives a smaller value, e.g. area 6.28 yields 1.0.
        referenceArea = (float) Math.sqrt(area / MathUtils.PI2);
    }

    private void calculateMaxRadius() {
        maxRadius = 0;
        Vector2[] vertices = getVertices();
        for (Vector2 v : vertices) {
            // Compares squared lengths and takes one root at the end to avoid a square root per
            // vertex.
            float len = v.len2();
            if (len > maxRadius) {
                maxRadius = len;
            }
        }
        maxRadius = (float) Math.sqrt(maxRadius);
    }

    public boolean hasFixture() {
        return !body.getFixtureList().isEmpty();
    }

    public Vector2[] getVertices() {
        return shape.getVertices().getFirst();
    }

    @Override
    public String getName() {
        return "A-" + id;
    }

    @Override
    public float getMass() {
        return mass;
    }

    /**
     * Accumulates time and decides if heavy proximity checks should run in this frame.
     */
    public boolean shouldRunProximityCheck(float timeStep, float interval) {
        proximityCheckAccumulator += timeStep;
        // Leftover time carries over, so a long step still triggers only one check per call.
        if (proximityCheckAccumulator < interval) {
            return false;
        }

        proximityCheckAccumulator -= interval;
        return true;
    }

    /**
     * Indicates if the detailed polygon body is currently active.
     */
    public boolean isDetailedActive() {
        return body != null && body.isActive();
    }

    /**
     * Activates the detailed polygon body and disables the collision core body.
     */
    public void activateDetailed() {
        if (isDetailedActive()) {
            return;
        }

        syncDetailedFromCore();
        body.setActive(true);
        debrisCore.setActive(false);
    }

    /**
     * Deactivates the detailed polygon body and enables the collision core body.
     */
    public void deactivateDetailed() {
        syncCoreFromDetailed();
        body.setActive(false);
        debrisCore.setActive(true);
    }

    /**
     * Copies authoritative state from detailed body to core body.
     */
    public void syncCoreFromDetailed() {
        debrisCore.syncFrom(body);
    }

    /**
     * Copies authoritative state from core body to detailed body.
     */
    public void syncDetailedFromCore() {
        debrisCore.syncTo(body);
    }

    /**
     * @return detailed body (polygon shape). This body may be inactive.
     */
    public Body getDetailedBody() {
        return body;
    }

    /**
     * @return internal core body (circle shape, collision proxy).
     */
    DebrisCore getDebrisCore() {
        return debrisCore;
    }

    private Body getAuthoritativeBody() {
        // Whichever body is active owns position, velocity and forces; the other only mirrors it.
        if (isDetailedActive()) {
            return body;
        }

        return debrisCore.getBody();
    }

    private void syncInactiveFromAuthoritative() {
        if (isDetailedActive()) {
            syncCoreFromDetailed();
        } else {
            syncDetailedFromCore();
        }
    }

    /**
     * @return real body position.
     */
    @Override
    public Vector2 getRealPosition() {
        return getAuthoritativeBody().getPosition();
    }

    /**
     * @return real body linear velocity.
     */
    @Override
    public Vector2 getRealLinearVelocity() {
        return getAuthoritativeBody().getLinearVelocity();
    }

    /**
     * @return real body rotation angle.
     */
    @Override
    public float getRealAngleRad() {
        return getAuthoritativeBody().getAngle();
    }

    /**
     * @return real body angular velocity.
     */
    @Override
    public float getRealAngularVelocity() {
        return getAuthoritativeBody().getAngularVelocity();
    }

    @Override
    public void setPosition(Vector2 position) {
        location.getPosition().set(position);
        Body target = getAuthoritativeBody();
        // Before the object is in the world there is no body, so only the stored location is
        // updated.
        if (target != null) {
            target.setTransform(position, target.getAngle());
            syncInactiveFromAuthoritative();
        }
    }

    @Override
    public void setLinearVelocity(Vector2 velocity) {
        location.getVelocity().set(velocity);
        Body target = getAuthoritativeBody();
        if (target != null) {
            target.setLinearVelocity(velocity);
            syncInactiveFromAuthoritative();
        }
    }

    @Override
    public void setAngleRad(float angle) {
        location.setAngleRad(angle);
        Body target = getAuthoritativeBody();
        if (target != null) {
            target.setTransform(target.getPosition(), angle);
            syncInactiveFromAuthoritative();
        }
    }

    @Override
    public void setAngularVelocity(float omega) {
        location.setAngularVel(omega);
        Body target = getAuthoritativeBody();
        if (target != null) {
            target.setAngularVelocity(omega);
            syncInactiveFromAuthoritative();
        }
    }

    @Override
    public void applyForceToCenter(Vector2 force) {
        getAuthoritativeBody().applyForceToCenter(force, true);
    }

    @Override
    public void applyForce(Vector2 force, Vector2 point) {
        getAuthoritativeBody().applyForce(force, point, true);
    }

    @Override
    public void applyLinearImpulse(Vector2 impulse, Vector2 point) {
        getAuthoritativeBody().applyLinearImpulse(impulse, point, true);
    }

    @Override
    public void applyLinearImpulseToCenter(Vector2 impulse) {
        Body target = getAuthoritativeBody();
        target.applyLinearImpulse(impulse, target.getWorldCenter(), true);
    }

    @Override
    public void applyTorque(float torque, boolean wake) {
        getAuthoritativeBody().applyTorque(torque, wake);
    }

    @Override
    public void applyAngularImpulse(float impulse, boolean wake) {
        getAuthoritativeBody().applyAngularImpulse(impulse, wake);
    }

    /**
     * Wakes authoritative body only (detailed or core).
     */
    @Override
    public void wakeUp() {
        getAuthoritativeBody().setAwake(true);
    }

    /**
     * Sets gravity scale and syncs it with internal core body.
     */
    @Override
    public void setGravityScale(float scale) {
        gravityScale = scale;
        body.setGravityScale(scale);
        debrisCore.setGravityScale(scale);
    }

    /**
     * setActive delegates to explicit activation modes:
     * - active=false disables both bodies
     * - active=true activates detailed body and disables core
     */
    @Override
    public void setActive(boolean active) {
        if (!active) {
            // Turning off deactivates both bodies; turning on always restores the detailed body,
            // never the core.
            syncInactiveFromAuthoritative();
            body.setActive(false);
            debrisCore.setActive(false);
            return;
        }

        activateDetailed();
    }

    /**
     * Clear maintainer on destroy
     */
    @Override
    public void destroy() {
        maintainer = null;
        // The core body must be removed before the base destroy, while the world is still
        // reachable.
        debrisCore.destroy();
        debrisCore = null;
        super.destroy();
    }

    public enum FixtureType {SHAPE, CENTER}
}
