/*
 * Result of a debris destruction, holding a list in which each entry is an array of vertices.
 */
package com.daltevex.frutiverse.solarsystem.physic.event;

import com.badlogic.gdx.math.Vector2;

import java.util.List;

import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.Data;
import lombok.NoArgsConstructor;

@Data
@Builder
@NoArgsConstructor
@AllArgsConstructor
public class DebrisDestructionResult {
    private List<Vector2[]> vertices;
}
