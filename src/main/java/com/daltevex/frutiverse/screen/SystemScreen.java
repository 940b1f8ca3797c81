/*
 * Shows a solar system created by LevelService, drawn with the same renderer and background as the
 * generator view but driven through the base screen's render with a scaled time step. Each frame
 * the speed factor simStepMult is nudged by keys and by frame time, clamped, and multiplied into
 * the step passed on, while renderLevel divides it back out for the background. Input goes through
 * a multiplexer that adds middle-drag panning and scroll zoom after the base screen's listener.
 */
package com.daltevex.frutiverse.screen;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input;
import com.badlogic.gdx.InputAdapter;
import com.badlogic.gdx.InputMultiplexer;
import com.badlogic.gdx.InputProcessor;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.math.Vector2;
import com.daltevex.frutiverse.graphics.SystemGeneratorRenderer;
import com.daltevex.frutiverse.graphics.renderer.BackgroundRenderer;
import com.daltevex.frutiverse.service.DefaultLevelProvider;
import com.daltevex.frutiverse.service.LevelService;
import com.daltevex.frutiverse.ui.SystemGui;
import com.daltevex.gamecore.context.ContextManager;
import com.daltevex.gamecore.gui.AbstractGui;
import com.daltevex.gamecore.screen.AbstractGameScreen;
import com.daltevex.gamecore.screen.KeyboardCameraMove;
import com.daltevex.gamecore.service.CameraUpdater;
import com.daltevex.gamecore.service.EventBusService;
import com.daltevex.gamecore.world.DefaultLevel;
import com.daltevex.gamecore.world.Level;

import lombok.Getter;

public class SystemScreen extends AbstractGameScreen {
	/**
	 * Static, so every instance shares one speed factor.
	 */
	@Getter
	private static float simStepMult = 10;
	private final EventBusService busService;
	private final LevelService levelService;
	private final KeyboardCameraMove move;

	private MouseCameraControl mouseCameraControl;
	private final BackgroundRenderer backgroundRenderer;
	private SystemGeneratorRenderer renderer;

	/**
	 * Each level creation uses the current seed and then increments it, so show and ENTER each
	 * build from the next seed, starting at 14.
	 */
	private long seed = 14;

	public SystemScreen(SpriteBatch guiBatch) {
		super(guiBatch);
		busService = ContextManager.getEventBusService();
		levelService = ContextManager.getService(LevelService.class);
		move = new KeyboardCameraMove(0.6f, 0.5f);
		renderer = new SystemGeneratorRenderer();
		backgroundRenderer = new BackgroundRenderer(new CamLocationProvider());
	}

	@Override
	public void show() {
		camService.setMaxZoom(200);
		super.show();
		ContextManager.getCurrentContext().registerService(CameraUpdater.class, new CameraUpdater() {
			@Override
			public void update(float timeStep) {

			}
		});

		camService.setZoom(100);
		levelService.create(seed++);
		levelService.getLevel().setSimulationTimeStep(1f / 30);
	}

	@Override
	public void render(float timeStep) {
		if (Gdx.input.isKeyJustPressed(Input.Keys.R)) {
			renderer.toggleDrawDebrisPaths();
		}
		if (Gdx.input.isKeyJustPressed(Input.Keys.ENTER)) {
			levelService.create(seed++);
		}
		float mult = 5;
		if (Gdx.input.isKeyPressed(Input.Keys.V)) {
			// Holding V or C changes the factor by 5 per real second, e.g. one second at 60 fps
			// adds 60 × 5/60 = 5.
			simStepMult += mult * timeStep;
		} else if (Gdx.input.isKeyPressed(Input.Keys.C)) {
			simStepMult -= mult * timeStep;
		}
		// Frames slower than 1/30 s lower it by 0.02 each; frames faster than 1/50 s raise it by
		// 0.01 while unpaused and under 170, so the factor drifts toward what the frame rate
		// allows.
		if (timeStep > 1f / 30) {
			simStepMult -= 0.02f;
		}
		if (timeStep < 1f / 50 && simStepMult < 170 && !levelService.getLevel().isPaused()) {
			simStepMult += 0.01f;
		}
		// Keeps the factor between 0.5 and 400.
		simStepMult = MathUtils.clamp(simStepMult, 0.5f, 400);
		move.handle();
		// E.g. a factor of 10 and a 0.016 s frame pass 0.16 s on.
		super.render(simStepMult * timeStep);
	}

