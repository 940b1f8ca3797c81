package com.daltevex.gamecore.screen;

import com.badlogic.gdx.physics.box2d.Box2DDebugRenderer;

/**
 * Draws the Box2D world's bodies, joints and contacts over the scene.
 */
public class BoxDebugRenderer extends Box2DDebugRenderer {
}
