/*
 * No-op AssetsService for running without graphics or audio. Every lifecycle call does nothing,
 * and loading reports as already finished. Every lookup returns null, so callers must tolerate
 * null assets and a null skin.
 */
package com.daltevex.gamecore.service.headless;

import com.badlogic.gdx.assets.loaders.TextureLoader;
import com.badlogic.gdx.audio.Music;
import com.badlogic.gdx.audio.Sound;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.scenes.scene2d.ui.Skin;
import com.daltevex.gamecore.service.AssetsService;

public class HeadlessAssetsService implements AssetsService {

    @Override
    public void init() {
    }

    @Override
    public boolean update(int millis) {
        // Returning true reports loading as complete on the first call, so any loop that calls
        // update until it returns true ends at once.
        return true;
    }

    @Override
    public void finishLoading() {
    }

    @Override
    public float getProgress() {
        return 1.0f;
    }

    @Override
    public void forceLoadTexture(String fileName) {
    }

    @Override
    public <T> T get(String fileName) {
        // Returns null for every file name and every requested type.
        return null;
    }

    @Override
    public Texture getTexture(String fileName) {
        return null;
    }

    @Override
    public TextureAtlas getAtlas(String fileName) {
        return null;
    }

    @Override
    public Music getMusic(String fileName) {
        return null;
    }

    @Override
    public Sound getSound(String fileName) {
        return null;
    }

    @Override
    public Skin getSkin() {
        return null;
    }

    @Override
    public void dispose() {
    }

    @Override
    public void setTextureParameter(TextureLoader.TextureParameter textureParameter) {
    }

}
