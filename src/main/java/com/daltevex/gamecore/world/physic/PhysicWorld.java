/*
 * Wraps a Box2D world and advances it in fixed simulation steps, applying requests to create,
 * update and remove objects, fixtures and joints only between physics steps. step adds the frame
 * time to an accumulator and calls executeStep once per whole simulation step, holding the write
 * lock of worldLock throughout. Each executeStep runs services and processors, applies pending
 * creators, spawns, joints and queued updates, removes joints, fixtures and objects, steps Box2D,
 * runs the after-step callback and refreshes every object's state. Creation requests made before
 * the first step are applied at once; after it they are queued. Removal requests are always
 * queued.
 */
package com.daltevex.gamecore.world.physic;

import com.badlogic.gdx.ai.GdxAI;
import com.badlogic.gdx.math.Matrix4;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.physics.box2d.Body;
import com.badlogic.gdx.physics.box2d.BodyDef;
import com.badlogic.gdx.physics.box2d.ContactListener;
import com.badlogic.gdx.physics.box2d.Fixture;
import com.badlogic.gdx.physics.box2d.Joint;
import com.badlogic.gdx.physics.box2d.JointDef;
import com.badlogic.gdx.physics.box2d.QueryCallback;
import com.badlogic.gdx.physics.box2d.RayCastCallback;
import com.badlogic.gdx.physics.box2d.World;
import com.badlogic.gdx.utils.Disposable;
import com.daltevex.gamecore.context.ContextManager;
import com.daltevex.gamecore.input.InputService;
import com.daltevex.gamecore.screen.BoxDebugRenderer;
import com.daltevex.gamecore.service.CameraUpdater;
import com.daltevex.gamecore.timer.TaskTimer;
import com.daltevex.gamecore.utils.collection.Updates;
import com.daltevex.gamecore.world.DefaultLevel;
import com.daltevex.gamecore.world.object.GameObject;
import com.daltevex.gamecore.world.object.JointInfo;
import com.daltevex.gamecore.world.object.JointObject;
import com.daltevex.gamecore.world.object.ObjectCreator;
import com.daltevex.gamecore.world.object.SpawnInfo;
import com.daltevex.gamecore.world.physic.dabug.DebugPhysicExecutionListener;
import com.daltevex.gamecore.world.physic.dabug.EmptyDebugPhysicExecutionListener;
import com.daltevex.gamecore.world.processor.ControllerProcessor;
import com.daltevex.gamecore.world.processor.LevelProcessor;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.locks.ReadWriteLock;
import java.util.concurrent.locks.ReentrantReadWriteLock;
import java.util.function.Consumer;

import lombok.AllArgsConstructor;
import lombok.EqualsAndHashCode;
import lombok.Getter;
import lombok.Setter;

public class PhysicWorld implements PhysicWorldContainer {
    protected final InputService inputService;
    protected final CameraUpdater cameraUpdater;
    /**
     * Objects currently in the world: add puts an object here and remove takes it out, and
     * updateState walks this set after each physics step.
     */
    protected final Set<GameObject> objects = new HashSet<>();
    /**
     * Each pending queue below is guarded by synchronizing on the queue itself, because requests
     * may come from other threads while a step drains it.
     */
    private final List<SpawnInfo> toCreate = new ArrayList<>();
    private final List<JointInfo> jointsToCreate = new ArrayList<>();
    private final List<ObjectCreator> creators = new ArrayList<>();
    private final Set<GameObject> toRemove = new HashSet<>();
    private final Set<Fixture> toRemoveFixtures = new HashSet<>();
    /**
     * A set of JointRemove, whose equality ignores the callback, so a second request for a queued
     * joint is dropped along with its callback and the first callback is kept.
     */
    private final Set<JointRemove> jointsToRemove = new HashSet<>();
    /**
     * Deferred SpawnInfo updates, run by updateObjects once per simulation step.
     */
    protected Updates updates = new Updates();
    /**
     * Set by the first step and never cleared; once true, addToCreate queues instead of adding at
     * once.
     */
    protected volatile boolean running = false;
    /**
     * Only the write lock is used here; being reentrant, it lets the remove methods lock again
     * while step already holds it.
     */
    protected final ReadWriteLock worldLock = new ReentrantReadWriteLock();
    protected final World world;
    @Setter
    @Getter
    protected float simulationTimeStep = 1f / 59f;
    @Getter
    protected final TaskTimer timer = new TaskTimer();
    protected final List<LevelProcessor> processors = new ArrayList<>();
    private ContactListener contactListener;
    @Setter
    protected PhysicWorldContainer.StepCallback beforeStep = ts -> {
    };
    @Setter
    protected PhysicWorldContainer.StepCallback afterStep = ts -> {
    };
    @Setter
    protected DefaultLevel.PhysicWorldChange changeCallback;
    @Setter
    protected DebugPhysicExecutionListener debugListener = new EmptyDebugPhysicExecutionListener();
    @Setter
    protected int velocityIterations = 8;
    @Setter
    protected int positionIterations = 3;
    /**
     * Frame time not yet consumed by a whole simulation step, carried over to the next call of
     * step.
     */
    protected float accumulator = 0f;

