/*
 * Single action with no arguments and no result, run through execute().
 */
package com.daltevex.gamecore.utils;

public interface Executor {
    void execute();
}
