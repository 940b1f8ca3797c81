/*
 * Declares one callback that advances a camera by a time step.
 */
package com.daltevex.gamecore.service;

public interface CameraUpdater {

    public void update(float timeStep);

}
