package com.daltevex.frutiverse.evolution.fight.control.dummy;

import com.badlogic.gdx.ai.btree.LeafTask;
import com.badlogic.gdx.ai.btree.Task;
import com.badlogic.gdx.math.Vector2;
import com.daltevex.frutiverse.ai.control.ship.bot.behavior.BotMind;
import com.daltevex.frutiverse.solarsystem.object.Ship;
import com.daltevex.frutiverse.solarsystem.physic.TargetObject;

public class FollowAttack extends LeafTask<BotMind> {
    private final Vector2 targetVel = new Vector2();

    @Override
    public void start() {
        // The ship is undocked every time this task starts.
        getObject().undock();
    }

    /**
     * Succeeds once the ship has no target or the target is dead; otherwise flies after the target
     * and faces it, and keeps running on later ticks.
     */
    @Override
    public Status execute() {
        TargetObject target = getObject().getControl().getTargetObject();
        if (target == null || target.isDead()) {
            return Status.SUCCEEDED;
        }
        Ship ship = getObject().getShip();
        // Closes to 10 units at half the gap per second, on top of the target's own velocity; the
        // thrust direction is that velocity in the ship's frame, as a fraction of its top speed.
        targetVel.set(target.getPosition()).sub(ship.getPosition());
        float gap = targetVel.len() - 10;
        targetVel.nor().scl(0.5f * gap).add(target.getLinearVelocity()).rotateRad(-ship.getAngleRad());
        getObject().getControl().setThrustDirection(targetVel.scl(1 / ship.getRealMaxLinearSpeed()));
        getObject().getControl().setRotationTarget(target.getPosition());
        return Status.RUNNING;
    }

    @Override
    public void end() {
    }

    @Override
    protected Task<BotMind> copyTo(Task<BotMind> task) {
        return null;
    }
}
