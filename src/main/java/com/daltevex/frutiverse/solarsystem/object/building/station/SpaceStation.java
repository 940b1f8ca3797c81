/*
 * A space station built from a GameObjectDefinition. Modules come from fixture definitions whose
 * user data is a Module, while docks and the maximum radius come from the definition's data map;
 * each template is copied and bound to this station. The body gets one extra sensor fixture per
 * dock, tagged with that Dock. The nested Type enum supplies behavior, prices, preferred amounts
 * and starting stock, and setType must run before pricing is used. Movement caps live in a
 * SteerableLimiter that the accessor pairs at the end read and write.
 */
package com.daltevex.frutiverse.solarsystem.object.building.station;

import com.badlogic.gdx.physics.box2d.Fixture;
import com.badlogic.gdx.physics.box2d.FixtureDef;
import com.badlogic.gdx.physics.box2d.PolygonShape;
import com.daltevex.frutiverse.ai.control.station.behavior.DistilleryBehavior;
import com.daltevex.frutiverse.ai.control.station.behavior.RefineryBehavior;
import com.daltevex.frutiverse.ai.control.station.behavior.ShipyardBehavior;
import com.daltevex.frutiverse.ai.control.station.behavior.StationBehavior;
import com.daltevex.frutiverse.ai.control.station.behavior.TradingStationBehavior;
import com.daltevex.frutiverse.economy.PriceRange;
import com.daltevex.frutiverse.economy.StationPricing;
import com.daltevex.frutiverse.inventory.Inventory;
import com.daltevex.frutiverse.inventory.Resource;
import com.daltevex.frutiverse.solarsystem.object.Ship;
import com.daltevex.frutiverse.solarsystem.object.building.Building;
import com.daltevex.frutiverse.solarsystem.physic.GravitySource;
import com.daltevex.gamecore.ai.SteerableLimiter;
import com.daltevex.gamecore.ai.SteerableWrapper;
import com.daltevex.gamecore.utils.math.BoundingBox;
import com.daltevex.gamecore.world.object.GameObjectDefinition;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Deque;
import java.util.EnumMap;
import java.util.List;
import java.util.Map;

import lombok.Getter;
import lombok.Setter;

public class SpaceStation extends Building {

    /**
     * Immutable pairing of a gravity source with a distance value, held through the station's
     * orbit property.
     */
    public static class Orbit {

        @Getter
        private final GravitySource gravitySource;
        @Getter
        private final float distance;

        public Orbit(GravitySource gravitySource, float distance) {
            this.gravitySource = gravitySource;
            this.distance = distance;
        }
    }

    @Getter
    private Type type;

    /**
     * Mass per unit area used by getArea.
     */
    private final float density = 100f;

    /**
     * Default movement caps; the delegating getters and setters at the end of the class read and
     * change this same instance.
     */
    @Getter
    private final SteerableLimiter limiter = SteerableLimiter
        .builder()
        .maxLinearSpeed(10f)
        .maxLinearAcceleration(30f)
        .maxAngularSpeed(0.8f)
        .maxAngularAcceleration(100f)
        .build();

    /**
     * Java initializes fields in declaration order, so limiter is already built when it is passed
     * here; placing this field above limiter would pass null.
     */
    @Getter
    private final SteerableWrapper steerable = new SteerableWrapper(this, limiter);

    @Getter
    @Setter
    private Orbit orbit;

    @Getter
    private final List<Dock> docks;

    /**
     * Ships waiting for a dock; getQueueSize counts this queue together with spawnQueue.
     */
    @Getter
    private final Deque<Ship> dockingQueue = new ArrayDeque<>();

    @Getter
    private final Deque<Ship> spawnQueue = new ArrayDeque<>();

    @Getter
    private final List<Module> modules;

    @Getter
    private final Inventory inventory;

    @Getter
    private StationPricing pricing;

    /**
     * Set by setType through initializeInventory: 12000 for every type except SHIPYARD_STATION,
     * which gets 30000.
     */
    @Getter
    @Setter
    private int seeds;

    private final float maxRadius;

    /**
     * Every station gets this capacity, whatever its type.
     */
    private static final int DEFAULT_INVENTORY_CAPACITY = 500;

    /**
     * Reads modules, maximum radius and docks from the definition and creates an empty inventory;
     * type, pricing and seeds stay unset until setType is called.
     */
    public SpaceStation(GameObjectDefinition definition) {
        super(definition);

        this.modules = createModules(definition);

        this.maxRadius = definition.getData().get("radius", Float.TYPE);

        this.docks = getDocksFormDefinition(definition);

        this.inventory = new Inventory(DEFAULT_INVENTORY_CAPACITY);
    }

    /**
     * Pricing is built from the type's tables, then the type adds its starting stock and seeds,
     * and only then are prices updated, so the stock is in place first. Calling this again
     * replaces pricing but adds the starting resources on top of the existing inventory.
     */
    public void setType(Type type) {
        this.type = type;
        this.pricing = new StationPricing(this, type.createPriceTable(), type.getPreferredAmounts());
        type.initializeInventory(this);
        pricing.updatePrices();
    }

