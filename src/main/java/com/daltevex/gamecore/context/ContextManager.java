/*
 * Binds a Context to each Thread in a single shared map, so any code can fetch services for the
 * thread it runs on through static calls. Registering a context stores the thread binding and then
 * runs the context's registerServices. Unregistering drops every thread bound to that context and
 * disposes it. Lookups go through the calling thread's entry: getService fails with a
 * RuntimeException when that thread has no context, and otherwise returns whatever the context
 * holds, including null. The shortcut methods are typed wrappers over getService.
 */
package com.daltevex.gamecore.context;

import com.daltevex.gamecore.config.GameConstantsService;
import com.daltevex.gamecore.service.AssetsService;
import com.daltevex.gamecore.service.CameraService;
import com.daltevex.gamecore.service.EventBusService;
import com.daltevex.gamecore.service.GameObjectLoader;
import com.daltevex.gamecore.service.RenderService;
import com.daltevex.gamecore.utils.IdGenerator;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ContextManager {

    private static ContextManager instance = null;
    /**
     * Keyed by Thread object, and every access locks on this map; an entry stays until unregister
     * removes it.
     */
    private final Map<Thread, Context> threads = new HashMap<>();

    private ContextManager() {
    }

    /**
     * Creates the single manager on first use; the synchronized block makes sure racing first
     * callers end up with one instance.
     */
    public static ContextManager getInstance() {
        if (instance == null) {
            synchronized (ContextManager.class) {
                if (instance == null) {
                    instance = new ContextManager();
                }
            }
        }
        return instance;
    }

    //--------------------------------------------------------------------------
    //------------------------ DEFAULT METHODS ---------------------------------
    //--------------------------------------------------------------------------

    public static <T> T getService(Class<T> clazz) {
        // Only used to name the thread in the error message.
        Thread thread = Thread.currentThread();
        Context context = getCurrentContext();
        if (context == null) {
            throw new RuntimeException("No context for Thread \"" + thread.getName() + "\" and service " + clazz.getSimpleName() + ".");
        }
        return context.getService(clazz);
    }

    public static void register(Context context) {
        register(Thread.currentThread(), context);
    }

    public static void register(Thread thread) {
        // Gives another thread the calling thread's context, for example before that thread
        // starts.
        register(thread, getCurrentContext());
    }

    public static void register(Thread thread, Context context) {
        setContext(thread, context);
        // Runs on each call, so registering the same context again creates its services again and
        // overwrites the entries under the same keys.
        context.registerServices();
    }

    public static void unregister(Context context) {
        ContextManager cm = getInstance();
        synchronized (cm.threads) {
            // Threads are collected first because removing entries while forEach walks the HashMap
            // would throw ConcurrentModificationException.
            List<Thread> toRemove = new ArrayList<>();
            cm.threads.forEach((th, c) -> {
                if (context.equals(c)) {
                    toRemove.add(th);
                }
            });
            toRemove.forEach(cm.threads::remove);
            // Disposal happens while the map lock is still held, so no thread can pick up this
            // context from the map while its services are being released.
            context.dispose();
        }
    }

    public static void setContext(Context context) {
        setContext(Thread.currentThread(), context);
    }

    public static void setContext(Thread thread) {
        // Shares the caller's context with the given thread; if the caller has none, the thread is
        // mapped to null.
        setContext(thread, getCurrentContext());
    }

    public static void setContext(Thread thread, Context context) {
        ContextManager cm = getInstance();
        synchronized (cm.threads) {
            cm.threads.put(thread, context);
        }
    }

    public static Context getCurrentContext() {
        ContextManager cm = getInstance();
        Context context;
        synchronized (cm.threads) {
            // Threads without an entry get null, which getService turns into an exception.
            context = cm.threads.get(Thread.currentThread());
        }
        return context;
    }

    //--------------------------------------------------------------------------
    //------------------------ SHORTCUT METHODS --------------------------------
    //--------------------------------------------------------------------------

    public static GameConstantsService getConstantsService() {
        // Throws when the calling thread has no context, and returns null when the context has no
        // service under this class.
        return getService(GameConstantsService.class);
    }

    public static RenderService getRenderService() {
        return getService(RenderService.class);
    }

    public static AssetsService getAssetsService() {
        return getService(AssetsService.class);
    }

    public static CameraService getCameraService() {
        return getService(CameraService.class);
    }

    public static EventBusService getEventBusService() {
        return getService(EventBusService.class);
    }

    public static GameObjectLoader getGameObjectLoader() {
        return getService(GameObjectLoader.class);
    }

    public static IdGenerator getIdGenerator() {
        return getService(IdGenerator.class);
    }
}
