/*
 * Computes a linear steering acceleration that drives the owner's velocity toward a target
 * velocity taken from a direction vector, and leaves the angular part at zero.
 */
package com.daltevex.frutiverse.ai.control.steering;

import com.badlogic.gdx.ai.steer.Limiter;
import com.badlogic.gdx.ai.steer.Steerable;
import com.badlogic.gdx.ai.steer.SteeringAcceleration;
import com.badlogic.gdx.ai.steer.SteeringBehavior;
import com.badlogic.gdx.math.Vector2;

/**
 * Steering for ships with no rotation control.
 */
@Deprecated
public class ThrusterSteering extends SteeringBehavior<Vector2> {
  /**
   * Scratch vector, reused on every call, holding the owner's current velocity capped at the max
   * linear speed.
   */
  private final Vector2 forceLimit = new Vector2();
  /**
   * With 0.1 the velocity error is multiplied by 10 before the acceleration limit is applied.
   */
  private float timeToTarget = 0.1f;
  private Vector2 direction;

  public ThrusterSteering(Steerable<Vector2> owner) {
    super(owner);
    this.direction = Vector2.Zero;
  }

  public ThrusterSteering(Steerable<Vector2> owner, Limiter limiter) {
    super(owner, limiter);
    this.direction = Vector2.Zero;
  }

  /**
   * The length of the vector acts as a throttle capped at 1 and its angle gives the heading. The
   * vector is kept by reference.
   */
  public void setDirection(Vector2 direction) {
    this.direction = direction;
  }

  @Override
  protected SteeringAcceleration<Vector2> calculateRealSteering(SteeringAcceleration<Vector2> steering) {
    steering.setZero();
    forceLimit.set(owner.getLinearVelocity())
        .limit(getActualLimiter().getMaxLinearSpeed());

    // Example: max speed 5, direction (0, 0.5) and velocity zero give a target velocity of (0,
    // 2.5). Scaled by 10 that is (0, 25), then cut to the max linear acceleration.
    steering.linear.set(Math
        .min(direction.len(), 1f) * getActualLimiter().getMaxLinearSpeed(), 0)
        .rotateRad(direction.angleRad())
        .sub(forceLimit)
        .scl(1 / timeToTarget)
        .limit(getActualLimiter().getMaxLinearAcceleration());
    return steering;
  }
}
