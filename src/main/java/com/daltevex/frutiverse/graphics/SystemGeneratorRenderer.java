/*
 * Draws a radar-like schematic of a level in one SpriteBatch pass, showing stars, planets with
 * orbit previews, debris, flocks, fireflies, buildings and ships as tinted circle and square
 * sprites. For each object, updatePosition copies its position into the shared pos vector, and the
 * shape helpers then draw centred on whatever pos holds, so a helper must run right after the
 * updatePosition for its object. Ship labels come from BotRunningTask events, which arrive through
 * the event bus and are cached per ship in shipData.
 */
package com.daltevex.frutiverse.graphics;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.Sprite;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.utils.Disposable;
import com.daltevex.frutiverse.ai.control.Fraction;
import com.daltevex.frutiverse.ai.control.ship.bot.event.BotRunningTask;
import com.daltevex.frutiverse.ai.control.sticker.Flock;
import com.daltevex.frutiverse.service.FlockService;
import com.daltevex.frutiverse.service.OrbitalService;
import com.daltevex.frutiverse.solarsystem.object.Debris;
import com.daltevex.frutiverse.solarsystem.object.Planet;
import com.daltevex.frutiverse.solarsystem.object.Ship;
import com.daltevex.frutiverse.solarsystem.object.building.station.SpaceStation;
import com.daltevex.frutiverse.solarsystem.object.firefly.Firefly;
import com.daltevex.frutiverse.solarsystem.object.star.Star;
import com.daltevex.frutiverse.solarsystem.physic.orbit.OrbitObject;
import com.daltevex.frutiverse.solarsystem.simplesystem.object.SimpleBuilding;
import com.daltevex.frutiverse.solarsystem.simplesystem.object.SimpleDebris;
import com.daltevex.gamecore.config.GameConstantsService;
import com.daltevex.gamecore.context.ContextManager;
import com.daltevex.gamecore.service.AssetsService;
import com.daltevex.gamecore.service.EventBusService;
import com.daltevex.gamecore.world.DefaultLevel;
import com.daltevex.gamecore.world.object.GameObject;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.Subscribe;

@SuppressWarnings("Duplicates")
public class SystemGeneratorRenderer implements Disposable {
    private final EventBusService busService;
    private final AssetsService assetsService;
    private final GameConstantsService constantsService;
    private final OrbitalService orbitalService;
    private final FlockService flockService;
    /**
     * Holds the latest task reported for each ship. Entries are added by bus events, or with empty
     * strings on a ship's first draw, and no code here removes them.
     */
    private final Map<Ship, BotRunningTask> shipData = new HashMap<>();
    private final Color debrisCol = Color.valueOf("916f6fff");
    private final Color starCol = Color.valueOf("d4aa00ff");
    private final Color planetCol = Color.valueOf("676c53ff");
    private final Color atmosphereCol = Color.valueOf("05446dff");
    private final Color flockCol = Color.valueOf("5b8ca2cc");
    private final Color fireflyCol = Color.valueOf("b39f4aff");
    private final Color shipCol = Color.OLIVE;
    private final Color pathCol = Color.DARK_GRAY;
    private final Sprite circle;
    private final Sprite square;
    private final BitmapFont font;
    /**
     * Sprite size is a diameter, so radii are doubled; for example, a star of radius 30 is drawn
     * 60 units wide.
     */
    private final float baseScale = 2.0f;
    /**
     * Scratch position shared by every draw helper. renderPath also overwrites it per dot, so
     * callers set it with updatePosition after drawing a path.
     */
    private final Vector2 pos = new Vector2();
    private boolean drawDebrisPaths = false;
    /**
     * Kept in a field so that the helpers used as method references can reach the batch. It is
     * only meaningful between begin and end inside render.
     */
    private SpriteBatch batch;

    /**
     * Services come from ContextManager, so the context must be set up first. Registering on the
     * bus is what lets onBotRunningTask fill shipData, and it is undone by dispose.
     */
    public SystemGeneratorRenderer() {
        this.busService = ContextManager.getEventBusService();
        this.assetsService = ContextManager.getAssetsService();
        this.constantsService = ContextManager.getConstantsService();
        this.orbitalService = ContextManager.getService(OrbitalService.class);
        this.flockService = ContextManager.getService(FlockService.class);
        font = assetsService.getSkin().getFont("default_16");
        circle = new Sprite(assetsService.getTexture("textures/radar/circle.png"));
        square = new Sprite(assetsService.getTexture("textures/radar/square.png"));
        busService.register(this);
    }

