/*
 * Lets a bot join a cooperation that another ship has advertised over radio. update runs a pass
 * about every two seconds and skips bots that already cooperate. Each pass takes the first message
 * of each proposal type, filters it by the bot's job and its relationship to the sender, then
 * scores it from personality and distance. The bot joins through the CooperationService only if
 * the sender already leads a cooperation of that type. The first proposal that clears every step
 * wins, and the pass returns true.
 */
package com.daltevex.frutiverse.ai.control.ship.bot.behavior.coop;

import com.badlogic.gdx.math.MathUtils;
import com.daltevex.frutiverse.ai.control.ship.bot.behavior.BotMind;
import com.daltevex.frutiverse.ai.control.ship.common.radio.Radio;
import com.daltevex.frutiverse.ai.control.ship.common.radio.RadioMessage;
import com.daltevex.frutiverse.ai.control.ship.common.radio.RadioMessageType;
import com.daltevex.frutiverse.ai.fruit.Fruit;
import com.daltevex.frutiverse.ai.fruit.FruitPersonality;
import com.daltevex.frutiverse.ai.fruit.JobType;
import com.daltevex.frutiverse.service.CooperationService;
import com.daltevex.frutiverse.service.RelationshipLevel;
import com.daltevex.frutiverse.service.RelationshipService;
import com.daltevex.frutiverse.solarsystem.object.Ship;
import com.daltevex.gamecore.context.ContextManager;

public class CooperationEvaluator {
    /**
     * This is the base threshold: trade and patrol need 2 more and escort needs 5 more, while
     * distress uses its own thresholds.
     */
    private static final float COOPERATION_BONUS = 10f;

    private final BotMind mind;
    private final CooperationService cooperationService;
    private final RelationshipService relationshipService;
    /**
     * Seconds until the next pass; because it starts at 0, the first update evaluates at once.
     */
    private float timer = 0;

    public CooperationEvaluator(BotMind mind) {
        this.mind = mind;
        this.cooperationService = ContextManager.getService(CooperationService.class);
        this.relationshipService = ContextManager.getService(RelationshipService.class);
    }

    public boolean update(float timeStep) {
        timer -= timeStep;
        if (timer > 0) return false;
        // The random delay of 1.6 to 2.4 seconds spreads the passes of different bots over
        // different steps.
        timer = MathUtils.random(1.6f, 2.4f);

        // The timer is reset before this check, so a bot that stops cooperating may wait up to a
        // full interval before it looks again.
        if (mind.isCooperating()) return false;

        return evaluateProposals();
    }

    private boolean evaluateProposals() {
        Radio radio = mind.getShip().getRadio();
        FruitPersonality personality = mind.getPersonality();
        Ship myShip = mind.getShip();

        // Check all cooperation message types in priority order
        RadioMessage distress = radio.findFirst(RadioMessageType.DISTRESS);
        // Distress needs only a positive relationship, not friendship, and is open to every job.
        if (distress != null && isAtLeastNeutral(distress) &&
                evaluateDistress(distress, personality, myShip) &&
                acceptProposal(distress, CooperationType.DISTRESS)) {
            return true;
        }

        // Every proposal below is gated by the bot's job type before it is scored.
        JobType job = mind.getJob().getType();

        RadioMessage mine = radio.findFirst(RadioMessageType.MINE_COOPERATION);
        if (mine != null && canMine(job) && isFriendlyOrAbove(mine) &&
                evaluateMine(mine, personality, myShip) &&
                acceptProposal(mine, CooperationType.MINE)) {
            return true;
        }

        RadioMessage raid = radio.findFirst(RadioMessageType.RAID_COOPERATION);
        // Raid has no relationship check; only pirates consider it.
        if (raid != null && job == JobType.PIRATE &&
                evaluateRaid(raid, personality, myShip) &&
                acceptProposal(raid, CooperationType.RAID)) {
            return true;
        }

        RadioMessage escort = radio.findFirst(RadioMessageType.REQUEST_ESCORT);
        if (escort != null && canEscort(job) && isFriendlyOrAbove(escort) &&
                evaluateEscort(escort, personality, myShip) &&
                acceptProposal(escort, CooperationType.ESCORT)) {
            return true;
        }

        RadioMessage trade = radio.findFirst(RadioMessageType.TRADE_COOPERATION);
        if (trade != null && canTrade(job) && isFriendlyOrAbove(trade) &&
                evaluateTrade(trade, personality, myShip) &&
                acceptProposal(trade, CooperationType.TRADE)) {
            return true;
        }

        RadioMessage patrol = radio.findFirst(RadioMessageType.PATROL_COOPERATION);
        if (patrol != null && canPatrol(job) && isFriendlyOrAbove(patrol) &&
                evaluatePatrol(patrol, personality, myShip) &&
                acceptProposal(patrol, CooperationType.PATROL)) {
            return true;
        }

        return false;
    }

    private boolean isFriendlyOrAbove(RadioMessage message) {
        Ship sender = message.getSender();
        // A message with no sender, or whose sender has no pilot, is never accepted.
        if (sender == null || sender.getPilot() == null) return false;
        RelationshipLevel level = relationshipService.getRelationshipLevel(mind.getFruit(), sender.getPilot());
        return level.isFriendlyOrAlly();
    }

