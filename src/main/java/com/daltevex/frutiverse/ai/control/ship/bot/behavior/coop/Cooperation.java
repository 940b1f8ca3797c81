/*
 * Holds one group effort: a leader ship, its type and target, and the ships that joined as
 * followers. The owner calls update each step, which adds the step to the elapsed time and drops
 * dead followers; isValid turns false once the leader is dead or the elapsed time exceeds the
 * timeout.
 */
package com.daltevex.frutiverse.ai.control.ship.bot.behavior.coop;

import com.daltevex.frutiverse.solarsystem.object.Ship;
import com.daltevex.frutiverse.solarsystem.physic.TargetObject;
import com.daltevex.gamecore.world.object.PhysicObject;

import java.util.ArrayList;
import java.util.List;

import lombok.Getter;

@Getter
public class Cooperation {
    private final Ship leader;
    private final CooperationType type;
    private final TargetObject subject;
    private final float timeout;
    private final List<Ship> followers = new ArrayList<>();
    private float elapsed = 0;

    public Cooperation(Ship leader, CooperationType type, TargetObject subject, float timeout) {
        this.leader = leader;
        this.type = type;
        this.subject = subject;
        this.timeout = timeout;
    }

    public void addFollower(Ship follower) {
        // Adding the same ship twice keeps one entry.
        if (!followers.contains(follower)) {
            followers.add(follower);
        }
    }

    public void removeFollower(Ship follower) {
        followers.remove(follower);
    }

    public boolean isLeader(Ship ship) {
        return leader.equals(ship);
    }

    public boolean isFollower(Ship ship) {
        return followers.contains(ship);
    }

    public boolean isParticipant(Ship ship) {
        return isLeader(ship) || isFollower(ship);
    }

    public CooperationRole getRole(Ship ship) {
        // Any ship that is not the leader comes back as FOLLOWER, even one that never joined, so
        // check isParticipant first.
        if (isLeader(ship)) return CooperationRole.LEADER;
        return CooperationRole.FOLLOWER;
    }

    public void update(float timeStep) {
        elapsed += timeStep;
        followers.removeIf(PhysicObject::isDead);
    }

    public boolean isTimedOut() {
        // The comparison is strict: with a timeout of 30, an elapsed time of exactly 30 still
        // counts as running.
        return elapsed > timeout;
    }

    public boolean isValid() {
        if (leader.isDead()) return false;
        return !isTimedOut();
    }
}
