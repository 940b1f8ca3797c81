/*
 * Steers a bot's ship toward a point on the far side of an orbiting object, as seen from the
 * attacker that has dealt the most damage, using obstacle flow-field steering. start must run
 * first, because it stores the mind and object and sets the ship. Each calculate then picks the
 * attacker through the inner picker and rewrites the shared position vector that the fixed target
 * lambda returns. It then hands off to the parent steering. With no object or no attacker it
 * returns before steering.
 */
package com.daltevex.frutiverse.ai.control.ship.bot.behavior.task.evade.flee.hiding;

import com.badlogic.gdx.math.Vector2;
import com.daltevex.frutiverse.ai.control.ship.bot.behavior.Attacker;
import com.daltevex.frutiverse.ai.control.ship.bot.behavior.BotMind;
import com.daltevex.frutiverse.ai.control.ship.common.ShipControl;
import com.daltevex.frutiverse.ai.control.ship.common.steering.control.FlowFieldSteering;
import com.daltevex.frutiverse.ai.control.ship.common.steering.flowfield.ObstacleFlowField;
import com.daltevex.frutiverse.solarsystem.object.Ship;
import com.daltevex.frutiverse.solarsystem.physic.orbit.OrbitObject;
import com.daltevex.gamecore.ai.PositionProvider;
import com.daltevex.gamecore.graphics.renderer.RayCastRenderer;

import lombok.Setter;

public class HideBehindObject<T extends OrbitObject> extends FlowFieldSteering<PositionProvider> {
    private final Vector2 position = new Vector2();
    private final Vector2 velocity = new Vector2();
    /**
     * The target is fixed to this lambda, so rewriting position in place moves the target without
     * setting it again.
     */
    private final PositionProvider positionProvider = () -> position;
    private final ShipPicker shipPicker = new ShipPicker();
    private BotMind mind;
    @Setter
    private T object;
    private float decelerationRadius = 1;

    public HideBehindObject() {
        super(new ObstacleFlowField(null, false, 0.1f));
        // Goes through super because this class's own setTarget throws.
        super.setTarget(positionProvider);
        getFlowField().setMaxPredictionTime(0.1f);
        getFlowField().setDecelerationRadius(2);
    }

    public void start(BotMind mind, T object) {
        this.mind = mind;
        this.object = object;
        setShip(mind.getShip());
    }

    @Override
    public void setTarget(PositionProvider target) {
        // The target is derived from the object on each calculate, so a direct target is rejected.
        throw new UnsupportedOperationException("Use setObject()");
    }

    @Override
    public void calculate(ShipControl control) {
        if (object == null) {
            return;
        }
        Ship me = mind.getShip();
        Ship attacker = shipPicker.pick();
        if (attacker == null) {
            return;
        }

        // target the far side of the object as seen from the attacker, led by the object's velocity
        velocity.set(object.getLinearVelocity()).scl(.2f);
        float length = object.getMaxRadius() + mind.getShip().getMaxRadius();
        // Example: object at (0,0) with radius 3, ship radius 1, attacker at (-10,0), object
        // velocity (5,0): the offset (10,0) is set to length 4, giving (4,0), and the 0.2 velocity
        // lead adds (1,0), so the target is (5,0).
        position.set(object.getPosition()).sub(attacker.getPosition()).setLength(length).add(object.getPosition()).add(velocity);

        RayCastRenderer.addPoint(position);

        super.calculate(control);
    }

    private class ShipPicker {
        private Ship attacker;
        /**
         * Starting at -1 lets an attacker with zero damage dealt still be picked.
         */
        private long dmg = -1;

        private void process(Attacker attacker) {
            if (attacker.getDamageDealt() > dmg) {
                this.attacker = (Ship) attacker.getAttacker();
                this.dmg = attacker.getDamageDealt();
            }
        }

        public Ship pick() {
            // Reset on each pick so an attacker from an earlier call is not kept when it no longer
            // appears.
            attacker = null;
            dmg = -1;
            mind.getAttackers().forEachShip(this::process);
            return attacker;
        }
    }
}
