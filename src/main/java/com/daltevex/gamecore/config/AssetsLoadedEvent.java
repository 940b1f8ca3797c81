package com.daltevex.gamecore.config;

/**
 * Produced when all assets are loaded
 */
public class AssetsLoadedEvent {
}
