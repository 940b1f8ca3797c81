/*
 * Contract of a physics world for a level: it joins ray casting, AABB queries and creation
 * requests with stepping, queued removal and updates, step callbacks, processors, debug rendering
 * and counts. In PhysicWorld, requests made through it are applied between physics steps rather
 * than during them.
 */
package com.daltevex.gamecore.world.physic;

import com.badlogic.gdx.math.Matrix4;
import com.badlogic.gdx.physics.box2d.ContactListener;
import com.badlogic.gdx.physics.box2d.Fixture;
import com.daltevex.gamecore.screen.BoxDebugRenderer;
import com.daltevex.gamecore.timer.TaskTimer;
import com.daltevex.gamecore.world.DefaultLevel;
import com.daltevex.gamecore.world.object.GameObject;
import com.daltevex.gamecore.world.object.JointObject;
import com.daltevex.gamecore.world.object.ObjectCreator;
import com.daltevex.gamecore.world.object.SpawnInfo;
import com.daltevex.gamecore.world.physic.dabug.DebugPhysicExecutionListener;
import com.daltevex.gamecore.world.processor.LevelProcessor;

import java.util.function.Consumer;

public interface PhysicWorldContainer extends RayCaster, FixturesQuery, PhysicWorldCreator {
    void setContactListener(ContactListener contactListener);

    void setChangeCallback(DefaultLevel.PhysicWorldChange changeCallback);

    void addProcessor(LevelProcessor processor);

    void setBeforeStep(PhysicWorldContainer.StepCallback callback);

    void setAfterStep(PhysicWorldContainer.StepCallback callback);

    float getSimulationTimeStep();

    void setSimulationTimeStep(float simulationTimeStep);

    TaskTimer getTimer();

    /**
     * In PhysicWorld the delta is frame time, split into fixed simulation steps.
     */
    void step(float delta);

    void debugRender(BoxDebugRenderer debugRenderer, Matrix4 combined);

    <T extends GameObject> void addToRemove(T go);

    void addToRemove(Fixture fixture);

    void addToCreate(ObjectCreator creator);

    <T extends JointObject> void addToRemove(T joint);

    <T extends JointObject> void addToRemove(T joint, Consumer<T> callback);

    <T extends GameObject> void update(SpawnInfo<T> go);

    void updateObjects();

    void dispose();

    /**
     * In PhysicWorld this is the Box2D body count.
     */
    int size();

    int getBodyCount();

    int getFixtureCount();

    int getJointCount();

    void setDebugListener(DebugPhysicExecutionListener debugListener);

    /**
     * In PhysicWorld it receives the fixed simulation step length, not the frame delta.
     */
    interface StepCallback {
        void step(float elapsedTime);
    }
}
