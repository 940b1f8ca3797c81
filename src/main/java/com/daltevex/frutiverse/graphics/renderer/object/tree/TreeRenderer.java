/*
 * Draws a growing tree using only two sprites, a square and a circle, recolored and resized for
 * each part. render first advances the tree by deltaTime, then draws in layers: roots, then trunk
 * and branches, then leaves, then fruit, so later layers cover earlier ones. Because both sprites
 * are shared by every part, each draw method sets color, size, origin, rotation and position
 * before drawing, and nothing carries over from one part to the next.
 */
package com.daltevex.frutiverse.graphics.renderer.object.tree;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.Sprite;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.math.Vector2;
import com.daltevex.frutiverse.solarsystem.object.tree.Tree;
import com.daltevex.frutiverse.solarsystem.object.tree.TreeFruit;
import com.daltevex.frutiverse.solarsystem.object.tree.TreeLeaf;
import com.daltevex.frutiverse.solarsystem.object.tree.TreeSegment;
import com.daltevex.gamecore.context.ContextManager;
import com.daltevex.gamecore.service.AssetsService;

public class TreeRenderer {
    private static final Color TRUNK_COLOR = new Color(0x6b4226ff);
    private static final Color BRANCH_COLOR = new Color(0x8b5e3cff);
    private static final Color ROOT_COLOR = new Color(0x5a3a1aff);
    private static final Color LEAF_COLOR = new Color(0x2d8a4eff);
    private static final Color LEAF_DARK_COLOR = new Color(0x1e6b3aff);
    private static final Color FRUIT_BUD_COLOR = new Color(0x90b060ff);
    private static final Color FRUIT_FLOWER_COLOR = new Color(0xf0d0e0ff);
    private static final Color FRUIT_GREEN_COLOR = new Color(0x60a030ff);
    private static final Color FRUIT_RIPE_COLOR = new Color(0xe04040ff);

    private final Sprite square;
    private final Sprite circle;
    private final Tree tree;
    private final Vector2 delta = new Vector2();

    public TreeRenderer(Tree tree) {
        this.tree = tree;
        AssetsService assetsService = ContextManager.getAssetsService();
        square = new Sprite(assetsService.getTexture("gamecore/textures/square.png"));
        circle = new Sprite(assetsService.getTexture("gamecore/textures/circle.png"));
    }

    /**
     * Each call also updates the tree, so it should be called once per frame. Two passes over the
     * segments make sure every root is drawn beneath any trunk or branch, whatever their order in
     * the list.
     */
    public void render(SpriteBatch batch, float deltaTime) {
        tree.update(deltaTime);
        for (TreeSegment segment : tree.getSegments()) {
            if (segment.getType() == TreeSegment.Type.ROOT) {
                renderSegment(batch, segment);
            }
        }
        for (TreeSegment segment : tree.getSegments()) {
            if (segment.getType() != TreeSegment.Type.ROOT) {
                renderSegment(batch, segment);
            }
        }
        for (TreeLeaf leaf : tree.getLeaves()) {
            renderLeaf(batch, leaf);
        }
        for (TreeFruit fruit : tree.getFruits()) {
            renderFruit(batch, fruit);
        }
    }

    /**
     * Draws a segment as a rectangle whose length lies along the segment's angle. Segments that
     * have not started growing, or whose visual length or thickness is not positive, are skipped.
     */
    private void renderSegment(SpriteBatch batch, TreeSegment segment) {
        float progress = segment.getGrowProgress();
        if (progress <= 0) {
            return;
        }
        // Exhaustive switch over the segment types; a new type will not compile until it gets a
        // color here.
        Color color = switch (segment.getType()) {
            case TRUNK -> TRUNK_COLOR;
            case BRANCH -> BRANCH_COLOR;
            case ROOT -> ROOT_COLOR;
        };

        square.setColor(color);
        float effectiveLength = segment.getVisualLength();
        float effectiveThickness = segment.getVisualThickness();
        if (effectiveLength <= 0 || effectiveThickness <= 0) {
            return;
        }

        delta.set(segment.getEnd())
                .sub(segment.getStart())
                .scl(progress);
        square.setSize(effectiveLength, effectiveThickness);
        // Pivot at the start point, halfway across the thickness, so rotation swings the segment
        // around its start. For example, a length of 2 and a thickness of 0.4 give an origin of
        // (0, 0.2), and that point is placed on the segment start.
        square.setOrigin(0, effectiveThickness / 2);
        square.setRotation(segment.getAngle());
        square.setPosition(
                segment.getStart().x - 0.f,
                segment.getStart().y - effectiveThickness / 2
        );
        square.setOriginBasedPosition(
                segment.getStart().x,
                segment.getStart().y
        );
        square.draw(batch);
    }

    private void renderLeaf(SpriteBatch batch, TreeLeaf leaf) {
        float size = leaf.getVisualSize();
        if (size <= 0) {
            return;
        }
        // Alternates the two leaf greens in vertical bands 0.1 units wide by world x. For example,
        // x = 0.25 floors to 2, which is even, so LEAF_COLOR; x = 0.31 floors to 3, so dark. For x
        // = -0.05 the floor is -1 and -1 % 2 is -1, so negative bands are dark as well.
        Color color = MathUtils.floor(leaf.getPosition().x * 10) % 2 == 0 ? LEAF_COLOR : LEAF_DARK_COLOR;
        square.setColor(color);
        square.setSize(size, size);
        square.setOriginCenter();
        square.setRotation(leaf.getAngle() + 45); // rotate 45 to make square a rhombus
        square.setOriginBasedPosition(
                leaf.getPosition().x,
                leaf.getPosition().y
        );
        square.draw(batch);
    }

    /**
     * Fruit is drawn as a circle centered on its position, colored by its growth state; fruit with
     * no positive visual size is skipped.
     */
    private void renderFruit(SpriteBatch batch, TreeFruit fruit) {
        float size = fruit.getVisualSize();
        if (size <= 0) {
            return;
        }
        Color color = switch (fruit.getState()) {
            case BUD -> FRUIT_BUD_COLOR;
            case FLOWER -> FRUIT_FLOWER_COLOR;
            case GREEN -> FRUIT_GREEN_COLOR;
            case RIPE -> FRUIT_RIPE_COLOR;
        };

        circle.setColor(color);
        circle.setSize(size, size);
        circle.setOriginCenter();
        circle.setOriginBasedPosition(
                fruit.getPosition().x,
                fruit.getPosition().y
        );
        circle.draw(batch);
    }
}
