/*
 * Holds drawing data for an object: texture, draw order, size, origin and a static flag, with
 * Lombok accessors, builder and constructors.
 */
package com.daltevex.gamecore.world.object;

import com.badlogic.gdx.math.Vector2;

import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.Data;
import lombok.NoArgsConstructor;

@Data
@Builder
@AllArgsConstructor
@NoArgsConstructor
public class RendererData {
    private String texture;
    private int zIdx;
    private float width;
    private float height;
    private Vector2 origin;
    private boolean isStatic;
}
