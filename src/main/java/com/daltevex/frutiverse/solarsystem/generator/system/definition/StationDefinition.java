package com.daltevex.frutiverse.solarsystem.generator.system.definition;

import com.badlogic.gdx.math.Vector2;
import com.daltevex.frutiverse.ai.control.Fraction;
import com.daltevex.frutiverse.solarsystem.object.building.station.SpaceStation;

import lombok.Getter;
import lombok.NoArgsConstructor;
import lombok.Setter;

@Getter
@Setter
@NoArgsConstructor
public class StationDefinition {

    /**
     * Owning fraction and station type.
     */
    private SpaceStation.Type type;
    private Fraction fraction;

    /** Planet id for orbit; omitted for free-floating */
    private String parent;

    /** Position relative to star center */
    private Vector2 position;

    /** Relative to parent's radius */
    private float distanceFactor = 0.8f;

    /**
     * Starting angle on the orbit; direction 1 sets the default sense, and its other values are
     * not defined here.
     */
    private float angleOffset;
    private int direction = 1;

}
