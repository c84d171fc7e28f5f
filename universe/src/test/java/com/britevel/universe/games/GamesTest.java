/*
 * Plays the sun, earth and moon mini-games to a win under Robolectric, then checks the win
 * picture, the falling-petal effect, the automatic restart and the back button. The sun game is
 * steered by calling its onFling directly with synthetic events. The earth game receives touches
 * dispatched to its LineView at grid points derived from the view's size. The moon game is won by
 * clicking the choice that has a listener. After a win, petalsFall advances the main looper and
 * rasterises the effect views, and each game must then start a fresh copy of itself and finish.
 */
package com.britevel.universe.games;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.media.MediaPlayer;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ViewFlipper;

import com.britevel.universe.R;
import com.britevel.universe.TestHost;
import com.britevel.universe.baseall.ActivityCollector;
import com.britevel.universe.gameall.GameMainActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The Sun (rows), Earth (trace) and Moon (pairs) mini-games, each won once. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w800dp-h450dp-land-xxhdpi")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class GamesTest {
    @Before
    public void host() {
        TestHost.media();
        // Finishes activities left by earlier tests before each one starts.
        ActivityCollector.finishAll();
    }

    /**
     * Rows are compared by the Integer tag of the child a flipper currently shows.
     */
    static int tag(ViewFlipper row) {
        return (Integer) row.getCurrentView().getTag();
    }

    @Test
    public void sunRowsSwipedToOnePlanetWinAndStartANewRound() throws Exception {
        SunGameActivity sun = Robolectric.setupActivity(SunGameActivity.class);
        ViewFlipper[] rows = {sun.findViewById(R.id.sung1), sun.findViewById(R.id.sung2), sun.findViewById(R.id.sung3)};
        for (ViewFlipper row : rows) {
            Set<Object> tags = new HashSet<>();
            for (int i = 0; i < row.getChildCount(); i++) {
                tags.add(row.getChildAt(i).getTag());
            }
            // Each row must hold 11 children with distinct tags, and a new round must never open
            // with all three rows already equal.
            assertEquals(11, tags.size());
        }
        assertTrue(tag(rows[0]) != tag(rows[1]) || tag(rows[1]) != tag(rows[2]));
        TestHost.shot(sun, "sun");

        // The screen is split into three horizontal bands, one per row, and flings are aimed at
        // the middle of a band. With heightPixels 1350, band is 450, so row 1 is hit at y 675 and
        // row 2 at y 1125.
        int band = sun.getResources().getDisplayMetrics().heightPixels / 3;
        for (int r = 1; r < 3; r++) {
            float y = band * r + band / 2f;
            // Rows 1 and 2 are flung left until they match row 0. With 11 children, 11 flings are
            // enough to cycle a row through every picture.
            for (int n = 0; n < 11 && tag(rows[r]) != tag(rows[0]); n++) {
                sun.onFling(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1500, y, 0),
                        MotionEvent.obtain(0, 100, MotionEvent.ACTION_UP, 900, y, 0), -3000, 0);
            }
        }
        // With all three rows equal the game is won, and the right marker must show.
        assertEquals(tag(rows[0]), tag(rows[2]));
        assertEquals(View.VISIBLE, sun.findViewById(R.id.right).getVisibility());
        TestHost.shot(sun, "sun_won");
        MotionEvent still = MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 900, band / 2f, 0);
        sun.onFling(still, still, 0, 0);
        assertTrue(petalsFall(sun));
        // The win must restart SunGameActivity within 5000 ms. A further 300 ms must produce no
        // second start, so the restart happens once.
        assertEquals(SunGameActivity.class.getName(), TestHost.started(sun, 5000).getComponent().getClassName());
        Thread.sleep(300);
        assertNull(TestHost.started(sun, 0));
        assertTrue(sun.isFinishing());
    }

    static void touch(View v, int action, float[] at) {
        v.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, at[0], at[1], 0));
    }

    /**
     * A trace is DOWN on the first cell, MOVE through each later cell, then UP on the last cell.
     */
    static void trace(LineView line, int[] cells) {
        for (int k = 0; k < cells.length; k++) {
            touch(line, k == 0 ? MotionEvent.ACTION_DOWN : MotionEvent.ACTION_MOVE, cell(line, cells[k]));
        }
        touch(line, MotionEvent.ACTION_UP, cell(line, cells[cells.length - 1]));
    }

    /**
     * The grid is laid out in squares of height / 7 and offset horizontally by half of |width −
     * height|. With width 2400 and height 1200, square is 171 and the offset is 600, so code 8
     * (column 8 % 6 + 1 = 3, row 8 / 6 + 1 = 2) maps to (1113, 342).
     */
    static float[] cell(LineView line, int code) {
        int h = line.getHeight();
        int square = h / 7;
        return new float[]{Math.abs(line.getWidth() - h) / 2 + square * (code % 6 + 1), square * (code / 6 + 1)};
    }

    @Test
    public void earthWrongTraceTurnsRedRightTraceMovesOn() throws Exception {
        EarthGameActivity earth = Robolectric.setupActivity(EarthGameActivity.class);
        LineView line = earth.findViewById(R.id.line);
        TestHost.shot(earth, "earth");
        // Tracing the view's own pathIndices in reverse must be rejected: the segment between the
        // first two traced cells is drawn red and no activity starts.
        int[] path = line.pathIndices;
        int[] reversed = new int[path.length];
        for (int i = 0; i < path.length; i++) {
            reversed[i] = path[path.length - 1 - i];
        }
        trace(line, reversed);
        Bitmap drawn = Bitmap.createBitmap(line.getWidth(), line.getHeight(), Bitmap.Config.ARGB_8888);
        line.draw(new Canvas(drawn));
        float[] a = cell(line, reversed[0]);
        float[] b = cell(line, reversed[1]);
        assertEquals(Color.RED, drawn.getPixel((int) (a[0] + b[0]) / 2, (int) (a[1] + b[1]) / 2));
        TestHost.shot(earth, "earth_wrong");
        assertNull(shadowOf(earth).getNextStartedActivity());

        // The correct trace hides the line and shows linep. Its picture is chosen by the static
        // same_game index, so 0 shows line1.
        trace(line, path);
        assertEquals(View.INVISIBLE, line.getVisibility());
        ImageView done = earth.findViewById(R.id.linep);
        int[] pictures = {R.drawable.line1, R.drawable.line2, R.drawable.line3, R.drawable.line4, R.drawable.line5,
                R.drawable.line6, R.drawable.line7, R.drawable.line8};
        assertEquals(pictures[EarthGameActivity.same_game], shadowOf(done.getDrawable()).getCreatedFromResId());
        TestHost.shot(earth, "earth_won");
        assertTrue(petalsFall(earth));
        assertEquals(EarthGameActivity.class.getName(), TestHost.started(earth, 5000).getComponent().getClassName());
        assertTrue(earth.isFinishing());
    }

    @Test
    public void olderEarthScreenStillTakesItsOwnPattern() {
        EarthGameActivity older = Robolectric.setupActivity(EarthGameActivity.class);
        LineView line = older.findViewById(R.id.line);
        line.draw(new Canvas(Bitmap.createBitmap(line.getWidth(), line.getHeight(), Bitmap.Config.ARGB_8888)));
        int pattern = EarthGameActivity.same_game;
        // New EarthGameActivity instances are started until the static same_game changes. The
        // first view must still accept its own pathIndices afterwards.
        while (EarthGameActivity.same_game == pattern) {
            Robolectric.setupActivity(EarthGameActivity.class);
        }
        trace(line, line.pathIndices);
        assertEquals(View.INVISIBLE, line.getVisibility());
    }

    /** Whether a flower has fallen into the lower half of the screen 1.5 s after a win. */
    static boolean petalsFall(Activity game) {
        // Advances the main looper by 1.5 s so the effect has time to move its particles.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1500));
        ViewGroup content = game.findViewById(android.R.id.content);
        Bitmap drawn = Bitmap.createBitmap(content.getWidth(), content.getHeight(), Bitmap.Config.ARGB_8888);
        for (int i = 0; i < content.getChildCount(); i++) {
            // Only views whose class name starts with com.plattysoft are drawn, so game art never
            // counts as a petal.
            if (content.getChildAt(i).getClass().getName().startsWith("com.plattysoft")) {
                content.getChildAt(i).draw(new Canvas(drawn));
            }
        }
        int w = drawn.getWidth();
        // Reads the bottom height / 2 rows. With height 1350, that is 675 rows starting at y 675.
        // Any pixel with non-zero alpha there counts as a fallen petal.
        int[] low = new int[w * (drawn.getHeight() / 2)];
        drawn.getPixels(low, 0, w, 0, drawn.getHeight() - low.length / w, w, low.length / w);
        for (int p : low) {
            if (Color.alpha(p) != 0) {
                return true;
            }
        }
        return false;
    }

    /**
     * Counts how many of the six slots s1–s6 show each drawable resource.
     */
    static Map<Integer, Integer> pictures(MoonGameActivity moon) {
        Map<Integer, Integer> count = new HashMap<>();
        for (int id : new int[]{R.id.s1, R.id.s2, R.id.s3, R.id.s4, R.id.s5, R.id.s6}) {
            int res = shadowOf(((ImageView) moon.findViewById(id)).getDrawable()).getCreatedFromResId();
            count.merge(res, 1, Integer::sum);
        }
        return count;
    }

    @Test
    public void moonLeavesOneSlotAndOnlyItsPartnerFillsIt() throws Exception {
        MoonGameActivity moon = Robolectric.setupActivity(MoonGameActivity.class);
        TestHost.shot(moon, "moon");
        Map<Integer, Integer> before = pictures(moon);
        // A round opens with one moon_slot among four distinct drawables, so the remaining five
        // slots hold three pictures spread 2 + 2 + 1.
        assertEquals(Integer.valueOf(1), before.get(R.drawable.moon_slot));
        assertEquals(4, before.size());
        View right = null;
        // A choice with a click listener is taken as the partner. Every other choice is clicked
        // and must stay visible.
        for (int id : new int[]{R.id.ss1, R.id.ss2, R.id.ss3}) {
            View choice = moon.findViewById(id);
            right = choice.hasOnClickListeners() ? choice : right;
            if (choice != right) {
                choice.performClick();
                assertEquals(View.VISIBLE, choice.getVisibility());
            }
        }
        // Filling the slot hides the partner and leaves three pictures shown exactly twice each.
        right.performClick();
        assertEquals(View.GONE, right.getVisibility());
        Map<Integer, Integer> after = pictures(moon);
        assertEquals(3, after.size());
        for (int n : after.values()) {
            assertEquals(2, n);
        }
        TestHost.shot(moon, "moon_won");
        assertTrue(petalsFall(moon));
        assertEquals(MoonGameActivity.class.getName(), TestHost.started(moon, 5000).getComponent().getClassName());
        assertTrue(moon.isFinishing());
        assertNull(moon.getRandoms(0, 2, 4));
    }

    @Test
    @SuppressWarnings("unchecked")
    public void backReturnsToTheBodyScreenBelowAndTheSoundIsReleased() throws Exception {
        Class<?>[] games = {SunGameActivity.class, EarthGameActivity.class, MoonGameActivity.class};
        // The arrays are aligned by index: each game, the id of its back button, and the body code
        // it must return to.
        int[] backs = {R.id.back, R.id.e_back, R.id.back};
        String[] bodies = {"1", "4", "5"};
        for (int g = 0; g < games.length; g++) {
            ActivityController<Activity> game = Robolectric.buildActivity((Class<Activity>) games[g]).setup();
            game.get().findViewById(backs[g]).performClick();
            Intent back = shadowOf(game.get()).getNextStartedActivity();
            assertEquals(GameMainActivity.class.getName(), back.getComponent().getClassName());
            assertEquals(bodies[g], back.getStringExtra("game"));
            // FLAG_ACTIVITY_CLEAR_TOP makes the back intent reuse the body screen already below
            // rather than stack a new one on top.
            assertTrue((back.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0);
            game.pause().stop().destroy();
            // After a full teardown, each game's mediaPlayer, read by reflection, must be in END,
            // the state of a released MediaPlayer.
            Field sound = games[g].getDeclaredField("mediaPlayer");
            sound.setAccessible(true);
            assertEquals(ShadowMediaPlayer.State.END, shadowOf((MediaPlayer) sound.get(game.get())).getState());
        }
    }
}
