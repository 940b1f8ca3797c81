/*
 * Writes debug summaries of the level about every 20 seconds of wall-clock time. Each summary
 * covers a debris complexity histogram, ship counts per bot task, and each station's stock with
 * prices, free docks and queue length. Ship tasks come from BotRunningTask events. The processor
 * registers for them in the constructor and unregisters in dispose. The map keeps the latest task
 * per ship and is pruned of ships no longer in the level at each log.
 */
package com.daltevex.frutiverse.solarsystem.processor;

import com.daltevex.frutiverse.ai.control.ship.bot.event.BotRunningTask;
import com.daltevex.frutiverse.inventory.Item;
import com.daltevex.frutiverse.inventory.Resource;
import com.daltevex.frutiverse.solarsystem.object.Debris;
import com.daltevex.frutiverse.solarsystem.object.Ship;
import com.daltevex.frutiverse.solarsystem.object.building.station.Dock;
import com.daltevex.frutiverse.solarsystem.object.building.station.SpaceStation;
import com.daltevex.gamecore.context.ContextManager;
import com.daltevex.gamecore.service.EventBusService;
import com.daltevex.gamecore.utils.LoggerUtil;
import com.daltevex.gamecore.world.DefaultLevel;
import com.daltevex.gamecore.world.processor.LevelProcessor;

import java.util.EnumMap;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;

import org.greenrobot.eventbus.Subscribe;

public class DebugInfoProcessor implements LevelProcessor {
    private static final long LOG_INTERVAL_MS = 20000L;
    private static final int HISTOGRAM_BUCKET_COUNT = 6;

    private final EventBusService busService;
    private final DefaultLevel level;
    private final Map<Ship, String> shipTasks = new HashMap<>();

    /**
     * Starting at zero makes the first execute log at once, since the current time is far past
     * 20000 ms.
     */
    private long lastLogMs = 0;

    public DebugInfoProcessor(DefaultLevel level) {
        this.busService = ContextManager.getEventBusService();
        this.level = level;
        busService.register(this);
    }

    @Override
    public void execute(float timeStep) {
        long now = System.currentTimeMillis();
        // The interval uses System.currentTimeMillis, so it does not depend on the time step
        // passed in.
        if (now - lastLogMs < LOG_INTERVAL_MS) {
            return;
        }
        lastLogMs = now;

        logDebrisInfo();
        logShipTasks();
        logStationsStocks();
    }

    private void logShipTasks() {
        Set<Ship> currentShips = new HashSet<>();
        // A TreeMap lists tasks in sorted key order.
        Map<String, Integer> taskCounts = new TreeMap<>();

        level.forEachType(Ship.class, ship -> {
            currentShips.add(ship);
            // Ships that never reported a task are left out of the counts.
            String task = shipTasks.get(ship);
            if (task != null) {
                taskCounts.put(task, taskCounts.getOrDefault(task, 0) + 1);
            }
        });

        // Drops entries for ships no longer in the level so the map does not keep them. Matching
        // relies on Ship's equals and hashCode.
        shipTasks.keySet().retainAll(currentShips);

        // When no ship has a known task, nothing is logged.
        if (taskCounts.isEmpty()) {
            return;
        }

        StringBuilder sb = new StringBuilder();
        sb.append("Ship tasks: ");
        for (Map.Entry<String, Integer> entry : taskCounts.entrySet()) {
            // Each entry is followed by " | ", including the last one.
            sb.append(entry.getKey()).append(": ").append(entry.getValue()).append(" | ");
        }
        LoggerUtil.debug(sb.toString());
    }

    private void logStationsStocks() {
        StringBuilder sb = new StringBuilder();
        sb.append("Station stock\n");
        level.forEachType(SpaceStation.class, station -> {
            // EnumMap iterates in the enum's declaration order, so resource types print in a fixed
            // order.
            EnumMap<Resource.Type, Integer> counts = countResources(station.getInventory().getItems());
            StringBuilder stock = new StringBuilder();
            for (Map.Entry<Resource.Type, Integer> entry : counts.entrySet()) {
                // The separator goes only before entries after the first.
                if (!stock.isEmpty()) {
                    stock.append(" | ");
                }
                stock.append(entry.getKey())
                        .append(": ")
                        .append(entry.getValue());
                // Each entry reads as type, count, then "@" and the station's current price for
                // that type.
                stock.append("@").append(station.getPricing().getPrice(entry.getKey()));
            }
            if (stock.isEmpty()) {
                stock.append("empty");
            }
            int freeDocks = countFreeDocks(station);
            sb.append("    ").append(station.getType())
                    .append(" #").append(station.getId())
                    .append(": ").append(stock)
                    .append(" | free docks: ").append(freeDocks)
                    .append("/").append(station.getDocks().size())
                    .append(" | waiting queue: ").append(station.getDockingQueue().size())
                    .append("\n");
        });
        // The header line is logged even when the level has no stations.
        LoggerUtil.debug(sb.toString());
    }

    private int countFreeDocks(SpaceStation station) {
        int count = 0;
        for (int i = 0; i < station.getDocks().size(); i++) {
            if (station.getDocks().get(i).isAvailable()) {
                count++;
            }
        }
        return count;
    }

    private EnumMap<Resource.Type, Integer> countResources(List<Item> items) {
        EnumMap<Resource.Type, Integer> counts = new EnumMap<>(Resource.Type.class);
        for (Item item : items) {
            // Items that are not Resource are ignored, and each Resource item adds one to its
            // type's count.
            if (item instanceof Resource resource) {
                Resource.Type type = resource.getType();
                counts.put(type, counts.getOrDefault(type, 0) + 1);
            }
        }
        return counts;
    }

    private void logDebrisInfo() {
        int[] histogram = new int[HISTOGRAM_BUCKET_COUNT];
        // Index 0 counts debris that is detailed-active, and index 1 counts all debris. Arrays let
        // the lambda update them.
        int[] activeCount = new int[2];

        level.forEachType(Debris.class, debris -> {
            activeCount[1]++;
            if (debris.isDetailedActive()) {
                activeCount[0]++;
            }
            histogram[getHistogramBucket(debris.getVerticesCount())]++;
        });

        LoggerUtil.debug(String.format(
                "Complex asteroids active: %4d/%4d | Debris complexity: 0-11: %4d | 12-30: %4d | 31-80: %4d | 81-120: %4d | 121-200: %4d | 201+: %4d",
                activeCount[0], activeCount[1],
                histogram[0], histogram[1], histogram[2], histogram[3], histogram[4], histogram[5]
        ));
    }

    /**
     * Bounds match the labels in the format string above. For example, 45 vertices falls in bucket
     * 2, "31-80", and 201 or more falls in bucket 5.
     */
    private int getHistogramBucket(int verticesCount) {
        if (verticesCount <= 11) {
            return 0;
        } else if (verticesCount <= 30) {
            return 1;
        } else if (verticesCount <= 80) {
            return 2;
        } else if (verticesCount <= 120) {
            return 3;
        } else if (verticesCount <= 200) {
            return 4;
        } else {
            return 5;
        }
    }

    @Subscribe
    public void onBotRunningTask(BotRunningTask task) {
        // A later event for the same ship overwrites its earlier task.
        shipTasks.put(task.getShip(), task.getTask());
    }

    @Override
    public void dispose() {
        shipTasks.clear();
        busService.unregister(this);
    }
}
