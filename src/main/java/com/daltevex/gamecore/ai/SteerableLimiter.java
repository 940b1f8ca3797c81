/*
 * Plain Limiter whose speed and acceleration caps are set through setters or the builder. All
 * maximums default to zero, and the builder starts the zero-speed threshold at 0.01.
 */
package com.daltevex.gamecore.ai;

import com.badlogic.gdx.ai.steer.Limiter;

import lombok.AccessLevel;
import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.EqualsAndHashCode;
import lombok.Getter;
import lombok.NoArgsConstructor;
import lombok.Setter;
import lombok.ToString;
import lombok.experimental.FieldDefaults;

@Getter
@Setter
@EqualsAndHashCode
@ToString
@FieldDefaults(level = AccessLevel.PRIVATE)
@Builder
@NoArgsConstructor
@AllArgsConstructor
public class SteerableLimiter implements Limiter {

    @Builder.Default
    float zeroLinearSpeedThreshold = 0.01f;

    float maxLinearSpeed;

    float maxLinearAcceleration;

    float maxAngularSpeed;

    float maxAngularAcceleration;
}
