/*
 * One table-driven test runs the shared navigation checks on seven star screens. Each row gives
 * the screen, its home or back button, its knowledge button, the star the knowledge screen must
 * receive and the next screen, or null. For every screen it checks that home leads back, that
 * knowledge opens KnowledgeActivity with that star and that system back leads back. Where there is
 * a next screen, it also checks that star_next opens it and star_close reopens the screen itself.
 */
package com.britevel.baby_universe.Star;

import static com.britevel.baby_universe.Star.StarsKit.*;
import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.content.Intent;

import com.britevel.baby_universe.Home.HomeActivity;
import com.britevel.baby_universe.R;
import com.britevel.baby_universe.TestHost;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w800dp-h450dp-land")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StarScreensTest {

    @Test
    @SuppressWarnings("unchecked")
    public void homeKnowledgeBackNextAndReplayOnEveryStarScreen() throws Exception {
        TestHost.media();
        // Columns: screen class, home or back id, knowledge id, expected "star" extra, next screen
        // or null.
        Object[][] screens = {
                {SunActivity.class, R.id.sun_home, R.id.sun_know, 1, MercuryActivity.class},
                {EarthActivity.class, R.id.earth_home, R.id.earth_know, 4, MoonActivity.class},
                {MarsActivity.class, R.id.mars_home, R.id.mars_know, 6, JupiterActivity.class},
                {JupiterActivity.class, R.id.jupiter_home, R.id.jupiter_know, 7, SaturnActivity.class},
                {SaturnActivity.class, R.id.saturn_home, R.id.saturn_know, 8, UranusActivity.class},
                {NeptuneActivity.class, R.id.neptune_home, R.id.neptune_know, 10, null},
                {NeptunePtActivity.class, R.id.neptunept_back, R.id.neptunept_know, 10, null}};
        for (Object[] s : screens) {
            Activity screen = open((Class<? extends Activity>) s[0], null);
            // The puzzle's back leads to Neptune; every other screen leads to Home.
            String back = (s[0] == NeptunePtActivity.class ? NeptuneActivity.class : HomeActivity.class).getName();
            screen.findViewById((int) s[1]).performClick();
            // Each startedName takes the next started intent off the queue, so the check after
            // each click sees that click's intent.
            assertEquals(back, startedName(screen));
            screen.findViewById((int) s[2]).performClick();
            Intent knowledge = started(screen);
            assertEquals(KnowledgeActivity.class.getName(), knowledge.getComponent().getClassName());
            assertEquals(s[3], knowledge.getIntExtra("star", 0));
            screen.onBackPressed();
            assertEquals(back, startedName(screen));
            // The Neptune rows have null here and skip the next and close checks.
            if (s[4] != null) {
                screen.findViewById(R.id.star_next).performClick();
                assertEquals(((Class<?>) s[4]).getName(), startedName(screen));
                screen.findViewById(R.id.star_close).performClick();
                assertEquals(((Class<?>) s[0]).getName(), startedName(screen));
            }
        }
    }
}
