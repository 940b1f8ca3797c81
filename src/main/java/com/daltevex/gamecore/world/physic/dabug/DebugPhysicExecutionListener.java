/*
 * Callback pairs that mark the start and end of the before, after, physics calculation and object
 * update phases.
 */
package com.daltevex.gamecore.world.physic.dabug;

/**
 * Debug listener.
 */
public interface DebugPhysicExecutionListener {

    void beforeStarted();

    void beforeFinished();

    void afterStarted();

    void afterFinished();

    void physicCalculationStarted();

    void physicCalculationFinished();

    void objectUpdateStarted();

    void objectUpdateFinished();

}
