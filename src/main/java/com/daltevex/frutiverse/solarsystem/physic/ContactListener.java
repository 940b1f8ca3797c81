/*
 * Turns Box2D contact callbacks into game events on the event bus and into choices about whether
 * each contact stays solid. Every callback wraps the contact in ContactObjects and asks for typed
 * views of certain object pairs. It acts only on views that are non-null, since a null view means
 * the pair did not match. beginContact and endContact add and remove objects in a station dock.
 * preSolve disables contacts that should pass through and posts hit events, and postSolve reports
 * impacts with their impulse.
 */
package com.daltevex.frutiverse.solarsystem.physic;

import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.physics.box2d.Contact;
import com.badlogic.gdx.physics.box2d.ContactImpulse;
import com.badlogic.gdx.physics.box2d.Manifold;
import com.daltevex.frutiverse.solarsystem.object.Debris;
import com.daltevex.frutiverse.solarsystem.object.Planet;
import com.daltevex.frutiverse.solarsystem.object.Ship;
import com.daltevex.frutiverse.solarsystem.object.building.station.Dock;
import com.daltevex.frutiverse.solarsystem.object.building.station.SpaceStation;
import com.daltevex.frutiverse.solarsystem.object.bullet.Bullet;
import com.daltevex.frutiverse.solarsystem.object.harpoon.Harpoon;
import com.daltevex.frutiverse.solarsystem.object.harpoon.RopeSegment;
import com.daltevex.frutiverse.solarsystem.object.item.ItemObject;
import com.daltevex.frutiverse.solarsystem.object.sticker.Sticker;
import com.daltevex.frutiverse.solarsystem.physic.event.BulletFirstHit;
import com.daltevex.frutiverse.solarsystem.physic.event.BulletHit;
import com.daltevex.frutiverse.solarsystem.physic.event.DebrisPlanetImpact;
import com.daltevex.frutiverse.solarsystem.physic.event.ItemPreparedToPick;
import com.daltevex.frutiverse.solarsystem.physic.event.ShipCollision;
import com.daltevex.frutiverse.solarsystem.physic.event.StickerShipCollision;
import com.daltevex.frutiverse.solarsystem.physic.event.harpoon.HarpoonHit;
import com.daltevex.gamecore.context.ContextManager;
import com.daltevex.gamecore.service.EventBusService;
import com.daltevex.gamecore.world.object.GameObject;
import com.daltevex.gamecore.world.object.PhysicObject;
import com.daltevex.gamecore.world.physic.ContactObjects;
import com.daltevex.gamecore.world.physic.TypedContact;

import java.util.function.BiConsumer;
import java.util.function.Function;

public class ContactListener implements com.badlogic.gdx.physics.box2d.ContactListener {

    /**
     * The bus is fetched once, when the listener is built, so ContextManager must already hold it
     * by then.
     */
    private final EventBusService busService = ContextManager.getEventBusService();

    @Override
    public void beginContact(Contact contact) {
        ContactObjects objects = ContactObjects.getFromContact(contact);
        TypedContact<Bullet, PhysicObject> bulletCollision = objects.getAsTyped(Bullet.class);
        // Posts BulletFirstHit once, when the fixtures start touching. preSolve below posts
        // BulletHit on each step the contact goes on.
        processBulletCollision(bulletCollision, BulletFirstHit::new);
        TypedContact<SpaceStation, PhysicObject> stationCollision = objects.getAsTyped(SpaceStation.class);
        // Paired with Dock::removeObject in endContact. Both go through the same sensor filter, so
        // every add has a matching remove.
        handleStationCollision(stationCollision, Dock::addObject);
        TypedContact<ItemObject, PhysicObject> itemCol = objects.getAsTyped(ItemObject.class);
        handleItemObject(itemCol);
    }

    @Override
    public void preSolve(Contact contact, Manifold oldManifold) {
        ContactObjects objects = ContactObjects.getFromContact(contact);
        // bullet
        TypedContact<Bullet, PhysicObject> bulletColision = objects.getAsTyped(Bullet.class);
        processBulletCollision(bulletColision, BulletHit::new);
        // sticker
        TypedContact<Sticker, Sticker> stickerCol = objects.getAsTyped(Sticker.class, Sticker.class);
        // Two free stickers pass through each other. If either one is not free, the pair collides
        // normally.
        if (stickerCol != null && stickerCol.getFirst().isFree() && stickerCol.getSecond().isFree()) {
            stickerCol.disableContact();
        }
        TypedContact<Sticker, Ship> stickerShipCol = objects.getAsTyped(Sticker.class, Ship.class);
        if (stickerShipCol != null) {
            Sticker sticker = stickerShipCol.getFirst();
            Ship ship = stickerShipCol.getSecond();
            // Only a free sticker raises the ship event, which carries the contact point.
            if (sticker.isFree()) {
                Vector2 pos = stickerShipCol.getContactPosition();
                pos.dst(sticker.getPosition());
                busService.post(new StickerShipCollision(sticker, ship, stickerShipCol.getContactPosition()));
            }
        }
        // ropeSegment
        TypedContact<RopeSegment, PhysicObject> ropeShipCol = objects.getAsTyped(RopeSegment.class);
        if (ropeShipCol != null) {
            RopeSegment segment = ropeShipCol.getFirst();
            PhysicObject second = ropeShipCol.getSecond();
            // A rope segment passes through its owner and through the object it was detached from.
            // endContact clears detachedFrom once they separate, so later contacts with that
            // object are solid again.
            if (second.equals(segment.getOwner()) || second.equals(segment.getDetachedFrom())) {
                ropeShipCol.disableContact();
            }
        }
        // harpoon
        TypedContact<Harpoon, PhysicObject> harpoonCol = objects.getAsTyped(Harpoon.class);
        if (harpoonCol != null) {
            // On any hit other than the owner or a rope segment, the contact is disabled so the
            // solver gives no physical response. HarpoonHit is then posted with the contact point.
            if (!harpoonCol.getSecond().equals(harpoonCol.getFirst().getOwner()) &&
                    !harpoonCol.hasSecondClass(RopeSegment.class)) {
                harpoonCol.disableContact();
                busService.post(new HarpoonHit(
                        harpoonCol.getFirst(),
                        harpoonCol.getSecond(),
                        harpoonCol.getContactPosition()));
            }
            // Rope segments also pass through the harpoon. Contact with the harpoon's owner is
            // left enabled.
            if (harpoonCol.getSecond().hasObjectType(RopeSegment.class)) {
                harpoonCol.disableContact();
            }
        }
    }

