/*
 * Outlines a closed polygon by stretching a border sprite along each edge and stamping a square
 * vertex sprite at each corner. Vertices are offset by the position last given to setPosition.
 * setBorderSize keeps the corner square as wide as the border is thick.
 */
package com.daltevex.frutiverse.graphics.renderer;

import com.badlogic.gdx.graphics.g2d.Sprite;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.math.Vector2;

public class BorderRenderer {
    private final Vector2 position = new Vector2();

    private final Vector2 from = new Vector2();
    private final Vector2 to = new Vector2();
    private final Vector2 delta = new Vector2();
    private final Vector2 pos = new Vector2();

    private final Sprite border;
    private final Sprite vertex;
    private float borderSize;

    public BorderRenderer(Sprite border, Sprite vertex, float borderSize) {
        this.border = border;
        this.vertex = vertex;
        // Runs here so the vertex sprite already has its size before the first render.
        setBorderSize(borderSize);
    }

    public void setPosition(Vector2 position) {
        this.position.set(position);
    }

    public void render(SpriteBatch batch, Vector2[] vertices) {

        // The modulo wraps the last vertex back to the first, which closes the shape. Four
        // vertices draw four edges and four corners, and an empty array draws nothing.
        for (int i = 0; i < vertices.length; i++) {
            from.set(vertices[i]);
            to.set(vertices[(i + 1) % vertices.length]);

            delta.set(to).sub(from);
            pos.set(from).add(position);

            border.setSize(delta.len(), borderSize);
            // With the origin at the left-middle, each edge rotates about its start corner, where
            // the vertex sprite is also centred.
            border.setOrigin(0, border.getHeight() / 2);
            border.setRotation(delta.angleDeg());
            border.setOriginBasedPosition(pos.x, pos.y);

            border.draw(batch);
            vertex.setOriginBasedPosition(pos.x, pos.y);
            vertex.draw(batch);
        }
    }

    public void setBorderSize(float borderSize) {
        this.borderSize = borderSize;
        vertex.setSize(borderSize, borderSize);
        vertex.setOriginCenter();
    }
}