    /**
     * Each entry of the "docks" list must be a Dock or the cast throws, and a null list throws on
     * iteration. Copying keeps stations from sharing dock vectors and object sets.
     */
    private List<Dock> getDocksFormDefinition(GameObjectDefinition definition) {
        List<Dock> docks = new ArrayList<>();
        for (Object obj : definition.getData().get("docks", List.class)) {
            Dock dock =  ((Dock) obj).copy();
            dock.setStation(this);
            docks.add(dock);
        }
        return docks;
    }

    /**
     * Fixture definitions without Module user data are skipped; each match is copied and bound to
     * this station.
     */
    private List<Module> createModules(GameObjectDefinition definition) {
        List<Module> modules = new ArrayList<>();
        definition.getFixtureDefs().forEach(fd -> {
            if (fd.getData() instanceof Module) {
                Module module = ((Module) fd.getData()).copy();
                module.setStation(this);
                modules.add(module);
            }
        });
        return modules;
    }

    /**
     * Adds one sensor fixture per dock after the fixtures the superclass creates.
     */
    @Override
    protected void createFixtures() {
        super.createFixtures();
        createDocksFixtures();
    }

    private void createDocksFixtures() {
        docks.forEach(dock -> {
            FixtureDef def = new FixtureDef();
            PolygonShape shape = new PolygonShape();
            // setAsBox takes half-extents, so a dock size of (2, 1) gives a 4 by 2 box centred on
            // the dock offset, at angle 0 relative to the body.
            shape.setAsBox(dock.getSize().x, dock.getSize().y, dock.getPositionOff(), 0);
            def.shape = shape;
            // A sensor reports overlap without a collision response, so bodies can pass into the
            // dock area.
            def.isSensor = true;

            Fixture fixture = body.createFixture(def);
            // Tags the fixture with its Dock so the dock can be found from the fixture.
            fixture.setUserData(dock);

            // createFixture keeps its own copy of the shape, so the native shape is freed right
            // away.
            shape.dispose();
        });
    }

    @Override
    public float getDragCoef() {
        return .6f;
    }

    @Override
    public float getReferenceArea() {
        return 0.2f;
    }

    @Override
    public float getArea() {
        // For example, a mass of 2000 gives 2000 / 100 = 20.
        return getMass() / density;
    }

    @Override
    public BoundingBox getWorldBoundingBox() {
        // The box spans -size to +size on both axes around the current position, where size is 60%
        // of the max radius; a radius of 50 gives ±30.
        float size = getMaxRadius() * .6f;
        return new BoundingBox(getPosition(), 0, -size, -size, size, size);
    }

    @Override
    public float getMaxRadius() {
        return maxRadius;
    }

    /**
     * Docking plus spawning: 2 ships docking and 1 spawning give 3.
     */
    public int getQueueSize() {
        return dockingQueue.size() + spawnQueue.size();
    }

