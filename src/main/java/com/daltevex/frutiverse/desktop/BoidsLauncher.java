package com.daltevex.frutiverse.desktop;

import com.badlogic.gdx.backends.lwjgl3.Lwjgl3Application;
import com.badlogic.gdx.backends.lwjgl3.Lwjgl3ApplicationConfiguration;
import com.daltevex.frutiverse.core.Frutiverse;
import com.daltevex.frutiverse.screen.tools.BoidsScreen;

/**
 * Launcher for testing boids flocking behaviors.
 * Run this class to launch the boids visualization screen.
 */
public class BoidsLauncher {
    /**
     * Opens a 1366x768 window that starts Frutiverse directly on BoidsScreen instead of the menu.
     */
    public static void main(String[] arg) {
        Lwjgl3ApplicationConfiguration config = new Lwjgl3ApplicationConfiguration();
        config.setTitle("Frutiverse");
        config.setWindowIcon("ui/icon.png");
        config.setWindowedMode(1366, 768);

        new Lwjgl3Application(new Frutiverse(BoidsScreen.class), config);
    }
}
