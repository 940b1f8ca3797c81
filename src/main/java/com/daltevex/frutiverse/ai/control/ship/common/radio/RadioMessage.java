package com.daltevex.frutiverse.ai.control.ship.common.radio;

import com.badlogic.gdx.math.Vector2;
import com.daltevex.frutiverse.solarsystem.object.Ship;
import com.daltevex.frutiverse.solarsystem.physic.TargetObject;

import lombok.Builder;
import lombok.Getter;
import lombok.Setter;

/**
 * A message sent over the event bus; a null recipient means a broadcast.
 */
@Builder
@Getter
@Setter
public class RadioMessage {
    private Ship sender;
    /**
     * Left null for a broadcast. The builder leaves any field that is not set null.
     */
    private Ship recipient;
    private Vector2 origin;
    private float signalStrength;
    private RadioMessageType type;
    private TargetObject subject;
}
