/*
 * Builds a solar system from a JSON definition with the services registered by hand in the
 * headless context, counts its planets, buildings and debris, then checks that togglePause freezes
 * its time while steps keep arriving and that a second toggle lets time advance again.
 */
package com.daltevex.frutiverse.screen;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.daltevex.frutiverse.core.Headless;
import com.daltevex.frutiverse.core.HeadlessContext;
import com.daltevex.frutiverse.service.DefaultLevelProvider;
import com.daltevex.frutiverse.service.OrbitalService;
import com.daltevex.frutiverse.service.SimpleSystemService;
import com.daltevex.frutiverse.service.ThreadPoolService;
import com.daltevex.frutiverse.service.defaultimpl.DefaultOrbitalService;
import com.daltevex.frutiverse.service.defaultimpl.DefaultSimpleSystemService;
import com.daltevex.frutiverse.solarsystem.generator.system.DefinitionSystemGenerator;
import com.daltevex.frutiverse.solarsystem.object.Planet;
import com.daltevex.frutiverse.solarsystem.simplesystem.SimpleSolarSystem;
import com.daltevex.frutiverse.solarsystem.simplesystem.object.SimpleBuilding;
import com.daltevex.frutiverse.solarsystem.simplesystem.object.SimpleDebris;
import com.daltevex.gamecore.context.ContextManager;
import com.daltevex.gamecore.world.object.GameObject;

import java.util.concurrent.atomic.AtomicInteger;

import org.junit.jupiter.api.Test;

/**
 * The System Editor's system, built with the services that SystemGeneratorScreen registers.
 */
class SystemEditorTest {

    private static int count(SimpleSolarSystem system, Class<? extends GameObject> type) {
        AtomicInteger count = new AtomicInteger();
        system.forEachType(type, object -> count.incrementAndGet());
        return count.get();
    }

    @Test
    void testSystemHoldsItsDefinedBodiesAndPauses() {
        HeadlessContext context = Headless.context();
        SimpleSystemService systemService = new DefaultSimpleSystemService();
        context.registerService(SimpleSystemService.class, systemService);
        // One DefaultSimpleSystemService instance fills both the SimpleSystemService and the
        // DefaultLevelProvider slots, so the level set on it later is what both see.
        context.registerService(DefaultLevelProvider.class, systemService);
        // The orbital service is built from the system service and the thread pool already held by
        // the context.
        context.registerService(OrbitalService.class,
                new DefaultOrbitalService(systemService, ContextManager.getService(ThreadPoolService.class)));
        ContextManager.getService(OrbitalService.class).setIgnoreCache(true);

        SimpleSolarSystem system = new DefinitionSystemGenerator(2, "definitions/system/test_system.json").generate();
        systemService.setLevel(system);
        system.step(1 / 30f);

        // Two planets, three stations, and 150 ring pieces, 30 planet-ring pieces and one moon.
        assertEquals(2, count(system, Planet.class));
        assertEquals(3, count(system, SimpleBuilding.class));
        // 181 is 150 ring pieces plus 30 planet-ring pieces plus the one moon, all counted as
        // SimpleDebris.
        assertEquals(181, count(system, SimpleDebris.class));

        system.togglePause();
        // Time is read right after pausing; 30 steps of 1/30 s, one simulated second, must leave
        // it unchanged.
        long paused = system.getTime();
        for (int i = 0; i < 30; i++) {
            system.step(1 / 30f);
        }
        assertEquals(paused, system.getTime());
        // The second toggle resumes the system, and another second of steps must move the time
        // past the paused value.
        system.togglePause();
        for (int i = 0; i < 30; i++) {
            system.step(1 / 30f);
        }
        assertTrue(system.getTime() > paused);
    }
}
