/*
 * Per-tick station logic; MIN_PIPS is the seed floor these behaviors restore.
 */
package com.daltevex.frutiverse.ai.control.station.behavior;

public interface StationBehavior {

    int MIN_PIPS = 1000;

    void execute(float timeStep);
}
