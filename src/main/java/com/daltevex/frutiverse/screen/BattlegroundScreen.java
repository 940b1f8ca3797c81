/*
 * Sets up a sandbox battle screen: on show it locks the camera to keyboard control, generates a
 * solar system from the battleground definition and fills it with one pear miner bot and a cluster
 * of 30 stickers. Each press of ENTER rebuilds that scene with the next seed. V and C raise or
 * lower a static speed multiplier that scales every frame's time step before it reaches the base
 * screen's update and render. The multiplier is kept across frames and is readable by other code
 * through a static getter.
 */
package com.daltevex.frutiverse.screen;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.math.Vector2;
import com.daltevex.frutiverse.ai.control.Fraction;
import com.daltevex.frutiverse.ai.fruit.JobType;
import com.daltevex.frutiverse.service.DefaultLevelProvider;
import com.daltevex.frutiverse.service.LevelService;
import com.daltevex.frutiverse.solarsystem.SolarSystem;
import com.daltevex.frutiverse.solarsystem.generator.system.SolarSystemGenerator;
import com.daltevex.frutiverse.solarsystem.object.sticker.Sticker;
import com.daltevex.frutiverse.ui.SystemGui;
import com.daltevex.gamecore.context.ContextManager;
import com.daltevex.gamecore.graphics.renderer.RayCastRenderer;
import com.daltevex.gamecore.gui.AbstractGui;
import com.daltevex.gamecore.screen.AbstractGameScreen;
import com.daltevex.gamecore.screen.KeyboardCameraMove;
import com.daltevex.gamecore.service.CameraUpdater;
import com.daltevex.gamecore.service.EventBusService;
import com.daltevex.gamecore.utils.RandomGenerator;
import com.daltevex.gamecore.world.Level;
import com.daltevex.gamecore.world.object.SpawnInfo;

public class BattlegroundScreen extends AbstractGameScreen {

    /**
     * Static, so every instance of this screen and any caller of getSimStepMult share one value,
     * and it persists when the screen is rebuilt.
     */
    private static float simStepMult = 1;

    private final LevelService levelService;

    private final EventBusService busService;

    private final KeyboardCameraMove move;

    private final RayCastRenderer rayCastRenderer;

    /**
     * Post-incremented on each build, so the first battleground uses 42, the next ENTER press 43,
     * and so on.
     */
    private long seed = 42;

    public BattlegroundScreen(SpriteBatch guiBatch) {
        super(guiBatch);
        levelService = ContextManager.getService(LevelService.class);
        busService = ContextManager.getEventBusService();
        move = new KeyboardCameraMove(0.6f, 0.5f);

        rayCastRenderer = new RayCastRenderer(0.03f, 0.1f);
    }

    @Override
    public void show() {
        // Called before super.show(), so the base show runs with the 200 limit already in place.
        camService.setMaxZoom(200);
        super.show();
        // Camera is moved by keyboard only, so the updater does nothing
        ContextManager.getCurrentContext().registerService(CameraUpdater.class, (CameraUpdater) timeStep -> {
        });

        // Set after the no-op updater is registered; nothing else moves the camera except the
        // keyboard handler.
        camService.setZoom(30);

        createBattleGround();
    }

    private void createBattleGround() {
        // seed++ passes the current value and then advances it, so each rebuild gives a different
        // system.
        SolarSystemGenerator generator = new SolarSystemGenerator(seed++,
                "definitions/system/battleground_system.json");
        SolarSystem system = generator.generate();
        // The new system replaces the level before any spawning, so the bot and stickers are added
        // to the fresh level and not the old one.
        levelService.setNewSystem(system);
        spawnShips();
        spawnFlocks();
    }

    private void spawnShips() {
        levelService.createBot(Fraction.PEARS, JobType.MINER, new Vector2(150, 100));
    }

    private void spawnFlocks() {
        RandomGenerator rng = new RandomGenerator();

        // Each sticker lands in a 10 by 10 square centred on (400, -400), with a heading between
        // -0.6 and 0.6 radians.
        float range = 5;
        float bx = 400;
        float by = -400;

        for (int i = 0; i < 30; i++) {
            levelService.getLevel().add(SpawnInfo.builder(new Sticker())
                    .position(new Vector2(bx + rng.random(-range, range), by + rng.random(-range, range)))
                    .angleRad(rng.random(-0.6f, 0.6f))
                    .build());
        }
    }

    @Override
    public void render(float timeStep) {
        if (Gdx.input.isKeyJustPressed(Input.Keys.ENTER)) {
            createBattleGround();
        }

        if (Gdx.input.isKeyJustPressed(Input.Keys.V)) {
            simStepMult += 1;
        } else if (Gdx.input.isKeyJustPressed(Input.Keys.C)) {
            simStepMult -= 1;
        }
        // Keeps the multiplier between 0.5 and 400; from 1, pressing C gives 0, which is raised to
        // 0.5, and a later V then gives 1.5.
        simStepMult = MathUtils.clamp(simStepMult, 0.5f, 400);

        move.handle();
        // The scaled step goes to the base render, so at a multiplier of 4 a 0.016 s frame
        // advances the simulation by 0.064 s.
        super.render(simStepMult * timeStep);
    }

    @Override
    protected void renderLevel(Level level, float timeStep) {
        // The camera is updated before the level is drawn, so the frame uses the current camera
        // state, and the ray casts are drawn over the level.
        camService.updateCamera(timeStep);
        super.renderLevel(level, timeStep);
        rayCastRenderer.render();
    }

    @Override
    protected DefaultLevelProvider<?> getLevelProvider() {
        return ContextManager.getService(LevelService.class);
    }

    @Override
    public void dispose() {
        super.dispose();
        rayCastRenderer.dispose();
    }

    @Override
    protected Class<? extends AbstractGui>[] getGuis() {
        return new Class[] { SystemGui.class };
    }

    public static float getSimStepMult() {
        return simStepMult;
    }
}
