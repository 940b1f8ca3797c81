/*
 * Event object that carries the sticker to release, with Lombok-generated accessors and
 * constructor.
 */
package com.daltevex.frutiverse.ai.control.sticker.event;

import com.daltevex.frutiverse.solarsystem.object.sticker.Sticker;

import lombok.AllArgsConstructor;
import lombok.Data;

@Data
@AllArgsConstructor
public class ReleaseSticker {
	private Sticker sticker;
}
