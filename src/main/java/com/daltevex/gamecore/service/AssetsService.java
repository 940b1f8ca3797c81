/*
 * Declares loading and lookup of game assets: textures, texture atlases, music, sounds and one UI
 * skin. Assets are queued by init, loaded by repeated update calls or a blocking finishLoading,
 * reported through getProgress and released by dispose.
 */
package com.daltevex.gamecore.service;

import com.badlogic.gdx.assets.loaders.TextureLoader;
import com.badlogic.gdx.audio.Music;
import com.badlogic.gdx.audio.Sound;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.scenes.scene2d.ui.Skin;

public interface AssetsService {

    public <T> T get(String fileName);

    public Texture getTexture(String fileName);

    public TextureAtlas getAtlas(String fileName);

    public Music getMusic(String fileName);

    public Sound getSound(String fileName);

    public Skin getSkin();

    public void init();

    /**
     * In DefaultAssetsService, runs loading work for up to the given milliseconds and returns true
     * once every queued asset has loaded.
     */
    public boolean update(int millis);

    public void finishLoading();

    public float getProgress();

    public void forceLoadTexture(String textureName);

    public void dispose();

    public void setTextureParameter(TextureLoader.TextureParameter textureParameter);

}
