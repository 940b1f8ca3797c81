/*
 * Poolable snapshot of a sticker cluster. init copies the cluster's center, radius and member
 * count, and the velocity of its first member, into the flock's own fields, so the flock serves
 * position and velocity without keeping the cluster. Its constructors are package-private, and
 * FlockPool builds and reuses instances.
 */
package com.daltevex.frutiverse.ai.control.sticker;

import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.utils.Pool;
import com.daltevex.clustering.Cluster;
import com.daltevex.frutiverse.solarsystem.object.sticker.Sticker;
import com.daltevex.gamecore.ai.PositionProvider;
import com.daltevex.gamecore.ai.VelocityProvider;
import com.daltevex.gamecore.world.object.GameObject;

import lombok.Getter;
import lombok.ToString;

@ToString(of = {"position", "velocity", "radius", "size"})
public class Flock extends GameObject implements PositionProvider, VelocityProvider, Pool.Poolable {
  public static final int MIN_STICKERS = 4;
  public static final float DISTANCE = 2f;

  // Final vectors are overwritten with set in init, so the references returned by the getters stay
  // the same object when the flock is reused.
  private final Vector2 position = new Vector2();
  private final Vector2 velocity = new Vector2();
  @Getter
  private float radius;
  @Getter
  private int size;

  Flock(Cluster<Sticker> cluster) {
    init(cluster);
  }

  // Used by FlockPool.newObject. Fields stay zero until init runs.
  Flock() {

  }

  // The cluster must be non-empty because element 0 is read. Velocity comes from that one member
  // and is not averaged.
  void init(Cluster<Sticker> cluster) {
    position.set(cluster.getCenter());
    radius = cluster.getRadius();
    size = cluster.size();
    velocity.set(cluster.get(0).getLinearVelocity());
  }

  // Returns the internal vector, so a caller that changes it changes the flock.
  @Override
  public Vector2 getLinearVelocity() {
    return velocity;
  }

  @Override
  public Vector2 getPosition() {
    return position;
  }

  @Override
  public void reset() {

  }
}
