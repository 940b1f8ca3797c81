/*
 * Base renderer for a level that keeps the Renderer objects for each game object and draws them
 * all in one sprite batch pass each frame. Adds and removals are only queued, and render applies
 * them before drawing, so the renderer lists never change during iteration. Subclasses decide
 * which renderers a game object gets through createRenderer and createRenderers. A renderer that
 * reports it is finished during drawing is queued for removal and disposed on the next frame.
 */
package com.daltevex.gamecore.graphics;

import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.utils.Disposable;
import com.daltevex.gamecore.graphics.renderer.EmptyRenderer;
import com.daltevex.gamecore.graphics.renderer.Renderer;
import com.daltevex.gamecore.world.object.GameObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public abstract class AbstractLevelRenderer implements LevelRenderer {

    /**
     * Maps each renderer's object to its renderers; entries are removed once their list becomes
     * empty.
     */
    protected final Map<Object, List<Renderer<?>>> renderersMap = new HashMap<>();
    /**
     * The draw list, sorted again each frame.
     */
    private final List<Renderer<?>> renderers = new ArrayList<>();
    private final List<Renderer<?>> toAdd = new ArrayList<>();
    private final List<GameObject> toAddObjects = new ArrayList<>();
    private final List<Renderer<?>> toRemove = new ArrayList<>();
    private final List<GameObject> toRemoveObjects = new ArrayList<>();

    private List<Renderer<?>> doCreateRenderers(GameObject go) {
        List<Renderer<?>> renderers = new ArrayList<>();
        Renderer<?> renderer = createRenderer(go);
        // An EmptyRenderer from createRenderer is dropped, while everything createRenderers
        // returns is always kept.
        if (renderer != null && !(renderer instanceof EmptyRenderer)) {
            renderers.add(renderer);
        }
        renderers.addAll(createRenderers(go));
        return renderers;
    }

    protected abstract Renderer<?> createRenderer(GameObject go);

    protected abstract List<Renderer<?>> createRenderers(GameObject go);

    @Override
    public void render(SpriteBatch batch, float timeStep) {
        // Removals run before additions, so an object queued in both in the same frame ends up
        // added.
        toRemove.forEach(this::doRemove);
        toRemove.clear();
        toRemoveObjects.forEach(this::doRemove);
        toRemoveObjects.clear();
        toAdd.forEach(this::doAdd);
        toAdd.clear();
        toAddObjects.forEach(this::doAdd);
        toAddObjects.clear();

        // Sorts by the renderers' natural order, which sets the draw order of the frame.
        Collections.sort(renderers);
        batch.begin();
        renderers.forEach(renderer -> {
            if (renderer.isVisible()) {
                // A true result asks for removal; remove only queues it, so the list being
                // iterated stays unchanged.
                boolean remove = renderer.render(batch, timeStep);
                if (remove) {
                    remove(renderer);
                }
            }
        });
        batch.end();
    }

    @Override
    public void add(GameObject go) {
        toAddObjects.add(go);
    }

    @Override
    public <T extends Renderer<?>> T add(T renderer) {
        toAdd.add(renderer);
        return renderer;
    }

    private void doAdd(Renderer<?> renderer) {
        // Adds the renderer to the list kept for its object, creating the list on the object's
        // first renderer.
        List<Renderer<?>> list = renderersMap.computeIfAbsent(renderer.getObject(), o -> new ArrayList<>());
        list.add(renderer);
        renderers.add(renderer);
    }

    private void doAdd(GameObject go) {
        List<Renderer<?>> newRenderers = doCreateRenderers(go);
        // Merges into an existing list so renderers added earlier one by one are kept.
        List<Renderer<?>> list = renderersMap.get(go);
        if (list == null) {
            renderersMap.put(go, newRenderers);
        } else {
            list.addAll(newRenderers);
        }
        renderers.addAll(newRenderers);
    }

    @Override
    public void remove(Object go) {
        // Only renderers already applied are found, so an object still waiting in the add queue is
        // not affected.
        List<Renderer<?>> list = renderersMap.getOrDefault(go, Collections.emptyList());
        list.forEach(this::remove);
    }

    @Override
    public void remove(Renderer<?> renderer) {
        if (renderer != null) {
            toRemove.add(renderer);
        }
    }

    private void doRemove(Object go) {
        List<Renderer<?>> list = renderersMap.remove(go);
        if (list != null) {
            list.forEach(renderer -> {
                renderers.remove(renderer);
                renderer.dispose();
                rendererRemoved(renderer);
            });
        }
    }

    private void doRemove(Renderer<?> renderer) {
        // With no entry the empty list makes remove a no-op, and the following map removal changes
        // nothing.
        List<Renderer<?>> list = renderersMap.getOrDefault(renderer.getObject(), Collections.emptyList());
        list.remove(renderer);
        if (list.isEmpty()) {
            renderersMap.remove(renderer.getObject());
        }
        renderers.remove(renderer);
        renderer.dispose();
        rendererRemoved(renderer);
    }

    /**
     * Hook for subclasses, called after a renderer has been unlinked and disposed.
     */
    protected void rendererRemoved(Renderer<?> renderer) {
    }

    @Override
    public void dispose() {
        // Disposes only renderers in the draw list; queued additions are not disposed, and the
        // lists are left as they are.
        renderers.forEach(Disposable::dispose);
    }
}
