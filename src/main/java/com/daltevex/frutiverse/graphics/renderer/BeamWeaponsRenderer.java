/*
 * Draws every firing beam weapon of every ship in the current level as a thin stretched texture.
 * render walks the ships and their weapon slots and keeps only BeamWeapon instances. For each
 * active beam, renderBeam rotates and stretches one shared sprite from the weapon's position to
 * its target before drawing it.
 */
package com.daltevex.frutiverse.graphics.renderer;

import com.badlogic.gdx.graphics.g2d.Sprite;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.math.Vector2;
import com.daltevex.frutiverse.inventory.weapon.Weapon;
import com.daltevex.frutiverse.inventory.weapon.beam.BeamWeapon;
import com.daltevex.frutiverse.service.LevelService;
import com.daltevex.frutiverse.solarsystem.object.Ship;
import com.daltevex.gamecore.context.ContextManager;
import com.daltevex.gamecore.graphics.renderer.AbstractRenderer;

public class BeamWeaponsRenderer extends AbstractRenderer<Long> {
    private final LevelService levelService;

    private final Sprite sprite;

    private final Vector2 delta = new Vector2();
    private final Vector2 from = new Vector2();

    public BeamWeaponsRenderer(long id) {
        super(id, 1);
        levelService = ContextManager.getService(LevelService.class);

        sprite = new Sprite(assetsService.getTexture("textures/objects/mining.png"));
    }

    @Override
    public boolean render(SpriteBatch batch, float timeStep) {
        levelService.getLevel().forEachType(Ship.class,
                x -> x.getWeapons().forEach(slot -> {
                    Weapon weapon = slot.getWeapon();

                    if (weapon instanceof BeamWeapon) {
                        renderBeam((BeamWeapon) weapon, batch);
                    }
        }));

        return false;
    }

    private void renderBeam(BeamWeapon beam, SpriteBatch batch) {
        if (!beam.isFire()) {
            return;
        }

        // When both endpoints are at zero, the beam is treated as having no target and nothing is
        // drawn.
        if(beam.getFrom().isZero() && beam.getTo().isZero()){
            return;
        }

        from.set(beam.getPosition());

        delta.set(beam.getTo()).sub(from);
        // The length is the distance to the target and the thickness is fixed at 0.15 world units.
        // For example, a target 3 units to the right gives a 3 by 0.15 strip at 0°.
        sprite.setSize(delta.len(), .15f);

        // Putting the origin at the left-middle makes rotation and placement pivot on the beam's
        // start, so the strip reaches from the weapon toward the target.
        sprite.setOrigin(0, sprite.getHeight() / 2);
        sprite.setRotation(delta.angleDeg());
        sprite.setOriginBasedPosition(from.x, from.y);

        sprite.draw(batch);
    }
}
