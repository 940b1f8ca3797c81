/*
 * Pairs a joint object with an optional callback typed to it; the one-argument constructor leaves
 * the callback null.
 */
package com.daltevex.gamecore.world.object;

import java.util.function.Consumer;

import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.Getter;

@Getter
@Builder
@AllArgsConstructor
public class JointInfo<T extends JointObject> {
    private T joint;
    private Consumer<T> callback;

    public JointInfo(T joint) {
        this.joint = joint;
    }
}
