package com.daltevex.frutiverse.desktop;

import com.badlogic.gdx.backends.headless.HeadlessApplication;
import com.badlogic.gdx.backends.headless.HeadlessApplicationConfiguration;
import com.daltevex.frutiverse.core.Evolution;
import com.daltevex.gamecore.utils.TimeHeadlessLogger;

public class EvolutionLauncher {
    public static void main(String[] arg) {
        HeadlessApplicationConfiguration configuration = new HeadlessApplicationConfiguration();

        // Runs Evolution without a window or rendering; the argument "mining" picks the mining
        // evolution, any other start the fight evolution.
        HeadlessApplication app = new HeadlessApplication(new Evolution(arg.length == 1 && arg[0].equals("mining")),
                configuration);
        // From here on, log output goes through TimeHeadlessLogger.
        app.setApplicationLogger(new TimeHeadlessLogger());
    }
}
