/*
 * Reports physics timing through paired start and stop PerformanceMeasurement events. PHYSIC_TOTAL
 * spans beforeStarted to afterFinished, and PHYSIC spans physicCalculationStarted to
 * physicCalculationFinished. The before phase is also timed here and logged when it runs long.
 * Calls must come in order within each phase, because beforeFinished reads the timestamp that
 * beforeStarted sets.
 */
package com.daltevex.frutiverse.solarsystem.physic;

import com.daltevex.frutiverse.ui.event.PerformanceMeasurement;
import com.daltevex.gamecore.context.ContextManager;
import com.daltevex.gamecore.service.EventBusService;
import com.daltevex.gamecore.utils.LoggerUtil;
import com.daltevex.gamecore.world.physic.dabug.DebugPhysicExecutionListener;

public class PerformanceListener implements DebugPhysicExecutionListener {

    private final EventBusService busService = ContextManager.getService(EventBusService.class);
    private long physicStepStart;
    private long beforeStart;

    @Override
    public void beforeStarted() {
        busService.post(new PerformanceMeasurement(PerformanceMeasurement.Type.PHYSIC_TOTAL, true));
        beforeStart = System.currentTimeMillis();
    }

    @Override
    public void beforeFinished() {
        long dur = (System.currentTimeMillis() - beforeStart);
        // Example: start at 1000 ms and finish at 1025 ms gives dur 25, which logs "Slow before
        // 25ms". Exactly 20 ms is not logged.
        if (dur > 20) {
            LoggerUtil.info("Slow before " + dur + "ms");
        }
    }

    @Override
    public void physicCalculationStarted() {
        busService.post(new PerformanceMeasurement(PerformanceMeasurement.Type.PHYSIC, true));
        physicStepStart = System.currentTimeMillis();
    }

    @Override
    public void physicCalculationFinished() {
        busService.post(new PerformanceMeasurement(PerformanceMeasurement.Type.PHYSIC, false));
    }


    @Override
    public void objectUpdateStarted() {
    }

    @Override
    public void objectUpdateFinished() {
    }

    @Override
    public void afterStarted() {

    }

    @Override
    public void afterFinished() {
        // Closes the PHYSIC_TOTAL measurement opened in beforeStarted.
        busService.post(new PerformanceMeasurement(PerformanceMeasurement.Type.PHYSIC_TOTAL, false));
    }
}
