/*
 * Ship is an orbiting body assembled from a ShipDesign and an Engine. The design supplies hit
 * points, the renderer width and height, and the inventory size. The engine supplies the steering
 * limiter, the boost limiter, the boost consumption and the cruise parameters. The limiter is
 * bound to this ship and wrapped in a SteerableWrapper, and the limiter getters and setters at the
 * end forward straight to it. Subsystems such as the radar, radio, cargo loader, control and
 * respawn status are created in field initializers with a reference to this ship. Those
 * initializers run after the superclass constructor but before the constructor body assigns
 * fraction, design and limiter.
 */
package com.daltevex.frutiverse.solarsystem.object;

import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.physics.box2d.MassData;
import com.daltevex.frutiverse.ai.control.Fraction;
import com.daltevex.frutiverse.ai.control.ship.common.ShipControl;
import com.daltevex.frutiverse.ai.control.ship.common.radio.Radio;
import com.daltevex.frutiverse.ai.fruit.Fruit;
import com.daltevex.frutiverse.inventory.CargoLoader;
import com.daltevex.frutiverse.inventory.CruiseEngine;
import com.daltevex.frutiverse.inventory.Inventory;
import com.daltevex.frutiverse.inventory.engine.Engine;
import com.daltevex.frutiverse.inventory.radar.Radar;
import com.daltevex.frutiverse.inventory.radar.RadarOwner;
import com.daltevex.frutiverse.inventory.weapon.Energy;
import com.daltevex.frutiverse.inventory.weapon.Weapons;
import com.daltevex.frutiverse.solarsystem.RespawnStatus;
import com.daltevex.frutiverse.solarsystem.generator.ship.ShipDesign;
import com.daltevex.frutiverse.solarsystem.object.sticker.Sticker;
import com.daltevex.frutiverse.solarsystem.physic.ShipLimiter;
import com.daltevex.frutiverse.solarsystem.physic.TargetObject;
import com.daltevex.frutiverse.solarsystem.physic.orbit.OrbitObject;
import com.daltevex.gamecore.ai.SteerableLimiter;
import com.daltevex.gamecore.ai.SteerableWrapper;
import com.daltevex.gamecore.utils.math.BoundingBox;
import com.daltevex.gamecore.world.physic.PhysicWorld;

import java.util.HashSet;
import java.util.Set;

import lombok.AccessLevel;
import lombok.Getter;
import lombok.Setter;

/**
 * Lombok generates a getter for every field here, such as getLimiter and getFraction, except width
 * and height, which stay public fields.
 */
@Getter
public class Ship extends OrbitObject implements TargetObject, RadarOwner {
    /**
     * Taken from the design's renderer data; it sizes the bounding box and the maximum radius.
     */
    @Getter(AccessLevel.NONE)
    public final float width;
    @Getter(AccessLevel.NONE)
    public final float height;

    @Setter
    private Fruit pilot;

    private final Fraction fraction;
    private final ShipDesign design;
    /**
     * Copied from the design once at construction and returned by getStartingHp.
     */
    private final long startingHp;
    private final ShipLimiter limiter;
    private final SteerableWrapper steerable;
    private float boostConsumption;
    private final SteerableLimiter boostLimiter;

    private final Weapons weapons = new Weapons();
    private final CargoLoader cargoLoader = new CargoLoader(this);
    private final Inventory inventory;
    /**
     * The ship holds 300 energy at most and starts full; the same Energy instance is passed to the
     * cruise engine, so cruising draws on the shared pool.
     */
    private final Energy energy = Energy.builder().amount(300).maximum(300).restoration(200).cooldown(1).build();
    private final CruiseEngine cruiseEngine;
    private final Radar radar = new Radar(this);
    private final Radio radio = new Radio(this);

    private final ShipControl control = new ShipControl(this);

    /**
     * Receives this ship as the object being respawned.
     */
    private final RespawnStatus<Ship> respawn = new RespawnStatus<>(this, 4);
    private final Set<Sticker> stickers = new HashSet<>();

    public Ship(Fraction fraction, ShipDesign design, Engine engine) {
        super(design);
        this.fraction = fraction;
        this.design = design;
        startingHp = design.getHealth();
        width = design.getRendererData().getWidth();
        height = design.getRendererData().getHeight();

        inventory = new Inventory(design.getInventorySize());
        cruiseEngine = new CruiseEngine(energy, engine.getCruiseMaxSpeed(), engine.getCruiseAcceleration());

        limiter = engine.getLimiter();
        // The limiter is bound to this ship before the steerable wrapper uses it; getShip below
        // reads the ship back through this binding.
        limiter.setShip(this);
        steerable = new SteerableWrapper(this, limiter);

        boostLimiter = engine.getBoostLimiter();
        boostConsumption = engine.getBoostConsumption();
    }

