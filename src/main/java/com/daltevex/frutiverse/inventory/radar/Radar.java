/*
 * Keeps a periodically rebuilt list of game objects around its owner, plus a sub-list of those
 * very close, for AI and heat-map queries. update rebuilds both lists at most once per 0.2 seconds
 * of accumulated time. Planets, stars and stations are kept whatever their distance, while debris,
 * ships, fireflies, items and flocks are kept only within the strength radius. The owner itself is
 * left out, and readers see the last rebuild until the next.
 */
package com.daltevex.frutiverse.inventory.radar;

import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.utils.Disposable;
import com.daltevex.frutiverse.service.FlockService;
import com.daltevex.frutiverse.service.LevelService;
import com.daltevex.frutiverse.solarsystem.SolarSystem;
import com.daltevex.frutiverse.solarsystem.object.Debris;
import com.daltevex.frutiverse.solarsystem.object.Planet;
import com.daltevex.frutiverse.solarsystem.object.Ship;
import com.daltevex.frutiverse.solarsystem.object.building.station.SpaceStation;
import com.daltevex.frutiverse.solarsystem.object.firefly.Firefly;
import com.daltevex.frutiverse.solarsystem.object.item.ItemObject;
import com.daltevex.frutiverse.solarsystem.object.star.Star;
import com.daltevex.gamecore.context.ContextManager;
import com.daltevex.gamecore.utils.collection.GameObjectsMap;
import com.daltevex.gamecore.world.object.GameObject;

import java.util.function.Consumer;

import lombok.Getter;
import lombok.Setter;

public class Radar implements Disposable {

    private final LevelService levelService;

    private final FlockService flockService;

    private final RadarOwner owner;

    private final GameObjectsMap objects = new GameObjectsMap();

    private final GameObjectsMap closeObjects = new GameObjectsMap();

    /**
     * Detection radius in world units; squared into r2 at each rebuild, so a change takes effect
     * on the next one.
     */
    @Getter
    @Setter
    private float strength = 500;

    private float closeRange = 50;

    private final float updateTime = .2f;

    private float updateAcc;

    /**
     * Squared radii let checks compare dst2 without square roots.
     */
    private float r2;

    private float rc2;

    public Radar(RadarOwner owner) {
        this.levelService = ContextManager.getService(LevelService.class);
        this.flockService = ContextManager.getService(FlockService.class);
        this.owner = owner;
    }

    public void update(float timeStep) {
        // updateAcc starts at 0, so the first call rebuilds. Adding updateTime rather than
        // resetting carries leftover time forward; with a timeStep above 0.2 the accumulator stays
        // negative and every call rebuilds.
        updateAcc -= timeStep;
        if (updateAcc > 0) {
            return;
        }

        updateAcc += updateTime;
        r2 = strength * strength;
        rc2 = closeRange * closeRange;

        // Cleared before refilling so objects that left range or the level do not linger.
        objects.clear();
        closeObjects.clear();
        SolarSystem level = levelService.getLevel();

        // Large fixed bodies go through addObject, which skips the strength check.
        level.forEachType(Planet.class, this::addObject);
        level.forEachType(Star.class, this::addObject);
        level.forEachType(SpaceStation.class, this::addObject);

        level.forEachType(Debris.class, this::processObject);
        level.forEachType(Ship.class, this::processObject);
        level.forEachType(Firefly.class, this::processObject);
        level.forEachType(ItemObject.class, this::processObject);

        flockService.forEach(this::processObject);

    }

    public HeatMap getHeatMap() {
        return new HeatMap(this);
    }

    private <T extends GameObject> void processObject(T go) {
        // Strict comparisons: an object exactly at the radius is not kept.
        float dst2 = owner.getPosition().dst2(go.getPosition());
        if (dst2 < r2 && !go.equals(owner)) {
            objects.add(go);
            if (dst2 < rc2) {
                closeObjects.add(go);
            }
        }
    }

    private <T extends GameObject> void addObject(T go) {
        // Here dst2 only decides membership in the close list.
        float dst2 = owner.getPosition().dst2(go.getPosition());
        if (!go.equals(owner)) {
            objects.add(go);
            if (dst2 < rc2) {
                closeObjects.add(go);
            }
        }
    }

    public void forEach(Consumer<GameObject> consumer) {
        objects.forEach(consumer);
    }

    public <T extends GameObject> void forEachType(Class<T> type, Consumer<T> consumer) {
        objects.forEachType(type, consumer);
    }

    public int getObjectsCount() {
        return objects.size();
    }

    public <T extends GameObject> void forEachCloseType(Class<T> type, Consumer<T> consumer) {
        closeObjects.forEachType(type, consumer);
    }

    /**
     * Package-private accessors HeatMap uses to center its grid and to judge enemies.
     */
    Vector2 getCenter() {
        return owner.getPosition();
    }

    RadarOwner getOwner() {
        return owner;
    }

    @Override
    public void dispose() {
        objects.clear();
        closeObjects.clear();
    }
}
