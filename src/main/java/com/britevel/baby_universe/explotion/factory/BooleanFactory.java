package com.britevel.baby_universe.explotion.factory;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;

import com.britevel.baby_universe.explotion.particle.Particle;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

/**
 * Bubbles: the picture is cut into cells; each visible cell becomes a round drop of its colour that
 * flies away from the picture's centre, falls a little, shrinks and fades.
 */
public class BooleanFactory extends ParticleFactory {
    // at most this many cells a side, so a big picture does not make thousands of drops
    private static final int MAX_CELLS = 10;
    private static final Random RANDOM = new Random();

    @Override
    public Particle[] generateParticles(Bitmap bitmap, Rect bound) {
        int w = bitmap.getWidth();
        int h = bitmap.getHeight();
        int cell = Math.max(4, Math.max(w, h) / MAX_CELLS);
        float centreX = bound.exactCenterX();
        float centreY = bound.exactCenterY();
        float reach = Math.max(bound.width(), bound.height());
        List<Particle> particles = new ArrayList<>();
        for (int y = cell / 2; y < h; y += cell) {
            for (int x = cell / 2; x < w; x += cell) {
                int color = bitmap.getPixel(x, y);
                // transparent corners of the picture give no drop
                if (Color.alpha(color) < 32) continue;
                float px = bound.left + x * bound.width() / (float) w;
                float py = bound.top + y * bound.height() / (float) h;
                particles.add(new BooleanParticle(color, px, py, centreX, centreY, reach, cell / 2f));
            }
        }
        return particles.toArray(new Particle[0]);
    }

    private static class BooleanParticle extends Particle {
        private final float startX, startY, dx, dy, radius;
        private float r;

        BooleanParticle(int color, float x, float y, float centreX, float centreY, float reach, float radius) {
            super(color, x, y);
            startX = x;
            startY = y;
            // away from the centre, spread a little, each drop its own distance
            double angle = Math.atan2(y - centreY, x - centreX) + (RANDOM.nextFloat() - 0.5f);
            float distance = reach * (0.4f + RANDOM.nextFloat());
            dx = (float) Math.cos(angle) * distance;
            dy = (float) Math.sin(angle) * distance;
            this.radius = radius * (0.7f + RANDOM.nextFloat() * 0.6f);
        }

        private void move(float factor) {
            // flies out fast then slows; a little fall pulls it down at the end
            float out = 1 - (1 - factor) * (1 - factor);
            cx = startX + dx * out;
            cy = startY + dy * out + radius * 6 * factor * factor;
            r = radius * (1 - factor * 0.6f);
        }

        @Override
        public void draw(Canvas canvas, Paint paint, float factor) {
            move(factor);
            paint.setColor(color);
            paint.setAlpha((int) (Color.alpha(color) * (1 - factor)));
            canvas.drawCircle(cx, cy, r, paint);
        }
    }
}
