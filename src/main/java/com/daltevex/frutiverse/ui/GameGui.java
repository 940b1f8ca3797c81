/*
 * Main gameplay HUD built on a scene2d stage. It holds the radar, target frame, weapons,
 * performance, inventory and ship-state widgets, plus a hidden centred radar window toggled with
 * Tab. Widgets register work in a shared Updates queue that render drains once per frame before
 * the stage draws, and the Tab handler defers its toggle through the same queue. A transparent
 * full-screen table tells the input service whether the mouse is over a widget. The debug overlay
 * adds body and fixture counts, plus the object under the cursor found by a small Box2D AABB
 * query.
 */
package com.daltevex.frutiverse.ui;

import com.badlogic.gdx.Input;
import com.badlogic.gdx.InputAdapter;
import com.badlogic.gdx.InputMultiplexer;
import com.badlogic.gdx.InputProcessor;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.physics.box2d.Fixture;
import com.badlogic.gdx.physics.box2d.QueryCallback;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.InputListener;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.utils.Align;
import com.daltevex.frutiverse.core.UiConfig;
import com.daltevex.frutiverse.service.LevelService;
import com.daltevex.frutiverse.solarsystem.object.building.station.SpaceStation;
import com.daltevex.frutiverse.ui.component.InventoryPanel;
import com.daltevex.frutiverse.ui.component.PerformanceTable;
import com.daltevex.frutiverse.ui.component.RadarActor;
import com.daltevex.frutiverse.ui.component.RadarWindow;
import com.daltevex.frutiverse.ui.component.ShipStates;
import com.daltevex.frutiverse.ui.component.TargetBorder;
import com.daltevex.frutiverse.ui.component.WeaponsList;
import com.daltevex.frutiverse.ui.event.MouseScroll;
import com.daltevex.gamecore.context.ContextManager;
import com.daltevex.gamecore.gui.AbstractDebugGui;
import com.daltevex.gamecore.input.InputService;
import com.daltevex.gamecore.service.EventBusService;
import com.daltevex.gamecore.utils.collection.Updates;
import com.daltevex.gamecore.world.object.GameObject;

import java.util.List;

public class GameGui extends AbstractDebugGui implements QueryCallback {
    private final LevelService levelService;
    private final EventBusService busService;
    private final InputService inputService;

    /**
     * Shared queue of deferred work. Widgets and the key handler add to it, and render executes it
     * each frame.
     */
    protected final Updates updates = new Updates();
    /**
     * Field initializers run after the super(batch) call, so the skin inherited from the base GUI
     * is already available to these widgets.
     */
    private final RadarActor radar = new RadarActor(updates, skin);
    private final TargetBorder target = new TargetBorder(skin);
    private final WeaponsList weapons = new WeaponsList(updates, skin);
    private final PerformanceTable performance = new PerformanceTable(updates, skin);
    private final InventoryPanel inventory = new InventoryPanel(updates, skin);
    private final RadarWindow radarWindow = new RadarWindow(skin);
    private final Table root = new Table();

    /**
     * Reused on each debug refresh to hold the cursor position without allocating.
     */
    private final Vector2 pos = new Vector2();
    /**
     * Last object reported by the cursor query. Nothing clears it, so it keeps the previous hit
     * when nothing is under the cursor.
     */
    private GameObject cursorTarget;


    public GameGui(SpriteBatch batch) {
        super(batch);
        levelService = ContextManager.getService(LevelService.class);
        busService = ContextManager.getEventBusService();
        inputService = ContextManager.getService(InputService.class);

        // Invisible full-screen backdrop used only to detect whether the mouse is over a widget or
        // over the game world.
        Table click = new Table();
        click.setFillParent(true);
        click.setTouchable(Touchable.enabled);
        click.addListener(new InputListener() {
            @Override
            public void exit(InputEvent event, float x, float y, int pointer, Actor toActor) {
                // Mouse-over enter and exit events carry a negative pointer. Leaving the backdrop
                // means the cursor moved onto a widget lying above it, so the world should ignore
                // the mouse.
                if (pointer < 0) {
                    inputService.setOverGui(true);
                }
            }

            @Override
            public void enter(InputEvent event, float x, float y, int pointer, Actor fromActor) {
                // The cursor is back on the bare backdrop, so it is over the game world again.
                if (pointer < 0) {
                    inputService.setOverGui(false);
                }
            }
        });

        // Add order sets both draw order and hit order. The target frame lies beneath the
        // backdrop, while every widget added after the backdrop lies above it and triggers its
        // exit event.
        stage.addActor(target);
        stage.addActor(click);
        stage.addActor(radar);
        stage.addActor(weapons);
        stage.addActor(performance);
        stage.addActor(inventory);
        stage.addActor(radarWindow);
        // Starts hidden; toggleRadarWindow fades it in and out.
        radarWindow.setVisible(false);

        // Bottom-aligned layout table that fills the stage and holds the ship state panel.
        root.setFillParent(true);
        root.align(Align.bottom);
        stage.addActor(root);

        ShipStates shipStates = new ShipStates(skin, updates);
        root.add(shipStates).pad(UiConfig.tablePad);
    }

