/*
 * Mutable bundle of an object's position, velocity, angle in radians and angular velocity, with
 * Lombok accessors, equality and a builder.
 */
package com.daltevex.gamecore.world.object;

import com.badlogic.gdx.math.Vector2;

import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.EqualsAndHashCode;
import lombok.Getter;
import lombok.NoArgsConstructor;
import lombok.Setter;
import lombok.ToString;

@Getter
@Setter
@NoArgsConstructor
@AllArgsConstructor
@EqualsAndHashCode
@ToString
@Builder
public class ObjectLocation {
    private Vector2 position;
    private Vector2 velocity;
    private float angleRad;
    private float angularVel;

    /**
     * Supplies fresh zero vectors because the builder would otherwise leave position and velocity
     * null; both angle values default to 0.
     */
    public static ObjectLocation create() {
        return ObjectLocation.builder()
                .position(new Vector2())
                .velocity(new Vector2())
                .build();
    }

    /**
     * Position and velocity are taken by reference from the object, not copied.
     */
    public static ObjectLocation forObject(GameObject go) {
        return ObjectLocation.builder()
                .position(go.getPosition())
                .velocity(go.getLinearVelocity())
                .angleRad(go.getAngleRad())
                .angularVel(go.getAngularVelocity())
                .build();
    }
}
