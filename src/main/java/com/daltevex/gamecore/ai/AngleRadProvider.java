/*
 * Supplies an orientation angle in radians.
 */
package com.daltevex.gamecore.ai;

public interface AngleRadProvider {

    float getAngleRad();

}
