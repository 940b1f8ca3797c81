/*
 * Shows the main menu over a solar system generated from the menu definition with the fixed seed
 * 41. A nested camera updater, registered on show, places the camera at an offset from the
 * system's star on each update and pins the zoom at 2 by setting its minimum, maximum and current
 * value together. Resizes post an event to the background renderer.
 */
package com.daltevex.frutiverse.screen;

import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.math.Vector2;
import com.daltevex.frutiverse.graphics.renderer.BackgroundRenderer;
import com.daltevex.frutiverse.service.LevelService;
import com.daltevex.frutiverse.solarsystem.SolarSystem;
import com.daltevex.frutiverse.solarsystem.generator.system.SolarSystemGenerator;
import com.daltevex.frutiverse.solarsystem.object.star.Star;
import com.daltevex.frutiverse.ui.MainMenuGui;
import com.daltevex.gamecore.context.ContextManager;
import com.daltevex.gamecore.gui.AbstractGui;
import com.daltevex.gamecore.screen.AbstractGameScreen;
import com.daltevex.gamecore.service.CameraUpdater;
import com.daltevex.gamecore.service.EventBusService;

public class MenuScreen extends AbstractGameScreen {

    private final LevelService levelService = ContextManager.getService(LevelService.class);

    private final EventBusService busService = ContextManager.getEventBusService();

    public MenuScreen(SpriteBatch batch) {
        super(batch);
    }

    @Override
    public void show() {
        super.show();

        // The updater is registered before the system exists; its null check lets it skip updates
        // until setNewSystem has run.
        ContextManager.getCurrentContext().registerService(CameraUpdater.class, new SunCameraUpdater());

        SolarSystemGenerator generator = new SolarSystemGenerator(41, "definitions/system/menu_system.json");
        SolarSystem system = generator.generate();

        levelService.setNewSystem(system);
    }

    @Override
    protected LevelService getLevelProvider() {
        return ContextManager.getService(LevelService.class);
    }

    @Override
    public void dispose() {
        super.dispose();
    }

    @Override
    public void render(float timeStep) {
        super.render(timeStep);
    }

    @Override
    protected Class<? extends AbstractGui>[] getGuis() {
        return new Class[] { MainMenuGui.class };
    }

    @Override
    public void resize(int width, int height) {
        super.resize(width, height);
        busService.post(new BackgroundRenderer.ResizeEvent());
    }

    private class SunCameraUpdater implements CameraUpdater {

        /**
         * Reused on every update, so when the system has no star the camera keeps the last
         * position it was given, or the origin at first.
         */
        private final Vector2 pos = new Vector2();

        private final float zoom = 2;

        @Override
        public void update(float timeStep) {
            SolarSystem system = getLevelProvider().getLevel();
            if (system == null) {
                return;
            }
            // If several stars exist, each one overwrites pos and the last star visited sets the
            // camera.
            system.forEachType(Star.class, star -> {
                pos.set(star.getPosition());
                // Shifts the view by one target screen width along x and minus one target screen
                // height along y from the star.
                pos.add(constantsService.getTargetScreenWidthM(), -constantsService.getTargetScreenHeightM());
            });
            camService.setPosition(pos);

            // Setting the minimum and maximum to the same value fixes the zoom at 2.
            camService.setMinZoom(zoom);
            camService.setMaxZoom(zoom);
            camService.setZoom(zoom);
        }
    }
}
