/*
 * Declares directed relationship values between fruits, the level for each pair, changes by a
 * delta, updates by time step, and disposal.
 */
package com.daltevex.frutiverse.service;

import com.badlogic.gdx.utils.Disposable;
import com.daltevex.frutiverse.ai.fruit.Fruit;

public interface RelationshipService extends Disposable {
    float getRelationship(Fruit source, Fruit target);

    RelationshipLevel getRelationshipLevel(Fruit source, Fruit target);

    void changeRelationship(Fruit source, Fruit target, float delta);

    void update(float timeStep);
}
