/*
 * Tests ShapeActivity, the finish screen opened with a "star" extra. finish builds it, waits for a
 * Timer to post message 4 to mHandler and checks the dialog shows. The level rises by one only
 * when the stored level equals the star: 3 becomes 4 and 10 becomes 11, while a replay of star 3
 * at level 11 keeps 11. Next leads to Earth after Venus and Home after Neptune, and close leads
 * back to the finished body. fromHome, waitFor and clickNext are also called by the Moon, Uranus
 * and Venus tests.
 */
package com.britevel.baby_universe.Star;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

import com.britevel.baby_universe.Home.HomeActivity;
import com.britevel.baby_universe.R;
import com.britevel.baby_universe.TestHost;
import com.britevel.baby_universe.Utils.DataInfo;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w800dp-h450dp-land")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ShapeActivityTest {

    @Before
    public void setUp() {
        TestHost.media();
    }

    /** Saves the star level, opens Home and taps the body: Home must open that body's screen. */
    static <T extends Activity> T fromHome(int level, int bodyId, Class<T> screen) {
        // The level is saved before Home is built, so Home is set up with it.
        DataInfo.setLevel(RuntimeEnvironment.getApplication(), "star", level);
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        home.findViewById(bodyId).performClick();
        Intent intent = shadowOf(home).getNextStartedActivity();
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        // The screen is built from Home's own intent, so any extras Home set reach it.
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    /** Waits (bounded) for a Timer thread to post what, then runs the main looper. */
    static void waitFor(Handler handler, int what) throws InterruptedException {
        // At most 60 sleeps of 50 ms, about 3 s; a timeout does not fail here, and the caller's
        // later assertions catch it.
        for (int i = 0; i < 60 && !handler.hasMessages(what); i++) {
            Thread.sleep(50);
        }
        // Delivers the queued messages, including message 4, on the main looper.
        shadowOf(Looper.getMainLooper()).idle();
    }

    static String clickNext(Activity activity, int id) {
        activity.findViewById(id).performClick();
        // getNextStartedActivity gives null when nothing was started, so the call fails the test
        // with an exception.
        return shadowOf(activity).getNextStartedActivity().getComponent().getClassName();
    }

    private ShapeActivity finish(int star) throws Exception {
        // The star extra picks which body just finished.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ShapeActivity.class).putExtra("star", star);
        ShapeActivity shape = Robolectric.buildActivity(ShapeActivity.class, intent).setup().get();
        waitFor(shape.mHandler, 4);
        assertEquals(View.VISIBLE, shape.findViewById(R.id.star_dialog).getVisibility());
        return shape;
    }

    @Test
    public void venusFinishRaisesThreeAndLeadsToEarthOrBackToVenus() throws Exception {
        DataInfo.setLevel(RuntimeEnvironment.getApplication(), "star", 3);
        ShapeActivity shape = finish(3);
        TestHost.shot(shape, "shape_venus");
        assertEquals(4, DataInfo.getLevel(shape, "star"));
        assertEquals(EarthActivity.class.getName(), clickNext(shape, R.id.star_next));
        assertEquals(VenusActivity.class.getName(), clickNext(shape, R.id.star_close));
    }

    @Test
    public void neptuneFinishRaisesTenAndLeadsHomeOrBackToNeptune_laterReplayKeepsLevel() throws Exception {
        DataInfo.setLevel(RuntimeEnvironment.getApplication(), "star", 10);
        ShapeActivity shape = finish(10);
        TestHost.shot(shape, "shape_neptune");
        assertEquals(11, DataInfo.getLevel(shape, "star"));
        assertEquals(HomeActivity.class.getName(), clickNext(shape, R.id.star_next));
        assertEquals(NeptuneActivity.class.getName(), clickNext(shape, R.id.star_close));

        // A new finish for star 3 while the stored level is 11; the level read back must stay 11.
        finish(3);
        assertEquals(11, DataInfo.getLevel(shape, "star"));
    }
}
