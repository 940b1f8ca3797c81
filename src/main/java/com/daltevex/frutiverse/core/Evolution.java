/*
 * Desktop-style game entry whose create callback runs either the mining or the fight evolution,
 * chosen by the constructor flag.
 */
package com.daltevex.frutiverse.core;

import com.badlogic.gdx.Application;
import com.badlogic.gdx.Game;
import com.badlogic.gdx.Gdx;
import com.daltevex.frutiverse.evolution.fight.FightEvolution;
import com.daltevex.frutiverse.evolution.mining.MiningEvolution;

public class Evolution extends Game {

    public static int threadsCount = 3;

    /**
     * Runs the mining evolution instead of the fight evolution.
     */
    private final boolean mining;

    public Evolution(boolean mining) {
        this.mining = mining;
    }

    @Override
    public void create() {
        // Debug logging is turned on before the evolution starts, so its debug output is shown.
        Gdx.app.setLogLevel(Application.LOG_DEBUG);
        if (mining) {
            new MiningEvolution().doEvolution();
        } else {
            new FightEvolution().doEvolution();
        }
    }


}
