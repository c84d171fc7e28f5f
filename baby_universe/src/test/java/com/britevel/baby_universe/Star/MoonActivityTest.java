/*
 * Robolectric test of the Moon screen on a narrow landscape screen, driven by real touch gestures
 * sent to the moon body. A drop away from the ring must leave the body untranslated, with the help
 * and finish dialog still gone. A drop on the ring's centre must show the dialog once a Timer
 * posts message 4 to mHandler, and must raise the star level from 5 to 6. The centre and drag
 * helpers turn views into window points and build the gestures.
 */
package com.britevel.baby_universe.Star;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import com.britevel.baby_universe.R;
import com.britevel.baby_universe.TestHost;
import com.britevel.baby_universe.Utils.DataInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w592dp-h360dp-land")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MoonActivityTest {

    /**
     * The window point of the view's middle: the top-left from getLocationInWindow plus half the
     * size. For example, a view at (100, 40) that is 80x60 gives (140, 70).
     */
    private static int[] centre(View view) {
        int[] p = new int[2];
        view.getLocationInWindow(p);
        return new int[]{p[0] + view.getWidth() / 2, p[1] + view.getHeight() / 2};
    }

    /**
     * Down, move and up share the same down time t, so the view sees them as one gesture 100 ms
     * long in event time.
     */
    private static void drag(View view, int[] to) {
        int[] from = centre(view);
        long t = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, from[0], from[1], 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, to[0], to[1], 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, to[0], to[1], 0));
    }

    @Test
    public void missSnapsBackThenDropOnRingFinishes() throws Exception {
        TestHost.media();
        MoonActivity moon = ShapeActivityTest.fromHome(5, R.id.home_moon, MoonActivity.class);
        TestHost.shot(moon, "moon_start");
        View body = moon.findViewById(R.id.moon_moon);
        View dialog = moon.findViewById(R.id.star_dialog);

        // The point (20, 200) lies away from the ring; a translation of 0 afterwards shows the
        // body went back to its start.
        drag(body, new int[]{20, 200});
        assertEquals(0f, body.getTranslationX(), 0f);
        assertEquals(View.GONE, moon.findViewById(R.id.moon_help).getVisibility());
        assertEquals(View.GONE, dialog.getVisibility());

        // The ring shows whole, not squeezed, on this narrow screen.
        View place = moon.findViewById(R.id.moon_place);
        int[] at = new int[2];
        place.getLocationInWindow(at);
        // A width equal to the layout width means the ring was not shrunk; the next check keeps
        // both edges inside the decor view.
        assertEquals(place.getLayoutParams().width, place.getWidth());
        assertTrue(at[0] >= 0 && at[0] + place.getWidth() <= moon.getWindow().getDecorView().getWidth());
        drag(body, centre(place));
        // waitFor sleeps up to 60 times 50 ms for message 4 before running the looper.
        ShapeActivityTest.waitFor(moon.mHandler, 4);
        TestHost.shot(moon, "moon_done");
        assertEquals(View.VISIBLE, dialog.getVisibility());
        // The stored level was 5 before this drop and is now 6.
        assertEquals(6, DataInfo.getLevel(moon, "star"));
        assertEquals(MoonActivity.class.getName(), ShapeActivityTest.clickNext(moon, R.id.star_close));
    }
}
