/*
 * Base screen that owns a set of GUIs and routes libGDX input and rendering to the active one. The
 * GUIs are built by reflection during the constructor from the classes returned by getGuis, and
 * the first one becomes active. setGui later changes which GUI receives input and drawing.
 */
package com.daltevex.gamecore.screen;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.InputProcessor;
import com.badlogic.gdx.Screen;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.daltevex.gamecore.config.GameConstantsService;
import com.daltevex.gamecore.context.ContextManager;
import com.daltevex.gamecore.gui.AbstractGui;

import java.lang.reflect.Constructor;
import java.util.HashMap;
import java.util.Map;

import lombok.Setter;

public abstract class AbstractScreen implements Screen {
    protected final GameConstantsService constantsService;

    protected final SpriteBatch batch;

    protected Map<Class<? extends AbstractGui>, AbstractGui> guis;
    protected AbstractGui activeGui;

    @Setter
    private static Color clearColor = new Color(0.109f, 0.109f, 0.175f, 1f);

    public AbstractScreen(SpriteBatch batch) {
        guis = new HashMap<>();
        constantsService = ContextManager.getConstantsService();
        this.batch = batch;
        // initGuis calls the abstract getGuis from this constructor, so an override runs before
        // the subclass's own fields are assigned.
        initGuis();
    }

    protected void initGuis() {
        Class<? extends AbstractGui>[] guisClases = getGuis();
        for (Class<? extends AbstractGui> clazz : guisClases) {
            try {
                // getConstructor finds only a public constructor taking exactly a SpriteBatch. Any
                // failure, including an exception thrown inside that constructor, is rethrown as
                // RuntimeException.
                Constructor<? extends AbstractGui> constructor = clazz.getConstructor(SpriteBatch.class);
                // A class listed twice replaces the earlier instance in the map.
                guis.put(clazz, constructor.newInstance(batch));
            } catch (Exception e) {
                throw new RuntimeException("Gui must have constructor AbstractGui(SpriteBatch.class)", e);
            }
        }
        // An empty array fails here with ArrayIndexOutOfBoundsException.
        setGui(guisClases[0]);
    }

    protected abstract Class<? extends AbstractGui>[] getGuis();

    public <T extends AbstractGui> T setGui(Class<T> clazz) {
        if (activeGui != null) {
            activeGui.hide();
        }
        // A class not returned by getGuis gives null, and the resize call below then throws
        // NullPointerException.
        activeGui = guis.get(clazz);
        // The new GUI is sized to the current window before it is shown, and input is then pointed
        // at its listener.
        activeGui.resize(Gdx.graphics.getWidth(), Gdx.graphics.getHeight());
        activeGui.show();
        Gdx.input.setInputProcessor(getListener());
        return (T) activeGui;
    }

    public <T extends AbstractGui> T getGui(Class<T> clazz) {
        return (T) guis.get(clazz);
    }

    @Override
    public void render(float timeStep) {
        clearScreen();
        renderScreen(timeStep);
        activeGui.render(timeStep);
    }

    protected void clearScreen() {
        Gdx.gl.glClearColor(clearColor.r, clearColor.g, clearColor.b, 1.f);
        // The coverage bit is added only when the back buffer uses coverage sampling; otherwise it
        // contributes 0.
        Gdx.gl.glClear(GL20.GL_COLOR_BUFFER_BIT | GL20.GL_DEPTH_BUFFER_BIT |
                (Gdx.graphics.getBufferFormat().coverageSampling ? GL20.GL_COVERAGE_BUFFER_BIT_NV : 0));
    }

    protected void renderScreen(float timeStep) {

    }

    @Override
    public void resize(int width, int height) {
        // Sets pixel coordinates with the origin at the bottom left, so a 1280 by 720 window maps
        // the batch to 0..1280 by 0..720.
        batch.getProjectionMatrix().setToOrtho2D(0, 0, width, height);
        constantsService.updateScreen(width, height);
        activeGui.resize(width, height);
    }

    @Override
    public void pause() {

    }

    @Override
    public void resume() {

    }

    @Override
    public void show() {
        Gdx.input.setInputProcessor(getListener());
    }

    @Override
    public void hide() {

    }

    @Override
    public void dispose() {
        guis.values().forEach(AbstractGui::dispose);
    }

    protected InputProcessor getListener() {
        // Returns null when no GUI is active.
        return activeGui != null ? activeGui.getInputListener() : null;
    }
}
