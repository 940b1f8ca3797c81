/*
 * Shows one tree built from a random seed, drawn by its own TreeRenderer over the background.
 * generate() disposes any old level and creates an empty DefaultLevel with no contact listener;
 * the tree is kept in local lists rather than added to that level. show() calls generate() once
 * and ENTER calls it again for a new seed. renderLevel skips the base level drawing, and hide()
 * disposes everything so that show() rebuilds it.
 */
package com.daltevex.frutiverse.screen.tools;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.physics.box2d.ContactListener;
import com.daltevex.frutiverse.graphics.renderer.BackgroundRenderer;
import com.daltevex.frutiverse.graphics.renderer.object.tree.TreeRenderer;
import com.daltevex.frutiverse.solarsystem.object.tree.Tree;
import com.daltevex.gamecore.context.ContextManager;
import com.daltevex.gamecore.gui.AbstractGui;
import com.daltevex.gamecore.gui.EmptyGui;
import com.daltevex.gamecore.screen.AbstractGameScreen;
import com.daltevex.gamecore.service.EventBusService;
import com.daltevex.gamecore.service.LevelProvider;
import com.daltevex.gamecore.world.DefaultLevel;
import com.daltevex.gamecore.world.Level;

import java.util.ArrayList;
import java.util.List;

/**
 * Renders a single randomly seeded tree.
 * <p>
 * Regenerates the tree on ENTER key pressed event.
 */
public class TreeGeneratorScreen extends AbstractGameScreen implements LevelProvider<DefaultLevel> {

	private final EventBusService busService;

	/**
	 * Offset added to the tree's position and used as the camera start; at (0,0) the tree and the
	 * camera both sit at the origin.
	 */
	private final Vector2 position = new Vector2(0, 0);

	private BackgroundRenderer backgroundRenderer;
	private DefaultLevel level;

	/**
	 * These two lists alone hold the tree and its renderer; they are cleared together in
	 * generate() and dispose().
	 */
	private final List<TreeRenderer> renderers = new ArrayList<>();
	private final List<Tree> trees = new ArrayList<>();

	public TreeGeneratorScreen(SpriteBatch batch) {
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
		camService.setMaxZoom(3);
		camService.setPosition(position);
	}

	@Override
	public void hide() {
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
		// Replaces the base drawing: the background first, then every tree renderer, in one batch.
		camService.updateCamera(timeStep);
		viewport.apply();
		batch.begin();
		backgroundRenderer.render(batch, timeStep);
		for (TreeRenderer renderer : renderers) {
			renderer.render(batch, timeStep);
		}
		batch.end();
	}

	@Override
	public void resize(int width, int height) {
		super.resize(width, height);
		busService.post(new BackgroundRenderer.ResizeEvent());
	}

	private void generate() {
		// The old level is disposed before the field is replaced, and both lists are cleared so
		// the previous tree is dropped.
		if (level != null) {
			level.dispose();
		}
		renderers.clear();
		trees.clear();
		// Nothing is added to this level; it is the object getLevel() hands to the base screen.
		level = new DefaultLevel() {
			@Override
			protected ContactListener getContactListener() {
				return null;
			}
		};
		addTree(new Vector2(0, 0));
	}

	private void addTree(Vector2 position) {
		// Seed between 1 and 100000 inclusive, so each press of ENTER usually gives a different
		// tree.
		Tree tree = new Tree(MathUtils.random(1, 100000));
		// Writes into the tree's own position vector and leaves the argument unchanged.
		tree.getPosition().set(position).add(this.position);
		trees.add(tree);
		renderers.add(new TreeRenderer(tree));
	}

	@Override
	public DefaultLevel getLevel() {
		return level;
	}

	@Override
	public void dispose() {
		super.dispose();
		// The null checks allow dispose to run before show or again after hide(); level is set to
		// null so a repeat call skips it.
		if (backgroundRenderer != null) {
			backgroundRenderer.dispose();
		}
		if (level != null) {
			level.dispose();
			level = null;
		}
		renderers.clear();
		trees.clear();
	}

	@Override
	protected Class<? extends AbstractGui>[] getGuis() {
		return new Class[]{EmptyGui.class};
	}
}
