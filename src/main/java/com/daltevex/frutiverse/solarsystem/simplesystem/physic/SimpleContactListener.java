/*
 * Box2D contact listener that removes debris from the solar system when the debris touches a
 * planet or a star. Only the start of a contact matters here, and the other three callbacks do
 * nothing. Each debris hit is handed to the system passed in at construction.
 */
package com.daltevex.frutiverse.solarsystem.simplesystem.physic;

import com.badlogic.gdx.physics.box2d.Contact;
import com.badlogic.gdx.physics.box2d.ContactImpulse;
import com.badlogic.gdx.physics.box2d.ContactListener;
import com.badlogic.gdx.physics.box2d.Manifold;
import com.daltevex.frutiverse.solarsystem.object.Planet;
import com.daltevex.frutiverse.solarsystem.object.star.Star;
import com.daltevex.frutiverse.solarsystem.simplesystem.SimpleSolarSystem;
import com.daltevex.frutiverse.solarsystem.simplesystem.object.SimpleDebris;
import com.daltevex.gamecore.context.ContextManager;
import com.daltevex.gamecore.service.EventBusService;
import com.daltevex.gamecore.world.physic.ContactObjects;
import com.daltevex.gamecore.world.physic.TypedContact;

public class SimpleContactListener implements ContactListener {
    private final EventBusService busService = ContextManager.getEventBusService();
    private final SimpleSolarSystem system;

    public SimpleContactListener(SimpleSolarSystem system) {
        this.system = system;
    }

    @Override
    public void beginContact(Contact contact) {
        // Collects the objects on both fixtures of the contact so they can be matched by type
        // below.
        ContactObjects objects = ContactObjects.getFromContact(contact);

        // getAsTyped gives null unless this contact pairs the two requested types; when it
        // matches, getFirst is the debris.
        TypedContact<SimpleDebris, Planet> impact = objects.getAsTyped(SimpleDebris.class,
                Planet.class);
        if (impact != null) {
            // Only the debris is removed; the planet it hit is left alone.
            system.remove(impact.getFirst());
        }

        // Star hits are checked separately from planet hits, with the same result: the debris is
        // removed and the star stays.
        TypedContact<SimpleDebris, Star> impact2 = objects.getAsTyped(SimpleDebris.class,
                Star.class);
        if (impact2 != null) {
            system.remove(impact2.getFirst());
        }
    }

    @Override
    public void endContact(Contact contact) {
    }

    @Override
    public void preSolve(Contact contact, Manifold oldManifold) {
    }

    @Override
    public void postSolve(Contact contact, ContactImpulse impulse) {
    }
}
