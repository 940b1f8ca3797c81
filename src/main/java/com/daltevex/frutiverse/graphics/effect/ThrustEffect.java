/*
 * Drives a three-emitter engine plume behind a ship: emitter 0 is thrust, emitter 1 is the idle
 * glow, and emitter 2 is the charge cloud. Each render recomputes the nozzle point behind the hull
 * and switches each emitter on or off by setting its particle life, with 0 meaning off.
 */
package com.daltevex.frutiverse.graphics.effect;

import com.badlogic.gdx.graphics.g2d.ParticleEmitter;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.math.Vector2;
import com.daltevex.frutiverse.solarsystem.object.Ship;
import com.daltevex.gamecore.graphics.effect.Effect;

public class ThrustEffect extends Effect {
    private final Ship ship;
    private final Vector2 pos = new Vector2(),
            spawn = new Vector2();
    private boolean charging;

    public ThrustEffect(Ship ship) {
        super("effects/thrust/thrust.p", "effects/thrust");
        this.ship = ship;
        spawn.set(ship.width * 0.4f, 0);
        // The charge emitter's spawn area is sized to the ship's max radius so that the charge
        // cloud covers the hull.
        ParticleEmitter ce = pe.getEmitters().get(2);
        float s = ship.getMaxRadius();
        ce.getSpawnHeight().setHigh(s);
        ce.getSpawnWidth().setHigh(s);
        start();
    }

    @Override
    public boolean render(SpriteBatch batch, float tds) {
        update();
        return super.render(batch, tds);
    }

    private void update() {
        pos.set(ship.getPosition());
        // Adding PI turns the offset to point behind the ship, so pos becomes the rear of the
        // hull.
        spawn.setAngleRad(ship.getAngleRad() + MathUtils.PI);
        pos.add(spawn);
        charging = ship.getCruiseEngine().isCharging();
        setPosition(pos);

        updateThrust();
        updateIdle();
        updateCharge();
    }

    private void updateThrust() {
        ParticleEmitter te = pe.getEmitters().get(0);
        te.getAngle().setLow(spawn.angleDeg());
        // Thrust input is capped at 1, and the life range scales with it. For example, thrust 0.5
        // gives a life of 250 to 450.
        float thrust = Math.min(ship.getControl().getThrustDirection().len(), 1f);
        float emission = ship.getCruiseEngine().isActive() ? 80 : 40;
        te.getEmission().setHigh(emission);
        // Thrust below 0.03 is treated as none. Thrust particles are also suppressed while the
        // cruise engine charges.
        if (thrust > 0.03f && !charging) {
            te.getLife().setHigh(thrust * 500, thrust * 900);
        } else {
            te.getLife().setHigh(0);
        }
    }

    private void updateIdle() {
        ParticleEmitter ie = pe.getEmitters().get(1);
        ie.getAngle().setLow(spawn.angleDeg());
        // The idle glow shows only when there is no thrust input and the ship is alive.
        if (!ship.getControl().hasThrust() && !ship.isDead()) {
            ie.getLife().setHigh(600, 900);
        } else {
            ie.getLife().setHigh(0);
        }
    }

    private void updateCharge() {
        ParticleEmitter ce = pe.getEmitters().get(2);
        // The charge cloud shows only while the cruise engine is charging. This mirrors the thrust
        // emitter, which is suppressed at that time.
        if (charging) {
            ce.getLife().setHigh(500, 800);
        } else {
            ce.getLife().setHigh(0);
        }
    }
}
