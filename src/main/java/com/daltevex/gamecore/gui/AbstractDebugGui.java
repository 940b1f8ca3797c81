/*
 * GUI base that adds a label of debug lines, by default the frame rate, to the stage. It refreshes
 * the label's text and position on each render while the static debug flag is on. Subclasses
 * extend getDebugMessages and getDebugPosition to change what is shown and where.
 */
package com.daltevex.gamecore.gui;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.ui.Label;

import java.util.ArrayList;
import java.util.List;

public class AbstractDebugGui extends AbstractGui {
    public static boolean debug = true;
    /**
     * Initialized after the superclass constructor returns, so the skin already exists; the
     * constructor then adds the label to the stage.
     */
    protected final Label debugInfo = createDebugInfo();

    public AbstractDebugGui(SpriteBatch batch) {
        super(batch);
        stage.addActor(debugInfo);
    }

    protected Label createDebugInfo() {
        return new Label("", skin);
    }

    public void render(float timeStep) {
        super.render(timeStep);
        if (debug) {
            String msg = String.join("\n", getDebugMessages());
            debugInfo.setText(msg);
            Vector2 pos = getDebugPosition();
            debugInfo.setPosition(pos.x, pos.y);
        }
    }

    protected List<String> getDebugMessages() {
        List<String> messages = new ArrayList<>();
        messages.add("FPS: " + Gdx.graphics.getFramesPerSecond());
        return messages;
    }

    protected Vector2 getDebugPosition() {
        // Pinned 5 units from the left and near the top, e.g. a 720-high viewport with a 40-high
        // label gives y = 720 - 20 - 5 = 695.
        return new Vector2(5f, viewport.getWorldHeight() - debugInfo.getPrefHeight() / 2f - 5f);
    }
}
