package com.daltevex.frutiverse.ui.event;

/**
 * Triggers camera pos reset
 */
public class ResetCamera {
}
