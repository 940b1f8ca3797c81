/*
 * List of vertex arrays, such as one per shape; forEachVertex visits every vector of each array in
 * list order.
 */
package com.daltevex.frutiverse.util;

import com.badlogic.gdx.math.Vector2;

import java.util.ArrayList;
import java.util.function.Consumer;

public class Vertices extends ArrayList<Vector2[]> {

	public Vertices() {
	}

	public Vertices(Vector2[] vertices) {
		add(vertices);
	}

	public void forEachVertex(Consumer<Vector2> consumer) {
		forEach(arr -> {
			for (Vector2 v: arr) {
				consumer.accept(v);
			}
		});
	}
}
