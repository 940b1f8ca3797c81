/*
 * Widget that draws a horizontal fill bar. A background drawable is stretched over the widget's
 * bounds, and a foreground is drawn at the value-to-maximum ratio of a ValueProvider, anchored by
 * the align setting. The style is looked up by name in the assets service skin at construction,
 * and the value is read again on every draw.
 */
package com.daltevex.gamecore.ui.component;

import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.scenes.scene2d.ui.Widget;
import com.badlogic.gdx.scenes.scene2d.utils.Drawable;
import com.badlogic.gdx.utils.Align;
import com.daltevex.gamecore.context.ContextManager;

import lombok.NoArgsConstructor;
import lombok.Setter;

public class Bar extends Widget {

    @Setter
    private int align;

    private final BarStyle style;

    private final ValueProvider value;

    public Bar(String style, int align, ValueProvider value) {
        this.style = ContextManager.getAssetsService().getSkin().get(style, BarStyle.class);
        this.align = align;
        this.value = value;
    }

    @Override
    public void draw(Batch batch, float parentAlpha) {
        super.draw(batch, parentAlpha);

        style.background.draw(batch, getX(), getY(), getWidth(), getHeight());

        // Example: value 30 of maximum 120 gives scale 0.25, so a 200-wide bar draws a 50-wide
        // foreground. The ratio is not clamped, so a value above the maximum draws wider than the
        // bar.
        float scale = value.getValue() / value.getMaximum();
        float width = getWidth() * scale;

        // With width 200 and fill 50, centering leaves 75 on each side and right alignment starts
        // at x + 150. Any other align value, including left, starts at x.
        if (align == Align.center) {
            style.foreground.draw(batch, getX() + (getWidth() - width) / 2, getY(), width, getHeight());
        } else if (align == Align.right) {
            style.foreground.draw(batch, getX() + (getWidth() - width), getY(), width, getHeight());
        } else {
            style.foreground.draw(batch, getX(), getY(), width, getHeight());
        }
    }

    public float getValue() {
        return value.getValue();
    }

    public float getMaximum() {
        return value.getMaximum();
    }

    public interface ValueProvider {

        float getValue();

        float getMaximum();

    }

    @NoArgsConstructor
    public static class BarStyle {

        public Drawable background;

        public Drawable foreground;

        @Deprecated
        public float minWidth;

        @Deprecated
        public float minHeight;

    }

}
