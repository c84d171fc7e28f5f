/*
 * Stand-in replacement for the Leonids particle library (com.plattysoft.leonids), which no
 * registry here serves. This is NOT the library: it is own code written from the app's callers
 * and holds only the members they call. Particles of one drawable leave an emitter point (or a
 * view's centre) with a random speed/angle, rotation speed and scale, feel a constant
 * acceleration, fade out at the end of their life and are removed when their time is up. They are
 * drawn by a small view added over the activity's content (android.R.id.content) or over the
 * given parent ViewGroup; a main-thread Handler ticks about 60 times a second, and the view goes
 * once all particles are gone.
 * Speeds are dp per millisecond, rotation speeds degrees per second, angles degrees (0 = right,
 * 90 = down), acceleration px per ms², emitter coordinates window pixels.
 */
package com.plattysoft.leonids;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Interpolator;
import android.view.animation.LinearInterpolator;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Random;

public class ParticleSystem {

    private final Random random = new Random();
    private final List<Particle> particles = new ArrayList<>();
    private final int maxParticles;
    private final long timeToLive;
    private final Bitmap image;
    private final float dpToPx;
    private ViewGroup parent;

    private float speedMin, speedMax;
    private int angleMin = 0, angleMax = 360;
    private float rotationMin, rotationMax;
    private float scaleMin = 1f, scaleMax = 1f;
    private float acceleration;
    private int accelerationAngle;
    private long fadeMillis;
    private Interpolator fadeInterpolator = new LinearInterpolator();

    private int emitterX, emitterY;
    private float perMillisecond;
    private long emittingTime = -1; // -1: until stopEmitting()
    private boolean emitting;
    private int emitted;
    private long now;      // ms since start()
    private long startTime;
    private Field field;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Runnable ticker = new Runnable() {
        @Override
        public void run() {
            tick(SystemClock.uptimeMillis() - startTime);
        }
    };
    private static final long FRAME = 16;

    public ParticleSystem(Activity activity, int maxParticles, int drawableRedId, long timeToLive) {
        this.maxParticles = maxParticles;
        this.timeToLive = timeToLive;
        this.parent = activity.findViewById(android.R.id.content);
        this.dpToPx = activity.getResources().getDisplayMetrics().density;
        this.image = toBitmap(activity.getResources().getDrawable(drawableRedId, activity.getTheme()));
    }

    private static Bitmap toBitmap(Drawable d) {
        if (d instanceof BitmapDrawable && ((BitmapDrawable) d).getBitmap() != null) {
            return ((BitmapDrawable) d).getBitmap();
        }
        int w = d.getIntrinsicWidth() > 0 ? d.getIntrinsicWidth() : 16;
        int h = d.getIntrinsicHeight() > 0 ? d.getIntrinsicHeight() : 16;
        Bitmap b = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        d.setBounds(0, 0, w, h);
        d.draw(new Canvas(b));
        return b;
    }

    public ParticleSystem setSpeedRange(float speedMin, float speedMax) {
        return setSpeedModuleAndAngleRange(speedMin, speedMax, 0, 360);
    }

    public ParticleSystem setSpeedModuleAndAngleRange(float speedMin, float speedMax, int minAngle, int maxAngle) {
        this.speedMin = speedMin * dpToPx;
        this.speedMax = speedMax * dpToPx;
        this.angleMin = minAngle;
        this.angleMax = maxAngle;
        return this;
    }

    public ParticleSystem setRotationSpeed(float rotationSpeed) {
        return setRotationSpeedRange(rotationSpeed, rotationSpeed);
    }

    public ParticleSystem setRotationSpeedRange(float minRotationSpeed, float maxRotationSpeed) {
        rotationMin = minRotationSpeed;
        rotationMax = maxRotationSpeed;
        return this;
    }

    public ParticleSystem setScaleRange(float minScale, float maxScale) {
        scaleMin = minScale;
        scaleMax = maxScale;
        return this;
    }

    public ParticleSystem setAcceleration(float acceleration, int angle) {
        this.acceleration = acceleration;
        this.accelerationAngle = angle;
        return this;
    }

    public ParticleSystem setFadeOut(long millisecondsBeforeEnd) {
        return setFadeOut(millisecondsBeforeEnd, new LinearInterpolator());
    }

    public ParticleSystem setFadeOut(long millisecondsBeforeEnd, Interpolator interpolator) {
        fadeMillis = millisecondsBeforeEnd;
        fadeInterpolator = interpolator;
        return this;
    }

    public ParticleSystem setParentViewGroup(ViewGroup viewGroup) {
        parent = viewGroup;
        return this;
    }

