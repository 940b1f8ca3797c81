package com.daltevex.frutiverse.screen;

import static org.junit.jupiter.api.Assertions.assertTrue;

import com.daltevex.frutiverse.ai.control.ship.bot.event.BotRunningTask;
import com.daltevex.frutiverse.ai.control.ship.common.event.fight.DamageDealt;
import com.daltevex.frutiverse.core.Headless;
import com.daltevex.frutiverse.service.LevelService;
import com.daltevex.frutiverse.solarsystem.SolarSystem;
import com.daltevex.frutiverse.solarsystem.generator.system.SolarSystemGenerator;
import com.daltevex.frutiverse.solarsystem.object.Ship;
import com.daltevex.frutiverse.solarsystem.object.building.station.SpaceStation;
import com.daltevex.gamecore.context.ContextManager;

import java.util.HashSet;
import java.util.Set;

import org.greenrobot.eventbus.Subscribe;
import org.junit.jupiter.api.Test;

/**
 * The bots of the AI Spectator (SystemScreen) and the Battleground, living by themselves.
 */
class BotsTest {

    public static class Watcher {
        final Set<String> tasks = new HashSet<>();
        boolean fractionsFought;

        @Subscribe
        public void onBotRunningTask(BotRunningTask running) {
            tasks.add(running.getTask());
        }

        @Subscribe
        public void onDamageDealt(DamageDealt hit) {
            if (hit.getSource() instanceof Ship source && hit.getTarget() instanceof Ship target
                    && source.getFraction() != target.getFraction()) {
                fractionsFought = true;
            }
        }
    }

    private static Watcher watch() {
        Headless.context();
        Watcher watcher = new Watcher();
        ContextManager.getEventBusService().register(watcher);
        return watcher;
    }

    private static void step(SolarSystem system, float seconds) {
        for (int i = 0; i < seconds * 30; i++) {
            system.step(1 / 30f);
        }
    }

    @Test
    void spectatorBotsMineTradeAndRaid() {
        Watcher watcher = watch();
        LevelService levelService = ContextManager.getService(LevelService.class);
        // As SystemScreen: the level from DefaultLevelService.create, stepped at 1/30 s.
        levelService.create(14);
        SolarSystem system = levelService.getLevel();
        system.setSimulationTimeStep(1f / 30);
        boolean[] sold = {false};

        // Trading stations start empty; a bot's sale stocks one.
        for (int i = 0; i < 24 && !sold[0]; i++) {
            step(system, 10);
            system.forEachType(SpaceStation.class, station -> sold[0] |= station.getType() == SpaceStation.Type.TRADING_STATION
                    && station.getInventory().getItemsCount() > 0);
        }

        assertTrue(sold[0], "nothing sold at a trading station");
        assertTrue(watcher.tasks.containsAll(Set.of("Mine", "Trade", "Raid")), "tasks " + watcher.tasks);
        assertTrue(watcher.tasks.contains("SellCargo") || watcher.tasks.contains("WaitForSell"), "tasks " + watcher.tasks);
    }

    @Test
    void battlegroundFleetsEngage() {
        Watcher watcher = watch();
        LevelService levelService = ContextManager.getService(LevelService.class);
        // As BattlegroundScreen.createBattleGround.
        SolarSystem system = new SolarSystemGenerator(0, "definitions/system/battleground_system.json").generate();
        levelService.setNewSystem(system);

        for (int i = 0; i < 120 && !watcher.fractionsFought; i++) {
            step(system, 1);
        }

        assertTrue(watcher.fractionsFought, "tasks " + watcher.tasks);
    }
}
