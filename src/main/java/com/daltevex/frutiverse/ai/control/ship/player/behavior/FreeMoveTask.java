/*
 * Translates the player's input into direct ship control on each tick. In fixed order it offers
 * docking, sets boost, rotation and thrust, updates the selected target, sends weapon state, and
 * asks to charge the cruise engine. Weapon and cruise requests go out as event-bus posts, not
 * direct calls. The task is registered on the bus from construction until dispose, so it can
 * follow target replacements and externally assigned targets. When the task ends, firing is
 * switched off.
 */
package com.daltevex.frutiverse.ai.control.ship.player.behavior;

import com.badlogic.gdx.ai.btree.LeafTask;
import com.badlogic.gdx.ai.btree.Task;
import com.badlogic.gdx.math.Intersector;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.utils.Disposable;
import com.daltevex.frutiverse.ai.control.ship.common.ShipControl;
import com.daltevex.frutiverse.ai.control.ship.common.event.StartChargeCruiseEngine;
import com.daltevex.frutiverse.ai.control.ship.player.input.ShipInput;
import com.daltevex.frutiverse.inventory.weapon.event.ManualWeaponUpdate;
import com.daltevex.frutiverse.inventory.weapon.event.ToggleWeaponGroup;
import com.daltevex.frutiverse.service.LevelService;
import com.daltevex.frutiverse.solarsystem.SolarSystem;
import com.daltevex.frutiverse.solarsystem.object.Ship;
import com.daltevex.frutiverse.solarsystem.object.building.station.SpaceStation;
import com.daltevex.frutiverse.solarsystem.physic.TargetObject;
import com.daltevex.frutiverse.solarsystem.physic.event.SetTarget;
import com.daltevex.frutiverse.solarsystem.physic.event.TargetReplaced;
import com.daltevex.frutiverse.ui.event.MouseScroll;
import com.daltevex.gamecore.context.ContextManager;
import com.daltevex.gamecore.service.EventBusService;
import com.daltevex.gamecore.utils.math.BoundingBox;
import com.daltevex.gamecore.world.object.GameObject;

import java.util.function.Consumer;

import org.greenrobot.eventbus.Subscribe;

public class FreeMoveTask extends LeafTask<PlayerMind> implements Disposable {
    private final LevelService levelService = ContextManager.getService(LevelService.class);
    private final EventBusService busService = ContextManager.getEventBusService();
    private final ActionHandler actionHandler;
    /**
     * This single event object is reused: it is mutated and posted again on every tick and again
     * in end.
     */
    private final ManualWeaponUpdate weaponsUpdate;

    private final Ship ship;
    private final ShipControl control;

    public FreeMoveTask(Ship ship, ActionHandler actionHandler) {
        this.actionHandler = actionHandler;
        this.ship = ship;
        control = ship.getControl();
        weaponsUpdate = new ManualWeaponUpdate(ship);
        busService.register(this);
    }

    @Override
    public Status execute() {
        handleTargetAction();
        handleMove();
        handleWeapon();
        handleCruiseCharge();
        return Status.RUNNING;
    }

    @Override
    public void end() {
        super.end();

        // Posts a final no-fire update so the weapons stop when the selector switches away
        // mid-shot.
        weaponsUpdate.setGroup(0);
        weaponsUpdate.setFire(false);
        busService.post(weaponsUpdate);
    }

    private void handleTargetAction() {
        // Docking is only requested while the selected target is a space station and the action
        // key was pressed this tick.
        if (control.getTargetObject() instanceof SpaceStation) {
            if (getObject().getInput().isActionJustPressed()) {
                actionHandler.requestDocking();
            }
        }
    }

    private void handleMove() {
        ShipInput input = getObject().getInput();
        control.setBoost(input.getBoost().isPressed());
        control.setRotationTarget(input.getRotationTarget());
        handleThrust();
        handleTarget();
    }

    private void handleThrust() {
        Vector2 dir = control.getThrustDirection();
        setDirectionVector(dir);
    }

    private void handleCruiseCharge() {
        // Holding cruise longer than 0.2 posts a request on every such tick, and RootSelector
        // reacts to it by switching to cruise.
        if (getObject().getInput().getCruise().getDuration() > 0.2) {
            busService.post(new StartChargeCruiseEngine(ship));
        }
    }