    /**
     * The call order sets the layering, because later groups paint over earlier ones. Stars and
     * planets are drawn at the bottom, and ships with their labels are drawn on top.
     */
    public void render(DefaultLevel system, SpriteBatch batch, float timeStep) {
        this.batch = batch;
        batch.begin();
        system.forEachType(Star.class, this::renderStar);
        system.forEachType(Planet.class, this::renderPlanet);
        // Simple debris is sized by its full radius, while Debris uses its core radius.
        system.forEachType(SimpleDebris.class, d -> renderDebris(d, d.getRadius()));
        system.forEachType(Debris.class, d -> renderDebris(d, d.getCoreRadius()));
        flockService.forEach(this::renderFlock);
        system.forEachType(Firefly.class, this::renderFirefly);
        system.forEachType(SimpleBuilding.class, b -> renderBuilding(b, b.getFraction()));
        system.forEachType(SpaceStation.class, b -> renderBuilding(b, b.getFraction()));
        system.forEachType(Ship.class, this::renderShip);
        batch.end();
    }

    public void toggleDrawDebrisPaths() {
        drawDebrisPaths = !drawDebrisPaths;
    }

    private void renderStar(Star star) {
        updatePosition(star);
        float size = star.getRadius() * baseScale;
        renderCircle(size, starCol);
    }

    private void renderPlanet(Planet planet) {
        // The path dots are drawn first, so the planet discs cover the dots near the planet.
        renderPath(orbitalService.predictPositions(planet, 20f, 600f));
        updatePosition(planet);
        // There are three concentric layers: a faint gravity disc, a translucent atmosphere disc,
        // and the opaque body drawn last so it stays visible.
        float size = planet.getGravityRadius() * baseScale;
        renderCircle(size, planetCol, 0.1f);
        size = planet.getAtmosphereRadius() * baseScale;
        renderCircle(size, atmosphereCol, 0.2f);
        size = planet.getRadius() * baseScale;
        renderCircle(size, planetCol);
    }

    private void renderDebris(OrbitObject debris, float radius) {
        // The same flag also controls building paths in renderBuilding.
        if (drawDebrisPaths) {
            renderPath(orbitalService.predictPositions(debris, 10f, 1000f));
        }
        updatePosition(debris);
        // A floor of 4 keeps tiny debris visible. For example, radius 1 gives 2, which is raised
        // to 4.
        float size = Math.max(radius * baseScale, 4f);
        renderCircle(size, debrisCol);
    }

    private void renderBuilding(OrbitObject building, Fraction fraction) {
        if (drawDebrisPaths) {
            renderPath(orbitalService.predictPositions(building, 10f, 1000f));
        }
        updatePosition(building);
        // Buildings get a fixed 14-unit square whatever their real size, tinted by their faction.
        float size = 14f;
        renderSquare(size, fraction.getColor(), 1.0f);
    }


    private void renderPath(List<Vector2> positions) {
        // Every predicted point becomes a 5-unit dot. The colour set here stays on the circle
        // sprite until the next renderCircle replaces it.
        circle.setColor(pathCol);
        float size = 5f;
        circle.setSize(size, size);
        circle.setOriginCenter();
        positions.forEach(p -> {
            pos.set(p);
            circle.setOriginBasedPosition(pos.x, pos.y);
            circle.draw(batch);
        });
    }

    private void renderShip(Ship ship) {
        float size = 14f;
        updatePosition(ship);
        renderCircle(size, ship.getFraction().getColor());
        // A placeholder with empty strings lets the label draw before any event has arrived for
        // this ship.
        BotRunningTask data = shipData.computeIfAbsent(ship, s -> new BotRunningTask(s, "", ""));
        font.draw(batch, data.getShip() + "\n" + data.getTask(), pos.x, pos.y);
    }


    private void renderFlock(Flock flock) {
        // For example, radius 2 gives 6, which is doubled to 12. Radius 10 gives 30, which is
        // clamped to 20 and doubled to 40.
        float size = MathUtils.clamp(flock.getRadius() * 3f, 5f, 20f) * 2f;
        updatePosition(flock);
        renderCircle(size, flockCol, 0.8f);
    }

    private void renderFirefly(Firefly firefly) {
        float size = 4f * 1.6f;
        updatePosition(firefly);
        renderCircle(size, fireflyCol);
    }

    private void renderCircle(float size, Color color) {
        renderCircle(size, color, 1f);
    }

    /**
     * setSize must come before setOriginCenter so that the origin is the middle, which lets
     * setOriginBasedPosition centre the sprite on pos. setAlpha follows setColor because setColor
     * also replaces the alpha.
     */
    private void renderCircle(float size, Color color, float alpha) {
        circle.setSize(size, size);
        circle.setOriginCenter();
        circle.setColor(color);
        circle.setOriginBasedPosition(pos.x, pos.y);
        circle.setAlpha(alpha);
        circle.draw(batch);
    }

    private void renderSquare(float size, Color color, float alpha) {
        square.setSize(size, size);
        square.setOriginCenter();
        square.setColor(color);
        square.setOriginBasedPosition(pos.x, pos.y);
        square.setAlpha(alpha);
        square.draw(batch);
    }

    private void updatePosition(GameObject go) {
        pos.set(go.getPosition());
    }

    @Subscribe
    public void onBotRunningTask(BotRunningTask task) {
        shipData.put(task.getShip(), task);
    }

    @Override
    public void dispose() {
        busService.unregister(this);
    }
}
