/*
 * Draws a radar view centred on the player ship: world positions are shifted by the ship position,
 * multiplied by scale and moved to the actor centre. Everything between the background and
 * foreground sprites is clipped to the actor bounds. Each frame the player's Radar supplies
 * objects by type, drawn in a fixed order so later kinds sit on top, together with predicted orbit
 * paths for the current target and a watched list. Asteroid-impact notifications on the event bus
 * fill that list, and dispose unregisters from the bus.
 */
package com.daltevex.frutiverse.ui.component;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.Sprite;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.math.Rectangle;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.utils.ScissorStack;
import com.badlogic.gdx.utils.Disposable;
import com.daltevex.frutiverse.ai.control.sticker.Flock;
import com.daltevex.frutiverse.core.UiConfig;
import com.daltevex.frutiverse.graphics.event.Notification;
import com.daltevex.frutiverse.inventory.radar.Radar;
import com.daltevex.frutiverse.service.LevelService;
import com.daltevex.frutiverse.service.OrbitalService;
import com.daltevex.frutiverse.solarsystem.object.Debris;
import com.daltevex.frutiverse.solarsystem.object.Planet;
import com.daltevex.frutiverse.solarsystem.object.Ship;
import com.daltevex.frutiverse.solarsystem.object.building.Building;
import com.daltevex.frutiverse.solarsystem.object.building.station.SpaceStation;
import com.daltevex.frutiverse.solarsystem.object.firefly.Firefly;
import com.daltevex.frutiverse.solarsystem.object.item.ItemObject;
import com.daltevex.frutiverse.solarsystem.object.star.Star;
import com.daltevex.frutiverse.solarsystem.physic.TargetObject;
import com.daltevex.frutiverse.solarsystem.physic.orbit.OrbitObject;
import com.daltevex.gamecore.ai.PositionProvider;
import com.daltevex.gamecore.context.ContextManager;
import com.daltevex.gamecore.service.AssetsService;
import com.daltevex.gamecore.service.CameraService;
import com.daltevex.gamecore.service.EventBusService;
import com.daltevex.gamecore.utils.collection.Buffer;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.greenrobot.eventbus.Subscribe;

public class RadarBody extends Actor implements Disposable {
    private final AssetsService assetsService;
    private final LevelService levelService;
    private final CameraService camService;
    private final EventBusService busService;
    private final OrbitalService orbitalService;

    /**
     * Orbit objects whose paths are drawn each frame besides the target; destroyed ones leave
     * through toRemove.
     */
    private final Buffer<OrbitObject> watched = new Buffer<>(6);
    private final Set<OrbitObject> toRemove = new HashSet<>();

    private final Sprite bcg;
    private final Sprite foreground;

    /**
     * One circle and one square sprite serve all markers, so each draw method sets colour and size
     * before drawing.
     */
    private final Sprite circle;
    private final Sprite square;

    /**
     * center is the player position in world units and offset is the actor centre on screen; pos
     * and delta are scratch vectors reused by updatePosition.
     */
    private final Vector2 center = new Vector2();
    private final Vector2 offset = new Vector2();
    private final Vector2 pos = new Vector2();
    private final Vector2 delta = new Vector2();

    private Radar radar;
    private TargetObject target;
    /**
     * World distance shown across the actor's width; zoom keeps it between 20 and 260.
     */
    private float radarRange = 180;
    private float scale = 1f;
    /**
     * scissors is recalculated on every draw from clipBounds, which matches the actor rectangle.
     */
    private Rectangle scissors;
    private Rectangle clipBounds;

    public RadarBody() {
        assetsService = ContextManager.getAssetsService();
        levelService = ContextManager.getService(LevelService.class);
        camService = ContextManager.getCameraService();
        busService = ContextManager.getEventBusService();
        orbitalService = ContextManager.getService(OrbitalService.class);

        bcg = new Sprite(assetsService.getTexture("textures/radar/bcg.png"));
        foreground = new Sprite(assetsService.getTexture("textures/radar/foreground.png"));
        circle = new Sprite(assetsService.getTexture("textures/radar/circle.png"));
        square = new Sprite(assetsService.getTexture("textures/radar/square.png"));

        setSize(UiConfig.radarSize, UiConfig.radarSize);
        busService.register(this);
    }

    @Override
    protected void positionChanged() {
        bcg.setPosition(getX(), getY());
        foreground.setPosition(getX(), getY());
        updateRadarOffset();
    }

