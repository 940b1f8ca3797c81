/*
 * GUI with no skin, overriding the package-private skin lookup so that no skin is fetched from the
 * assets service.
 */
package com.daltevex.gamecore.gui;

import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.scenes.scene2d.ui.Skin;

public class EmptyGui extends AbstractGui {
    public EmptyGui(SpriteBatch batch) {
        super(batch);
    }

    @Override
    Skin getSkin() {
        return null;
    }
}
