package com.britevel.universe;

import android.app.Activity;
import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/**
 * Start command of the app (mvn -q -pl universe test -Dtest=Launch): Robolectric plays the host. It
 * starts the launcher, lets the app's own timers run, follows every activity the app starts, and
 * prints and saves (target/screens/) each screen. No clicks.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w800dp-h450dp-land-xxhdpi")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Launch {
    @Test
    @SuppressWarnings("unchecked")
    public void start() throws Exception {
        TestHost.media();
        Activity screen = Robolectric.buildActivity(OpenActivity.class).setup().get();
        for (int n = 1; screen != null; n++) {
            System.out.println("screen " + n + ": " + screen.getClass().getName());
            System.out.println("  png: " + TestHost.shot(screen, "launch" + n + "_" + screen.getClass().getSimpleName()));
            Intent next = TestHost.started(screen, 3000);
            screen = next == null ? null : Robolectric.buildActivity(
                    (Class<Activity>) Class.forName(next.getComponent().getClassName()), next).setup().get();
        }
    }
}
