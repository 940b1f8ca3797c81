/*
 * Tracks how each fruit regards another as a score clamped to -100..100, kept per ordered pair
 * once it has been changed. Reads of a pair with no entry fall back to a default derived from both
 * fractions. Damage between piloted ships lowers the victim's score toward the attacker through
 * the event bus, and changeRelationship shifts both directions. update periodically drifts stored
 * scores back toward their defaults and drops entries once they come within 0.5. The service
 * registers with the bus on construction and unregisters in dispose.
 */
package com.daltevex.frutiverse.service.defaultimpl;

import com.badlogic.gdx.math.MathUtils;
import com.daltevex.frutiverse.ai.control.Fraction;
import com.daltevex.frutiverse.ai.control.ship.common.event.fight.DamageDealt;
import com.daltevex.frutiverse.ai.fruit.Fruit;
import com.daltevex.frutiverse.service.RelationshipLevel;
import com.daltevex.frutiverse.service.RelationshipService;
import com.daltevex.frutiverse.solarsystem.object.Ship;
import com.daltevex.gamecore.service.EventBusService;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.greenrobot.eventbus.Subscribe;

public class DefaultRelationshipService implements RelationshipService {
    private static final float MIN_VALUE = -100f;
    private static final float MAX_VALUE = 100f;
    private static final float DECAY_RATE = 0.01f; // per second
    private static final float DECAY_INTERVAL = 5f; // seconds
    private static final float DAMAGE_PENALTY = -5f; // penalty for damage
    private static final float DECAY_EPSILON = 0.5f; // Minimum difference threshold

    /**
     * Outer key is the fruit holding the opinion, inner key the fruit it is about; the map is not
     * symmetric.
     */
    private final Map<Fruit, Map<Fruit, Float>> relationships;
    private final EventBusService busService;
    /**
     * Seconds left until the next decay pass; it starts at 0, so the first update runs a pass at
     * once.
     */
    private float decayTimer;

    public DefaultRelationshipService(EventBusService busService) {
        this.relationships = new HashMap<>();
        this.busService = busService;
        this.decayTimer = 0;
        busService.register(this);
    }

    @Override
    public float getRelationship(Fruit source, Fruit target) {
        // A missing source map or target entry both fall back to the fraction default, so pairs
        // removed by decay read exactly as their default.
        Map<Fruit, Float> sourceRelations = relationships.get(source);
        if (sourceRelations != null) {
            Float value = sourceRelations.get(target);
            if (value != null) {
                return value;
            }
        }
        // If no relationship exists, return default value
        return getDefaultValue(source.getFraction(), target.getFraction());
    }

    @Override
    public RelationshipLevel getRelationshipLevel(Fruit source, Fruit target) {
        return RelationshipLevel.fromValue(getRelationship(source, target));
    }

    @Override
    public void changeRelationship(Fruit a, Fruit b, float delta) {
        // Each direction is read and clamped on its own, so a delta of +10 on scores of 95 and 0
        // gives 100 and 10.
        setRelationship(a, b, getRelationship(a, b) + delta);
        setRelationship(b, a, getRelationship(b, a) + delta);
    }

    @Subscribe
    public void onDamageDealt(DamageDealt hit) {
        // Only ship-on-ship hits with a pilot on both sides count, and the change is one-way: only
        // how the target's pilot sees the source's pilot drops by 5.
        if (!(hit.getSource() instanceof Ship sourceShip)
                || !(hit.getTarget() instanceof Ship targetShip)) {
            return;
        }

        Fruit sourcePilot = sourceShip.getPilot();
        Fruit targetPilot = targetShip.getPilot();

        if (sourcePilot == null || targetPilot == null) {
            return;
        }

        // Apply damage penalty from target to source
        float currentValue = getRelationship(targetPilot, sourcePilot);
        setRelationship(targetPilot, sourcePilot, currentValue + DAMAGE_PENALTY);
    }

    @Override
    public void update(float delta) {
        decayTimer -= delta;
        if (decayTimer > 0) {
            return;
        }

        // decayTimer is zero or negative here, so DECAY_INTERVAL minus it is the time since the
        // last pass; an overshoot to -0.2 gives 0.01 × 5.2 = 0.052.
        float decayAmount = DECAY_RATE * (DECAY_INTERVAL - decayTimer);
        decayTimer = DECAY_INTERVAL;

        for (Map.Entry<Fruit, Map<Fruit, Float>> outerEntry : relationships.entrySet()) {
            Fruit source = outerEntry.getKey();
            Map<Fruit, Float> innerMap = outerEntry.getValue();

            // Use an Iterator to safely remove entries while iterating
            Iterator<Map.Entry<Fruit, Float>> it = innerMap.entrySet().iterator();
            while (it.hasNext()) {
                Map.Entry<Fruit, Float> innerEntry = it.next();
                Fruit target = innerEntry.getKey();
                float current = innerEntry.getValue();
                // The default is recomputed from the fractions on every pass, so a fraction change
                // moves the value the score decays toward.
                float defaultValue = getDefaultValue(source.getFraction(), target.getFraction());

                // Check if the difference between the current value and default is less than the epsilon threshold.
                if (Math.abs(current - defaultValue) < DECAY_EPSILON) {
                    // Remove this relationship as it's close enough to default
                    it.remove();
                } else {
                    // Compute new value by decaying toward the default.
                    float newValue;
                    // The max/min stop the score at the default instead of overshooting it; for
                    // example current -35, default -20 and amount 0.05 give -34.95.
                    if (current > defaultValue) {
                        newValue = Math.max(current - decayAmount, defaultValue);
                    } else {
                        newValue = Math.min(current + decayAmount, defaultValue);
                    }
                    innerEntry.setValue(newValue);
                }
            }
        }
    }

    private void setRelationship(Fruit source, Fruit target, float value) {
        // Every write is clamped to -100..100 and creates the source's inner map on first use.
        float clamped = MathUtils.clamp(value, MIN_VALUE, MAX_VALUE);
        relationships
                .computeIfAbsent(source, k -> new HashMap<>())
                .put(target, clamped);
    }

    /**
     * Same non-NONE fraction gives 20, both NONE gives 0, exactly one NONE gives -10, and two
     * different non-NONE fractions give -20.
     */
    public static float getDefaultValue(Fraction a, Fraction b) {
        if (a == b) {
            if (a == Fraction.NONE) {
                return 0f;
            }
            return 20f;
        }
        if (a == Fraction.NONE || b == Fraction.NONE) {
            return -10f;
        }
        return -20f;
    }

    @Override
    public void dispose() {
        busService.unregister(this);
        // After this every read returns only the fraction default.
        relationships.clear();
    }
}
