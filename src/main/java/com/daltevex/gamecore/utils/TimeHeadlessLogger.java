/*
 * Headless application logger that prefixes every message, in each log, error and debug variant,
 * with the current time as [HH:mm:ss] before handing it to the headless implementation.
 */
package com.daltevex.gamecore.utils;

import com.badlogic.gdx.backends.headless.HeadlessApplicationLogger;

public class TimeHeadlessLogger extends HeadlessApplicationLogger {

    @Override
    public void log(String tag, String message) {
        super.log(tag, addTime(message));
    }

    @Override
    public void log(String tag, String message, Throwable exception) {
        super.log(tag, addTime(message), exception);
    }

    @Override
    public void error(String tag, String message) {
        super.error(tag, addTime(message));
    }

    @Override
    public void error(String tag, String message, Throwable exception) {
        super.error(tag, addTime(message), exception);
    }

    @Override
    public void debug(String tag, String message) {
        super.debug(tag, addTime(message));
    }

    @Override
    public void debug(String tag, String message, Throwable exception) {
        super.debug(tag, addTime(message), exception);
    }

    private String addTime(String message) {
        // The time text comes from LoggerUtil.getTime; tags and exceptions pass through unchanged.
        return "[" + LoggerUtil.getTime() + "] " + message;
    }
}