    public PhysicWorld() {
        this(new Vector2(), null);
    }

    public PhysicWorld(Vector2 gravity) {
        this(gravity, null);
    }

    public PhysicWorld(DefaultLevel.PhysicWorldChange changeCallback, boolean doSleep) {
        this(new Vector2(), changeCallback, doSleep);
    }

    public PhysicWorld(Vector2 gravity, DefaultLevel.PhysicWorldChange changeCallback) {
        this(gravity, changeCallback, true);
    }

    /**
     * InputService and CameraUpdater must already be registered in ContextManager. A
     * ControllerProcessor is always added first, so it runs before any processor added later.
     */
    public PhysicWorld(Vector2 gravity, DefaultLevel.PhysicWorldChange changeCallback, boolean doSleep) {
        inputService = ContextManager.getService(InputService.class);
        cameraUpdater = ContextManager.getService(CameraUpdater.class);

        this.changeCallback = changeCallback;
        world = new World(gravity, doSleep);

        inputService.reset();
        addProcessor(new ControllerProcessor());
    }

    /**
     * Example with the default step of 1/59 s (about 0.01695 s): a 0.04 s frame runs two steps and
     * leaves about 0.0061 s in the accumulator, and a frame shorter than one step runs none.
     */
    @Override
    public void step(float timeStep) {
        running = true;

        // The write lock covers all sub-steps, so debugRender never draws a half-stepped world.
        worldLock.writeLock().lock();
        try {
            float simTimeStep = getSimulationTimeStep();

            accumulator += timeStep;
            while (accumulator >= simTimeStep) {
                executeStep(simTimeStep);
                accumulator -= simTimeStep;
            }
        } finally {
            worldLock.writeLock().unlock();
        }
    }

    /**
     * Creators run before spawnObjects and createJoints, so any SpawnInfo or JointInfo they queue
     * through addToCreate is added in this same step, and their created callbacks run only after
     * that. Removals come after the updates and before world.step, so removed bodies are not
     * simulated; joints go first, ahead of the fixtures and objects they may connect.
     */
    protected void executeStep(float simTimeStep) {
        beforeStep(simTimeStep);

        debugListener.objectUpdateStarted();
        //create object that were requested
        executeCreators();
        spawnObjects();
        createJoints();
        executeCreatorsCallback();

        //update objects
        updateObjects();

        //free objects that were requested
        removeJoints();
        removeFixtures();
        removeObjects();
        debugListener.objectUpdateFinished();

        //calculate physic
        debugListener.physicCalculationStarted();
        world.step(simTimeStep, velocityIterations, positionIterations);
        debugListener.physicCalculationFinished();

        afterStep(simTimeStep);

        //update the state of the objects (physic could move some objects)
        updateState();
    }

    protected void updateState() {
        // A parallel stream, so different objects' updateState calls may run on different threads
        // at the same time.
        objects.parallelStream().forEach(GameObject::updateState);
    }

    /**
     * Runs in a fixed order: AI clock, camera, input, timer tasks, the user callback, then
     * processors in insertion order.
     */
    protected void beforeStep(float timeStep) {
        debugListener.beforeStarted();

        GdxAI.getTimepiece().update(timeStep);
        cameraUpdater.update(timeStep);
        inputService.update(timeStep);
        timer.step(timeStep);
        beforeStep.step(timeStep);
        processors.forEach(p -> p.execute(timeStep));

        debugListener.beforeFinished();
    }

    protected void afterStep(float timeStep) {
        debugListener.afterStarted();

        afterStep.step(timeStep);

        debugListener.afterFinished();
    }

    public Body createBody(BodyDef bodyDef) {
        return world.createBody(bodyDef);
    }

    public <T extends Joint> T createJoint(JointDef jointDef) {
        return (T) world.createJoint(jointDef);
    }

    /**
     * Waits at most 5 ms for the lock; if a step holds it longer, or the thread is interrupted,
     * the frame is skipped without drawing.
     */
    @Override
    public void debugRender(BoxDebugRenderer debugRenderer, Matrix4 combined) {
        try {
            if (worldLock.writeLock().tryLock(5, TimeUnit.MILLISECONDS)) {
                try {
                    debugRenderer.render(world, combined);
                } finally {
                    worldLock.writeLock().unlock();
                }
            }
        } catch (InterruptedException e) {
            return;
        }
    }

