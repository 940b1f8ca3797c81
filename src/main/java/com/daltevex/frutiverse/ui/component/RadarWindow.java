/*
 * Draws a radar minimap centred on the player's ship, showing the objects the player's Radar
 * reports, grouped by type. When the widget's size or position changes, it recomputes the widget
 * centre and an inset clip rectangle. Each draw works out a world-to-pixel scale from the radar
 * strength and clips to that rectangle. It then renders stars, planets, debris, stations, flocks,
 * fireflies, other ships and finally the player, so later kinds paint over earlier ones. The
 * scratch vectors are shared: each render method calls updatePosition, which writes pos, before
 * drawCircle or drawSquare reads it.
 */
package com.daltevex.frutiverse.ui.component;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.Sprite;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.math.Rectangle;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.ui.Skin;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.utils.ScissorStack;
import com.badlogic.gdx.utils.Disposable;
import com.daltevex.frutiverse.ai.control.sticker.Flock;
import com.daltevex.frutiverse.inventory.radar.Radar;
import com.daltevex.frutiverse.service.LevelService;
import com.daltevex.frutiverse.solarsystem.object.Debris;
import com.daltevex.frutiverse.solarsystem.object.Planet;
import com.daltevex.frutiverse.solarsystem.object.Ship;
import com.daltevex.frutiverse.solarsystem.object.building.station.SpaceStation;
import com.daltevex.frutiverse.solarsystem.object.firefly.Firefly;
import com.daltevex.frutiverse.solarsystem.object.star.Star;
import com.daltevex.gamecore.context.ContextManager;
import com.daltevex.gamecore.service.AssetsService;
import com.daltevex.gamecore.world.object.GameObject;

public class RadarWindow extends Table implements Disposable {
    private final LevelService levelService;

    private final Color debrisCol = Color.valueOf("916f6fff");
    private final Color starCol = Color.valueOf("d4aa00ff");
    private final Color planetCol = Color.valueOf("676c53ff");
    private final Color atmosphereCol = Color.valueOf("05446dff");
    private final Color flockCol = Color.valueOf("5b8ca2cc");
    private final Color fireflyCol = Color.valueOf("6a4723ff");
    private final Color playerCol = Color.WHITE;

    private final Sprite circle;
    private final Sprite square;

    /**
     * Reused every frame to avoid allocation: center holds the player's world position, offset the
     * widget centre in stage coordinates, pos the current marker's screen point and delta the
     * scratch difference.
     */
    private final Vector2 center = new Vector2();
    private final Vector2 offset = new Vector2();
    private final Vector2 pos = new Vector2();
    private final Vector2 delta = new Vector2();

    private float scale = 1;
    private Rectangle scissors;
    private Rectangle clipBounds;

    public RadarWindow(Skin skin) {
        levelService = ContextManager.getService(LevelService.class);

        AssetsService assetsService = ContextManager.getAssetsService();
        circle = new Sprite(assetsService.getTexture("textures/radar/circle.png"));
        square = new Sprite(assetsService.getTexture("textures/radar/square.png"));

        setBackground(skin.getDrawable("window"));
    }

    @Override
    protected void sizeChanged() {
        super.sizeChanged();
        updateLayout();
    }

    @Override
    protected void positionChanged() {
        super.positionChanged();
        updateLayout();
    }

    private void updateLayout() {
        // The player maps to the widget's middle; a widget at (100, 50) sized 400x300 gives (300,
        // 200).
        offset.set(getX() + getWidth() / 2, getY() + getHeight() / 2);

        scissors = new Rectangle();
        // Markers are clipped 20 units inside each edge, so a 400-wide widget gets a 360-wide clip
        // area starting at x + 20.
        float margin = 20;
        clipBounds = new Rectangle(getX() + margin, getY() + margin, getWidth() - 2 * margin, getHeight() - 2 * margin);
    }

