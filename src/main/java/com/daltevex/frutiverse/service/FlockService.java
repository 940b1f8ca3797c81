/*
 * Declares a service that groups added stickers into flocks and is advanced by time step. The
 * current flocks can be read as a list or passed to a consumer.
 */
package com.daltevex.frutiverse.service;

import com.daltevex.frutiverse.ai.control.sticker.Flock;
import com.daltevex.frutiverse.solarsystem.object.sticker.Sticker;

import java.util.List;
import java.util.function.Consumer;

public interface FlockService {
    void update(float timeStep);

    List<Flock> getFlocks();

    void add(Sticker sticker);

    void remove(Sticker sticker);

    void clear();

    void forEach(Consumer<Flock> consumer);
}