    @Override
    public void setContactListener(ContactListener contactListener) {
        world.setContactListener(contactListener);
        // Kept so dispose can dispose it when it implements Disposable.
        this.contactListener = contactListener;
    }

    @Override
    public <T extends GameObject> void update(SpawnInfo<T> info) {
        // Always queued, even before the first step, and applied by the next executeStep.
        updates.add(() -> updateObject(info));
    }

    /**
     * A SpawnInfo with no game object is ignored. Position and velocity apply only when non-null,
     * and angle and angular velocity only when finite, so a NaN angle leaves the current angle
     * unchanged.
     */
    protected void updateObject(SpawnInfo<?> info) {
        GameObject go = info.getGameObject();

        if (go == null) {
            return;
        }

        if (info.getPosition() != null) {
            go.setPosition(info.getPosition());
        }

        if (info.getVelocity() != null) {
            go.setLinearVelocity(info.getVelocity());
        }

        if (Float.isFinite(info.getAngleRad())) {
            go.setAngleRad(info.getAngleRad());
        }

        if (Float.isFinite(info.getAngularVel())) {
            go.setAngularVelocity(info.getAngularVel());
        }

        Consumer<GameObject> callback = (Consumer<GameObject>) info.getCallback();
        if (callback != null) {
            callback.accept(go);
        }
    }

    @Override
    public void updateObjects() {
        updates.execute();
    }

    /**
     * Before the first step the object is added immediately under the write lock; afterwards it
     * waits for spawnObjects in the next simulation step.
     */
    @Override
    public void addToCreate(SpawnInfo<?> info) {
        if (running) {
            synchronized (toCreate) {
                toCreate.add(info);
            }
        } else {
            directAdd(info);
        }
    }

    @Override
    public void addToCreate(JointInfo info) {
        if (running) {
            synchronized (jointsToCreate) {
                jointsToCreate.add(info);
            }
        } else {
            directAdd(info);
        }
    }

    /**
     * Before the first step, create and created run back to back on the calling thread without
     * taking the write lock.
     */
    @Override
    public void addToCreate(ObjectCreator creator) {
        if (running) {
            synchronized (creators) {
                creators.add(creator);
            }
        } else {
            creator.create(this);
            creator.created();
        }
    }

    /**
     * Always queued, even before the first step; as a set, duplicate requests collapse into one
     * removal.
     */
    @Override
    public void addToRemove(GameObject go) {
        synchronized (toRemove) {
            toRemove.add(go);
        }
    }

    @Override
    public void addToRemove(Fixture fixture) {
        synchronized (toRemoveFixtures) {
            toRemoveFixtures.add(fixture);
        }
    }

    @Override
    public void addToRemove(JointObject joint) {
        synchronized (jointsToRemove) {
            jointsToRemove.add(new JointRemove<>(joint));
        }
    }

    @Override
    public <T extends JointObject> void addToRemove(T joint, Consumer<T> callback) {
        synchronized (jointsToRemove) {
            jointsToRemove.add(new JointRemove<>(joint, callback));
        }
    }

    protected void executeCreators() {
        synchronized (creators) {
            creators.forEach(creator -> creator.create(this));
        }
    }

    /**
     * The creators list is cleared only here, so created runs on the same creators that
     * executeCreators ran earlier in the step.
     */
    protected void executeCreatorsCallback() {
        synchronized (creators) {
            creators.forEach(ObjectCreator::created);
            creators.clear();
        }
    }

    /**
     * The queue is copied and cleared before adding, so a callback that queues another spawn on
     * this thread re-enters the monitor without breaking the loop, and that spawn waits for the
     * next step.
     */
    protected void spawnObjects() {
        synchronized (toCreate) {
            List<SpawnInfo> pending = new ArrayList<>(toCreate);
            toCreate.clear();
            for (SpawnInfo<?> info : pending) {
                add(info);
            }
        }
    }

    protected void createJoints() {
        synchronized (jointsToCreate) {
            for (JointInfo jointDef : jointsToCreate) {
                add(jointDef);
            }
            jointsToCreate.clear();
        }
    }

    /**
     * Each remove takes the write lock again and then notifies changeCallback of the removal.
     */
    protected void removeObjects() {
        synchronized (toRemove) {
            for (GameObject go : toRemove) {
                remove(go);
            }
            toRemove.clear();
        }
    }

    protected void removeFixtures() {
        synchronized (toRemoveFixtures) {
            for (Fixture fixture : toRemoveFixtures) {
                remove(fixture);
            }
            toRemoveFixtures.clear();
        }
    }

    /**
     * A joint's callback runs after the joint has been destroyed.
     */
    protected void removeJoints() {
        synchronized (jointsToRemove) {
            for (JointRemove remove : jointsToRemove) {
                remove(remove.joint);

                if (remove.callback != null) {
                    remove.callback.accept(remove.joint);
                }
            }
            jointsToRemove.clear();
        }
    }

