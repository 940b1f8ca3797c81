/*
 * Steers a sticker that has company. Each update it sums a cruise velocity, a pull toward the
 * optional search target, an inward push beyond the border radius, and pushes out of nearby planet
 * atmospheres and star coronas. It caps that sum at 70% of max speed, adds cohesion, separation
 * and alignment from the neighbours, and passes the result to PlainMatchVelocity as the target
 * velocity. A zero searchTarget means no target. Offsets seeded from the sticker id, plus sine
 * waves of AI time, keep flock members from moving in lockstep.
 */
package com.daltevex.frutiverse.ai.control.sticker.steering;

import static com.badlogic.gdx.math.MathUtils.PI;
import static com.badlogic.gdx.math.MathUtils.sin;

import com.badlogic.gdx.ai.GdxAI;
import com.badlogic.gdx.ai.steer.SteeringAcceleration;
import com.badlogic.gdx.math.Vector2;
import com.daltevex.frutiverse.solarsystem.object.Planet;
import com.daltevex.frutiverse.solarsystem.object.star.Star;
import com.daltevex.frutiverse.solarsystem.object.sticker.Sticker;
import com.daltevex.gamecore.ai.steering.PlainMatchVelocity;
import com.daltevex.gamecore.utils.RandomGenerator;

import lombok.Getter;

/**
 * Управление стикером, при котором он пытается лететь в стае и стремится к цели поиска
 */
public class FlockSteering extends PlainMatchVelocity {
	/**
	 * Seeded with the sticker id and used only in the constructor to draw dstOff and timeOff.
	 */
	private final RandomGenerator rng;
	private final Sticker sticker;
	@Getter
	private final Vector2 searchTarget = new Vector2();
	private final Vector2 direction = new Vector2();
	private final Vector2 search = new Vector2();
	private final Vector2 border = new Vector2();
	private final Vector2 planet = new Vector2();
	private final Vector2 star = new Vector2();
	/**
	 * pos, dst and vel accumulate the cohesion, separation and alignment sums across
	 * processNeighbour calls, and each update zeroes them before getFlockVelocity runs.
	 */
	private final Vector2 dst = new Vector2();
	private final Vector2 pos = new Vector2();
	private final Vector2 vel = new Vector2();
	private final Vector2 flock = new Vector2();
	/**
	 * Scratch vector that getBaseVelocity returns and processNeighbour reuses, so the base
	 * velocity must be added to direction before the flock pass overwrites it.
	 */
	private final Vector2 tmp = new Vector2();
	private final float dstOff;
	private final float timeOff;
	/**
	 * Compared with the squared distance from the origin, so the border lies at radius 2000.
	 */
	private final float borderDst = 4e6f;
	/**
	 * Also squared, so a target closer than 5 units counts as reached and is cleared.
	 */
	private final float minSearchTargetDst2 = 25;

	public FlockSteering(Sticker sticker) {
		super(sticker.getSteerable());
		this.sticker = sticker;
		this.rng = new RandomGenerator(sticker.getId());
		this.dstOff = rng.random(-0.05f, 0.1f);
		this.timeOff = rng.random(-4f, 4f);
	}

	/**
	 * Задает цель, к которой будет стремиться стайка, если там никого нет, то она будет лететь дальше
	 */
	public void setSearchTarget(Vector2 searchTarget) {
		this.searchTarget.set(searchTarget);
	}

	public boolean hasNoSearchTarget() {
		return searchTarget.isZero();
	}

	@Override
	protected SteeringAcceleration<Vector2> calculateRealSteering(SteeringAcceleration<Vector2> out) {
		out.setZero();

		checkTarget();

		// A sticker without a flock gets zero acceleration, but a reached search target is still
		// cleared first.
		if (sticker.isAlone()) {
			return out;
		}

		direction.setZero();
		search.setZero();
		border.setZero();
		planet.setZero();
		pos.setZero();
		dst.setZero();
		vel.setZero();

		// Both waves use the per-sticker phase timeOff; searchOff swings ±0.05 and speedOff swings
		// ±0.09.
		float searchOff = 0.05f * sin(0.91f * GdxAI.getTimepiece().getTime() * PI + timeOff);
		float speedOff = 0.09f * sin(0.81f * GdxAI.getTimepiece().getTime() * PI + timeOff + 2);

		direction.add(getBaseVelocity());
		direction.add(getSearchVelocity(searchOff, speedOff));
		direction.add(getBorderVelocity(searchOff));
		direction.add(getPlanetVelocity());
		direction.add(getStarVelocity());
		// The cap is applied before the flock term, so cohesion and separation can push the final
		// target speed above 0.7 of max.
		direction.limit(sticker.getMaxLinearSpeed() * 0.7f);
		direction.add(getFlockVelocity());

		setTarget(direction);

		return super.calculateRealSteering(out);
	}

	private void checkTarget() {
		float dst2 = searchTarget.dst2(sticker.getPosition());
		if (dst2 < minSearchTargetDst2) {
			searchTarget.setZero();
		}
	}

