/*
 * Runs sticker upkeep and attaches stickers to ships. execute updates the FlockService, applies
 * overheat damage, removes dead stickers, and then turns buffered StickOnShip events into joints.
 * StickOnShip events arriving from the bus are only stored in a set and handled in the next
 * execute. ReleaseSticker removes a sticker's joint as soon as the event arrives. dispose
 * unsubscribes from the bus and clears the flock service.
 */
package com.daltevex.frutiverse.solarsystem.processor;

import com.badlogic.gdx.math.MathUtils;
import com.daltevex.frutiverse.ai.control.sticker.event.EnergyPulse;
import com.daltevex.frutiverse.ai.control.sticker.event.ReleaseSticker;
import com.daltevex.frutiverse.ai.control.sticker.event.StickOnShip;
import com.daltevex.frutiverse.service.FlockService;
import com.daltevex.frutiverse.solarsystem.object.Ship;
import com.daltevex.frutiverse.solarsystem.object.sticker.Sticker;
import com.daltevex.frutiverse.solarsystem.object.sticker.StickerJoint;
import com.daltevex.gamecore.context.ContextManager;
import com.daltevex.gamecore.service.EventBusService;
import com.daltevex.gamecore.world.DefaultLevel;
import com.daltevex.gamecore.world.object.JointInfo;
import com.daltevex.gamecore.world.processor.LevelProcessor;

import java.util.HashSet;
import java.util.Set;

import org.greenrobot.eventbus.Subscribe;

public class StickerProcessor implements LevelProcessor {

    private final EventBusService busService;
    private final FlockService flockService;

    private final DefaultLevel level;

    /**
     * StickOnShip events wait here until the next execute; events that are equal under equals are
     * handled only once.
     */
    private final Set<StickOnShip> sticks = new HashSet<>();

    public StickerProcessor(DefaultLevel level) {
        busService = ContextManager.getEventBusService();
        flockService = ContextManager.getService(FlockService.class);
        this.level = level;

        busService.register(this);
    }

    @Override
    public void execute(float timeStep) {
        flockService.update(timeStep);

        level.forEachType(Sticker.class, sticker -> {
            processOverheat(sticker, timeStep);
            processDead(sticker);
        });

        sticks.forEach(this::createStickJoint);
        // The set is cleared after joints are built, so each request is tried exactly once even if
        // it is rejected.
        sticks.clear();
    }

    private void processOverheat(Sticker sticker, float timeStep) {
        if (sticker.isOverheating()) {
            // The same heat curve as ships, but capped at 100 damage per second; 500 degrees over
            // gives 50 per second.
            float scl = 0.001f * (sticker.getTemperature() - sticker.getOverheatTemperature());
            scl = MathUtils.clamp(scl, 0.0f, 1.0f);
            float dmg = 100.0f * scl;
            // Random rounding keeps the expected damage equal to dmg * timeStep.
            sticker.decreaseHp((long) (dmg * timeStep + MathUtils.random()));
        }
    }

    private void processDead(Sticker sticker) {
        if (sticker.isDead()) {
            level.remove(sticker);
        }
    }

    private void createStickJoint(StickOnShip stick) {
        Sticker sticker = stick.getSticker();
        Ship ship = stick.getShip();

        // State is checked again at join time because the sticker or ship may have changed between
        // the event and this step.
        if (!sticker.isFree() ||
                sticker.isDead() ||
                ship.isDead()) {
            return;
        }

        StickerJoint joint = new StickerJoint(stick);
        sticker.getStickers().clear();
        level.add(new JointInfo(joint));
    }

    @Subscribe
    public void onStickOnShip(StickOnShip stick) {
        sticks.add(stick);
    }

    @Subscribe
    public void onReleaseSticker(ReleaseSticker release) {
        Sticker sticker = release.getSticker();
        // A sticker without a joint is left alone.
        if (sticker.getJoint() != null) {
            level.remove(sticker.getJoint());
        }
    }

    @Subscribe
    public void onEnergyPulse(EnergyPulse pulse) {

    }

    @Override
    public void dispose() {
        busService.unregister(this);
        flockService.clear();
    }
}