    /** Emits particlesPerSecond from (emitterX, emitterY) for emittingTime ms. */
    public void emit(int emitterX, int emitterY, int particlesPerSecond, int emittingTime) {
        startEmitting(emitterX, emitterY, particlesPerSecond, emittingTime);
    }

    /** Emits particlesPerSecond from (emitterX, emitterY) until stopEmitting(). */
    public void emit(int emitterX, int emitterY, int particlesPerSecond) {
        startEmitting(emitterX, emitterY, particlesPerSecond, -1);
    }

    /** Bursts numParticles at once from the centre of the view. */
    public void oneShot(View emitter, int numParticles) {
        int[] location = new int[2];
        emitter.getLocationInWindow(location);
        setEmitter(location[0] + emitter.getWidth() / 2, location[1] + emitter.getHeight() / 2);
        for (int i = 0; i < numParticles && particles.size() < maxParticles; i++) {
            spawn();
        }
        start();
    }

    public void updateEmitPoint(int emitterX, int emitterY) {
        setEmitter(emitterX, emitterY);
    }

    public void stopEmitting() {
        emitting = false;
    }

    private void startEmitting(int x, int y, int particlesPerSecond, long time) {
        setEmitter(x, y);
        perMillisecond = particlesPerSecond / 1000f;
        emittingTime = time;
        emitting = true;
        start();
    }

    // Emitter coordinates are window pixels; particles are drawn in the parent's coordinates.
    private void setEmitter(int x, int y) {
        int[] location = new int[2];
        parent.getLocationInWindow(location);
        emitterX = x - location[0];
        emitterY = y - location[1];
    }

    // Runs the first tick at once, so the callers set the state before.
    private void start() {
        field = new Field(parent.getContext());
        parent.addView(field, new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        startTime = SystemClock.uptimeMillis();
        tick(0);
    }

    private void tick(long totalTime) {
        now = totalTime;
        for (Iterator<Particle> it = particles.iterator(); it.hasNext(); ) {
            if (now - it.next().born >= timeToLive) {
                it.remove();
            }
        }
        if (emitting && emittingTime >= 0 && now >= emittingTime) {
            emitting = false;
        }
        while (emitting && particles.size() < maxParticles && emitted < perMillisecond * now) {
            spawn();
            emitted++;
        }
        if (!emitting && particles.isEmpty()) {
            finish();
        } else {
            field.invalidate();
            handler.postDelayed(ticker, FRAME);
        }
    }

    private void spawn() {
        Particle p = new Particle();
        p.born = now;
        p.x = emitterX;
        p.y = emitterY;
        float speed = range(speedMin, speedMax);
        double angle = Math.toRadians(range(angleMin, angleMax));
        p.vx = (float) (speed * Math.cos(angle));
        p.vy = (float) (speed * Math.sin(angle));
        double accelerationRad = Math.toRadians(accelerationAngle);
        p.ax = (float) (acceleration * Math.cos(accelerationRad));
        p.ay = (float) (acceleration * Math.sin(accelerationRad));
        p.rotationSpeed = range(rotationMin, rotationMax);
        p.scale = range(scaleMin, scaleMax);
        particles.add(p);
    }

    private float range(float min, float max) {
        return min + random.nextFloat() * (max - min);
    }

    private void finish() {
        handler.removeCallbacks(ticker);
        parent.removeView(field);
    }

    private static class Particle {
        long born;
        float x, y, vx, vy, ax, ay, rotationSpeed, scale;
    }

    /** Draws every live particle at its place for the current time. */
    private class Field extends View {
        private final Paint paint = new Paint(Paint.FILTER_BITMAP_FLAG);
        private final Matrix matrix = new Matrix();

        Field(Context context) {
            super(context);
        }

        @Override
        protected void onDraw(Canvas canvas) {
            for (Particle p : particles) {
                float t = now - p.born;
                matrix.reset();
                matrix.postTranslate(-image.getWidth() / 2f, -image.getHeight() / 2f);
                matrix.postScale(p.scale, p.scale);
                matrix.postRotate(p.rotationSpeed * t / 1000f);
                matrix.postTranslate(p.x + p.vx * t + p.ax * t * t, p.y + p.vy * t + p.ay * t * t);
                int alpha = 255;
                if (fadeMillis > 0 && t > timeToLive - fadeMillis) {
                    float f = (t - (timeToLive - fadeMillis)) / fadeMillis;
                    alpha = (int) (255 * (1 - fadeInterpolator.getInterpolation(Math.min(1f, f))));
                }
                paint.setAlpha(alpha);
                canvas.drawBitmap(image, matrix, paint);
            }
        }

        @Override
        protected void onDetachedFromWindow() {
            super.onDetachedFromWindow();
            handler.removeCallbacks(ticker); // the screen went away: stop the frames
        }
    }
}
