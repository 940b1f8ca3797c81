/*
 * Unchecked exception thrown when a Clipper execute call reports failure.
 */
package com.daltevex.gamecore.utils.clipper;

public class PolygonClipperError extends RuntimeException {

	public PolygonClipperError(String message) {
		super(message);
	}
}
