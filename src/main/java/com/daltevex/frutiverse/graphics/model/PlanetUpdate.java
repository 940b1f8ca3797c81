/*
 * Converts a list of planet outlines into mesh definitions, one per outline and in the same order.
 * Each outline is scaled from metres to pixels with no offset.
 */
package com.daltevex.frutiverse.graphics.model;

import com.badlogic.gdx.math.Vector2;
import com.daltevex.frutiverse.graphics.mesh.MeshDefinition;

import java.util.ArrayList;
import java.util.List;

import lombok.Data;

/**
 * Planet update holding the mesh definitions of planets
 */
@Data
public class PlanetUpdate {
    /**
     * Outlines of planets
     */
    private List<MeshDefinition> meshes;

    public PlanetUpdate(List<Vector2[]> vertices, float mToPx) {
        meshes = new ArrayList<>(vertices.size());
        // A single shared factor scales every outline.
        vertices.forEach(arr -> meshes.add(new MeshDefinition(arr, mToPx, Vector2.Zero)));
    }
}
