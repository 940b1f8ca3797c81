/*
 * Bridges Box2D contact callbacks to registered processors, each of which declares the two object
 * types it handles through the generic arguments of the processor interface it implements. Each
 * callback wraps the contact via ContactObjects, reads the type pair from the processor class by
 * reflection, lets a per-callback modifier attach solver data, then invokes the matching interface
 * method through a cached Method. Processors run in registration order, and one that returns true
 * ends that callback's run.
 */
package com.daltevex.gamecore.world.physic.listener;

import com.badlogic.gdx.physics.box2d.Contact;
import com.badlogic.gdx.physics.box2d.ContactImpulse;
import com.badlogic.gdx.physics.box2d.Manifold;
import com.badlogic.gdx.utils.Disposable;
import com.daltevex.gamecore.world.object.PhysicObject;
import com.daltevex.gamecore.world.physic.ContactObjects;
import com.daltevex.gamecore.world.physic.TypedContact;

import java.lang.reflect.Method;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Consumer;

import lombok.SneakyThrows;

public class ContactListener implements com.badlogic.gdx.physics.box2d.ContactListener, Disposable {

    private final List<BeginProcessor<?, ?>> begin = new ArrayList<>();
    private final List<PreSolveProcessor<?, ?>> preSolve = new ArrayList<>();
    private final List<EndProcessor<?, ?>> end = new ArrayList<>();
    private final List<PostSolveProcessor<?, ?>> postSolve = new ArrayList<>();

    /**
     * Maps each processor interface to its callback Method, so executeProcessors can call
     * processors held only by wildcard type; invoke dispatches to the processor's own override.
     */
    protected final Map<Class<?>, Method> processorsMethod = new HashMap<>();

    @SneakyThrows
    public ContactListener() {
        processorsMethod.put(BeginProcessor.class, BeginProcessor.class.getMethod("beginContact", TypedContact.class));
        processorsMethod.put(PreSolveProcessor.class, PreSolveProcessor.class.getMethod("preSolve", TypedContact.class));
        processorsMethod.put(EndProcessor.class, EndProcessor.class.getMethod("endContact", TypedContact.class));
        processorsMethod.put(PostSolveProcessor.class, PostSolveProcessor.class.getMethod("postSolve", TypedContact.class));
    }

    /**
     * Independent checks rather than else-if, so a processor implementing several processor
     * interfaces lands in every matching list; one implementing none is ignored.
     */
    public void addProcessor(ContactProcessor<?, ?> processor) {
        if (processor instanceof BeginProcessor) {
            begin.add((BeginProcessor<?, ?>) processor);
        }
        if (processor instanceof PreSolveProcessor) {
            preSolve.add((PreSolveProcessor<?, ?>) processor);
        }
        if (processor instanceof EndProcessor) {
            end.add((EndProcessor<?, ?>) processor);
        }
        if (processor instanceof PostSolveProcessor) {
            postSolve.add((PostSolveProcessor<?, ?>) processor);
        }
    }

    @Override
    public void beginContact(Contact contact) {
        executeProcessors(contact, BeginProcessor.class, begin, (objects) -> {

        });
    }

    @Override
    public void preSolve(Contact contact, Manifold oldManifold) {
        // The manifold is set on each typed contact just before its processor is invoked, since
        // preSolve processors read it from there.
        executeProcessors(contact, PreSolveProcessor.class, preSolve, (objects) -> {
            objects.setOldManifold(oldManifold);
        });
    }

    @Override
    public void endContact(Contact contact) {
        executeProcessors(contact, EndProcessor.class, end, (objects) -> {

        });
    }

    @Override
    public void postSolve(Contact contact, ContactImpulse impulse) {
        // Until the impulse is set here, getMaxNormalImpulse on the typed contact returns 0.
        executeProcessors(contact, PostSolveProcessor.class, postSolve, (objects) -> {
            objects.setImpulse(impulse);
        });
    }


    @SneakyThrows
    protected void executeProcessors(Contact contact,
                                     Class<?> type,
                                     List<? extends ContactProcessor<?, ?>> processors,
                                     Consumer<TypedContact<?, ?>> modifier) {
        ContactObjects objects = ContactObjects.getFromContact(contact);
        for (ContactProcessor<?, ?> processor : processors) {
            Class<?> processorClass = processor.getClass();
            // Resolved anew for every processor on every callback; throws IllegalArgumentException
            // when the class does not directly implement this callback's interface.
            Class<PhysicObject>[] types = getObjectsType(type, processorClass);

            TypedContact<?, ?> typed;
            // ContactProcessor.isWeakTyped defaults to true, so getAsWeakTyped is the usual path.
            if (processor.isWeakTyped()) {
                typed = objects.getAsWeakTyped(types[0], types[1]);
            } else {
                typed = objects.getAsTyped(types[0], types[1]);
            }
            // A null result means the contact's objects do not fit this processor's type pair, so
            // it is skipped and does not end the loop.
            if (typed != null) {
                modifier.accept(typed);

                Method method = processorsMethod.get(type);
                // The Boolean from invoke is unboxed; exceptions thrown inside the processor
                // arrive wrapped in InvocationTargetException and escape via @SneakyThrows.
                boolean stop = (boolean) method.invoke(processor, typed);

                if (stop) {
                    break;
                }
            }
        }

    }

    /**
     * Only interfaces the concrete class itself declares are checked, not inherited ones; the type
     * arguments must be plain classes, e.g. implements BeginProcessor<A, B> yields {A, B}.
     */
    private Class<PhysicObject>[] getObjectsType(Class<?> type, Class<?> processorClass) {
        Type[] interfaces = processorClass.getGenericInterfaces();
        for (Type interfaceType : interfaces) {
            if (interfaceType instanceof ParameterizedType) {
                ParameterizedType params = (ParameterizedType) interfaceType;

                if (params.getRawType() == type) {
                    return new Class[]{
                            (Class<PhysicObject>) params.getActualTypeArguments()[0],
                            (Class<PhysicObject>) params.getActualTypeArguments()[1]
                    };
                }
            }
        }
        throw new IllegalArgumentException("Unknown objects type for processor " + processorClass + " of type " + type);
    }

    @Override
    public void dispose() {
        dispose(begin);
        dispose(preSolve);
        dispose(end);
        dispose(postSolve);
    }

    private void dispose(List<?> processors) {
        processors.forEach(processor -> {
            if (processor instanceof Disposable) {
                ((Disposable) processor).dispose();
            }
        });
    }
}