    @Override
    public void render(float timeStep) {
        // The target frame updates first, then queued work runs, so the stage drawn by
        // super.render reflects this frame's changes.
        target.update();
        updates.execute();
        super.render(timeStep);
    }

    @Override
    public void resize(int width, int height) {
        super.resize(width, height);

        // The radar sits in the top-right corner, inset by the table padding on both axes.
        radar.setPosition(viewport.getWorldWidth() - radar.getWidth() - UiConfig.tablePad,
                viewport.getWorldHeight() - radar.getHeight() - UiConfig.tablePad);

        // The performance table's x equals its own minimum width, and it sits 160 units plus
        // padding below the top edge.
        performance.setPosition(performance.getMinWidth(),
                viewport.getWorldHeight() - performance.getMinHeight() - 160 - UiConfig.tablePad);

        // The radar window is a centred square sized at 70% of the smaller viewport side. For
        // example, 1600x800 gives 560x560 at (520, 120).
        float radarSize = Math.min(viewport.getWorldWidth(), viewport.getWorldHeight()) * 0.7f;
        radarWindow.setSize(radarSize, radarSize);
        radarWindow.setPosition((viewport.getWorldWidth() - radarSize) / 2f,
                (viewport.getWorldHeight() - radarSize) / 2f);
    }

    @Override
    protected List<String> getDebugMessages() {
        List<String> msgs = super.getDebugMessages();

        msgs.add("Bod: " + levelService.getLevel().getBodyCount());
        msgs.add("Fix: " + levelService.getLevel().getFixtureCount());
        msgs.add("");
        pos.set(inputService.getCursorPosition());

        // Queries a 1x1 box centred on the cursor, and reportFixture stores each hit in
        // cursorTarget. For example, cursor (10, 4) queries from (9.5, 3.5) to (10.5, 4.5).
        float size = 0.5f;
        levelService.getLevel().queryAABB(this, -size + pos.x, -size + pos.y, size + pos.x, size + pos.y);

        if (cursorTarget != null) {
            msgs.add("Target: " + cursorTarget);
        }

        return msgs;
    }

    @Override
    protected Label createDebugInfo() {
        return new Label("", skin, "small");
    }

    @Override
    public InputProcessor getInputListener() {
        // The base GUI's processor is added first, so it sees events before the Tab and scroll
        // listener.
        InputMultiplexer processor = new InputMultiplexer(super.getInputListener());
        processor.addProcessor(new MouseWheelListener());
        return processor;
    }

    @Override
    public boolean reportFixture(Fixture fixture) {
        // Every body's user data must be a GameObject or this cast fails. Returning true keeps the
        // Box2D query going, so a station lets a later fixture overwrite cursorTarget, while any
        // other object stops the query at that hit.
        cursorTarget = (GameObject) fixture.getBody().getUserData();
        if (cursorTarget.hasObjectType(SpaceStation.class)) {
            return true;
        }

        return false;
    }

    private void toggleRadarWindow() {
        // Clearing pending actions first keeps a fade that is still running from overlapping the
        // new one.
        radarWindow.clearActions();
        float duration = 0.2f;
        if (radarWindow.isVisible()) {
            // The window stays visible until the fade-out finishes, and only then is it hidden.
            radarWindow.addAction(Actions.sequence(
                    Actions.fadeOut(duration, Interpolation.pow2In),
                    Actions.run(() -> radarWindow.setVisible(false))
            ));
        } else {
            // Alpha is zeroed before showing, so the fade-in starts from fully transparent rather
            // than from the last alpha.
            radarWindow.getColor().a = 0f;
            radarWindow.setVisible(true);
            radarWindow.addAction(Actions.fadeIn(duration, Interpolation.pow2Out));
        }
    }

    /**
     * Handles Tab and the mouse wheel on top of the base GUI input.
     */
    private class MouseWheelListener extends InputAdapter {
        @Override
        public boolean keyDown(int keycode) {
            if (keycode == Input.Keys.TAB) {
                // The toggle is queued rather than run here, so it happens during the next
                // render's updates.execute call.
                updates.add(GameGui.this::toggleRadarWindow);
                // Returning true consumes Tab, so later processors do not receive it.
                return true;
            }
            return false;
        }

        @Override
        public boolean scrolled(float amountX, float amountY) {
            // The vertical amount is truncated to int before posting, so a 0.5 trackpad step posts
            // 0. Returning false lets other processors handle the scroll as well.
            busService.post(new MouseScroll((int) amountY));
            return false;
        }
    }

    @Override
    public void dispose() {
        // The base GUI is disposed first, then the widgets that expose dispose.
        super.dispose();
        radar.dispose();
        radarWindow.dispose();
        weapons.dispose();
        performance.dispose();
    }
}
