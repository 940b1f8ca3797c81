/*
 * Wraps a RadarBody in a group with zoom-in and zoom-out buttons and a label showing the player
 * ship's position. The buttons forward clicks to the body's zoom methods, and each draw queues a
 * refresh of the coordinate text. Dispose passes on to the body, which then leaves the event bus.
 */
package com.daltevex.frutiverse.ui.component;

import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.ui.ImageButton;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Skin;
import com.badlogic.gdx.scenes.scene2d.ui.WidgetGroup;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.utils.Disposable;
import com.daltevex.frutiverse.core.UiConfig;
import com.daltevex.frutiverse.service.LevelService;
import com.daltevex.frutiverse.solarsystem.object.Ship;
import com.daltevex.gamecore.context.ContextManager;
import com.daltevex.gamecore.utils.collection.Updates;

import java.util.Locale;

public class RadarActor extends WidgetGroup implements Disposable {
    private final LevelService levelService;
    private final Updates updates;
    private final RadarBody body = new RadarBody();

    private final ImageButton in;
    private final ImageButton out;
    private final Label coordinates;

    public RadarActor(Updates updates, Skin skin) {
        levelService = ContextManager.getService(LevelService.class);
        this.updates = updates;

        in = new ImageButton(skin, "plus");
        out = new ImageButton(skin, "minus");
        coordinates = new Label("", skin, "small");

        addActor(body);
        addActor(in);
        addActor(out);
        addActor(coordinates);

        in.setSize(50, 50);
        out.setSize(50, 50);

        // Plus narrows the radar range and minus widens it; the body clamps the range and
        // recomputes its scale.
        in.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                body.zoomIn();
            }
        });
        out.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                body.zoomOut();
            }
        });
        setSize(UiConfig.radarSize, UiConfig.radarSize);
    }

    @Override
    public void draw(Batch batch, float parentAlpha) {
        super.draw(batch, parentAlpha);
        update();
    }

    private void update() {
        // Coordinates are cast to int, which truncates toward zero, so (12.9, -3.7) shows as [12,
        // -3]. Locale.US keeps the format the same whatever the device locale.
        updates.add(() -> {
            Ship ship = levelService.getPlayer();
            coordinates.setText(String.format(Locale.US, "[%d, %d]", (int) ship.getPosition().x,
                    (int) ship.getPosition().y));
        });
    }

    @Override
    protected void positionChanged() {
        super.positionChanged();

        // Positions come from radarSize, not the current width. With a size of 300 and 50-pixel
        // buttons, plus sits at (250, 250) in the top right corner and minus directly under it at
        // (250, 200).
        in.setPosition(UiConfig.radarSize - in.getWidth(), UiConfig.radarSize - in.getHeight());
        out.setPosition(in.getX(), in.getY() - out.getHeight());
        // The label sits at the top left, lowered by its preferred height so its text stays inside
        // the radar.
        coordinates.setPosition(10, UiConfig.radarSize - coordinates.getPrefHeight());
    }

    @Override
    protected void sizeChanged() {
        super.sizeChanged();
        // The label spans the full radar size so longer coordinate text is not squeezed.
        coordinates.setWidth(UiConfig.radarSize);
    }

    @Override
    public void dispose() {
        body.dispose();
    }
}
