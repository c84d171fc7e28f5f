package com.britevel.baby_universe.Star;

import static org.junit.Assert.assertEquals;

import android.view.View;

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
public class MercuryActivityTest {

    @Before
    public void setUp() {
        TestHost.media();
    }

    private MercuryActivity tapAndWait(int level) throws Exception {
        MercuryActivity mercury = ShapeActivityTest.fromHome(level, R.id.home_mercury, MercuryActivity.class);
        TestHost.shot(mercury, "mercury_start");
        mercury.findViewById(R.id.mercury_planet).performClick();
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

    @Test
    public void replayAtHigherLevelKeepsIt() throws Exception {
        MercuryActivity mercury = tapAndWait(6);
        assertEquals(6, DataInfo.getLevel(mercury, "star"));
    }
}