	@Override
	protected void renderLevel(Level level, float timeStep) {
		camService.updateCamera(timeStep);
		batch.begin();
		// Dividing by simStepMult gives the background the real frame time.
		backgroundRenderer.render(batch, timeStep / simStepMult);
		batch.end();
		renderer.render((DefaultLevel) getLevelProvider().getLevel(), batch, timeStep);
	}

	@Override
	protected DefaultLevelProvider<?> getLevelProvider() {
		return ContextManager.getService(LevelService.class);
	}

	@Override
	protected InputProcessor getListener() {
		// Created once and reused, so every call wraps the same control and its drag state in a
		// new multiplexer.
		if (mouseCameraControl == null) {
			mouseCameraControl = new MouseCameraControl();
		}
		// The base listener comes first, and InputMultiplexer stops at the first processor that
		// returns true.
		final InputMultiplexer processor = new InputMultiplexer(super.getListener());
		processor.addProcessor(mouseCameraControl);
		return processor;
	}

	@Override
	protected Class<? extends AbstractGui>[] getGuis() {
		return new Class[]{SystemGui.class};
	}

	private class MouseCameraControl extends InputAdapter {

		private int lastScreenX;
		private int lastScreenY;

		private boolean middleButtonPressed;

		@Override
		public boolean scrolled(float amountX, float amountY) {
			// The step is a tenth of the current zoom times amountY, so it grows with the zoom
			// level.
			camService.zoom(camService.getZoom() * 0.1f * amountY);
			return true;
		}

		@Override
		public boolean touchDown(int screenX, int screenY, int pointer, int button) {
			if (button == Input.Buttons.MIDDLE) {
				// Remembers where the drag began so touchDragged can work in deltas.
				middleButtonPressed = true;
				lastScreenX = screenX;
				lastScreenY = screenY;
				return true;
			}
			return false;
		}

		@Override
		public boolean touchDragged(int screenX, int screenY, int pointer) {
			if (!middleButtonPressed) {
				return false;
			}

			int deltaX = screenX - lastScreenX;
			int deltaY = screenY - lastScreenY;
			float zoom = camService.getZoom();
			// Pixels become world units, e.g. 100 px on a 1000 px wide window with viewportWidth
			// 10 and zoom 2 gives 2.
			float worldDeltaX = (float) deltaX * cam.viewportWidth * zoom / Gdx.graphics.getWidth();
			float worldDeltaY = (float) deltaY * cam.viewportHeight * zoom / Gdx.graphics.getHeight();
			Vector2 position = camService.getPosition();
			position.x -= worldDeltaX;
			// Screen y grows downward, so x is subtracted and y added to move the camera opposite
			// the drag.
			position.y += worldDeltaY;
			camService.setPosition(position);

			// Deltas are measured from the previous event, not from the start of the drag.
			lastScreenX = screenX;
			lastScreenY = screenY;
			return true;
		}

		@Override
		public boolean touchUp(int screenX, int screenY, int pointer, int button) {
			if (button == Input.Buttons.MIDDLE) {
				middleButtonPressed = false;
				return true;
			}
			return false;
		}
	}

	private static class CamLocationProvider extends BackgroundRenderer.CamLocationProvider {
		@Override public float getZoom() {
			return super.getZoom() / 5;
		}
		@Override public boolean drawStars() {
			return false;
		}
	}
}
