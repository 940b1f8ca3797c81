/*
 * Builds and draws a lit band around the outline of a polygon. rebuild copies the vertices,
 * resamples the perimeter into evenly spaced samples that carry outward normals and corner miters,
 * and creates a mesh with an outer and an inner vertex per sample, joined into a closed ring of
 * triangles. Each render call then recomputes every sample's brightness from a light at the world
 * origin, from occlusion by the polygon's own edges and from the strongest of the given shadow
 * casters. It blurs that brightness along the contour and uploads world-space vertices before
 * drawing. Nothing is drawn until rebuild has run.
 */
package com.daltevex.frutiverse.graphics.renderer.object;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.Mesh;
import com.badlogic.gdx.graphics.VertexAttribute;
import com.badlogic.gdx.graphics.VertexAttributes;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.utils.Disposable;
import com.badlogic.gdx.utils.FloatArray;
import com.badlogic.gdx.utils.ShortArray;
import com.daltevex.gamecore.graphics.effect.Shader;

import java.util.ArrayList;

class DebrisOutlineMesh implements Disposable {

    static final float SHADOW_LENGTH = 12f;
    static final float SHADOW_SPREAD = 0.08f;
    static final float EPSILON = 0.0001f;

    private static final float SAMPLE_LENGTH = 0.2f;
    private static final float MITER_LIMIT = 1.25f;
    private static final float AMBIENT = 0.3f;
    private static final float LIGHT = 0.5f;
    private static final float LIGHT_START = -0.35f;
    private static final float LIGHT_FULL = -0.15f;
    private static final float OCCLUDED = 0.8f;
    private static final float SMOOTHING_RADIUS = 0.4f;
    private static final float SHADOW_STRENGTH = 0.75f;
    private static final int VERTEX_DATA_SIZE = 9;

    private Mesh mesh;
    /**
     * Local-space copy of the polygon; the occlusion tests read its edges.
     */
    private Vector2[] vertices = new Vector2[0];
    private Sample[] samples = new Sample[0];
    /**
     * Arc length along the contour from sample 0 to each sample; entry 0 is always 0.
     */
    private float[] sampleDistance = new float[0];
    /**
     * Full contour length, including the closing segment from the last sample back to the first.
     */
    private float perimeterLength;
    private float[] rawBrightness = new float[0];
    private float[] smoothedBrightness = new float[0];
    /**
     * Nine floats per vertex and two vertices per sample; the same array is filled again for every
     * upload.
     */
    private float[] renderVertices = new float[0];

    public void rebuild(Vector2[] sourceVertices) {
        // dispose nulls the mesh, so on the first rebuild this call does nothing.
        dispose();

        vertices = copy(sourceVertices);
        samples = buildSamples(vertices);
        sampleDistance = buildSampleDistances(samples);
        perimeterLength = calculatePerimeter(samples, sampleDistance);
        rawBrightness = new float[samples.length];
        smoothedBrightness = new float[samples.length];
        renderVertices = new float[samples.length * 2 * VERTEX_DATA_SIZE];

        short[] indices = buildIndices(samples.length);
        // Two vertices per sample, with the outer one at the even index and the inner one at the
        // odd index; the index buffer is set once here, while vertices are rewritten on each
        // render.
        mesh = new Mesh(
                true,
                samples.length * 2,
                indices.length,
                new VertexAttributes(
                        VertexAttribute.Position(),
                        VertexAttribute.ColorUnpacked(),
                        VertexAttribute.TexCoords(0)
                )
        );
        mesh.setIndices(indices);
    }

    public void render(
            Shader shader,
            Vector2 position,
            float angleRad,
            float width,
            Color baseColor,
            ArrayList<DebrisShadowCaster> shadowCasters,
            int shadowCasterCount
    ) {
        // Also skips polygons that yielded no samples, such as those with fewer than three
        // vertices or only zero-length edges.
        if (mesh == null || samples.length == 0) {
            return;
        }

        updateVertices(position, angleRad, width, baseColor, shadowCasters, shadowCasterCount);
        mesh.setVertices(renderVertices, 0, renderVertices.length);
        mesh.render(shader, GL20.GL_TRIANGLES);
    }