    @Override
    public void draw(Batch batch, float parentAlpha) {
        super.draw(batch, parentAlpha);
        // Flushing here renders the background before the scissor state changes, so the background
        // is not clipped.
        batch.flush();

        Ship player = levelService.getPlayer();
        // With no player there is no centre or radar, so only the background is drawn.
        if (player == null) {
            return;
        }

        center.set(player.getPosition());
        Radar radar = player.getRadar();

        // Radar strength acts as a radius spanning half the width: width 400 and strength 1000
        // give scale 0.2, so an object 1000 units away lands on the edge.
        scale = getWidth() / (radar.getStrength() * 2);

        ScissorStack.calculateScissors(getStage().getCamera(), batch.getTransformMatrix(), clipBounds, scissors);
        batch.flush();
        // pushScissors returns false for an empty clip area; in that case nothing is drawn and
        // nothing has to be popped.
        boolean pushed = ScissorStack.pushScissors(scissors);
        if (pushed) {
            radar.forEachType(Star.class, s -> renderStar(s, batch));
            radar.forEachType(Planet.class, p -> renderPlanet(p, batch));
            radar.forEachType(Debris.class, d -> renderDebris(d, batch));
            radar.forEachType(SpaceStation.class, b -> renderBuilding(b, batch));
            radar.forEachType(Flock.class, f -> renderFlock(f, batch));
            radar.forEachType(Firefly.class, f -> renderFirefly(f, batch));
            radar.forEachType(Ship.class, s -> renderShip(s, batch, player));

            renderPlayer(player, batch);

            // Flush before popping so the queued markers are still clipped.
            batch.flush();
            ScissorStack.popScissors();
        }

        // Leaves the batch colour white for whatever is drawn after this widget.
        batch.setColor(Color.WHITE);
    }

    private void renderStar(Star star, Batch batch) {
        updatePosition(star);
        float size = 2 * star.getRadius() * scale;
        drawCircle(size, starCol, 1.0f, batch);
    }

    private void renderPlanet(Planet planet, Batch batch) {
        updatePosition(planet);
        // Three concentric circles, drawn largest first so each smaller one lies on top: the faint
        // gravity range, then the atmosphere, then the solid body.
        float gravSize = 2 * planet.getGravityRadius() * scale;
        drawCircle(gravSize, planetCol, 0.1f, batch);

        float atmosSize = 2 * planet.getAtmosphereRadius() * scale;
        drawCircle(atmosSize, atmosphereCol, 0.2f, batch);

        float size = 2 * planet.getRadius() * scale;
        drawCircle(size, planetCol, 1.0f, batch);
    }

    private void renderDebris(Debris debris, Batch batch) {
        updatePosition(debris);
        // Never smaller than 3 pixels, so small debris stays visible at small scales.
        float size = Math.max(2 * debris.getCoreRadius() * scale, 3);
        drawCircle(size, debrisCol, 1.0f, batch);
    }

    private void renderBuilding(SpaceStation station, Batch batch) {
        updatePosition(station);
        // Stations have a fixed 10-unit world size and take their faction's colour.
        float size = 10 * scale;
        drawSquare(size, station.getFraction().getColor(), 1.0f, batch);
    }

    private void renderFlock(Flock flock, Batch batch) {
        updatePosition(flock);
        // Flock radius times three is held between 5 and 20 before scaling: radius 2 gives 6, and
        // radius 10 gives 20.
        float size = MathUtils.clamp(flock.getRadius() * 3, 5, 20) * scale;
        drawCircle(size, flockCol, 0.8f, batch);
    }

    private void renderFirefly(Firefly firefly, Batch batch) {
        updatePosition(firefly);
        float size = Math.max(6 * scale, 3);
        drawCircle(size, fireflyCol, 1.0f, batch);
    }

    private void renderShip(Ship ship, Batch batch, Ship player) {
        // The player is skipped here and drawn last by renderPlayer so its marker sits on top.
        if (ship == player) {
            return;
        }

        updatePosition(ship);
        float size = 8 * scale;
        drawCircle(size, ship.getFraction().getColor(), 1.0f, batch);
    }

    private void renderPlayer(Ship player, Batch batch) {
        updatePosition(player);
        float size = 10 * scale;
        drawCircle(size, playerCol, 1.0f, batch);
    }

    private void drawCircle(float size, Color color, float alpha, Batch batch) {
        circle.setSize(size, size);
        circle.setOriginCenter();
        circle.setColor(color);
        // Multiplying by the widget's own alpha means fading the radar also fades its markers.
        circle.setAlpha(alpha * getColor().a);
        // The origin is the sprite's centre, so this centres the marker on pos.
        circle.setOriginBasedPosition(pos.x, pos.y);
        circle.draw(batch);
    }

    private void drawSquare(float size, Color color, float alpha, Batch batch) {
        square.setSize(size, size);
        square.setOriginCenter();
        square.setColor(color);
        square.setAlpha(alpha * getColor().a);
        square.setOriginBasedPosition(pos.x, pos.y);
        square.draw(batch);
    }

    private void updatePosition(GameObject go) {
        updatePosition(go.getPosition());
    }

    /**
     * World to screen is (p - center) * scale + offset; with scale 0.2, an object 500 units right
     * of the player sits 100 pixels right of the widget centre.
     */
    private void updatePosition(Vector2 p) {
        delta.set(p);
        delta.sub(center);
        delta.scl(scale);

        pos.set(delta);
        pos.add(offset);
    }

    @Override
    public void dispose() {

    }
}
