/*
 * Adapts a list of Node objects to gdx-ai's IndexedGraph so an indexed pathfinder can search them.
 * Each node's index is its own idx field, and its outgoing edges are the node's own connection
 * list.
 */
package com.daltevex.gamecore.ai.path;

import com.badlogic.gdx.ai.pfa.Connection;
import com.badlogic.gdx.ai.pfa.indexed.IndexedGraph;
import com.badlogic.gdx.utils.Array;

public class Graph<T extends Node> implements IndexedGraph<T> {

    protected Array<T> nodes;

    public Graph() {
        this(new Array<>());
    }

    public Graph(Array<T> nodes) {
        this.nodes = nodes;
        // With ordered set, removing an element shifts the later nodes down instead of moving the
        // last node into the gap.
        this.nodes.ordered = true;
    }

    @Override
    public int getIndex(T node) {
        // The indexed pathfinder sizes its arrays by getNodeCount, so each idx must be unique and
        // lower than the node count.
        return node.getIdx();
    }

    @Override
    public int getNodeCount() {
        return nodes.size;
    }

    @Override
    public Array<Connection<T>> getConnections(T fromNode) {
        return fromNode.getConnections();
    }
}
