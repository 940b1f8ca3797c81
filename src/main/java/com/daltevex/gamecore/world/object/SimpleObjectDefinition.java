/*
 * Definition with a fresh BodyDef, an empty fixture list and optional renderer data, and with the
 * dispose flag set, so PhysicObject disposes it after creating fixtures.
 */
package com.daltevex.gamecore.world.object;

import com.badlogic.gdx.physics.box2d.BodyDef;

import java.util.ArrayList;

public class SimpleObjectDefinition extends GameObjectDefinition {

    public SimpleObjectDefinition() {
        this(null);
    }

    public SimpleObjectDefinition(RendererData rendererData) {
        bodyDef = new BodyDef();
        fixtureDefs = new ArrayList<>();
        this.rendererData = rendererData;
        dispose = true;
    }
}
