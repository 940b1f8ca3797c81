/*
 * Demo application: create scatters random points, clusters them once and keeps the result. render
 * draws every point grey, redraws each cluster's members larger in a colour of its own, and
 * outlines each cluster. The shape renderer is created in create and freed in dispose.
 */
package com.daltevex.clustering;

import com.badlogic.gdx.ApplicationAdapter;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.glutils.ShapeRenderer;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.math.Vector2;
import com.daltevex.gamecore.ai.PositionProvider;

import java.util.ArrayList;
import java.util.List;

/**
 * Random points in a few blobs, clustered once; each cluster is drawn in its own colour, with its
 * radius around its center, and points that belong to no cluster in grey.
 */
public class ClusteringSandbox extends ApplicationAdapter {

    private final List<PositionProvider> points = new ArrayList<>();
    private List<Cluster<PositionProvider>> clusters;
    private ShapeRenderer shapes;

    @Override
    public void create() {
        shapes = new ShapeRenderer();
        for (int blob = 0; blob < 8; blob++) {
            // Blob centers lie between 100 and 1266 in x and between 100 and 668 in y.
            Vector2 center = new Vector2(MathUtils.random(100, 1266), MathUtils.random(100, 668));
            // MathUtils.random with ints includes both bounds, so each blob has 2 to 40 points.
            for (int i = MathUtils.random(2, 40); i > 0; i--) {
                // A length of up to 60 along x, turned by a random angle, puts the point in a disc
                // of radius 60 around the center. The points are denser near the middle because
                // the length is uniform.
                Vector2 pos = new Vector2(MathUtils.random(60f), 0).rotateDeg(MathUtils.random(360f)).add(center);
                // Each lambda captures its own pos, so the point never moves.
                points.add(() -> pos);
            }
        }
        // Steps of at most 20 link points; groups of fewer than 5 stay grey.
        clusters = new Clustering<PositionProvider>(20, 5).calculate(points);
    }

    @Override
    public void render() {
        Gdx.gl.glClearColor(0, 0, 0, 1);
        Gdx.gl.glClear(GL20.GL_COLOR_BUFFER_BIT);
        shapes.begin(ShapeRenderer.ShapeType.Filled);
        shapes.setColor(Color.GRAY);
        // Clustered points are drawn again on top at radius 4, so only unclustered points remain
        // grey.
        points.forEach(point -> shapes.circle(point.getPosition().x, point.getPosition().y, 3));
        for (int i = 0; i < clusters.size(); i++) {
            shapes.setColor(colour(i));
            clusters.get(i).forEach(point -> shapes.circle(point.getPosition().x, point.getPosition().y, 4));
        }
        shapes.end();
        shapes.begin(ShapeRenderer.ShapeType.Line);
        for (int i = 0; i < clusters.size(); i++) {
            Cluster<PositionProvider> cluster = clusters.get(i);
            shapes.setColor(colour(i));
            // A member at distance r has a dot reaching r+4, so a ring at r+5 clears every dot.
            shapes.circle(cluster.getCenter().x, cluster.getCenter().y, cluster.getRadius() + 5);
        }
        shapes.end();
    }

    private Color colour(int cluster) {
        // Hues are spread evenly around the wheel: with 4 clusters they are 0, 90, 180 and 270. It
        // is only called for i < size, so the size is never zero here.
        return new Color().fromHsv(cluster * 360f / clusters.size(), 0.8f, 1f);
    }

    @Override
    public void dispose() {
        shapes.dispose();
    }
}