    /**
     * Each constant holds a JSON definition path, readable through the Lombok getter, and
     * implements the four hooks below. SHIPYARD_STATION reuses the trading station path and
     * DISTILLERY the refinery carrier path.
     */
    @Getter
    public enum Type {
        TRADING_STATION("objects/station/trading_station.json") {
            @Override
            public StationBehavior createBehavior(SpaceStation station) {
                return new TradingStationBehavior(station);
            }

            @Override
            public Map<Resource.Type, PriceRange> createPriceTable() {
                // Only the resource types put here go into the table that setType passes to
                // StationPricing.
                EnumMap<Resource.Type, PriceRange> table = new EnumMap<>(Resource.Type.class);
                table.put(Resource.Type.COPPER_ORE, new PriceRange(1, 6, 3));
                table.put(Resource.Type.COPPER, new PriceRange(35, 90, 60));
                table.put(Resource.Type.ETHANOL, new PriceRange(40, 80, 60));
                return table;
            }

            @Override
            public Map<Resource.Type, Integer> getPreferredAmounts() {
                EnumMap<Resource.Type, Integer> amounts = new EnumMap<>(Resource.Type.class);
                amounts.put(Resource.Type.COPPER_ORE, 10);
                amounts.put(Resource.Type.COPPER, 20);
                amounts.put(Resource.Type.ETHANOL, 15);
                return amounts;
            }

            @Override
            public void initializeInventory(SpaceStation station) {
                station.setSeeds(12_000);
            }
        },
        REFINERY_CARRIER("objects/station/refinery_carrier.json") {
            @Override
            public StationBehavior createBehavior(SpaceStation station) {
                return new RefineryBehavior(station);
            }

            @Override
            public Map<Resource.Type, PriceRange> createPriceTable() {
                EnumMap<Resource.Type, PriceRange> table = new EnumMap<>(Resource.Type.class);
                table.put(Resource.Type.COPPER_ORE, new PriceRange(3, 15, 8));
                table.put(Resource.Type.COPPER, new PriceRange(40, 150, 80));
                table.put(Resource.Type.ETHANOL, new PriceRange(40, 80, 60));
                return table;
            }

            @Override
            public Map<Resource.Type, Integer> getPreferredAmounts() {
                EnumMap<Resource.Type, Integer> amounts = new EnumMap<>(Resource.Type.class);
                amounts.put(Resource.Type.COPPER_ORE, 30);
                amounts.put(Resource.Type.COPPER, 10);
                amounts.put(Resource.Type.ETHANOL, 15);
                return amounts;
            }

            @Override
            public void initializeInventory(SpaceStation station) {
                // Starting stock is 15 copper ore, added one Resource object at a time.
                for (int i = 0; i < 15; i++) {
                    station.getInventory().add(new Resource(Resource.Type.COPPER_ORE));
                }
                station.setSeeds(12_000);
            }
        },
        SHIPYARD_STATION("objects/station/trading_station.json") {
            @Override
            public StationBehavior createBehavior(SpaceStation station) {
                return new ShipyardBehavior(station);
            }

            @Override
            public Map<Resource.Type, PriceRange> createPriceTable() {
                // Unlike the other two types above, this table and the preferred amounts have no
                // copper ore entry.
                EnumMap<Resource.Type, PriceRange> table = new EnumMap<>(Resource.Type.class);
                table.put(Resource.Type.COPPER, new PriceRange(35, 90, 60));
                table.put(Resource.Type.ETHANOL, new PriceRange(40, 80, 60));
                return table;
            }

            @Override
            public Map<Resource.Type, Integer> getPreferredAmounts() {
                EnumMap<Resource.Type, Integer> amounts = new EnumMap<>(Resource.Type.class);
                amounts.put(Resource.Type.COPPER, 20);
                amounts.put(Resource.Type.ETHANOL, 15);
                return amounts;
            }

            @Override
            public void initializeInventory(SpaceStation station) {
                // Starting stock is 10 copper.
                for (int i = 0; i < 10; i++) {
                    station.getInventory().add(new Resource(Resource.Type.COPPER));
                }
                station.setSeeds(30_000);
            }
        },
        DISTILLERY("objects/station/refinery_carrier.json") {
            @Override
            public StationBehavior createBehavior(SpaceStation station) {
                return new DistilleryBehavior(station);
            }

            @Override
            public Map<Resource.Type, PriceRange> createPriceTable() {
                // Ethanol is the only priced and preferred resource here.
                EnumMap<Resource.Type, PriceRange> table = new EnumMap<>(Resource.Type.class);
                table.put(Resource.Type.ETHANOL, new PriceRange(10, 60, 30));
                return table;
            }

            @Override
            public Map<Resource.Type, Integer> getPreferredAmounts() {
                EnumMap<Resource.Type, Integer> amounts = new EnumMap<>(Resource.Type.class);
                amounts.put(Resource.Type.ETHANOL, 10);
                return amounts;
            }

            @Override
            public void initializeInventory(SpaceStation station) {
                // Starting stock is 10 ethanol.
                for (int i = 0; i < 10; i++) {
                    station.getInventory().add(new Resource(Resource.Type.ETHANOL));
                }
                station.setSeeds(12_000);
            }
        };

        /**
         * Path of the JSON definition for this type.
         */
        private final String definition;

        Type(String definition) {
            this.definition = definition;
        }

        public abstract StationBehavior createBehavior(SpaceStation station);

        public abstract Map<Resource.Type, PriceRange> createPriceTable();

        public abstract Map<Resource.Type, Integer> getPreferredAmounts();

        public abstract void initializeInventory(SpaceStation station);
    }

    /**
     * These getters read the shared limiter, so they report whatever the setters below last
     * stored.
     */
    public float getZeroLinearSpeedThreshold() {
        return getLimiter().getZeroLinearSpeedThreshold();
    }

    public float getMaxLinearSpeed() {
        return getLimiter().getMaxLinearSpeed();
    }

    public float getMaxLinearAcceleration() {
        return getLimiter().getMaxLinearAcceleration();
    }

    public float getMaxAngularSpeed() {
        return getLimiter().getMaxAngularSpeed();
    }

    public float getMaxAngularAcceleration() {
        return getLimiter().getMaxAngularAcceleration();
    }

    /**
     * These setters change the shared limiter in place rather than replacing it.
     */
    public void setZeroLinearSpeedThreshold(float zeroLinearSpeedThreshold) {
        getLimiter().setZeroLinearSpeedThreshold(zeroLinearSpeedThreshold);
    }

    public void setMaxLinearSpeed(float maxLinearSpeed) {
        getLimiter().setMaxLinearSpeed(maxLinearSpeed);
    }

    public void setMaxLinearAcceleration(float maxLinearAcceleration) {
        getLimiter().setMaxLinearAcceleration(maxLinearAcceleration);
    }

    public void setMaxAngularSpeed(float maxAngularSpeed) {
        getLimiter().setMaxAngularSpeed(maxAngularSpeed);
    }

    public void setMaxAngularAcceleration(float maxAngularAcceleration) {
        getLimiter().setMaxAngularAcceleration(maxAngularAcceleration);
    }
}
