/*
 * Runs boolean operations on float polygons by scaling their vertices to integer points, adding
 * them to one Clipper instance as closed subject and clip paths, and converting the output back to
 * float vertices. Callers chain addSubject and addClip calls, optionally call filterClips, then
 * call clip with a ClipType; every added path stays in the shared clipper. With filtering on,
 * output polygons whose vertices match an added clip polygon within 0.001 are dropped.
 */
package com.daltevex.gamecore.utils.clipper;

import com.badlogic.gdx.math.Vector2;
import com.daltevex.gamecore.utils.VerticesUtil;

import de.lighti.clipper.Clipper;
import de.lighti.clipper.DefaultClipper;
import de.lighti.clipper.Path;
import de.lighti.clipper.Paths;
import de.lighti.clipper.Point;

import java.util.ArrayList;
import java.util.List;

public class PolygonClipper {

	/**
	 * Scale factor between float coordinates and Clipper's integer coordinates: 1.23456 becomes
	 * 12345, so detail finer than 0.0001 is truncated.
	 */
	private static final float MULT = 10000f;

	private final Clipper clipper = new DefaultClipper();

	/**
	 * Raw clip polygons, kept only so that filterClips can compare the results against them.
	 */
	private final List<Vector2[]> clips = new ArrayList<>();

	private boolean filterClips;

	/**
	 * Shortcut that subtracts one clip polygon from one subject polygon.
	 */
	public static List<Vector2[]> clip(Vector2[] subjectVert, Vector2[] clipVert) {
		return new PolygonClipper()
			.addSubject(subjectVert)
			.addClip(clipVert)
			.clip(ClipType.DIFFERENCE);
	}

	public PolygonClipper addSubjects(List<Vector2[]> vertices) {
		vertices.forEach(this::addSubject);

		return this;
	}

	public PolygonClipper addSubject(Vector2[] subjectVert) {
		Path subject = toPath(subjectVert);
		clipper.addPath(subject, Clipper.PolyType.SUBJECT, true);

		return this;
	}

	public PolygonClipper addClips(List<Vector2[]> clipVerts) {
		clipVerts.forEach(this::addClip);

		return this;
	}

	public PolygonClipper addClip(Vector2[] clipVert) {
		clips.add(clipVert);

		Path clip = toPath(clipVert);
		clipper.addPath(clip, Clipper.PolyType.CLIP, true);

		return this;
	}

	public PolygonClipper filterClips() {
		filterClips = true;

		return this;
	}

	public List<Vector2[]> clip(ClipType type) {
		Paths paths = new Paths();

		// execute runs the chosen operation over every path added so far; a false return is turned
		// into an unchecked PolygonClipperError.
		boolean success = clipper.execute(type.type, paths);
		if (!success) {
			throw new PolygonClipperError("Problem with clipping.");
		}

		List<Vector2[]> result = convertPaths(paths);
		if (filterClips) {
			result = filterClips(result);
		}

		return result;
	}

	private List<Vector2[]> filterClips(List<Vector2[]> paths) {
		List<Vector2[]> result = new ArrayList<>();

		for (Vector2[] path : paths) {
			if (!isIn(path, clips)) {
				result.add(path);
			}
		}

		return result;
	}

	private boolean isIn(Vector2[] path, List<Vector2[]> clips) {
		for (Vector2[] clip : clips) {
			if (equals(path, clip)) {
				return true;
			}
		}

		return false;
	}

	/**
	 * Two polygons count as equal when they have the same vertex count and each vertex of path
	 * lies within 0.001 of some vertex of clip, so vertex order and starting point are ignored.
	 */
	public static  boolean equals(Vector2[] path, Vector2[] clip) {
		if (path.length != clip.length) {
			return false;
		}

		for (Vector2 source : path) {
			if (!contains(clip, source)) {
				return false;
			}
		}

		return true;
	}

	private static boolean contains(Vector2[] arr, Vector2 source) {
		for (Vector2 target : arr) {
			if (source.epsilonEquals(target, 0.001f)) {
				return true;
			}
		}

		return false;
	}

	static Path toPath(Vector2[] vertices) {
		Path path = new Path();
		for (Vector2 vert : vertices) {
			// Casting truncates toward zero: -0.00015 scales to -1.5 and becomes -1.
			Point.LongPoint point = new Point.LongPoint((long)(vert.x * MULT), (long)(vert.y * MULT));
			path.add(point);
		}

		return path;
	}

	static List<Vector2[]> convertPaths(Paths paths) {
		List<Vector2[]> result = new ArrayList<>(paths.size());
		for (Path path : paths) {
			Vector2[] vertices = new Vector2[path.size()];
			int i = 0;
			for (Point.LongPoint point : path) {
				vertices[i++] = new Vector2(point.getX() / MULT, point.getY() / MULT);
			}
			// After dividing back by MULT, each polygon goes through
			// VerticesUtil.removeCloseVertices, and any path left with fewer than three vertices
			// is dropped.
			vertices = VerticesUtil.removeCloseVertices(vertices);
			if (vertices.length >= 3) {
				result.add(vertices);
			}
		}

		return result;
	}
}
