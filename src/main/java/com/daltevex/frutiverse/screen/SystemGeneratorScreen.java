/*
 * Runs a test view in which a solar system built from a definition file is stepped by a dedicated
 * background thread while the render loop draws it and reacts to keys and the mouse. show sets up
 * the screen's context once, then createSystem registers fresh system, level-provider, orbital and
 * camera services and starts the thread; ENTER repeats that after stopping the previous thread.
 * Spawn events from the GUI arrive through the event bus and add debris, stations or planets with
 * orbital velocities. The same SimpleSolarSystem object is used by the render loop, the event
 * handlers and the generator thread.
 */
package com.daltevex.frutiverse.screen;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.math.Matrix4;
import com.badlogic.gdx.math.Vector2;
import com.daltevex.frutiverse.core.SimpleSystemContext;
import com.daltevex.frutiverse.graphics.SystemGeneratorRenderer;
import com.daltevex.frutiverse.graphics.renderer.BackgroundRenderer;
import com.daltevex.frutiverse.service.DefaultLevelProvider;
import com.daltevex.frutiverse.service.OrbitalService;
import com.daltevex.frutiverse.service.SimpleSystemService;
import com.daltevex.frutiverse.service.ThreadPoolService;
import com.daltevex.frutiverse.service.defaultimpl.DefaultOrbitalService;
import com.daltevex.frutiverse.service.defaultimpl.DefaultSimpleSystemService;
import com.daltevex.frutiverse.solarsystem.generator.system.DefinitionSystemGenerator;
import com.daltevex.frutiverse.solarsystem.object.Planet;
import com.daltevex.frutiverse.solarsystem.object.building.station.SpaceStation;
import com.daltevex.frutiverse.solarsystem.object.star.Star;
import com.daltevex.frutiverse.solarsystem.physic.GravitySource;
import com.daltevex.frutiverse.solarsystem.simplesystem.SimpleSolarSystem;
import com.daltevex.frutiverse.solarsystem.simplesystem.object.SimpleBuilding;
import com.daltevex.frutiverse.solarsystem.simplesystem.object.SimpleDebris;
import com.daltevex.frutiverse.ui.generator.SystemGeneratorGui;
import com.daltevex.frutiverse.ui.generator.event.SpawnDebris;
import com.daltevex.frutiverse.ui.generator.event.SpawnPlanet;
import com.daltevex.frutiverse.ui.generator.event.SpawnStation;
import com.daltevex.frutiverse.util.OrbitalUtil;
import com.daltevex.gamecore.context.ContextManager;
import com.daltevex.gamecore.gui.AbstractGui;
import com.daltevex.gamecore.screen.AbstractGameScreen;
import com.daltevex.gamecore.screen.KeyboardCameraMove;
import com.daltevex.gamecore.service.CameraUpdater;
import com.daltevex.gamecore.service.EventBusService;
import com.daltevex.gamecore.utils.VerticesUtil;
import com.daltevex.gamecore.world.DefaultLevel;
import com.daltevex.gamecore.world.Level;
import com.daltevex.gamecore.world.object.GameObject;
import com.daltevex.gamecore.world.object.SpawnInfo;

import lombok.Getter;

import org.greenrobot.eventbus.Subscribe;

public class SystemGeneratorScreen extends AbstractGameScreen {
	private final EventBusService busService;
	/**
	 * Wall-clock millis taken when a generator thread begins running; it is static, so each new
	 * thread overwrites it.
	 */
	@Getter
	private static long startTime;
	/**
	 * 1 real second = timeMultiplier * game seconds
	 */
	@Getter
	private static float timeMultiplier = 400;

	private final KeyboardCameraMove move;
	private final BackgroundRenderer backgroundRenderer;
	private SystemGeneratorRenderer renderer;
	/**
	 * Body the camera follows, picked with a middle click; while it is null or a Star the camera
	 * is left to keyboard movement.
	 */
	private GravitySource focus;
	private SimpleSystemContext context;
	private GeneratorThread generatorThread;
	private SimpleSolarSystem system;

	private long seed = 58;

	public SystemGeneratorScreen(SpriteBatch guiBatch) {
		super(guiBatch);
		busService = ContextManager.getEventBusService();
		move = new KeyboardCameraMove(0.3f, 0.5f);
		renderer = new SystemGeneratorRenderer();
		backgroundRenderer = new BackgroundRenderer(new CamLocationProvider());
	}

