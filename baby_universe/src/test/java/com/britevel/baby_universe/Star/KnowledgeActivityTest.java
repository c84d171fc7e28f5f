/*
 * Robolectric tests of KnowledgeActivity and its RotateGestureDetector. Opening the activity from
 * SaturnActivity's button loads Saturn's picture, fact card and narration, while the other tests
 * pick a star through the "star" extra. Gestures are built from raw multi-pointer MotionEvents.
 * event makes one pointer for each coordinate pair, using the shared down time kept in the down
 * field. twoFingers sends a down, a second-pointer down, ten evenly spaced moves and the two ups.
 * Rotation and size are read back from the image matrix: the angle is atan2 of its skew-y and
 * scale-x entries, and the size is their hypotenuse.
 */
package com.britevel.baby_universe.Star;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Matrix;
import android.graphics.drawable.AnimationDrawable;
import android.media.MediaPlayer;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

import com.britevel.baby_universe.R;
import com.britevel.baby_universe.TestHost;
import com.britevel.baby_universe.View.RotateGestureDetector;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w800dp-h450dp-land")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class KnowledgeActivityTest {
    /**
     * Action codes for the second pointer: pointer index 1, shifted into the index bits and
     * combined with the action.
     */
    private static final int POINTER_DOWN = MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT);
    private static final int POINTER_UP = MotionEvent.ACTION_POINTER_UP | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT);
    private KnowledgeActivity activity;
    /**
     * The down time shared by every event of one gesture, reset at the start of each gesture.
     */
    private long down;

    @Before
    public void media() {
        TestHost.media();
    }

    private void open(Intent intent) {
        // After setup, also reports window focus to the activity, then runs posted work.
        activity = Robolectric.buildActivity(KnowledgeActivity.class, intent).setup().windowFocusChanged(true).get();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Saturn's knowledge button opens its picture, fact card and narration; back returns. */
    @Test
    public void knowledgeOfTheStarScreen() throws Exception {
        SaturnActivity saturn = Robolectric.setupActivity(SaturnActivity.class);
        saturn.findViewById(R.id.saturn_know).performClick();
        Intent next = shadowOf(saturn).getNextStartedActivity();
        assertEquals(KnowledgeActivity.class.getName(), next.getComponent().getClassName());
        open(next);
        ImageView star = activity.findViewById(R.id.know_star);
        assertEquals(R.drawable.know_saturn_img, shadowOf(star.getDrawable()).getCreatedFromResId());
        ImageView card = activity.findViewById(R.id.know_know);
        assertEquals(R.drawable.know_saturn, shadowOf(card.getDrawable()).getCreatedFromResId());
        // Reads the activity's private mediaPlayer field by reflection to check its source and
        // that it is playing.
        MediaPlayer narration = ReflectionHelpers.getField(activity, "mediaPlayer");
        assertEquals(R.raw.saturn_know, shadowOf(narration).getSourceResId());
        assertTrue(narration.isPlaying());
        assertTrue(((AnimationDrawable) activity.findViewById(R.id.know_help).getBackground()).isRunning());
        TestHost.shot(activity, "knowledge_saturn");
        activity.findViewById(R.id.know_back).performClick();
        assertTrue(activity.isFinishing());
    }

    /** Screen off and on: the narration plays on. */
    @Test
    public void pausedAndResumedTheNarrationPlaysOn() {
        assertTrue(StarsKit.playsOnAfterPause(
                Robolectric.buildActivity(KnowledgeActivity.class, new Intent().putExtra("star", 6)).setup()));
    }

    /** A twist turns the picture with the fingers (30 degrees clockwise here) and leaves its size;
     * a pinch multiplies the size, kept within 0.1..10. Any touch hides the hint. */
    @Test
    public void twistRotatesPinchScalesWithinBounds() throws Exception {
        open(new Intent().putExtra("star", 4));
        ImageView star = activity.findViewById(R.id.know_star);
        // Star 4 starts at scale 0.4.
        assertEquals(0.4, scale(star), 0.01);
        // c = 100·cos 30° ≈ 86.6 and s = 50 = 100·sin 30°, so each end point is 100 px from (400,
        // 225). The span stays 200 px but turns 30°, which is clockwise on screen because y grows
        // downward.
        float c = (float) Math.cos(Math.toRadians(30)) * 100, s = 50;
        twoFingers(star, new float[]{300, 225, 500, 225}, new float[]{400 - c, 225 - s, 400 + c, 225 + s});
        assertEquals(View.GONE, activity.findViewById(R.id.know_help).getVisibility());
        float[] v = new float[9];
        star.getImageMatrix().getValues(v);
        // atan2 of skew-y over scale-x gives the turn, and a positive value is clockwise on
        // screen.
        assertEquals(30, Math.toDegrees(Math.atan2(v[Matrix.MSKEW_Y], v[Matrix.MSCALE_X])), 0.5);
        // The span did not change, so the size must not change either.
        assertEquals(0.4, scale(star), 0.01);
        // Spreading the fingers from 200 to 400 px must raise the scale above 0.6.
        twoFingers(star, new float[]{300, 225, 500, 225}, new float[]{200, 225, 600, 225});
        assertTrue(scale(star) > 0.6);
        TestHost.shot(activity, "knowledge_earth_twisted_pinched");
        // Each pinch from 200 to 700 px could multiply the size by 3.5, and four of them would go
        // far past 10, so the size must stop at the cap of 10.
        for (int i = 0; i < 4; i++) {
            twoFingers(star, new float[]{300, 225, 500, 225}, new float[]{50, 225, 750, 225});
        }
        assertEquals(10, scale(star), 0.01);
        // Eight pinches from 700 back to 200 px would shrink the size far below 0.1, so it must
        // stop at the floor of 0.1.
        for (int i = 0; i < 8; i++) {
            twoFingers(star, new float[]{50, 225, 750, 225}, new float[]{300, 225, 500, 225});
        }
        assertEquals(0.1, scale(star), 0.01);
    }

    /** The delta is the previous angle minus the current one: counter-clockwise on screen is positive,
     * and a turn across the +-180 line is the short way round. One finger reports nothing. */
    @Test
    public void rotationDeltaSignAndSize() {
        final List<Float> deltas = new ArrayList<>();
        RotateGestureDetector d = new RotateGestureDetector(RuntimeEnvironment.getApplication(),
                new RotateGestureDetector.SimpleOnRotateGestureListener() {
                    @Override
                    public boolean onRotate(RotateGestureDetector detector) {
                        deltas.add(detector.getRotationDegreesDelta());
                        return true;
                    }
                });
        down = SystemClock.uptimeMillis();
        // One finger pressed and moved must report no rotation.
        d.onTouchEvent(event(MotionEvent.ACTION_DOWN, 100, 100));
        d.onTouchEvent(event(MotionEvent.ACTION_MOVE, 120, 100));
        assertTrue(deltas.isEmpty());
        // The second finger joins at (200, 100), so the line between the fingers starts at 0°.
        d.onTouchEvent(event(POINTER_DOWN, 100, 100, 200, 100));
        double w = Math.toDegrees(Math.atan2(10, 100)); // 5.7
        d.onTouchEvent(event(MotionEvent.ACTION_MOVE, 100, 100, 200, 0));   // 0 -> -45: up, counter-clockwise
        d.onTouchEvent(event(MotionEvent.ACTION_MOVE, 100, 100, 0, 90));    // -45 -> -174.3: further round
        d.onTouchEvent(event(MotionEvent.ACTION_MOVE, 100, 100, 0, 110));   // -174.3 -> 174.3: across 180
        d.onTouchEvent(event(MotionEvent.ACTION_MOVE, 100, 100, 0, 90));    // and back, clockwise
        assertEquals(4, deltas.size());
        // From 0° to -45°, the previous angle minus the current one is +45.
        assertEquals(45, deltas.get(0), 0.01);
        // From -45° to -(180 - w), the delta is -45 + 180 - w ≈ 129.3.
        assertEquals(180 - w - 45, deltas.get(1), 0.01);
        // From -(180 - w) to 180 - w, the raw difference is -(360 - 2w) ≈ -348.6. Taking the short
        // way gives 2w ≈ 11.4.
        assertEquals(2 * w, deltas.get(2), 0.01);
        assertEquals(-2 * w, deltas.get(3), 0.01);
    }

    private static double scale(ImageView v) {
        float[] m = new float[9];
        v.getImageMatrix().getValues(m);
        // Scaling by k and rotating by θ puts k·cos θ in scale-x and k·sin θ in skew-y, so their
        // hypotenuse is k whatever the angle.
        return Math.hypot(m[Matrix.MSCALE_X], m[Matrix.MSKEW_Y]);
    }

    /** One two-finger gesture from the first pair of points to the second, in ten moves. */
    private void twoFingers(View v, float[] from, float[] to) {
        // A new down time for each gesture.
        down = SystemClock.uptimeMillis();
        v.dispatchTouchEvent(event(MotionEvent.ACTION_DOWN, from[0], from[1]));
        // The second finger goes down with both points given.
        v.dispatchTouchEvent(event(POINTER_DOWN, from));
        float[] p = from.clone();
        for (int s = 1; s <= 10; s++) {
            for (int i = 0; i < 4; i++) {
                // Moves s/10 of the way, so at s = 5 every coordinate is halfway.
                p[i] = from[i] + (to[i] - from[i]) * s / 10;
            }
            // Advances the uptime clock so each move has a later event time.
            SystemClock.sleep(10);
            v.dispatchTouchEvent(event(MotionEvent.ACTION_MOVE, p));
        }
        // The second pointer lifts first, then the first pointer lifts at its last position.
        v.dispatchTouchEvent(event(POINTER_UP, p));
        v.dispatchTouchEvent(event(MotionEvent.ACTION_UP, p[0], p[1]));
    }

    private MotionEvent event(int action, float... xy) {
        // Makes n pointers with ids 0 to n-1 from n coordinate pairs. A trailing odd value is
        // ignored.
        int n = xy.length / 2;
        MotionEvent.PointerProperties[] props = new MotionEvent.PointerProperties[n];
        MotionEvent.PointerCoords[] coords = new MotionEvent.PointerCoords[n];
        for (int i = 0; i < n; i++) {
            props[i] = new MotionEvent.PointerProperties();
            props[i].id = i;
            props[i].toolType = MotionEvent.TOOL_TYPE_FINGER;
            coords[i] = new MotionEvent.PointerCoords();
            coords[i].x = xy[2 * i];
            coords[i].y = xy[2 * i + 1];
            coords[i].pressure = 1;
            coords[i].size = 1;
        }
        // The event time is now, while the down time is the gesture's shared value.
        return MotionEvent.obtain(down, SystemClock.uptimeMillis(), action, n, props, coords, 0, 0, 1, 1, 0, 0,
                android.view.InputDevice.SOURCE_TOUCHSCREEN, 0);
    }
}
