/*
 * Shows mining particles at the tip of a beam weapon. It starts as soon as it is built and is
 * re-aimed every frame from the weapon's current target and end point.
 */
package com.daltevex.frutiverse.graphics.effect;

import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.math.Vector2;
import com.daltevex.frutiverse.inventory.weapon.beam.BeamWeapon;
import com.daltevex.frutiverse.solarsystem.object.Debris;
import com.daltevex.gamecore.graphics.effect.Effect;
import com.daltevex.gamecore.world.object.GameObject;

public class MiningEffect extends Effect {
    private final BeamWeapon weapon;
    private final Vector2 angle = new Vector2();

    public MiningEffect(BeamWeapon weapon) {
        super("effects/debris/mining.p", "effects/debris");
        this.weapon = weapon;
        start();
    }

    @Override
    public boolean render(SpriteBatch batch, float tds) {
        GameObject target = weapon.getTargetObject();
        angle.set(weapon.getTo()).sub(weapon.getFrom());

        forEachEmitter(pe -> {
            // Particles are emitted only while the beam is on Debris, with a life of 350 to 550 at
            // the beam's end point. For any other target the life is set to 0, so the effect keeps
            // running but shows nothing.
            if (target instanceof Debris) {
                pe.getLife().setHigh(350, 550);
                pe.setPosition(weapon.getTo().x, weapon.getTo().y);
            } else {
                pe.getLife().setHigh(0);
            }
        });
        return super.render(batch, tds);
    }
}
