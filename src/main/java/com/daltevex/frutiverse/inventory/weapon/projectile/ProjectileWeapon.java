/*
 * Projectile weapon whose stats all live in a ProjectileWeaponDefinition. Each stat getter and
 * setter delegates to that object, so setters change the definition itself. The nested Serializer
 * builds a weapon from the "definition" JSON entry alone. getHandler returns the shared
 * ShipBulletHandler instance, and getProjectileVelocity reports the bullet velocity.
 */
package com.daltevex.frutiverse.inventory.weapon.projectile;

import com.badlogic.gdx.utils.Json;
import com.badlogic.gdx.utils.JsonValue;
import com.daltevex.frutiverse.inventory.weapon.Weapon;
import com.daltevex.frutiverse.solarsystem.physic.bullet.BulletHandler;
import com.daltevex.frutiverse.solarsystem.physic.bullet.ShipBulletHandler;

public class ProjectileWeapon extends Weapon {
    /**
     * Held by reference, so weapons built from the same definition object share every change made
     * through the setters.
     */
    private final ProjectileWeaponDefinition definition;

    /**
     * Implements reading only. Every field other than "definition" in the JSON is ignored.
     */
    public static class Serializer extends Json.ReadOnlySerializer<ProjectileWeapon> {
        @Override
        public ProjectileWeapon read(Json json, JsonValue jsonData, Class type) {
            ProjectileWeaponDefinition definition = json.readValue(ProjectileWeaponDefinition.class,
                    jsonData.get("definition"));
            return new ProjectileWeapon(definition);
        }
    }

    public ProjectileWeapon(ProjectileWeaponDefinition definition) {
        // The name is passed to the superclass, while getName and setName here work on the
        // definition's copy.
        super(definition.getName());
        this.definition = definition;
    }

    public BulletHandler getHandler() {
        // Every projectile weapon hands its bullets to the same ShipBulletHandler instance.
        return ShipBulletHandler.getInstance();
    }

    @Override
    public float getProjectileVelocity() {
        // Projectile velocity and bullet velocity are the same definition value.
        return getVelocity();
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

    public float getVelocity() {
        return definition.getVelocity();
    }

    /**
     * The mining radius is forwarded into each bullet's definition when it is spawned.
     */
    public float getMiningRadius() {
        return definition.getMiningRadius();
    }

    public float getPushBack() {
        return definition.getPushBack();
    }

    public float getScatter() {
        return definition.getScatter();
    }

    public float getWarmUp() {
        return definition.getWarmUp();
    }

    public float getRecoil() {
        return definition.getRecoil();
    }

    public float getConsumption() {
        return definition.getConsumption();
    }

    /**
     * Interval between aim-point refreshes used by AutomaticController.
     */
    public float getTargetingDelay() {
        return definition.getTargetingDelay();
    }

    /**
     * Number of bullets spawned per shot. A builder-made definition defaults this to 1.
     */
    public int getProjectiles() {
        return definition.getProjectiles();
    }

    @Override
    public void setName(String name) {
        // Renames the definition, which is what getName reads.
        definition.setName(name);
    }

    public void setDamage(long damage) {
        definition.setDamage(damage);
    }

    public void setRange(float range) {
        definition.setRange(range);
    }

    public void setVelocity(float velocity) {
        definition.setVelocity(velocity);
    }

    public void setTurnSpeed(float turnSpeed) {
        definition.setTurnSpeed(turnSpeed);
    }

    public void setMiningRadius(float miningRadius) {
        definition.setMiningRadius(miningRadius);
    }

    public void setPushBack(float pushBack) {
        definition.setPushBack(pushBack);
    }

    public void setScatter(float scatter) {
        definition.setScatter(scatter);
    }

    public void setWarmUp(float warmUp) {
        definition.setWarmUp(warmUp);
    }

    public void setRecoil(float recoil) {
        definition.setRecoil(recoil);
    }

    public void setConsumption(float consumption) {
        definition.setConsumption(consumption);
    }

    public void setTargetingDelay(float targetingDelay) {
        definition.setTargetingDelay(targetingDelay);
    }

    public void setProjectiles(int projectiles) {
        definition.setProjectiles(projectiles);
    }
}
