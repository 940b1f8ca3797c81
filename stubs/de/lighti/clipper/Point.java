// Stand-in for the de.lighti.clipper library: integer point of a path.
package de.lighti.clipper;

public abstract class Point {

	public static class LongPoint {

		private final long x;
		private final long y;

		public LongPoint(long x, long y) {
			this.x = x;
			this.y = y;
		}

		public long getX() {
			return x;
		}

		public long getY() {
			return y;
		}
	}
}
