/*
 * Mutable record of one shadow-casting debris (position, radius, direction). set overwrites it in
 * place so DebrisRenderer can pool entries.
 */
package com.daltevex.frutiverse.graphics.renderer.object;

class DebrisShadowCaster {
    float x;
    float y;
    float radius;
    float dirX;
    float dirY;

    void set(float x, float y, float radius, float dirX, float dirY) {
        this.x = x;
        this.y = y;
        this.radius = radius;
        this.dirX = dirX;
        this.dirY = dirY;
    }
}
