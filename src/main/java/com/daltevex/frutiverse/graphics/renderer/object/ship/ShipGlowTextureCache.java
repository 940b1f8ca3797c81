/*
 * Bakes one soft white halo texture per distinct ship shape and shares it by reference count.
 * acquire walks every body fixture and builds a key from the texture name, the source size and the
 * exact vertex bits. On a miss, createEntry runs convex hull, cleanHull, smoothHull, fillHull and
 * blurAlpha, then uploads a linear-filtered Texture. Each acquire needs one matching release, and
 * the texture is disposed when the count returns to zero.
 */
package com.daltevex.frutiverse.graphics.renderer.object.ship;

import com.badlogic.gdx.graphics.Pixmap;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.math.CatmullRomSpline;
import com.badlogic.gdx.math.EarClippingTriangulator;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.physics.box2d.Fixture;
import com.badlogic.gdx.utils.FloatArray;
import com.badlogic.gdx.utils.ShortArray;
import com.daltevex.frutiverse.solarsystem.object.Ship;
import com.daltevex.frutiverse.solarsystem.object.SmallDebris;
import com.daltevex.gamecore.utils.VerticesProvider;
import com.daltevex.gamecore.utils.VerticesProviderFactory;
import com.daltevex.gamecore.utils.math.BoundingBox;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * Bakes a blurred glow texture from a ship's convex hull and reference-counts each baked texture by ship shape.
 */
class ShipGlowTextureCache {
    /**
     * Padding per side is 45% of the larger smoothed-hull dimension, so a 2 x 1 hull gets 0.9 of
     * padding and a 3.8 x 2.8 world area.
     */
    private static final float PADDING_RATIO = 0.45f;
    private static final float EXPANSION_RATIO = 0.16f;
    private static final float BLUR_RATIO = 0.08f;
    /**
     * Scaled by hullSize squared because the cross product in cleanHull has area units.
     */
    private static final float COLLINEAR_EPSILON_RATIO = 0.002f;
    private static final float SHORT_EDGE_RATIO = 0.02f;
    /**
     * Repeated box blurs round the flat box profile toward a near-Gaussian falloff.
     */
    private static final int BLUR_PASSES = 5;
    private static final int SPLINE_POINTS_PER_VERTEX = 20;
    /**
     * Shared by every caller and keyed by createKey strings.
     */
    private static final Map<String, Entry> CACHE = new HashMap<>();

    private ShipGlowTextureCache() {
    }

    /**
     * The key is recomputed from the body's current fixtures on every call. The count rises on a
     * hit and on a miss alike, so a new entry ends at one.
     */
    static GlowTexture acquire(Ship ship, Texture sourceTexture) {
        Vector2[] sourceVertices = getFixtureVertices(ship);
        String key = createKey(ship, sourceTexture, sourceVertices);
        Entry entry = CACHE.get(key);
        if (entry == null) {
            entry = createEntry(ship, sourceTexture, sourceVertices);
            CACHE.put(key, entry);
        }
        entry.refCount++;
        return new GlowTexture(key, entry);
    }

    /**
     * Call once per acquire, with the handle it returned, while the entry is still cached. After
     * the last release, no handle for this key may draw its texture.
     */
    static void release(GlowTexture glowTexture) {
        Entry entry = CACHE.get(glowTexture.key);
        entry.refCount--;
        if (entry.refCount == 0) {
            CACHE.remove(glowTexture.key);
            entry.texture.dispose();
        }
    }

