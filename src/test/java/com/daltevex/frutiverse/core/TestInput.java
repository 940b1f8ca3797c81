package com.daltevex.frutiverse.core;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.backends.headless.mock.input.MockInput;

import java.util.HashSet;
import java.util.Set;

/**
 * Test helper: keys and mouse buttons that a test holds down, read by the game through Gdx.input.
 */
public class TestInput extends MockInput {

    public final Set<Integer> keys = new HashSet<>();
    public final Set<Integer> buttons = new HashSet<>();

    public static TestInput install() {
        TestInput input = new TestInput();
        // Replaces the global input, so every later read of Gdx.input sees these sets until
        // something else replaces it.
        Gdx.input = input;
        return input;
    }

    @Override
    public boolean isKeyPressed(int key) {
        return keys.contains(key);
    }

    @Override
    public boolean isButtonPressed(int button) {
        return buttons.contains(button);
    }

    @Override
    public int getX() {
        // The center of Headless's 1600x900 screen, so the cursor unprojects to the camera's
        // position.
        return 800;
    }

    @Override
    public int getY() {
        return 450;
    }
}
