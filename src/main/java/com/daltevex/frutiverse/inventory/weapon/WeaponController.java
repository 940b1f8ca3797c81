/*
 * Drives one weapon on one ship: each execute turns the weapon's slot toward a target point, then
 * runs the subclass's firing step. Target and fire flag come from manual-update events and the
 * enabled flag from group-toggle events; both are ignored unless they name this ship and the
 * weapon's group. The constructor registers on the event bus, so dispose must be called to stop
 * receiving events.
 */
package com.daltevex.frutiverse.inventory.weapon;

import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.utils.Disposable;
import com.daltevex.frutiverse.inventory.weapon.event.ManualWeaponUpdate;
import com.daltevex.frutiverse.inventory.weapon.event.ToggleWeaponGroup;
import com.daltevex.frutiverse.service.LevelService;
import com.daltevex.frutiverse.solarsystem.SolarSystem;
import com.daltevex.frutiverse.solarsystem.object.Ship;
import com.daltevex.gamecore.context.ContextManager;
import com.daltevex.gamecore.service.EventBusService;

import lombok.Getter;

import org.greenrobot.eventbus.Subscribe;

public abstract class WeaponController<T extends Weapon> implements Disposable {

    protected final EventBusService busService;

    protected SolarSystem system;

    @Getter
    protected final T weapon;

    protected final Ship ship;

    protected final Vector2 target = new Vector2();

    public WeaponController(Ship ship, T weapon) {
        busService = ContextManager.getEventBusService();
        this.ship = ship;
        this.weapon = weapon;
        busService.register(this);
    }

    public void execute(float timeStep) {
        // The level is fetched anew on every call and kept in system.
        system = ContextManager.getService(LevelService.class).getLevel();
        executeMove(timeStep);
        // Clearing fire before executeFire means a disabled weapon cannot fire even if a manual
        // update set the flag.
        if (!isEnabled()) {
            weapon.setFire(false);
        }
        executeFire(timeStep);
    }

    protected void executeMove(float timeStep) {
        if (isEnabled()) {
            float angle = ship.getAngleToTarget(target);
            weapon.getSlot().rotate(angle, timeStep);
        }
    }

    protected abstract void executeFire(float timeStep);

    public abstract String getShortName();

    protected boolean isEnabled() {
        return weapon.isEnabled();
    }

    @Subscribe
    public void onManualWeaponUpdate(ManualWeaponUpdate update) {
        if (update.getShip().equals(ship) && update.hasGroup(weapon.getGroup())) {
            target.set(update.getTarget());
            weapon.setFire(update.isFire());
        }
    }

    @Subscribe
    public void onToggleWeaponGroup(ToggleWeaponGroup update) {
        if (update.getShip().equals(ship) && update.hasGroup(weapon.getGroup())) {
            // A null enabled value flips the current state; otherwise it is applied as given.
            boolean enabled = update.getEnabled() == null ? !isEnabled() : update.getEnabled();
            weapon.setEnabled(enabled);
        }
    }

    @Override
    public void dispose() {
        busService.unregister(this);
    }
}
