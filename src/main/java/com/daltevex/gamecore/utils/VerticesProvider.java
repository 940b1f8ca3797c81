/*
 * Uniform access to a shape's vertices by count, index or iteration.
 */
package com.daltevex.gamecore.utils;

import com.badlogic.gdx.math.Vector2;

import java.util.function.Consumer;

public interface VerticesProvider {

    void forEach(Consumer<Vector2> consumer);

    Vector2 getVertex(int i, Vector2 vertex);

    int getVertexCount();

}
