/*
 * Wraps a libGDX AssetManager that queues assets listed, one path per line, in internal text files
 * and then hands them out by path. init only queues textures, atlases, music, sounds and an
 * optional skin. The assets load later, through repeated update calls or a blocking finishLoading,
 * and only then can the get methods return them. A list file that does not exist is logged and
 * skipped, so a game provides only the lists it uses. The current texture parameter is applied to
 * the textures that init queues.
 */
package com.daltevex.gamecore.service.defaultimpl;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.assets.AssetLoaderParameters;
import com.badlogic.gdx.assets.AssetManager;
import com.badlogic.gdx.assets.loaders.TextureLoader;
import com.badlogic.gdx.audio.Music;
import com.badlogic.gdx.audio.Sound;
import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.scenes.scene2d.ui.Skin;
import com.badlogic.gdx.utils.Logger;
import com.daltevex.gamecore.config.GameConstantsService;
import com.daltevex.gamecore.context.ContextManager;
import com.daltevex.gamecore.service.AssetsService;
import com.daltevex.gamecore.utils.LoggerUtil;

public class DefaultAssetsService implements AssetsService {

    private final Logger log;
    private final GameConstantsService constantsService;
    private final AssetManager manager;
    /**
     * loadSkin and getSkin both use this path; loadSkin queues the skin only when this internal
     * file exists.
     */
    private final String skinPath = "ui/default.json";
    /**
     * Passed for every texture queued from the two texture lists; it is not final, so a
     * setTextureParameter call before init changes how those textures load.
     */
    private TextureLoader.TextureParameter textureParameter;

    public DefaultAssetsService(TextureLoader.TextureParameter textureParameter) {
        log = LoggerUtil.getDefaultLogger();
        this.textureParameter = textureParameter;
        constantsService = ContextManager.getConstantsService();
        // The no-argument AssetManager resolves asset paths as internal files, the same way the
        // list files here are opened.
        manager = new AssetManager();
    }

    @Override
    public <T> T get(String fileName) {
        // The manager finds the asset by name alone, with T inferred at the call site, and the
        // asset must already have finished loading.
        return manager.get(fileName);
    }

    @Override
    public Texture getTexture(String fileName) {
        return manager.get(fileName, Texture.class);
    }

    @Override
    public TextureAtlas getAtlas(String fileName) {
        return manager.get(fileName, TextureAtlas.class);
    }

    @Override
    public Music getMusic(String fileName) {
        return manager.get(fileName, Music.class);
    }

    @Override
    public Sound getSound(String fileName) {
        return manager.get(fileName, Sound.class);
    }

    @Override
    public Skin getSkin() {
        return manager.get(skinPath, Skin.class);
    }

    @Override
    public void init() {
        // This order is the queue order: engine textures, game textures, atlases, music, sounds,
        // then the skin.
        loadTextures();
        loadMusic();
        loadSounds();
        loadSkin();
    }

    private void loadTextures() {
        log.info("Load Textures");
        // The engine's own texture list is queued ahead of the game's list, and both use the same
        // textureParameter.
        loadFromFile("gamecore_textures.list", Texture.class, textureParameter);
        loadFromFile("textures.list", Texture.class, textureParameter);

        log.info("Load Texture Atlases");
        // Atlases, music and sounds pass null, so the manager's default loader parameters apply to
        // them.
        loadFromFile("texture_atlases.list", TextureAtlas.class, null);
    }

    private void loadMusic() {
        log.info("Load Music");
        loadFromFile("music.list", Music.class, null);
    }

    private void loadSounds() {
        log.info("Load Sounds");
        loadFromFile("sounds.list", Sound.class, null);
    }

    private void loadSkin() {
        if (Gdx.files.internal(skinPath).exists()) {
            log.info("Load Default Skin");
            log.debug(" " + skinPath);
            manager.load(skinPath, Skin.class);
        }
    }

    /**
     * Reads an internal list file and queues each line as an asset path of the given type. Queuing
     * only registers the asset with the manager; loading happens later in update or finishLoading.
     */
    private <T> void loadFromFile(String filePath, Class<T> type, AssetLoaderParameters<T> parameter) {
        FileHandle file = Gdx.files.internal(filePath);

        if (!file.exists()) {
            log.info(" Assets file " + filePath + " does not exist.");
            return;
        }

        // Splits on newline, with or without a preceding carriage return; a blank line inside the
        // list is queued as it stands.
        String[] lines = file.readString().split("\r?\n");

        for (String path : lines) {
            log.debug(" " + path);
            // Lines are not trimmed, so any trailing spaces stay part of the path the manager is
            // given.
            manager.load(path, type, parameter);
        }
    }

    @Override
    public boolean update(int millis) {
        return manager.update(millis);
    }

    @Override
    public void forceLoadTexture(String fileName) {
        // Queued without textureParameter, so this texture loads with default parameters. The next
        // call blocks until this one asset is loaded, even if other queued assets are still
        // waiting.
        manager.load(fileName, Texture.class);
        manager.finishLoadingAsset(fileName);
    }

    @Override
    public void finishLoading() {
        manager.finishLoading();
    }

    @Override
    public float getProgress() {
        // Returns the fraction of queued assets loaded so far, from 0 to 1.
        return manager.getProgress();
    }

    @Override
    public void dispose() {
        // Disposing the manager unloads all of its assets, so objects returned by the get methods
        // must not be used after this.
        manager.dispose();
    }

    @Override
    public void setTextureParameter(TextureLoader.TextureParameter textureParameter) {
        // Applies only to textures queued by a later init; textures already queued keep the
        // parameter they were queued with.
        this.textureParameter = textureParameter;
    }
}
