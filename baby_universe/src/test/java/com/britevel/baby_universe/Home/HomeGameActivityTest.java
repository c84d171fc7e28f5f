/*
 * Tests the drag-the-planets game on Home. Dropping each piece on its orbit target hides the piece
 * and its line, shows the placed body, plays its sound, starts an orbit animation of a set class
 * and period around the Sun, and turns the ring green. Before each test the choreographer is
 * paused and real view animations are on, so animations move only when idle advances the looper
 * clock. Touches go through the activity's dispatchTouchEvent in window coordinates. Views and
 * sounds are looked up by resource name through res and view. Other tests check the snap-back on a
 * miss, the exact hit radius, and that the audio is released on destroy.
 */
package com.britevel.baby_universe.Home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.media.MediaPlayer;
import android.media.SoundPool;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.widget.ImageView;

import com.britevel.baby_universe.R;
import com.britevel.baby_universe.TestHost;
import com.britevel.baby_universe.View.VenusCircleAnimation;
import com.britevel.universe.star.AnotherCircleAnimation;
import com.britevel.universe.star.CircleAnimation;
import com.britevel.universe.star.StarCircle;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowView;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w800dp-h450dp-land")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class HomeGameActivityTest {
    /**
     * Kept so leavingReleasesTheAudio can drive pause, stop and destroy itself.
     */
    private ActivityController<HomeGameActivity> c;
    private HomeGameActivity activity;

    @Before
    public void start() {
        TestHost.media();
        // Time passes only when a test says so (the hint's animators would otherwise run out at once).
        ShadowChoreographer.setPaused(true);
        // Real view animations run on the paused clock, so getAnimation and its duration can be
        // checked after a drop.
        ShadowView.setUseRealViewAnimations(true);
        c = Robolectric.buildActivity(HomeGameActivity.class).setup();
        // 100 ms for startup messages, then focus, then 100 ms more, before any test touches the
        // screen.
        idle(100);
        c.windowFocusChanged(true);
        idle(100);
        activity = c.get();
    }

    /** Every body dragged onto its target is placed and orbits with its own animation and period. */
    @Test
    public void dragEachBodyOntoItsOrbit() throws Exception {
        // At the start the express container holds a single child.
        assertEquals(1, ((ViewGroup) view("express_container")).getChildCount());
        idle(100);
        TestHost.shot(activity, "homegame_start");
        String[] names = {"sun", "mercury", "venus", "earth", "mars", "jupiter", "saturn", "uranus", "neptune"};
        Class<?>[] orbits = {null, CircleAnimation.class, VenusCircleAnimation.class, CircleAnimation.class,
                AnotherCircleAnimation.class, CircleAnimation.class, AnotherCircleAnimation.class,
                CircleAnimation.class, AnotherCircleAnimation.class};
        // Periods in ms, by index with names and orbits; the Sun at index 0 has no orbit, so its
        // entries are unused.
        int[] periods = {0, 1000, 4000, 6000, 8000, 10000, 15000, 19000, 21000};
        ImageView sun = view("homegame_sun");
        for (int i = 0; i < names.length; i++) {
            String n = names[i];
            ImageView piece = view("homegame_choose_" + n), line = view("homegame_line_" + n), placed = view("homegame_" + n);
            assertEquals(View.INVISIBLE, placed.getVisibility());
            float[] t = centre(line);
            // The path passes through the target, jitters 2 px off it and ends back on it, so the
            // release happens on the target.
            drag(piece, new float[][]{{t[0] / 2, t[1]}, t, {t[0] + 2, t[1] + 2}, t});
            assertEquals(n, View.GONE, piece.getVisibility());
            assertEquals(n, View.GONE, line.getVisibility());
            assertEquals(n, View.VISIBLE, placed.getVisibility());
            // The private sound player and its SoundPool are read to count plays: one play of raw
            // homegame_<name> per drop.
            Object player = ReflectionHelpers.getField(activity, "player");
            SoundPool pool = ReflectionHelpers.getField(player, "soundPool");
            assertEquals(n, 1, shadowOf(pool).getResourcePlaybacks(res("raw", "homegame_" + n)).size());
            Animation a = placed.getAnimation();
            assertNotNull(n, a);
            if (i > 0) {
                assertEquals(n, orbits[i], a.getClass());
                assertEquals(n, periods[i], a.getDuration());
                // Rings are named c1 to c8 by index, e.g. c1 for Mercury, and must be drawn green
                // once the body is placed.
                assertTrue(n, ringIsGreen((StarCircle) view("c" + i)));
                // The placed body's centre matches the Sun's within 1 px, so the body sits on the
                // Sun's centre.
                assertEquals(n, centre(sun)[0], centre(placed)[0], 1);
                assertEquals(n, centre(sun)[1], centre(placed)[1], 1);
            }
        }
        // With all bodies placed, the help hint is gone.
        assertEquals(View.GONE, view("homegame_help").getVisibility());
        // 1500 ms lets the orbits move before the final screenshot.
        idle(1500);
        TestHost.shot(activity, "homegame_all_placed");
        view("homegame_back").performClick();
        assertTrue(activity.isFinishing());
    }

    /** A piece follows the finger, stays inside the screen, and goes back when released off target. */
    @Test
    public void missSnapsBackOnRelease() throws Exception {
        ImageView piece = view("homegame_choose_earth");
        // Keeps the resting position to check the snap-back against.
        float x0 = piece.getX(), y0 = piece.getY();
        float[] p = centre(piece);
        long down = SystemClock.uptimeMillis();
        // A touch down alone hides the help and swaps this piece's line to the homegame_line_l
        // image.
        send(MotionEvent.ACTION_DOWN, p[0], p[1], down);
        assertEquals(View.GONE, view("homegame_help").getVisibility());
        ImageView line = view("homegame_line_earth");
        assertEquals(R.drawable.homegame_line_l, shadowOf(line.getDrawable()).getCreatedFromResId());
        send(MotionEvent.ACTION_MOVE, p[0] + 100, p[1] + 150, down);
        // The piece moves by exactly the finger's offset: +100, +150.
        assertEquals(x0 + 100, piece.getX(), 0.5);
        assertEquals(y0 + 150, piece.getY(), 0.5);
        idle(20);
        send(MotionEvent.ACTION_MOVE, p[0] - 500, p[1] + 150, down);
        // 500 px to the left would leave the screen, so X is clamped to 0.
        assertEquals(0, piece.getX(), 0.5);
        TestHost.shot(activity, "homegame_dragging");
        // The finger rests for a while before it lifts.
        idle(200);
        send(MotionEvent.ACTION_UP, p[0] - 500, p[1] + 150, down);
        idle(200);
        // Released off target, the piece is back at its start within 200 ms.
        assertEquals(x0, piece.getX(), 0.5);
        assertEquals(y0, piece.getY(), 0.5);
        assertEquals(View.VISIBLE, piece.getVisibility());
        assertEquals(View.INVISIBLE, view("homegame_earth").getVisibility());
        // After the miss, the line shows its plain image again.
        assertEquals(R.drawable.homegame_line, shadowOf(line.getDrawable()).getCreatedFromResId());
    }

    /** The hit zone is a true circle of the body's radius (Mercury: 40 dp) around the target's corner. */
    @Test
    public void hitTestIsTheBodyRadius() {
        // The hit radius is 40 dp × density in pixels, measured from the line view's top-left
        // corner in the window.
        ImageView piece = view("homegame_choose_mercury");
        int[] corner = new int[2];
        view("homegame_line_mercury").getLocationInWindow(corner);
        float d = activity.getResources().getDisplayMetrics().density;
        // 30 dp both ways is 42.4 dp away: a miss.
        drag(piece, new float[][]{{corner[0] + 30 * d, corner[1] + 30 * d}});
        // The miss leaves the piece on screen and the body hidden.
        assertEquals(View.VISIBLE, piece.getVisibility());
        assertEquals(View.INVISIBLE, view("homegame_mercury").getVisibility());
        // 25 dp both ways is 35.4 dp away: a hit.
        drag(piece, new float[][]{{corner[0] + 25 * d, corner[1] + 25 * d}});
        // The second drag starts from wherever the piece is now; this drop is a hit.
        assertEquals(View.GONE, piece.getVisibility());
        assertEquals(View.VISIBLE, view("homegame_mercury").getVisibility());
    }

    /** Leaving the game releases its music and its sounds. */
    @Test
    public void leavingReleasesTheAudio() {
        // Both are read before destroy, since destroy may clear or replace them.
        MediaPlayer music = ReflectionHelpers.getField(activity, "mediaPlayer");
        Object player = ReflectionHelpers.getField(activity, "player");
        c.pause().stop().destroy();
        // END is the MediaPlayer state after release().
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(music).getState());
        // The sound player drops its SoundPool reference once released.
        assertNull(ReflectionHelpers.getField(player, "soundPool"));
    }

    /**
     * A down at the piece's centre, one move per path point with 20 ms idled after each, then an
     * up at the last point.
     */
    private void drag(View piece, float[][] path) {
        float[] p = centre(piece);
        long down = SystemClock.uptimeMillis();
        send(MotionEvent.ACTION_DOWN, p[0], p[1], down);
        for (float[] q : path) {
            send(MotionEvent.ACTION_MOVE, q[0], q[1], down);
            idle(20);
        }
        float[] last = path[path.length - 1];
        send(MotionEvent.ACTION_UP, last[0], last[1], down);
        idle(20);
    }

    /** Window coordinates: the window starts at the screen's corner, so they are also raw ones. */
    private void send(int action, float x, float y, long down) {
        // Every event shares the gesture's down time, with the current uptime as its event time;
        // the event is recycled once dispatched.
        MotionEvent e = MotionEvent.obtain(down, SystemClock.uptimeMillis(), action, x, y, 0);
        activity.dispatchTouchEvent(e);
        e.recycle();
    }

    /**
     * Uses the window location, unlike AstronautGamesTest, because send goes through the activity
     * in window coordinates.
     */
    private static float[] centre(View v) {
        int[] loc = new int[2];
        v.getLocationInWindow(loc);
        return new float[]{loc[0] + v.getWidth() / 2f, loc[1] + v.getHeight() / 2f};
    }

    /** Draws the ring: line_yes green, no white left. */
    private static boolean ringIsGreen(StarCircle ring) {
        // Draws the ring offscreen at its own size. A pixel counts as green when its alpha is
        // above 128 and its green exceeds its red by more than 60, e.g. (0, 200, 0). It counts as
        // white when all three channels are above 200. The ring passes with more than 50 green
        // pixels and no white ones.
        Bitmap b = Bitmap.createBitmap(ring.getWidth(), ring.getHeight(), Bitmap.Config.ARGB_8888);
        ring.draw(new Canvas(b));
        int[] px = new int[b.getWidth() * b.getHeight()];
        b.getPixels(px, 0, b.getWidth(), 0, 0, b.getWidth(), b.getHeight());
        int green = 0, white = 0;
        for (int p : px) {
            green += Color.alpha(p) > 128 && Color.green(p) > Color.red(p) + 60 ? 1 : 0;
            white += Color.red(p) > 200 && Color.green(p) > 200 && Color.blue(p) > 200 ? 1 : 0;
        }
        return green > 50 && white == 0;
    }

    private static void idle(int ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    /**
     * Returns 0 for an unknown name, so view then yields null and the caller fails on first use.
     */
    private int res(String type, String name) {
        return activity.getResources().getIdentifier(name, type, activity.getPackageName());
    }

    private <T extends View> T view(String id) {
        return activity.findViewById(res("id", id));
    }
}
