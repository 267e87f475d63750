package com.evdarex.uikit.transform;

/**
 * A point; the units are the caller's (dp for seat layouts).
 */
public class Position {
    private final float x;
    private final float y;

    public Position(float x, float y) {
        this.x = x;
        this.y = y;
    }

    public float getX() {
        return x;
    }

    public float getY() {
        return y;
    }
}
