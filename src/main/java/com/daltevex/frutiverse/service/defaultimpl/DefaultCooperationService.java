/*
 * Keeps every cooperation in one list. Creating a cooperation replaces any earlier one with the
 * same leader, and lookups scan the list in order. Each update advances every cooperation by the
 * time step and then drops the ones that are no longer valid.
 */
package com.daltevex.frutiverse.service.defaultimpl;

import com.daltevex.frutiverse.ai.control.Fraction;
import com.daltevex.frutiverse.ai.control.ship.bot.behavior.coop.Cooperation;
import com.daltevex.frutiverse.ai.control.ship.bot.behavior.coop.CooperationType;
import com.daltevex.frutiverse.service.CooperationService;
import com.daltevex.frutiverse.solarsystem.object.Ship;
import com.daltevex.frutiverse.solarsystem.physic.TargetObject;

import java.util.ArrayList;
import java.util.List;

public class DefaultCooperationService implements CooperationService {
    private final List<Cooperation> cooperations = new ArrayList<>();

    @Override
    public Cooperation create(Ship leader, CooperationType type, TargetObject subject, float timeout) {
        // Removing first means create is the only way entries are added and no leader ever has
        // more than one, so findByLeader returns the newest cooperation for that leader.
        cooperations.removeIf(c -> c.getLeader().equals(leader));
        Cooperation coop = new Cooperation(leader, type, subject, timeout);
        cooperations.add(coop);
        return coop;
    }

    @Override
    public Cooperation findByLeader(Ship leader) {
        for (Cooperation c : cooperations) {
            if (c.getLeader().equals(leader)) {
                return c;
            }
        }
        // Returns null when the leader has no cooperation, including when update has already
        // pruned it as invalid.
        return null;
    }

    @Override
    public List<Cooperation> findAvailable(CooperationType type, Fraction fraction) {
        List<Cooperation> result = new ArrayList<>();

        for (Cooperation c : cooperations) {
            // Compares fraction by identity. The validity check also skips cooperations that
            // became invalid since the last update and have not been pruned yet.
            if (c.getType() == type
                    && c.getLeader().getFraction() == fraction
                    && c.isValid())
            {
                result.add(c);
            }
        }

        return result;
    }

    @Override
    public List<Cooperation> findAvailable(CooperationType type) {
        List<Cooperation> result = new ArrayList<>();

        for (Cooperation c : cooperations) {
            if (c.getType() == type && c.isValid()) {
                result.add(c);
            }
        }

        return result;
    }

    @Override
    public void update(float timeStep) {
        for (Cooperation c : cooperations) {
            c.update(timeStep);
        }

        // Pruning runs after every cooperation has been advanced, so one that turned invalid
        // during this step is gone before the next lookup. removeIf avoids changing the list
        // inside the for-each loop.
        cooperations.removeIf(c -> !c.isValid());
    }
}
