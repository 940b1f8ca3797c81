/*
 * Anything that exposes a long id.
 */
package com.daltevex.gamecore.utils;

public interface IdProvider {

    long getId();
}
