/*
 * Starts the game in a desktop window, or in fullscreen at the current display mode, with vsync
 * off and the frame rate capped at Frutiverse.FPS. By default it opens on the menu screen, but a
 * single argument can name another screen class.
 */
package com.daltevex.frutiverse.desktop;

import com.badlogic.gdx.backends.lwjgl3.Lwjgl3Application;
import com.badlogic.gdx.backends.lwjgl3.Lwjgl3ApplicationConfiguration;
import com.daltevex.frutiverse.core.Frutiverse;
import com.daltevex.frutiverse.screen.MenuScreen;
import com.daltevex.gamecore.screen.AbstractScreen;

public class DesktopLauncher {
    private static boolean fullscreen = false;

    public static void main(String[] arg) throws ClassNotFoundException {
        int fps = Frutiverse.FPS;

        Lwjgl3ApplicationConfiguration config = new Lwjgl3ApplicationConfiguration();
        config.setTitle("Frutiverse");
        config.setWindowIcon("ui/icon.png");
        config.setForegroundFPS(fps);
        // With vsync off, the foreground FPS setting is the only frame-rate limit here.
        config.useVsync(false);

        if (fullscreen) {
            config.setFullscreenMode(Lwjgl3ApplicationConfiguration.getDisplayMode());
        } else {
            config.setWindowedMode(1366, 768);
            // This second call replaces the first, so the window opens at 1600x800.
            config.setWindowedMode(1600, 800);
        }
        config.setBackBufferConfig(8, 8, 8, 8, 16, 0, 16);

        Class<? extends AbstractScreen> startingScreen = MenuScreen.class;
        // Only exactly one argument is read, as a fully qualified class name; if no such class
        // exists, ClassNotFoundException propagates out of main.
        if (arg.length == 1)
            //noinspection unchecked
            startingScreen = (Class<? extends AbstractScreen>) Class.forName(arg[0]);

        new Lwjgl3Application(new Frutiverse(startingScreen), config);
    }
}
