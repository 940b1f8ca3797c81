/*
 * Draws a map view of the current level with a single circle sprite. Each render call opens the
 * batch, walks the level's stars, planets, debris and space stations in that order, and then
 * closes the batch. For each object, helpers copy its position into a shared scratch vector and
 * then resize, recolour and draw the same sprite at that point. Planets and stations always get
 * dotted predicted orbit paths from OrbitalService, and debris gets them only when the toggle is
 * on. The batch and position live in fields that are set during render, so the helpers only work
 * inside a render call.
 */
package com.daltevex.frutiverse.graphics;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.Sprite;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.math.Vector2;
import com.daltevex.frutiverse.service.LevelService;
import com.daltevex.frutiverse.service.OrbitalService;
import com.daltevex.frutiverse.solarsystem.SolarSystem;
import com.daltevex.frutiverse.solarsystem.object.Debris;
import com.daltevex.frutiverse.solarsystem.object.Planet;
import com.daltevex.frutiverse.solarsystem.object.building.Building;
import com.daltevex.frutiverse.solarsystem.object.building.station.SpaceStation;
import com.daltevex.frutiverse.solarsystem.object.star.Star;
import com.daltevex.gamecore.config.GameConstantsService;
import com.daltevex.gamecore.context.ContextManager;
import com.daltevex.gamecore.service.AssetsService;
import com.daltevex.gamecore.world.object.GameObject;

import java.util.List;

public class MapRenderer {

    private final AssetsService assetsService;

    private final GameConstantsService constantsService;

    private final LevelService levelService;

    private final OrbitalService orbitalService;

    /**
     * Colours are parsed from RRGGBBAA hex strings, where a trailing ff means fully opaque.
     */
    private final Color debrisCol = Color.valueOf("916f6fff");
    private final Color starCol = Color.valueOf("d4aa00ff");
    private final Color planetCol = Color.valueOf("676c53ff");
    private final Color shipCol = Color.OLIVE;
    private final Color pathCol = Color.DARK_GRAY;

    /**
     * One sprite is reused for every dot and disc, so each draw first resets its size, origin,
     * colour and position.
     */
    private final Sprite circle;

    /**
     * Scratch position shared by updatePosition, renderPath and renderCircle; renderCircle draws
     * wherever the last writer left it.
     */
    private final Vector2 pos = new Vector2();

    private boolean drawDebrisPaths = false;

    /**
     * Assigned at the start of each render call and read by the draw helpers; it is null before
     * the first render.
     */
    private SpriteBatch batch;

    public MapRenderer() {
        this.assetsService = ContextManager.getAssetsService();
        this.constantsService = ContextManager.getConstantsService();
        this.levelService = ContextManager.getService(LevelService.class);
        this.orbitalService = ContextManager.getService(OrbitalService.class);

        circle = new Sprite(assetsService.getTexture("textures/radar/circle.png"));
    }

    public void render(SpriteBatch batch, float timeStep) {
        this.batch = batch;

        SolarSystem system = levelService.getLevel();
        // A single begin/end wraps all four passes, so later passes draw over earlier ones and
        // stations end up on top of debris, planets and stars.
        batch.begin();
        system.forEachType(Star.class, this::renderStar);
        system.forEachType(Planet.class, this::renderPlanet);
        system.forEachType(Debris.class, this::renderDebris);
        system.forEachType(SpaceStation.class, this::renderBuilding);
        batch.end();
    }

    public void toggleDrawDebrisPaths() {
        drawDebrisPaths = !drawDebrisPaths;
    }

    private void renderStar(Star star) {
        updatePosition(star);
        float size = 2f * star.getRadius();
        renderCircle(size, starCol);
    }

    private void renderPlanet(Planet planet) {
        renderPath(orbitalService.predictPositions(planet, 20, 600));
        // The position is read after the path because renderPath overwrites pos with each
        // predicted point; in the other order the planet would be drawn at the last path point.
        updatePosition(planet);

        // render influence area as semitransparent circle
        float size = 2f * planet.getGravityRadius();
        // The gravity area is a faint disc at 10% alpha, drawn before the opaque body so the body
        // sits on top of it.
        renderCircle(size, planetCol, 0.1f);

        size = 2f * planet.getRadius();
        renderCircle(size, planetCol);
    }

    private void renderDebris(Debris debris) {
        // Debris paths are off by default and are flipped by toggleDrawDebrisPaths.
        if (drawDebrisPaths) {
            renderPath(orbitalService.predictPositions(debris, 10, 1000));
        }
        updatePosition(debris);
        // The diameter is four times the core radius with a floor of 4 so tiny debris stays
        // visible; for example, a core radius of 0.5 gives max(2, 4) = 4 and a radius of 3 gives
        // 12.
        float size = Math.max(4f * debris.getCoreRadius(), 4);
        renderCircle(size, debrisCol);
    }

    private void renderBuilding(Building building) {
        renderPath(orbitalService.predictPositions(building, 10, 1000));
        updatePosition(building);
        // Stations are fixed 4-unit dots tinted with their fraction's colour.
        renderCircle(4, building.getFraction().getColor());
    }

    private void renderPath(List<Vector2> positions) {
        circle.setColor(pathCol);
        float size = 4f;
        // Size and origin are set once before the loop because every path point is the same 4-unit
        // dot.
        circle.setSize(size, size);
        circle.setOriginCenter();
        positions.forEach((p) -> {
            pos.set(p);
            circle.setOriginBasedPosition(pos.x, pos.y);
            circle.draw(batch);
        });
    }

    private void renderCircle(float size, Color color) {
        renderCircle(size, color, 1f);
    }

    private void renderCircle(float size, Color color, float alpha) {
        circle.setSize(size, size);
        circle.setOriginCenter();
        circle.setColor(color);
        circle.setOriginBasedPosition(pos.x, pos.y);
        // Alpha is set after setColor because setColor replaces all four components, alpha
        // included.
        circle.setAlpha(alpha);
        circle.draw(batch);
    }

    private void updatePosition(GameObject go) {
        pos.set(go.getPosition());
    }

}
