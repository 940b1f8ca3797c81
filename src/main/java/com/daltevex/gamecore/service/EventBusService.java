/*
 * Declares subscriber registration and event posting for a publish/subscribe event bus.
 */
package com.daltevex.gamecore.service;

public interface EventBusService {

    void register(Object subscriber);

    void unregister(Object subscriber);

    void post(Object event);
}
