/*
 * Robolectric tests of JupiterActivity's painting game. A color button is chosen, and full-width
 * strokes are drawn on the jupiter_draw board. Once enough of the board is painted, the camera
 * button gets an animation. Tapping the camera shows the picture, writes a .jpg to external
 * storage, shows a dialog and raises the star level to 8. setUp grants the storage permissions and
 * opens the activity through fromHome with 7. Both paint overloads turn shares of the board's
 * height into rows of touch events.
 */
package com.britevel.baby_universe.Star;

import static com.britevel.baby_universe.Star.StarsKit.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Environment;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

import com.britevel.baby_universe.R;
import com.britevel.baby_universe.TestHost;
import com.britevel.baby_universe.Utils.DataInfo;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.util.Set;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w800dp-h450dp-land")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class JupiterActivityTest {
    private JupiterActivity jupiter;
    private ImageView board;

    @Before
    public void setUp() {
        TestHost.media();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
        jupiter = fromHome(7, R.id.home_jupiter, JupiterActivity.class);
        board = jupiter.findViewById(R.id.jupiter_draw);
    }

    private void paint(float... rows) {
        paint(MotionEvent.ACTION_UP, rows);
    }

    /** One full-width stroke for each row, given as a share of the board's height, ended by end. */
    private void paint(int end, float... rows) {
        for (float row : rows) {
            // Converts the share to pixels. For example, 0.5 on a 400 px tall board paints the row
            // at y = 200.
            float y = row * board.getHeight();
            touch(board, MotionEvent.ACTION_DOWN, 0, y);
            // Crosses the whole width in a single move.
            touch(board, MotionEvent.ACTION_MOVE, board.getWidth(), y);
            // end lets a stroke finish with CANCEL instead of UP.
            touch(board, end, board.getWidth(), y);
            idle(0);
        }
    }

    @Test
    public void paintedEnoughTheCameraSavesThePictureShowsDialogAndRaisesLevel() throws Exception {
        jupiter.findViewById(R.id.jupiter_blue).performClick();
        // After the animation time, the chosen blue button has risen (negative translationY) while
        // red stays in place.
        idle(500);
        assertEquals(0f, jupiter.findViewById(R.id.jupiter_red).getTranslationY(), 0.1f);
        assertTrue(jupiter.findViewById(R.id.jupiter_blue).getTranslationY() < 0);
        paint(0.1f, 0.3f);
        Bitmap drawn = ((BitmapDrawable) board.getDrawable()).getBitmap();
        // Samples a pixel on the first stroke's row, which must be the chosen blue.
        assertEquals(jupiter.getColor(R.color.jupiter_blue), drawn.getPixel(50, (int) (0.1f * board.getHeight())));
        jupiter.findViewById(R.id.jupiter_white).performClick();
        // Five rows in all, which must be enough to mark the picture as ready.
        paint(0.5f, 0.7f, 0.9f);
        idle(500);
        TestHost.shot(jupiter, "jupiter_painted");
        // An animation on the camera is the sign that enough has been painted.
        assertNotNull(jupiter.findViewById(R.id.jupiter_camera).getAnimation());

        jupiter.findViewById(R.id.jupiter_camera).performClick();
        assertEquals(View.VISIBLE, vis(jupiter, R.id.jupiter_pic));
        idle(20);
        TestHost.shot(jupiter, "jupiter_picture");
        // Looks for .jpg files at the top of external storage, and at least one of them must be
        // non-empty.
        File[] saved = Environment.getExternalStorageDirectory().listFiles((d, name) -> name.endsWith(".jpg"));
        assertTrue(saved.length > 0 && saved[0].length() > 0);
        dialog(jupiter);
        TestHost.shot(jupiter, "jupiter_done");
        assertEquals(View.GONE, vis(jupiter, R.id.jupiter_pic));
        assertEquals(8, DataInfo.getLevel(jupiter, "star"));
    }

    @Test
    public void underAQuarterPaintedIsNotEnough() {
        // Three spaced strokes are not enough to start the camera animation, but three more spaced
        // strokes are.
        paint(0.07f, 0.22f, 0.37f);
        assertNull(jupiter.findViewById(R.id.jupiter_camera).getAnimation());
        paint(0.52f, 0.67f, 0.82f);
        assertNotNull(jupiter.findViewById(R.id.jupiter_camera).getAnimation());
    }

    @Test
    public void strokesEndedByACancelAreJudgedAndStopTheirBrushSoundTimers() throws Exception {
        // Records the timer threads before painting, so only threads started by these strokes are
        // checked.
        Set<Thread> before = timerThreads();
        paint(MotionEvent.ACTION_CANCEL, 0.1f, 0.3f, 0.5f, 0.7f, 0.9f);
        assertNotNull(jupiter.findViewById(R.id.jupiter_camera).getAnimation());
        Set<Thread> brush = timerThreads();
        brush.removeAll(before);
        // Each brush-sound timer thread must end within 2 s, even though its stroke ended with
        // CANCEL.
        for (Thread timer : brush) {
            timer.join(2000);
            assertFalse(timer.isAlive());
        }
    }
}
