/*
 * Holds fixed libGDX Logger channels whose tags are padded to seven characters so output lines up,
 * plus shortcuts to the general channel and helpers that log elapsed time in milliseconds.
 */
package com.daltevex.gamecore.utils;

import com.badlogic.gdx.utils.Logger;

import java.text.SimpleDateFormat;
import java.util.Date;

public class LoggerUtil {
    private static final Logger DEFAULT_LOGGER = new Logger("General", Logger.DEBUG);
    private static final Logger GAME_LOGGER = new Logger("Game   ", Logger.DEBUG);
    /**
     * At INFO level this channel drops debug calls, so debugPerformance prints nothing while
     * errorPerformance still logs.
     */
    private static final Logger PERFORMANCE_LOGGER = new Logger("Perf   ", Logger.INFO);
    private static final Logger TRACE_LOGGER = new Logger("Trace  ", Logger.DEBUG);
    private static final Logger SERVER_LOGGER = new Logger("Server ", Logger.DEBUG);
    private static final Logger AI_LOGGER = new Logger("AI     ", Logger.DEBUG);
    private static final Logger EVENT_BUS_LOGGER = new Logger("EvntBus", Logger.DEBUG);

    private LoggerUtil() {
    }

    public static Logger getDefaultLogger() {
        return DEFAULT_LOGGER;
    }

    public static Logger getTraceLogger() {
        return TRACE_LOGGER;
    }

    public static Logger getPerformanceLogger() {
        return PERFORMANCE_LOGGER;
    }

    public static Logger getServerLogger() {
        return SERVER_LOGGER;
    }

    public static Logger getGameLogger() {
        return GAME_LOGGER;
    }

    public static Logger getAiLogger() {
        return AI_LOGGER;
    }

    public static Logger getEventBusLogger() {
        return EVENT_BUS_LOGGER;
    }

    public static void debug(String msg) {
        DEFAULT_LOGGER.debug(msg);
    }

    public static void info(String msg) {
        DEFAULT_LOGGER.info(msg);
    }

    public static void error(String msg) {
        DEFAULT_LOGGER.error(msg);
    }

    /**
     * start is a System.currentTimeMillis reading; started at 1000 and called at 1250, it logs msg
     * followed by [250ms].
     */
    public static void debugPerformance(String msg, long start) {
        PERFORMANCE_LOGGER.debug(msg + "[" + (System.currentTimeMillis() - start) + "ms]");
    }

    public static void errorPerformance(String msg, long start, long threshold) {
        errorPerformanceWithDuration(msg, System.currentTimeMillis() - start, threshold);
    }

    public static void errorPerformanceWithDuration(String msg, long duration, long threshold) {
        // Strictly greater: a 100 ms duration with a 100 ms threshold logs nothing.
        if (duration > threshold) {
            PERFORMANCE_LOGGER.error(msg + "[" + duration + "ms]");
        }
    }

    public static String getTime() {
        // A new formatter on each call means no SimpleDateFormat instance is shared between
        // threads; it gives 24-hour time in the default zone.
        return new SimpleDateFormat("HH:mm:ss").format(new Date());
    }
}