    /**
     * Builds the thrust in ship-local axes, with x as forward/backward and y as left/right.
     * Opposite keys cancel out. Diagonals are cut to unit length: forward plus left gives (1,1),
     * which limit turns into about (0.707, 0.707).
     */
    private void setDirectionVector(Vector2 dir) {
        ShipInput input = getObject().getInput();
        dir.setZero();
        if (input.getForward().isPressed()) {
            dir.x += 1;
        }
        if (input.getBackward().isPressed()) {
            dir.x -= 1;
        }
        if (input.getLeft().isPressed()) {
            dir.y += 1;
        }
        if (input.getRight().isPressed()) {
            dir.y -= 1;
        }
        dir.limit(1f);
    }

    private void handleTarget() {
        ShipInput input = getObject().getInput();

        // Dead targets are dropped first, so a click on the same tick can pick a new one.
        if (control.getTargetObject() != null && control.getTargetObject().isDead()) {
            control.setTargetObject(null);
        }

        if (input.isSecondaryActionJustPressed()) {
            // The copy keeps the picker's point fixed even if the input's vector changes later.
            Vector2 pos = input.getRotationTarget().cpy();

            SolarSystem level = levelService.getLevel();
            TargetPicker picker = new TargetPicker(pos);
            level.forEachObject(picker);
            // Any secondary click replaces the target. A click on empty space leaves the picker's
            // target null and so clears the selection.
            control.setTargetObject(picker.target);
        }
    }

    /**
     * Visits every object in the level and keeps the last targetable one whose world bounding box
     * contains the point, so when boxes overlap, the later object in iteration order wins.
     */
    private class TargetPicker implements Consumer<GameObject> {
        private final Vector2 pos;
        private TargetObject target;

        private TargetPicker(Vector2 pos) {
            this.pos = pos;
        }

        @Override
        public void accept(GameObject go) {
            if (go instanceof TargetObject to) {
                BoundingBox bb = to.getWorldBoundingBox();
                // The four corners are given counter-clockwise as x,y pairs (8 floats) to form the
                // box as a polygon.
                boolean clicked = Intersector.isPointInPolygon(new float[]{
                    bb.getLowerX(), bb.getLowerY(), bb.getUpperX(), bb.getLowerY(), bb.getUpperX(), bb.getUpperY(),
                    bb.getLowerX(), bb.getUpperY()
                }, 0, 8, pos.x, pos.y);
                if (clicked) {
                    target = to;
                }
            }
        }
    }

    private void handleWeapon() {
        ShipInput input = getObject().getInput();

        // The else-if chain lets at most one group toggle per tick, with group 1 taking priority.
        if (input.getGroup1().isJustPressed()) {
            toggleWeaponGroup(1);
        } else if (input.getGroup2().isJustPressed()) {
            toggleWeaponGroup(2);
        } else if (input.getGroup3().isJustPressed()) {
            toggleWeaponGroup(3);
        }

        weaponsUpdate.setGroup(0);
        // Firing is suppressed while the pointer is over the GUI, so clicks on interface elements
        // do not shoot.
        weaponsUpdate.setFire(input.getFire().isPressed() && !input.isOverGui());
        weaponsUpdate.setTarget(input.getRotationTarget());
        busService.post(weaponsUpdate);
    }

    private void toggleWeaponGroup(int to) {
        ToggleWeaponGroup change = new ToggleWeaponGroup(ship, to);
        busService.post(change);
    }

    @Subscribe
    public void onTargetReplaced(TargetReplaced replaced) {
        // Only the current target is followed to its replacement; other replacements are ignored.
        if (control.getTargetObject() == replaced.getPrev()) {
            control.setTargetObject(replaced.getNext());
        }
    }

    @Subscribe
    public void onSetTarget(SetTarget set) {
        // An externally assigned target is taken only for this ship, only if it is alive, and
        // never over a target the player already selected.
        if (ship.equals(set.getShip())
            && !set.getTarget().isDead()
            && control.getTargetObject() == null) {
            control.setTargetObject(set.getTarget());
        }
    }

    @Subscribe
    public void onMouseScroll(MouseScroll scroll) {
        // no-op
    }

    @Override
    protected Task<PlayerMind> copyTo(Task<PlayerMind> task) {
        return null;
    }

    @Override
    public void dispose() {
        // Matches the register call in the constructor, so it must be called for the bus to stop
        // calling this task.
        busService.unregister(this);
    }
}
