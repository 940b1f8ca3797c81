/*
 * Base for scene2d screens drawn with a shared SpriteBatch. The constructor gets the skin, builds
 * a screen viewport scaled by the configured UI scale, then builds a stage on that viewport and
 * batch. render advances and draws the stage, resize reapplies the scale, and the stage also
 * serves as the input processor.
 */
package com.daltevex.gamecore.gui;

import com.badlogic.gdx.InputProcessor;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.ui.Skin;
import com.badlogic.gdx.utils.Disposable;
import com.badlogic.gdx.utils.viewport.ScreenViewport;
import com.daltevex.gamecore.config.GameConstantsService;
import com.daltevex.gamecore.context.ContextManager;
import com.daltevex.gamecore.service.AssetsService;

public abstract class AbstractGui implements Disposable {
    protected final ScreenViewport viewport;
    protected final Stage stage;
    protected final SpriteBatch batch;
    protected final Skin skin;
    protected final AssetsService assetsService = ContextManager.getAssetsService();
    protected final GameConstantsService constantsService = ContextManager.getConstantsService();


    public AbstractGui(SpriteBatch batch) {
        this.batch = batch;
        // Order matters: createStage reads viewport and batch, so both must be assigned first, and
        // overrides of these factories run before subclass fields are initialized.
        skin = getSkin();
        viewport = createViewport();
        stage = createStage();
    }

    Skin getSkin() {
        return assetsService.getSkin();
    }

    protected ScreenViewport createViewport() {
        ScreenViewport viewport = new ScreenViewport();
        viewport.setUnitsPerPixel(constantsService.getUiScale());
        return viewport;
    }

    protected Stage createStage() {
        return new Stage(viewport, batch);
    }

    public void show() {
    }

    public void hide() {
    }

    public void render(float timeStep) {
        // Caps the step given to actions at 1/30 s, e.g. a 0.1 s frame advances them by about
        // 0.033 s.
        stage.act(Math.min(timeStep, 1f / 30f));
        stage.getViewport().apply();
        stage.draw();
    }

    public void resize(int width, int height) {
        // The UI scale is read again so a changed setting applies on resize; the true argument
        // centres the camera on the new size.
        viewport.setUnitsPerPixel(constantsService.getUiScale());
        viewport.update(width, height, true);
    }

    public InputProcessor getInputListener() {
        return stage;
    }

    @Override
    public void dispose() {

    }
}
