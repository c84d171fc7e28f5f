/*
 * Tests the Uranus screen through the listener of its UranusView, which the view calls from its
 * own logic thread. The test takes the private listener by reflection and calls it from a new
 * thread each time, then runs the main looper to apply what was posted. A stop shows help and a
 * restart hides it. A repeated stop posts no message 5. A count of 19 does nothing, while 20 shows
 * the finish dialog, raises the level from 9 to 10 and leads to Neptune. A second test starts the
 * view's surface with no canvas and fails on any uncaught exception from any thread.
 */
package com.britevel.baby_universe.Star;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;

import com.britevel.baby_universe.R;
import com.britevel.baby_universe.TestHost;
import com.britevel.baby_universe.Utils.DataInfo;
import com.britevel.baby_universe.View.UranusView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.lang.reflect.Field;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w800dp-h450dp-land")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class UranusActivityTest {

    /** Calls the listener the way the view's logic thread does: off the main thread. */
    private static void onLogicThread(Runnable step) throws InterruptedException {
        Thread thread = new Thread(step);
        thread.start();
        // join makes sure the call has ended and queued its posts before the test runs the looper.
        thread.join();
    }

    @Test
    public void stopShowsHintOnlyWhileStoppedAndTwentyFinishes() throws Exception {
        TestHost.media();
        UranusActivity uranus = ShapeActivityTest.fromHome(9, R.id.home_uranus, UranusActivity.class);
        // Reads the private field named listener on UranusView.
        Field field = UranusView.class.getDeclaredField("listener");
        field.setAccessible(true);
        UranusView.onFinishedListener listener =
                (UranusView.onFinishedListener) field.get(uranus.findViewById(R.id.uranus_view));
        View help = uranus.findViewById(R.id.uranus_help);
        View dialog = uranus.findViewById(R.id.star_dialog);
        assertEquals(View.GONE, help.getVisibility());

        onLogicThread(() -> listener.onDrawStop(true));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.VISIBLE, help.getVisibility());
        TestHost.shot(uranus, "uranus_stopped");
        // The second stop comes while already stopped; it is checked before any idle, so message 5
        // must not have been queued at all.
        onLogicThread(() -> listener.onDrawStop(true));
        assertFalse(uranus.mHandler.hasMessages(5));
        onLogicThread(() -> listener.onDrawStop(false));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.GONE, help.getVisibility());

        // 19 is one below the count that finishes.
        onLogicThread(() -> listener.onDrawFinished(19));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.GONE, dialog.getVisibility());
        onLogicThread(() -> listener.onDrawFinished(20));
        shadowOf(Looper.getMainLooper()).idle();
        TestHost.shot(uranus, "uranus_done");
        assertEquals(View.VISIBLE, dialog.getVisibility());
        assertEquals(10, DataInfo.getLevel(uranus, "star"));
        assertEquals(NeptuneActivity.class.getName(), ShapeActivityTest.clickNext(uranus, R.id.star_next));
    }

    @Test
    public void surfaceWithoutCanvasSkipsTheFrame() throws Exception {
        TestHost.media();
        UranusActivity uranus = ShapeActivityTest.fromHome(9, R.id.home_uranus, UranusActivity.class);
        UranusView view = uranus.findViewById(R.id.uranus_view);
        List<Throwable> thrown = new CopyOnWriteArrayList<>();
        Thread.UncaughtExceptionHandler old = Thread.getDefaultUncaughtExceptionHandler();
        // Collects exceptions from every thread that has no handler of its own, such as the view's
        // drawing thread.
        Thread.setDefaultUncaughtExceptionHandler((thread, e) -> thrown.add(e));
        try {
            // The host's surface gives no canvas, as a surface that is going away does.
            view.surfaceCreated(view.getHolder());
            // 200 ms of real time lets that thread try several frames.
            Thread.sleep(200);
            view.surfaceDestroyed(view.getHolder());
        } finally {
            // Restored in finally, so later tests keep the old handler even if this one throws.
            Thread.setDefaultUncaughtExceptionHandler(old);
        }
        // Comparing against "[]" makes any failure print the exceptions that were caught.
        assertEquals("[]", thrown.toString());
    }
}