    private void updateVertices(
            Vector2 position,
            float angleRad,
            float width,
            Color baseColor,
            ArrayList<DebrisShadowCaster> shadowCasters,
            int shadowCasterCount
    ) {
        float halfWidth = width * 0.5f;
        float cos = MathUtils.cos(angleRad);
        float sin = MathUtils.sin(angleRad);

        // Local-space light position: shared by all samples in this update, so compute it once.
        float lightLocalX = -position.x * cos - position.y * sin;
        float lightLocalY = position.x * sin - position.y * cos;

        // Raw brightness is needed for every sample first, because smoothing reads neighbours on
        // both sides before any vertex colour is written.
        for (int i = 0; i < samples.length; i++) {
            rawBrightness[i] = calculateBrightness(
                    samples[i],
                    position,
                    cos,
                    sin,
                    lightLocalX,
                    lightLocalY,
                    shadowCasters,
                    shadowCasterCount
            );
        }

        smoothBrightness();

        for (int i = 0; i < samples.length; i++) {
            Sample sample = samples[i];
            // The outer vertex is pushed out by half the width along the miter and the inner one
            // pulled in by the same amount; corner samples are stretched by miterScale so the band
            // keeps its width through the bend.
            float offsetX = sample.miterX * sample.miterScale * halfWidth;
            float offsetY = sample.miterY * sample.miterScale * halfWidth;
            float brightness = smoothedBrightness[i];
            // Brightness runs from 0.3 × 0.8 × 0.25 = 0.06 up to 0.3 + 0.5 = 0.8; the clamp keeps
            // each channel in 0..1 whatever base colour is passed.
            float r = MathUtils.clamp(baseColor.r * brightness, 0f, 1f);
            float g = MathUtils.clamp(baseColor.g * brightness, 0f, 1f);
            float b = MathUtils.clamp(baseColor.b * brightness, 0f, 1f);

            setVertex(i * 2, sample.x + offsetX, sample.y + offsetY, cos, sin, position, r, g, b);
            setVertex(i * 2 + 1, sample.x - offsetX, sample.y - offsetY, cos, sin, position, r, g, b);
        }
    }

    private float calculateBrightness(
            Sample sample,
            Vector2 position,
            float cos,
            float sin,
            float lightLocalX,
            float lightLocalY,
            ArrayList<DebrisShadowCaster> shadowCasters,
            int shadowCasterCount
    ) {
        // The position is rotated and then translated into world space, while the normal is only
        // rotated.
        float worldX = sample.x * cos - sample.y * sin + position.x;
        float worldY = sample.x * sin + sample.y * cos + position.y;
        float normalX = sample.normalX * cos - sample.normalY * sin;
        float normalY = sample.normalX * sin + sample.normalY * cos;
        // The light sits at the world origin, so the direction to it is the negated world
        // position.
        float toLightX = -worldX;
        float toLightY = -worldY;
        float toLightLen = (float) Math.sqrt(toLightX * toLightX + toLightY * toLightY);

        float brightness = AMBIENT;

        // A sample at the origin gets ambient light only, which avoids dividing by a zero length.
        if (toLightLen > EPSILON) {
            toLightX /= toLightLen;
            toLightY /= toLightLen;

            float diffuse = normalX * toLightX + normalY * toLightY;
            brightness += lightFactor(diffuse) * LIGHT;
        }

        // Tested in local space against the light point worked out once for the whole update.
        if (isOccluded(sample, lightLocalX, lightLocalY)) {
            brightness *= OCCLUDED;
        }

        return brightness * shadowMultiplier(worldX, worldY, shadowCasters, shadowCasterCount);
    }

