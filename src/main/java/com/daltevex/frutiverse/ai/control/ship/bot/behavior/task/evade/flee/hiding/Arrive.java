/*
 * Adds nothing to SinusoidArrive; the hiding flee steering uses it to approach the debris it
 * picks.
 */
package com.daltevex.frutiverse.ai.control.ship.bot.behavior.task.evade.flee.hiding;

import com.daltevex.frutiverse.ai.control.ship.bot.behavior.task.evade.flee.direct.SinusoidArrive;

public class Arrive extends SinusoidArrive {
}
