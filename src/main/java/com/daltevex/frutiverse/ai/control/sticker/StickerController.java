/*
 * Per-sticker AI run by execute every step. A free sticker refreshes its neighbour, planet and
 * star data a few times a second, then steers with a blend of a priority chain (avoidance,
 * flocking, flock search) and facing its direction of travel, while hunger refills. A stuck
 * sticker brakes, damages its ship each recoil period, and posts ReleaseSticker when the ship
 * dies, hunger reaches zero, or it is in dense atmosphere or inside a star's corona. The
 * constructor registers with the event bus and dispose unregisters. Energy pulses set the flock
 * search target, and a collision with a ship posts StickOnShip when hunger is high enough.
 */
package com.daltevex.frutiverse.ai.control.sticker;

import com.badlogic.gdx.ai.steer.SteeringAcceleration;
import com.badlogic.gdx.ai.steer.SteeringBehavior;
import com.badlogic.gdx.ai.steer.behaviors.BlendedSteering;
import com.badlogic.gdx.ai.steer.behaviors.LookWhereYouAreGoing;
import com.badlogic.gdx.ai.steer.behaviors.PrioritySteering;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.math.Vector2;
import com.daltevex.frutiverse.ai.control.sticker.event.EnergyPulse;
import com.daltevex.frutiverse.ai.control.sticker.event.ReleaseSticker;
import com.daltevex.frutiverse.ai.control.sticker.event.StickOnShip;
import com.daltevex.frutiverse.ai.control.sticker.steering.FlockSteering;
import com.daltevex.frutiverse.ai.control.sticker.steering.ObstacleAvoidanceSteering;
import com.daltevex.frutiverse.ai.control.sticker.steering.SearchFlockSteering;
import com.daltevex.frutiverse.service.LevelService;
import com.daltevex.frutiverse.solarsystem.object.Planet;
import com.daltevex.frutiverse.solarsystem.object.Ship;
import com.daltevex.frutiverse.solarsystem.object.star.Star;
import com.daltevex.frutiverse.solarsystem.object.sticker.Sticker;
import com.daltevex.frutiverse.solarsystem.physic.event.DirectDamage;
import com.daltevex.frutiverse.solarsystem.physic.event.StickerShipCollision;
import com.daltevex.gamecore.ai.Controller;
import com.daltevex.gamecore.context.ContextManager;
import com.daltevex.gamecore.service.CameraService;
import com.daltevex.gamecore.service.EventBusService;
import com.daltevex.gamecore.utils.collection.ObjectPicker;

import java.util.function.Consumer;

import org.greenrobot.eventbus.Subscribe;

public class StickerController implements Controller {
  private final CameraService camService;

  private final LevelService levelService;
  private final EventBusService busService;

  private final Sticker sticker;
  /**
   * Reused output buffer for the blended steering.
   */
  private final SteeringAcceleration<Vector2> out = new SteeringAcceleration<>(new Vector2());
  private final FlockSteering flock;
  private final SearchFlockSteering searchFlock;
  private final ObstacleAvoidanceSteering avoidance;
  private final SteeringBehavior<Vector2> move;
  private final LookWhereYouAreGoing<Vector2> rotation;

  private final PlanetPicker planetPicker = new PlanetPicker();

  private final Vector2 vel = new Vector2();

  private float attackAcc;
  private final float maxHunger = 50f;
  /**
   * Starts full at 50. Free time refills it at 1 per second, and each attack removes 0.25, so 200
   * attacks from full empty it.
   */
  private float hunger = maxHunger;

  private float proximityAcc;

  public StickerController(Sticker sticker) {
    camService = ContextManager.getCameraService();

    levelService = ContextManager.getService(LevelService.class);
    busService = ContextManager.getEventBusService();

    this.sticker = sticker;
    avoidance = new ObstacleAvoidanceSteering(sticker);
    flock = new FlockSteering(sticker);
    searchFlock = new SearchFlockSteering(sticker);

    rotation = new LookWhereYouAreGoing<>(sticker.getSteerable())
        .setAlignTolerance(0.00001f)
        .setTimeToTarget(0.1f)
        .setDecelerationRadius(0.3f);

    // PrioritySteering uses the first of its behaviors that yields a non-negligible acceleration.
    // The blend adds that result to the rotation output with equal weights.
    move = new BlendedSteering<>(sticker.getSteerable())
        .add(new PrioritySteering<>(sticker.getSteerable())
            .add(avoidance)
            .add(flock)
            .add(searchFlock), 1f)
        .add(rotation, 1f);

    busService.register(this);
  }