    @Override
    protected void sizeChanged() {
        bcg.setSize(getWidth(), getHeight());
        foreground.setSize(getWidth(), getHeight());
        updateRadarOffset();
    }

    private void updateRadarOffset() {
        // Runs on both move and resize because offset and clipBounds depend on position and size,
        // and scale depends on width.
        offset.set(getX() + getWidth() / 2f, getY() + getHeight() / 2f);
        scissors = new Rectangle();
        clipBounds = new Rectangle(getX(), getY(), getWidth(), getHeight());
        updateScale();
    }

    public void zoomIn() {
        zoom(+20);
    }

    public void zoomOut() {
        zoom(-20);
    }

    /**
     * A positive delta narrows the range: from 180, zoomIn gives 160, and at 20 a further zoomIn
     * stays at 20 because of the clamp.
     */
    private void zoom(float delta) {
        radarRange = MathUtils.clamp(radarRange - delta, 20, 260);
        updateScale();
    }

    private void updateScale() {
        // Pixels per world unit: width 360 with range 180 gives scale 2, so radarRange world units
        // span the actor's width.
        scale = getWidth() / (1 * radarRange);
    }

    @Override
    public void draw(Batch batch, float parentAlpha) {
        super.draw(batch, parentAlpha);
        // The background is drawn before clipping so it is never cut; the foreground is drawn
        // last, over the markers.
        bcg.draw(batch);

        Ship ship = levelService.getPlayer();
        radar = ship.getRadar();
        center.set(ship.getPosition());

        ScissorStack.calculateScissors(getStage().getCamera(), batch.getTransformMatrix(), clipBounds, scissors);
        // Flushing before the push keeps already queued sprites such as the background from being
        // clipped. The flush before the pop renders the markers while the scissor is still active.
        batch.flush();
        boolean pushed = ScissorStack.pushScissors(scissors);
        // If no scissor area could be pushed, all markers are skipped for this frame, but
        // background and foreground still draw.
        if (pushed) {
            drawTargetTrajectory(batch);
            drawWatched(batch);
            drawStars(batch);
            drawDebris(batch);
            drawPlanets(batch);
            drawFlocks(batch);
            drawFireflies(batch);
            drawItems(batch);
            drawShips(batch);
            drawBuildings(batch);

            batch.flush();
            ScissorStack.popScissors();
        }

        foreground.draw(batch);
    }

    private void drawDebris(Batch batch) {
        circle.setColor(Color.valueOf("916f6fff"));
        radar.forEachType(Debris.class, debris -> {
            // Size follows area but stays within 1.5 to 5 before scaling: area 10 gives 2, and
            // area 100 gives 20, clamped to 5.
            float size = MathUtils.clamp(debris.getArea() * 0.2f, 1.5f, 5) * scale;
            updatePosition(debris);
            drawCircle(size, batch);
        });
    }

    private void drawFlocks(Batch batch) {
        circle.setColor(Color.valueOf("5b8ca2aa"));
        radar.forEachType(Flock.class, (flock) -> {
            // Flock markers use 0.8 times the radius, clamped to 1.5 to 10; radius 5 gives 4.
            float size = MathUtils.clamp(flock.getRadius() * 0.8f, 1.5f, 10) * scale;
            updatePosition(flock);
            drawCircle(size, batch);
        });
    }

    private void drawFireflies(Batch batch) {
        circle.setColor(Color.valueOf("6a4723ff"));
        // Firefly size is constant, so the sprite is sized once and only moved inside the loop.
        float size = 3.2f * scale;
        circle.setSize(size, size);
        circle.setOriginCenter();
        radar.forEachType(Firefly.class, (firefly) -> {
            updatePosition(firefly);
            circle.setOriginBasedPosition(pos.x, pos.y);
            circle.draw(batch);
        });
    }

    private void drawItems(Batch batch) {
        square.setColor(Color.valueOf("ffcc00ff"));
        float size = 1 * scale;
        square.setSize(size, size);
        square.setOriginCenter();
        radar.forEachType(ItemObject.class, (io) -> {
            updatePosition(io);
            square.setOriginBasedPosition(pos.x, pos.y);
            square.draw(batch);
        });
    }

    private void drawShips(Batch batch) {
        float size = 2.8f * scale;
        circle.setSize(size, size);
        circle.setOriginCenter();
        radar.forEachType(Ship.class, ship -> drawShip(batch, ship));
        // The player ship is drawn after all other ships, so its marker stays on top.
        drawShip(batch, levelService.getPlayer());
    }

