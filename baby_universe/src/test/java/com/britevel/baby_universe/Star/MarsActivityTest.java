/*
 * Robolectric tests of MarsActivity's photo game. A ViewFlipper holds three scenes, and horizontal
 * swipes sent to the activity change them. Each camera tap shows a picture that ends in one of
 * three slots, one for each scene. A second photo of the same scene adds no slot. Photos of all
 * three scenes show a dialog and raise the star level to 7. photo packs the visibility of the
 * three slots into one decimal number, so a single assertion checks all of them.
 */
package com.britevel.baby_universe.Star;

import static com.britevel.baby_universe.Star.StarsKit.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ViewFlipper;

import com.britevel.baby_universe.R;
import com.britevel.baby_universe.TestHost;
import com.britevel.baby_universe.Utils.DataInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowMediaPlayer;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w800dp-h450dp-land")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MarsActivityTest {
    private MarsActivity mars;

    /** A quick 300 px swipe across the screen: dx < 0 is right to left. */
    private void swipe(int dx) {
        long t = SystemClock.uptimeMillis();
        int[] actions = {MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_UP};
        for (int n = 0; n < 4; n++) {
            // Four events 10 ms apart, with x moving dx/3 per step from 400. For example, dx =
            // -300 gives x = 400, 300, 200 and 100.
            MotionEvent e = MotionEvent.obtain(t, t + 10 * n, actions[n], 400 + dx * n / 3f, 120, 0);
            mars.dispatchTouchEvent(e);
            e.recycle();
        }
    }

    /** Taps the camera, waits until the photo has flown to its slot; returns the slots shown, e.g. 110. */
    private int photo() throws Exception {
        mars.findViewById(R.id.mars_camera).performClick();
        assertEquals(View.VISIBLE, vis(mars, R.id.mars_pic));
        // Waits up to 3000 for the picture to hide, then 700 ms of real time and an idle, before
        // reading the slots.
        until(() -> vis(mars, R.id.mars_pic) == View.GONE, 3000);
        Thread.sleep(700);
        idle(0);
        int shown = 0;
        for (int id : new int[]{R.id.mars_pic1, R.id.mars_pic2, R.id.mars_pic3}) {
            // Builds one digit per slot in order. For example, slots 1 and 2 shown, slot 3 hidden,
            // gives 1, then 11, then 110.
            shown = shown * 10 + (vis(mars, id) == View.VISIBLE ? 1 : 0);
        }
        return shown;
    }

    @Test
    public void eachSceneCountsOnce_threeScenesShowDialogAndRaiseLevel() throws Exception {
        TestHost.media();
        mars = fromHome(6, R.id.home_mars, MarsActivity.class);
        ViewFlipper scenes = mars.findViewById(R.id.mars_bg);
        assertEquals(3, scenes.getChildCount());
        assertEquals(100, photo());
        TestHost.shot(mars, "mars_one_photo");
        // The same scene again still gives 100.
        assertEquals(100, photo());

        // A right-to-left swipe moves to scene 1.
        swipe(-300);
        assertEquals(1, scenes.getDisplayedChild());
        assertEquals(110, photo());
        // Two left-to-right swipes from scene 1 must end on scene 2, the one not yet photographed.
        swipe(300);
        swipe(300);
        assertEquals(2, scenes.getDisplayedChild());
        // No dialog appears until all three scenes are done.
        assertEquals(View.GONE, vis(mars, R.id.star_dialog));
        assertEquals(111, photo());
        dialog(mars);
        TestHost.shot(mars, "mars_done");
        assertEquals(7, DataInfo.getLevel(mars, "star"));
    }

    /** Screen off and on: the music (one minute long here) plays on. */
    @Test
    public void pausedAndResumedTheMusicPlaysOn() {
        // Gives every media source a 60000 ms duration, so the music cannot end during the pause.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(60000, 0));
        assertTrue(StarsKit.playsOnAfterPause(Robolectric.buildActivity(MarsActivity.class).setup()));
    }
}
