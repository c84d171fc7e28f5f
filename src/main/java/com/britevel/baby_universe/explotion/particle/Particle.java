package com.britevel.baby_universe.explotion.particle;

import android.graphics.Canvas;
import android.graphics.Paint;

/**
 * One piece of an exploding picture: a colour at a point, moved by its factory's rule.
 */
public abstract class Particle {
    protected int color;
    protected float cx, cy;

    protected Particle(int color, float x, float y) {
        this.color = color;
        cx = x;
        cy = y;
    }

    /**
     * Draws the particle where it is at the given point of the explosion (0 start, 1 end).
     */
    public abstract void draw(Canvas canvas, Paint paint, float factor);
}
