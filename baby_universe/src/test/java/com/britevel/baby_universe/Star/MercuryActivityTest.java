/*
 * Robolectric tests of MercuryActivity. tapAndWait opens the activity through
 * ShapeActivityTest.fromHome at a given level, taps the planet, waits on the activity's mHandler
 * through ShapeActivityTest.waitFor, and expects the star dialog to be showing. Started at level
 * 2, the level becomes 3 and the next button leads to VenusActivity. Started at 6, the level stays
 * 6. After the tap, the star_flowers view must draw something in its lower half.
 */
package com.britevel.baby_universe.Star;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;

import android.view.View;

import com.britevel.baby_universe.R;
import com.britevel.baby_universe.TestHost;
import com.britevel.baby_universe.Utils.DataInfo;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w800dp-h450dp-land")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MercuryActivityTest {

    @Before
    public void setUp() {
        TestHost.media();
    }

    private MercuryActivity tapAndWait(int level) throws Exception {
        MercuryActivity mercury = ShapeActivityTest.fromHome(level, R.id.home_mercury, MercuryActivity.class);
        TestHost.shot(mercury, "mercury_start");
        mercury.findViewById(R.id.mercury_planet).performClick();
        // The planet's response runs through mHandler, so the dialog is checked only after this
        // wait.
        ShapeActivityTest.waitFor(mercury.mHandler, 4);
        assertEquals(View.VISIBLE, mercury.findViewById(R.id.star_dialog).getVisibility());
        return mercury;
    }

    @Test
    public void tapFromHomeShowsDialogRaisesLevelAndNextIsVenus() throws Exception {
        MercuryActivity mercury = tapAndWait(2);
        TestHost.shot(mercury, "mercury_done");
        assertEquals(View.GONE, mercury.findViewById(R.id.mercury_help).getVisibility());
        assertEquals(3, DataInfo.getLevel(mercury, "star"));
        assertEquals(VenusActivity.class.getName(), ShapeActivityTest.clickNext(mercury, R.id.star_next));
    }

    /** Screen off and on: the music (one minute long here) plays on. */
    @Test
    public void pausedAndResumedTheMusicPlaysOn() {
        // Gives every media source a 60000 ms duration, so the music cannot end during the pause.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(60000, 0));
        assertTrue(StarsKit.playsOnAfterPause(Robolectric.buildActivity(MercuryActivity.class).setup()));
    }

    @Test
    public void petalsFallIntoTheLowerHalf() throws Exception {
        MercuryActivity mercury = tapAndWait(2);
        // Gives the petals time to fall before the view is drawn.
        StarsKit.idle(1500);
        View flowers = mercury.findViewById(R.id.star_flowers);
        // Draws the view into a bitmap of its own size so its pixels can be read.
        Bitmap drawn = Bitmap.createBitmap(flowers.getWidth(), flowers.getHeight(), Bitmap.Config.ARGB_8888);
        flowers.draw(new Canvas(drawn));
        // Reads height/2 rows starting at row height/2. For example, a 301 px tall view gives rows
        // 150 to 299.
        int[] low = new int[drawn.getWidth() * (drawn.getHeight() / 2)];
        drawn.getPixels(low, 0, drawn.getWidth(), 0, drawn.getHeight() / 2, drawn.getWidth(), drawn.getHeight() / 2);
        // Any pixel that is not fully transparent counts as a petal.
        assertTrue(Arrays.stream(low).anyMatch(p -> Color.alpha(p) != 0));
    }

    @Test
    public void replayAtHigherLevelKeepsIt() throws Exception {
        MercuryActivity mercury = tapAndWait(6);
        // Finishing Mercury when already at level 6 must leave the level at 6, rather than setting
        // it to 3.
        assertEquals(6, DataInfo.getLevel(mercury, "star"));
    }
}
