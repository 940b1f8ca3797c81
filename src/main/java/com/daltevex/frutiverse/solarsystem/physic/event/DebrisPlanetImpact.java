/*
 * Event for debris striking a planet, holding the impact force, the contact position and the
 * debris velocity at that moment.
 */
package com.daltevex.frutiverse.solarsystem.physic.event;

import com.badlogic.gdx.math.Vector2;
import com.daltevex.frutiverse.solarsystem.object.Debris;
import com.daltevex.frutiverse.solarsystem.object.Planet;
import com.daltevex.gamecore.world.physic.TypedContact;

import lombok.AllArgsConstructor;
import lombok.Data;
import lombok.EqualsAndHashCode;

@Data
@AllArgsConstructor
public class DebrisPlanetImpact {
    private Debris object;
    private Planet target;
    /**
     * Force, position and velocity are excluded from equality, so impacts of the same debris on
     * the same planet are equal whatever those values are.
     */
    @EqualsAndHashCode.Exclude
    private float force;
    @EqualsAndHashCode.Exclude
    private Vector2 position;
    @EqualsAndHashCode.Exclude
    private Vector2 velocity;

    public DebrisPlanetImpact(TypedContact<Debris, Planet> contact, float force) {
        this.object = contact.getFirst();
        this.target = contact.getSecond();
        this.force = force;
        // Both vectors are copied with cpy(), so later changes to the contact or the body do not
        // alter the event. Velocity is read from object, so object must be assigned before it.
        this.position = contact.getContactPosition().cpy();
        this.velocity = object.getLinearVelocity().cpy();
    }
}
