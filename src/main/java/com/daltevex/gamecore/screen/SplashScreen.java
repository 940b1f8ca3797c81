/*
 * Shows a centred logo while the asset service loads, and posts an AssetsLoadedEvent once loading
 * reports done. It draws directly with the batch passed in and keeps only the EmptyGui, which it
 * never renders.
 */
package com.daltevex.gamecore.screen;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.Sprite;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.daltevex.gamecore.config.AssetsLoadedEvent;
import com.daltevex.gamecore.context.ContextManager;
import com.daltevex.gamecore.gui.AbstractGui;
import com.daltevex.gamecore.gui.EmptyGui;
import com.daltevex.gamecore.service.AssetsService;
import com.daltevex.gamecore.service.EventBusService;

public class SplashScreen extends AbstractScreen {

    private final AssetsService assetsService;
    private final EventBusService busService;
    private final Sprite logo;

    public SplashScreen(SpriteBatch batch) {
        super(batch);
        assetsService = ContextManager.getAssetsService();
        busService = ContextManager.getEventBusService();
        logo = createLogo();
    }

    private Sprite createLogo() {
        // The logo is loaded directly as a Texture, not through the asset service.
        Texture tex = new Texture("gamecore/textures/splashscreen/logo.png");
        tex.setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);
        Sprite logo = new Sprite(tex);
        // The logo is a square of 40% of the shorter window side, centred in the window. At 1280
        // by 720 that gives a 288 px logo centred at (640, 360), fixed at construction.
        float size = 0.4f * Math.min(Gdx.graphics.getWidth(), Gdx.graphics.getHeight());
        logo.setSize(size, size);
        logo.setOriginCenter();
        logo.setOriginBasedPosition(Gdx.graphics.getWidth() / 2f, Gdx.graphics.getHeight() / 2f);
        return logo;
    }

    @Override
    protected Class<? extends AbstractGui>[] getGuis() {
        return new Class[]{EmptyGui.class};
    }

    /**
     * This show is empty, so the base show does not run. Input stays on the listener set when
     * EmptyGui was activated in the constructor.
     */
    @Override
    public void show() {
    }

    @Override
    public void render(float timeStep) {
        clearScreen();

        // Each frame makes one update call with 20. The event is posted on every frame where that
        // call returns true, and the logo is not drawn on those frames.
        if(assetsService.update(20)) {
            busService.post(new AssetsLoadedEvent());
        } else {
            float progress = assetsService.getProgress();
            updateProgress(progress);
            // The projection is reset to window pixels each frame, matching the pixel coordinates
            // used to place the logo.
            batch.getProjectionMatrix().setToOrtho2D(0, 0, Gdx.graphics.getWidth(), Gdx.graphics.getHeight());
            batch.begin();
            logo.draw(batch);
            batch.end();
        }
    }

    @Override
    public void dispose() {
        super.dispose();
    }

    /**
     * Hook called with the service's progress each frame before the logo is drawn; it is empty
     * here.
     */
    protected void updateProgress(float progress) {

    }
}
