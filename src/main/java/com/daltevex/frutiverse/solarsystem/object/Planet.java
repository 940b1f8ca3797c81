/*
 * Planet is a kinematic physics body whose outline is one or more vertex polygons held by a
 * VerticesShape. From that outline it derives radius, gravity radius, GM and density. The
 * constructor and setVertices both run calculateBodyMassData. That method takes the radius from
 * the farthest vertex, the gravity radius from the radius, and GM from the gravity radius, then
 * refreshes the atmosphere. setGM instead accepts GM as given and builds a new atmosphere. Fixture
 * definitions come from the shape through the createPartFixtureDef callback, and they are attached
 * in addToWorld once the superclass has created the body.
 */
package com.daltevex.frutiverse.solarsystem.object;

import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.physics.box2d.BodyDef;
import com.badlogic.gdx.physics.box2d.FixtureDef;
import com.daltevex.frutiverse.solarsystem.generator.VerticesShape;
import com.daltevex.frutiverse.solarsystem.physic.GravitySource;
import com.daltevex.frutiverse.solarsystem.physic.orbit.Atmosphere;
import com.daltevex.frutiverse.util.OrbitalUtil;
import com.daltevex.gamecore.ai.PositionProvider;
import com.daltevex.gamecore.utils.math.VectorUtil;
import com.daltevex.gamecore.world.object.PhysicObject;
import com.daltevex.gamecore.world.physic.PhysicWorld;

import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import lombok.Getter;
import lombok.Setter;

import org.orekit.orbits.KeplerianOrbit;

/**
 * A large celestial body that orbits the star (central gravity object).
 */
public class Planet extends PhysicObject implements GravitySource {
    /**
     * Mass per unit of area
     */
    private float density = 3e9f;

    /**
     * Reference radius in meters
     */
    @Getter
    private float radius;

    /**
     * Gravitational constant multiplied by mass in meters to the third power
     * per second to the second power
     */
    @Getter
    private float GM;

    /**
     * Created in the constructor before calculateBodyMassData runs, because that method calls
     * recalculate on it; setGM replaces it with a new instance.
     */
    @Getter
    private Atmosphere atmosphere ;

    @Getter
    private final Set<Cloud> clouds = new HashSet<>();

    @Getter
    @Setter
    private String definitionId;

    /**
     * Gravitational constant of the (central gravity object) multiplied by (central gravity object) mass
     * (this planet orbits)
     */
    @Getter
    @Setter
    private float centralGM;

    /**
     * Only the length of this vector is kept as given; getOrbitalVelocity overwrites its direction
     * on each call and returns this same instance.
     */
    private Vector2 orbitalVelocity = new Vector2();

    @Getter
    private float gravityRadius;

    @Getter
    @Setter
    private KeplerianOrbit orbit;

    private VerticesShape shape;

    public Planet(Vector2[] verticies) {
        this(Collections.singletonList(verticies));
    }

    public Planet(List<Vector2[]> verticies) {
        shape = new VerticesShape(verticies, this::createPartFixtureDef, 0.1f);
        // Must come before calculateBodyMassData, which calls atmosphere.recalculate and would
        // otherwise dereference null.
        atmosphere = new Atmosphere(2.5f, 30, this);
        calculateBodyMassData();
    }

    /**
     * Changes the GM of the object. Recalculates body mass data.
     * @param GM GM in meters to the third power per second to the second power
     */
    public void setGM(float GM) {
        // Mass is GM divided by the gravitational constant G.
        float mass = GM / 6.67408e-11f;
        // Radius is refreshed from the vertices first because the density below divides by it, and
        // the gravity radius depends on it.
        radius = calculateRadius();
        gravityRadius = calculateGravityRadius();
        // Density is mass per area of a disc of the reference radius, so radius 100 gives an area
        // of about 31416.
        density = mass / (MathUtils.PI * radius * radius);
        this.GM = GM;
        atmosphere = new Atmosphere(2.5f, 30, this);
    }

    /**
     * The order matters: the gravity radius reads the radius through getCoreRadius, GM reads the
     * gravity radius, and the atmosphere is recalculated last from the updated planet.
     */
    private void calculateBodyMassData() {
        radius = calculateRadius();
        gravityRadius = calculateGravityRadius();
        GM = calculateGravitationalConstant();
        atmosphere.recalculate(this);
    }

