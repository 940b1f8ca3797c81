/*
 * Tallies what a radar sees in one heat-map square: each ship adds an occupant, plus an enemy when
 * the owner judges it hostile, and each flock adds a size-based weight. Neighbouring cells can be
 * folded in at a fractional weight.
 */
package com.daltevex.frutiverse.inventory.radar;

import com.badlogic.gdx.math.MathUtils;
import com.daltevex.frutiverse.ai.control.sticker.Flock;
import com.daltevex.frutiverse.solarsystem.object.Ship;
import com.daltevex.gamecore.world.object.GameObject;

import lombok.Getter;

public class HeatCell {

    private RadarOwner owner;

    @Getter
    private int occupants;

    @Getter
    private int flock;

    @Getter
    private int enemies;


    public HeatCell(HeatCell copy) {
        owner = copy.owner;
        this.occupants = copy.occupants;
        this.flock = copy.flock;
    }

    public HeatCell(RadarOwner owner) {
        this.owner = owner;
    }

    public void add(GameObject go) {
        if (go.hasObjectType(Flock.class)) {
            Flock flock = (Flock) go;
            int inc = getFlockInc(flock);
            this.flock += inc;
        } else if (go.hasObjectType(Ship.class)) {
            occupants++;
            Ship ship = (Ship) go;
            if (owner.isRadarEnemy(ship)) {
                enemies++;
            }
        }
    }

    public void add(HeatCell cell, float scale) {
        // Each product is truncated, so a neighbour with 3 occupants at 0.25 adds nothing; it
        // takes 4 to add 1.
        this.occupants += (int) (cell.occupants * scale);
        this.flock += (int) (cell.flock * scale);
    }

    private int getFlockInc(Flock flock) {
        // Example: a flock of 37 adds 3, a flock of 5 gives 0 and is raised to 1, and a flock of
        // 80 is capped at 5.
        return MathUtils.clamp(flock.getSize() / 10, 1, 5);
    }


}
