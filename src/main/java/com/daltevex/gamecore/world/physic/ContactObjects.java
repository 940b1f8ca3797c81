package com.daltevex.gamecore.world.physic;

import com.badlogic.gdx.physics.box2d.Contact;
import com.badlogic.gdx.physics.box2d.Fixture;
import com.daltevex.gamecore.world.object.PhysicObject;

/**
 * Wraps a Box2D contact whose two sides are the physic objects stored as body user data, and
 * offers lookups that reorder the pair so a requested class comes first.
 */
public class ContactObjects extends TypedContact<PhysicObject, PhysicObject> {
    public ContactObjects(PhysicObject go1, Fixture fix1, PhysicObject go2, Fixture fix2, Contact contact) {
        super(go1, fix1, go2, fix2, contact);
    }

    /**
     * Fixture A becomes the first side and fixture B the second; the casts assume every body
     * involved carries a PhysicObject (or null) as its user data.
     */
    public static ContactObjects getFromContact(Contact contact) {
        Fixture fix1 = contact.getFixtureA();
        Fixture fix2 = contact.getFixtureB();
        PhysicObject go1 = (PhysicObject) fix1.getBody().getUserData();
        PhysicObject go2 = (PhysicObject) fix2.getBody().getUserData();
        return new ContactObjects(go1, fix1, go2, fix2, contact);
    }

    private static boolean isExactClass(Object object, Class<?> clazz) {
        return object != null && object.getClass().equals(clazz);
    }

    public <T extends PhysicObject> boolean contains(Class<T> clazz) {
        // Exact class match only, so a subclass of the given class does not count.
        return isExactClass(first, clazz) || isExactClass(second, clazz);
    }

    /**
     * Checks if the given contact have strict classes, not taking in account inheritance.
     *
     * @param firstClass  first class
     * @param secondClass second class
     * @return true, if it is, false otherwise.
     */
    public <F extends PhysicObject, S extends PhysicObject> boolean contains(Class<F> firstClass, Class<S> secondClass) {
        if (isExactClass(first, firstClass) && isExactClass(second, secondClass)) {
            return true;
        }

        // Second check covers the pair arriving in the opposite order from Box2D; when both
        // classes are equal either order matches.
        if (isExactClass(second, firstClass) && isExactClass(first, secondClass)) {
            return true;
        }

        return false;
    }

    /**
     * Unlike contains, this matches subclasses too; the first side is tried first, so when both
     * sides match the original order is kept. Returns null when neither side matches.
     */
    public <T extends PhysicObject> TypedContact<T, PhysicObject> getAsTyped(Class<T> firstClass) {
        if (firstClass.isInstance(first)) {
            return new TypedContact<>((T) first, firstFixture,
                    second, secondFixture, contact);
        }

        if (firstClass.isInstance(second)) {
            return new TypedContact<>((T) second, secondFixture,
                    first, firstFixture, contact);
        }

        return null;
    }

    /**
     * Matches strict types (without scanning of super classes).
     *
     * @param firstClass  class of the first object
     * @param secondClass class of the second object
     * @return contact ordered by the given classes, or null if they don't match
     */
    public <F extends PhysicObject, S extends PhysicObject> TypedContact<F, S> getAsTyped(Class<F> firstClass,
                                                                                          Class<S> secondClass) {
        // When both objects share the same class, this first branch wins and the original order is
        // kept.
        if (isExactClass(first, firstClass) && isExactClass(second, secondClass)) {
            return new TypedContact<>((F) first, firstFixture,
                    (S) second, secondFixture, contact);
        }

        if (isExactClass(second, firstClass) && isExactClass(first, secondClass)) {
            return new TypedContact<>((F) second, secondFixture,
                    (S) first, firstFixture, contact);
        }

        return null;
    }

    /**
     * Matches types including their subclasses.
     *
     * @param firstClass  class of the first object
     * @param secondClass class of the second object
     * @return contact ordered by the given classes, or null if they don't match
     */
    public <F extends PhysicObject, S extends PhysicObject> TypedContact<F, S> getAsWeakTyped(Class<F> firstClass,
                                                                                              Class<S> secondClass) {
        if (firstClass.isInstance(first) && secondClass.isInstance(second)) {
            return new TypedContact<>((F) first, firstFixture,
                    (S) second, secondFixture, contact);
        }

        // Reversed order is only tried when the direct order fails, so with overlapping
        // hierarchies the first side takes precedence.
        if (firstClass.isInstance(second) && secondClass.isInstance(first)) {
            return new TypedContact<>((F) second, secondFixture,
                    (S) first, firstFixture, contact);
        }

        return null;
    }
}
