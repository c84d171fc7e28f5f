/*
 * Robolectric tests of the two ad placements at an 800×450 dp landscape size with native graphics,
 * so the saved screenshots hold real pixels. Each test builds its activity and drains the main
 * looper so queued ad callbacks run. It then checks that exactly one view landed in the ad
 * container and saves the screen through TestHost.shot. The splash test then advances the clock to
 * see the screen hand over to HomeActivity.
 */
package com.britevel.baby_universe.ad;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.FrameLayout;

import com.britevel.baby_universe.Home.HomeActivity;
import com.britevel.baby_universe.R;
import com.britevel.baby_universe.Star.EarthActivity;
import com.britevel.baby_universe.TestHost;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.time.Duration;

/** The banner and the splash ad, through TTAdManagerHolder and the ad service stand-in. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w800dp-h450dp-land")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AdTest {

    @Before
    public void setUp() {
        // Runs before each test so that any MediaPlayer the screens create gets a one-second
        // duration instead of failing.
        TestHost.media();
    }

    @Test
    public void starScreenBannerLandsInExpressContainer() throws Exception {
        // setup() takes the activity through create, start and resume and makes it visible, but
        // window focus is given separately on the next line.
        ActivityController<EarthActivity> controller =
                Robolectric.buildActivity(EarthActivity.class).setup();
        controller.windowFocusChanged(true); // the screen's window gets focus: it requests the banner
        shadowOf(Looper.getMainLooper()).idle(); // the ad arrives, is bound and rendered
        FrameLayout container = controller.get().findViewById(R.id.express_container);
        // One child means the ad view was added once; a second request or a failed render would
        // show as 0 or more than 1.
        assertEquals(1, container.getChildCount());
        TestHost.shot(controller.get(), "ad_banner_earth");
    }

    @Test
    public void splashAdEndOpensHome() throws Exception {
        OpenAdActivity activity = Robolectric.setupActivity(OpenAdActivity.class);
        // idle() runs only tasks that are already due, so the splash's delayed end has not run yet
        // when the asserts below check it.
        shadowOf(Looper.getMainLooper()).idle();
        FrameLayout container = activity.findViewById(R.id.splash_container);
        assertEquals(1, container.getChildCount());
        // Nothing is started while the splash is still showing; HomeActivity must come only after
        // the delay.
        assertNull(shadowOf(activity).getNextStartedActivity());
        TestHost.shot(activity, "ad_splash");

        // Advancing the looper clock by 3 s lets the delayed end run. The splash must then have
        // started HomeActivity and be finishing itself.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(HomeActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(activity.isFinishing());
    }
}
