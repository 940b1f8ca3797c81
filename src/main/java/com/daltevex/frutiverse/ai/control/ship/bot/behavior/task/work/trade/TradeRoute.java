package com.daltevex.frutiverse.ai.control.ship.bot.behavior.task.work.trade;

import com.daltevex.frutiverse.inventory.Resource;
import com.daltevex.frutiverse.solarsystem.object.building.station.SpaceStation;

import lombok.AllArgsConstructor;
import lombok.Getter;

/**
 * A planned A→B trade route: buy resources at buyStation, sell at sellStation.
 */
@Getter
@AllArgsConstructor
public class TradeRoute {
    /**
     * The route is fixed once created. All three fields are set together by PlanTradeRoute.
     */
    private final SpaceStation buyStation;
    private final SpaceStation sellStation;
    private final Resource.Type resourceType;
}
