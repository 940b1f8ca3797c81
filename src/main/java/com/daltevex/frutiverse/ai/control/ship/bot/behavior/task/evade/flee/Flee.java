/*
 * Drives an attacked bot away from its attackers in three phases held in phase. Each execute first
 * refreshes the closest attacker and its distance, fails when a random budget of 7.5 to 12.5 runs
 * out, and succeeds once no attackers remain or the closest is beyond fledDistance. Otherwise the
 * flee phase hides behind large debris or follows the flow-field flee steering with sine weaving,
 * moving to cruise charge when attackers are far enough and the cruise engine has energy; charging
 * turns toward an escape point, and flying thrusts until the engine stops. Cargo is dropped in
 * every phase when attackers close in late, and end stops any cruise activity.
 */
package com.daltevex.frutiverse.ai.control.ship.bot.behavior.task.evade.flee;

import com.badlogic.gdx.ai.btree.LeafTask;
import com.badlogic.gdx.ai.btree.Task;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.utils.Logger;
import com.daltevex.frutiverse.ai.control.ship.bot.behavior.BotMind;
import com.daltevex.frutiverse.ai.control.ship.bot.behavior.task.evade.flee.close.FleeFlowField;
import com.daltevex.frutiverse.ai.control.ship.bot.behavior.task.evade.flee.close.FleeFlowSteering;
import com.daltevex.frutiverse.ai.control.ship.bot.behavior.task.evade.flee.direct.DirectFleeSteering;
import com.daltevex.frutiverse.ai.control.ship.bot.behavior.task.evade.flee.hiding.HidingFleeSteering;
import com.daltevex.frutiverse.ai.control.ship.common.ShipControl;
import com.daltevex.frutiverse.ai.control.ship.common.steering.control.FlowFieldSteering;
import com.daltevex.frutiverse.ai.control.ship.common.steering.flowfield.ObstacleFlowField;
import com.daltevex.frutiverse.ai.fruit.FruitPersonality;
import com.daltevex.frutiverse.inventory.CruiseEngine;
import com.daltevex.frutiverse.inventory.Inventory;
import com.daltevex.frutiverse.inventory.Item;
import com.daltevex.frutiverse.inventory.event.ItemSpawn;
import com.daltevex.frutiverse.solarsystem.object.Debris;
import com.daltevex.frutiverse.solarsystem.object.Ship;
import com.daltevex.gamecore.ai.PlainPositionProvider;
import com.daltevex.gamecore.ai.PositionProvider;
import com.daltevex.gamecore.ai.behavior.WeightCalculator;
import com.daltevex.gamecore.context.ContextManager;
import com.daltevex.gamecore.service.EventBusService;
import com.daltevex.gamecore.utils.LoggerUtil;
import com.daltevex.gamecore.world.object.PhysicObject;

public class Flee extends LeafTask<BotMind> implements WeightCalculator {
    private final Logger log = LoggerUtil.getAiLogger();

    /**
     * execute dispatches on phase; the cruise phases fall back to PHASE_FLEE when aborted or when
     * the engine stops.
     */
    private static final int PHASE_FLEE = 0;
    private static final int PHASE_CRUISE_CHARGE = 1;
    private static final int PHASE_CRUISE_FLY = 2;

    private static final float MIN_DEBRIS_AREA = 4f; // min area to consider hiding behind
    /**
     * Countdown, in time-step units, before the hide debris is chosen again.
     */
    private static final float HIDE_PICK_INTERVAL = 2f;

    private final EventBusService busService;
    private final BotMind mind;
    private final FleeWeightCalculator weightCalculator;
    private final DirectFleeSteering direct;
    private final HidingFleeSteering hiding;
    private final FleeFlowSteering flee;
    private FleeSteering steering;
    private final FlowFieldSteering<PositionProvider> free;
    private final PlainPositionProvider freeTarget = new PlainPositionProvider(new Vector2());
    private final Vector2 tempVec = new Vector2();

