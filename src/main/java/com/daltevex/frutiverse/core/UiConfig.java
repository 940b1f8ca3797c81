/*
 * Mutable static sizes for UI layout: table padding, radar size and weapons panel width.
 */
package com.daltevex.frutiverse.core;

public class UiConfig {
    public static int tablePad = 10;
    public static int radarSize = 500;
    public static int weaponsWidth = 600;
}
