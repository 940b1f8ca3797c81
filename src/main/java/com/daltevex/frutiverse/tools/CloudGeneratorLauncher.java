/*
 * Desktop entry point that starts the game shell on the cloud generator screen. It opens an LWJGL3
 * window capped at the game's frame rate, with vsync off.
 */
package com.daltevex.frutiverse.tools;

import com.badlogic.gdx.backends.lwjgl3.Lwjgl3Application;
import com.badlogic.gdx.backends.lwjgl3.Lwjgl3ApplicationConfiguration;
import com.daltevex.frutiverse.core.Frutiverse;
import com.daltevex.frutiverse.screen.tools.CloudGeneratorScreen;

public class CloudGeneratorLauncher {
    private static boolean fullscreen = false;

    public static void main(String[] args) throws ClassNotFoundException {
        int fps = Frutiverse.FPS;

        Lwjgl3ApplicationConfiguration config = new Lwjgl3ApplicationConfiguration();

        config.setTitle("Frutiverse");
        config.setWindowIcon("ui/icon.png");
        config.setForegroundFPS(fps);
        config.useVsync(false);

        // fullscreen is a fixed false, so the windowed branch runs. The second setWindowedMode
        // call overrides the first, which leaves a 1600x800 window.
        if(fullscreen) {
            config.setFullscreenMode(Lwjgl3ApplicationConfiguration.getDisplayMode());
        } else {
            config.setWindowedMode(1366, 768);
            config.setWindowedMode(1600, 800);
        }

        // Back buffer with 8 bits per RGBA channel, a 16-bit depth buffer, no stencil buffer and
        // 16 multisample antialiasing samples.
        config.setBackBufferConfig(8, 8, 8, 8, 16, 0, 16);

        new Lwjgl3Application(new Frutiverse(CloudGeneratorScreen.class), config);
    }
}
