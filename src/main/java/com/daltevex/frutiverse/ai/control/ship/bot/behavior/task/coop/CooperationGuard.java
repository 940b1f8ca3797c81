/*
 * Guard that succeeds only when the mind holds a cooperation of the expected type that still
 * reports itself valid.
 */
package com.daltevex.frutiverse.ai.control.ship.bot.behavior.task.coop;

import com.daltevex.frutiverse.ai.control.ship.bot.behavior.BotMind;
import com.daltevex.frutiverse.ai.control.ship.bot.behavior.coop.Cooperation;
import com.daltevex.frutiverse.ai.control.ship.bot.behavior.coop.CooperationType;
import com.daltevex.gamecore.ai.behavior.SlowGuard;

public class CooperationGuard extends SlowGuard<BotMind> {

    private final CooperationType expectedType;

    public CooperationGuard(CooperationType expectedType) {
        super(1);
        this.expectedType = expectedType;
    }

    @Override
    protected Status doExecute() {
        Cooperation coop = getObject().getCooperation();

        if (coop == null) {
            return Status.FAILED;
        }

        // The type is checked before validity, so an invalid cooperation of another type fails
        // here without being cleared, and only the guard for its own type clears it.
        if (coop.getType() != expectedType) {
            return Status.FAILED;
        }

        if (!coop.isValid()) {
            // The stale cooperation is dropped as a side effect of the check, before FAILED is
            // returned.
            getObject().clearCooperation();
            return Status.FAILED;
        }

        return Status.SUCCEEDED;
    }
}
