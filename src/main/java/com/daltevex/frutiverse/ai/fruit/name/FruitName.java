/*
 * Immutable first name and surname; toString joins them with a single space.
 */
package com.daltevex.frutiverse.ai.fruit.name;

import lombok.AllArgsConstructor;
import lombok.Getter;

@AllArgsConstructor
@Getter
public class FruitName {
    private final String firstName;
    private final String surname;

    @Override
    public String toString() {
        return firstName + " " + surname;
    }
}
