package com.daltevex.gamecore.world.physic;

/**
 * Dispose flag, when set as a fixture's user data, indicates that this fixture is already disposed and should be ignored.
 */
public class DestroyedFixtureFlag {
}