    private boolean isAtLeastNeutral(RadioMessage message) {
        Ship sender = message.getSender();
        if (sender == null || sender.getPilot() == null) return false;
        float level = relationshipService.getRelationship(mind.getFruit(), sender.getPilot());
        // The test is strictly positive, so a relationship of exactly 0 turns the distress call
        // down.
        return level > 0f;
    }

    private boolean canMine(JobType job) {
        return job == JobType.MINER || job == JobType.FREELANCER;
    }

    private boolean evaluateMine(RadioMessage message, FruitPersonality p, Ship myShip) {
        // A bot with full cargo never joins a mining effort.
        if (mind.hasFullCargo()) return false;

        float distance = myShip.getPosition().dst(message.getOrigin());
        // Here and in trade, distance costs 0.3 per unit, a hundred times more than in escort,
        // raid, patrol and distress. For example, a sociability of 0.5 and a greed of 0.5 give 10
        // + 5 = 15; at distance 10 the score is 12, which is above 10, so the bot accepts; at
        // distance 20 it is 9 and the bot declines.
        float score = p.getSociability() * 20 + p.getGreed() * 10 - distance * 0.3f;

        return score > COOPERATION_BONUS;
    }

    private boolean canTrade(JobType job) {
        return job == JobType.TRADER || job == JobType.HAULER || job == JobType.FREELANCER;
    }

    private boolean evaluateTrade(RadioMessage message, FruitPersonality p, Ship myShip) {
        float distance = myShip.getPosition().dst(message.getOrigin());
        float score = p.getSociability() * 20 + (1 - p.getParanoia()) * 10 - distance * 0.3f;

        return score > COOPERATION_BONUS + 2f;
    }

    private boolean canEscort(JobType job) {
        return job == JobType.MILITARY || job == JobType.FREELANCER;
    }

    private boolean evaluateEscort(RadioMessage message, FruitPersonality p, Ship myShip) {
        float distance = myShip.getPosition().dst(message.getOrigin());
        float score = p.getLoyalty() * 20 + p.getFighter() * 15 + p.getMorality() * 10 - distance * 0.003f
                + getMilitaryBonus(message);

        return score > COOPERATION_BONUS + 5f;
    }

    private boolean evaluateRaid(RadioMessage message, FruitPersonality p, Ship myShip) {
        float distance = myShip.getPosition().dst(message.getOrigin());
        float score = p.getAggressiveness() * 20 + p.getGreed() * 10 - p.getMorality() * 10 - distance * 0.003f;

        return score > COOPERATION_BONUS;
    }

    private boolean canPatrol(JobType job) {
        return job == JobType.MILITARY || job == JobType.FREELANCER;
    }

    private boolean evaluatePatrol(RadioMessage message, FruitPersonality p, Ship myShip) {
        float distance = myShip.getPosition().dst(message.getOrigin());
        float score = p.getFighter() * 15 + p.getLoyalty() * 15 + p.getSociability() * 10 - distance * 0.003f
                + getMilitaryBonus(message);

        return score > COOPERATION_BONUS + 2f;
    }

    private boolean evaluateDistress(RadioMessage message, FruitPersonality p, Ship myShip) {
        float distance = myShip.getPosition().dst(message.getOrigin());
        float score = p.getLoyalty() * 30 + p.getBravery() * 15 + p.getFighter() * 10 - distance * 0.003f
                + getMilitaryBonus(message);
        // Military bots answer distress far more readily. For example, loyalty, bravery and
        // fighter of 0.5 each give 15 + 7.5 + 5 = 27.5; at distance 1000 the score is 24.5, which
        // clears both 3 and 15.
        float threshold = mind.getJob().getType() == JobType.MILITARY ? 3f : 15f;
        return score > threshold;
    }

    private float getMilitaryBonus(RadioMessage message) {
        // The 20-point bonus applies only when both this bot and the sender's pilot are military.
        if (mind.getJob().getType() != JobType.MILITARY) return 0f;
        Ship sender = message.getSender();
        if (sender == null || sender.getPilot() == null) return 0f;
        if (sender.getPilot().getJob().getType() == JobType.MILITARY) {
            return 20f;
        }
        return 0f;
    }

    private boolean acceptProposal(RadioMessage message, CooperationType type) {
        // A proposal is joined only if its sender already leads a registered cooperation of the
        // same type; otherwise this returns false and the pass goes on to the next type.
        Cooperation coop = cooperationService.findByLeader(message.getSender());
        if (coop != null && coop.getType() == type) {
            coop.addFollower(mind.getShip());
            mind.setCooperation(coop);
            mind.getShip().getRadio().transmit(RadioMessageType.ACCEPT, message.getSender());
            // Every stored message from the sender is dropped, so its other proposals are not
            // weighed again.
            mind.getShip().getRadio().removeMessagesFrom(message.getSender());

            Fruit senderPilot = message.getSender().getPilot();
            if (senderPilot != null) {
                // Joining raises this fruit's relationship to the sender's pilot by 10.
                relationshipService.changeRelationship(mind.getFruit(), senderPilot,
                        10.0f);
            }
            return true;
        }
        return false;
    }
}
