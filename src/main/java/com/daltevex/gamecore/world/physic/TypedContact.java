package com.daltevex.gamecore.world.physic;

import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.physics.box2d.Body;
import com.badlogic.gdx.physics.box2d.Contact;
import com.badlogic.gdx.physics.box2d.ContactImpulse;
import com.badlogic.gdx.physics.box2d.Fixture;
import com.badlogic.gdx.physics.box2d.Manifold;
import com.daltevex.gamecore.world.object.PhysicObject;

import lombok.Getter;
import lombok.Setter;

/**
 * Typed contact representation.
 *
 * @param <F> Type of first contact object
 * @param <S> Type of second contact object
 */
@Getter
public class TypedContact<F extends PhysicObject, S extends PhysicObject> {

    /**
     * The two sides keep the order chosen when the contact was typed, so first and firstFixture
     * belong together.
     */
    protected final F first;
    protected final Fixture firstFixture;
    protected final S second;
    protected final Fixture secondFixture;
    protected final Contact contact;

    /**
     * Set only on pre-solve contacts; stays null elsewhere.
     */
    @Setter
    protected Manifold oldManifold;
    /**
     * Set only on post-solve contacts; stays null elsewhere, which getMaxNormalImpulse treats as
     * zero.
     */
    @Setter
    protected ContactImpulse impulse;

    TypedContact(F first, Fixture firstFixture, S second, Fixture secondFixture, Contact contact) {
        this.first = first;
        this.firstFixture = firstFixture;
        this.second = second;
        this.secondFixture = secondFixture;
        this.contact = contact;
    }

    /**
     * Check is first object sensor
     *
     * @return True if first object fixture is sensor, and false otherwise
     */
    public boolean isFirstSensor() {
        return firstFixture.isSensor();
    }

    /**
     * Check is second object sensor
     *
     * @return True if second object fixture is sensor, and false otherwise
     */
    public boolean isSecondSensor() {
        return secondFixture.isSensor();
    }

    /**
     * Check first object fixture user data.
     *
     * @param data expected first object fixture user data
     * @return True if first object fixture have same data, and false otherwise.
     */
    public boolean hasFirstUserData(Object data) {
        // Calls equals on the argument, so a null argument throws rather than returning false.
        return data.equals(firstFixture.getUserData());
    }

    /**
     * Check second object fixture user data.
     *
     * @param data expected second object fixture user data.
     * @return True if second object fixture has same data, and false otherwise.
     */
    public boolean hasSecondUserData(Object data) {
        return data.equals(secondFixture.getUserData());
    }

    /**
     * Check fixture bits data of first object
     *
     * @param category expected fixture bits of first object
     * @return True if first object fixture bits data same, and false otherwise.
     */
    public boolean hasFirstCategory(short category) {
        // Exact comparison of the whole category mask, not a test for any shared bit.
        return firstFixture.getFilterData().categoryBits == category;
    }


    /**
     * Check fixture bits data of second object
     *
     * @param category expected fixture bits of second object
     * @return True if second object fixture bits data same, and false otherwise.
     */
    public boolean hasSecondCategory(short category) {
        return secondFixture.getFilterData().categoryBits == category;
    }

    /**
     * Check first object class
     *
     * @param clazz expected first object class
     * @return True if first object have same class, and false otherwise.
     */
    public boolean hasFirstClass(Class clazz) {
        // Exact class match; subclasses of clazz do not count.
        return first.getClass().equals(clazz);
    }

    /**
     * Check second object class
     *
     * @param clazz expected second object class
     * @return True if second object have same class, and false otherwise.
     */
    public boolean hasSecondClass(Class clazz) {
        return second.getClass().equals(clazz);
    }

    /**
     * Get body of first object
     *
     * @return body of first object
     */
    public Body getFirstBody() {
        return firstFixture.getBody();
    }

    /**
     * Get body of second object
     *
     * @return body of second object
     */
    public Body getSecondBody() {
        return secondFixture.getBody();
    }

    /**
     * Get first point of contact.
     *
     * @return copy of contact point, or copy of second object position if there are no contact points.
     */
    public Vector2 getContactPosition() {
        // A sensor or a contact that is not yet touching can have zero points, hence the fallback.
        if (contact.getWorldManifold().getNumberOfContactPoints() > 0) {
            // Copied so callers can keep the point after the manifold changes.
            return contact.getWorldManifold().getPoints()[0].cpy();
        }
        // Fallback uses the second object position, not a midpoint of the two.
        return second.getPosition().cpy();
    }

    /**
     * Disable contact. Contact and collision process will be skipped.
     */
    public void disableContact() {
        // Only affects the current step; the physics engine re-enables contacts each step.
        contact.setEnabled(false);
    }

    /**
     * Is contact enabled.
     *
     * @return True if contact is enabled and false otherwise.
     */
    public boolean isEnabled() {
        return contact.isEnabled();
    }

    /**
     * Get max normal contact impulse.
     *
     * @return max normal contact impulse that was process by solver.
     */
    public float getMaxNormalImpulse() {
        if (impulse == null) {
            return 0f;
        }
        // Starting at zero means the result is never negative, even with no points.
        float max = 0;
        // Only the first getCount entries are valid; the array may be longer.
        for (int i = 0; i < impulse.getCount(); i++) {
            max = Math.max(impulse.getNormalImpulses()[i], max);
        }
        return max;
    }

    @Override
    public String toString() {
        return "o1: " + first + ", o2: " + second;
    }
}
