/*
 * Holds the current world size and UI scale, seeded from GameConstants at construction. Callers
 * push new world dimensions through update and new screen pixel sizes through updateScreen.
 * getUiScale multiplies the screen-derived factor by the density-based base scale. The target
 * sizes are passed straight through from GameConstants.
 */
package com.daltevex.gamecore.config;

import com.badlogic.gdx.Application;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.math.MathUtils;

import java.util.function.Supplier;

import lombok.AccessLevel;
import lombok.Getter;
import lombok.Setter;

@Getter
public class GameConstantsService {

    private final GameConstants gameConstants;
    private final boolean headless;

    /**
     * real world units
     */
    private float worldWidth;
    /**
     * real world units
     */
    private float worldHeight;


    @Setter
    private float baseUiScale = 1f;
    /**
     * Has no getter because getUiScale exposes it only combined with baseUiScale.
     */
    @Getter(AccessLevel.NONE)
    private float screenUiScale = 1f;

    public GameConstantsService(GameConstants gameConstants) {
        this(gameConstants, () -> {
                // At 160 ppi this gives 1.68 and at 500 ppi it gives 1.0. At 1000 ppi it gives 0,
                // which the clamp raises to 0.2.
                float baseUiScale = (float) (-0.002 * Gdx.graphics.getPpiX() + 2.0);//clamp to (0.2, 5.0)
                baseUiScale = MathUtils.clamp(baseUiScale, 0.2f, 5f);
                return baseUiScale;
        });
    }

    public GameConstantsService(GameConstants gameConstants, Supplier<Float> baseUiScaleSupplier) {
        this.gameConstants = gameConstants;
        this.headless = Gdx.app.getType() == Application.ApplicationType.HeadlessDesktop;
        this.worldWidth = gameConstants.getTargetScreenWidthM();
        this.worldHeight = gameConstants.getTargetScreenHeightM();
        this.baseUiScale = baseUiScaleSupplier.get();
    }

    public void update(float worldWidth, float worldHeight) {
        this.worldWidth = worldWidth;
        this.worldHeight = worldHeight;
    }

    public void updateScreen(int screenWidth, int screenHeight) {
        // A 960x540 screen gives sx = sy = 2. A 1920x1200 screen gives 1 and 0.9, and max keeps 1.
        // A zero dimension gives Infinity.
        float sx = (float) getTargetScreenWidthPx() / screenWidth;
        float sy = (float) getTargetScreenHeightPx() / screenHeight;
        screenUiScale = Math.max(sx, sy);
    }

    public float getUiScale() {
        return screenUiScale * baseUiScale;
    }

    public float getTargetScreenWidthM() {
        return gameConstants.getTargetScreenWidthM();
    }

    public float getTargetScreenHeightM() {
        return gameConstants.getTargetScreenHeightM();
    }

    public int getTargetScreenWidthPx() {
        return gameConstants.getTargetScreenWidthPx();
    }

    public int getTargetScreenHeightPx() {
        return gameConstants.getTargetScreenHeightPx();
    }
}
