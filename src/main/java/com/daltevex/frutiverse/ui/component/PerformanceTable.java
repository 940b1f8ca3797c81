/*
 * Shows three bars for averaged durations of a whole physics step, its physics part and rendering,
 * fed by PerformanceMeasurement events from the event bus. Start events are kept per type. Each
 * end event subtracts its type's stored start timestamp and adds the difference to a 10-sample
 * AverageValue, which the bar providers read. The constructor registers the table on the bus, so
 * dispose must be called to unregister it.
 */
package com.daltevex.frutiverse.ui.component;

import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.scenes.scene2d.ui.Skin;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.utils.Disposable;
import com.daltevex.frutiverse.core.Frutiverse;
import com.daltevex.frutiverse.ui.event.PerformanceMeasurement;
import com.daltevex.frutiverse.util.AverageValue;
import com.daltevex.gamecore.context.ContextManager;
import com.daltevex.gamecore.service.EventBusService;
import com.daltevex.gamecore.ui.component.Bar;
import com.daltevex.gamecore.utils.collection.Updates;

import org.greenrobot.eventbus.Subscribe;

public class PerformanceTable extends Table implements Disposable {
    private final EventBusService busService;
    private final Updates updates;
    private final Bar total;
    private final Bar physic;
    private final Bar render;
    /**
     * Latest start event per measurement type; an end event is measured against it, so the
     * matching start has to arrive first.
     */
    private PerformanceMeasurement physicStart;
    private AverageValue physicDuration = new AverageValue(10);
    private PerformanceMeasurement physicTotalStart;
    private AverageValue physicTotalDuration = new AverageValue(10);
    private PerformanceMeasurement renderStart;
    private AverageValue renderDuration = new AverageValue(10);

    public PerformanceTable(Updates updates, Skin skin) {
        busService = ContextManager.getService(EventBusService.class);
        this.updates = updates;

        // Bars stack top to bottom as total, physics and render, following the add order below.
        total = new Bar("performance", 8, new TotalValue());
        physic = new Bar("performance", 8, new PhysicValue());
        render = new Bar("performance", 8, new RenderValue());

        add(total).minSize(150, 30).growX().row();
        add(physic).minSize(150, 30).growX().row();
        add(render).minSize(150, 30).growX().row();

        busService.register(this);
    }

    @Override
    public void draw(Batch batch, float parentAlpha) {
        super.draw(batch, parentAlpha);
        updates.add(() -> {});
    }

    @Override
    public void dispose() {
        busService.unregister(this);
    }

    @Subscribe
    public void onPerformanceMeasurement(PerformanceMeasurement event) {
        // Start and end events share one handler; isStart tells them apart, then the type picks
        // the slot.
        if (event.isStart()) {
            switch (event.getType()) {
                case PHYSIC_TOTAL -> physicTotalStart = event;
                case PHYSIC -> physicStart = event;
                case RENDER -> renderStart = event;
            }
        } else {
            switch (event.getType()) {
                // Example: a start at 1000 and an end at 1012 add 12 to the physics-total average.
                case PHYSIC_TOTAL -> physicTotalDuration.add(event.getTimestamp() - physicTotalStart.getTimestamp());
                case PHYSIC -> physicDuration.add(event.getTimestamp() - physicStart.getTimestamp());
                case RENDER -> renderDuration.add(event.getTimestamp() - renderStart.getTimestamp());
            }
        }
    }

    private class PhysicValue implements Bar.ValueProvider {
        @Override
        public float getMaximum() {
            // The bar is full when the averaged duration reaches 1000 / PHYSIC_FPS; at 60 that is
            // about 16.7.
            return 1_000f / Frutiverse.PHYSIC_FPS;
        }

        @Override
        public float getValue() {
            return physicDuration.getValue();
        }
    }

    private class TotalValue implements Bar.ValueProvider {
        @Override
        public float getMaximum() {
            // The whole step uses the same physics tick budget as the physics part, so the two
            // bars share one scale.
            return 1_000f / Frutiverse.PHYSIC_FPS;
        }

        @Override
        public float getValue() {
            return physicTotalDuration.getValue();
        }
    }

    private class RenderValue implements Bar.ValueProvider {
        @Override
        public float getMaximum() {
            // Rendering is scaled by the frame rate FPS instead, so its full value is 1000 / FPS.
            return 1_000f / Frutiverse.FPS;
        }

        @Override
        public float getValue() {
            return renderDuration.getValue();
        }
    }
}