	private Vector2 getBaseVelocity() {
		float time = GdxAI.getTimepiece().getTime();
		// isZero(0.1f) tests squared length, so speeds below about 0.32 fall back to the facing
		// direction at half max speed, nudged by timeOff.
		if (sticker.getLinearVelocity().isZero(0.1f)) {
			tmp.set(0.5f * sticker.getMaxLinearSpeed() + 0.1f * timeOff, 0).setAngleRad(sticker.getAngleRad());
		} else {
			tmp.set(sticker.getLinearVelocity());
		}
		tmp.scl(0.8f);
		// The result is scaled by 0.8 and then by a factor that oscillates between 0.9 and 1.1.
		tmp.scl(0.1f * sin(0.61f * time * PI + timeOff + sticker.getId()) + 1f);

		return tmp;
	}

	private Vector2 getSearchVelocity(float searchOff, float speedOff) {
		// With a target, this is a vector toward it capped at 0.8 of max speed and turned by up to
		// 0.1 rad. Without one, it is the heading at 0.8 of max speed times 0.04 + 0.05·speedOff,
		// which is roughly 0.036 to 0.044 of that and gives a gentle forward drift.
		if (!searchTarget.isZero()) {
			search.set(searchTarget).sub(sticker.getPosition())
					.limit(0.8f * sticker.getMaxLinearSpeed());
			search.rotateRad(2 * searchOff);
		} else {
			search.set(sticker.getLinearVelocity());
			if (search.isZero(0.1f)) {
				search.set(1, 0).setAngleRad(sticker.getAngleRad());
			}
			search.setLength(0.8f * sticker.getMaxLinearSpeed());
			search.rotateRad(3 * searchOff).scl(0.04f + 0.05f * speedOff);
		}
		return search;
	}

	private Vector2 getBorderVelocity(float searchOff) {
		border.setZero();
		if (sticker.getPosition().len2() > borderDst) {
			// (0,-0.2) rotated by the position angle minus 1.1 points about 0.47 rad off straight
			// inward, so a sticker past the border curves back toward the origin; 5·searchOff adds
			// a wobble of ±0.25 rad.
			border.set(0, -0.2f).rotateRad(5 * searchOff + sticker.getPosition().angleRad() - 1.1f);
		}
		return border;
	}

	private Vector2 getPlanetVelocity() {
		planet.setZero();
		Planet pl = sticker.getClosestPlanet();
		if (pl == null)
			return planet;

		float dst = pl.getDistance(sticker);
		float maxDst = pl.getAtmosphereRadius();
		// The push grows with depth: at half the atmosphere radius it is 0.35·2 = 0.7, and the 0.1
		// floor on distance keeps the ratio finite.
		if (dst < maxDst) {
			float scl = maxDst / Math.max(dst, 0.1f);
			planet.set(0.35f * scl, 0).rotateRad(pl.getAngleToTarget(sticker));
		}
		return planet;
	}

	private Vector2 getStarVelocity() {
		star.setZero();
		Star s = sticker.getStar();
		if (s == null)
			return star;

		float dst = s.getDistance(sticker);
		// Same push as for planets, but its reach is the corona radius.
		float maxDst = s.getRadius() * s.getCoronaScale();
		if (dst < maxDst) {
			float scl = maxDst / Math.max(dst, 0.1f);
			star.set(0.35f * scl, 0).rotateRad(s.getAngleToTarget(sticker));
		}
		return star;
	}

	private Vector2 getFlockVelocity() {
		flock.setZero();
		int count = sticker.getStickers().size();
		sticker.getStickers().forEach(this::processNeighbour);
		// With no neighbours, pos stays zero and is not offset by the sticker's own position, so
		// cohesion contributes nothing.
		if (count > 0) {
			pos.scl(1f / count);
			// The average neighbour position minus the sticker's own gives cohesion, and the
			// average scaled neighbour velocity gives alignment.
			pos.sub(sticker.getPosition());
			vel.scl(1f / count);
		}
		pos.scl(0.2f);
		dst.scl(0.1f);
		vel.scl(0.2f);

		flock.add(pos);
		flock.add(dst);
		flock.add(vel);
		return flock;
	}

	private void processNeighbour(Sticker neighbor) {
		pos.add(neighbor.getPosition());

		// Each neighbour's velocity is weighted between 0.12 and 1.32, varying with time and the
		// neighbour's id.
		float speedScl = 0.6f * (sin(0.81f * GdxAI.getTimepiece().getTime() * PI + timeOff + neighbor.getId()) + 1.2f);
		tmp.set(neighbor.getLinearVelocity());
		tmp.scl(speedScl);
		vel.add(tmp);

		tmp.set(sticker.getPosition()).sub(neighbor.getPosition());
		// For separation, the offset away from the neighbour is divided by its squared length, so
		// the push falls off as 1/distance; at distance 2 with dstOff 0 it adds 0.15.
		tmp.scl((0.3f + 0.3f * dstOff) / tmp.len2());
		dst.add(tmp);
	}
}
