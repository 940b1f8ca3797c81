// Stand-in for the de.lighti.clipper library: collects subject and clip polygons and hands the
// boolean operation to JTS. Paths of one kind are combined by the even-odd rule; the solution holds
// each outer ring counter-clockwise and each hole clockwise.
package de.lighti.clipper;

import org.locationtech.jts.algorithm.Orientation;
import org.locationtech.jts.geom.Coordinate;
import org.locationtech.jts.geom.Geometry;
import org.locationtech.jts.geom.GeometryFactory;
import org.locationtech.jts.geom.LinearRing;
import org.locationtech.jts.geom.Polygon;

/**
 * Collects subject and clip polygons and computes their boolean operation with JTS. The closed
 * argument is ignored, so every path is treated as a closed polygon, unlike the library, which
 * also clips open subject paths as lines.
 */
public class DefaultClipper implements Clipper {

	private final GeometryFactory factory = new GeometryFactory();

	private Geometry subject = factory.createPolygon();
	private Geometry clip = factory.createPolygon();

	@Override
	public boolean addPath(Path path, PolyType type, boolean closed) {
		if (path.size() < 3) {
			return false;
		}
		Coordinate[] coordinates = new Coordinate[path.size() + 1];
		for (int i = 0; i < path.size(); i++) {
			coordinates[i] = new Coordinate(path.get(i).getX(), path.get(i).getY());
		}
		coordinates[path.size()] = coordinates[0];
		Geometry polygon = factory.createPolygon(coordinates).buffer(0);
		if (type == PolyType.SUBJECT) {
			subject = subject.symDifference(polygon);
		} else {
			clip = clip.symDifference(polygon);
		}
		return true;
	}

	@Override
	public boolean addPaths(Paths paths, PolyType type, boolean closed) {
		boolean added = false;
		for (Path path : paths) {
			added |= addPath(path, type, closed);
		}
		return added;
	}

	@Override
	public boolean execute(ClipType clipType, Paths solution) {
		solution.clear();
		Geometry result = switch (clipType) {
			case INTERSECTION -> subject.intersection(clip);
			case UNION -> subject.union(clip);
			case DIFFERENCE -> subject.difference(clip);
			case XOR -> subject.symDifference(clip);
		};
		for (int i = 0; i < result.getNumGeometries(); i++) {
			if (result.getGeometryN(i) instanceof Polygon polygon) {
				solution.add(toPath(polygon.getExteriorRing(), true));
				for (int h = 0; h < polygon.getNumInteriorRing(); h++) {
					solution.add(toPath(polygon.getInteriorRingN(h), false));
				}
			}
		}
		return true;
	}

	private static Path toPath(LinearRing ring, boolean counterClockwise) {
		Coordinate[] coordinates = ring.getCoordinates();
		boolean reverse = Orientation.isCCW(coordinates) != counterClockwise;
		Path path = new Path();
		for (int i = 0; i < coordinates.length - 1; i++) {
			Coordinate c = coordinates[reverse ? coordinates.length - 2 - i : i];
			path.add(new Point.LongPoint(Math.round(c.x), Math.round(c.y)));
		}
		return path;
	}
}