    private static Entry createEntry(Ship ship, Texture sourceTexture, Vector2[] sourceVertices) {
        // All fixtures merge into one convex hull. This cleaned but unsmoothed hull is what
        // handles expose as hullVertices.
        Vector2[] hull = cleanHull(SmallDebris.getConvexHull(sourceVertices));
        Vector2[] smoothedHull = smoothHull(hull);
        // Bounds come from the larger smoothed hull, so the padded area covers it.
        BoundingBox bb = new BoundingBox(smoothedHull);

        float hullWidth = bb.getWidth();
        float hullHeight = bb.getHeight();
        float hullSize = Math.max(hullWidth, hullHeight);
        float padding = hullSize * PADDING_RATIO;
        float worldWidth = hullWidth + padding * 2;
        float worldHeight = hullHeight + padding * 2;
        // Offset from the hull's local origin to the texture's lower-left corner; lowerX -1 with
        // padding 0.9 gives 1.9.
        float originX = -bb.getLowerX() + padding;
        float originY = -bb.getLowerY() + padding;

        // Keeps the source texture's pixels per unit of ship.width. A 256-pixel source on a ship 2
        // units wide gives 128 px per unit, so 3.8 units need ceil(486.4) = 487 pixels.
        int pixmapWidth = MathUtils.ceil(sourceTexture.getWidth() * worldWidth / ship.width);
        int pixmapHeight = MathUtils.ceil(sourceTexture.getHeight() * worldHeight / ship.height);
        Pixmap pixmap = new Pixmap(pixmapWidth, pixmapHeight, Pixmap.Format.RGBA8888);
        pixmap.setColor(1, 1, 1, 1);
        fillHull(pixmap, smoothedHull, bb, padding, worldWidth, worldHeight);
        // With hullSize 2 the blur is 0.16 units, and 487 pixels over 3.8 units turns that into
        // ceil(20.5) = 21 pixels. Each axis is converted on its own.
        float blur = hullSize * BLUR_RATIO;
        blurAlpha(pixmap,
                MathUtils.ceil(blur / worldWidth * pixmapWidth),
                MathUtils.ceil(blur / worldHeight * pixmapHeight));

        Texture texture = new Texture(pixmap);
        texture.setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);
        pixmap.dispose();
        return new Entry(texture, worldWidth, worldHeight, originX, originY, hull);
    }

    /**
     * Flattens every fixture's vertices, body-local and in fixture order, so the same shape in
     * another fixture order gets another key. cpy is needed because the provider reuses tmp.
     */
    private static Vector2[] getFixtureVertices(Ship ship) {
        ArrayList<Vector2> vertices = new ArrayList<>();
        Vector2 tmp = new Vector2();
        Iterator<Fixture> iterator = ship.getBody().getFixtureList().iterator();
        while (iterator.hasNext()) {
            Fixture fixture = iterator.next();
            VerticesProvider provider = VerticesProviderFactory.create(fixture.getShape());
            for (int i = 0; i < provider.getVertexCount(); i++) {
                vertices.add(provider.getVertex(i, tmp).cpy());
            }
        }
        return vertices.toArray(Vector2[]::new);
    }

    /**
     * Removes one vertex whose turn is nearly straight or that touches a very short edge. The scan
     * then restarts, since a removal shifts indices and neighbors, until a pass removes nothing.
     * Neighbors wrap around the ring. For hullSize 2 the limits are 0.008 for the cross product
     * and 0.04 for edge length.
     */
    private static Vector2[] cleanHull(Vector2[] hull) {
        BoundingBox bb = new BoundingBox(hull);
        float hullSize = Math.max(bb.getWidth(), bb.getHeight());
        float collinearEpsilon = hullSize * hullSize * COLLINEAR_EPSILON_RATIO;
        float shortEdge = hullSize * SHORT_EDGE_RATIO;
        ArrayList<Vector2> vertices = new ArrayList<>();
        for (Vector2 vertex : hull) {
            vertices.add(vertex);
        }

        boolean changed = true;
        while (changed) {
            changed = false;
            for (int i = 0; i < vertices.size(); i++) {
                Vector2 prev = vertices.get(Math.floorMod(i - 1, vertices.size()));
                Vector2 curr = vertices.get(i);
                Vector2 next = vertices.get((i + 1) % vertices.size());
                // Twice the area of triangle prev-curr-next.
                float cross = Math.abs((curr.x - prev.x) * (next.y - curr.y)
                        - (curr.y - prev.y) * (next.x - curr.x));
                if (cross < collinearEpsilon || curr.dst(prev) < shortEdge || curr.dst(next) < shortEdge) {
                    vertices.remove(i);
                    changed = true;
                    break;
                }
            }
        }
        return vertices.toArray(Vector2[]::new);
    }

    /**
     * Scales each vertex away from the bounding-box center by 1.16. It then samples a closed
     * Catmull-Rom spline through those points at even t from 0 up to but not including 1, so the
     * start point is not repeated.
     */
    private static Vector2[] smoothHull(Vector2[] hull) {
        BoundingBox bb = new BoundingBox(hull);
        Vector2 center = bb.getCenter();
        Vector2[] expandedHull = new Vector2[hull.length];
        for (int i = 0; i < hull.length; i++) {
            expandedHull[i] = new Vector2(hull[i]).sub(center).scl(1 + EXPANSION_RATIO).add(center);
        }
        CatmullRomSpline<Vector2> spline = new CatmullRomSpline<>(expandedHull, true);
        Vector2[] smoothedHull = new Vector2[hull.length * SPLINE_POINTS_PER_VERTEX];
        for (int i = 0; i < smoothedHull.length; i++) {
            smoothedHull[i] = new Vector2();
            spline.valueAt(smoothedHull[i], (float) i / smoothedHull.length);
        }
        return smoothedHull;
    }

    /**
     * Maps world points to pixels, where size minus one puts the area's edges on the first and
     * last pixel, then fills the polygon as ear-clipped triangles.
     */
    private static void fillHull(Pixmap pixmap, Vector2[] hull, BoundingBox bb, float padding,
                                 float worldWidth, float worldHeight) {
        FloatArray vertices = new FloatArray(hull.length * 2);
        float scaleX = (pixmap.getWidth() - 1) / worldWidth;
        float scaleY = (pixmap.getHeight() - 1) / worldHeight;
        for (Vector2 point : hull) {
            vertices.add((point.x - bb.getLowerX() + padding) * scaleX);
            // Flips y: Pixmap row 0 is the top, so upperY plus padding maps to row 0.
            vertices.add((bb.getUpperY() + padding - point.y) * scaleY);
        }
        ShortArray triangles = new EarClippingTriangulator().computeTriangles(vertices);
        for (int i = 0; i < triangles.size; i += 3) {
            int i1 = triangles.get(i) * 2;
            int i2 = triangles.get(i + 1) * 2;
            int i3 = triangles.get(i + 2) * 2;
            pixmap.fillTriangle(Math.round(vertices.get(i1)), Math.round(vertices.get(i1 + 1)),
                    Math.round(vertices.get(i2)), Math.round(vertices.get(i2 + 1)),
                    Math.round(vertices.get(i3)), Math.round(vertices.get(i3 + 1)));
        }
    }

    /**
     * Copies the low byte of each RGBA8888 pixel, which is alpha, into an int array and runs
     * BLUR_PASSES separable box blurs. It then rewrites every pixel as white carrying the blurred
     * alpha.
     */
    private static void blurAlpha(Pixmap pixmap, int radiusX, int radiusY) {
        int width = pixmap.getWidth();
        int height = pixmap.getHeight();
        int[] source = new int[width * height];
        int[] tmp = new int[source.length];
        int[] target = new int[source.length];
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                source[y * width + x] = pixmap.getPixel(x, y) & 0xff;
            }
        }
        for (int i = 0; i < BLUR_PASSES; i++) {
            blurAlphaHorizontal(source, tmp, width, height, radiusX);
            blurAlphaVertical(tmp, target, width, height, radiusY);
            int[] swap = source;
            source = target;
            target = swap;
        }
        // Under SourceOver, translucent white drawn over the opaque fill would stay opaque; None
        // stores the alpha as given. Blending is restored afterwards.
        pixmap.setBlending(Pixmap.Blending.None);
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                pixmap.setColor(1, 1, 1, source[y * width + x] / 255f);
                pixmap.drawPixel(x, y);
            }
        }
        pixmap.setBlending(Pixmap.Blending.SourceOver);
    }

    /**
     * Sliding-window mean over columns x-radius to x+radius, clipped to the row. count tracks the
     * samples inside the window, so edge pixels average fewer values instead of counting zeros.
     * With radius 2, x = 0 averages columns 0 to 2 and x = 2 averages columns 0 to 4. Integer
     * division truncates.
     */
    private static void blurAlphaHorizontal(int[] source, int[] target, int width, int height, int radius) {
        for (int y = 0; y < height; y++) {
            int row = y * width;
            int sum = 0;
            int count = 0;
            for (int x = 0; x <= radius && x < width; x++) {
                sum += source[row + x];
                count++;
            }
            for (int x = 0; x < width; x++) {
                target[row + x] = sum / count;
                int remove = x - radius;
                if (remove >= 0) {
                    sum -= source[row + remove];
                    count--;
                }
                int add = x + radius + 1;
                if (add < width) {
                    sum += source[row + add];
                    count++;
                }
            }
        }
    }

    /**
     * Same sliding-window mean as the horizontal pass, run down each column using the row stride.
     */
    private static void blurAlphaVertical(int[] source, int[] target, int width, int height, int radius) {
        for (int x = 0; x < width; x++) {
            int sum = 0;
            int count = 0;
            for (int y = 0; y <= radius && y < height; y++) {
                sum += source[y * width + x];
                count++;
            }
            for (int y = 0; y < height; y++) {
                target[y * width + x] = sum / count;
                int remove = y - radius;
                if (remove >= 0) {
                    sum -= source[remove * width + x];
                    count--;
                }
                int add = y + radius + 1;
                if (add < height) {
                    sum += source[add * width + x];
                    count++;
                }
            }
        }
    }

    /**
     * Joins the renderer texture name, the source size and each vertex's exact bit pattern, so
     * only bit-identical shapes share an entry. Note that 0.0 and -0.0 give different keys.
     */
    private static String createKey(Ship ship, Texture sourceTexture, Vector2[] vertices) {
        StringBuilder builder = new StringBuilder(ship.getRendererData().getTexture());
        builder.append(':').append(sourceTexture.getWidth()).append('x').append(sourceTexture.getHeight());
        for (Vector2 vertex : vertices) {
            builder.append(':').append(Float.floatToIntBits(vertex.x)).append(',')
                    .append(Float.floatToIntBits(vertex.y));
        }
        return builder.toString();
    }

    /**
     * Caller handle copied from the entry. hullVertices is the same array instance that every
     * handle for the key receives, and the private key lets only release find the entry.
     */
    static class GlowTexture {
        private final String key;
        final Texture texture;
        final float width;
        final float height;
        final float originX;
        final float originY;
        final Vector2[] hullVertices;

        private GlowTexture(String key, Entry entry) {
            this.key = key;
            this.texture = entry.texture;
            this.width = entry.width;
            this.height = entry.height;
            this.originX = entry.originX;
            this.originY = entry.originY;
            this.hullVertices = entry.hullVertices;
        }
    }

    /**
     * refCount is the number of handles not yet released.
     */
    private static class Entry {
        private final Texture texture;
        private final float width;
        private final float height;
        private final float originX;
        private final float originY;
        private final Vector2[] hullVertices;
        private int refCount;

        private Entry(Texture texture, float width, float height, float originX, float originY, Vector2[] hullVertices) {
            this.texture = texture;
            this.width = width;
            this.height = height;
            this.originX = originX;
            this.originY = originY;
            this.hullVertices = hullVertices;
        }
    }
}