    private float shadowMultiplier(
            float worldX,
            float worldY,
            ArrayList<DebrisShadowCaster> shadowCasters,
            int shadowCasterCount
    ) {
        // Shadows do not add up; only the darkest caster counts.
        float strongestShadow = 0f;

        // Only the first shadowCasterCount entries are read, so the list may hold more than that.
        for (int i = 0; i < shadowCasterCount; i++) {
            DebrisShadowCaster caster = shadowCasters.get(i);

            float dx = worldX - caster.x;
            float dy = worldY - caster.y;
            // shadowLength is the projection onto the caster's direction and distanceFromShadow is
            // the perpendicular offset; both are true distances when that direction has unit
            // length.
            float shadowLength = dx * caster.dirX + dy * caster.dirY;

            // Points behind the caster, or 12 or more units down its direction, get no shadow from
            // it.
            if (shadowLength <= 0f || shadowLength >= SHADOW_LENGTH) {
                continue;
            }

            float distanceFromShadow = Math.abs(dx * caster.dirY - dy * caster.dirX);
            // The shadow widens with distance: with radius 1, a point 5 units down has width 1 + 5
            // × 0.08 = 1.4.
            float shadowWidth = caster.radius + shadowLength * SHADOW_SPREAD;
            if (distanceFromShadow >= shadowWidth) {
                continue;
            }

            // Full darkness within 55% of the width, fading to none at the edge; along the length
            // it fades over the whole 12 units. Example: 5 down and 0.5 off with width 1.4 gives
            // widthFalloff 1 (0.5 < 0.77) and lengthFalloff 1 − 0.376 = 0.624.
            float widthFalloff = 1f - smoothStep(shadowWidth * 0.55f, shadowWidth, distanceFromShadow);
            float lengthFalloff = 1f - smoothStep(0f, SHADOW_LENGTH, shadowLength);

            strongestShadow = Math.max(strongestShadow, widthFalloff * lengthFalloff);
        }

        // Continuing the example, the multiplier is 1 − 0.624 × 0.75 ≈ 0.53; it never goes below
        // 0.25.
        return 1f - strongestShadow * SHADOW_STRENGTH;
    }

    private void smoothBrightness() {
        // With no usable contour, raw values are copied unchanged.
        if (samples.length == 0 || perimeterLength <= EPSILON) {
            System.arraycopy(rawBrightness, 0, smoothedBrightness, 0, rawBrightness.length);
            return;
        }

        // When the radius reaches halfway round the contour, the forward and backward walks could
        // meet and count samples twice, so each pair is weighed once by its shorter contour
        // distance instead.
        if (SMOOTHING_RADIUS * 2f >= perimeterLength) {
            smoothBrightnessAcrossFullPerimeter();
            return;
        }

        // Each sample has weight 1 for itself, and each neighbour within 0.4 along the contour
        // adds weight 1 − d/0.4. Example: neighbours 0.2 away on each side give (b + 0.5a + 0.5c)
        // / 2.
        for (int i = 0; i < samples.length; i++) {
            float weightedBrightness = rawBrightness[i];
            float totalWeight = 1f;

            float distance = 0f;
            int current = i;
            // Walks forward, adding segment lengths, until the distance passes the radius or the
            // walk comes back to i.
            for (int next = nextSample(i); next != i; next = nextSample(next)) {
                distance += segmentLength(current);
                if (distance > SMOOTHING_RADIUS) {
                    break;
                }

                float weight = smoothingWeight(distance);
                weightedBrightness += rawBrightness[next] * weight;
                totalWeight += weight;
                current = next;
            }

            distance = 0f;
            current = i;
            for (int previous = previousSample(i); previous != i; previous = previousSample(previous)) {
                // The segment between previous and the sample after it is the one stored under
                // previous's index.
                distance += segmentLength(previous);
                if (distance > SMOOTHING_RADIUS) {
                    break;
                }

                float weight = smoothingWeight(distance);
                weightedBrightness += rawBrightness[previous] * weight;
                totalWeight += weight;
                current = previous;
            }

            smoothedBrightness[i] = weightedBrightness / totalWeight;
        }
    }

