/*
 * A graph vertex holding an index, a position and its own mutable list of outgoing connections,
 * which Graph passes straight to the pathfinder. Equality and hashing use only idx, so nodes with
 * the same idx compare equal.
 */
package com.daltevex.gamecore.ai.path;

import com.badlogic.gdx.ai.pfa.Connection;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.utils.Array;

import lombok.EqualsAndHashCode;
import lombok.Getter;
import lombok.Setter;
import lombok.ToString;

@ToString(of = {"idx", "position"})
@EqualsAndHashCode(of = "idx")
public class Node<T extends Node> {
    @Getter @Setter
    private int idx;
    @Getter
    private Vector2 position;
    @Getter
    private Array<Connection<T>> connections;

    public Node(int idx, Vector2 position) {
        this.connections = new Array<>();
        this.idx = idx;
        this.position = position;
    }
}
