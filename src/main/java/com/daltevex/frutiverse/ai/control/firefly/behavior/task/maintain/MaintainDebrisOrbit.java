/*
 * Weighted decorator that chooses a debris to maintain and runs the maintenance. calculateWeight
 * searches for the best candidate and offers 60 if one is found, which is below AttackAttacker's
 * 100. The wrapped Sequence first reaches the target, then corrects its radius, then matches its
 * circular velocity, so a failure in any step fails the whole run. FireflyAttackCheck is the run
 * guard. On end, the target is remembered so the next pick skips it, and the mind's target is
 * cleared. The static helpers give the leaf tasks a shared maintenance distance and tolerance.
 */
package com.daltevex.frutiverse.ai.control.firefly.behavior.task.maintain;

import com.badlogic.gdx.ai.btree.Task;
import com.badlogic.gdx.ai.btree.branch.Sequence;
import com.daltevex.frutiverse.ai.control.firefly.behavior.FireflyMind;
import com.daltevex.frutiverse.ai.control.firefly.behavior.task.guard.FireflyAttackCheck;
import com.daltevex.frutiverse.service.LevelService;
import com.daltevex.frutiverse.solarsystem.object.Debris;
import com.daltevex.frutiverse.solarsystem.object.Ship;
import com.daltevex.frutiverse.solarsystem.object.firefly.Firefly;
import com.daltevex.gamecore.ai.behavior.GuardedDecorator;
import com.daltevex.gamecore.ai.behavior.WeightCalculator;
import com.daltevex.gamecore.context.ContextManager;

public class MaintainDebrisOrbit extends GuardedDecorator<FireflyMind> implements WeightCalculator {
    /**
     * Stored squared so it can be compared with dst2 without a square root.
     */
    private static final float SHIP_EXCLUSION_RADIUS2 = 20 * 20;

    private final FireflyMind mind;
    private final LevelService levelService;

    /**
     * Only the most recent target is excluded, because each end overwrites this field.
     */
    private Debris previous;

    public MaintainDebrisOrbit(FireflyMind mind) {
        this.mind = mind;
        levelService = ContextManager.getService(LevelService.class);
        setTask(new Sequence<>(new ReachTarget(), new CorrectDebrisOrbitRadius(), new ExecuteMaintainDebrisOrbit()));
        setRunGuard(new FireflyAttackCheck());
    }

    /**
     * Example: a debris max radius of 2 with a ray range of 10 gives 2 + 7 = 9.
     */
    static float getMaintenanceDistance(Firefly firefly, Debris debris) {
        return debris.getMaxRadius() + 0.7f * firefly.getRay().getRange();
    }

    @Override
    public float calculateWeight() {
        // The weight query has the side effect of setting or clearing the mind's maintenance
        // target.
        if (pickMaintenanceTarget()) {
            return 60;
        } else {
            return Float.NEGATIVE_INFINITY;
        }
    }

    @Override
    protected Task<FireflyMind> copyTo(Task<FireflyMind> task) {
        return null;
    }

    /**
     * Find orbital debris to process
     *
     * @return true if target was found
     */
    public boolean pickMaintenanceTarget() {
        // A one-element array lets the lambda update the best score.
        float[] bestScore = {Float.MAX_VALUE};
        // Cleared first, so a search that finds nothing leaves no stale target.
        mind.setMaintenanceTarget(null);
        levelService.getLevel().forEachType(Debris.class, debris -> {
            if (!mind.isValidMaintenanceTarget(debris)) {
                return;
            }
            if (debris.getMaintainer() != null || debris.equals(previous)) {
                return;
            }
            if (debris.getGravitySource() == null || debris.getDesiredOrbitRadius() <= 0) {
                return;
            }
            if (hasNearbyShip(debris)) {
                return;
            }

            float radiusDeviation = Math.abs(
                    debris.getPosition().dst(debris.getGravitySource().getPosition()) - debris.getDesiredOrbitRadius());
            // Debris already within tolerance needs no maintenance.
            if (radiusDeviation <= getRadiusTolerance(debris)) {
                return;
            }
            // A lower score wins, favouring debris that is near and far off its orbit. Example: a
            // squared distance of 400 with a deviation of 9 gives 400 / 82 ≈ 4.9. The strict
            // less-than keeps the first candidate on a tie.
            float score = mind.getFirefly().getPosition().dst2(debris.getPosition()) / (1 + radiusDeviation * radiusDeviation);
            if (score < bestScore[0]) {
                bestScore[0] = score;
                mind.setMaintenanceTarget(debris);
            }
        });
        return mind.hasMaintenanceTarget();
    }

    private boolean hasNearbyShip(Debris debris) {
        boolean[] found = {false};
        // Only ships visible to this firefly's radar count, and dead ships are ignored.
        mind.getFirefly().getRadar().forEachType(Ship.class, ship -> {
            if (ship.isDead()) {
                return;
            }
            if (ship.getPosition().dst2(debris.getPosition()) <= SHIP_EXCLUSION_RADIUS2) {
                found[0] = true;
            }
        });
        return found[0];
    }

    @Override
    public void end() {
        super.end();
        // Read before the target is cleared on the next line, otherwise the exclusion would always
        // be null.
        previous = mind.getMaintenanceTarget();
        mind.setMaintenanceTarget(null);
    }

    static float getRadiusTolerance(Debris debris) {
        // The tolerance is never below 3, even for tiny debris.
        return Math.max(3, debris.getMaxRadius());
    }
}
