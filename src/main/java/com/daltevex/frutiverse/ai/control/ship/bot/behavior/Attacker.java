/*
 * Tracks how much damage one object has dealt; equality and hashing use only the attacker object,
 * so two records for the same object are equal.
 */
package com.daltevex.frutiverse.ai.control.ship.bot.behavior;

import com.daltevex.gamecore.ai.PositionProvider;
import com.daltevex.gamecore.world.object.PhysicObject;

import lombok.EqualsAndHashCode;
import lombok.Getter;
import lombok.RequiredArgsConstructor;

@RequiredArgsConstructor
@EqualsAndHashCode(of = "attacker")
public class Attacker {
    private final PhysicObject attacker;
    @Getter
    private long damageDealt;

    @SuppressWarnings("unchecked")
    public <T extends PhysicObject> T getAttacker() {
        return (T) attacker;
    }

    public void changeDamageDealt(long change) {
        // Clamps at zero, so decay or negative scaling never yields negative damage.
        damageDealt = Math.max(this.damageDealt + change, 0);
    }

    public float getDistance(PositionProvider point) {
        return attacker.getDistance(point);
    }
}
