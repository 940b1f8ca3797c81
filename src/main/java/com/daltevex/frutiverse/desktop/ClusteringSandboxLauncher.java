/*
 * Opens a 1366x768 window running ClusteringSandbox, with the foreground frame rate capped at 60.
 */
package com.daltevex.frutiverse.desktop;

import com.badlogic.gdx.backends.lwjgl3.Lwjgl3Application;
import com.badlogic.gdx.backends.lwjgl3.Lwjgl3ApplicationConfiguration;
import com.daltevex.clustering.ClusteringSandbox;

public class ClusteringSandboxLauncher {
    public static void main(String[] arg) {
        Lwjgl3ApplicationConfiguration config = new Lwjgl3ApplicationConfiguration();
        config.setTitle("Clustering");
        config.setWindowedMode(1366, 768);
        config.setForegroundFPS(60);
        // In libGDX order: 8 bits each for red, green, blue and alpha, a 16-bit depth buffer, no
        // stencil bits and 16 samples.
        config.setBackBufferConfig(8, 8, 8, 8, 16, 0, 16);
        new Lwjgl3Application(new ClusteringSandbox(), config);
    }
}
