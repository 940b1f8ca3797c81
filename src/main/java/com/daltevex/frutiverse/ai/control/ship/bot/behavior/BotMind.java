/*
 * Holds a bot ship's per-fruit state on top of ShipMind: the fruit pilot with its personality,
 * job, needs and pips, the attacker memory, and targets set by behavior tasks, such as raid,
 * patrol, trade and loot. Tasks read and write these fields. cleanBeforeCalculation and
 * cleanAfterCalculation clear two groups of targets, and the heat map is cached between radar
 * reads.
 */
package com.daltevex.frutiverse.ai.control.ship.bot.behavior;

import com.badlogic.gdx.ai.GdxAI;
import com.badlogic.gdx.math.Vector2;
import com.daltevex.frutiverse.ai.control.Fraction;
import com.daltevex.frutiverse.ai.control.ship.bot.behavior.coop.Cooperation;
import com.daltevex.frutiverse.ai.control.ship.bot.behavior.task.work.trade.TradeRoute;
import com.daltevex.frutiverse.ai.control.ship.common.ShipMind;
import com.daltevex.frutiverse.ai.fruit.Fruit;
import com.daltevex.frutiverse.ai.fruit.FruitNeeds;
import com.daltevex.frutiverse.ai.fruit.FruitPersonality;
import com.daltevex.frutiverse.ai.fruit.Job;
import com.daltevex.frutiverse.ai.fruit.JobType;
import com.daltevex.frutiverse.ai.fruit.name.FruitName;
import com.daltevex.frutiverse.inventory.Resource;
import com.daltevex.frutiverse.inventory.radar.HeatMap;
import com.daltevex.frutiverse.inventory.radar.Radar;
import com.daltevex.frutiverse.inventory.weapon.event.ToggleWeaponGroup;
import com.daltevex.frutiverse.solarsystem.object.Ship;
import com.daltevex.frutiverse.solarsystem.object.item.ItemObject;
import com.daltevex.frutiverse.solarsystem.physic.TargetObject;
import com.daltevex.gamecore.world.object.GameObject;

import lombok.Getter;
import lombok.Setter;

public class BotMind extends ShipMind {
    /**
     * Weapon group numbers passed to toggleWeaponGroup.
     */
    public static final int ATTACK_GROUP = 1;
    public static final int MINING_GROUP = 2;
    public static final int HARPOON_GROUP = 3;
    @Getter
    private final Fruit fruit;
    @Getter
    private final Attackers attackers = new Attackers();
    @Getter
    @Setter
    private Vector2 scavengePos;
    @Getter
    @Setter
    private TargetObject raidTarget;
    @Getter
    @Setter
    private TargetObject patrolTarget;
    @Getter
    @Setter
    private TargetObject patrolSecondTarget;
    @Setter
    private HeatMap heatMap;
    @Getter
    @Setter
    private TradeRoute tradeRoute;
    @Getter
    @Setter
    private Resource.Type tradeResourceType;
    @Getter
    @Setter
    private ItemObject loot;
    @Getter
    @Setter
    private GameObject detectedThreat;
    @Getter
    @Setter
    private Cooperation cooperation;

    @Deprecated
    public BotMind(Ship ship) {
        this(ship, new Fruit(ship.getFraction(),
                                          new FruitPersonality(),
                                          new Job(JobType.MINER)));

    }

    public BotMind(Ship ship, Fruit fruit) {
        super(ship);
        this.fruit = fruit;
    }

    /**
     * These getters delegate to the fruit on each call, so they reflect changes made to it
     * elsewhere.
     */
    public Fraction getFraction() {
        return getFruit().getFraction();
    }

    public FruitName getName() {
        return getFruit().getName();
    }

    public FruitPersonality getPersonality() {
        return getFruit().getPersonality();
    }

    public Job getJob() {
        return getFruit().getJob();
    }

    public FruitNeeds getNeeds() {
        return getFruit().getNeeds();
    }

    public int getPips() {
        return getFruit().getPips();
    }

    public void setPips(int pips) {
        getFruit().setPips(pips);
    }

    public Radar getRadar() {
        return ship.getRadar();
    }

    public void toggleWeaponGroup(int group, Boolean enabled) {
        // Sends a ToggleWeaponGroup event for this ship through post, with a group such as
        // ATTACK_GROUP.
        post(new ToggleWeaponGroup(ship, group, enabled));
    }

    public void cleanBeforeCalculation() {
        // Clears the targets a decision pass picks, including the cached heat map, so the next
        // getHeatMap call reads the radar again.
        scavengePos = null;
        heatMap = null;
        raidTarget = null;
        tradeRoute = null;
        tradeResourceType = null;
        patrolTarget = null;
        patrolSecondTarget = null;
    }

    public void cleanAfterCalculation() {
        // Threat and loot are dropped after the pass, so they are not carried into the next one.
        detectedThreat = null;
        loot = null;
    }

    // Refreshes the cached heat map once it is older than 0.8 s
    public HeatMap getHeatMap() {
        // A map stamped at 10.0 is reused until the timepiece passes 10.8.
        if (heatMap == null || heatMap.getTimestamp() + 0.8f < GdxAI.getTimepiece().getTime()) {
            heatMap = getRadar().getHeatMap();
        }
        return heatMap;
    }

    public boolean hasFullCargo() {
        // True when the inventory's capacity percent falls below 0.1, for example at 0.05.
        return getShip().getInventory().getCapacityPercent() < 0.1f;
    }

    public boolean isCooperating() {
        return cooperation != null;
    }

    public void clearCooperation() {
        // Removes this ship from the cooperation's followers before dropping the reference;
        // calling it with no cooperation only sets null.
        if (cooperation != null) {
            cooperation.removeFollower(ship);
        }
        cooperation = null;
    }
}
