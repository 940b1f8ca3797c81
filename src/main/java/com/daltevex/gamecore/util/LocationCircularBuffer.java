/*
 * Fixed-size ring of ObjectLocation entries, allocated once and then overwritten in place. add
 * writes over the oldest slot and advances the write index. forEach visits slots from oldest to
 * newest, starting at that index. fill sets every slot to the same values. The getter exposes the
 * raw array in storage order, not history order.
 */
package com.daltevex.gamecore.util;

import com.badlogic.gdx.math.Vector2;
import com.daltevex.gamecore.world.object.ObjectLocation;

import java.util.function.Consumer;

import lombok.Getter;

public class LocationCircularBuffer {

    @Getter
    private final ObjectLocation[] items;

    private int idx = 0;

    public LocationCircularBuffer(int size) {
        this(size, Vector2.Zero, Vector2.Zero, 0f);
    }

    public LocationCircularBuffer(int size, Vector2 position, Vector2 velocity, float angleRad) {
        this.items = new ObjectLocation[size];
        for (int i = 0; i < items.length; i++) {
            items[i] = ObjectLocation.builder()
                    .position(position.cpy())
                    .velocity(velocity.cpy())
                    .angleRad(angleRad)
                    .build();
        }
    }

    public void fill(ObjectLocation location) {
        fill(location.getPosition(), location.getVelocity(), location.getAngleRad());
    }

    public void fill(Vector2 position, Vector2 velocity, float angleRad) {
        for (int i = 0; i < items.length; i++) {
            items[i].getPosition().set(position);
            items[i].getVelocity().set(velocity);
            items[i].setAngleRad(angleRad);
        }
    }

    public void add(ObjectLocation location) {
        add(location.getPosition(), location.getVelocity(), location.getAngleRad());
    }

    public void add(Vector2 position, Vector2 velocity, float angleRad) {
        items[idx].getPosition().set(position);
        items[idx].getVelocity().set(velocity);
        items[idx].setAngleRad(angleRad);

        // Example: with size 3 and idx 2, add writes slot 2 and idx wraps to 0, which forEach then
        // reads first as the oldest.
        idx = (idx + 1) % items.length;
    }

    public void forEach(Consumer<ObjectLocation> consumer){
        for (int i = 0; i < items.length; i++) {
            int ei = (idx + i) % items.length;
            consumer.accept(items[ei]);
        }
    }

    public int size(){
        return items.length;
    }

}
