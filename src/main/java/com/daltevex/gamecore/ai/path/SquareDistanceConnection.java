/*
 * A directed graph edge whose cost is the squared distance between its two endpoints. The cost is
 * computed once in the constructor, so moving a node later leaves it unchanged. For example, an
 * edge from (0,0) to (3,4) costs 25.
 */
package com.daltevex.gamecore.ai.path;

import com.badlogic.gdx.ai.pfa.Connection;

import lombok.ToString;

@ToString(exclude = "dst2")
public class SquareDistanceConnection<T extends Node<T>> implements Connection<T> {

    private final T from;
    private final T to;
    private final float dst2;

    public SquareDistanceConnection(T from, T to) {
        this.from = from;
        this.to = to;
        this.dst2 = from.getPosition().dst2(to.getPosition());
    }

    @Override
    public float getCost() {
        return dst2;
    }

    @Override
    public T getFromNode() {
        return from;
    }

    @Override
    public T getToNode() {
        return to;
    }
}
