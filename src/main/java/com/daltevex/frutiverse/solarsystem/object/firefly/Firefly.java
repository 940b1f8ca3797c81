/*
 * Defines an orbiting object with steering limits, a radar and one beam weapon mounted on its
 * body. A single SteerableLimiter holds the speed and acceleration caps. The steerable wrapper is
 * built around that same instance, and the delegating accessors at the end read and write it. The
 * beam is built during field initialisation and then handed to a beam controller together with
 * this object. When the object is added to the world, the body keeps its mass and inertia but its
 * centre of mass moves to the body origin. Destroying it also disposes the radar.
 */
package com.daltevex.frutiverse.solarsystem.object.firefly;

import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.physics.box2d.MassData;
import com.daltevex.frutiverse.ai.control.firefly.FireflyBeamWeaponController;
import com.daltevex.frutiverse.ai.control.firefly.steering.FireflyControl;
import com.daltevex.frutiverse.inventory.WeaponSlot;
import com.daltevex.frutiverse.inventory.radar.Radar;
import com.daltevex.frutiverse.inventory.radar.RadarOwner;
import com.daltevex.frutiverse.inventory.weapon.beam.BeamWeapon;
import com.daltevex.frutiverse.inventory.weapon.beam.BeamWeaponDefinition;
import com.daltevex.frutiverse.solarsystem.physic.orbit.OrbitObject;
import com.daltevex.gamecore.ai.SteerableLimiter;
import com.daltevex.gamecore.ai.SteerableWrapper;
import com.daltevex.gamecore.utils.math.BoundingBox;
import com.daltevex.gamecore.world.object.GameObjectDefinition;
import com.daltevex.gamecore.world.physic.PhysicWorld;

import lombok.Getter;

public class Firefly extends OrbitObject implements RadarOwner {

    /**
     * Caps are linear speed 7.5, linear acceleration 10, angular speed 2 and angular acceleration
     * 15. This one object is shared by the steerable below and by the delegating getters and
     * setters.
     */
    @Getter
    private final SteerableLimiter limiter = SteerableLimiter.builder()
                                                             .maxLinearSpeed(7.5f)
                                                             .maxLinearAcceleration(10f)
                                                             .maxAngularSpeed(2f)
                                                             .maxAngularAcceleration(15f)
                                                             .build();

    @Getter
    private final SteerableWrapper steerable = new SteerableWrapper(this, limiter);

    @Getter
    private final FireflyControl control = new FireflyControl(this);
    @Getter
    private final Radar radar = new Radar(this);

    @Getter
    private final float maintenanceRange = 90f;
    @Getter
    private final float attackRange = 10f;
    @Getter
    private final float correctionTime = 4f;

    /**
     * Same value as the damage in the ray's definition (450). attackRange likewise matches the
     * ray's range of 10.
     */
    @Getter
    private final long damage = 450;
    @Getter
    private final float recoil = 0.18f;

    /**
     * Java runs field initialisers in declaration order, so this runs after the limiter,
     * steerable, control and radar. rayController below relies on ray already being set.
     */
    @Getter
    private final BeamWeapon ray = createRay();

    @Getter
    private final FireflyBeamWeaponController rayController = new FireflyBeamWeaponController(this, ray);

    public Firefly(GameObjectDefinition definition) {
        super(definition);
    }

    /**
     * Runs during field initialisation, after the superclass constructor has returned, so
     * getHeight() needs renderer data to be available at that point. The slot is offset half the
     * height along local x and given angle PI. It is not stored in a field here.
     */
    private BeamWeapon createRay() {
        BeamWeapon beam = new BeamWeapon(
                BeamWeaponDefinition.builder().name("Firefly ray").damage(450).range(10).turnSpeed(0).miningRadius(0)
                        .miningDuration(0).consumption(0).build()
        );

        WeaponSlot slot = new WeaponSlot(this, new Vector2(getHeight() / 2, 0), MathUtils.PI, new Vector2());
        slot.setWeapon(beam);

        return beam;
    }

    @Override
    public void addToWorld(PhysicWorld physicWorld) {
        super.addToWorld(physicWorld);

        // body is read only after super.addToWorld has run.
        MassData old = body.getMassData();

        // Keep mass and inertia, but put the centre of mass at the body origin
        MassData mass = new MassData();
        mass.mass = old.mass;
        mass.I = old.I;
        body.setMassData(mass);
    }

    @Override
    public long getStartingHp() {
        return 580000;
    }

    /**
     * Height is passed as the first pair of extents and width as the second. For example, width 4
     * and height 2 give extents -1, -2, 1, 2 around the current position and angle.
     */
    public BoundingBox getWorldBoundingBox() {
        return new BoundingBox(getPosition(),
                               getAngleRad(),
                               -getHeight() / 2,
                               -getWidth() / 2,
                               getHeight() / 2,
                               getWidth() / 2);
    }

    @Override
    public float getDragCoef() {
        return .5f;
    }

    @Override
    public float getReferenceArea() {
        return getWidth();
    }

    @Override
    public float getArea() {
        // Derived from the physical mass, so the body must already exist. A mass of 8 gives 4.
        return body.getMass() / 2;
    }

    @Override
    public void destroy() {
        super.destroy();

        this.radar.dispose();
    }

    @Override
    public float getMaxRadius() {
        // Uses the full larger side, not half of it. A shape 3 wide and 5 high gives 5.
        return Math.max(getHeight(), getWidth());
    }

    public float getWidth() {
        return getRendererData().getWidth();
    }

    public float getHeight() {
        return getRendererData().getHeight();
    }

    public float getZeroLinearSpeedThreshold() {
        return getLimiter().getZeroLinearSpeedThreshold();
    }

    public float getMaxLinearSpeed() {
        return getLimiter().getMaxLinearSpeed();
    }

    public float getMaxLinearAcceleration() {
        return getLimiter().getMaxLinearAcceleration();
    }

    public float getMaxAngularSpeed() {
        return getLimiter().getMaxAngularSpeed();
    }

    public float getMaxAngularAcceleration() {
        return getLimiter().getMaxAngularAcceleration();
    }

    /**
     * Each setter writes into the limiter instance that the steerable was also built with.
     */
    public void setZeroLinearSpeedThreshold(float zeroLinearSpeedThreshold) {
        getLimiter().setZeroLinearSpeedThreshold(zeroLinearSpeedThreshold);
    }

    public void setMaxLinearSpeed(float maxLinearSpeed) {
        getLimiter().setMaxLinearSpeed(maxLinearSpeed);
    }

    public void setMaxLinearAcceleration(float maxLinearAcceleration) {
        getLimiter().setMaxLinearAcceleration(maxLinearAcceleration);
    }

    public void setMaxAngularSpeed(float maxAngularSpeed) {
        getLimiter().setMaxAngularSpeed(maxAngularSpeed);
    }

    public void setMaxAngularAcceleration(float maxAngularAcceleration) {
        getLimiter().setMaxAngularAcceleration(maxAngularAcceleration);
    }
}
