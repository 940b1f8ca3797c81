/*
 * Screen whose only GUI is an empty one. It prints fixed markers to standard output when shown and
 * again on every rendered frame, after the base screen's own work.
 */
package com.daltevex.frutiverse.ui;

import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.daltevex.gamecore.gui.AbstractGui;
import com.daltevex.gamecore.gui.EmptyGui;
import com.daltevex.gamecore.screen.AbstractScreen;

public class EvolutionScreen extends AbstractScreen {
    public EvolutionScreen(SpriteBatch guiBatch) {
        super(guiBatch);
    }

    @Override
    public void show() {
        super.show();
        System.out.println("!!!!!!!!!!");
    }

    @Override
    public void render(float timeStep) {
        super.render(timeStep);
        System.out.println("AAAAAAAAAAAA");
    }

    @Override
    protected Class<? extends AbstractGui>[] getGuis() {
        // A raw Class array is needed because Java cannot create a generic array of Class<?
        // extends AbstractGui>.
        return new Class[]{
                EmptyGui.class
        };
    }
}