    /**
     * Also handed to FleeWeightCalculator, so the weight and the success test use the same radius.
     */
    private float fledDistance;
    private float fleeDuration;
    /**
     * Refreshed at the top of every execute; Float.MAX_VALUE and null when there are no attackers.
     */
    private float minDst;
    private PhysicObject closestAttacker;
    /**
     * Counts down with the time step; once below zero it gates each cargo drop and is reset to
     * 0.12 after one.
     */
    private float ejectCargoDelay;
    /**
     * Caps drop attempts per start at five, counting attempts made with an empty inventory.
     */
    private int itemsCount;
    private int phase;

    // hiding state
    private Debris hideDebris;
    private float debrisPickTimer;

    // evasive weaving params (Oa/Ob sine layers)
    private final float evasionOa;
    /**
     * Drawn once per instance and kept across starts, while evasionTime restarts at zero on each
     * start.
     */
    private final float evasionOb;
    private float evasionTime;

    public Flee(BotMind mind) {
        this.busService = ContextManager.getEventBusService();
        this.mind = mind;
        // Paranoia 2 gives 28 + 14 = 42.
        this.fledDistance = 28 + 7 * mind.getPersonality().getParanoia();
        this.weightCalculator = new FleeWeightCalculator(mind, fledDistance);
        direct = new DirectFleeSteering();
        hiding = new HidingFleeSteering();
        flee = new FleeFlowSteering(new FleeFlowField(mind));
        free = new FlowFieldSteering<>(ObstacleFlowField.createFreeFlight());
        this.evasionOa = MathUtils.random(1.2f, 1.5f);
        this.evasionOb = MathUtils.random(0.5f, 0.9f);
    }

    @Override
    public void start() {
        super.start();
        fleeDuration = 10 + MathUtils.random(-2.5f, 2.5f);
        // The delay falls at the same rate as fleeDuration, so drops can begin only in the last 3
        // units of the budget.
        ejectCargoDelay = fleeDuration - 3;
        itemsCount = 5;
        free.setShip(getObject().getShip());
        // freeTarget is mutated in place later, so this binding stays valid.
        free.setTarget(freeTarget);
        steering = flee;
        steering.start(getObject());
        phase = PHASE_FLEE;
        hideDebris = null;
        debrisPickTimer = 0;
        evasionTime = 0;
    }

    @Override
    public void end() {
        super.end();
        stopCruise();
    }

    @Override
    public Status execute() {
        fleeDuration -= getObject().getTimeStep();

        // Must run before fled() and the phase handlers, which read minDst and closestAttacker.
        updateAttackerInfo();

        if (fleeDuration <= 0) {
            return Status.FAILED;
        }
        if (fled()) {
            // Paranoia 1 passes 0.5 to scaleDamage.
            float dmgScl = 0.3f + 0.2f * getObject().getPersonality().getParanoia();
            getObject().getAttackers().scaleDamage(dmgScl);
            return Status.SUCCEEDED;
        }

        switch (phase) {
            case PHASE_FLEE:
                processMovement();
                checkCruiseTransition();
                break;
            case PHASE_CRUISE_CHARGE:
                processCruiseCharge();
                break;
            case PHASE_CRUISE_FLY:
                processCruiseFly();
                break;
        }

        // Runs whatever the phase, so cargo can drop during cruise too.
        ejectCargo();

        return Status.RUNNING;
    }

    private void updateAttackerInfo() {
        minDst = Float.MAX_VALUE;
        closestAttacker = null;
        getObject().getAttackers().forEach(attacker -> {
            float dst = getObject().getShip().getDistance(attacker.getAttacker());
            if (dst < minDst) {
                minDst = dst;
                closestAttacker = attacker.getAttacker();
            }
        });
    }

    private void processMovement() {
        ShipControl control = getObject().getControl();

        // find best debris to hide behind
        updateHideDebris();

        // Hiding needs both a debris and an attacker to put it between.
        if (hideDebris != null && closestAttacker != null) {
            navigateToHidePoint(control);
        } else {
            // no debris to hide behind or no attacker — use the flee steering
            steering.calculate(control);
            applyEvasiveWeaving(control);
        }

        // When neither path produced thrust, free steering aims 100 units ahead along the current
        // velocity.
        if (control.isZero()) {
            Ship ship = getObject().getShip();
            freeTarget.getPosition().set(ship.getLinearVelocity()).setLength(100).add(ship.getPosition());
            free.calculate(control);
        }
    }