    private void smoothBrightnessAcrossFullPerimeter() {
        for (int i = 0; i < samples.length; i++) {
            float weightedBrightness = rawBrightness[i];
            float totalWeight = 1f;

            for (int j = 0; j < samples.length; j++) {
                if (j == i) {
                    continue;
                }

                // contourDistance takes the shorter way round the closed contour.
                float distance = contourDistance(i, j);
                if (distance > SMOOTHING_RADIUS) {
                    continue;
                }

                float weight = smoothingWeight(distance);
                weightedBrightness += rawBrightness[j] * weight;
                totalWeight += weight;
            }

            smoothedBrightness[i] = weightedBrightness / totalWeight;
        }
    }

    private float smoothingWeight(float distance) {
        return 1f - distance / SMOOTHING_RADIUS;
    }

    private int nextSample(int index) {
        return (index + 1) % samples.length;
    }

    private int previousSample(int index) {
        // Adding the length before subtracting keeps index 0 from giving -1, since Java's % keeps
        // the sign of its left operand.
        return (index + samples.length - 1) % samples.length;
    }

    private float segmentLength(int index) {
        int next = nextSample(index);
        // The last sample's segment is the closing one back to sample 0.
        if (next == 0) {
            return perimeterLength - sampleDistance[index];
        }

        return sampleDistance[next] - sampleDistance[index];
    }

    private float contourDistance(int from, int to) {
        float distance = Math.abs(sampleDistance[to] - sampleDistance[from]);
        return Math.min(distance, perimeterLength - distance);
    }

    private float lightFactor(float diffuse) {
        // Smoothstep over diffuse from -0.35 to -0.15. A diffuse of -0.25 gives t 0.5 and a factor
        // of 0.5, adding 0.25 brightness; any diffuse of -0.15 or more, including surfaces lit
        // from the side, gets the full 0.5.
        float t = MathUtils.clamp((diffuse - LIGHT_START) / (LIGHT_FULL - LIGHT_START), 0f, 1f);
        return t * t * (3f - 2f * t);
    }

    private float smoothStep(float edge0, float edge1, float value) {
        float t = MathUtils.clamp((value - edge0) / (edge1 - edge0), 0f, 1f);
        return t * t * (3f - 2f * t);
    }

    private void setVertex(int index, float x, float y, float cos, float sin, Vector2 position, float r, float g, float b) {
        // Layout is position xyz, colour rgba and texcoord uv, nine floats in the order of the
        // attributes declared in rebuild; z, alpha and uv stay constant.
        int offset = index * VERTEX_DATA_SIZE;
        renderVertices[offset] = x * cos - y * sin + position.x;
        renderVertices[offset + 1] = x * sin + y * cos + position.y;
        renderVertices[offset + 2] = 0f;
        renderVertices[offset + 3] = r;
        renderVertices[offset + 4] = g;
        renderVertices[offset + 5] = b;
        renderVertices[offset + 6] = 1f;
        renderVertices[offset + 7] = 0f;
        renderVertices[offset + 8] = 0f;
    }

