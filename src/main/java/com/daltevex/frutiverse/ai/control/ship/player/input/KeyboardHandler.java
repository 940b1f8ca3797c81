/*
 * Fills ShipInput from keyboard and mouse: W, S, A and D move, left shift boosts, C is cruise, F
 * and the middle button are actions, left click fires and 1 to 3 pick groups, while the camera's
 * cursor position becomes the rotation target.
 */
package com.daltevex.frutiverse.ai.control.ship.player.input;

import com.badlogic.gdx.Input;
import com.daltevex.gamecore.context.ContextManager;
import com.daltevex.gamecore.input.InputService;
import com.daltevex.gamecore.service.CameraService;

public class KeyboardHandler implements InputHandler {
    /**
     * Both services are looked up once at construction, so they must be registered with
     * ContextManager before a handler is created.
     */
    private final InputService inputService = ContextManager.getService(InputService.class);
    private final CameraService camService = ContextManager.getCameraService();

    @Override
    public void update(ShipInput input) {
        input.setForward(inputService.getKeyInfo(Input.Keys.W));
        input.setBackward(inputService.getKeyInfo(Input.Keys.S));
        input.setLeft(inputService.getKeyInfo(Input.Keys.A));
        input.setRight(inputService.getKeyInfo(Input.Keys.D));
        input.setBoost(inputService.getKeyInfo(Input.Keys.SHIFT_LEFT));
        input.setCruise(inputService.getKeyInfo(Input.Keys.C));
        input.setFire(inputService.getButtonInfo(Input.Buttons.LEFT));
        input.setAction(inputService.getKeyInfo(Input.Keys.F));
        input.setSecondaryAction(inputService.getButtonInfo(Input.Buttons.MIDDLE));

        input.setGroup1(inputService.getKeyInfo(Input.Keys.NUM_1));
        input.setGroup2(inputService.getKeyInfo(Input.Keys.NUM_2));
        input.setGroup3(inputService.getKeyInfo(Input.Keys.NUM_3));

        // The setter stores the returned vector itself, replacing the one ShipInput started with.
        input.setRotationTarget(camService.getCursorPosition());

        input.setOverGui(inputService.isOverGui());
    }
}
