/*
 * A countdown tied to a game object. The object's id gives its identity and the object itself
 * supplies the position. decDuration counts down and reports expiry, while incDuration extends the
 * countdown up to a cap of 8.
 */
package com.daltevex.frutiverse.graphics.event;

import com.badlogic.gdx.math.MathUtils;
import com.daltevex.gamecore.ai.PositionProvider;
import com.daltevex.gamecore.world.object.GameObject;

import lombok.Data;
import lombok.EqualsAndHashCode;

@Data
@EqualsAndHashCode(of = "id")
public class Notification {
    private long id;
    private PositionProvider position;
    private Type type = Type.ASTEROID_IMPACT;
    private final float maxDuration = 8f;
    private float duration = 5f;

    public Notification(GameObject go) {
        this.id = go.getId();
        this.position = go;
    }

    public boolean decDuration(float delta) {
        this.duration -= delta;

        // Going from 5 down by 5.2 leaves -0.2 and returns true.
        return this.duration <= 0f;
    }


    public void incDuration(float delta) {
        // For example, 7 plus 3 is capped at 8, and a negative delta cannot push the duration
        // below zero.
        this.duration = MathUtils.clamp(this.duration + delta, 0f, maxDuration);
    }

    public enum Type {
        ASTEROID_IMPACT("textures/ui/asteroid_impact.png");

        public final String texture;

        Type(String texture) {
            this.texture = texture;
        }
    }
}
