/*
 * Holds a Box2D fixture together with two optional callbacks typed to a game object subclass. The
 * builder fills all three fields through the private constructor, while the public constructor
 * sets only the fixture and leaves both callbacks null.
 */
package com.daltevex.gamecore.world.object;

import com.badlogic.gdx.physics.box2d.Fixture;

import java.util.function.Consumer;

import lombok.AccessLevel;
import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.EqualsAndHashCode;
import lombok.Getter;
import lombok.Setter;
import lombok.ToString;

@Getter
@Setter
@EqualsAndHashCode
@ToString(of = "fixture")
@Builder
@AllArgsConstructor(access = AccessLevel.PRIVATE)
public class FixtureRemove<T extends GameObject> {
    private Fixture fixture;
    private Consumer<T> callback;
    private Consumer<T> emptyObjectCallback;

    public FixtureRemove(Fixture fixture) {
        this.fixture = fixture;
    }
}
