/*
 * Declares a registry of cooperations, each with a leader ship, a type, a subject and a duration.
 * Cooperations can be looked up by leader or listed by type, optionally limited to a fraction, and
 * the registry is advanced by time step.
 */
package com.daltevex.frutiverse.service;

import com.daltevex.frutiverse.ai.control.Fraction;
import com.daltevex.frutiverse.ai.control.ship.bot.behavior.coop.Cooperation;
import com.daltevex.frutiverse.ai.control.ship.bot.behavior.coop.CooperationType;
import com.daltevex.frutiverse.solarsystem.object.Ship;
import com.daltevex.frutiverse.solarsystem.physic.TargetObject;

import java.util.List;

/**
 * Service keeping track of active cooperations.
 */
public interface CooperationService {
    Cooperation create(Ship leader, CooperationType type, TargetObject subject, float duration);

    Cooperation findByLeader(Ship leader);

    List<Cooperation> findAvailable(CooperationType type, Fraction fraction);

    List<Cooperation> findAvailable(CooperationType type);

    void update(float timeStep);
}
