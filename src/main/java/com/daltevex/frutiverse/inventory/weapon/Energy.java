/*
 * Models a weapon's energy pool: consume drains it and restarts the cooldown, and restore refills
 * it at restoration per second, capped at maximum, only after that cooldown runs out.
 */
package com.daltevex.frutiverse.inventory.weapon;

import lombok.Builder;
import lombok.Data;

@Data
@Builder
public class Energy {

    private final float maximum;

    private final float restoration;

    private final float cooldown;

    private float amount;

    private float cooldownAcc;

    public boolean hasEnergy(float consumption) {
        return amount >= consumption;
    }

    public void restore(float timeStep) {
        cooldownAcc -= timeStep;
        if (cooldownAcc <= 0) {
            cooldownAcc = 0;
            amount = Math.min(amount + restoration * timeStep, maximum);
        }
    }

    public boolean consume(float consumption) {
        cooldownAcc = cooldown;
        amount = Math.max(amount - consumption, 0);
        // True when the pool is empty, e.g. amount 3 minus 5 clamps to 0 and returns true.
        return amount == 0;
    }

    public float getAmountPercent() {
        return amount / maximum;
    }
}
