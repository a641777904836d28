/*
 * Holds a dot's position, destination and radius as plain public fields.
 */
package com.transsion.widgetslib.util;

/**
 * A dot of an animated indicator: its current position (x, y), its destination (x1, y1) and its
 * radius.
 */
public class Point {
    public int x;
    public int y;
    public int x1;
    public int y1;
    public float radius;

    public Point(int x, int y, float radius) {
        this.x = x;
        this.y = y;
        // The destination starts at the position, so the dot does not move until setDestPos is
        // called.
        this.x1 = x;
        this.y1 = y;
        this.radius = radius;
    }

    /**
     * Sets where the dot moves to.
     */
    public void setDestPos(int x, int y) {
        this.x1 = x;
        this.y1 = y;
    }
}
