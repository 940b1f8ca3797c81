/*
 * Bakes a neon outline texture from the ship fixtures flagged as outline and shares it by
 * reference count per key. acquire reads outline polygons from the ship design's fixture
 * definitions and returns null when there are none. On a miss, createEntry merges them with
 * PolygonJoiner and sizes a padded pixmap at the source texture's density. It then writes white
 * pixels whose alpha falls off with distance to the nearest merged edge. Each non-null acquire
 * needs one release.
 */
package com.daltevex.frutiverse.graphics.renderer.object.ship;

import com.badlogic.gdx.graphics.Pixmap;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.math.Vector2;
import com.daltevex.frutiverse.solarsystem.generator.ship.ShipFixtureData;
import com.daltevex.frutiverse.solarsystem.object.Ship;
import com.daltevex.gamecore.utils.VerticesProvider;
import com.daltevex.gamecore.utils.VerticesProviderFactory;
import com.daltevex.gamecore.utils.clipper.PolygonJoiner;
import com.daltevex.gamecore.utils.math.BoundingBox;
import com.daltevex.gamecore.world.object.FixtureDefinition;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

class ShipNeonOutlineTextureCache {
    /**
     * Padding is 16% of the larger outline dimension. This exceeds the glow's reach of about 10%,
     * so the texture's border pixels get zero alpha.
     */
    private static final float PADDING_RATIO = 0.16f;
    /**
     * Pixels within this distance of an edge form the solid stripe; for an outline 4 units wide,
     * that distance is 0.0014 units.
     */
    private static final float STRIPE_WIDTH_RATIO = 0.00035f;
    private static final float GLOW_WIDTH_RATIO = 0.1f;
    /**
     * Stripe alpha. The glow peaks at its square, 0.5625, so alpha steps down just outside the
     * stripe.
     */
    private static final float OUTLINE_INTENSITY = 0.75f;
    private static final Map<String, Entry> CACHE = new HashMap<>();

    private ShipNeonOutlineTextureCache() {
    }

    /**
     * Shapes come from the design's definitions, not the live body. A null return caches nothing
     * and must not be released; otherwise the count rises on a hit and on a miss alike.
     */
    static OutlineTexture acquire(Ship ship, Texture sourceTexture) {
        List<Vector2[]> polygons = getFixturePolygons(ship);
        if (polygons.isEmpty()) {
            return null;
        }
        String key = createKey(ship, sourceTexture, polygons);
        Entry entry = CACHE.get(key);
        if (entry == null) {
            entry = createEntry(ship, sourceTexture, polygons);
            CACHE.put(key, entry);
        }
        entry.refCount++;
        return new OutlineTexture(key, entry);
    }

    /**
     * Call once per non-null acquire while the entry is still cached. The texture is disposed on
     * the last release.
     */
    static void release(OutlineTexture outlineTexture) {
        Entry entry = CACHE.get(outlineTexture.key);
        entry.refCount--;
        if (entry.refCount == 0) {
            CACHE.remove(outlineTexture.key);
            entry.texture.dispose();
        }
    }