	@Override
	public void show() {
		// The context and its services are created only on the first show; later shows reuse them.
		if (context == null) {
			context = new SimpleSystemContext();
			context.registerServices();
		} 
		super.show();
		camService.setMaxZoom(200);
		camService.setZoom(120);
		createSystem();
		// Registered after createSystem, so the spawn handlers only run once a system exists.
		busService.register(this);
	}

	@Override
	public void hide() {
		super.hide();
		busService.unregister(this);
		if (generatorThread != null) {
			// The thread is only interrupted here, not joined; it leaves its loop after its
			// current batch of steps or its sleep.
			generatorThread.interrupt();
		}
	}

	private void createSystem() {
		// The old thread is interrupted and joined, so it has finished stepping before the old
		// system is disposed.
		if (generatorThread != null) {
			generatorThread.interrupt();
			try {
				generatorThread.join();
			} catch (InterruptedException e) {
				Thread.currentThread().interrupt();
			}
			// Only reached when a previous thread exists, which means a previous system was built
			// alongside it.
			system.dispose();
		}
		SimpleSystemService systemService = new DefaultSimpleSystemService();
		ThreadPoolService ts = ContextManager.getService(ThreadPoolService.class);
		// The same system service acts as level provider and backs the orbital service, so
		// rendering and orbit lookups both see the new system.
		ContextManager.getCurrentContext().registerService(SimpleSystemService.class, systemService);
		ContextManager.getCurrentContext().registerService(DefaultLevelProvider.class, systemService);
		ContextManager.getCurrentContext().registerService(OrbitalService.class, new DefaultOrbitalService(systemService, ts));
		ContextManager.getCurrentContext().registerService(CameraUpdater.class, new CameraUpdater() {
			@Override
			public void update(float timeStep) {

			}
		});

		ContextManager.getService(OrbitalService.class).setIgnoreCache(true);
		system = new DefinitionSystemGenerator(2, "definitions/system/test_system.json").generate();
		system.setSimulationTimeStep(.1f);
		// Toggles the pause state of the freshly generated system once; SPACE toggles it again at
		// runtime.
		system.togglePause();
		systemService.setLevel(system);
		// The thread starts only after the level is set on the system service.
		generatorThread = new GeneratorThread(system);
		generatorThread.start();
		renderer = new SystemGeneratorRenderer();
	}

	@Override
	public void render(float timeStep) {
		if (Gdx.input.isKeyJustPressed(Input.Keys.R)) {
			renderer.toggleDrawDebrisPaths();
		}
		if (Gdx.input.isKeyJustPressed(Input.Keys.ENTER)) {
			createSystem();
		}
		if (Gdx.input.isKeyJustPressed(Input.Keys.SPACE)) {
			system.togglePause();
		}
		if (Gdx.input.isButtonJustPressed(Input.Buttons.MIDDLE)) {
			// The gravity source at the cursor, as the system reports it, is followed by the
			// camera from then on.
			focus = system.getGravitySource(camService.getCursorPosition());
		}
		move.handle();
		// A Star is never followed, so picking the star releases the camera.
		if (focus != null && !(focus instanceof Star)) {
			camService.setPosition(focus.getPosition());
		}
		clearScreen();
		// With no level from the provider only the GUI is drawn.
		final Level level = getLevelProvider().getLevel();
		if (level != null) {
			renderLevel(level, timeStep);
			handleDebugToggle();
			if (debugRenderer()) {
				final Matrix4 combined = camService.getProjectionMatrix();
				level.debugRender(debugRenderer, combined);
			}
		}
		renderGui(timeStep);
	}

	@Subscribe
	public void onSpawnDebris(SpawnDebris spawn) {
		SimpleDebris debris = new SimpleDebris(spawn.getRadius(), 10);
		Vector2 pos = spawn.getPosition();
		GravitySource gravitySource = system.getGravitySource(pos);
		Vector2 vel = getSpawnVelocity(gravitySource, pos);
		spawn(debris, pos, vel);
	}

	@Subscribe
	public void onSpawnStation(SpawnStation spawn) {
		SimpleBuilding station = new SimpleBuilding(SpaceStation.class, spawn.getFraction());
		Vector2 pos = spawn.getPosition();
		GravitySource gravitySource = system.getGravitySource(pos);
		Vector2 vel = getSpawnVelocity(gravitySource, pos);
		// The orbit radius is the distance from the gravity source, whether it is a planet or the
		// star.
		station.setData(new SpaceStation.Orbit(gravitySource, pos.dst(gravitySource.getPosition())));
		spawn(station, pos, vel);
	}

