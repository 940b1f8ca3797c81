package com.daltevex.gamecore.world.object;

import com.badlogic.gdx.physics.box2d.FixtureDef;
import com.badlogic.gdx.utils.Disposable;

import lombok.AccessLevel;
import lombok.AllArgsConstructor;
import lombok.Getter;
import lombok.NoArgsConstructor;
import lombok.ToString;

/**
 * A Box2D fixture def with the user data that the created fixture carries.
 */
@NoArgsConstructor(access = AccessLevel.PRIVATE)
@AllArgsConstructor
@ToString
@Getter
public class FixtureDefinition implements Disposable {
    private FixtureDef definition;
    private Object data;

    public FixtureDefinition(FixtureDef definition) {
        // The created fixture carries no user data.
        this(definition, null);
    }

    /**
     * Frees the native shape; the definition cannot create fixtures afterwards.
     */
    @Override
    public void dispose() {
        // Guarded, so a second dispose does nothing instead of freeing the native shape twice.
        if (definition.shape != null) {
            definition.shape.dispose();
            // User data stays, and the definition's other fields stay usable.
            definition.shape = null;
        }
    }
}
