/*
 * Runs the main game: on show it registers a camera updater built from the level, camera,
 * constants and event bus services, then creates a level from a fixed seed and adds the player.
 * ESCAPE restarts with the same seed after posting a weapon-unmounted event for each of the
 * player's weapons, and ENTER adds a bot. Level rendering is bracketed by start and end
 * performance events, and resizes notify the background renderer.
 */
package com.daltevex.frutiverse.screen;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.daltevex.frutiverse.graphics.renderer.BackgroundRenderer;
import com.daltevex.frutiverse.inventory.weapon.event.WeaponUnmounted;
import com.daltevex.frutiverse.service.LevelService;
import com.daltevex.frutiverse.service.defaultimpl.ShipCameraUpdater;
import com.daltevex.frutiverse.solarsystem.object.Ship;
import com.daltevex.frutiverse.ui.GameGui;
import com.daltevex.frutiverse.ui.event.PerformanceMeasurement;
import com.daltevex.gamecore.context.ContextManager;
import com.daltevex.gamecore.graphics.renderer.RayCastRenderer;
import com.daltevex.gamecore.gui.AbstractGui;
import com.daltevex.gamecore.screen.AbstractGameScreen;
import com.daltevex.gamecore.service.CameraUpdater;
import com.daltevex.gamecore.service.EventBusService;
import com.daltevex.gamecore.world.Level;

public class GameScreen extends AbstractGameScreen {

    private final LevelService levelService;

    private final EventBusService busService;

    private final RayCastRenderer rayCastRenderer;

    /**
     * Never changed, so each ESCAPE restart calls create with the same seed 14.
     */
    private long seed = 14;

    public GameScreen(SpriteBatch batch) {
        super(batch);
        levelService = ContextManager.getService(LevelService.class);
        busService = ContextManager.getEventBusService();
        rayCastRenderer = new RayCastRenderer(0.03f, 0.1f);
    }

    @Override
    public void show() {
        // super.show() comes first, so the base screen's services are set up before they are
        // handed to the camera updater.
        super.show();
        ShipCameraUpdater cameraUpdater = new ShipCameraUpdater(levelService, camService, constantsService, busService);
        ContextManager.getCurrentContext().registerService(CameraUpdater.class, cameraUpdater);
        levelService.create(seed);
        // The level is created before the player, so the player is added to the new level.
        levelService.createPlayer();
    }

    @Override
    public void render(float timeStep) {
        if (Gdx.input.isKeyJustPressed(Input.Keys.ESCAPE)) {
            Ship player = levelService.getPlayer();
            if (player != null) {
                // Each mounted weapon gets an unmount event before the level is replaced; with no
                // player no events are posted.
                player.getWeapons().forEach(ws -> busService.post(new WeaponUnmounted(player, ws.getWeapon())));
            }
            levelService.create(seed);
            levelService.createPlayer();
        }
        if (Gdx.input.isKeyJustPressed(Input.Keys.ENTER)) {
            levelService.createBot();
        }
        super.render(timeStep);
    }

    @Override
    protected void renderLevel(Level level, float timeStep) {
        // The start and end events enclose both the level draw and the ray cast draw, so the
        // measured time covers both.
        busService.post(new PerformanceMeasurement(PerformanceMeasurement.Type.RENDER, true));
        super.renderLevel(level, timeStep);
        rayCastRenderer.render();
        busService.post(new PerformanceMeasurement(PerformanceMeasurement.Type.RENDER, false));
    }

    @Override
    public void resize(int width, int height) {
        super.resize(width, height);
        // Posted after the base resize, so listeners see the new size already applied.
        busService.post(new BackgroundRenderer.ResizeEvent());
    }

    @Override
    protected LevelService getLevelProvider() {
        return ContextManager.getService(LevelService.class);
    }

    @Override
    public void dispose() {
        super.dispose();
        rayCastRenderer.dispose();
    }

    @Override
    protected Class<? extends AbstractGui>[] getGuis() {
        return new Class[] { GameGui.class };
    }
}
