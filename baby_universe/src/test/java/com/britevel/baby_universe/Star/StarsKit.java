package com.britevel.baby_universe.Star;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.media.MediaPlayer;
import android.media.SoundPool;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import com.britevel.baby_universe.Home.HomeActivity;
import com.britevel.baby_universe.R;
import com.britevel.baby_universe.Utils.DataInfo;
import com.britevel.baby_universe.Utils.SoundPlayer;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.util.ReflectionHelpers;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.Set;
import java.util.function.BooleanSupplier;
import java.util.stream.Collectors;

/** What the star screen tests share: open a screen from Home, touch, wait for Timer threads. */
final class StarsKit {
    private StarsKit() {
    }

    /** The live threads of java.util.Timer objects (named Timer-N). */
    static Set<Thread> timerThreads() {
        return Thread.getAllStackTraces().keySet().stream()
                .filter(t -> t.getName().startsWith("Timer-")).collect(Collectors.toSet());
    }

    /** Screen off and on: whether the screen's mediaPlayer plays on. */
    static boolean playsOnAfterPause(ActivityController<?> screen) {
        MediaPlayer music = ReflectionHelpers.getField(screen.get(), "mediaPlayer");
        screen.pause().resume();
        return music.isPlaying();
    }

    /** Saves the star level, opens Home and taps the body: Home must open that screen. */
    static <T extends Activity> T fromHome(int level, int bodyId, Class<T> screen) {
        DataInfo.setLevel(RuntimeEnvironment.getApplication(), "star", level);
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        home.findViewById(bodyId).performClick();
        Intent intent = shadowOf(home).getNextStartedActivity();
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        return open(screen, intent);
    }

    /** Starts screen as Android does, up to the window's focus (the screens read their sizes there). */
    static <T extends Activity> T open(Class<T> screen, Intent intent) {
        T activity = Robolectric.buildActivity(screen, intent).setup().windowFocusChanged(true).get();
        idle(0);
        return activity;
    }

    /** Runs the main looper, letting the app's clock pass ms. */
    static void idle(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    /** Polls (bounded) until done holds; Timer threads run on real time. */
    static void until(BooleanSupplier done, long ms) throws InterruptedException {
        long end = System.currentTimeMillis() + ms;
        while (true) {
            idle(0);
            if (done.getAsBoolean()) {
                return;
            }
            assertTrue("timed out", System.currentTimeMillis() < end);
            Thread.sleep(50);
        }
    }

    static int vis(Activity activity, int id) {
        return activity.findViewById(id).getVisibility();
    }

    static void dialog(Activity activity) throws InterruptedException {
        until(() -> vis(activity, R.id.star_dialog) == View.VISIBLE, 4000);
    }

    static void touch(View view, int action, float x, float y) {
        long now = SystemClock.uptimeMillis();
        MotionEvent event = MotionEvent.obtain(now, now, action, x, y, 0);
        view.dispatchTouchEvent(event);
        event.recycle();
    }

    /** The activity that activity started last (waiting for Timer threads), or a failure. */
    static Intent started(Activity activity) throws InterruptedException {
        Intent[] next = new Intent[1];
        until(() -> (next[0] = shadowOf(activity).getNextStartedActivity()) != null, 3000);
        return next[0];
    }

    static String startedName(Activity activity) throws InterruptedException {
        return started(activity).getComponent().getClassName();
    }

    static boolean shows(Drawable drawable, int res) {
        return drawable != null && drawable.getConstantState()
                == RuntimeEnvironment.getApplication().getDrawable(res).getConstantState();
    }

    /** Whether the screen's SoundPlayer (field "player") played the raw resource. */
    static boolean played(Activity activity, int raw) throws Exception {
        Field player = activity.getClass().getDeclaredField("player");
        player.setAccessible(true);
        Field pool = SoundPlayer.class.getDeclaredField("soundPool");
        pool.setAccessible(true);
        return shadowOf((SoundPool) pool.get(player.get(activity))).wasResourcePlayed(raw);
    }
}
