/*
 * Gives one ship a capped, expiring inbox of radio messages and a way to broadcast its own over
 * the event bus. receive filters incoming messages and queues them in arrival order, and update
 * ages them and drops them. The lookups return the oldest match, so update must run each step for
 * entries to expire.
 */
package com.daltevex.frutiverse.ai.control.ship.common.radio;

import com.daltevex.frutiverse.ai.control.Fraction;
import com.daltevex.frutiverse.solarsystem.object.Ship;
import com.daltevex.frutiverse.solarsystem.physic.TargetObject;
import com.daltevex.gamecore.context.ContextManager;
import com.daltevex.gamecore.service.EventBusService;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class Radio {

    private static final float MESSAGE_TTL = 15f;
    /**
     * Once 25 entries are held, each new message first evicts the oldest one.
     */
    private static final int MAX_SIZE = 25;
    private final List<Entry> messages = new ArrayList<>();
    private final Ship owner;
    private final EventBusService busService;

    public Radio(Ship owner) {
        this.busService = ContextManager.getEventBusService();
        this.owner = owner;
    }

    public float getRange() {
        // E.g. radar strength 4 gives range 20; the value is both the receive cutoff and the
        // strength stamped on sent messages.
        return owner.getRadar().getStrength() * 5;
    }

    public void receive(RadioMessage message) {
        if (message.getSender().equals(owner)) {
            return;
        }

        // A null recipient means a broadcast that any ship may keep; messages addressed to another
        // ship are dropped.
        if (message.getRecipient() != null && !message.getRecipient().equals(owner)) {
            return;
        }

        if (message.getType() == RadioMessageType.ACCEPT && owner.equals(message.getRecipient())) {
        }

        // Distance is taken from the sender's position at transmit time and checked against this
        // receiver's range, not the message's signal strength.
        float dst = message.getOrigin().dst(owner.getPosition());
        if (dst > getRange()) {
            return;
        }

        if (messages.size() >= MAX_SIZE) {
            messages.removeFirst();
        }
        messages.add(new Entry(message, MESSAGE_TTL));
    }

    public void transmit(RadioMessageType type) {
        RadioMessage message = buildMessage(type);
        busService.post(message);
    }

    public void transmit(RadioMessageType type, TargetObject subject) {
        RadioMessage message = buildMessage(type);
        message.setSubject(subject);
        busService.post(message);
    }

    public void transmit(RadioMessageType type, Ship recipient) {
        RadioMessage message = buildMessage(type);
        message.setRecipient(recipient);
        busService.post(message);
    }

    private RadioMessage buildMessage(RadioMessageType type) {
        // The origin is copied so it stays fixed while the sender moves on.
        return RadioMessage.builder()
                .sender(owner)
                .origin(owner.getPosition().cpy())
                .signalStrength(getRange())
                .type(type)
                .build();
    }

    public RadioMessage findFirst(RadioMessageType type) {
        // Scans oldest to newest; returns null when nothing matches.
        for (Entry entry : messages) {
            if (entry.message.getType() == type) {
                return entry.message;
            }
        }
        return null;
    }

    public RadioMessage findFirst(RadioMessageType type, Fraction fraction) {
        for (Entry entry : messages) {
            RadioMessage msg = entry.message;
            if (msg.getType() == type && msg.getSender().getFraction() == fraction) {
                return msg;
            }
        }
        return null;
    }

    public void removeMessagesFrom(Ship sender) {
        messages.removeIf(entry -> {
            return entry.message.getSender().equals(sender);
        });
    }

    public void update(float timeStep) {
        Iterator<Entry> it = messages.iterator();
        while (it.hasNext()) {
            Entry entry = it.next();
            entry.ttl -= timeStep;
            // An entry also goes once its sender is dead, even with time left.
            if (entry.ttl <= 0 || entry.message.getSender().isDead()) {
                it.remove();
            }
        }
    }

    private static class Entry {
        RadioMessage message;
        float ttl;

        Entry(RadioMessage message, float ttl) {
            this.message = message;
            this.ttl = ttl;
        }
    }
}
