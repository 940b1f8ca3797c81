package com.daltevex.gamecore.ai.steering;

import com.badlogic.gdx.ai.steer.Steerable;
import com.badlogic.gdx.ai.steer.SteeringAcceleration;
import com.badlogic.gdx.ai.steer.SteeringBehavior;
import com.badlogic.gdx.math.Vector2;
import com.daltevex.gamecore.ai.VelocityProvider;

import lombok.Getter;
import lombok.Setter;

/**
 * Steers the owner toward the target's linear velocity, capped by the limiter's max speed and
 * acceleration.
 */
public class MatchVelocity extends SteeringBehavior<Vector2> {

    /**
     * 目标参考系，比如单位
     */
    @Getter @Setter
    protected VelocityProvider target;
    /**
     * Seconds over which the velocity gap should close; smaller values demand larger acceleration
     * before the limit applies, and zero divides by zero.
     */
    @Getter @Setter
    protected float timeToTarget = 0.1f;
    protected final Vector2 targetVel = new Vector2();

    public MatchVelocity(Steerable<Vector2> owner, VelocityProvider target) {
        super(owner);
        this.target = target;
    }

    /**
     * Example: target (4,0), owner (2,0), timeToTarget 0.1 gives (20,0), then clamped to max
     * linear acceleration.
     */
    @Override
    protected SteeringAcceleration<Vector2> calculateRealSteering(SteeringAcceleration<Vector2> out) {
        //目标速度
        targetVel.set(target.getLinearVelocity()).limit(getActualLimiter().getMaxLinearSpeed());
        // Acceleration tries to get to the target velocity without exceeding max acceleration

        //TargetVel - CurrentVel 得到方向
        //乘以 1/timeToTarget 得到   方向*速度/timeToTarget = 加速度
        out.linear.set(targetVel).sub(owner.getLinearVelocity()) //得到方向
                .scl(1f / timeToTarget).limit(getActualLimiter().getMaxLinearAcceleration());
        // No angular acceleration
        out.angular = 0f;
        // Output steering acceleration
        return out;
    }

}
