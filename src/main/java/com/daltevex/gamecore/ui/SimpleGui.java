/*
 * GUI base that lays out a full-stage root table as three stacked rows: header, body and footer.
 * Each row pads its cells by the given amount, and only the body grows to take the remaining
 * space.
 */
package com.daltevex.gamecore.ui;

import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.daltevex.gamecore.gui.AbstractGui;

public class SimpleGui extends AbstractGui {

    private final Table root = new Table();

    protected final Table header = new Table();

    protected final Table body = new Table();

    protected final Table footer = new Table();

    public SimpleGui(SpriteBatch batch, float pad) {
        super(batch);

        root.setFillParent(true);
        stage.addActor(root);

        header.defaults().pad(pad);
        footer.defaults().pad(pad);
        body.defaults().pad(pad);

        root.add(header).row();
        root.add(body).grow().row();
        root.add(footer).row();
    }

}
