/*
 * Shows the player's health and energy as bars plus a speed readout, all read from LevelService's
 * current player on demand. The bars pull their values through the inner ValueProvider classes.
 * The speed text is refreshed by a task handed to the shared Updates collection on every draw.
 */
package com.daltevex.frutiverse.ui.component;

import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Skin;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.daltevex.frutiverse.service.LevelService;
import com.daltevex.gamecore.context.ContextManager;
import com.daltevex.gamecore.ui.component.Bar;
import com.daltevex.gamecore.utils.collection.Updates;

public class ShipStates extends Table {
    private final LevelService levelService = ContextManager.getService(LevelService.class);
    private final Updates updates;
    private final Bar health;
    private final Bar energy;
    private final Label speed;

    public ShipStates(Skin skin, Updates updates) {
        this.updates = updates;

        health = new Bar("health", 8, new HealthValue());
        energy = new Bar("energy", 8, new EnergyValue());
        speed = new Label("", skin, "medium");

        Table bars = new Table();
        bars.add(health).minSize(600, 30).row();
        bars.add(energy).minSize(600, 22).row();

        // The empty 120-wide cell mirrors the speed column so the bars stay centred.
        add().width(120);
        add(bars).pad(15);
        add(speed).width(120);
    }

    @Override
    public void draw(Batch batch, float parentAlpha) {
        super.draw(batch, parentAlpha);

        // Speed is the velocity length times 100, truncated to an int: a length of 0.457 shows as
        // 45.
        updates.add(() -> speed.setText((int) (levelService.getPlayer().getLinearVelocity().len() * 100)));
    }

    private class HealthValue implements Bar.ValueProvider {
        @Override
        public float getMaximum() {
            // The maximum is the player's starting HP, so the bar shows current HP as a share of
            // it.
            return levelService.getPlayer().getStartingHp();
        }

        @Override
        public float getValue() {
            return levelService.getPlayer().getHp();
        }
    }

    private class EnergyValue implements Bar.ValueProvider {
        @Override
        public float getMaximum() {
            return levelService.getPlayer().getEnergy().getMaximum();
        }

        @Override
        public float getValue() {
            return levelService.getPlayer().getEnergy().getAmount();
        }
    }
}
