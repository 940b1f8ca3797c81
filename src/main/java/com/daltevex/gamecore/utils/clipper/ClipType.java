/*
 * Maps each polygon boolean operation onto the matching Clipper library operation, which
 * PolygonClipper reads from the package-private field.
 */
package com.daltevex.gamecore.utils.clipper;

import de.lighti.clipper.Clipper;

public enum ClipType {

	INTERSECTION(Clipper.ClipType.INTERSECTION),
	UNION(Clipper.ClipType.UNION),
	DIFFERENCE(Clipper.ClipType.DIFFERENCE),
	XOR(Clipper.ClipType.XOR);

	final Clipper.ClipType type;

	ClipType(Clipper.ClipType type) {
		this.type = type;
	}
}
