package com.britevel.universe;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.os.SystemClock;
import android.view.View;

import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.reflect.Field;
import java.time.Duration;

import static org.robolectric.Shadows.shadowOf;

/** The host's part under Robolectric: media info for every sound, and a screen's pixels as a PNG. */
public final class TestHost {
    private TestHost() {
    }

    /** Gives any data source a one-second duration, so that MediaPlayer.create and setDataSource work. */
    public static void media() {
        ShadowMediaPlayer.setMediaInfoProvider(
                (DataSource source) -> new ShadowMediaPlayer.MediaInfo(1000, 0));
    }

    /** Draws the activity's window into target/screens/NAME.png (needs @GraphicsMode(NATIVE)). */
    public static File shot(Activity activity, String name) throws IOException {
        View root = activity.getWindow().getDecorView();
        Bitmap bitmap = null;
        for (int pass = 0; pass < 2; pass++) {
            // The first draw starts the views' animations; then the next frames pass, as on a screen
            // (layout after visibility changes, animations), and the second draw is the one kept.
            int w = root.getWidth() > 0 ? root.getWidth() : 1600;
            int h = root.getHeight() > 0 ? root.getHeight() : 900;
            if (root.getWidth() == 0) {
                root.measure(View.MeasureSpec.makeMeasureSpec(w, View.MeasureSpec.EXACTLY),
                        View.MeasureSpec.makeMeasureSpec(h, View.MeasureSpec.EXACTLY));
                root.layout(0, 0, w, h);
            }
            try { // view animations read the frame time that a real screen's draw sets
                Object info = field(View.class, "mAttachInfo").get(root);
                if (info != null) {
                    field(info.getClass(), "mDrawingTime").setLong(info, SystemClock.uptimeMillis());
                }
            } catch (ReflectiveOperationException e) {
                throw new IllegalStateException(e);
            }
            bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
            root.draw(new Canvas(bitmap));
            if (pass == 0) {
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
            }
        }
        File dir = new File("target/screens");
        dir.mkdirs();
        File file = new File(dir, name + ".png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file;
    }

    private static Field field(Class<?> type, String name) throws NoSuchFieldException {
        Field field = type.getDeclaredField(name);
        field.setAccessible(true);
        return field;
    }

    /**
     * Lets the app's own time pass: its java.util.Timer tasks run on real threads, so this waits (at
     * most maxMs) and idles the main looper until a next activity has been started; null if none.
     */
    public static Intent started(Activity activity, long maxMs) throws InterruptedException {
        long end = System.currentTimeMillis() + maxMs;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            Intent intent = shadowOf(activity).getNextStartedActivity();
            if (intent != null || System.currentTimeMillis() > end) {
                return intent;
            }
            Thread.sleep(50);
        }
    }
}
