/*
 * Paints the backdrop as a camera-centred square drawn through a background shader and then, when
 * the location provider allows it, a second time through a star-field shader. Position, zoom and
 * visible size come from a BcgLocationProvider, which by default reads the camera. Each render
 * updates a smoothed camera-motion vector for the stars, squashes the zoom, and resizes the square
 * when the squashed value changes. Resizing also runs on a ResizeEvent from the event bus, which
 * this renderer joins in its constructor and leaves in dispose.
 */
package com.daltevex.frutiverse.graphics.renderer;

import com.badlogic.gdx.graphics.g2d.Sprite;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.math.Vector2;
import com.daltevex.gamecore.context.ContextManager;
import com.daltevex.gamecore.graphics.effect.Shader;
import com.daltevex.gamecore.graphics.renderer.AbstractRenderer;
import com.daltevex.gamecore.service.AssetsService;
import com.daltevex.gamecore.service.CameraService;
import com.daltevex.gamecore.service.EventBusService;

import org.greenrobot.eventbus.Subscribe;

public class BackgroundRenderer extends AbstractRenderer<Long> {
    private final AssetsService assetsService;
    private final CameraService camService;
    private final EventBusService busService;
    private final BcgLocationProvider locationProvider;

    private final Shader background;
    private final Shader backgroundStars;
    private final Sprite sprite;
    private final Vector2 lastCamPos = new Vector2();
    private final Vector2 rawMotion = new Vector2();
    private final Vector2 smoothMotion = new Vector2();
    private float time;
    /**
     * The value -1 lies outside the squashed zoom range of roughly 0.9995 to 1.0005, so the first
     * render always sees a change and sizes the square.
     */
    private float zoom = -1f;
    private boolean motionInitialized;

    public BackgroundRenderer() {
        this(new CamLocationProvider());
    }

    public BackgroundRenderer(BcgLocationProvider locationProvider) {
        super(1L, -1000);

        assetsService = ContextManager.getAssetsService();
        camService = ContextManager.getCameraService();
        busService = ContextManager.getEventBusService();
        this.locationProvider = locationProvider;

        background = shaderService.getShader(
                "shaders/default.vert",
                "shaders/background/background.frag"
        );

        backgroundStars = shaderService.getShader(
                "shaders/default.vert",
                "shaders/background/background_stars.frag"
        );

        sprite = new Sprite(assetsService.getTexture("gamecore/textures/square.png"));
        sprite.setSize(100, 100);
        sprite.setOriginCenter();

        busService.register(this);
    }

    @Override
    public boolean render(SpriteBatch batch, float timeStep) {
        time += timeStep;
        Vector2 camPos = locationProvider.getPosition();
        float newZoom = locationProvider.getZoom();
        updateMotion(camPos, timeStep);

        // squash the camera zoom into a value very close to 1 for the shaders
        newZoom = (float) (5e-4 * Math.tanh(2 * newZoom - 2) + 1);
        // Some squash results: zoom 1 gives exactly 1, zoom 2 gives about 1.00048, and zoom 0.5
        // gives about 0.99962. The square is resized only when this result changes.
        if (zoom != newZoom) {
            zoom = newZoom;
            onResizeEvent(null);
        }

        batch.setShader(background);
        background.setUniformf("u_position", camPos);
        background.setUniformf("u_resolution", sprite.getWidth(), sprite.getHeight());
        background.setUniformf("u_zoom", zoom);
        background.setUniformf("u_sun", .8f);
        background.setUniformf("u_time", time);
        // The u_texture sampler is pointed at texture unit 0.
        background.setUniformi("u_texture", 0);

        sprite.setOriginBasedPosition(camPos.x, camPos.y);
        sprite.draw(batch);

        // The star pass reuses the same square and position, so the stars line up with the
        // background exactly. Only this pass receives the smoothed motion.
        if (locationProvider.drawStars()) {
            batch.setShader(backgroundStars);
            backgroundStars.setUniformf("u_position", camPos);
            backgroundStars.setUniformf("u_resolution", sprite.getWidth(), sprite.getHeight());
            backgroundStars.setUniformf("u_zoom", zoom);
            backgroundStars.setUniformf("u_time", time);
            backgroundStars.setUniformf("u_motion", smoothMotion);
            backgroundStars.setUniformi("u_texture", 0);

            sprite.draw(batch);
        }

        // Restores the default shader so later renderers' sprites are not drawn through the star
        // shader.
        batch.setShader(null);

        return false;
    }

