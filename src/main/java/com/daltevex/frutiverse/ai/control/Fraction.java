/*
 * Lists the sides an object can belong to; each constant carries a display name and overrides the
 * abstract getColor to return its own colour.
 */
package com.daltevex.frutiverse.ai.control;

import com.badlogic.gdx.graphics.Color;

import lombok.Getter;

public enum Fraction {
	PEARS("Pears") {
		@Override
		public Color getColor() {
			// Color.valueOf builds a new Color on every call, so callers may change the returned
			// instance without affecting other callers.
			return Color.valueOf("629744ff");
		}
	}, PLUMS("Plums") {
		@Override
		public Color getColor() {
			return Color.valueOf("89457dff");
		}
	}, NONE("Unknown") {
		@Override
		public Color getColor() {
			return Color.valueOf("d27d2aff");
		}
	};

	@Getter
	private final String name;

	Fraction(String name) {
		this.name = name;
	}

	public abstract Color getColor();
}
