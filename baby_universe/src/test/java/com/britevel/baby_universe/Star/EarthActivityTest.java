/*
 * Robolectric tests of EarthActivity's dress-up game. The hat, glass and circle items are dragged
 * by touch onto the earth_long figure. Each item that lands in its zone is hidden, and the
 * figure's drawable changes to the image for the items worn so far. When all three are on, the
 * figure is hidden, the star level rises to 5, the swim view appears and a dialog follows. drag
 * turns a target given as shares of the figure's size into a finger offset, and dress picks a
 * target height for each item. The last test inspects the drag listener's AnimatorSet fields by
 * reflection.
 */
package com.britevel.baby_universe.Star;

import static com.britevel.baby_universe.Star.StarsKit.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.animation.AnimatorSet;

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
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.lang.reflect.Field;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w800dp-h450dp-land")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class EarthActivityTest {

    @Before
    public void setUp() {
        TestHost.media();
    }

    /** Drags item so that its top-left lands at (share of the figure's width, share of its height). */
    private static void drag(EarthActivity earth, int item, float dx, float dy) {
        View figure = earth.findViewById(R.id.earth_long);
        View view = earth.findViewById(item);
        int[] to = new int[2];
        int[] at = new int[2];
        figure.getLocationInWindow(to);
        view.getLocationInWindow(at);
        // The offset that moves the item's top-left to the target. For example, a figure at x =
        // 100 and 200 px wide with dx = 0.1 gives a target of 120, so an item at x = 500 must move
        // by -380.
        float x = to[0] + dx * figure.getWidth() - at[0];
        float y = to[1] + dy * figure.getHeight() - at[1];
        // The listener follows the finger's change from the DOWN point, so a later move to (x, y)
        // shifts the item by x and y.
        touch(view, MotionEvent.ACTION_DOWN, 0, 0);
        touch(view, MotionEvent.ACTION_MOVE, x, y);
        // Idles between moves so the drag's animation can run.
        idle(20);
        // A second 1 px move, then a lift at the same point, ends the drag just past the target,
        // inside the drop zone.
        touch(view, MotionEvent.ACTION_MOVE, x + 1, y + 1);
        touch(view, MotionEvent.ACTION_UP, x + 1, y + 1);
        idle(20);
    }

    /** Hat on the head, glasses on the face, necklace on the chest. */
    private static void dress(EarthActivity earth, int... items) {
        for (int item : items) {
            // The target x is 0.1 of the figure's width for every item. The heights, as shares of
            // the figure's height, are 0 for the hat, 0.25 for the glass and 0.6 for any other
            // item.
            drag(earth, item, 0.1f, item == R.id.earth_hat ? 0 : item == R.id.earth_glass ? 0.25f : 0.6f);
            // A drop that hits its zone must hide the dragged item.
            assertEquals(View.GONE, vis(earth, item));
        }
    }

    @Test
    public void allThreeOnTheFigureSwimShowsDialogAndRaisesLevel() throws Exception {
        EarthActivity earth = fromHome(4, R.id.home_earth, EarthActivity.class);
        TestHost.shot(earth, "earth_start");
        dress(earth, R.id.earth_hat, R.id.earth_glass, R.id.earth_circle);
        assertEquals(View.GONE, vis(earth, R.id.earth_long));
        // One above the 4 passed to fromHome.
        assertEquals(5, DataInfo.getLevel(earth, "star"));
        // The swim view appears after a delay, so this polls for it with a 3000 limit.
        until(() -> vis(earth, R.id.earth_swim) == View.VISIBLE, 3000);
        dialog(earth);
        TestHost.shot(earth, "earth_done");
    }

    @Test
    public void eachPartialCombinationDressesTheFigure_aHatOnTheFeetMisses() throws Exception {
        // The six proper, non-empty subsets of the three items, each paired by index with the
        // figure drawable expected after them. For example, set 3 (hat and glass) expects
        // earth_lglasshat.
        int[][] sets = {{R.id.earth_hat}, {R.id.earth_glass}, {R.id.earth_circle},
                {R.id.earth_hat, R.id.earth_glass}, {R.id.earth_hat, R.id.earth_circle},
                {R.id.earth_glass, R.id.earth_circle}};
        int[] looks = {R.drawable.earth_lhat, R.drawable.earth_lglass, R.drawable.earth_lcircle,
                R.drawable.earth_lglasshat, R.drawable.earth_lhatcircle, R.drawable.earth_lglasscircle};
        for (int n = 0; n < sets.length; n++) {
            // A fresh activity for each set, so no earlier dressing carries over.
            EarthActivity earth = open(EarthActivity.class, null);
            ImageView figure = earth.findViewById(R.id.earth_long);
            // Only in the first round, a hat dropped at 0.9 of the figure's height must miss: it
            // stays visible and the figure still has no drawable.
            if (n == 0) {
                drag(earth, R.id.earth_hat, 0.1f, 0.9f);
                assertEquals(View.VISIBLE, vis(earth, R.id.earth_hat));
                assertNull(figure.getDrawable());
            }
            dress(earth, sets[n]);
            assertTrue("set " + n, shows(figure.getDrawable(), looks[n]));
            if (n == 3) {
                TestHost.shot(earth, "earth_hat_glasses");
            }
            // A partial set must neither show the dialog nor change the level from 1.
            assertEquals(View.GONE, vis(earth, R.id.star_dialog));
            assertEquals(1, DataInfo.getLevel(earth, "star"));
        }
    }

    @Test
    public void aLongDragKeepsOnlyTheLatestMoveInItsAnimatorSet_liftingAtOnceSendsTheItemBack() throws Exception {
        EarthActivity earth = open(EarthActivity.class, null);
        View hat = earth.findViewById(R.id.earth_hat);
        touch(hat, MotionEvent.ACTION_DOWN, 0, 0);
        // Twenty 1 px moves with idles in between. The moves could add animators to the listener's
        // set on each event, and the check below makes sure they don't pile up.
        for (int n = 1; n <= 20; n++) {
            touch(hat, MotionEvent.ACTION_MOVE, n, 0);
            idle(16);
        }
        // The item has followed the finger to the last move's 20 px.
        assertEquals(20f, hat.getTranslationX(), 0.1f);
        View.OnTouchListener drag = shadowOf(hat).getOnTouchListener();
        // Every AnimatorSet field of the listener must hold at most 2 child animations after the
        // 20 moves, which is about one move's worth.
        for (Field field : drag.getClass().getDeclaredFields()) {
            field.setAccessible(true);
            if (field.get(drag) instanceof AnimatorSet) {
                assertTrue(field.getName(), ((AnimatorSet) field.get(drag)).getChildAnimations().size() <= 2);
            }
        }
        // A move to 30 and an immediate lift, with no idle between, end the drag away from the
        // figure, so the item must be back at translationX 0.
        touch(hat, MotionEvent.ACTION_MOVE, 30, 0);
        touch(hat, MotionEvent.ACTION_UP, 30, 0);
        idle(20);
        assertEquals(0f, hat.getTranslationX(), 0.1f);
    }
}