    /**
     * Pairs a joint with an optional callback; equality and hash use only the joint.
     */
    @AllArgsConstructor
    @EqualsAndHashCode
    private class JointRemove<T extends JointObject> {
        private T joint;
        @EqualsAndHashCode.Exclude
        private Consumer<T> callback;

        public JointRemove(T joint) {
            this.joint = joint;
        }
    }

    private <T extends GameObject> void directAdd(SpawnInfo<T> info) {
        worldLock.writeLock().lock();
        try {
            add(info);
        } finally {
            worldLock.writeLock().unlock();
        }
    }

    /**
     * Order matters: the object joins the world first, the spawn values are applied, its state is
     * refreshed and addedToWorld called, then it is tracked and announced, so the per-spawn
     * callback sees a fully added object. changeCallback is called without a null check, so it
     * must be set before any object is added.
     */
    private <T extends GameObject> void add(SpawnInfo<T> info) {
        T go = info.getGameObject();

        go.addToWorld(this);

        if (info.getPosition() != null) {
            go.setPosition(info.getPosition());
        }

        if (info.getVelocity() != null) {
            go.setLinearVelocity(info.getVelocity());
        }

        if (Float.isFinite(info.getAngleRad())) {
            go.setAngleRad(info.getAngleRad());
        }

        if (Float.isFinite(info.getAngularVel())) {
            go.setAngularVelocity(info.getAngularVel());
        }

        go.updateState();
        go.addedToWorld();
        objects.add(go);
        changeCallback.added(go);

        Consumer<T> callback = info.getCallback();
        if (callback != null) {
            callback.accept(go);
        }
    }

    private void directAdd(JointInfo info) {
        worldLock.writeLock().lock();
        try {
            add(info);
        } finally {
            worldLock.writeLock().unlock();
        }
    }

    private void add(JointInfo info) {
        info.getJoint().addToWorld(this);

        Consumer<JointObject> callback = info.getCallback();
        if (callback != null) {
            callback.accept(info.getJoint());
        }
    }

    private void remove(GameObject go) {
        worldLock.writeLock().lock();
        try {
            objects.remove(go);
            go.destroy();
        } finally {
            worldLock.writeLock().unlock();
        }
        // Runs after the local lock is released, though during a step the write lock taken by step
        // is still held.
        changeCallback.removed(go);
    }

    /**
     * Disposable user data is disposed first. A fixture whose user data is already a
     * DestroyedFixtureFlag returns early, so it is not destroyed twice. Otherwise the flag
     * replaces the user data before the fixture is destroyed.
     */
    private void remove(Fixture fixture) {
        worldLock.writeLock().lock();
        try {
            Object data = fixture.getUserData();
            if (data instanceof Disposable) {
                ((Disposable) data).dispose();
            } else if (data instanceof DestroyedFixtureFlag) {
                return;
            }

            fixture.setUserData(new DestroyedFixtureFlag());
            Body body = fixture.getBody();
            body.destroyFixture(fixture);
        } finally {
            worldLock.writeLock().unlock();
        }
    }

    private void remove(JointObject joint) {
        worldLock.writeLock().lock();
        try {
            joint.destroy(world);
        } finally {
            worldLock.writeLock().unlock();
        }
    }

    /**
     * Disposes the timer, the Box2D world, every processor and then a Disposable contact listener,
     * all under the write lock.
     */
    @Override
    public void dispose() {
        worldLock.writeLock().lock();
        try {
            timer.dispose();
            world.dispose();
            processors.forEach(Disposable::dispose);
            if (contactListener instanceof Disposable) {
                ((Disposable) contactListener).dispose();
            }
        } finally {
            worldLock.writeLock().unlock();
        }
    }

    /**
     * Guarded by this instance's monitor.
     */
    @Override
    public synchronized void addProcessor(LevelProcessor processor) {
        processors.add(processor);
    }

    /**
     * Counts Box2D bodies, the same value as getBodyCount, not the number of tracked game objects.
     */
    @Override
    public int size() {
        return world.getBodyCount();
    }

    @Override
    public void rayCast(RayCastCallback callback, Vector2 from, Vector2 to) {
        world.rayCast(callback, from, to);
    }

    @Override
    public void queryAABB(QueryCallback callback, float lowerX, float lowerY, float upperX, float upperY) {
        world.QueryAABB(callback, lowerX, lowerY, upperX, upperY);
    }

    @Override
    public int getBodyCount() {
        return world.getBodyCount();
    }

    @Override
    public int getFixtureCount() {
        return world.getFixtureCount();
    }

    @Override
    public int getJointCount() {
        return world.getJointCount();
    }
}
