/*
 * Unchecked exception carrying the 3D position at which an object came within a gravity source's
 * core radius.
 */
package com.daltevex.frutiverse.solarsystem.physic.orbit;

import lombok.Getter;

import org.hipparchus.geometry.euclidean.threed.Vector3D;

public class ImpactException extends RuntimeException {
    @Getter
    private final Vector3D position;

    public ImpactException(Vector3D pos) {
        this.position = pos;
    }
}
