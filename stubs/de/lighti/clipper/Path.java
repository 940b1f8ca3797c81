// Stand-in for the de.lighti.clipper library: a polygon as a list of integer points.
package de.lighti.clipper;

import java.util.ArrayList;

public class Path extends ArrayList<Point.LongPoint> {
}
