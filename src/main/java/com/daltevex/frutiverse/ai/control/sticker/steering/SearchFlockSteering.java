/*
 * Steers a sticker without a flock toward the nearest flock that FlockService knows of. Every half
 * second checkTarget takes that flock's position as searchTarget. Each update the sticker heads
 * there at about 0.85 of max speed, with time-varying speed and angle wobble, while nearby planets
 * and stars push it outward. The sum, capped at max speed, goes to PlainMatchVelocity. A zero
 * searchTarget, as when no flocks exist, means keep flying along the current heading.
 */
package com.daltevex.frutiverse.ai.control.sticker.steering;

import static com.badlogic.gdx.math.MathUtils.PI;
import static com.badlogic.gdx.math.MathUtils.sin;

import com.badlogic.gdx.ai.GdxAI;
import com.badlogic.gdx.ai.steer.SteeringAcceleration;
import com.badlogic.gdx.math.Vector2;
import com.daltevex.frutiverse.ai.control.sticker.Flock;
import com.daltevex.frutiverse.service.FlockService;
import com.daltevex.frutiverse.service.LevelService;
import com.daltevex.frutiverse.solarsystem.object.Planet;
import com.daltevex.frutiverse.solarsystem.object.star.Star;
import com.daltevex.frutiverse.solarsystem.object.sticker.Sticker;
import com.daltevex.gamecore.ai.steering.PlainMatchVelocity;
import com.daltevex.gamecore.context.ContextManager;
import com.daltevex.gamecore.utils.RandomGenerator;

import java.util.function.Consumer;

/**
 * Управление стикером, когда он пытается найти ближайшую стаю и летит к ней
 */
public class SearchFlockSteering extends PlainMatchVelocity {
	private final LevelService levelService;
	private final FlockService flockService;
	private final Sticker sticker;
	private final FlockFinder finder;
	private final Vector2 velocity = new Vector2();
	private final Vector2 planet = new Vector2();
	private final Vector2 star = new Vector2();
	private final Vector2 direction = new Vector2();
	private final Vector2 searchTarget = new Vector2();
	private final float timeOff;
	/**
	 * Starts at 0, so the first update searches at once, and it is reset to 0.5 after each search.
	 */
	private float aloneAcc;

	public SearchFlockSteering(Sticker sticker) {
		super(sticker.getSteerable());
		this.levelService = ContextManager.getService(LevelService.class);
		this.flockService = ContextManager.getService(FlockService.class);
		this.sticker = sticker;
		this.finder = new FlockFinder();

		// Per-sticker phase for the wobble in getSearchVelocity, drawn from a generator seeded
		// with the id.
		this.timeOff = new RandomGenerator(sticker.getId()).random(-1f, 5f);
	}

	@Override
	protected SteeringAcceleration<Vector2> calculateRealSteering(SteeringAcceleration<Vector2> out) {
		out.setZero();

		checkTarget();

		direction.setZero();
		direction.add(getSearchVelocity());
		direction.add(getPlanetVelocity());
		direction.add(getStarVelocity());
		// The planet and star pushes are weighted 0.8 and the cap is the full max speed, so near a
		// body the push outweighs the search pull more readily than in FlockSteering.
		direction.limit(sticker.getMaxLinearSpeed());

		setTarget(direction);

		return super.calculateRealSteering(out);
	}

	private Vector2 getSearchVelocity() {
		if (searchTarget.isZero()) {
			velocity.set(sticker.getLinearVelocity());
			// isZero(0.1f) compares squared length, so near rest the facing direction is used.
			if (velocity.isZero(0.1f)) {
				velocity.set(1, 0).setAngleRad(sticker.getAngleRad());
			}
			velocity.setLength(0.85f * sticker.getMaxLinearSpeed());
			return velocity;
		}

		velocity.set(searchTarget).sub(sticker.getPosition())
				.setLength(0.85f * sticker.getMaxLinearSpeed());

		// searchOff turns the heading by up to 0.1 rad, and speedOff scales its length between 0.9
		// and 1.1.
		float searchOff = 0.1f * sin(0.91f * GdxAI.getTimepiece().getTime() * PI + timeOff);
		float speedOff = 0.1f * sin(0.81f * GdxAI.getTimepiece().getTime() * PI + timeOff + 2) + 1f;
		velocity.scl(speedOff).rotateRad(searchOff);

		return velocity;
	}

	private Vector2 getPlanetVelocity() {
		planet.setZero();
		Planet pl = sticker.getClosestPlanet();
		if (pl == null) {
			return planet;
		}

		float dst = pl.getDistance(sticker);
		float maxDst = pl.getAtmosphereRadius();
		if (dst < maxDst) {
			// At a quarter of the atmosphere radius the push is 0.8·4 = 3.2, so it can dominate
			// the search pull after the max-speed cap.
			float scl = maxDst / Math.max(dst, 0.1f);
			planet.set(0.8f * scl, 0).rotateRad(pl.getAngleToTarget(sticker));
		}
		return planet;
	}

	private Vector2 getStarVelocity() {
		star.setZero();
		Star s = sticker.getStar();
		if (s == null) {
			return star;
		}

		float dst = s.getDistance(sticker);
		float maxDst = s.getRadius() * s.getCoronaScale();
		if (dst < maxDst) {
			float scl = maxDst / Math.max(dst, 0.1f);
			star.set(0.8f * scl, 0).rotateRad(s.getAngleToTarget(sticker));
		}
		return star;
	}

	private void checkTarget() {
		aloneAcc -= GdxAI.getTimepiece().getDeltaTime();
		if (aloneAcc < 0) {
			aloneAcc = 0.5f;
			// The value is copied out of the finder's own vector, which the next search
			// overwrites.
			searchTarget.set(finder.find());
		}
	}

	private class FlockFinder implements Consumer<Flock> {
		private final Vector2 position = new Vector2();
		private float distance;

		private Vector2 find() {
			// Reset before each scan. A strictly smaller distance wins, so among equally near
			// flocks the first visited is kept, and with no flocks the zero vector means no
			// target.
			distance = Float.MAX_VALUE;
			position.setZero();
			flockService.getFlocks().forEach(this);
			return position;
		}

		@Override
		public void accept(Flock flock) {
			float dst = flock.getPosition().dst(sticker.getPosition());
			if (dst < distance) {
				distance = dst;
				position.set(flock.getPosition());
			}
		}
	}
}