    /** Sinusoidal wobble of the thrust direction — makes fliers harder to aim at. */
    private void applyEvasiveWeaving(ShipControl control) {
        if (control.isZero()) return;
        evasionTime += getObject().getTimeStep();
        float oa = evasionOa;
        float ob = evasionOb;
        float timeMult = 0.003f;
        // Each sine lies in [-1, 1], so after the 0.3 scale the rotation is at most 0.6 rad; the
        // 0.003 factor keeps the wobble slow.
        float cf = MathUtils.sin(timeMult * oa * evasionTime + MathUtils.PI + ob) + MathUtils.sin(timeMult * ob * evasionTime + oa * MathUtils.PI);
        cf *= 0.3f;
        control.getThrustDirection().rotateRad(cf);
        Ship ship = control.getShip();
        boolean hasEnergy = ship.getEnergy().getAmountPercent() > 0.3f;
        boolean weaving = Math.abs(cf) > 0.2f;
        // Boosts only on strong wobble (above 0.2 rad), with more than 30% energy and below 90% of
        // max boost speed.
        if (hasEnergy && weaving && ship.getLinearVelocity().len() < 0.9f * ship.getMaxBoostSpeed()) {
            control.setBoost(true);
        }
    }

    private void updateHideDebris() {
        debrisPickTimer -= getObject().getTimeStep();
        // Keeps a live debris until the timer expires; with none chosen the search repeats every
        // tick.
        if (debrisPickTimer > 0 && hideDebris != null && !hideDebris.isDead()) return;
        debrisPickTimer = HIDE_PICK_INTERVAL;
        hideDebris = findBestDebris();
    }

    /**
     * Steers toward the far side of the chosen debris (relative to the attacker),
     * boosting while there is enough energy.
     */
    private void navigateToHidePoint(ShipControl control) {
        Ship ship = getObject().getShip();
        float length = hideDebris.getMaxRadius() + ship.getMaxRadius();
        tempVec.set(hideDebris.getLinearVelocity()).scl(0.2f);
        // The point lies behind the debris on the line from the attacker, at the sum of both
        // radii, led by 0.2 of the debris velocity.
        freeTarget.getPosition().set(hideDebris.getPosition()).sub(closestAttacker.getPosition()).setLength(length).add(hideDebris.getPosition())
                .add(tempVec);
        free.calculate(control);
        FruitPersonality personality = getObject().getPersonality();
        // Bravery 1 lowers the energy threshold from 30% to 20%.
        boolean hasEnergy = ship.getEnergy().getAmountPercent() > 0.3f - 0.1f * personality.getBravery();
        if (hasEnergy) {
            float vel = ship.getLinearVelocity().len();
            if (vel < 0.9f * ship.getMaxBoostSpeed()) {
                control.setBoost(true);
            }
        }
    }

    private void checkCruiseTransition() {
        Ship ship = getObject().getShip();
        FruitPersonality personality = getObject().getPersonality();
        // Paranoia 2 gives 20; cruise starts only with the closest attacker farther than that.
        float cruiseThreshold = 10 + 5 * personality.getParanoia();

        if (minDst > cruiseThreshold && ship.getCruiseEngine().hasEnergyForCharge()) {
            phase = PHASE_CRUISE_CHARGE;
        }
    }

