/*
 * Estimates the remaining cost as squared distance, the same measure SquareDistanceConnection uses
 * for edge costs.
 */
package com.daltevex.gamecore.ai.path;

import com.badlogic.gdx.ai.pfa.Heuristic;

public class SquareDistanceHeuristic<T extends Node<T>> implements Heuristic<T> {

    @Override
    public float estimate(T node, T endNode) {
        return node.getPosition().dst2(endNode.getPosition());
    }
}
