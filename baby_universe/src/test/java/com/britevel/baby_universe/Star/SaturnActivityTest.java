/*
 * Tests the Saturn quiz. Tapping the big Saturn hides the question and shows the second
 * background. A wrong choice plays its aou sound with no dialog, and choice 3 animates, shows the
 * finish dialog and raises the level. The level goes from 8 to 9 when it equals Saturn's star 8,
 * and stays 10 when it is already past it.
 */
package com.britevel.baby_universe.Star;

import static com.britevel.baby_universe.Star.StarsKit.*;
import static org.junit.Assert.*;

import android.view.View;
import android.view.animation.AnimationSet;

import com.britevel.baby_universe.R;
import com.britevel.baby_universe.TestHost;
import com.britevel.baby_universe.Utils.DataInfo;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w800dp-h450dp-land")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class SaturnActivityTest {

    @Before
    public void setUp() {
        TestHost.media();
    }

    /**
     * Choice 3 is the right answer. Its animation must be an AnimationSet, and dialog then waits
     * up to 4 s in real time for the finish dialog.
     */
    private static void answer(SaturnActivity saturn) throws Exception {
        saturn.findViewById(R.id.saturn_choose3).performClick();
        assertTrue(saturn.findViewById(R.id.saturn_choose3).getAnimation() instanceof AnimationSet);
        dialog(saturn);
    }

    @Test
    public void wrongChoicePlaysItsSound_rightOneShowsAnswerDialogAndRaisesLevel() throws Exception {
        SaturnActivity saturn = fromHome(8, R.id.home_saturn, SaturnActivity.class);
        TestHost.shot(saturn, "saturn_start");
        saturn.findViewById(R.id.saturn_big).performClick();
        assertEquals(View.GONE, vis(saturn, R.id.saturn_question));
        assertEquals(View.VISIBLE, vis(saturn, R.id.saturn_bg2));
        // played reads the screen's SoundPool through reflection, so the sound must not have
        // played before the wrong choice.
        assertFalse(played(saturn, R.raw.aou));
        saturn.findViewById(R.id.saturn_choose1).performClick();
        assertTrue(played(saturn, R.raw.aou));
        assertEquals(View.GONE, vis(saturn, R.id.star_dialog));
        TestHost.shot(saturn, "saturn_quiz");
        answer(saturn);
        TestHost.shot(saturn, "saturn_done");
        assertEquals(9, DataInfo.getLevel(saturn, "star"));
    }

    @Test
    public void theLevelIsRaisedOnlyWhenItEqualsTheStar() throws Exception {
        // A stored level of 10 is past Saturn, so the right answer must leave it at 10.
        SaturnActivity saturn = fromHome(10, R.id.home_saturn, SaturnActivity.class);
        answer(saturn);
        assertEquals(10, DataInfo.getLevel(saturn, "star"));
    }
}
