/*
 * Adapts a greenrobot EventBus to EventBusService. register, unregister and post are passed
 * unchanged to one bus, which is built when the service is constructed. The bus's internal log
 * messages go to the given libGDX Logger. Messages without a throwable are logged at debug level,
 * messages with one at error level, and each is prefixed with its java.util.logging level name.
 */
package com.daltevex.gamecore.service.defaultimpl;

import com.badlogic.gdx.utils.Logger;
import com.daltevex.gamecore.service.EventBusService;

import java.util.logging.Level;

import org.greenrobot.eventbus.EventBus;

public class DefaultEventBusService implements EventBusService {

    private final EventBus defaultBus;

    public DefaultEventBusService(Logger log) {
        defaultBus = EventBus.builder()
                .logger(new EventBusLogger(log))
                .build();
    }

    @Override
    public void register(Object subscriber) {
        defaultBus.register(subscriber);
    }

    @Override
    public void unregister(Object subscriber) {
        defaultBus.unregister(subscriber);
    }

    @Override
    public void post(Object event) {
        defaultBus.post(event);
    }

    private class EventBusLogger implements org.greenrobot.eventbus.Logger {

        private final Logger log;

        private EventBusLogger(Logger log) {
            this.log = log;
        }

        @Override
        public void log(Level level, String msg) {
            log.debug(level.getName() + ": " + msg);
        }

        @Override
        public void log(Level level, String msg, Throwable th) {
            // The bus's own level does not choose the output method; any message that carries a
            // throwable is logged as an error.
            log.error(level.getName() + ": " + msg, th);
        }
    }
}
