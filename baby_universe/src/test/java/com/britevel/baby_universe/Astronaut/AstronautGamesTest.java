/*
 * Drives the five astronaut game screens under Robolectric. Each game test checks that finishing
 * the task raises the saved "ast" level by one, swaps that game's icon for its yellow image, and
 * later starts the next screen while the game finishes. Every test stores the level through open
 * before the activity is built, so the screen starts with that level already saved. The jump to
 * the next screen comes from a timer thread, not the main looper, so next and assertOpens sleep in
 * real time and idle the looper in a loop. Other tests cover the level gate on the game buttons,
 * Back dropping the pending jump, and Home launching the game that matches the level.
 */
package com.britevel.baby_universe.Astronaut;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.britevel.baby_universe.Home.HomeActivity;
import com.britevel.baby_universe.R;
import com.britevel.baby_universe.TestHost;
import com.britevel.baby_universe.Utils.DataInfo;
import com.britevel.baby_universe.explotion.ExplosionField;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.lang.reflect.Field;
import java.time.Duration;

/** The five astronaut games, gated by the saved "ast" level. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w800dp-h450dp-land")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AstronautGamesTest {
    @Before
    public void setUp() {
        TestHost.media();
    }

    /**
     * Saves the level before the build, so the activity is created with it already stored. setup()
     * runs the lifecycle up to resume, and windowFocusChanged(true) delivers focus. The final idle
     * runs whatever startup posted to the main looper.
     */
    private static <T extends Activity> T open(Class<T> cls, int level, Intent intent) {
        DataInfo.setLevel(RuntimeEnvironment.getApplication(), "ast", level);
        T a = Robolectric.buildActivity(cls, intent).setup().windowFocusChanged(true).get();
        shadowOf(Looper.getMainLooper()).idle();
        return a;
    }

    /**
     * Passes a null intent, so Robolectric's default launch intent is used and no "close" extra is
     * present.
     */
    private static <T extends Activity> T open(Class<T> cls, int level) {
        return open(cls, level, null);
    }

    /**
     * Reads the level back from the same "ast" key that open writes, e.g. 2 after game 1 is done.
     */
    private static int level(Activity a) {
        return DataInfo.getLevel(a, "ast");
    }

    /**
     * Drawables loaded from the same resource share one ConstantState, so comparing the references
     * shows whether the ImageView currently shows that image. It throws if the id is not an
     * ImageView or the view has no drawable.
     */
    private static boolean shows(Activity a, int id, int drawable) {
        return ((ImageView) a.findViewById(id)).getDrawable().getConstantState()
                == a.getDrawable(drawable).getConstantState();
    }

    /** Waits (real time, the games use java.util.Timer) for the next started activity. */
    private static Intent next(Activity a, long ms) throws InterruptedException {
        // The deadline is in wall-clock time because the jump is scheduled off the main looper,
        // where the Robolectric clock has no effect.
        long end = System.currentTimeMillis() + ms;
        Intent i;
        // Stops at the first started intent or at the deadline, whichever comes first, checking
        // every 100 ms.
        while ((i = shadowOf(a).getNextStartedActivity()) == null && System.currentTimeMillis() < end) {
            Thread.sleep(100);
            // Runs anything the timer thread has posted to the main looper since the last pass.
            shadowOf(Looper.getMainLooper()).idle();
        }
        return i;
    }

    private static void assertOpens(Activity a, Class<?> cls, long ms) throws InterruptedException {
        Intent i = next(a, ms);
        // If nothing started in time, i is null and this line throws, which also fails the test.
        assertEquals(cls.getName(), i.getComponent().getClassName());
        // the timer thread finishes the game right after starting the next one
        for (int n = 0; n < 20 && !a.isFinishing(); n++) Thread.sleep(50);
        // The loop above gives the finish at most 20 × 50 ms = 1 s to land after the start was
        // seen.
        assertTrue(a.isFinishing());
    }

    /**
     * Counts only direct children of the content frame, which is where the explosion fields are
     * checked for.
     */
    private static int explosions(Activity a) {
        ViewGroup content = a.findViewById(android.R.id.content);
        int n = 0;
        for (int i = 0; i < content.getChildCount(); i++) if (content.getChildAt(i) instanceof ExplosionField) n++;
        return n;
    }

    /**
     * Sends down, a move to the midpoint, a move to the target and up, all with the same down time
     * and 50 ms apart. Each event goes straight to the view, so callers pass the screen
     * coordinates that centre returns.
     */
    private static void drag(View v, float fromX, float fromY, float toX, float toY) {
        long t = SystemClock.uptimeMillis();
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, fromX, fromY, 0));
        v.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, (fromX + toX) / 2, (fromY + toY) / 2, 0));
        v.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_MOVE, toX, toY, 0));
        v.dispatchTouchEvent(MotionEvent.obtain(t, t + 150, MotionEvent.ACTION_UP, toX, toY, 0));
        // Lets handlers posted by the drop, such as a snap-back or a level change, run before the
        // caller asserts.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Screen position plus half the size, e.g. a 80×60 view at (100, 40) gives (140, 70).
     */
    private static float[] centre(View v) {
        int[] at = new int[2];
        v.getLocationOnScreen(at);
        return new float[]{at[0] + v.getWidth() / 2f, at[1] + v.getHeight() / 2f};
    }

    @Test
    public void homeTapOpensTheGameOfTheLevel() {
        // At level 3, the astronaut button on Home should lead to game 3.
        DataInfo.setLevel(RuntimeEnvironment.getApplication(), "ast", 3);
        ActivityController<HomeActivity> c = Robolectric.buildActivity(HomeActivity.class).setup();
        c.get().findViewById(R.id.home_astronaut).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        c.pause(); // cancels Home's own 10 s auto-start
        Intent i = shadowOf(c.get()).getNextStartedActivity();
        // the tap's launch, not a racing auto-start (which carries "close" = 1)
        while (i.getIntExtra("close", 0) != 0) i = shadowOf(c.get()).getNextStartedActivity();
        // Checked against the tap's intent from the loop above, not against whichever launch came
        // first.
        assertEquals(AstronautGame3Activity.class.getName(), i.getComponent().getClassName());
    }

    @Test
    public void gameAboveTheLevelDoesNotOpen() {
        // At level 2, game 3 is locked and game 2 is the screen already open; only game 1, which
        // is already done, may start.
        AstronautGame2Activity a = open(AstronautGame2Activity.class, 2);
        a.findViewById(R.id.ast_game3).performClick();
        a.findViewById(R.id.ast_game2).performClick();
        // Neither tap queued a launch; a queued launch would have shown up here.
        assertNull(shadowOf(a).getNextStartedActivity());
        a.findViewById(R.id.ast_game1).performClick();
        // The queue was empty after the first two taps, so this intent can only come from the game
        // 1 tap.
        assertEquals(AstronautGame1Activity.class.getName(),
                shadowOf(a).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void game1PopsSixFoodsThenOpensGame2() throws Exception {
        AstronautGame1Activity a = open(AstronautGame1Activity.class, 1);
        TestHost.shot(a, "ast_game1");
        int[] foods = {R.id.ast_game1_food1, R.id.ast_game1_food2, R.id.ast_game1_food3,
                R.id.ast_game1_food4, R.id.ast_game1_food5, R.id.ast_game1_food6};
        // Each tap adds one ExplosionField to the content frame, so six taps give six fields.
        for (int id : foods) a.findViewById(id).performClick();
        assertEquals(6, explosions(a));
        // 300 ms of looper time lets each food hide before the screenshot.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        TestHost.shot(a, "ast_game1_pop");
        for (int id : foods) assertEquals(View.GONE, a.findViewById(id).getVisibility());
        // 1200 ms more lets every explosion run out and remove its field.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1200));
        assertEquals(0, explosions(a)); // each field leaves when its explosion ends
        // Popping all six raises the level from 1 to 2.
        assertEquals(2, level(a));
        assertTrue(shows(a, R.id.ast_game1, R.drawable.ic_ast1y));
        // Waits up to 8 s of real time for game 2.
        assertOpens(a, AstronautGame2Activity.class, 8000);
    }

    @Test
    public void game2HatchTapOpensGame3() throws Exception {
        AstronautGame2Activity a = open(AstronautGame2Activity.class, 2);
        TestHost.shot(a, "ast_game2");
        // One tap on the hatch is enough to finish game 2.
        a.findViewById(R.id.ast_game2_door).performClick();
        assertEquals(3, level(a));
        assertTrue(shows(a, R.id.ast_game2, R.drawable.ic_ast2y));
        assertOpens(a, AstronautGame3Activity.class, 8000);
    }

    @Test
    public void game3PanelMissReturnsHitOpensGame4() throws Exception {
        AstronautGame3Activity a = open(AstronautGame3Activity.class, 3);
        TestHost.shot(a, "ast_game3");
        View panel = a.findViewById(R.id.ast_game3_panel);
        float[] p = centre(panel);
        // Dropped 60 px left and 20 px up from its start, away from the slot, the panel springs
        // back to translation 0 and the level stays at 3.
        drag(panel, p[0], p[1], p[0] - 60, p[1] - 20);
        assertEquals(0f, panel.getTranslationX(), 0f);
        assertEquals(3, level(a));
        float[] s = centre(a.findViewById(R.id.ast_game3_slot));
        // Dropping on the slot's centre is a hit and raises the level to 4.
        drag(panel, p[0], p[1], s[0], s[1]);
        assertEquals(4, level(a));
        assertTrue(shows(a, R.id.ast_game3, R.drawable.ic_ast3y));
        assertOpens(a, AstronautGame4Activity.class, 8000);
    }

    @Test
    public void game4ButtonPlaysTheSceneMarksGame4AndOpensGame5() throws Exception {
        AstronautGame4Activity a = open(AstronautGame4Activity.class, 4);
        // At level 4, game 3 already shows as done (yellow) and game 4 does not yet.
        assertTrue(shows(a, R.id.ast_game3, R.drawable.ic_ast3y));
        assertTrue(shows(a, R.id.ast_game4, R.drawable.ic_ast4));
        a.findViewById(R.id.ast_game4_button).performClick();
        // The button starts the frame animation behind ast_game4_c, and the level is raised right
        // away, not when the scene ends.
        assertTrue(((AnimationDrawable) a.findViewById(R.id.ast_game4_c).getBackground()).isRunning());
        assertEquals(5, level(a));
        assertTrue(shows(a, R.id.ast_game4, R.drawable.ic_ast4y));
        // 700 ms of looper time moves the scene forward so the screenshot shows it playing.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(700));
        TestHost.shot(a, "ast_game4_play");
        assertOpens(a, AstronautGame5Activity.class, 8000);
    }

    @Test
    public void game5SuitOnTheCentreEndsAtHome() throws Exception {
        AstronautGame5Activity a = open(AstronautGame5Activity.class, 5);
        TestHost.shot(a, "ast_game5");
        View clothes = a.findViewById(R.id.ast_game5_clothes);
        View layout = a.findViewById(R.id.ast_game5_layout);
        float[] c = centre(clothes);
        // Drops the suit on the layout's centre, half its width and height.
        drag(clothes, c[0], c[1], layout.getWidth() / 2f, layout.getHeight() / 2f);
        assertEquals(6, level(a));
        assertTrue(shows(a, R.id.ast_game5, R.drawable.ic_ast5y));
        // The two steps take 2 s + 5 s = 7 s, so 10 s leaves room for the start and the finish.
        assertOpens(a, HomeActivity.class, 10000);
    }

    @Test
    public void game5BackAfterDressingGoesHomeOnly() throws Exception {
        AstronautGame5Activity a = open(AstronautGame5Activity.class, 5);
        View layout = a.findViewById(R.id.ast_game5_layout);
        float[] c = centre(a.findViewById(R.id.ast_game5_clothes));
        drag(a.findViewById(R.id.ast_game5_clothes), c[0], c[1], layout.getWidth() / 2f, layout.getHeight() / 2f);
        // Back is pressed after the suit is on but before the 7 s sequence has ended.
        a.onBackPressed();
        assertEquals(HomeActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
        // the suit-on (2 s) and fly-away (5 s more) steps are dropped with the pending jump
        assertNull(next(a, 7800));
    }

    @Test
    public void levelIsRaisedOnlyFromItsOwnGame() {
        // At level 5, game 2 is already behind the player.
        AstronautGame2Activity a = open(AstronautGame2Activity.class, 5);
        a.findViewById(R.id.ast_game2_door).performClick();
        // Finishing an earlier game neither raises nor lowers the saved level.
        assertEquals(5, level(a));
    }

    @Test
    public void backGoesHomeAndCancelsThePendingJump() throws Exception {
        AstronautGame4Activity a = open(AstronautGame4Activity.class, 4);
        // The tap schedules the jump to game 5; Back comes before it fires.
        a.findViewById(R.id.ast_game4_button).performClick();
        a.onBackPressed();
        assertEquals(HomeActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
        // 6.8 s of real time pass with no further start, so Back's Home launch is the only one.
        assertNull(next(a, 6800));
    }

    @Test
    public void nextGameWithoutHomeDialogOpensSafely() throws Exception {
        // After Home's auto-start no loading dialog exists; the next game has no "close" extra.
        Field dialog = HomeActivity.class.getDeclaredField("dialog");
        // The field is static, so set takes a null receiver; clearing it leaves no loading dialog
        // for the game to close.
        dialog.setAccessible(true);
        dialog.set(null, null);
        AstronautGame3Activity a = open(AstronautGame3Activity.class, 3);
        // open passes no intent, so the game starts without a "close" extra and must still create
        // without error.
        assertEquals(0, a.getIntent().getIntExtra("close", 0));
    }
}
