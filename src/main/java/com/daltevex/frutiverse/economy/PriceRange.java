/*
 * Holds a price band for one resource and moves the current price linearly between its bounds as
 * the stock ratio changes.
 */
package com.daltevex.frutiverse.economy;

import lombok.Getter;

@Getter
public class PriceRange {
    private final int minPrice;
    private final int maxPrice;
    private final int basePrice;
    /**
     * Starts at basePrice and changes only through updatePrice.
     */
    private int currentPrice;

    public PriceRange(int minPrice, int maxPrice, int basePrice) {
        this.minPrice = minPrice;
        this.maxPrice = maxPrice;
        this.basePrice = basePrice;
        this.currentPrice = basePrice;
    }

    /**
     * Linear interpolation: low stock = maxPrice, high stock = minPrice
     * stockRatio: 0.0 (empty) to 1.0 (full or more)
     */
    public void updatePrice(float stockRatio) {
        // With min 10, max 50 and ratio 0.25, this gives 50 - 40*0.25 = 40; a ratio of 2 gives
        // -30, which is then clamped up to 10. The int cast truncates toward zero.
        currentPrice = (int) (maxPrice - (maxPrice - minPrice) * stockRatio);
        // Clamp within bounds
        currentPrice = Math.max(currentPrice, minPrice);
        currentPrice = Math.min(currentPrice, maxPrice);
    }

    public PriceRange copy() {
        // The copy starts again at basePrice and does not carry over the current price.
        return new PriceRange(minPrice, maxPrice, basePrice);
    }
}
