/*
 * Base for dogfight tactics that run as behavior-tree leaves over a BotMind. start resets the
 * phase counter, draws a fresh time budget from getMaxDuration and then calls the onStart hook.
 * execute spends that budget each tick and fails the tactic once it is used up; otherwise it hands
 * the tick to doExecute. Subclasses also give a selection weight and can ask whether planets or
 * stars are near.
 */
package com.daltevex.frutiverse.ai.control.ship.bot.behavior.task.fight.dogfight.tactic;

import com.badlogic.gdx.ai.btree.LeafTask;
import com.badlogic.gdx.ai.btree.Task;
import com.daltevex.frutiverse.ai.control.ship.bot.behavior.BotMind;
import com.daltevex.frutiverse.ai.control.ship.bot.behavior.task.fight.dogfight.OpponentData;
import com.daltevex.frutiverse.ai.fruit.FruitPersonality;
import com.daltevex.frutiverse.solarsystem.object.Planet;
import com.daltevex.frutiverse.solarsystem.object.Ship;
import com.daltevex.frutiverse.solarsystem.object.star.Star;
import com.daltevex.gamecore.ai.behavior.WeightCalculator;

import lombok.Getter;
import lombok.Setter;

public abstract class Tactic extends LeafTask<BotMind> implements WeightCalculator {
    protected final OpponentData data;
    protected final BotMind mind;

    @Getter
    @Setter
    private int currentPhase;

    private float maxDuration;

    protected Tactic(OpponentData data, BotMind mind) {
        this.data = data;
        this.mind = mind;
    }

    protected FruitPersonality getPersonality() {
        return mind.getPersonality();
    }

    @Override
    public void start() {
        super.start();
        currentPhase = 0;
        // Sampled once per run, so a random budget stays fixed until the next start.
        maxDuration = getMaxDuration();
        onStart();
    }

    protected void onStart() {
    }

    @Override
    public final Status execute() {
        float timeStep = getObject().getTimeStep();
        maxDuration -= timeStep;
        // E.g. a budget of 5 with a 0.1 step fails at about the 51st tick, when the remainder
        // first drops below zero.
        if (maxDuration < 0f) {
            return Status.FAILED;
        }
        return doExecute(timeStep);
    }

    protected abstract Status doExecute(float timeStep);

    protected abstract float getMaxDuration();

    @Override
    protected Task<BotMind> copyTo(Task<BotMind> task) {
        return null;
    }

    protected boolean isNearGravitySource() {
        Ship ship = getObject().getShip();
        // One-element array because the lambdas below cannot assign a captured local.
        boolean[] near = {false};

        ship.getRadar().forEachType(Planet.class, planet -> {
            float dst = ship.getDistance(planet);
            if (dst < planet.getAtmosphereRadius() * 1.5f) {
                near[0] = true;
            }
        });

        // Stars are scanned only when no planet matched; planets count within 1.5 atmosphere
        // radii, stars within 1.2 times radius times corona scale.
        if (!near[0]) {
            ship.getRadar().forEachType(Star.class, star -> {
                float dst = ship.getDistance(star);
                if (dst < star.getRadius() * star.getCoronaScale() * 1.2f) {
                    near[0] = true;
                }
            });
        }

        return near[0];
    }
}
