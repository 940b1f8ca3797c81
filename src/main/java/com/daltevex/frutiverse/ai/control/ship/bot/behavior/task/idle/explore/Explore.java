/*
 * Runs the exploration task behind a threat-check run guard, scores how much the bot wants to
 * explore, and lowers the exploration need when a run ends.
 */
package com.daltevex.frutiverse.ai.control.ship.bot.behavior.task.idle.explore;

import com.badlogic.gdx.math.MathUtils;
import com.daltevex.frutiverse.ai.control.ship.bot.behavior.BotMind;
import com.daltevex.frutiverse.ai.control.ship.bot.behavior.task.common.guard.ThreatCheck;
import com.daltevex.gamecore.ai.behavior.GuardedDecorator;
import com.daltevex.gamecore.ai.behavior.WeightCalculator;

public class Explore extends GuardedDecorator<BotMind> implements WeightCalculator {
    private final ThreatCheck threatCheck = new ThreatCheck();

    private final BotMind mind;
    private float score;

    public Explore(BotMind mind) {
        this.mind = mind;
        setTask(new ExecuteExplore());
        setRunGuard(threatCheck);
    }

    @Override
    public void start() {
        super.start();
        threatCheck.resetTimer();
    }

    @Override
    public void end() {
        // A successful run lowers the need by 90, any other ending by 60.
        mind.getNeeds().getExploration().change(status == Status.SUCCEEDED ? -90f : -60f);
        super.end();
    }

    @Override
    public float calculateWeight() {
        float need = Math.min(mind.getNeeds().getExplorationVal(), 30f);
        // E.g. a need of 50 is capped to 30, so curiosity 0 gives (40+30)*1.1 = 77.
        score = (40f + need) * (mind.getPersonality().getCuriosity() + 1.1f);
        mind.getRadar().forEach(go -> {
            float dst = go.getDistance(mind.getShip());
            // Each radar object subtracts from 1 at distance 0 down to 0.2 at 80% of radar
            // strength or beyond.
            float dstScl = 1f - MathUtils.clamp(dst / mind.getRadar().getStrength(), 0f, 0.8f);
            score -= dstScl;
        });
        return score;
    }
}
