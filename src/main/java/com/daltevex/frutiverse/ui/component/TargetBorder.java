/*
 * Frames the player's current target on screen with its name, optional debug text, and health and
 * energy bars. update() has to be called from outside each frame. It reads the target from the
 * player and hides the frame when there is none. Otherwise it resizes the frame from the target's
 * world bounding box and moves it over the target's projected position. The instance registers on
 * the event bus at construction and keeps the latest BotRunningTask whose ship equals the current
 * target, which the debug line shows.
 */
package com.daltevex.frutiverse.ui.component;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.math.Vector3;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Skin;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.utils.Align;
import com.daltevex.frutiverse.ai.control.ship.bot.event.BotRunningTask;
import com.daltevex.frutiverse.service.LevelService;
import com.daltevex.frutiverse.solarsystem.object.Ship;
import com.daltevex.frutiverse.solarsystem.physic.TargetObject;
import com.daltevex.gamecore.config.GameConstantsService;
import com.daltevex.gamecore.context.ContextManager;
import com.daltevex.gamecore.service.CameraService;
import com.daltevex.gamecore.service.EventBusService;
import com.daltevex.gamecore.ui.component.Bar;
import com.daltevex.gamecore.utils.math.BoundingBox;

import org.greenrobot.eventbus.Subscribe;

public class TargetBorder extends Table {
    private final CameraService camService;
    private final LevelService levelService;
    private final GameConstantsService constantsService;
    private final EventBusService busService;

    private final Label name;
    private final Bar health = new Bar("target_health", 8, new HealthValue());
    private final Bar energy = new Bar("target_energy", 8, new EnergyValue());

    private final Label debugInfo;

    private final Vector3 pos = new Vector3();

    /**
     * Re-read from the player on every update; the inner value providers read this field directly.
     */
    private TargetObject target;
    private boolean showDebug = false;
    private boolean showName = false;
    private BotRunningTask task;

    public TargetBorder(Skin skin) {
        camService = ContextManager.getCameraService();
        levelService = ContextManager.getService(LevelService.class);
        constantsService = ContextManager.getConstantsService();
        busService = ContextManager.getEventBusService();

        name = new Label("", skin, "small");
        debugInfo = new Label("", skin, "small");

        setBackground(skin.getDrawable("target"));

        align(Align.bottom);
        add(name).row();
        add(debugInfo).grow().row();
        add(health).minSize(120, 10).padTop(-20).row();
        add(energy).minSize(120, 10).row();

        busService.register(this);
    }

    @Override
    public void draw(Batch batch, float parentAlpha) {
        super.draw(batch, parentAlpha);
    }

    public void update() {
        // debug info toggle key
        if (Gdx.input.isKeyJustPressed(132)) {
            System.out.println(showDebug);
            showDebug = !showDebug;
        }

        Ship player = levelService.getPlayer();
        this.target = player.getTargetObject();
        if (target != null) {
            setVisible(true);

            updateSize();
            updatePosition();
            updateDebugInfo();
            updateName();

            // A bar whose maximum is zero or less is hidden, which covers targets that are not
            // ships and the Long.MAX_VALUE HP case below.
            health.setVisible(health.getMaximum() > 0);
            energy.setVisible(energy.getMaximum() > 0);
        } else {
            setVisible(false);
        }
    }

    private void updateName() {
        // When names are off, the label is cleared so no earlier name remains.
        if (!showName) {
            name.setText("");
            return;
        }

        if (target instanceof Ship) {
            Ship ship = (Ship) target;
            name.setText(ship.getName());
        } else {
            name.setText(target.toString());
        }
    }

    private void updateDebugInfo() {
        // The text is still rebuilt while hidden, so it is current as soon as debug display is
        // switched on.
        debugInfo.setVisible(showDebug);

        String text = "";

        if (task != null) {
            text += task.getTask();
        }

        debugInfo.setText(text);
    }

    private void updateSize() {
        BoundingBox bb = target.getWorldBoundingBox();

        // Scales world size to stage size with 30 percent extra room: a bounding box 100 wide, a
        // viewport 1920 wide and a world width of 192 give 100 * 13 = 1300.
        float sx = 1.3f * getStage().getViewport().getWorldWidth() / constantsService.getWorldWidth();
        float sy = 1.3f * getStage().getViewport().getWorldHeight() / constantsService.getWorldHeight();

        // The frame is never smaller than 300 by 180, so small targets still leave room for the
        // bars.
        setSize(Math.max(bb.getWidth() * sx, 300), Math.max(bb.getHeight() * sy, 180));
    }

    private void updatePosition() {
        pos.set(target.getPosition(), 0);
        // Camera.project gives screen coordinates with y measured from the bottom, while
        // Viewport.unproject treats y as measured from the top, so y is mirrored back with the
        // world height before the frame is centred on the target.
        camService.getCamera().project(pos);

        getStage().getViewport().unproject(pos);
        setPosition(pos.x, getStage().getViewport().getWorldHeight() - pos.y, Align.center);
    }

    @Subscribe
    public void onBotRunningTask(BotRunningTask task) {
        // Events for ships other than the current target are ignored.
        if (task.getShip().equals(target)) {
            this.task = task;
        }
    }

    private class HealthValue implements Bar.ValueProvider {
        @Override
        public float getMaximum() {
            // A starting HP of Long.MAX_VALUE reports a maximum of 0, so update() hides the health
            // bar for such targets.
            return target.getStartingHp() < Long.MAX_VALUE ? target.getStartingHp() : 0;
        }

        @Override
        public float getValue() {
            return target.getHp();
        }
    }

    private class EnergyValue implements Bar.ValueProvider {
        @Override
        public float getMaximum() {
            // Only ships have energy; other targets report 0, so their energy bar is hidden.
            if (target instanceof Ship) {
                return ((Ship) target).getEnergy().getMaximum();
            } else {
                return 0;
            }
        }

        @Override
        public float getValue() {
            if (target instanceof Ship) {
                return ((Ship) target).getEnergy().getAmount();
            } else {
                return 0;
            }
        }
    }
}
