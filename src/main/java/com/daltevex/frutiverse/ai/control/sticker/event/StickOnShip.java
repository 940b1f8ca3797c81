/*
 * Event built from a sticker–ship collision that copies the collision's sticker, ship and contact
 * position.
 */
package com.daltevex.frutiverse.ai.control.sticker.event;

import com.badlogic.gdx.math.Vector2;
import com.daltevex.frutiverse.solarsystem.object.Ship;
import com.daltevex.frutiverse.solarsystem.object.sticker.Sticker;
import com.daltevex.frutiverse.solarsystem.physic.event.StickerShipCollision;

import lombok.Data;
import lombok.EqualsAndHashCode;
import lombok.ToString;

@Data
@ToString
public class StickOnShip {
	private Sticker sticker;
	private Ship ship;
	/**
	 * Position is left out of equals and hashCode, so two events with the same sticker and ship
	 * compare equal wherever they touched.
	 */
	@EqualsAndHashCode.Exclude
	private Vector2 position;

	public StickOnShip(StickerShipCollision collision) {
		sticker = collision.getSticker();
		ship = collision.getShip();
		position = collision.getPosition();
	}
}
