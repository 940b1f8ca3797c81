/*
 * Desktop entry point that opens the game shell directly on the tree generator screen. It runs in
 * a 1600x800 LWJGL3 window titled for the tool, at the game's frame rate with vsync off.
 */
package com.daltevex.frutiverse.tools;

import com.badlogic.gdx.backends.lwjgl3.Lwjgl3Application;
import com.badlogic.gdx.backends.lwjgl3.Lwjgl3ApplicationConfiguration;
import com.daltevex.frutiverse.core.Frutiverse;
import com.daltevex.frutiverse.screen.tools.TreeGeneratorScreen;

public class TreeGeneratorLauncher {
    private static boolean fullscreen = false;

    public static void main(String[] args) {
        int fps = Frutiverse.FPS;

        Lwjgl3ApplicationConfiguration config = new Lwjgl3ApplicationConfiguration();

        config.setTitle("Frutiverse - Tree Generator");
        config.setWindowIcon("ui/icon.png");
        config.setForegroundFPS(fps);
        config.useVsync(false);

        // fullscreen is fixed at false, so the window always uses the hard-coded size unless the
        // flag is edited.
        if(fullscreen) {
            config.setFullscreenMode(Lwjgl3ApplicationConfiguration.getDisplayMode());
        } else {
            config.setWindowedMode(1600, 800);
        }

        // 8-bit RGBA, 16-bit depth, no stencil and 16 MSAA samples, the same buffer setup as the
        // cloud generator launcher.
        config.setBackBufferConfig(8, 8, 8, 8, 16, 0, 16);

        new Lwjgl3Application(new Frutiverse(TreeGeneratorScreen.class), config);
    }
}
