/*
 * Flee steering that hides the bot's ship behind debris by combining a hide-behind-object steering
 * and an arrive steering under a priority control, both aimed at the same debris. start stores the
 * mind, creates a fresh debris picker and runs it over the radar's close debris. The picker scores
 * each piece by its area, by the ship's distance to it, by how near attackers are to it, and
 * against the previous pick. The isDebrisBlocking helpers test whether the chosen debris lies on
 * the line between the ship and each attacker.
 */
package com.daltevex.frutiverse.ai.control.ship.bot.behavior.task.evade.flee.hiding;

import com.badlogic.gdx.math.Intersector;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.math.Vector2;
import com.daltevex.frutiverse.ai.control.ship.bot.behavior.BotMind;
import com.daltevex.frutiverse.ai.control.ship.bot.behavior.task.evade.flee.FleeSteering;
import com.daltevex.frutiverse.ai.control.ship.common.ShipControl;
import com.daltevex.frutiverse.ai.control.ship.common.steering.control.PrioritySteeringControl;
import com.daltevex.frutiverse.solarsystem.object.Debris;
import com.daltevex.gamecore.ai.PositionProvider;
import com.daltevex.gamecore.utils.math.VectorUtil;
import com.daltevex.gamecore.world.object.GameObject;

import java.util.concurrent.atomic.AtomicBoolean;

public class HidingFleeSteering extends PrioritySteeringControl implements FleeSteering {
    private final Vector2 closest = new Vector2();
    private final Arrive arrive;
    private final HideBehindObject<Debris> hide;
    private DebrisPicker debrisPicker;
    private BotMind mind;
    private Debris debris;
    private float minDebrisRadius = 2;
    private float minDebrisArea = 9;
    private float targetChange;

    public HidingFleeSteering() {
        arrive = new Arrive();
        hide = new HideBehindObject<>();
        add(hide);
        add(arrive);
    }

    @Override
    public void calculate(ShipControl control) {
        if (isDebrisBlocking()) {
        }

        super.calculate(control);
    }

    @Override
    public void start(BotMind mind) {
        this.mind = mind;
        // A new picker starts with no previous debris, so the first pick carries no repeat
        // penalty.
        debrisPicker = new DebrisPicker();
        pickTarget();
        arrive.setTarget(debris);
        hide.start(mind, debris);
    }

    private void pickTarget() {
        debris = debrisPicker.pick();
        hide.setObject(debris);
        arrive.setTarget(debris);
    }

    @Override
    public float calculateWeight() {
        return 0;
    }

    private boolean isDebrisBlocking() {
        // Starts true, so with no attackers the debris counts as blocking.
        AtomicBoolean blocking = new AtomicBoolean(true);
        mind.getAttackers().forEach(attacker -> {
            GameObject go = attacker.getAttacker();
            if (!isDebrisBlocking(mind.getShip(), go, debris)) {
                blocking.set(false);
            }
        });
        return blocking.get();
    }

    private boolean isDebrisBlocking(PositionProvider A, PositionProvider B, Debris debris) {
        Intersector.nearestSegmentPoint(A.getPosition(), B.getPosition(), debris.getPosition(), closest);
        float r2 = debris.getMaxRadius() * debris.getMaxRadius();
        // Blocking means the debris centre lies within radius divided by the square root of 2 of
        // the ship–attacker segment; for radius 4, r2 is 16 and the squared limit is 8, so about
        // 2.83 units.
        return closest.dst2(debris.getPosition()) <= .5f * r2;
    }

    private class DebrisPicker {
        private Debris debris;
        private Debris prevDebris;
        private float bestScore;
        private float score;

        public void process(Debris debris) {
            // The value stays between 0 and 2 and rises steeply around minDebrisArea: area 9 gives
            // tanh(0)+1 = 1 (score 10), area 10 gives about 1.96, and area 8 about 0.04.
            float radius = (float) (Math.tanh(2 * debris.getArea() - 2 * minDebrisArea) + 1.0);
            score = radius * 10;
            float dst = debris.getDistance(mind.getShip());
            mind.getAttackers().forEachShip(attacker -> {
                GameObject go = attacker.getAttacker();
                // dst is the ship-to-debris distance and is the same for every attacker, so this
                // bonus of up to 40 is added once per attacker. It is largest at a distance of
                // 17.5 and zero below 10 or above 25.
                score += 40 * bump(10, 25, dst);
                score -= 20 * VectorUtil.smoothstep(30, 4, go.getDistance(debris));
            });
            // The 100 penalty on the previous pick pushes a repeated pick toward different debris.
            if (debris == prevDebris) {
                score -= 100;
            }
            if (score > bestScore) {
                this.debris = debris;
                bestScore = score;
            }
        }

        public Debris pick() {
            // The lowest int value, widened to float, lets the first scored debris always win.
            bestScore = Integer.MIN_VALUE;
            prevDebris = debris;
            debris = null;
            mind.getRadar().forEachCloseType(Debris.class, this::process);
            // Debris stays null if the radar reports no close debris, so it is only printed when found.
            if (debris != null) {
                System.out.println(debris + " " + debris.getPosition() + " " + debris.getDistance(mind.getShip()) + " " + bestScore);
            }
            return debris;
        }
    }

    /**
     * Smooth hump that is 0 at or outside edge0 and edge1 and 1 at their midpoint. For example,
     * 10, 25, 13.75 gives t = 0.25 and y = 0.75, so the result is 0.5625 × 1.5 ≈ 0.84.
     */
    public static float bump(float edge0, float edge1, float val) {
        float t = MathUtils.clamp((val - edge0) / (edge1 - edge0), 0f, 1f);
        float y = (1 - 4 * (t - .5f) * (t - .5f));
        return y * y * (3 - 2 * y);
    }
}