    private static Sample[] buildSamples(Vector2[] vertices) {
        // Fewer than three vertices enclose no area, so no samples are made.
        if (vertices.length < 3) {
            return new Sample[0];
        }

        float[] normalX = new float[vertices.length];
        float[] normalY = new float[vertices.length];
        // By the shoelace sign, a positive area means counter-clockwise in a y-up frame; the
        // branch below picks the side that makes each normal point outward for either winding.
        boolean ccw = signedArea(vertices) > 0f;

        for (int i = 0; i < vertices.length; i++) {
            Vector2 from = vertices[i];
            Vector2 to = vertices[(i + 1) % vertices.length];
            float dx = to.x - from.x;
            float dy = to.y - from.y;
            float len = (float) Math.sqrt(dx * dx + dy * dy);

            // Zero-length edges keep a zero normal and produce no samples.
            if (len <= EPSILON) {
                continue;
            }

            if (ccw) {
                normalX[i] = dy / len;
                normalY[i] = -dx / len;
            } else {
                normalX[i] = -dy / len;
                normalY[i] = dx / len;
            }
        }

        FloatArray data = new FloatArray();

        for (int i = 0; i < vertices.length; i++) {
            Vector2 from = vertices[i];
            Vector2 to = vertices[(i + 1) % vertices.length];
            float dx = to.x - from.x;
            float dy = to.y - from.y;
            float len = (float) Math.sqrt(dx * dx + dy * dy);

            if (len <= EPSILON) {
                continue;
            }

            // Each edge is split into ceil(len / 0.2) even steps, starting at its first vertex and
            // stopping short of its second, which becomes the next edge's first sample. Example:
            // length 0.5 gives 3 samples at t 0, 1/3 and 2/3, about 0.167 apart.
            int steps = Math.max(1, MathUtils.ceil(len / SAMPLE_LENGTH));
            for (int step = 0; step < steps; step++) {
                float t = (float) step / steps;
                float x = from.x + dx * t;
                float y = from.y + dy * t;

                float sampleNormalX = normalX[i];
                float sampleNormalY = normalY[i];
                float miterX = normalX[i];
                float miterY = normalY[i];
                float miterScale = 1f;

                // Only the corner sample blends normals, using the bisector of the previous and
                // current edge normals. miterScale is 1 / cos of half the turn, capped at 1.25: a
                // 90° corner gives 1 / 0.707 = 1.41, capped to 1.25, and a 60° turn gives 1.155,
                // which is kept.
                if (step == 0) {
                    int prev = (i + vertices.length - 1) % vertices.length;
                    miterX = normalX[prev] + normalX[i];
                    miterY = normalY[prev] + normalY[i];
                    float miterLen = (float) Math.sqrt(miterX * miterX + miterY * miterY);

                    if (miterLen > EPSILON) {
                        miterX /= miterLen;
                        miterY /= miterLen;
                        sampleNormalX = miterX;
                        sampleNormalY = miterY;

                        float dot = miterX * normalX[i] + miterY * normalY[i];
                        if (dot > EPSILON) {
                            miterScale = Math.min(1f / dot, MITER_LIMIT);
                        } else {
                            miterScale = MITER_LIMIT;
                        }
                    }
                }

                // Eight floats per sample; the edge index goes in as a float and is cast back
                // below, which is exact for indices up to 2^24.
                data.add(x);
                data.add(y);
                data.add(sampleNormalX);
                data.add(sampleNormalY);
                data.add(miterX);
                data.add(miterY);
                data.add(miterScale);
                data.add(i);
            }
        }

        Sample[] samples = new Sample[data.size / 8];
        for (int i = 0; i < samples.length; i++) {
            int offset = i * 8;
            samples[i] = new Sample(
                    data.get(offset),
                    data.get(offset + 1),
                    data.get(offset + 2),
                    data.get(offset + 3),
                    data.get(offset + 4),
                    data.get(offset + 5),
                    data.get(offset + 6),
                    (int) data.get(offset + 7)
            );
        }

        return samples;
    }

    private static float[] buildSampleDistances(Sample[] samples) {
        float[] distances = new float[samples.length];
        // Running sum of the distances between consecutive samples, without the closing segment.
        for (int i = 1; i < samples.length; i++) {
            distances[i] = distances[i - 1] + distance(samples[i - 1], samples[i]);
        }

        return distances;
    }

    private static float calculatePerimeter(Sample[] samples, float[] distances) {
        if (samples.length <= 1) {
            return 0f;
        }

        return distances[samples.length - 1] + distance(samples[samples.length - 1], samples[0]);
    }

    private static float distance(Sample a, Sample b) {
        float dx = b.x - a.x;
        float dy = b.y - a.y;
        return (float) Math.sqrt(dx * dx + dy * dy);
    }

    private boolean isOccluded(Sample sample, float lightX, float lightY) {
        // The ray is not normalised, so an intersection parameter between 0 and 1 means a hit
        // between the sample and the light.
        float rayX = lightX - sample.x;
        float rayY = lightY - sample.y;
        if (rayX * rayX + rayY * rayY <= EPSILON) {
            return false;
        }

        for (int i = 0; i < vertices.length; i++) {
            // The sample's own edge and its two neighbours share points with it, so they would
            // always count as hits.
            if (isSkippedEdge(i, sample.edgeIndex)) {
                continue;
            }

            Vector2 a = vertices[i];
            Vector2 b = vertices[(i + 1) % vertices.length];
            if (intersects(
                    sample.x,
                    sample.y,
                    rayX,
                    rayY,
                    a.x,
                    a.y,
                    b.x - a.x,
                    b.y - a.y
            )) {
                return true;
            }
        }

        return false;
    }

