/*
 * Debug GUI that adds nothing to its base and only passes the sprite batch through.
 */
package com.daltevex.frutiverse.ui;

import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.daltevex.gamecore.gui.AbstractDebugGui;

public class FpsGui extends AbstractDebugGui {

    public FpsGui(SpriteBatch batch) {
        super(batch);
    }
}
