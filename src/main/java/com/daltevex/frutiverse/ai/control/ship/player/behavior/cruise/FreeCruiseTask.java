/*
 * Player cruise behaviour as a sequence: it first charges the cruise engine while aiming at the
 * player's rotation target, then flies in cruise until CruiseMoveTask succeeds. On start it posts
 * a weapon update that selects group 0 with firing off, and on end, whatever the outcome, it stops
 * the cruise engine.
 */
package com.daltevex.frutiverse.ai.control.ship.player.behavior.cruise;

import com.badlogic.gdx.ai.btree.branch.Sequence;
import com.badlogic.gdx.math.Vector2;
import com.daltevex.frutiverse.ai.control.ship.common.behavior.ChargeCruiseEngine;
import com.daltevex.frutiverse.ai.control.ship.player.behavior.PlayerMind;
import com.daltevex.frutiverse.inventory.CruiseEngine;
import com.daltevex.frutiverse.inventory.weapon.event.ManualWeaponUpdate;
import com.daltevex.frutiverse.solarsystem.object.Ship;
import com.daltevex.gamecore.ai.PositionProvider;
import com.daltevex.gamecore.context.ContextManager;
import com.daltevex.gamecore.service.EventBusService;

public class FreeCruiseTask extends Sequence<PlayerMind> {
    private final EventBusService busService;
    private final ManualWeaponUpdate weaponsUpdate;

    public FreeCruiseTask(Ship ship) {
        // RotationTarget reads the input on every call, so the charge follows the current rotation
        // target rather than one captured at construction.
        addChildToTask(new ChargeCruiseEngine<>(new RotationTarget()));
        addChildToTask(new CruiseMoveTask());

        busService = ContextManager.getEventBusService();
        weaponsUpdate = new ManualWeaponUpdate(ship);
    }

    @Override
    public void start() {
        super.start();

        // The same event object is reset and posted again on every start.
        weaponsUpdate.setGroup(0);
        weaponsUpdate.setFire(false);
        busService.post(weaponsUpdate);
    }

    @Override
    public void end() {
        super.end();

        CruiseEngine engine = getObject().getShip().getCruiseEngine();
        engine.stop();
    }

    private class RotationTarget implements PositionProvider {
        @Override
        public Vector2 getPosition() {
            return getObject().getInput().getRotationTarget();
        }
    }
}
