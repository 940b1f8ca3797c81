/*
 * Sets up a small combat arena in a fresh SolarSystem with seed 1: a PEARS player ship at (20,0)
 * and two miner bots, PEARS at (-20,10) and PLUMS at (-20,-10). show() first fetches the
 * LevelService, installs the system and then spawns the ships through it. The screen registers
 * with the event bus in its constructor and unregisters in dispose().
 */
package com.daltevex.frutiverse.screen.tools;

import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.math.Vector2;
import com.daltevex.frutiverse.ai.control.Fraction;
import com.daltevex.frutiverse.ai.control.ship.bot.BotShipController;
import com.daltevex.frutiverse.ai.control.ship.common.event.dock.Undock;
import com.daltevex.frutiverse.ai.control.ship.player.PlayerShipController;
import com.daltevex.frutiverse.ai.fruit.Fruit;
import com.daltevex.frutiverse.ai.fruit.FruitPersonality;
import com.daltevex.frutiverse.ai.fruit.Job;
import com.daltevex.frutiverse.ai.fruit.JobType;
import com.daltevex.frutiverse.service.LevelService;
import com.daltevex.frutiverse.solarsystem.SolarSystem;
import com.daltevex.frutiverse.solarsystem.generator.ship.ShipSpawn;
import com.daltevex.frutiverse.solarsystem.generator.ship.StaticSpawnPositionPicker;
import com.daltevex.frutiverse.ui.GameGui;
import com.daltevex.gamecore.context.ContextManager;
import com.daltevex.gamecore.gui.AbstractGui;
import com.daltevex.gamecore.screen.AbstractGameScreen;
import com.daltevex.gamecore.service.EventBusService;

import org.greenrobot.eventbus.Subscribe;

public class TestArenaScreen extends AbstractGameScreen {
	/**
	 * Initialised as a field so it is ready when the constructor registers the screen.
	 */
	private final EventBusService busService = ContextManager.getEventBusService();
	private LevelService levelService;
	private SolarSystem system;

	public TestArenaScreen(SpriteBatch batch) {
		super(batch);
		// Registration lasts for the screen's lifetime, not just while it is shown; dispose()
		// undoes it.
		busService.register(this);
	}

	@Override
	public void show() {
		super.show();
		// Must be set before createPlayer and spawnBot, which both use it.
		levelService = getLevelProvider();

		system = new SolarSystem(1L);
		levelService.setNewSystem(system);

		createPlayer();
		spawnBot(Fraction.PEARS, -20f, 10f, 0f);
		spawnBot(Fraction.PLUMS, -20f, -10f, 0f);
	}

	private void createPlayer() {
		ShipSpawn ps = new ShipSpawn(Fraction.PEARS);
		ps.setControllerProvider(PlayerShipController::new);
		// Faces angle PI, toward -x and the bots at x=-20, which are spawned at angle 0 facing +x.
		ps.setPositionPicker(new StaticSpawnPositionPicker(new Vector2(20f, 0f), MathUtils.PI));

		levelService.createPlayer(ps);
	}

	private void spawnBot(Fraction fraction, float x, float y, float angleRad) {
		ShipSpawn bs = new ShipSpawn(fraction);
		// Each bot gets its own Fruit of its fraction, with a fresh personality and a MINER job.
		bs.setControllerProvider((ship) -> new BotShipController(ship, new Fruit(fraction, new FruitPersonality(), new Job(JobType.MINER))));
		bs.setPositionPicker(new StaticSpawnPositionPicker(new Vector2(x, y), angleRad));
		levelService.createBot(bs);
	}

	@Subscribe
	public void onUndock(Undock undock) {

	}

	@Override
	protected Class<? extends AbstractGui>[] getGuis() {
		return new Class[]{GameGui.class};
	}

	/**
	 * The narrowed return type lets show() store the result as a LevelService without a cast.
	 */
	@Override
	protected LevelService getLevelProvider() {
		return ContextManager.getService(LevelService.class);
	}

	@Override
	public void dispose() {
		super.dispose();
		busService.unregister(this);
	}
}
