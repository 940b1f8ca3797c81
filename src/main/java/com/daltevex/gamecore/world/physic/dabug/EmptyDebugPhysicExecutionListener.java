/*
 * No-op implementation of every phase callback, usable wherever a DebugPhysicExecutionListener is
 * required but nothing should be recorded or printed.
 */
package com.daltevex.gamecore.world.physic.dabug;

/**
 * Empty debug listener.
 */
public class EmptyDebugPhysicExecutionListener implements DebugPhysicExecutionListener {
    @Override
    public void beforeStarted() {

    }

    @Override
    public void beforeFinished() {

    }

    @Override
    public void afterStarted() {

    }

    @Override
    public void afterFinished() {

    }

    @Override
    public void physicCalculationStarted() {

    }

    @Override
    public void physicCalculationFinished() {

    }

    @Override
    public void objectUpdateStarted() {

    }

    @Override
    public void objectUpdateFinished() {

    }
}
