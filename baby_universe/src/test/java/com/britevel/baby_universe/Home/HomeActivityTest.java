/*
 * Tests Home: its game and settings buttons, the astronaut loading dialog and launch, and the
 * planet bodies that unlock up to the saved star level. It also checks the Sun, which opens only
 * at astronaut level 6 and otherwise gives way to an automatic astronaut game after 10 s, and the
 * two-press Back exit. The home helper stores both levels and then waits for Home's startup
 * timers, partly in real time. started reads the application-wide queue of started activities, so
 * it sees launches from every activity and removes each one it returns.
 */
package com.britevel.baby_universe.Home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;

import com.britevel.baby_universe.Astronaut.AstronautGame1Activity;
import com.britevel.baby_universe.Astronaut.AstronautGame3Activity;
import com.britevel.baby_universe.Launch;
import com.britevel.baby_universe.R;
import com.britevel.baby_universe.Star.SunActivity;
import com.britevel.baby_universe.Star.VenusActivity;
import com.britevel.baby_universe.TestHost;
import com.britevel.baby_universe.Utils.BaseActivity;
import com.britevel.baby_universe.Utils.DataInfo;
import com.britevel.baby_universe.View.LoadingDialog;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

/** Home. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w800dp-h450dp-land")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class HomeActivityTest {
    /**
     * Body order matters: index i counts as unlocked when i is below the star level, so star 3
     * unlocks Sun, Mercury and Venus.
     */
    private static final int[] BODIES = {R.id.home_sun, R.id.home_mercury, R.id.home_venus, R.id.home_earth,
            R.id.home_moon, R.id.home_mars, R.id.home_jupiter, R.id.home_saturn, R.id.home_uranus, R.id.home_neptune};

    @Before
    public void setUp() {
        TestHost.media();
    }

    /** Home with the saved levels, after its first messages and the 100 ms unlock timer. */
    private static HomeActivity home(int star, int ast) throws InterruptedException {
        DataInfo.setLevel(RuntimeEnvironment.getApplication(), DataInfo.Star, star);
        DataInfo.setLevel(RuntimeEnvironment.getApplication(), DataInfo.Ast, ast);
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        // The first 20 ms of looper time run the messages posted during startup.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
        // The unlock timer fires off the main looper, so real time has to pass; 300 ms covers its
        // 100 ms delay.
        Thread.sleep(300);
        // Runs what the timer posted back to the main thread.
        shadowOf(Looper.getMainLooper()).idle();
        return home;
    }

    private static String started() {
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        // Returns null when nothing started; otherwise the intent is removed from the queue, so
        // each launch is read once.
        return intent == null ? null : intent.getComponent().getClassName();
    }

    @Test
    public void home_buttonsBodiesAstronautAndMusic() throws Exception {
        // Star level 3 with astronaut level 6: three bodies open, and the Sun is free.
        HomeActivity home = home(3, 6);
        Launch.shot(home, "home_star3");
        assertTrue(BaseActivity.m.isBackgroundMusicPlaying());
        // Background music plays at full volume 1.
        assertEquals(1f, BaseActivity.m.getBackgroundVolume(), 0f);

        home.findViewById(R.id.home_game).performClick();
        assertEquals(HomeGameActivity.class.getName(), started());
        home.findViewById(R.id.set).performClick();
        assertEquals(SetActivity.class.getName(), started());

        // Locked Earth: sound and burst only.
        home.findViewById(R.id.home_earth).performClick();
        // Earth has index 3, which is not below star 3, so it stays locked and starts nothing.
        assertNull(started());

        home.findViewById(R.id.home_astronaut).performClick();
        Dialog loading = ShadowDialog.getLatestDialog();
        // The astronaut tap first shows the loading dialog, and only then starts the game.
        assertTrue(loading instanceof LoadingDialog && loading.isShowing());
        Launch.shot(home, "home_loading");
        // Idling runs the posted launch; at astronaut level 6 the game started is game 1.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(AstronautGame1Activity.class.getName(), started());
        HomeActivity.closeProgressDialog();
        // The static closeProgressDialog hides the dialog that the tap showed.
        assertFalse(loading.isShowing());

        home.findViewById(R.id.home_venus).performClick();
        assertEquals(VenusActivity.class.getName(), started());
        // Venus has index 2, below star 3, so it opens and Home finishes.
        assertTrue(home.isFinishing());
    }

    @Test
    public void unlock_prefixOfLevelAnimates_newestPulses() throws Exception {
        ShadowChoreographer.setPaused(true); // frames only as the test advances the clock: the pulse stays on
        HomeActivity home = home(5, 6);
        Launch.shot(home, "home_star5");
        for (int i = 0; i < BODIES.length; i++) {
            View body = home.findViewById(BODIES[i]);
            // With star 5, indices 0 to 4 run their frame animation, and the rest have a plain
            // background.
            if (i < 5) {
                assertTrue(((AnimationDrawable) body.getBackground()).isRunning());
            } else {
                assertFalse(body.getBackground() instanceof AnimationDrawable);
            }
            // Only the newest unlocked body, index 4 (Moon), carries a view animation.
            assertEquals(i == 4, body.getAnimation() != null);
        }
        // A second Home with star 10 unlocks every body; it is only captured as a screenshot.
        Launch.shot(home(10, 6), "home_star10");
    }

    @Test
    public void sunGate_needsAstLevel6_belowItAstronautGameStartsAfter10s() throws Exception {
        long start = System.currentTimeMillis();
        // Astronaut level 3 is below 6, so the cover stays up and the Sun does nothing.
        HomeActivity home = home(1, 3);
        assertEquals(View.VISIBLE, home.findViewById(R.id.home_cover).getVisibility());
        Launch.shot(home, "home_ast3");
        home.findViewById(R.id.home_sun).performClick();
        assertNull(started());
        // Waits up to 12 s; the start must come no sooner than 10 s after the first Home was
        // built.
        Intent auto = Launch.waitForStart(12000);
        assertTrue(System.currentTimeMillis() - start >= 10000);
        assertEquals(AstronautGame3Activity.class.getName(), auto.getComponent().getClassName());
        // The automatic launch opens game 3 for level 3 and marks itself with "close" = 1.
        assertEquals(1, auto.getIntExtra("close", 0));

        // At astronaut level 6 the cover is gone, and the Sun opens SunActivity and finishes Home.
        HomeActivity open = home(1, 6);
        assertEquals(View.GONE, open.findViewById(R.id.home_cover).getVisibility());
        open.findViewById(R.id.home_sun).performClick();
        assertEquals(SunActivity.class.getName(), started());
        assertTrue(open.isFinishing());
    }

    @Test
    public void back_twiceWithin2sExits_after2sAsksAgain() throws Exception {
        KeyEvent back = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
        HomeActivity slow = home(1, 6);
        slow.onKeyDown(KeyEvent.KEYCODE_BACK, back);
        assertEquals("再按一次退出程序", ShadowToast.getTextOfLatestToast());
        // 2100 ms passes the 2 s window, so the next press counts as a first press again and shows
        // a second toast.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2100));
        slow.onKeyDown(KeyEvent.KEYCODE_BACK, back);
        assertFalse(slow.isFinishing());
        assertEquals(2, ShadowToast.shownToastCount());

        HomeActivity quick = home(1, 6);
        quick.onKeyDown(KeyEvent.KEYCODE_BACK, back);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));
        // The second press comes 1000 ms after the first, inside the window, so it exits.
        quick.onKeyDown(KeyEvent.KEYCODE_BACK, back);
        assertTrue(quick.isFinishing());
        // The exit also finishes the earlier Home instance, not only the one that got the key.
        assertTrue(slow.isFinishing());
        // Two toasts from slow plus one from quick's first press; the exiting press shows none.
        assertEquals(3, ShadowToast.shownToastCount());
    }
}
