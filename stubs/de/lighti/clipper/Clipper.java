// Stand-in for the de.lighti.clipper library (not served by any registry here): only the members
// that gamecore/utils/clipper calls. The polygon boolean operations are done by JTS (DefaultClipper).
package de.lighti.clipper;

public interface Clipper {

	enum PolyType {
		SUBJECT, CLIP
	}

	enum ClipType {
		INTERSECTION, UNION, DIFFERENCE, XOR
	}

	boolean addPath(Path path, PolyType type, boolean closed);

	boolean addPaths(Paths paths, PolyType type, boolean closed);

	boolean execute(ClipType clipType, Paths solution);
}
