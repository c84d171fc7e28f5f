/*
 * Tests the Sun screen, whose stage is the tag on sun_sun, from "1" to "8". Rubbing the rage area
 * with alternating moves must pass through every stage in order. Stage 8 hides help, shows the
 * finish dialog and raises the star level from 1 to 2. Left alone the Sun cools back to stage 1
 * with no dialog and no level change. Destroying the screen must end each Timer thread it started
 * and release its music. setUp sets an "ast" level of 6 and opens the Sun from Home at star level
 * 1.
 */
package com.britevel.baby_universe.Star;

import static com.britevel.baby_universe.Star.StarsKit.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.media.MediaPlayer;

import android.view.MotionEvent;
import android.view.View;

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
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Set;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w800dp-h450dp-land")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class SunActivityTest {
    /**
     * Set fresh in setUp before each test.
     */
    private SunActivity sun;

    @Before
    public void setUp() {
        TestHost.media();
        DataInfo.setLevel(RuntimeEnvironment.getApplication(), "ast", 6);
        sun = fromHome(1, R.id.home_sun, SunActivity.class);
    }

    private String stage() {
        return (String) sun.findViewById(R.id.sun_sun).getTag();
    }

    /** Adds the stage to seen when it changed. */
    private boolean saw(List<String> seen, String last) {
        // A stage is added only when it differs from the last one added. For example, seen [1, 2]
        // stays the same on stage 2 and becomes [1, 2, 3] on stage 3. The return value tells
        // whether last has been reached.
        if (seen.isEmpty() || !seen.get(seen.size() - 1).equals(stage())) {
            seen.add(stage());
        }
        return stage().equals(last);
    }

    /** Rubs the rage area (a move every 16 ms) until the Sun reaches stage last; returns the stages seen. */
    private List<String> rub(String last) {
        View rage = sun.findViewById(R.id.sun_rage);
        List<String> seen = new ArrayList<>();
        touch(rage, MotionEvent.ACTION_DOWN, 200, 200);
        // At most 5000 moves with 16 ms of app time each, about 80 s. x switches between 200 and
        // 210, so every move really moves, and the loop stops as soon as last is reached.
        for (int n = 0; n < 5000 && !saw(seen, last); n++) {
            touch(rage, MotionEvent.ACTION_MOVE, 200 + 10 * (n % 2), 200);
            idle(16);
        }
        return seen;
    }

    @Test
    public void rubbingShakesTheSunThroughEveryStage_stage8ShowsDialogAndRaisesLevel() throws Exception {
        TestHost.shot(sun, "sun_start");
        assertEquals(Arrays.asList("1", "2", "3", "4", "5", "6", "7", "8"), rub("8"));
        assertEquals(View.GONE, vis(sun, R.id.sun_help));
        dialog(sun);
        TestHost.shot(sun, "sun_done");
        assertEquals(2, DataInfo.getLevel(sun, "star"));
    }

    @Test
    public void leftAloneTheSunCoolsDownStageByStage() throws Exception {
        rub("4");
        // Lifting the finger ends the rubbing at stage 4.
        touch(sun.findViewById(R.id.sun_rage), MotionEvent.ACTION_UP, 200, 200);
        TestHost.shot(sun, "sun_stage4");
        List<String> cooling = new ArrayList<>();
        // Cooling runs on Timer threads, so the stages are sampled in real time every 50 ms for up
        // to 4 s.
        until(() -> saw(cooling, "1"), 4000);
        assertEquals(Arrays.asList("4", "2", "1"), cooling);
        assertEquals(View.VISIBLE, vis(sun, R.id.sun_suna));
        assertEquals(View.GONE, vis(sun, R.id.star_dialog));
        assertEquals(1, DataInfo.getLevel(sun, "star"));
    }

    @Test
    public void destroyingTheScreenEndsItsTimersAndReleasesItsMusic() throws Exception {
        MediaPlayer[] music = new MediaPlayer[1];
        // Keeps the MediaPlayer most recently created, which is the screen's music.
        ShadowMediaPlayer.setCreateListener((player, shadow) -> music[0] = player);
        // Timer threads that already exist are removed below, so only those this screen starts are
        // checked.
        Set<Thread> before = timerThreads();
        ActivityController<SunActivity> screen = Robolectric.buildActivity(SunActivity.class).setup();
        idle(0);
        Set<Thread> timers = timerThreads();
        timers.removeAll(before);
        assertTrue(timers.size() > 0);
        screen.destroy(); // without pause, which would pause the app-wide music for the next tests
        for (Thread timer : timers) {
            // Each new Timer thread gets up to 2 s to end; one still alive fails the test.
            timer.join(2000);
            assertFalse(timer.isAlive());
        }
        // ShadowMediaPlayer reaches END once release is called.
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(music[0]).getState());
    }
}