	@Subscribe
	public void onSpawnPlanet(SpawnPlanet spawn) {
		final Planet planet = new Planet(VerticesUtil.createCircleVertices(spawn.getRadius(), Vector2.Zero, 8,
				0f));
		Vector2 pos = spawn.getPosition();
		// Planets always get a circular orbit about the central mass, whatever body is near pos,
		// and their orbit is derived from that same position and velocity.
		Vector2 vel = OrbitalUtil.getCircularOrbitVel(pos, system.getCentralGM());
		planet.setOrbitalVelocity(vel);
		planet.setOrbit(OrbitalUtil.getOrbit(pos,vel, system.getCentralGM()));
		planet.setCentralGM(system.getCentralGM());
		spawn(planet, pos, vel);
	}

	private Vector2 getSpawnVelocity(GravitySource gravitySource, Vector2 pos) {
		Vector2 vel;
		// Near the star a plain circular orbit about the central mass is used; near any other
		// source the planet-relative helper is used, which also receives the central GM.
		if (gravitySource instanceof Star) {
			vel = OrbitalUtil.getCircularOrbitVel(pos, system.getCentralGM());
		} else {
			vel = OrbitalUtil.getPlanetCircularOrbitVel(pos, gravitySource, system.getCentralGM());
		}
		return vel;
	}

	private void spawn(GameObject go, Vector2 pos, Vector2 vel) {
		// A paused system is resumed before the add; the callback given with the spawn info
		// toggles pause once more when it fires.
		boolean paused = system.isPaused();
		if (paused) {
			system.togglePause();
		}
		system.add(SpawnInfo.builder(go)
				.position(pos)
				.velocity(vel)
				.callback(g -> system.togglePause())
				.build());
	}

	@Override
	protected void renderLevel(Level level, float timeStep) {
		camService.updateCamera(timeStep);
		batch.begin();
		backgroundRenderer.render(batch, timeStep);
		batch.end();
		// The background takes its own batch pass before the level renderer, which receives the
		// level cast to DefaultLevel.
		renderer.render((DefaultLevel) getLevelProvider().getLevel(), batch, timeStep);
	}

	@Override
	protected Class<? extends AbstractGui>[] getGuis() {
		return new Class[]{SystemGeneratorGui.class};
	}

	@Override
	protected DefaultLevelProvider<?> getLevelProvider() {
		return ContextManager.getService(DefaultLevelProvider.class);
	}

	private class GeneratorThread extends Thread {

		private final SimpleSolarSystem system;

		public GeneratorThread(SimpleSolarSystem system) {
			this.system = system;
			setName("GeneratorThread-" + this.getId());
			setPriority(Thread.MAX_PRIORITY);
		}

		@Override
		public void run() {
			startTime = System.currentTimeMillis();
			final float timeStep = 1f / 30;
			while (!isInterrupted()) {
				long start = System.currentTimeMillis();
				// Each pass advances timeMultiplier steps of 1/30 s, e.g. 400 × 1/30 ≈ 13.3 game
				// seconds; at about 30 passes a second that gives the documented 400 game seconds
				// per real second.
				for (int i = 0; i < timeMultiplier; i++) {
					system.step(timeStep);
				}
				long d = System.currentTimeMillis() - start;
				// Sleeps for the rest of the 1/30 s slot, e.g. 33.3 ms − 10 ms of stepping = 23
				// ms; when stepping takes longer the value goes negative and doSleep clamps it to
				// 0.
				long sleep = (long) (timeStep * 1000f - d);
				doSleep(sleep);
			}
		}

		private void doSleep(long millis) {
			try {
				// An interrupt caught here clears the flag, so it is set again to stop the loop.
				Thread.sleep(Math.max(millis, 0));
			} catch (InterruptedException ignored) {
				Thread.currentThread().interrupt();
			}
		}
	}

	/**
	 * The background sees a fifth of the camera zoom, e.g. 120 becomes 24, and draws no stars.
	 */
	private static class CamLocationProvider extends BackgroundRenderer.CamLocationProvider {
		@Override public float getZoom() {
			return super.getZoom() / 5;
		}
		@Override public boolean drawStars() {
			return false;
		}
	}
}
