package com.daltevex.frutiverse.core;

import com.badlogic.gdx.Application;
import com.badlogic.gdx.Game;
import com.badlogic.gdx.Gdx;
import com.daltevex.frutiverse.evolution.fight.FightEvolution;

public class Evolution extends Game {

    /**
     * The number of threads the evolution runs use.
     */
    public static int threadsCount = 3;

    @Override
    public void create() {
        Gdx.app.setLogLevel(Application.LOG_DEBUG);
        // Evolution runs inside create(), so this call holds up the rest of startup until it
        // returns.
        new FightEvolution().doEvolution();
    }


}
