/*
 * Wraps a sprite outline as a mesh definition, scaled by the metre-to-pixel factor.
 */
package com.daltevex.frutiverse.graphics.model;

import com.badlogic.gdx.math.Vector2;
import com.daltevex.frutiverse.graphics.mesh.MeshDefinition;

import lombok.Data;

@Data
public class SpriteMeshUpdate {
    private MeshDefinition definition;
    private float meshScale = 1.f;

    public SpriteMeshUpdate(Vector2[] vertices, float mToPx) {
        // Field initialisers run before this line, so meshScale is 1 here and the scale equals
        // mToPx.
        definition = new MeshDefinition(vertices, mToPx * meshScale, Vector2.Zero);
    }
}
