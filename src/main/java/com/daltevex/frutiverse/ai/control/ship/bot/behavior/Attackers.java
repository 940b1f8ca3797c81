/*
 * Keeps one Attacker record per object that hit the ship, keyed by that object. Damage is added as
 * hits arrive and is decayed or scaled by callers; cleanup then removes records that reached zero
 * or whose object is dead.
 */
package com.daltevex.frutiverse.ai.control.ship.bot.behavior;

import com.daltevex.frutiverse.solarsystem.object.Ship;
import com.daltevex.gamecore.world.object.GameObject;
import com.daltevex.gamecore.world.object.PhysicObject;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.function.Consumer;

public class Attackers {
    private final Map<PhysicObject, Attacker> attackers = new HashMap<>();
    private final ShipCounter shipCounter = new ShipCounter();
    private final Set<PhysicObject> toRemove = new HashSet<>();

    public void addDamage(PhysicObject attacker, long damage) {
        // The first hit from an object creates its record with zero damage before the hit is
        // added.
        Attacker att = attackers.computeIfAbsent(attacker, Attacker::new);
        att.changeDamageDealt(damage);
    }

    public void forEach(Consumer<Attacker> consumer) {
        attackers.forEach((gameObject, attacker) -> consumer.accept(attacker));
    }

    public void forEachShip(Consumer<Attacker> consumer) {
        forEach(attacker -> {
            if (attacker.getAttacker().hasObjectType(Ship.class)) {
                consumer.accept(attacker);
            }
        });
    }

    public boolean isEmpty() {
        return attackers.isEmpty();
    }

    public float size() {
        return attackers.size();
    }

    public int getShipsCount() {
        // The counter instance is reused, so its count must be zeroed before each pass.
        shipCounter.count = 0;
        forEach(shipCounter);
        return shipCounter.count;
    }

    public void clear() {
        attackers.clear();
    }


    public void scaleDamage(float scl) {
        // Adds damage times scl to the current value, so scl -0.5 turns 40 into 20 and scl 0.5
        // turns 40 into 60.
        attackers.forEach((gameObject, attacker) -> attacker.changeDamageDealt((long)(attacker.getDamageDealt()*scl)));
    }

    public boolean isAttacker(GameObject go) {
        return attackers.containsKey(go);
    }

    public void cleanup() {
        // Removals are gathered first because removing from the HashMap inside its own forEach
        // would throw ConcurrentModificationException.
        attackers.forEach((gameObject, attacker) -> {
            if (gameObject.isDead() || attacker.getDamageDealt() <= 0) {
                toRemove.add(gameObject);
            }
        });
        toRemove.forEach(attackers::remove);
        toRemove.clear();
    }

    private class ShipCounter implements Consumer<Attacker> {
        private int count;

        @Override
        public void accept(Attacker attacker) {
            if (attacker.getAttacker().hasObjectType(Ship.class)) {
                count++;
            }
        }
    }
}
