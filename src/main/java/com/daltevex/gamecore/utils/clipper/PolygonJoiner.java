/*
 * Merges polygons into their union one at a time. Each queued path is unioned with the running
 * result in a fresh Clipper, and the final union is converted back to float vertices through
 * PolygonClipper.
 */
package com.daltevex.gamecore.utils.clipper;

import com.badlogic.gdx.math.Vector2;

import de.lighti.clipper.Clipper;
import de.lighti.clipper.DefaultClipper;
import de.lighti.clipper.Path;
import de.lighti.clipper.Paths;

import java.util.Deque;
import java.util.LinkedList;
import java.util.List;

public class PolygonJoiner {

	private final Deque<Path> toJoin = new LinkedList<>();

	/**
	 * Running union. It is never reset, so each later join adds onto the polygons joined before.
	 */
	private Paths result = new Paths();

	public PolygonJoiner add(List<Vector2[]> vertices) {
		vertices.forEach(v -> toJoin.add(PolygonClipper.toPath(v)));

		return this;
	}

	public PolygonJoiner add(Vector2[] vertices) {
		toJoin.add(PolygonClipper.toPath(vertices));

		return this;
	}

	public List<Vector2[]> join(List<Vector2[]> vertices) {
		add(vertices);
		return join();
	}

	public List<Vector2[]> join() {
		while (!toJoin.isEmpty()) {
			Clipper clipper = new DefaultClipper();
			clipper.addPaths(result, Clipper.PolyType.SUBJECT, true);
			// poll removes the queued path, so the loop ends once the queue is drained.
			clipper.addPath(toJoin.poll(), Clipper.PolyType.CLIP, true);

			Paths paths = new Paths();
			boolean success = clipper.execute(Clipper.ClipType.UNION, paths);
			if (!success) {
				throw new PolygonClipperError("Problem with clipping.");
			}

			result = paths;
		}

		return PolygonClipper.convertPaths(result);
	}
}
