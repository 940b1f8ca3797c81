/*
 * Steers a sticker around level obstacles found by a central ray and two whiskers, which
 * LazyObstacleRayCaster casts from the sticker along a heading that blends facing and velocity.
 * Each update it resizes the rays to the current speed and turns the heading by an angle chosen
 * from which rays hit and how close. It also slows the sticker to between 60% and 100% of max
 * speed. When no ray hits, the acceleration stays zero. The ray callback skips sensors, stickers
 * and ships.
 */
package com.daltevex.frutiverse.ai.control.sticker.steering;

import com.badlogic.gdx.ai.GdxAI;
import com.badlogic.gdx.ai.steer.SteeringAcceleration;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.physics.box2d.Fixture;
import com.daltevex.frutiverse.ai.control.steering.LazyObstacleRayCaster;
import com.daltevex.frutiverse.ai.control.steering.RaysConfiguration;
import com.daltevex.frutiverse.service.LevelService;
import com.daltevex.frutiverse.solarsystem.object.Ship;
import com.daltevex.frutiverse.solarsystem.object.sticker.Sticker;
import com.daltevex.gamecore.ai.LocationProvider;
import com.daltevex.gamecore.ai.steering.PlainMatchVelocity;
import com.daltevex.gamecore.context.ContextManager;
import com.daltevex.gamecore.world.object.GameObject;
import com.daltevex.gamecore.world.physic.RayCaster;

/**
 * Управление стикером, когда он пытается искать препятствие и объезжать его, не считая препятствиями стикеры и корабли
 */
public class ObstacleAvoidanceSteering extends PlainMatchVelocity {
	private final LevelService levelService;
	private final RayCaster rayCaster;
	private final Sticker sticker;
	private final RaysConfiguration config;
	private final LazyObstacleRayCaster obstacleCaster;
	private final StickerLocationProvider locationProvider;
	private final Vector2 from = new Vector2();
	private final Vector2 to = new Vector2();
	private final Vector2 velocity = new Vector2();
	private float obstacleAcc;

	public ObstacleAvoidanceSteering(Sticker sticker) {
		// These lengths are replaced every update by speed-based ones, while the angle, offsets
		// and turnDir stay as set.
		this(sticker, RaysConfiguration.builder()
				.centralLength(10)
				.whiskerLength(6)
				.whiskerAngle(0.35f)
				.whiskerOffsetX(-0.1f)
				.whiskerOffsetY(0.2f)
				.turnDir(1)
				.build());
	}

	public ObstacleAvoidanceSteering(Sticker sticker, RaysConfiguration config) {
		super(sticker.getSteerable());
		this.levelService = ContextManager.getService(LevelService.class);
		this.rayCaster = levelService.getLevel();
		this.sticker = sticker;
		this.config = config;
		this.locationProvider = new StickerLocationProvider();
		this.obstacleCaster = new LazyObstacleRayCaster(config, locationProvider, new ObstacleCallback());
	}

	@Override
	protected SteeringAcceleration<Vector2> calculateRealSteering(SteeringAcceleration<Vector2> out) {
		out.setZero();
		float timeStep = GdxAI.getTimepiece().getDeltaTime();
		obstacleAcc -= timeStep;

		// The config object is written every update: the rays reach 1.8 and 1.2 times the current
		// speed, and the 0.02 floor keeps them from shrinking to zero length.
		float baseLength = Math.max(sticker.getLinearVelocity().len(), 0.02f);
		config.centralLength = 1.8f * baseLength;
		config.whiskerLength = 1.2f * baseLength;

		obstacleCaster.cast(timeStep);
		float left = obstacleCaster.getLeft();
		float central = obstacleCaster.getCentral();
		float right = obstacleCaster.getRight();
		float rotation = 0;
		// A fraction below 1 is a hit, and smaller means closer. When both whiskers hit, the turn
		// goes toward turnDir by 1 minus the nearer fraction, capped at 0.9; with turnDir 1, left
		// 0.3 and right 0.5 this gives 0.7 rad.
		if (left < 1 && right < 1) {
			float fraction = Math.min(left, right);
			rotation = Math.min(config.turnDir * (1 - fraction), 0.9f);
		} else if (left < 1) {
			// A left hit turns negatively by up to 0.8 rad; a right hit turns positively, capped
			// at 0.8 rad.
			rotation = Math.min(-0.8f * (1 - left), 0.2f);
		} else if (right < 1) {
			rotation = Math.min(0.8f * (1 - right), 0.8f);
		} else if (central < 1) {
			// When only the central ray hits, the turn goes toward turnDir by up to 0.8 rad.
			rotation = Math.min(config.turnDir * (1 - central), 0.8f);
		}
		float minFraction = Math.min(Math.min(left, right), central);
		// This is positive whenever any ray hit, so steering still applies when the chosen
		// rotation is zero.
		obstacleAcc = 0.5f * (1 - minFraction);

		// Speed is max speed times the nearest hit fraction, never below 0.6: a hit at 0.3 gives
		// 0.6 of max, and no hit gives full speed.
		velocity.set(Math.max(minFraction, 0.6f) * sticker.getMaxLinearSpeed(), 0).setAngleRad(locationProvider.getAngleRad()).rotateRad(rotation);
		// With no rotation and no hit, out is returned still zeroed.
		if (rotation != 0 || obstacleAcc > 0) {
			setTarget(velocity);
			super.calculateRealSteering(out);
		}

		return out;
	}

	private class ObstacleCallback extends com.daltevex.frutiverse.ai.control.steering.ObstacleCallback {
		protected ObstacleCallback() {
			super(() -> rayCaster);
		}

		@Override
		public float reportRayFixture(Fixture fixture, Vector2 point, Vector2 normal, float fraction) {
			// Returning -1 tells Box2D to ignore this fixture and keep casting the ray.
			if (fixture.isSensor()) {
				return -1;
			}
			// This cast expects each hit body's user data to be a GameObject.
			GameObject go = (GameObject) fixture.getBody().getUserData();
			if (go.hasObjectType(Sticker.class, Ship.class)) {
				return -1;
			}

			// Returning the fraction clips the ray at this point, so later reports can only be
			// closer and the nearest hit wins.
			report(fraction, point);
			return fraction;
		}
	}

	private class StickerLocationProvider implements LocationProvider {
		@Override
		public float getAngleRad() {
			// Facing contributes a fixed 0.4 of max speed, so at rest the rays follow the facing
			// and at speed the velocity dominates.
			Vector2 angle = new Vector2(0.4f * sticker.getMaxLinearSpeed(), 0).setAngleRad(sticker.getAngleRad());
			angle.add(sticker.getLinearVelocity());
			return angle.angleRad();
		}

		@Override
		public Vector2 getPosition() {
			return sticker.getPosition();
		}

		@Override
		public Vector2 getLinearVelocity() {
			return sticker.getLinearVelocity();
		}
	}
}
