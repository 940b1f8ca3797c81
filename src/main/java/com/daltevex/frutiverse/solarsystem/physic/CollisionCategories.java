/*
 * Bit flags and masks for Box2D collision filtering. Two fixtures collide only when each one's
 * category bit is in the other's mask.
 */
package com.daltevex.frutiverse.solarsystem.physic;

public class CollisionCategories {

    public static final short DEFAULT = 1 << 0;
    public static final short PLANET = 1 << 1;
    public static final short DEBRIS_SHAPE = 1 << 2;
    public static final short DEBRIS_CENTER = 1 << 3;
    public static final short STICKER = 1 << 4;

    public static final short NO_COLLISION_MASK = 0;
    /**
     * Example: a planet (bit 2) and a debris center (bit 8) collide, since each mask holds the
     * other's bit. A planet and a debris shape do not, because DEBRIS_SHAPE is not in PLANET_MASK.
     */
    public static final short PLANET_MASK = (short) (DEFAULT | DEBRIS_CENTER | STICKER);
    public static final short DEBRIS_SHAPE_MASK = (short) (DEFAULT | DEBRIS_SHAPE | STICKER);
    public static final short DEBRIS_CENTER_MASK = PLANET;
    public static final short STICKER_MASK = (short) (DEFAULT | PLANET | DEBRIS_SHAPE);

    private CollisionCategories() {

    }
}
