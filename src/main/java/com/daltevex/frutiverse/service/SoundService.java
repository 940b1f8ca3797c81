/*
 * Declares playback of a named sound and of a message.
 */
package com.daltevex.frutiverse.service;

public interface SoundService {
    void playSound(String sound);

    void playMessage(String message);
}
