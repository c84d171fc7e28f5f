/*
 * Tests the Venus screen: tapping the cloud, once a Timer posts message 4, starts ShapeActivity
 * with star 3 and finishes Venus. The stored level stays 3, since the finish screen is the one
 * that raises it.
 */
package com.britevel.baby_universe.Star;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.britevel.baby_universe.R;
import com.britevel.baby_universe.TestHost;
import com.britevel.baby_universe.Utils.DataInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w800dp-h450dp-land")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class VenusActivityTest {

    @Test
    public void tapFromHomeOpensFinishScreenWithStarThree() throws Exception {
        TestHost.media();
        VenusActivity venus = ShapeActivityTest.fromHome(3, R.id.home_venus, VenusActivity.class);
        TestHost.shot(venus, "venus_start");
        venus.findViewById(R.id.venus_cloud).performClick();
        // Waits up to about 3 s for message 4, then runs the looper so the posted step starts the
        // next screen.
        ShapeActivityTest.waitFor(venus.mHandler, 4);

        Intent intent = shadowOf(venus).getNextStartedActivity();
        assertEquals(ShapeActivity.class.getName(), intent.getComponent().getClassName());
        // The default 0 makes a missing star extra fail the check.
        assertEquals(3, intent.getIntExtra("star", 0));
        assertTrue(venus.isFinishing());
        // The finish screen raises the level, not Venus.
        assertEquals(3, DataInfo.getLevel(venus, "star"));
    }
}
