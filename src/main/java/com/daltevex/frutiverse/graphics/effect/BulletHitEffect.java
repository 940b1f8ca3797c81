/*
 * Plays a particle burst where a bullet first hits something, tinted with the target's faction
 * colour if the target is a ship and brown otherwise, at z index 500.
 */
package com.daltevex.frutiverse.graphics.effect;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.daltevex.frutiverse.solarsystem.object.Ship;
import com.daltevex.frutiverse.solarsystem.physic.event.BulletFirstHit;
import com.daltevex.gamecore.graphics.effect.Effect;
import com.daltevex.gamecore.world.object.PhysicObject;

public class BulletHitEffect extends Effect {

    public BulletHitEffect() {
        super("effects/explosion/bullet_hit.p", "effects/explosion");
        this.setZIdx(500);

    }

    @Override
    public boolean render(SpriteBatch batch, float tds) {
        return super.render(batch, tds);
    }

    /**
     * The position and tint are applied before start() so that the burst spawns at the hit with
     * the correct colour.
     */
    public void start(BulletFirstHit hit) {
        this.setPosition(hit.getPosition());
        setColor(hit.getTarget());
        start();
    }

    private void setColor(PhysicObject target) {
        Color color;
        if (target.hasObjectType(Ship.class)) {
            color = ((Ship) target).getFraction().getColor();
        } else {
            color = Color.BROWN;
        }

        // Only RGB is copied, as one three-value colour, so every emitter tints all of its
        // particles with that single colour.
        this.forEachEmitter(pe -> pe.getTint().setColors(new float[]{color.r, color.g, color.b}));
    }
}
