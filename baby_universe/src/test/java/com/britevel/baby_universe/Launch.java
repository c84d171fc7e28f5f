package com.britevel.baby_universe;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

/**
 * Start command of the current app (the host's part, as Android would do it): starts the launcher
 * MainActivity, lets the app's own time pass, follows every screen the app starts, prints each
 * screen's class name and writes its PNG (with a showing dialog drawn on top) to target/screens/.
 * Run: mvn -f baby_universe/pom.xml test -Dtest=Launch
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w800dp-h450dp-land")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Launch {
    /** App time given to each screen to start the next one. */
    private static final int WAIT_MS = 12000;

    @Test
    public void start() throws Exception {
        TestHost.media();
        ActivityController<? extends Activity> screen = Robolectric.buildActivity(MainActivity.class).setup();
        for (int n = 1; screen != null && n <= 10; n++) {
            Activity activity = screen.get();
            System.out.println("Screen " + n + ": " + activity.getClass().getName());
            shot(activity, n + "_" + activity.getClass().getSimpleName());
            screen = follow(screen);
        }
        System.out.println("No further screen started.");
    }

    /** Starts the next screen the app asks for within WAIT_MS; the previous one pauses and stops. */
    private static ActivityController<? extends Activity> follow(ActivityController<? extends Activity> from) throws Exception {
        Intent intent = waitForStart(WAIT_MS);
        if (intent != null && intent.getComponent() != null) {
            Class<? extends Activity> cls = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
            from.pause();
            ActivityController<? extends Activity> next = Robolectric.buildActivity(cls, intent).setup();
            from.stop();
            if (from.get().isFinishing()) {
                from.destroy();
            }
            return next;
        }
        return null;
    }

    /** Lets up to MS of app time pass (main looper clock and real time) until the app starts a screen; its intent, or null. */
    public static Intent waitForStart(int ms) throws InterruptedException {
        long end = System.currentTimeMillis() + ms;
        while (System.currentTimeMillis() < end) {
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            if (intent != null) {
                return intent;
            }
        }
        return null;
    }

    /** PNG of the activity's window with, dimmed behind it, the dialog it shows. */
    public static File shot(Activity activity, String name) throws Exception {
        shadowOf(Looper.getMainLooper()).idle();
        File file = TestHost.shot(activity, name);
        Dialog dialog = ShadowDialog.getLatestDialog();
        Context owner = dialog == null ? null : dialog.getContext();
        while (owner instanceof ContextWrapper && owner != activity) {
            owner = ((ContextWrapper) owner).getBaseContext();
        }
        if (owner != activity || !dialog.isShowing()) {
            return file;
        }
        View screen = activity.getWindow().getDecorView();
        View top = dialog.getWindow().getDecorView();
        if (top.getWidth() == 0) {
            top.measure(View.MeasureSpec.makeMeasureSpec(screen.getWidth(), View.MeasureSpec.AT_MOST),
                    View.MeasureSpec.makeMeasureSpec(screen.getHeight(), View.MeasureSpec.AT_MOST));
            top.layout(0, 0, top.getMeasuredWidth(), top.getMeasuredHeight());
        }
        Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        screen.draw(canvas);
        canvas.drawColor(0x99000000);
        canvas.translate((screen.getWidth() - top.getWidth()) / 2f, (screen.getHeight() - top.getHeight()) / 2f);
        top.draw(canvas);
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file;
    }
}
