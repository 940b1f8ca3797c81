/*
 * Shows one Cloud growing in a throwaway DefaultLevel that has no contact listener and a single
 * processor, which advances the cloud's growth each step and prints its progress. generate()
 * disposes any old level, builds a fresh one and adds one cloud together with its renderer; show()
 * calls it once and ENTER calls it again. renderLevel skips the base level drawing and draws only
 * the background and the cloud renderers in one batch. hide() disposes everything, and show()
 * rebuilds the renderer and the level.
 */
package com.daltevex.frutiverse.screen.tools;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.physics.box2d.ContactListener;
import com.daltevex.frutiverse.graphics.renderer.BackgroundRenderer;
import com.daltevex.frutiverse.graphics.renderer.object.cloud.CloudRenderer;
import com.daltevex.frutiverse.solarsystem.object.Cloud;
import com.daltevex.gamecore.context.ContextManager;
import com.daltevex.gamecore.gui.AbstractGui;
import com.daltevex.gamecore.gui.EmptyGui;
import com.daltevex.gamecore.screen.AbstractGameScreen;
import com.daltevex.gamecore.service.EventBusService;
import com.daltevex.gamecore.service.LevelProvider;
import com.daltevex.gamecore.world.DefaultLevel;
import com.daltevex.gamecore.world.Level;
import com.daltevex.gamecore.world.object.SpawnInfo;
import com.daltevex.gamecore.world.processor.LevelProcessor;

import java.util.ArrayList;
import java.util.List;

/**
 * Renders a single growing cloud.
 * <p>
 * Regenerates the cloud on ENTER key pressed event.
 */
public class CloudGeneratorScreen extends AbstractGameScreen implements LevelProvider<DefaultLevel> {

	private final EventBusService busService;

	/**
	 * World offset added to the cloud's spawn point and used as the camera start, so a cloud added
	 * at (0,0) sits at (-600,500), in the centre of the view.
	 */
	private final Vector2 position = new Vector2(-600, 500);

	private BackgroundRenderer backgroundRenderer;
	private DefaultLevel level;

	/**
	 * Each entry draws one cloud of the current level; renderLevel draws them directly.
	 */
	private List<CloudRenderer> renderers = new ArrayList<>();

	public CloudGeneratorScreen(SpriteBatch batch) {
		super(batch);
		this.busService = ContextManager.getEventBusService();
	}

	@Override
	protected LevelProvider<DefaultLevel> getLevelProvider() {
		return this;
	}

	@Override
	public void show() {
		// Created again on every show because hide() disposes the previous one.
		backgroundRenderer = new BackgroundRenderer();
		super.show();
		generate();
		camService.setZoom(1);
		camService.setMaxZoom(2);
		camService.setPosition(position);
	}

	@Override
	public void hide() {
		// Teardown happens on hide, so each show starts from a new level and renderer.
		dispose();
		super.hide();
	}

	@Override
	public void render(float timeStep) {
		if (Gdx.input.isKeyJustPressed(Input.Keys.ENTER)) {
			generate();
		}
		super.render(timeStep);
	}

	@Override
	protected void renderLevel(Level level, float timeStep) {
		// Replaces the base drawing: the background first, then the clouds over it, within a
		// single batch.
		camService.updateCamera(timeStep);
		viewport.apply();
		batch.begin();
		backgroundRenderer.render(batch, timeStep);
		renderers.forEach(r -> r.render(batch, timeStep));
		batch.end();
	}

	@Override
	public void resize(int width, int height) {
		super.resize(width, height);
		busService.post(new BackgroundRenderer.ResizeEvent());
	}

	private void generate() {
		// The old level is disposed before the field is replaced, and the renderers are cleared so
		// none still draws a cloud from the disposed level.
		if (level != null) {
			level.dispose();
		}
		renderers.clear();
		level = new DefaultLevel() {
			@Override
			protected ContactListener getContactListener() {
				return null;
			}
		};
		level.addProcessor(new LevelProcessor() {
			@Override
			public void execute(float timeStep) {
				// Reads the level field at run time, which is the level this processor was added
				// to.
				level.forEachType(Cloud.class, cloud -> {
					cloud.updateGrow(timeStep);
					System.out.println(cloud.getGrowProgress());
				});
			}

			@Override
			public void dispose() {

			}
		});
		addCloud(new Vector2(0, 0));
	}

	private void addCloud(Vector2 position) {
		Cloud cloud = new Cloud(10, 0);
		renderers.add(new CloudRenderer(cloud));
		// position.add changes the argument itself; callers pass a fresh vector, so nothing shared
		// is altered.
		level.add(SpawnInfo.builder(cloud)
		                   .position(position.add(this.position))
		                   .build());
	}

	@Override
	public DefaultLevel getLevel() {
		return level;
	}

	@Override
	public void dispose() {
		super.dispose();
		// The null checks allow dispose to run before show or a second time after hide() has
		// already called it; level is set to null so a repeat call skips it.
		if (backgroundRenderer != null) {
			backgroundRenderer.dispose();
		}
		if (level != null) {
			level.dispose();
			level = null;
		}
		renderers.clear();
	}

	@Override
	protected Class<? extends AbstractGui>[] getGuis() {
		// No overlay beyond the empty GUI.
		return new Class[]{EmptyGui.class};
	}
}