    private static Entry createEntry(Ship ship, Texture sourceTexture, List<Vector2[]> polygons) {
        List<Vector2[]> outlines = new PolygonJoiner().join(polygons);
        BoundingBox bb = new BoundingBox(outlines);
        float outlineWidth = bb.getWidth();
        float outlineHeight = bb.getHeight();
        float outlineSize = Math.max(outlineWidth, outlineHeight);
        float padding = outlineSize * PADDING_RATIO;
        float worldWidth = outlineWidth + padding * 2;
        float worldHeight = outlineHeight + padding * 2;
        float originX = -bb.getLowerX() + padding;
        float originY = -bb.getLowerY() + padding;
        int pixmapWidth = MathUtils.ceil(sourceTexture.getWidth() * worldWidth / ship.width);
        int pixmapHeight = MathUtils.ceil(sourceTexture.getHeight() * worldHeight / ship.height);
        Pixmap pixmap = new Pixmap(pixmapWidth, pixmapHeight, Pixmap.Format.RGBA8888);
        // None makes drawPixel store each alpha exactly, zero included, instead of compositing it
        // over the cleared pixmap.
        pixmap.setBlending(Pixmap.Blending.None);
        rasterizeOutline(pixmap, outlines, bb, padding, worldWidth, worldHeight, outlineSize);
        pixmap.setBlending(Pixmap.Blending.SourceOver);
        Texture texture = new Texture(pixmap);
        texture.setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);
        pixmap.dispose();
        return new Entry(texture, worldWidth, worldHeight, originX, originY);
    }

    /**
     * Keeps only fixtures whose data is ShipFixtureData with isOutline set. It builds one array
     * per fixture in definition order, copying each vertex out of the reused tmp vector.
     */
    private static List<Vector2[]> getFixturePolygons(Ship ship) {
        ArrayList<Vector2[]> polygons = new ArrayList<>();
        Vector2 tmp = new Vector2();
        for (FixtureDefinition fixtureDef : ship.getDesign().getFixtureDefs()) {
            Object data = fixtureDef.getData();
            if (!(data instanceof ShipFixtureData fixtureData) || !fixtureData.isOutline()) {
                continue;
            }
            VerticesProvider provider = VerticesProviderFactory.create(fixtureDef.getDefinition().shape);
            Vector2[] vertices = new Vector2[provider.getVertexCount()];
            for (int i = 0; i < provider.getVertexCount(); i++) {
                vertices[i] = provider.getVertex(i, tmp).cpy();
            }
            polygons.add(vertices);
        }
        return polygons;
    }

    /**
     * Each pixel is handled on its own: pixel (0,0) maps to the top-left world corner and the last
     * pixel to the bottom-right. Every pixel is measured against every outline edge, so a 500 x
     * 300 pixmap with 40 edges needs six million segment checks.
     */
    private static void rasterizeOutline(Pixmap pixmap, List<Vector2[]> outlines, BoundingBox bb,
                                         float padding, float worldWidth, float worldHeight, float outlineSize) {
        float stripeWidth = outlineSize * STRIPE_WIDTH_RATIO;
        float glowWidth = outlineSize * GLOW_WIDTH_RATIO;
        float scaleX = worldWidth / (pixmap.getWidth() - 1);
        float scaleY = worldHeight / (pixmap.getHeight() - 1);
        for (int y = 0; y < pixmap.getHeight(); y++) {
            float worldY = bb.getUpperY() + padding - y * scaleY;
            for (int x = 0; x < pixmap.getWidth(); x++) {
                float worldX = bb.getLowerX() - padding + x * scaleX;
                float distance = nearestOutlineDistance(worldX, worldY, outlines);
                float alpha = calculateAlpha(distance, stripeWidth, glowWidth);
                pixmap.setColor(1, 1, 1, alpha);
                pixmap.drawPixel(x, y);
            }
        }
    }

    /**
     * Takes the minimum squared distance over each closed outline's edges, including the wrap from
     * last vertex to first, with one square root at the end.
     */
    private static float nearestOutlineDistance(float x, float y, List<Vector2[]> outlines) {
        float distance2 = Float.MAX_VALUE;
        for (Vector2[] outline : outlines) {
            for (int i = 0; i < outline.length; i++) {
                Vector2 from = outline[i];
                Vector2 to = outline[(i + 1) % outline.length];
                distance2 = Math.min(distance2, distanceToSegment2(x, y, from, to));
            }
        }
        return (float) Math.sqrt(distance2);
    }

    /**
     * Projects the point onto the segment and clamps t to [0, 1] so the nearest point stays
     * between the endpoints. For segment (0,0)-(2,0) and point (3,1), t is 1.5, clamped to 1,
     * which gives (2,0) and a squared distance of 2.
     */
    private static float distanceToSegment2(float x, float y, Vector2 from, Vector2 to) {
        float dx = to.x - from.x;
        float dy = to.y - from.y;
        float len2 = dx * dx + dy * dy;
        float t = ((x - from.x) * dx + (y - from.y) * dy) / len2;
        t = MathUtils.clamp(t, 0f, 1f);
        float closestX = from.x + dx * t;
        float closestY = from.y + dy * t;
        float ddx = x - closestX;
        float ddy = y - closestY;
        return ddx * ddx + ddy * ddy;
    }

    /**
     * Full intensity inside the stripe, then a quadratic fade to zero at stripeWidth + glowWidth.
     * With stripe 0.0014, glow 0.4 and distance 0.2014, glow is 0.5, so alpha is 0.25 x 0.5625 =
     * 0.140625.
     */
    private static float calculateAlpha(float distance, float stripeWidth, float glowWidth) {
        if (distance <= stripeWidth) {
            return OUTLINE_INTENSITY;
        }
        float glow = 1f - MathUtils.clamp((distance - stripeWidth) / glowWidth, 0f, 1f);
        return glow * glow * OUTLINE_INTENSITY * OUTLINE_INTENSITY;
    }

    /**
     * A ';' before each polygon keeps the vertex grouping in the key, so the same points split
     * across fixtures differently get a different entry.
     */
    private static String createKey(Ship ship, Texture sourceTexture, List<Vector2[]> polygons) {
        StringBuilder builder = new StringBuilder(ship.getRendererData().getTexture());
        builder.append(':').append(sourceTexture.getWidth()).append('x').append(sourceTexture.getHeight());
        for (Vector2[] vertices : polygons) {
            builder.append(';');
            for (Vector2 vertex : vertices) {
                builder.append(Float.floatToIntBits(vertex.x)).append(',')
                        .append(Float.floatToIntBits(vertex.y)).append(':');
            }
        }
        return builder.toString();
    }

    /**
     * Caller handle; the private key lets only release find its entry.
     */
    static class OutlineTexture {
        private final String key;
        final Texture texture;
        final float width;
        final float height;
        final float originX;
        final float originY;

        private OutlineTexture(String key, Entry entry) {
            this.key = key;
            this.texture = entry.texture;
            this.width = entry.width;
            this.height = entry.height;
            this.originX = entry.originX;
            this.originY = entry.originY;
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
        private int refCount;

        private Entry(Texture texture, float width, float height, float originX, float originY) {
            this.texture = texture;
            this.width = width;
            this.height = height;
            this.originX = originX;
            this.originY = originY;
        }
    }
}