    private void processCruiseCharge() {
        Ship ship = getObject().getShip();
        CruiseEngine engine = ship.getCruiseEngine();
        FruitPersonality personality = getObject().getPersonality();
        float cruiseThreshold = 10 + 5 * personality.getParanoia();

        // The 0.7 factor adds hysteresis: with threshold 20, charging aborts below 14, not 20.
        if (minDst < cruiseThreshold * 0.7f) {
            engine.stop();
            phase = PHASE_FLEE;
            return;
        }

        if (!engine.hasEnergyForCharge()) {
            engine.stop();
            phase = PHASE_FLEE;
            return;
        }

        boolean charged = engine.charge(getObject().getTimeStep());

        ShipControl control = getObject().getControl();
        // No thrust while charging; only rotation toward the escape point.
        control.setThrustDirection(0, 0);
        if (closestAttacker != null) {
            computeEscapePoint(ship);
            control.setRotationTarget(tempVec);
        }

        if (charged) {
            phase = PHASE_CRUISE_FLY;
        }
    }

    private void processCruiseFly() {
        Ship ship = getObject().getShip();
        CruiseEngine engine = ship.getCruiseEngine();

        // A true result from fly returns to the flee phase.
        boolean stopped = engine.fly(getObject().getTimeStep());
        if (stopped) {
            phase = PHASE_FLEE;
            return;
        }

        ShipControl control = getObject().getControl();
        control.setThrustDirection(1, 0);
        if (closestAttacker != null) {
            computeEscapePoint(ship);
            control.setRotationTarget(tempVec);
        }
    }

    private void computeEscapePoint(Ship ship) {
        // A point 10 units from the ship, directly away from the closest attacker, written into
        // tempVec, which navigateToHidePoint also overwrites.
        tempVec.set(ship.getPosition()).sub(closestAttacker.getPosition()).setLength(10).add(ship.getPosition());
    }

    private void stopCruise() {
        CruiseEngine engine = getObject().getShip().getCruiseEngine();
        // Stops the engine only when it is active or charging.
        if (engine.isActive() || engine.isCharging()) {
            engine.stop();
        }
    }

    /** Finds the close debris that is large enough to hide behind, preferring large and near ones. */
    private Debris findBestDebris() {
        Ship ship = getObject().getShip();
        // One-element arrays let the lambda update the best pick and score.
        Debris[] best = {null};
        float[] bestScore = {Float.NEGATIVE_INFINITY};

        ship.getRadar().forEachCloseType(Debris.class, debris -> {
            if (debris.getArea() < MIN_DEBRIS_AREA) return;
            // prefer large debris that are close
            float dst = ship.getDistance(debris);
            // Area 10 at distance 5 and area 4 at distance 1 both score 5; on a tie the first
            // stays, and null is returned when no debris reaches area 4.
            float score = debris.getArea() * 2 - dst * 3;
            if (score > bestScore[0]) {
                bestScore[0] = score;
                best[0] = debris;
            }
        });
        return best[0];
    }

    private void ejectCargo() {
        ejectCargoDelay -= getObject().getTimeStep();
        // Drops only after the delay, while attempts remain, with the closest attacker within 9.5.
        if (ejectCargoDelay < 0 && itemsCount > 0 && minDst < 9.5f) {
            Ship ship = getObject().getShip();
            Inventory inventory = getObject().getShip().getInventory();
            ejectCargoDelay = 0.12f;
            itemsCount--;
            if (inventory.getItems().isEmpty()) return;
            Item item = inventory.getItems().remove(0);
            // The ship velocity is copied, turned 1.3 to 1.7 rad to a random side, halved and
            // capped at 3.5, so length 10 gives 5, then 3.5.
            Vector2 velocity = ship.getLinearVelocity().cpy().rotateRad(MathUtils.randomSign() * MathUtils.random(1.3f, 1.7f)).scl(0.5f).limit(3.5f);
            busService.post(ItemSpawn.builder().item(item).sourceId(ship.getId()).position(ship.getPosition()).velocity(velocity).pushback(new Vector2())
                    .build());
        }
    }

    private boolean fled() {
        if (getObject().getAttackers().isEmpty()) {
            return true;
        }
        if (minDst > fledDistance) {
            return true;
        }
        return false;
    }

    @Override
    protected Task<BotMind> copyTo(Task<BotMind> task) {
        return null;
    }

    @Override
    public float calculateWeight() {
        return weightCalculator.calculateWeight();
    }
}
