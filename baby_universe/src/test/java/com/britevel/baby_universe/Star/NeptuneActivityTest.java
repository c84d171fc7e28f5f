/*
 * Tests the Neptune packing screen and its 3x3 puzzle screen NeptunePtActivity. The packing test
 * taps the nine things by resource name and waits, with real-time polling, for the pack to appear.
 * The puzzle tests read the board as a nine-digit string by matching each cell's drawable against
 * the nine tile drawables. They solve that board by breadth-first search and replay the taps, then
 * check the grid hides, the picture shows and ShapeActivity starts for star 10. The field puzzle
 * is shared by cell, tile and board and must be set by open before any of them runs.
 */
package com.britevel.baby_universe.Star;

import static com.britevel.baby_universe.Star.StarsKit.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageButton;

import com.britevel.baby_universe.R;
import com.britevel.baby_universe.TestHost;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

/** Neptune (pack the nine things) and its 3x3 sliding puzzle. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w800dp-h450dp-land")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class NeptuneActivityTest {
    /**
     * Null until a puzzle test calls open; cell, tile and board all read resources through it.
     */
    private NeptunePtActivity puzzle;

    @Before
    public void setUp() {
        TestHost.media();
    }

    @Test
    public void packingTheNineThingsThenThePackOpensThePuzzle() throws Exception {
        NeptuneActivity neptune = fromHome(10, R.id.home_neptune, NeptuneActivity.class);
        TestHost.shot(neptune, "neptune_start");
        for (int n = 1; n <= 9; n++) {
            neptune.findViewById(id(neptune, "neptune_img" + n)).performClick();
        }
        // Runs the main looper with 1100 ms of app time passing, so the tapped things can finish
        // hiding.
        idle(1100);
        for (int n = 1; n <= 9; n++) {
            assertEquals(View.INVISIBLE, vis(neptune, id(neptune, "neptune_img" + n)));
        }
        // Polled in real time for up to 3 s, since the pack can be shown from a Timer thread.
        until(() -> vis(neptune, R.id.neptune_pack1) == View.VISIBLE, 3000);
        assertEquals(View.INVISIBLE, vis(neptune, R.id.neptune_pack));
        TestHost.shot(neptune, "neptune_packed");
        neptune.findViewById(R.id.neptune_pack1).performClick();
        assertEquals(NeptunePtActivity.class.getName(), startedName(neptune));
    }

    /** Screen off and on: the music of both screens (one minute long here) plays on, and Neptune's
     * 29 s replay timer runs again. */
    @Test
    public void pausedAndResumedTheMusicPlaysOnAndTheReplayTimerRuns() {
        // Every MediaPlayer made after this reports a 60000 ms length, so the music cannot end
        // during the pause and resume.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(60000, 0));
        ActivityController<NeptuneActivity> neptune = Robolectric.buildActivity(NeptuneActivity.class).setup();
        ActivityController<NeptunePtActivity> pt = Robolectric.buildActivity(NeptunePtActivity.class).setup();
        for (ActivityController<?> c : List.of(neptune, pt)) {
            assertTrue(StarsKit.playsOnAfterPause(c));
        }
        // Reads the private field named timer; scheduling a no-op task succeeds only while that
        // Timer is still live.
        Timer replay = ReflectionHelpers.getField(neptune.get(), "timer");
        replay.schedule(new TimerTask() { // a cancelled Timer would throw
            @Override
            public void run() {
            }
        }, 0);
    }

    private static int id(android.app.Activity a, String name) {
        // getIdentifier returns 0 when no id of that name exists, and findViewById(0) then finds
        // nothing.
        return a.getResources().getIdentifier(name, "id", a.getPackageName());
    }

    /** Cell p = row * 3 + column of the grid. */
    private ImageButton cell(int p) {
        // For example, p = 5 gives row 1 and column 2, so the id "ib_01_02".
        return puzzle.findViewById(id(puzzle, "ib_0" + p / 3 + "_0" + p % 3));
    }

    private int tile(int k) {
        // Tile k is the drawable neptune_img(k+1), so k from 0 to 8 covers images 1 to 9.
        return puzzle.getResources().getIdentifier("neptune_img" + (k + 1), "drawable", puzzle.getPackageName());
    }

    /** The tile each cell shows, as digits; the gap is cell 8's hidden tile. */
    private String board() {
        // Each cell adds the digit of every tile its drawable matches. A cell that matches none or
        // several makes the string shorter or longer than 9, which the test then catches. The
        // solved board reads "012345678", with 8 as the gap.
        StringBuilder s = new StringBuilder();
        for (int p = 0; p < 9; p++) {
            for (int k = 0; k < 9; k++) {
                s.append(shows(cell(p).getDrawable(), tile(k)) ? String.valueOf(k) : "");
            }
        }
        return s.toString();
    }

    /** Breadth-first search for the cells to tap; null when the board cannot be solved. */
    private static List<Integer> solve(String start) {
        // from maps each board reached to the board it came from; the start maps to "" to mark the
        // root.
        Map<String, String> from = new HashMap<>();
        from.put(start, "");
        ArrayDeque<String> queue = new ArrayDeque<>(List.of(start));
        while (!queue.isEmpty()) {
            String s = queue.poll();
            List<Integer> taps = new ArrayList<>();
            // Runs only once the goal is reached and walks back to the start. It prepends the gap
            // position of each board, which is the cell tapped to reach it. For example, start
            // "012345687" has its gap at 7; swapping with cell 8 gives the goal, so taps is [8].
            for (String t = s; s.equals("012345678") && !from.get(t).isEmpty(); t = from.get(t)) {
                taps.add(0, t.indexOf('8'));
            }
            // An already solved start returns an empty list.
            if (s.equals("012345678")) {
                return taps;
            }
            // All nine swaps are built, but only a cell at Manhattan distance 1 from the gap is
            // kept. putIfAbsent queues each board once, so the first time the goal is reached
            // gives a shortest tap list.
            int gap = s.indexOf('8');
            for (int q = 0; q < 9; q++) {
                char[] c = s.toCharArray();
                c[gap] = c[q];
                c[q] = '8';
                String t = new String(c);
                if (Math.abs(q / 3 - gap / 3) + Math.abs(q % 3 - gap % 3) == 1 && from.putIfAbsent(t, s) == null) {
                    queue.add(t);
                }
            }
        }
        return null;
    }

    @Test
    public void solvingThePuzzleShowsThePictureThenTheFinishScreenForStar10() throws Exception {
        puzzle = open(NeptunePtActivity.class, null);
        TestHost.shot(puzzle, "neptunept_start");
        String start = board();
        // Fails with the board as its message when the board is unreadable or already solved.
        assertFalse(start, start.length() != 9 || start.equals("012345678"));
        List<Integer> taps = solve(start);
        assertNotNull("shuffled unsolvably: " + start, taps);
        for (int p : taps) {
            // The grid must still show before every tap, so it hides only after the final one.
            assertEquals(View.VISIBLE, vis(puzzle, R.id.linearLayout2));
            cell(p).performClick();
        }
        assertEquals(View.GONE, vis(puzzle, R.id.linearLayout2));
        assertEquals(View.VISIBLE, vis(puzzle, R.id.iv_yuantu));
        TestHost.shot(puzzle, "neptunept_solved");
        Intent next = started(puzzle);
        assertEquals(ShapeActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(10, next.getIntExtra("star", 0));
    }

    @Test
    public void onlyTilesBesideTheGapMove_holdingTheQuestionShowsThePicture_resetReshuffles() throws Exception {
        puzzle = open(NeptunePtActivity.class, null);
        String before = board();
        // With the gap at cell 8, cell 4 (diagonal) and cell 0 (far corner) are not beside it, so
        // the board must not change.
        cell(4).performClick();
        cell(0).performClick();
        assertEquals(before, board());
        assertEquals(View.INVISIBLE, cell(8).getVisibility());
        // Cell 5 is directly above the gap. Its tile moves into cell 8, and cell 5 becomes the
        // hidden gap.
        cell(5).performClick();
        assertEquals(View.INVISIBLE, cell(5).getVisibility());
        assertEquals(View.VISIBLE, cell(8).getVisibility());
        assertTrue(shows(cell(8).getDrawable(), tile(before.charAt(5) - '0')));
        assertEquals(View.VISIBLE, vis(puzzle, R.id.linearLayout2));

        View question = puzzle.findViewById(R.id.btn_q);
        // Holding the question button down shows the whole picture, and lifting the finger hides
        // it again.
        touch(question, MotionEvent.ACTION_DOWN, 10, 10);
        assertEquals(View.VISIBLE, vis(puzzle, R.id.iv_yuantu));
        TestHost.shot(puzzle, "neptunept_question");
        touch(question, MotionEvent.ACTION_UP, 10, 10);
        assertEquals(View.INVISIBLE, vis(puzzle, R.id.iv_yuantu));

        puzzle.findViewById(R.id.btn_reset).performClick();
        Intent again = shadowOf(puzzle).getNextStartedActivity();
        assertEquals(NeptunePtActivity.class.getName(), again.getComponent().getClassName());
        // The default true makes a missing "first" extra fail the check.
        assertFalse(again.getBooleanExtra("first", true));
    }
}