    @Override
    public String getName() {
        // Uses the pilot's name while a pilot is set, otherwise the superclass name.
        return pilot != null ? pilot.getName().toString() : super.getName();
    }

    @Override
    public long getStartingHp() {
        return startingHp;
    }

    @Override
    public float getDragCoef() {
        return 0.8f;
    }

    @Override
    public float getReferenceArea() {
        // The height alone serves as the reference area for drag.
        return height;
    }

    @Override
    public float getArea() {
        // Derived from the body's mass, so it needs the body created by addToWorld.
        return body.getMass() / 2f;
    }

    @Override
    public float getTemperatureIncrementCoef() {
        return 0.01f;
    }

    @Override
    public float getOverheatTemperature() {
        return 1100F;
    }

    @Override
    public void addToWorld(PhysicWorld physicWorld) {
        super.addToWorld(physicWorld);
        MassData old = body.getMassData();
        // A fresh MassData keeps the old mass and rotational inertia, but libGDX initialises its
        // center to (0, 0), so the body's center of mass moves to its local origin.
        MassData mass = new MassData();
        mass.mass = old.mass;
        mass.I = old.I;
        body.setMassData(mass);
    }

    @Override
    public void destroy() {
        // The superclass teardown runs first, then stickers are dropped and the radar is disposed.
        super.destroy();
        stickers.clear();
        radar.dispose();
    }

    @Override
    public BoundingBox getWorldBoundingBox() {
        // The box is centred on the ship's position and rotated by its angle; a 4 by 2 ship has
        // local corners (-2, -1) and (2, 1).
        return new BoundingBox(getPosition(), getAngleRad(), -width / 2, -height / 2, width / 2, height / 2);
    }

    @Override
    public float getMaxRadius() {
        // Uses 1.2 times the larger dimension, so a 4 by 2 ship gets 4.8.
        return Math.max(width, height) * 1.2f;
    }

    @Override
    public TargetObject getTargetObject() {
        return control.getTargetObject();
    }

    public float getMaxBoostSpeed() {
        return boostLimiter.getMaxLinearSpeed();
    }

    public float getInventoryCapacityPercent() {
        return inventory.getCapacityPercent();
    }

    @Override
    public boolean isRadarEnemy(Ship ship) {
        // Compares fractions by reference, so any ship of the same fraction instance, including
        // this one, is not an enemy.
        return ship.getFraction() != fraction;
    }

    // Limiter values are delegated to the engine's limiter
    public float getRealMaxLinearSpeed() {
        return getLimiter().getRealMaxLinearSpeed();
    }

    public float getMaxAngularSpeed() {
        return getLimiter().getMaxAngularSpeed();
    }

    public float getMaxAngularAcceleration() {
        return getLimiter().getMaxAngularAcceleration();
    }

    public Ship getShip() {
        // Returns whichever ship the limiter is bound to; that is this ship unless setShip has
        // rebound it.
        return getLimiter().getShip();
    }

    public float getZeroLinearSpeedThreshold() {
        return getLimiter().getZeroLinearSpeedThreshold();
    }

    public float getMaxLinearSpeed() {
        return getLimiter().getMaxLinearSpeed();
    }

    public float getMaxDirectionalSpeed() {
        return getLimiter().getMaxDirectionalSpeed();
    }

    public float getMaxLinearAcceleration() {
        return getLimiter().getMaxLinearAcceleration();
    }

    public Vector2 getGravity() {
        return getLimiter().getGravity();
    }

    public void setShip(Ship ship) {
        // Rebinding affects the shared limiter, and getShip then reports the new ship.
        getLimiter().setShip(ship);
    }

    public void setZeroLinearSpeedThreshold(float zeroLinearSpeedThreshold) {
        getLimiter().setZeroLinearSpeedThreshold(zeroLinearSpeedThreshold);
    }

    public void setMaxLinearSpeed(float maxLinearSpeed) {
        getLimiter().setMaxLinearSpeed(maxLinearSpeed);
    }

    public void setMaxDirectionalSpeed(float maxDirectionalSpeed) {
        getLimiter().setMaxDirectionalSpeed(maxDirectionalSpeed);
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
