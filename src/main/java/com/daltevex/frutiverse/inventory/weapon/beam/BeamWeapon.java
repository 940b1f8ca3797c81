/*
 * Beam weapon whose stats all live in a BeamWeaponDefinition. Each stat getter and setter
 * delegates to that definition, so changes write through into the definition object. The weapon
 * also holds mutable beam state that BeamWeaponController fills during firing: the from and to
 * endpoints and the object hit in the last tick. The nested serializer rebuilds a weapon from its
 * definition alone.
 */
package com.daltevex.frutiverse.inventory.weapon.beam;

import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.utils.Json;
import com.badlogic.gdx.utils.JsonValue;
import com.daltevex.frutiverse.inventory.weapon.Weapon;
import com.daltevex.gamecore.world.object.GameObject;

import lombok.Getter;
import lombok.Setter;

public class BeamWeapon extends Weapon {
    private final BeamWeaponDefinition definition;

    /**
     * These vectors are reused for ray casting to avoid allocating new vectors each time.
     * They are not thread-safe.
     */
    @Getter
    private final Vector2 from = new Vector2();
    @Getter
    private final Vector2 to = new Vector2();
    @Getter
    private final Vector2 target = new Vector2();
    /**
     * Cleared at the start of each fire tick, then set to the object the beam hit, or left null
     * when nothing was hit.
     */
    @Getter
    @Setter
    private GameObject targetObject;

    public BeamWeapon(BeamWeaponDefinition definition) {
        super(definition.getName());
        this.definition = definition;
    }

    /**
     * Fixed at 100 regardless of the definition.
     */
    @Override
    public float getProjectileVelocity() {
        return 100;
    }

    @Override
    public float getTurnSpeed() {
        return definition.getTurnSpeed();
    }

    @Override
    public float getRange() {
        return definition.getRange();
    }

    @Override
    public String getName() {
        return definition.getName();
    }

    public long getDamage() {
        return definition.getDamage();
    }

    public float getMiningRadius() {
        return definition.getMiningRadius();
    }

    public float getMiningDuration() {
        return definition.getMiningDuration();
    }

    public float getConsumption() {
        return definition.getConsumption();
    }

    /**
     * getName reads the definition, so renaming writes there.
     */
    @Override
    public void setName(String name) {
        definition.setName(name);
    }

    public void setDamage(long damage) {
        definition.setDamage(damage);
    }

    public void setRange(float range) {
        definition.setRange(range);
    }

    public void setTurnSpeed(float turnSpeed) {
        definition.setTurnSpeed(turnSpeed);
    }

    public void setMiningRadius(float miningRadius) { definition.setMiningRadius(miningRadius); }

    public void setMiningDuration(float miningDuration) { definition.setMiningDuration(miningDuration); }

    public void setConsumption(float consumption) { definition.setConsumption(consumption); }

    public static class Serializer extends Json.ReadOnlySerializer<BeamWeapon> {

        @Override
        public BeamWeapon read(Json json, JsonValue jsonData, Class type) {
            // Only the definition child is read, so targetObject and the beam vectors start fresh.
            BeamWeaponDefinition definition = json.readValue(BeamWeaponDefinition.class, jsonData.get("definition"));
            return new BeamWeapon(definition);
        }
    }
}
