/*
 * Immutable job holding only its type, with a getter and toString.
 */
package com.daltevex.frutiverse.ai.fruit;

import lombok.AllArgsConstructor;
import lombok.Getter;
import lombok.ToString;

@AllArgsConstructor
@Getter
@ToString
public class Job {
	private final JobType type;
}
