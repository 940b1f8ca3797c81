/*
 * Debug overlay for the system generator screen that hosts a SpawnerWindow pinned to the top right
 * and turns left clicks on empty stage area into spawn requests. Each render first drains the
 * Updates queue it shares with the spawner window, so queued label changes are applied before the
 * parent render. The debug text lists the seed, simulated and real elapsed time, and body and
 * fixture counts. For the cursor position it adds the distance from the origin and the circular
 * orbit speed and period around the star's GM.
 */
package com.daltevex.frutiverse.ui.generator;

import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.InputListener;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.utils.Align;
import com.daltevex.frutiverse.core.UiConfig;
import com.daltevex.frutiverse.screen.SystemGeneratorScreen;
import com.daltevex.frutiverse.service.SimpleSystemService;
import com.daltevex.frutiverse.solarsystem.object.star.Star;
import com.daltevex.frutiverse.util.OrbitalUtil;
import com.daltevex.gamecore.context.ContextManager;
import com.daltevex.gamecore.gui.AbstractDebugGui;
import com.daltevex.gamecore.input.InputService;
import com.daltevex.gamecore.service.CameraService;
import com.daltevex.gamecore.utils.collection.Updates;
import com.daltevex.gamecore.utils.math.VectorUtil;

import java.time.LocalDateTime;
import java.time.ZoneOffset;
import java.time.format.DateTimeFormatter;
import java.util.List;
import java.util.Locale;

public class SystemGeneratorGui extends AbstractDebugGui {
    private final InputService inputService;
    private final Updates updates;
    private final SpawnerWindow spawnerWindow;
    /**
     * Set from the last Star visited in getDebugMessages; it starts at 0 and keeps its previous
     * value when no star is found.
     */
    private float GM;


    public SystemGeneratorGui(SpriteBatch batch) {
        super(batch);
        updates = new Updates();
        inputService = ContextManager.getService(InputService.class);
        spawnerWindow = new SpawnerWindow(updates, skin);
        addActor(spawnerWindow, Align.topRight);
        stage.addListener(new InputListener() {
            @Override
            public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
                // Only a click whose target is the stage root, so not on any widget, made with
                // button 0 (the left button) spawns; returning true consumes the touch.
                if (event.getTarget().equals(stage.getRoot()) && button == 0) {
                    spawnerWindow.handleSpawn();
                    return true;
                }
                return super.touchDown(event, x, y, pointer, button);
            }
        });
    }

    @Override
    public void render(float timeStep) {
        updates.execute();
        super.render(timeStep);
    }

    /**
     * Wraps the actor in a fill-parent table aligned the same way, so the actor sits at that edge
     * of the stage, padded by UiConfig.tablePad.
     */
    private void addActor(Actor actor, int align) {
        Table t1 = new Table();
        t1.align(align);
        t1.setFillParent(true);
        t1.defaults().pad(UiConfig.tablePad);
        t1.add(actor).align(align);
        stage.addActor(t1);
    }

    @Override
    protected List<String> getDebugMessages() {
        CameraService camService = ContextManager.getCameraService();
        SimpleSystemService levelService = ContextManager.getService(SimpleSystemService.class);

        // If the level holds several stars, the last one visited sets GM.
        levelService.getLevel().forEachType(Star.class, star -> GM = star.getGM());

        Vector2 pos = camService.getCursorPosition();
        List<String> msgs = super.getDebugMessages();
        msgs.add("Seed: " + levelService.getLevel().getSeed());
        msgs.add("Sim Time:  " + getTime(levelService.getLevel().getTime()));
        msgs.add("Real Time: " + getTime(System.currentTimeMillis() - SystemGeneratorScreen.getStartTime()));
        msgs.add("");
        msgs.add("Bod: " + levelService.getLevel().getBodyCount());
        msgs.add("Fix: " + levelService.getLevel().getFixtureCount());
        msgs.add("");
        msgs.add("Pos: " + VectorUtil.toString(pos));
        msgs.add("Dst: " + pos.len());
        msgs.add("Vel: " + OrbitalUtil.getCircularOrbitVel(pos.len(), GM));
        // The period is the circumference divided by the speed, in seconds, then divided by 60 for
        // minutes; distance 100 and GM 10000 give speed 10 and 2π·100/10 ≈ 62.8 s, shown as "1m".
        float period = MathUtils.PI2 * pos.len() / OrbitalUtil.getCircularOrbitVel(pos.len(), GM);
        period /= 60;
        msgs.add("Per: " + (int)period + "m");

        return msgs;
    }

    /**
     * Treats t as milliseconds, truncates it to whole seconds and formats it in UTC as
     * day-of-month and time. Because epoch day 0 is day 1 of the month, 90061000 ms (1 day 1 h 1
     * min 1 s) prints "02 01:01:01".
     */
    public static String getTime(long t) {
        LocalDateTime dt = LocalDateTime.ofEpochSecond(t / 1000, 0, ZoneOffset.ofHours(0));
        return DateTimeFormatter.ofPattern("dd HH:mm:ss", Locale.US).withZone(ZoneOffset.ofHours(0)).format(dt);
    }
}
