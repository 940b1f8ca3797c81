/*
 * Builds a debug scene in a fresh solar system: twenty-one stickers moving at speed 2, a few
 * pieces of debris and one PLUMS ship, with the camera easing toward the last sticker spawned.
 * show() registers a CameraUpdater lambda that moves the shared pos vector toward center on each
 * call, fills the level and sets zoom 0.5. Each frame, render() applies keyboard camera movement
 * and turns a left click into an EnergyPulse at the cursor before the base class draws.
 * renderLevel then draws the ray casts over the level.
 */
package com.daltevex.frutiverse.screen.tools;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.math.Vector2;
import com.daltevex.frutiverse.ai.control.Fraction;
import com.daltevex.frutiverse.ai.control.sticker.event.EnergyPulse;
import com.daltevex.frutiverse.graphics.renderer.BackgroundRenderer;
import com.daltevex.frutiverse.service.LevelService;
import com.daltevex.frutiverse.solarsystem.SolarSystem;
import com.daltevex.frutiverse.solarsystem.generator.DebrisGenerator;
import com.daltevex.frutiverse.solarsystem.generator.ship.ShipBuilder;
import com.daltevex.frutiverse.solarsystem.object.sticker.Sticker;
import com.daltevex.frutiverse.ui.FpsGui;
import com.daltevex.gamecore.context.ContextManager;
import com.daltevex.gamecore.graphics.renderer.RayCastRenderer;
import com.daltevex.gamecore.gui.AbstractGui;
import com.daltevex.gamecore.screen.AbstractGameScreen;
import com.daltevex.gamecore.screen.KeyboardCameraMove;
import com.daltevex.gamecore.service.CameraUpdater;
import com.daltevex.gamecore.service.EventBusService;
import com.daltevex.gamecore.service.LevelProvider;
import com.daltevex.gamecore.utils.RandomGenerator;
import com.daltevex.gamecore.world.Level;
import com.daltevex.gamecore.world.object.SpawnInfo;

public class BoidsScreen extends AbstractGameScreen {
	private final EventBusService busService;
	/**
	 * Fixed seed 1, so the sticker scatter and the seed handed to the debris generator repeat on
	 * every run.
	 */
	private final RandomGenerator rng = new RandomGenerator(1);
	private final KeyboardCameraMove move;
	private final BackgroundRenderer backgroundRenderer;
	private final RayCastRenderer rayCastRenderer;
	private final DebrisGenerator debrisGenerator;
	/**
	 * Smoothed camera position, starting at the origin and changed only by the CameraUpdater
	 * registered in show().
	 */
	private final Vector2 pos = new Vector2();
	private final Vector2 desired = new Vector2();
	private final Vector2 delta = new Vector2();
	/**
	 * Overwritten by every createSticker call, so after show() it holds the last sticker spawned,
	 * the one at the origin with heading 0.
	 */
	private Sticker center;

	public BoidsScreen(SpriteBatch guiBatch) {
		super(guiBatch);
		this.busService = ContextManager.getEventBusService();
		this.move = new KeyboardCameraMove(0.3f, 0.1f);
		this.backgroundRenderer = new BackgroundRenderer();
		this.rayCastRenderer = new RayCastRenderer(0.03f, 0.1f);
		this.debrisGenerator = new DebrisGenerator(rng.randomSeed());
		debug = true;
	}

	@Override
	public void show() {
		super.show();
		// The lambda reads center and pos when it runs, not when it is registered. Each call
		// closes 5% of the remaining gap: with pos at 0 and the sticker at x=10, pos goes to 0.5,
		// then 0.975, easing in without overshoot.
		ContextManager.getCurrentContext().registerService(CameraUpdater.class, timeStep -> {
			delta.set(center.getPosition()).sub(pos);
			delta.scl(0.05f);
			pos.add(delta);
			camService.setPosition(pos);
		});
		LevelService levelService = ContextManager.getService(LevelService.class);
		SolarSystem system = new SolarSystem(1);
		levelService.setNewSystem(system);
		float range = 3f;
		// Twenty stickers inside a 6 by 6 square around the origin, with headings within 0.6 rad
		// either side of 0.
		for (int i = 0; i < 20; i++) {
			createSticker(system, 0f + rng.random(-range, range), rng.random(-range, range), rng.random(-0.6f, 0.6f));
		}
		// Created last, so this is the sticker that center keeps and the camera follows.
		createSticker(system, 0f, 0f, 0);
		camService.setZoom(0.5f);

		createDebris(system, 15, 0, 1f);
		createDebris(system, 20, 5, 1f);
		createDebris(system, 30, -6, 1f);
		createDebris(system, -10, 2, 2f);
		createDebris(system, 10, 20, 1.6f);
		createDebris(system, 15, -20, 1.9f);
		createDebris(system, 10, 10, 2.1f);
		system.add(SpawnInfo.builder(ShipBuilder.create(Fraction.PLUMS))
				.position(new Vector2(5, 8))
				.build());
	}

	/**
	 * Speed is 2 for every sticker: the (2,0) vector is turned by the heading, so the velocity
	 * matches the body angle, and at angle 0 the sticker moves along +x.
	 */
	private void createSticker(SolarSystem system, float x, float y, float angleRad) {
		center = new Sticker();
		system.add(SpawnInfo.builder(center)
				.position(new Vector2(x, y))
				.velocity(new Vector2(2, 0).rotateRad(angleRad))
				.angleRad(angleRad)
				.build());
	}

	/**
	 * r is handed to the generator unchanged; the generator's seed comes from rng, so the debris
	 * repeats between runs.
	 */
	private void createDebris(SolarSystem system, float x, float y, float r) {
		system.add(SpawnInfo.builder(debrisGenerator.create(r))
				.position(new Vector2(x, y))
				.build());
	}

	@Override
	public void render(float timeStep) {
		// Keyboard movement is handled before super.render so it takes effect before this frame is
		// drawn.
		move.handle();
		// Only the frame of the press counts, so holding the button posts a single pulse at the
		// cursor's world position.
		if (Gdx.input.isButtonJustPressed(Input.Buttons.LEFT)) {
			busService.post(new EnergyPulse(camService.getCursorPosition(), 10000));
		}
		super.render(timeStep);
	}

	@Override
	protected void renderLevel(Level level, float timeStep) {
		// Ray casts are drawn after the level so they appear on top of it.
		super.renderLevel(level, timeStep);
		rayCastRenderer.render();
	}

	@Override
	public void resize(int width, int height) {
		super.resize(width, height);
		// Tells bus subscribers about the new size once the base class has resized.
		busService.post(new BackgroundRenderer.ResizeEvent());
	}

	@Override
	public void dispose() {
		super.dispose();
		rayCastRenderer.dispose();
	}

	@Override
	protected LevelProvider getLevelProvider() {
		return ContextManager.getService(LevelService.class);
	}

	@Override
	protected Class<? extends AbstractGui>[] getGuis() {
		// Only the FPS overlay is shown.
		return new Class[]{FpsGui.class};
	}
}