    @Override
    public void endContact(Contact contact) {
        ContactObjects objects = ContactObjects.getFromContact(contact);
        // station
        TypedContact<SpaceStation, PhysicObject> stationCollision = objects.getAsTyped(SpaceStation.class);
        handleStationCollision(stationCollision, Dock::removeObject);
        TypedContact<RopeSegment, PhysicObject> ropeShipCol = objects.getAsTyped(RopeSegment.class);
        if (ropeShipCol != null) {
            RopeSegment segment = ropeShipCol.getFirst();
            PhysicObject second = ropeShipCol.getSecond();
            // Ends the pass-through that preSolve grants for the detached-from object.
            if (second.equals(segment.getDetachedFrom())) {
                segment.clearDetachedFrom();
            }
        }
    }

    @Override
    public void postSolve(Contact contact, ContactImpulse impulse) {
        ContactObjects objects = ContactObjects.getFromContact(contact);
        TypedContact<Debris, Planet> planetCol = objects.getAsTyped(Debris.class, Planet.class);
        // The count check guards the array read. Only the normal impulse of the first manifold
        // point is reported, even when there are two points.
        if (planetCol != null && impulse.getCount() > 0) {
            float imp = impulse.getNormalImpulses()[0];
            busService.post(new DebrisPlanetImpact(planetCol, imp));
        }
        TypedContact<Ship, Debris> shipCol = objects.getAsTyped(Ship.class, Debris.class);
        // No ShipCollision is posted when the debris side of the contact is a sensor fixture.
        if (shipCol != null && !shipCol.isSecondSensor()) {
            busService.post(new ShipCollision(shipCol.getFirst(), shipCol.getSecond()));
        }
    }

    /**
     * Finds the dock from the station fixture's user data, so only fixtures tagged with a Dock
     * count. Sensor fixtures on the other object are ignored, so only solid bodies are added or
     * removed.
     */
    private void handleStationCollision(TypedContact<SpaceStation, PhysicObject> stationCollision,
                                        BiConsumer<Dock, GameObject> dockHandler) {
        if (stationCollision != null) {
            Object data = stationCollision.getFirstFixture().getUserData();
            if (data instanceof Dock dock) {
                if (!stationCollision.isSecondSensor()) {
                    dockHandler.accept(dock, stationCollision.getSecond());
                }
            }
        }
    }

    private void processBulletCollision(TypedContact<Bullet, PhysicObject> collision,
                                        Function<TypedContact<Bullet, PhysicObject>, Object> eventProvider) {
        if (collision == null) {
            return;
        }
        // A sensor target produces no event and never disables the contact.
        if (collision.isSecondSensor()) {
            return;
        }
        Bullet bullet = collision.getFirst();
        GameObject target = collision.getSecond();
        // A bullet touching its owner is always disabled and posts nothing, before the handler is
        // asked.
        if (collision.getFirst().isOwned(target)) {
            collision.disableContact();
            return;
        }
        // The two handler answers are independent. A contact can be disabled and still post its
        // event, or stay solid with no event.
        if (bullet.getHandler().disableContact(bullet, target)) {
            collision.disableContact();
        }
        if (bullet.getHandler().postEvent(bullet, target)) {
            // eventProvider picks the event type: BulletFirstHit from beginContact, BulletHit from
            // preSolve.
            busService.post(eventProvider.apply(collision));
        }
    }


    private void handleItemObject(TypedContact<ItemObject, PhysicObject> itemCol) {
        if (itemCol == null) {
            return;
        }
        GameObject go = itemCol.getSecond();
        // Debris blocks items, except the debris the item came from.
        if (go.hasObjectType(Debris.class)) {
            if (itemCol.getFirst().isFrom(go)) {
                itemCol.disableContact();
            }
        } else if (go.hasObjectType(Debris.class, Bullet.class, Sticker.class)) {
            itemCol.disableContact();
        } else if (go.hasObjectType(Ship.class)) {
            // A ship never collides physically with an item. ItemPreparedToPick is posted only if
            // the cargo loader accepts the item; otherwise the item just passes through.
            itemCol.disableContact();
            Ship ship = (Ship) go;
            if (ship.getCargoLoader().isAllowedToLoad(itemCol.getFirst())) {
                busService.post(new ItemPreparedToPick((Ship) go, itemCol.getFirst()));
            }
        }
    }
}
