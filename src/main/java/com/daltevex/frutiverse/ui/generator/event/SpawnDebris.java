/*
 * Event requesting debris at a position with a given radius, created through the Lombok builder.
 */
package com.daltevex.frutiverse.ui.generator.event;

import com.badlogic.gdx.math.Vector2;

import lombok.Builder;
import lombok.EqualsAndHashCode;
import lombok.Getter;
import lombok.Setter;
import lombok.ToString;

/**
 * Spawn debris in specific position
 */
@Getter
@Setter
@Builder
@EqualsAndHashCode
@ToString
public class SpawnDebris {

    private final Vector2 position;
    private float radius;
}
