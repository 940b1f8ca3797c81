/*
 * Firefly and debris counts for one grid cell, filled during RoamCellPicker's refresh.
 */
package com.daltevex.frutiverse.ai.control.firefly.behavior.task.roam;

class RoamCellStats {
    int fireflies;
    int debris;
}
