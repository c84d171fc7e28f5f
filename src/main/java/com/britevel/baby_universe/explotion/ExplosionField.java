/*
 * Each explode call adds an Explosion (a particle array plus a 0-to-1 animator) to a shared list.
 * Every animator frame invalidates the layer, and onDraw paints each particle with its explosion's
 * current fraction. The layer is attached to the content view when explode runs while it is
 * detached. When an animator ends, its explosion leaves the list, and the layer detaches itself
 * once the list is empty.
 */
package com.britevel.baby_universe.explotion;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.animation.LinearInterpolator;

import com.britevel.baby_universe.explotion.factory.ParticleFactory;
import com.britevel.baby_universe.explotion.particle.Particle;

import java.util.ArrayList;
import java.util.List;

/**
 * A transparent layer over the activity's content. explode(view) takes the view's picture, has the
 * factory break it into particles and lets them fly apart and fade; when the last explosion ends
 * the layer takes itself off the content again.
 */
public class ExplosionField extends View {
    /**
     * Length of each explosion's animation, in milliseconds.
     */
    private static final long DURATION = 1000;
    private final Activity activity;
    private final ParticleFactory factory;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final List<Explosion> explosions = new ArrayList<>();

    public ExplosionField(Activity activity, ParticleFactory factory) {
        super(activity);
        this.activity = activity;
        this.factory = factory;
    }

    public void explode(View view) {
        int w = view.getWidth();
        int h = view.getHeight();
        ViewGroup content = activity.getWindow().findViewById(Window.ID_ANDROID_CONTENT);
        if (getParent() == null) {
            content.addView(this, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT));
        }
        // the view's place (with its current translation) relative to the content this layer covers
        int[] at = new int[2];
        int[] origin = new int[2];
        view.getLocationInWindow(at);
        content.getLocationInWindow(origin);
        // Subtracting the content's window position turns window coordinates into this layer's
        // own; for example, a view at window (100, 300) over content at (0, 80) gets the bound
        // (100, 220, 100 + w, 220 + h).
        Rect bound = new Rect(at[0] - origin[0], at[1] - origin[1], at[0] - origin[0] + w, at[1] - origin[1] + h);
        // createBitmap needs w and h above zero, so the view must already be laid out before
        // explode is called.
        Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        final Explosion explosion = new Explosion(factory.generateParticles(bitmap, bound));
        // The bitmap is recycled straight after generateParticles, so the particles may keep only
        // what they read from it, not the bitmap itself.
        bitmap.recycle();
        explosions.add(explosion);
        explosion.animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                explosions.remove(explosion);
                // The parent check covers a layer that is already detached; while other explosions
                // still run, the layer only redraws so the finished one is no longer painted.
                if (explosions.isEmpty() && getParent() != null) {
                    ((ViewGroup) getParent()).removeView(ExplosionField.this);
                } else {
                    invalidate();
                }
            }
        });
        explosion.animator.start();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        for (Explosion explosion : explosions) {
            // With the linear interpolator the fraction grows evenly over DURATION, so it is 0.5
            // after 500 ms and 1 at the end.
            float factor = explosion.animator.getAnimatedFraction();
            for (Particle particle : explosion.particles) {
                particle.draw(canvas, paint, factor);
            }
        }
    }

    private class Explosion {
        final Particle[] particles;
        final ValueAnimator animator = ValueAnimator.ofFloat(0f, 1f);

        Explosion(Particle[] particles) {
            this.particles = particles;
            animator.setDuration(DURATION);
            animator.setInterpolator(new LinearInterpolator());
            animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    // Each frame of any explosion redraws the whole layer, and with it every
                    // running explosion.
                    invalidate();
                }
            });
        }
    }
}
