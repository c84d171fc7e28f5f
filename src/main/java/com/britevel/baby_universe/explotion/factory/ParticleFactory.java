package com.britevel.baby_universe.explotion.factory;

import android.graphics.Bitmap;
import android.graphics.Rect;

import com.britevel.baby_universe.explotion.particle.Particle;

/**
 * Breaks a view's picture into the particles of one explosion.
 */
public abstract class ParticleFactory {
    /**
     * @param bitmap the view's picture
     * @param bound  where the view lies, in the coordinates of the ExplosionField
     * @return the particles, each starting over the part of the picture it was taken from
     */
    public abstract Particle[] generateParticles(Bitmap bitmap, Rect bound);
}
