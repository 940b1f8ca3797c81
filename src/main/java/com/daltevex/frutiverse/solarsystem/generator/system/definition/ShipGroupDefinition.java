/*
 * Describes a group of ships to spawn for one fraction, with a job type or list of types, a
 * position, a count and a maximum count. Spawning is "random" by default, within a range of 150 to
 * 1500.
 */
package com.daltevex.frutiverse.solarsystem.generator.system.definition;

import com.badlogic.gdx.math.Vector2;
import com.daltevex.frutiverse.ai.control.Fraction;
import com.daltevex.frutiverse.ai.fruit.JobType;

import java.util.List;

import lombok.Getter;
import lombok.NoArgsConstructor;
import lombok.Setter;

@Getter
@Setter
@NoArgsConstructor
public class ShipGroupDefinition {

    private Fraction fraction;
    private JobType jobType;
    private List<JobType> jobTypes;

    private Vector2 position;

    private int count;
    private int countMax;

    private String spawnAt = "random";

    private float spawnRangeMin = 150;
    private float spawnRangeMax = 1500;

}
