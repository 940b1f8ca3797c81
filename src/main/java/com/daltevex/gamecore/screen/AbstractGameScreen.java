/*
 * Base for screens that show a Level. Each frame it clears the screen, runs the subclass hook,
 * steps and draws the level from getLevelProvider through the camera service, optionally draws the
 * debug overlay, and then draws the active GUI. The GUI batch given to the constructor goes to
 * AbstractScreen. This class creates its own SpriteBatch for the world, which shadows the parent's
 * batch field and is registered with the camera service.
 */
package com.daltevex.gamecore.screen;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input;
import com.badlogic.gdx.graphics.OrthographicCamera;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.math.Matrix4;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.utils.viewport.ExtendViewport;
import com.badlogic.gdx.utils.viewport.Viewport;
import com.daltevex.gamecore.context.ContextManager;
import com.daltevex.gamecore.service.CameraService;
import com.daltevex.gamecore.service.LevelProvider;
import com.daltevex.gamecore.utils.LoggerUtil;
import com.daltevex.gamecore.world.Level;

public abstract class AbstractGameScreen extends AbstractScreen {
    protected final BoxDebugRenderer debugRenderer;
    protected final CameraService camService;
    protected final SpriteBatch batch;
    protected OrthographicCamera cam;
    protected Viewport viewport;
    /**
     * Toggled with F1 in handleDebugToggle and read through debugRenderer(), which subclasses may
     * override.
     */
    protected boolean debug = false;

    public AbstractGameScreen(SpriteBatch guiBatch) {
        super(guiBatch);
        camService = ContextManager.getCameraService();
        batch = new SpriteBatch();
        // createDebugRender and createCamera are overridable and run inside this constructor,
        // before any subclass field is set. The camera must exist before createViewport, which is
        // handed cam.
        debugRenderer = createDebugRender();
        createCamera();
    }

    protected abstract LevelProvider getLevelProvider();

    @Override
    public void show() {
        super.show();
        // Points the camera service at this screen's camera again on every show, not only in the
        // constructor.
        camService.setCamera(cam);
    }

    @Override
    public void render(float timeStep) {
        clearScreen();
        renderScreen(timeStep);
        handleDebugToggle();
        // A null level skips stepping and world drawing, but the GUI is still drawn.
        Level level = getLevelProvider().getLevel();
        if (level != null) {
            // start is taken before the physics step and stepEnd after it, and both go to the
            // performance log calls below.
            long start = System.currentTimeMillis();

            LoggerUtil.getPerformanceLogger().debug("Start");

            level.step(timeStep);

            long stepEnd = System.currentTimeMillis();

            renderLevel(level, timeStep);
            // The overlay is drawn after the level with the camera service's projection matrix, so
            // it lies on top of the sprites.
            if (debugRenderer()) {
                Matrix4 combined = camService.getProjectionMatrix();
                level.debugRender(debugRenderer, combined);
            }
            LoggerUtil.debugPerformance(" render", stepEnd);
            LoggerUtil.debugPerformance("End", start);
        }
        renderGui(timeStep);
    }

    @Override
    public void resize(int width, int height) {
        super.resize(width, height);
        viewport.update(width, height);
        // The ExtendViewport keeps at least the target world size and extends one axis. A 16 by 9
        // m target in an 800 by 600 window gives a 16 by 12 m world, which the constants service
        // then receives.
        constantsService.update(viewport.getWorldWidth(), viewport.getWorldHeight());
    }

    protected void renderGui(float timeStep) {
        batch.getProjectionMatrix().setToOrtho2D(0, 0, Gdx.graphics.getWidth(), Gdx.graphics.getHeight());
        activeGui.render(timeStep);
    }

    protected void renderLevel(Level level, float timeStep) {
        camService.updateCamera(timeStep);
        // The camera is updated before viewport.apply, so the level is drawn with this frame's
        // camera state.
        viewport.apply();
        level.render(batch, timeStep);
    }

    protected void createCamera() {
        cam = new OrthographicCamera();
        viewport = createViewport();
        camService.setCamera(cam);
        camService.register(batch);
    }

    protected Viewport createViewport() {
        return new ExtendViewport(constantsService.getTargetScreenWidthM(), constantsService.getTargetScreenHeightM(),
                cam);
    }

    protected void handleDebugToggle() {
        // isKeyJustPressed is true only on the frame the key goes down, so holding F1 toggles
        // once.
        if (Gdx.input.isKeyJustPressed(Input.Keys.F1)) {
            debug = !debug;
        }
    }

    protected boolean debugRenderer() {
        return debug;
    }

    protected Vector2 getCameraPosition() {
        return camService.getPosition();
    }

    protected BoxDebugRenderer createDebugRender() {
        return new BoxDebugRenderer();
    }

    @Override
    public void dispose() {
        camService.unregister(batch);
        super.dispose();
    }
}
