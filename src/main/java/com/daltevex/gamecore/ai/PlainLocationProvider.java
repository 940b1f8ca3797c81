/*
 * Mutable location holder whose vectors are kept by reference and whose angle alone can be
 * replaced. By default it sits at the origin with zero velocity and zero angle.
 */
package com.daltevex.gamecore.ai;

import com.badlogic.gdx.math.Vector2;

import lombok.AllArgsConstructor;
import lombok.Getter;
import lombok.Setter;

@Getter
@AllArgsConstructor
public class PlainLocationProvider implements LocationProvider {

    private final Vector2 position;

    private final Vector2 linearVelocity;

    @Setter
    private float angleRad;

    public PlainLocationProvider() {
        this(new Vector2(), new Vector2(), 0);
    }
}
