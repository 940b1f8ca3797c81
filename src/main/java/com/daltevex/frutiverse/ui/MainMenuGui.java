/*
 * Main menu built on the simple header/body GUI layout. The header holds the title, and the body
 * holds a column of full-width buttons that switch the render service to the sandbox, system
 * editor or AI spectator screen, or exit the application.
 */
package com.daltevex.frutiverse.ui;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.daltevex.frutiverse.core.UiConfig;
import com.daltevex.frutiverse.screen.GameScreen;
import com.daltevex.frutiverse.screen.SystemGeneratorScreen;
import com.daltevex.frutiverse.screen.SystemScreen;
import com.daltevex.gamecore.context.ContextManager;
import com.daltevex.gamecore.service.RenderService;
import com.daltevex.gamecore.ui.SimpleGui;
import com.daltevex.gamecore.utils.Executor;

public class MainMenuGui extends SimpleGui {
    private final RenderService renderService;

    public MainMenuGui(SpriteBatch batch) {
        // The base layout gets twice the usual table padding.
        super(batch, 2 * UiConfig.tablePad);

        renderService = ContextManager.getRenderService();

        Label title = new Label("Frutiverse", skin, "title");

        header.add(title);

        createButton("Sandbox", () -> renderService.setScreen(GameScreen.class));
        createButton("System Editor", () -> renderService.setScreen(SystemGeneratorScreen.class));
        createButton("AI Spectator", () -> renderService.setScreen(SystemScreen.class));
        // An empty row leaves a gap between the screen buttons and Exit.
        body.add().row();
        createButton("Exit", ()-> Gdx.app.exit());
    }

    /**
     * Buttons appear in call order, each on its own row and stretched to the body's width. Each
     * click runs the given action once.
     */
    private TextButton createButton(String text, Executor listener) {
        TextButton btn = new TextButton(text, skin, "medium");
        body.add(btn).fillX().row();
        btn.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                listener.execute();
            }
        });

        return btn;
    }
}
