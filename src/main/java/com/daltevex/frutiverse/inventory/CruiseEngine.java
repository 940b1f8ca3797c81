/*
 * Models a cruise drive that must first be charged from a shared energy source before flying, then
 * keeps draining that source while active. Callers call charge each frame until it returns true,
 * then call fly each frame. When energy runs out, fly calls stop, which clears the stored charge,
 * so the next cruise charges again from zero.
 */
package com.daltevex.frutiverse.inventory;

import com.daltevex.frutiverse.inventory.weapon.Energy;

import lombok.Getter;

public class CruiseEngine extends Item {

    private final Energy energy;
    private final float energyRequired = 100f;
    private final float chargePerSecond = 80f;
    private final float consumption = 5f;
    @Getter
    private final float maxSpeed;
    @Getter
    private final float maxAcceleration;
    @Getter
    private float storedEnergy;
    @Getter
    private boolean active;
    @Getter
    private boolean charging;

    public CruiseEngine(Energy energy, float maxSpeed, float maxAcceleration) {
        this.energy = energy;
        this.maxSpeed = maxSpeed;
        this.maxAcceleration = maxAcceleration;
    }

    public boolean hasEnergyForCharge() {
        return energy.hasEnergy(getRemainingChargeEnergy());
    }

    public float getChargeTotalDuration() {
        // With these fixed values, 100 / 80 gives a full charge in 1.25 seconds.
        return energyRequired / chargePerSecond;
    }

    /**
     * @return {@code true} when engine is charged, {@code false} otherwise
     */
    public boolean charge(float timeStep) {
        if (active) {
            return true;
        }
        if (!hasEnergyForCharge()) {
            charging = false;
            return false;
        }

        // Takes this step's rate, capped at what is still missing; e.g. timeStep 0.5 wants 40, but
        // with 90 stored only 10 is taken.
        float eng = Math.min(timeStep * chargePerSecond, getRemainingChargeEnergy());
        // If the source cannot cover this step, nothing is stored and charging keeps its previous
        // value.
        if (energy.hasEnergy(eng)) {
            charging = true;
            energy.consume(eng);
            storedEnergy += eng;
        }
        active = storedEnergy >= energyRequired;
        if (active) {
            charging = false;
        }

        return active;
    }

    private float getRemainingChargeEnergy() {
        return Math.max(energyRequired - storedEnergy, 0);
    }

    /**
     * @return {@code true} when engine has depleted its energy, {@code false} otherwise
     */
    public boolean fly(float timeStep) {
        float eng = timeStep * consumption;

        if (energy.hasEnergy(eng)) {
            energy.consume(eng);
            return false;
        } else {
            stop();
            return true;
        }
    }

    public void stop() {
        active = false;
        charging = false;
        storedEnergy = 0;
    }
}