  @Override
  public void execute(float timeStep) {
    if (sticker.isFree()) {
      handleFreeMove(timeStep);
      hunger = Math.min(hunger + timeStep, maxHunger);
    } else {
      handleStickedMove(timeStep);
      handleAttack(timeStep);
      handleAtmosphere();
    }
  }

  private void handleStickedMove(float timeStep) {
    // Braking force of -10 times the velocity, capped at half the max acceleration. Example:
    // velocity (1, 0) with max acceleration 4 gives (-10, 0), cut to length 2.
    vel.set(sticker.getLinearVelocity()).scl(-10f).limit(0.5f * sticker.getMaxLinearAcceleration());
    sticker.applyForceToCenter(vel);
  }

  private void handleAttack(float timeStep) {
    Ship ship = sticker.getJointShip();
    // Countdown timer. Adding the recoil instead of setting it keeps leftover time, so hits
    // average one per recoil period. Starting from 0, the first stuck step attacks at once.
    attackAcc -= timeStep;
    if (attackAcc < 0) {
      attackAcc += sticker.getRecoil();
      hunger = Math.max(hunger - 0.25f, 0);
      busService.post(new DirectDamage(sticker, ship, sticker.getDamage()));
    }
    if (ship.isDead() || hunger <= 0) {
      busService.post(new ReleaseSticker(sticker));
    }
  }

  private void handleAtmosphere() {
    if (sticker.getClosestPlanet() != null) {
      float density = sticker.getClosestPlanet().getAtmosphereDensity(sticker);
      // Atmosphere density above 0.5 detaches the sticker, and the star check is skipped.
      if (density > 0.5) {
        busService.post(new ReleaseSticker(sticker));
        return;
      }
    }
    Star star = sticker.getStar();
    if (star == null) {
      return;
    }
    // Release happens inside 90% of the corona radius, meaning radius times corona scale.
    if (sticker.getDistance(star) < star.getRadius() * star.getCoronaScale() * 0.9) {
      busService.post(new ReleaseSticker(sticker));
    }
  }

  private void handleFreeMove(float timeStep) {
    updateProximity(timeStep);
    move.calculateSteering(out);
    sticker.applyForceToCenter(out.linear);
    sticker.applyTorque(out.angular);
  }

  private void updateProximity(float timeStep) {
    proximityAcc -= timeStep;
    if (proximityAcc > 0) {
      return;
    }
    // Next refresh comes after 0.25 to 0.3 seconds. Adding keeps any overshoot.
    proximityAcc += 0.2f + MathUtils.random(0.05f, 0.1f);
    sticker.getStickers().clear();
    levelService.getLevel().forEachType(Sticker.class, s -> {
      // dst2 is squared, so the limit of 8 means a distance under about 2.83. The bearing limit of
      // 2.7 radians excludes stickers almost behind, as well as itself and non-free stickers.
      float distance = sticker.getPosition().dst2(s.getPosition());
      float bearing = Math.abs(sticker.getBearingToTarget(s));
      if (distance < 8 && bearing < 2.7 && !s.equals(sticker) && s.isFree()) {
        sticker.getStickers().add(s);
      }
    });
    sticker.setClosestPlanet(planetPicker.pick());
    // Each star overwrites the previous one, so the last star visited is kept.
    levelService.getLevel().forEachType(Star.class, sticker::setStar);
  }

  @Subscribe
  public void onEnergyPulse(EnergyPulse pulse) {
    // Both sides are squared distances, so the range is squared before comparing.
    float nd = pulse.getPosition().dst2(sticker.getPosition());
    if (nd > pulse.getRange() * pulse.getRange()) {
      return;
    }
    float cd = flock.getSearchTarget().dst2(sticker.getPosition());
    // Adopt the pulse when there is no search target yet or when the pulse is closer than the
    // current target.
    if (flock.hasNoSearchTarget() || nd < cd) {
      flock.setSearchTarget(pulse.getPosition());
    }
  }

  @Subscribe
  public void onStickerShipCollision(StickerShipCollision collision) {
    if (!collision.getSticker().equals(sticker)) {
      return;
    }
    // Sticking needs a free sticker with hunger above 40, which is 80% of 50.
    if (sticker.isFree() && hunger > 0.8f * maxHunger) {
      busService.post(new StickOnShip(collision));
    }
  }

  @Override
  public void dispose() {
    busService.unregister(this);
  }

  /**
   * Candidates are all planets in the level. Each planet's score is its distance from this
   * sticker.
   */
  private class PlanetPicker extends ObjectPicker<Planet> {

    @Override
    protected void forEach(Consumer<Planet> consumer) {
      levelService.getLevel().forEachType(Planet.class, consumer);
    }

    @Override
    protected float calculateScore(Planet planet) {
      return sticker.getDistance(planet);
    }
  }
}
