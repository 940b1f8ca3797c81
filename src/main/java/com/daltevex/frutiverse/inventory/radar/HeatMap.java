/*
 * Builds a grid snapshot of what the radar holds, binning each object into 50-unit squares
 * measured from the owner's position and stamping the AI clock time. All binning happens once in
 * the constructor. Later reads blend a square with its eight neighbours into a fresh cell, so the
 * stored counts stay unchanged.
 */
package com.daltevex.frutiverse.inventory.radar;

import com.badlogic.gdx.ai.GdxAI;
import com.badlogic.gdx.math.Vector2;
import com.daltevex.gamecore.world.object.GameObject;

import java.util.HashMap;
import java.util.Map;
import java.util.function.Consumer;

import lombok.Getter;

public class HeatMap {

    private static class Coordinates {
        private int x, y;
    }

    private final int cellSize = 50;
    /**
     * Keyed by column, then row. Squares are created on first access, so reading neighbours also
     * adds empty squares that forEach will then visit.
     */
    private final Map<Integer, Map<Integer, HeatCell>> cells = new HashMap<>();
    private final Vector2 center = new Vector2();
    private final Vector2 tmp = new Vector2();
    private RadarOwner owner;

    /**
     * Scratch column and row written by calculateCoordinates and read right after by the caller.
     */
    private int x, y;

    @Getter
    private final float timestamp;

    public HeatMap(Radar radar) {
        center.set(radar.getCenter());
        owner = radar.getOwner();
        timestamp = GdxAI.getTimepiece().getTime();
        radar.forEach(this::process);
    }

    public HeatCell getCell(Vector2 position) {
        calculateCoordinates(position);
        HeatCell result = getCell(x, y);
        HeatCell cell = new HeatCell(result);

        // Orthogonal neighbours count a quarter and diagonal ones a fifth, each truncated per
        // neighbour.
        cell.add(getCell(x - 1, y), 0.25f);
        cell.add(getCell(x + 1, y), 0.25f);
        cell.add(getCell(x, y - 1), 0.25f);
        cell.add(getCell(x, y + 1), 0.25f);

        cell.add(getCell(x - 1, y - 1), 0.2f);
        cell.add(getCell(x + 1, y - 1), 0.2f);
        cell.add(getCell(x - 1, y + 1), 0.2f);
        cell.add(getCell(x + 1, y + 1), 0.2f);
        return cell;
    }

    public void forEach(Consumer<HeatCell> consumer) {
        cells.forEach((integer, integerHeatCellMap) -> integerHeatCellMap.values().forEach(consumer));
    }

    private void process(GameObject go) {
        calculateCoordinates(go);
        HeatCell cell = getCell(x, y);
        cell.add(go);
    }

    private HeatCell getCell(int x, int y) {
        Map<Integer, HeatCell> row = this.cells.computeIfAbsent(x, k -> new HashMap<>());
        return row.computeIfAbsent(y, k -> new HeatCell(owner));
    }

    private void calculateCoordinates(GameObject go) {
        calculateCoordinates(go.getPosition());
    }

    private void calculateCoordinates(Vector2 position) {
        tmp.set(position).sub(center);
        // Casting truncates toward zero, so offsets from -49.9 to 49.9 all fall in index 0.
        x = (int) (tmp.x / cellSize);
        y = (int) (tmp.y / cellSize);
    }

}
