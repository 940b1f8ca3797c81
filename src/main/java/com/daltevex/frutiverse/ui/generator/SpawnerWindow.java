/*
 * Builds a skinned panel where the user picks what to spawn (debris, station or planet), a
 * fraction for stations and a planet size. A spawn request becomes an event posted on the event
 * bus at the camera's cursor position. The slider label is not set directly in the listener; its
 * update is queued on the shared Updates object and applied when the owner executes that queue.
 * handleSpawn is called from outside and reads the current selections at call time.
 */
package com.daltevex.frutiverse.ui.generator;

import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.scenes.scene2d.Event;
import com.badlogic.gdx.scenes.scene2d.EventListener;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.SelectBox;
import com.badlogic.gdx.scenes.scene2d.ui.Skin;
import com.badlogic.gdx.scenes.scene2d.ui.Slider;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.daltevex.frutiverse.ai.control.Fraction;
import com.daltevex.frutiverse.ui.generator.event.SpawnDebris;
import com.daltevex.frutiverse.ui.generator.event.SpawnPlanet;
import com.daltevex.frutiverse.ui.generator.event.SpawnStation;
import com.daltevex.gamecore.context.ContextManager;
import com.daltevex.gamecore.service.CameraService;
import com.daltevex.gamecore.service.EventBusService;
import com.daltevex.gamecore.utils.collection.Updates;

public class SpawnerWindow extends Table {

    private final EventBusService busService;
    private final CameraService camService;
    private final Updates updates;

    private final SelectBox<SpawnType> spawnType;
    private final SelectBox<Fraction> fractionType;
    private final Slider planetSize;
    private final Label planetSizeLbl;

    public SpawnerWindow(Updates updates, Skin skin) {
        super(skin);
        this.updates = updates;
        this.busService = ContextManager.getEventBusService();
        this.camService = ContextManager.getCameraService();
        setTouchable(Touchable.enabled);
        setBackground(skin.getDrawable("window"));

        // Overrides the displayed text so the list shows each constant's readable name instead of
        // its enum identifier.
        spawnType = new SelectBox<>(skin, "default") {
            @Override
            protected String toString(SpawnType item) {
                return item.name;
            }
        };
        spawnType.setItems(SpawnType.values());
        // DEBRIS is preselected, so a click spawns debris until the user picks another type.
        spawnType.setSelected(SpawnType.DEBRIS);

        fractionType = new SelectBox<>(skin, "default") {
            @Override
            protected String toString(Fraction item) {
                return item.getName();
            }
        };
        fractionType.setItems(Fraction.values());
        fractionType.setSelected(Fraction.PEARS);

        // The slider covers 5 to 70 in steps of 1, and the label starts at "5" to match the
        // minimum.
        planetSize = new Slider(5, 70, 1, false, skin, "default-horizontal");
        planetSizeLbl = new Label("5", skin, "small");
        planetSize.addListener(new EventListener() {
            @Override
            public boolean handle(Event event) {
                // Returning false leaves the event unhandled so the slider still processes it; the
                // cast to int makes a value such as 23.0 show as "23".
                updates.add(() -> planetSizeLbl.setText("" + (int)planetSize.getValue()));
                return false;
            }
        });
        add(spawnType).row();
        add(fractionType).row();
        add(planetSize);
        add(planetSizeLbl).minSize(100).row();

    }

    @Override
    public void draw(Batch batch, float parentAlpha) {
        super.draw(batch, parentAlpha);
    }

    /**
     * NONE matches no case, so selecting it posts no event.
     */
    public void handleSpawn() {
        switch (spawnType.getSelected()) {
            case DEBRIS:
                spawnDebris();
                break;
            case STATION:
                spawnStation();
                break;
            case PLANET:
                spawnPlanet();
                break;
        }
    }

    private void spawnPlanet() {
        // The size sent is the raw float slider value, not the truncated label text.
        busService.post(new SpawnPlanet(camService.getCursorPosition(), planetSize.getValue()));
    }

    private void spawnStation() {
        busService.post(new SpawnStation(camService.getCursorPosition(), fractionType.getSelected()));
    }

    /**
     * The radius is drawn at random between 0.7 and 5 on each call and does not depend on the
     * slider.
     */
    private void spawnDebris() {
        busService.post(SpawnDebris.builder()
                .position(camService.getCursorPosition())
                .radius(MathUtils.random(0.7f, 5f))
                .build());
    }

    /**
     * name is the display text used by the select box; NONE is an option that spawns nothing.
     */
    public enum SpawnType {
        NONE("None"),
        DEBRIS("Debris"),
        STATION("Station"),
        PLANET("Planet");

        private final String name;

        SpawnType(String name) {
            this.name = name;
        }
    }

}
