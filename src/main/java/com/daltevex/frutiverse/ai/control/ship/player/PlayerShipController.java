/*
 * Drives the player's ship. Each execute reads the keyboard into a ShipInput shared with
 * PlayerMind, then defers to the base execute. getBehavior hands the PlayerBehavior tree built on
 * that mind to the base class. The controller registers on the event bus at construction to
 * receive DamageDealt events, and dispose unregisters it after disposing the tree.
 */
package com.daltevex.frutiverse.ai.control.ship.player;

import com.badlogic.gdx.ai.btree.BehaviorTree;
import com.daltevex.frutiverse.ai.control.ship.common.ShipController;
import com.daltevex.frutiverse.ai.control.ship.common.ShipMind;
import com.daltevex.frutiverse.ai.control.ship.common.event.fight.DamageDealt;
import com.daltevex.frutiverse.ai.control.ship.player.behavior.PlayerBehavior;
import com.daltevex.frutiverse.ai.control.ship.player.behavior.PlayerMind;
import com.daltevex.frutiverse.ai.control.ship.player.input.InputHandler;
import com.daltevex.frutiverse.ai.control.ship.player.input.KeyboardHandler;
import com.daltevex.frutiverse.ai.control.ship.player.input.ShipInput;
import com.daltevex.frutiverse.service.SoundService;
import com.daltevex.frutiverse.solarsystem.object.Ship;
import com.daltevex.gamecore.context.ContextManager;
import com.daltevex.gamecore.service.EventBusService;

import org.greenrobot.eventbus.Subscribe;

public class PlayerShipController extends ShipController {
    private final SoundService soundService;
    private final EventBusService busService;
    private final ShipInput input = new ShipInput();
    private final InputHandler inputHandler = new KeyboardHandler();
    private final PlayerMind mind;
    private final PlayerBehavior behavior;

    public PlayerShipController(Ship ship) {
        super(ship);

        soundService = ContextManager.getService(SoundService.class);
        busService = ContextManager.getEventBusService();

        // Mind and keyboard handler share the same input instance, so key updates reach the mind
        // without copying.
        mind = new PlayerMind(ship, input);
        behavior = new PlayerBehavior(mind);

        // Paired with unregister in dispose; until then the bus holds a reference to this
        // controller.
        busService.register(this);
    }

    @Override
    protected BehaviorTree<? extends ShipMind> getBehavior() {
        return behavior;
    }

    @Override
    public void execute(float timeStep) {
        // Input is refreshed before super.execute so that the behavior sees this tick's keys
        // rather than last tick's.
        inputHandler.update(input);
        handleShipUI();
        super.execute(timeStep);
    }

    private void handleShipUI() {

    }

    @Subscribe
    public void onDamageDealt(DamageDealt hit) {

    }

    @Override
    public void dispose() {
        behavior.dispose();
        busService.unregister(this);
    }

}