    public float getAtmosphereDensity(PositionProvider pos) {
        float altitude = getDistance(pos);
        return getAtmosphereDensity(altitude);
    }

    public float getAtmosphereDensity(float altitude) {
        return atmosphere.getDensity(altitude);
    }

    @Override
    public float getCoreRadius() {
        return radius * 0.8f;
    }

    @Override
    public float getGravityForceScale(float distance) {
        return getGravityForceScale(getGravityRadius(), distance);
    }

    public static float getGravityForceScale(float gravityRadius, float distance) {
        // Beyond 1.4 times the gravity radius the scale is exactly 0, so smoothstep is skipped;
        // with a gravity radius of 100, a distance of 150 returns 0.
        if (distance > 1.4 * gravityRadius) {
            return 0;
        }
        // The edges are passed in descending order, 1.25 times the gravity radius first and the
        // gravity radius second.
        return VectorUtil.smoothstep(1.25f * gravityRadius, gravityRadius, distance);
    }

    private float calculateGravityRadius() {
        // Uses the smaller of 8 times the radius (10 times the 0.8 core) and the radius plus 210;
        // radius 20 gives min(160, 230) = 160, radius 100 gives min(800, 310) = 310, and the two
        // meet at radius 30.
        return  Math.min(10 * getCoreRadius(), getRadius() + 210);
    }

    /**
     * @return the altitude at which the density of the atmosphere is effectively 0
     */
    public float getAtmosphereRadius() {
        return atmosphere.getMaxAltitude();
    }

    /**
     * Radius is the longest vertex distance from the body's local origin, and it is 0 when there
     * are no vertices.
     */
    protected float calculateRadius() {
        float radius = 0;

        for (Vector2[] vert : getVertices()) {
            for (Vector2 v : vert) {
                radius = Math.max(v.len(), radius);
            }
        }

        return radius;
    }

    private float calculateGravitationalConstant() {
        float area = MathUtils.PI * radius * radius;
        // GM grows with the square of the gravity radius; a gravity radius of 310 gives GM = 961,
        // and density is updated as a side effect.
        float GM = getGravityRadius() * getGravityRadius() * 0.01f;
        float mass = GM / 6.67408e-11f;

        density = mass / area;
        return GM;
    }

    @Override
    protected void initDefinition() {
        getBodyDef().type = BodyDef.BodyType.KinematicBody;
        shape.createShapeFixtureDef();
    }

    /**
     * Callback through which the shape lets the planet tune each part's fixture definition:
     * restitution 0.2, category bits 2 and mask bits 25; its return value is always null.
     */
    private Object createPartFixtureDef(FixtureDef fixtureDef) {
        fixtureDef.restitution = 0.2f;
        fixtureDef.filter.categoryBits = 2;
        fixtureDef.filter.maskBits = 25;
        return null;
    }

    @Override
    public void addToWorld(PhysicWorld physicWorld) {
        // The superclass call must come first because it creates the body that shape.addToWorld
        // attaches fixtures to.
        super.addToWorld(physicWorld);
        shape.addToWorld(body);
    }

    @Override
    protected void createFixtures() {
        // done in other place. shape contains fixture defs
    }

    public void setVertices(List<Vector2[]> vertices) {
        shape.setVertices(body, vertices);
        // Mass data is recomputed so that radius, gravity radius, GM and atmosphere follow the new
        // outline.
        calculateBodyMassData();
    }

    public List<Vector2[]> getVertices() {
        return shape.getVertices();
    }

    public void setOrbitalVelocity(Vector2 orbitalVelocity) {
        this.orbitalVelocity.set(orbitalVelocity);
    }

    public Vector2 getOrbitalVelocity() {
        float radial = getPosition().angleRad();
        // The stored speed is turned 90 degrees counter-clockwise from the planet's position
        // angle; a position at (10, 0) has angle 0, so the velocity points along +y.
        return orbitalVelocity.setAngleRad(radial + MathUtils.HALF_PI);
    }

    @Override
    public Vector2 getCircularOrbitVelocity(Vector2 objectPos) {
        return OrbitalUtil.getPlanetCircularOrbitVel(objectPos, this, centralGM);
    }
}
