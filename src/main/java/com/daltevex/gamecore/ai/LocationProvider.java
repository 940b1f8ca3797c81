/*
 * Combines position, velocity and angle access in one type.
 */
package com.daltevex.gamecore.ai;

public interface LocationProvider extends PositionProvider, VelocityProvider, AngleRadProvider {

}
