/*
 * Opens the game directly on the system generator screen, filling the screen at the current
 * display mode.
 */
package com.daltevex.frutiverse.desktop;

import com.badlogic.gdx.backends.lwjgl3.Lwjgl3Application;
import com.badlogic.gdx.backends.lwjgl3.Lwjgl3ApplicationConfiguration;
import com.daltevex.frutiverse.core.Frutiverse;
import com.daltevex.frutiverse.screen.SystemGeneratorScreen;

public class SystemGeneratorLauncher {
    private static boolean fullscreen = true;


    public static void main(String[] arg) {
        Lwjgl3ApplicationConfiguration config = new Lwjgl3ApplicationConfiguration();
        config.setTitle("Frutiverse");
        config.setWindowIcon("ui/icon.png");
        // Because fullscreen is true, the fullscreen mode set below replaces this windowed size;
        // the 1366x768 branch only applies if the flag is false.
        config.setWindowedMode(1600, 900);

        if (fullscreen) {
            config.setFullscreenMode(Lwjgl3ApplicationConfiguration.getDisplayMode());
        } else config.setWindowedMode(1366, 768);
        config.setBackBufferConfig(8, 8, 8, 8, 16, 0, 16);

        new Lwjgl3Application(new Frutiverse(SystemGeneratorScreen.class), config);
    }
}
