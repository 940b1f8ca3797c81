/*
 * Provides a simple solar system as a level that callers can replace.
 */
package com.daltevex.frutiverse.service;

import com.daltevex.frutiverse.solarsystem.simplesystem.SimpleSolarSystem;

public interface SimpleSystemService extends DefaultLevelProvider<SimpleSolarSystem> {
    void setLevel(SimpleSolarSystem level);
}
