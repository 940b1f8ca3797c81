// Stand-in for the de.lighti.clipper library: a list of polygons.
package de.lighti.clipper;

import java.util.ArrayList;

public class Paths extends ArrayList<Path> {
}
