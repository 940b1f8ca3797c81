/*
 * Debug overlay for the solar system view. It shows the level seed and time, body and fixture
 * counts, and the simulation speed multiplier, then the circular orbit speed and period for the
 * cursor's distance from the world origin. Each refresh rereads GM from the level's stars before
 * computing.
 */
package com.daltevex.frutiverse.ui;

import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.physics.box2d.Fixture;
import com.badlogic.gdx.physics.box2d.QueryCallback;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.daltevex.frutiverse.screen.SystemScreen;
import com.daltevex.frutiverse.service.LevelService;
import com.daltevex.frutiverse.solarsystem.object.star.Star;
import com.daltevex.frutiverse.ui.generator.SystemGeneratorGui;
import com.daltevex.frutiverse.util.OrbitalUtil;
import com.daltevex.gamecore.context.ContextManager;
import com.daltevex.gamecore.gui.AbstractDebugGui;
import com.daltevex.gamecore.service.CameraService;
import com.daltevex.gamecore.utils.math.VectorUtil;
import com.daltevex.gamecore.world.object.GameObject;

import java.util.List;

public class SystemGui extends AbstractDebugGui implements QueryCallback{

    private final CameraService camService;
    private final LevelService levelService;

    /**
     * Gravitational parameter taken from the level's stars. It stays 0 until a star is visited and
     * keeps its last value if no star remains.
     */
    private float GM;
    private GameObject go;

    public SystemGui(SpriteBatch batch) {
        super(batch);
        camService = ContextManager.getCameraService();
        levelService = ContextManager.getService(LevelService.class);
    }


    @Override
    protected List<String> getDebugMessages() {
        // With several stars, the one visited last supplies GM.
        levelService.getLevel().forEachType(Star.class, star->GM =star.getGM());
        Vector2 pos = camService.getCursorPosition();

        List<String> msgs = super.getDebugMessages();

        msgs.add("Seed: " + levelService.getLevel().getSeed());
        msgs.add("Time: " + SystemGeneratorGui.getTime(levelService.getLevel().getTime()));
        msgs.add("");
        msgs.add("Bod: " + levelService.getLevel().getBodyCount());
        msgs.add("Fix: " + levelService.getLevel().getFixtureCount());
        msgs.add("");
        msgs.add("Step: " + SystemScreen.getSimStepMult() + "x");
        msgs.add("Pos: " + VectorUtil.toString(pos));
        // The distance from the world origin is used as the orbit radius in the speed and period
        // lines below.
        msgs.add("Dst: " + pos.len());
        msgs.add("Vel: " + OrbitalUtil.getCircularOrbitVel(pos.len(),GM));

        // The period is circumference over circular speed, then divided by 60. For example, radius
        // 100 at speed 10 gives 2π·100/10 ≈ 62.8, shown as about 1.05.
        float period = MathUtils.PI2 * pos.len() / OrbitalUtil.getCircularOrbitVel(pos.len(),GM);
        period/=60f;
        msgs.add("Per: " + period);

        msgs.add("");

        return msgs;
    }

    @Override
    protected Label createDebugInfo() {
        return new Label("", skin, "small");
    }

    @Override
    public boolean reportFixture(Fixture fixture) {
        // Casts the body's user data to GameObject and always returns true, so the query keeps
        // running and the last fixture reported wins.
        go = (GameObject) fixture.getBody().getUserData();
        return true;
    }
}
