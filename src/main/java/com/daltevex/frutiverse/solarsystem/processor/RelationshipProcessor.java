/*
 * Advances the RelationshipService by the level's time step on each execute call and does nothing
 * else.
 */
package com.daltevex.frutiverse.solarsystem.processor;

import com.daltevex.frutiverse.service.RelationshipService;
import com.daltevex.gamecore.context.ContextManager;
import com.daltevex.gamecore.world.processor.LevelProcessor;

public class RelationshipProcessor implements LevelProcessor {
    private final RelationshipService relationshipService;

    /**
     * The service is looked up once here, so it must already be registered with ContextManager
     * when this processor is built.
     */
    public RelationshipProcessor() {
        relationshipService = ContextManager.getService(RelationshipService.class);
    }

    @Override
    public void execute(float timeStep) {
        relationshipService.update(timeStep);
    }

    @Override
    public void dispose() {
    }
}