    private void drawShip(Batch batch, Ship ship) {
        updatePosition(ship);
        circle.setColor(ship.getFraction().getColor());
        circle.setOriginBasedPosition(pos.x, pos.y);
        circle.draw(batch);
    }

    private void drawStars(Batch batch) {
        circle.setColor(Color.valueOf("d4aa00ff"));
        radar.forEachType(Star.class, (star) -> {
            float size = 2 * star.getRadius() * scale;
            updatePosition(star);
            drawCircle(size, batch);
        });
    }

    private void drawPlanets(Batch batch) {
        circle.setColor(Color.valueOf("676c53ff"));
        radar.forEachType(Planet.class, (planet) -> {
            float size = 2 * planet.getRadius() * scale;
            updatePosition(planet);
            // Alpha is set back to 1 for each planet because the atmosphere step below leaves it
            // at 0.1.
            circle.setAlpha(1);
            drawCircle(size, batch);

            circle.setAlpha(0.1f);
            // The atmosphere is a faint, larger circle at the same position, drawn after the
            // planet body.
            size = 2 * planet.getAtmosphereRadius() * scale;
            drawCircle(size, batch);
        });
    }

    private void drawBuildings(Batch batch) {
        radar.forEachType(SpaceStation.class, (b) -> drawBuilding(b, batch));
    }

    private void drawBuilding(Building building, Batch batch) {
        square.setColor(building.getFraction().getColor());
        float size = 4 * scale;
        updatePosition(building);
        drawSquare(size, batch);
    }

    private void drawTargetTrajectory(Batch batch) {
        Ship ship = levelService.getPlayer();
        TargetObject target = ship.getTargetObject();

        // When the player switches target, the previous one is dropped from the watched list if it
        // is an orbit object.
        if (this.target != target && this.target instanceof OrbitObject) {
            watched.remove((OrbitObject) this.target);
        }
        this.target = target;

        // No target means no trajectory; a target that is not an orbit object is remembered but no
        // path is drawn for it.
        if (target == null) {
            return;
        }
        if (target instanceof OrbitObject) {
            renderPath((OrbitObject) target, batch);

            if (this.target != target) {
                watched.remove((OrbitObject) this.target);
                this.target = target;
            }
        }
    }

    private void drawWatched(Batch batch) {
        watched.forEach((go) -> {
            if (go.isDestroyed()) {
                toRemove.add(go);
            } else {
                renderPath(go, batch);
            }
        });
        // Removal runs after the walk over watched, so the buffer is not changed while it is
        // iterated.
        toRemove.forEach(watched::remove);
        toRemove.clear();
    }

    private void renderPath(OrbitObject go, Batch batch) {
        circle.setColor(Color.DARK_GRAY);
        float size = 1.8f * scale;
        circle.setSize(size, size);
        circle.setOriginCenter();

        // Each predicted point becomes a dark gray dot 1.8 times scale wide.
        List<Vector2> positions = orbitalService.predictPositions(go, 1.5f, 120);
        for (Vector2 p : positions) {
            updatePosition(p);
            circle.setOriginBasedPosition(pos.x, pos.y);
            circle.draw(batch);
        }
    }

    private void drawCircle(float size, Batch batch) {
        circle.setSize(size, size);
        circle.setOriginCenter();
        circle.setOriginBasedPosition(pos.x, pos.y);
        circle.draw(batch);
    }

    private void drawSquare(float size, Batch batch) {
        square.setSize(size, size);
        square.setOriginCenter();
        square.setOriginBasedPosition(pos.x, pos.y);
        square.draw(batch);
    }

    private void updatePosition(PositionProvider go) {
        updatePosition(go.getPosition());
    }

    private void updatePosition(Vector2 p) {
        // Maps world to radar coordinates: with center (100, 50), scale 2 and a point at (110,
        // 50), delta is (20, 0) and pos is offset plus (20, 0).
        delta.set(p);
        delta.sub(center);
        delta.scl(scale);
        pos.set(delta);
        pos.add(offset);
    }

    @Subscribe
    public void onNotification(Notification notification) {
        if (notification.getType() == Notification.Type.ASTEROID_IMPACT) {
            // The notification id is looked up in the level and cast, so it must refer to an
            // OrbitObject.
            OrbitObject go = (OrbitObject) levelService.getLevel().getObject(notification.getId());

            watched.add(go);
        }
    }

    @Override
    public void dispose() {
        // Needed to stop event delivery, since the constructor registered this actor on the bus.
        busService.unregister(this);
    }
}