    private boolean isSkippedEdge(int edge, int sampleEdge) {
        int prev = (sampleEdge + vertices.length - 1) % vertices.length;
        int next = (sampleEdge + 1) % vertices.length;
        return edge == sampleEdge || edge == prev || edge == next;
    }

    private boolean intersects(
            float rayStartX,
            float rayStartY,
            float rayX,
            float rayY,
            float edgeStartX,
            float edgeStartY,
            float edgeX,
            float edgeY
    ) {
        float denominator = cross(rayX, rayY, edgeX, edgeY);
        // Parallel or collinear edges are never counted as blocking.
        if (Math.abs(denominator) <= EPSILON) {
            return false;
        }

        float startDeltaX = edgeStartX - rayStartX;
        float startDeltaY = edgeStartY - rayStartY;
        float rayT = cross(startDeltaX, startDeltaY, edgeX, edgeY) / denominator;
        float edgeT = cross(startDeltaX, startDeltaY, rayX, rayY) / denominator;

        // Both parameters must lie strictly inside their segments with an EPSILON margin, so
        // touching an end or grazing a vertex does not count.
        return rayT > EPSILON && rayT < 1f - EPSILON && edgeT > EPSILON && edgeT < 1f - EPSILON;
    }

    private static float cross(float ax, float ay, float bx, float by) {
        return ax * by - ay * bx;
    }

    private static short[] buildIndices(int sampleCount) {
        // Two triangles per sample join its outer/inner pair to the next pair, and (i + 1) % count
        // closes the ring. Indices are shorts, so more than 16384 samples would exceed their
        // range.
        ShortArray indices = new ShortArray(sampleCount * 6);

        for (int i = 0; i < sampleCount; i++) {
            short outer = (short) (i * 2);
            short inner = (short) (i * 2 + 1);
            short nextOuter = (short) ((i + 1) % sampleCount * 2);
            short nextInner = (short) ((i + 1) % sampleCount * 2 + 1);

            indices.add(outer);
            indices.add(inner);
            indices.add(nextOuter);

            indices.add(nextOuter);
            indices.add(inner);
            indices.add(nextInner);
        }

        return indices.toArray();
    }

    private static Vector2[] copy(Vector2[] sourceVertices) {
        Vector2[] copy = new Vector2[sourceVertices.length];
        for (int i = 0; i < sourceVertices.length; i++) {
            // New vectors, so later changes to the caller's vectors do not move this outline until
            // the next rebuild.
            copy[i] = new Vector2(sourceVertices[i]);
        }

        return copy;
    }

    private static float signedArea(Vector2[] vertices) {
        float area = 0f;
        for (int i = 0; i < vertices.length; i++) {
            Vector2 a = vertices[i];
            Vector2 b = vertices[(i + 1) % vertices.length];
            area += a.x * b.y - b.x * a.y;
        }

        return area * 0.5f;
    }

    @Override
    public void dispose() {
        // Nulling the field makes a repeat call do nothing and makes render skip drawing until the
        // next rebuild.
        if (mesh != null) {
            mesh.dispose();
            mesh = null;
        }
    }

    /**
     * One contour point in local space, holding its lighting normal, its offset direction and
     * stretch, and the index of the polygon edge it came from.
     */
    private static class Sample {

        private final float x;
        private final float y;
        private final float normalX;
        private final float normalY;
        private final float miterX;
        private final float miterY;
        private final float miterScale;
        private final int edgeIndex;

        private Sample(
                float x,
                float y,
                float normalX,
                float normalY,
                float miterX,
                float miterY,
                float miterScale,
                int edgeIndex
        ) {
            this.x = x;
            this.y = y;
            this.normalX = normalX;
            this.normalY = normalY;
            this.miterX = miterX;
            this.miterY = miterY;
            this.miterScale = miterScale;
            this.edgeIndex = edgeIndex;
        }
    }
}
