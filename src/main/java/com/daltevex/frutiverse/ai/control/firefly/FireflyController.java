/*
 * Drives one firefly each step. It updates the radar, resets the control input and the beam,
 * refreshes the mind, ticks the behaviour tree and then applies the steering force and torque.
 * Because the beam is stopped before the tree runs, the beam fires only if a task fires it again
 * that step. It listens on the event bus for damage to record the attacker; registration happens
 * in the constructor and is undone only in dispose.
 */
package com.daltevex.frutiverse.ai.control.firefly;

import com.badlogic.gdx.ai.steer.SteeringAcceleration;
import com.badlogic.gdx.math.Vector2;
import com.daltevex.frutiverse.ai.control.firefly.behavior.FireflyBehavior;
import com.daltevex.frutiverse.ai.control.firefly.behavior.FireflyMind;
import com.daltevex.frutiverse.ai.control.firefly.steering.FireflySteering;
import com.daltevex.frutiverse.ai.control.ship.common.event.fight.DamageDealt;
import com.daltevex.frutiverse.solarsystem.object.firefly.Firefly;
import com.daltevex.gamecore.ai.Controller;
import com.daltevex.gamecore.context.ContextManager;
import com.daltevex.gamecore.service.EventBusService;

import org.greenrobot.eventbus.Subscribe;

public class FireflyController implements Controller {

	private final EventBusService busService;
	private final Firefly firefly;
	private final FireflyMind mind;
	private final FireflyBehavior behavior;
	/**
	 * Reused output for the steering calculation, so no new vector is allocated each step.
	 */
	private final SteeringAcceleration<Vector2> out = new SteeringAcceleration<>(new Vector2());
	private final FireflySteering steering;

	public FireflyController(Firefly firefly) {
		busService = ContextManager.getEventBusService();
		this.firefly = firefly;
		this.mind = new FireflyMind(firefly);
		this.behavior = new FireflyBehavior(mind);
		this.steering = new FireflySteering(firefly);
		busService.register(this);
	}

	@Override
	public void execute(float timeStep) {
		firefly.getRadar().update(timeStep);
		firefly.getControl().reset();
		firefly.getRayController().stop();

		mind.update(timeStep);
		behavior.step();
		executeMove();
	}

	private void executeMove() {
		steering.calculateSteering(out);
		firefly.applyForceToCenter(out.linear);
		firefly.applyTorque(out.angular);
	}

	@Subscribe
	public void onDamageDealt(DamageDealt damage) {
		// Only damage dealt to this firefly by another source sets the attacker; self-inflicted
		// damage is ignored.
		if (!damage.getTarget().equals(firefly) || damage.getSource().equals(firefly)) {
			return;
		}
		mind.setAttacker(damage.getSource());
	}

	@Override
	public void dispose() {
		// Releases this firefly's claim on its debris so another maintainer can take it.
		mind.setMaintenanceTarget(null);
		behavior.dispose();
		busService.unregister(this);
	}
}