    /**
     * Turns camera displacement into a smoothed speed measured in visible-view sizes per second.
     * The first call only records the position, so the stars do not jump as if the camera had
     * moved from the origin.
     */
    private void updateMotion(Vector2 camPos, float timeStep) {
        if (!motionInitialized) {
            lastCamPos.set(camPos);
            smoothMotion.setZero();
            rawMotion.setZero();
            motionInitialized = true;
            return;
        }

        rawMotion.set(camPos).sub(lastCamPos);
        lastCamPos.set(camPos);

        // A floor of 1/240 s keeps a zero or tiny frame time from blowing up the division. The
        // visible size is floored at 1 because the provider's whole-number sizes can truncate to
        // 0.
        float safeTimeStep = Math.max(timeStep, 1f / 240f);
        float visibleWorldSize = Math.max(
                Math.min(locationProvider.getWidth(), locationProvider.getHeight()),
                1
        );

        // Example: moving 0.5 units in 1/60 s with a visible size of 20 gives 0.5 × 60 / 20 = 1.5.
        // The length is then capped at 2.
        rawMotion.scl(1f / safeTimeStep);
        rawMotion.scl(1f / visibleWorldSize);
        rawMotion.limit(2f);

        // Exponential smoothing that does not depend on frame rate. At 1/60 s, alpha is 1 − e^−0.1
        // ≈ 0.095, so each frame closes about a tenth of the gap to the raw motion.
        float alpha = 1f - (float) Math.exp(-6f * timeStep);
        smoothMotion.lerp(rawMotion, alpha);

        // When the camera has stopped, the motion decays by a further factor of 1 − 4·timeStep.
        // That is about 0.933 per frame at 60 fps, floored at 0 for long frames. The motion snaps
        // to zero once its squared length is under 1e-5, so the stars come fully to rest.
        if (rawMotion.isZero(1e-4f)) {
            smoothMotion.scl(Math.max(0f, 1f - 4f * timeStep));
            if (smoothMotion.len2() < 1e-5f) {
                smoothMotion.setZero();
            }
        }
    }

    @Subscribe
    public void onResizeEvent(ResizeEvent resizeEvent) {
        resize(locationProvider.getWidth(), locationProvider.getHeight());
    }

    private void resize(int width, int height) {
        // Side length = target screen width × maximum camera zoom × squashed zoom × 1.5. This ties
        // the size to the widest camera view, and the squashed zoom only nudges it.
        float size = constantsService.getTargetScreenWidthM() * camService.getMaxZoom();
        size *= zoom * 1.5f;
        sprite.setSize(size, size);
        // The origin must be re-centred after each resize, because render places the sprite by its
        // origin.
        sprite.setOriginCenter();
    }

    /**
     * Carries no data; posting it on the bus makes this renderer recompute the square's size.
     */
    public static class ResizeEvent {

    }

    /**
     * Supplies what the background follows. drawStars decides whether the star pass runs.
     */
    public interface BcgLocationProvider {
        Vector2 getPosition();

        float getZoom();

        int getWidth();

        int getHeight();

        boolean drawStars();
    }

    public static class CamLocationProvider implements BcgLocationProvider {
        private final CameraService camService;

        public CamLocationProvider() {
            camService = ContextManager.getCameraService();
        }

        @Override
        public Vector2 getPosition() {
            return camService.getPosition();
        }

        @Override
        public float getZoom() {
            return camService.getZoom();
        }

        @Override
        public int getWidth() {
            // Visible sizes are the viewport dimensions times zoom, truncated to whole world
            // units.
            return (int) (camService.getCamera().viewportWidth * camService.getZoom());
        }

        @Override
        public int getHeight() {
            return (int) (camService.getCamera().viewportHeight * camService.getZoom());
        }

        @Override
        public boolean drawStars() {
            return true;
        }
    }

    @Override
    public void dispose() {
        busService.unregister(this);
    }
}
