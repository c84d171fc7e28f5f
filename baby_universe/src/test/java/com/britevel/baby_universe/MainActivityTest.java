/*
 * Robolectric tests of MainActivity's first-use agreement flow, judged through the isFirstUse
 * preferences. With no stored flag, the activity shows an AgreementDialog whose content text holds
 * two tappable titles, and each title opens an ImgDialog with a scrollable image. Agreeing stores
 * false under isFirstUse, starts HomeActivity about two seconds later and finishes. Declining
 * finishes without writing the key, so the next launch asks again. With the flag already false, no
 * dialog appears and OpenAdActivity is started. The tap and openAndClose helpers go through real
 * touch dispatch at layout coordinates, so the text must be laid out before they run.
 */
package com.britevel.baby_universe;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.os.SystemClock;
import android.text.Layout;
import android.view.MotionEvent;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.britevel.baby_universe.Home.HomeActivity;
import com.britevel.baby_universe.View.AgreementDialog;
import com.britevel.baby_universe.View.ImgDialog;
import com.britevel.baby_universe.ad.OpenAdActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

/** Splash and agreement. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w592dp-h360dp-land")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MainActivityTest {
    @Before
    public void setUp() {
        TestHost.media();
    }

    /**
     * Reads the same preferences file and key the activity is expected to write. Robolectric gives
     * each test a fresh application, so the file starts empty, which is the first-use case.
     */
    private static SharedPreferences prefs() {
        return RuntimeEnvironment.getApplication().getSharedPreferences("isFirstUse", Context.MODE_PRIVATE);
    }

    /** Taps the text where its character at OFFSET is drawn, through the view's touch handling. */
    private static void tap(TextView text, int offset) {
        // getLayout is null until the TextView has been laid out, so the dialog must already be
        // showing and measured.
        Layout layout = text.getLayout();
        int line = layout.getLineForOffset(offset);
        // The leading edge of the character plus the left padding turns layout coordinates into
        // view coordinates. The extra 4 px moves the point inside the glyph, so the hit lands on
        // that character rather than on its border with the one before.
        float x = layout.getPrimaryHorizontal(offset) + text.getTotalPaddingLeft() + 4;
        // The vertical middle of the line, shifted by the top padding.
        float y = (layout.getLineTop(line) + layout.getLineBottom(line)) / 2f + text.getTotalPaddingTop();
        long now = SystemClock.uptimeMillis();
        // A DOWN and then an UP at the same point, 50 ms apart, make one short tap, which a span's
        // click handling sees as a completed press.
        text.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        text.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
        // Runs work the click posted to the main looper, such as showing a dialog, before the
        // caller looks for it.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Taps the span of TITLE, checks that its image shows, then closes it with a tap. */
    private static void openAndClose(MainActivity main, TextView text, String title, int drawable, String shot) throws Exception {
        // Offset 3 past the start of the title lands inside its name, past the opening bracket, so
        // the tap hits that title's span.
        tap(text, text.getText().toString().indexOf(title) + 3);
        // The image dialog is the latest one shown, on top of the agreement dialog, which stays
        // open.
        Dialog img = ShadowDialog.getLatestDialog();
        assertTrue(img instanceof ImgDialog && img.isShowing());
        ImageView view = img.findViewById(R.id.dialog_img);
        assertEquals(drawable, shadowOf(view.getDrawable()).getCreatedFromResId());
        Launch.shot(main, shot);
        // The page's end scrolls into view: the scroll view keeps within the dialog's window.
        ScrollView page = (ScrollView) view.getParent();
        // Asks to scroll by the image's full height, and the ScrollView clamps this to its
        // maximum. For example, with an image 2000 px tall in a 300 px view, scrollY stops at
        // 1700, and 1700 + 300 equals 2000, which the check below expects.
        page.scrollTo(0, view.getHeight());
        int[] at = new int[2];
        page.getLocationInWindow(at);
        // The page's bottom edge, in window coordinates, must not go past the height of the dialog
        // window's decor view, so none of the page is cut off.
        assertTrue(at[1] + page.getHeight() <= img.getWindow().getDecorView().getHeight());
        assertEquals(view.getHeight(), page.getScrollY() + page.getHeight());
        // Tapping the image itself must close its dialog.
        view.performClick();
        assertFalse(img.isShowing());
    }

    @Test
    public void firstLaunch_spansOpenAgreements_agreeStoresAndOpensHomeAfter2s() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Runs posted work so a dialog that the activity posts during setup is showing before the
        // lookup.
        shadowOf(Looper.getMainLooper()).idle();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof AgreementDialog && dialog.isShowing());
        assertEquals("温馨提示", ((TextView) dialog.findViewById(R.id.tv_dialog_title)).getText().toString());
        Launch.shot(main, "splash_agreement");

        TextView text = dialog.findViewById(R.id.tv_dialog_content);
        openAndClose(main, text, "《幻想宇宙用户协议》", R.drawable.deal_user, "user_agreement");
        openAndClose(main, text, "《幻想宇宙隐私政策》", R.drawable.deal_privacy, "privacy_policy");
        // Closing both image dialogs leaves the agreement dialog open.
        assertTrue(dialog.isShowing());

        dialog.findViewById(R.id.tv_dialog_ok).performClick();
        assertFalse(dialog.isShowing());
        // The default of true makes a missing key fail here, so false must actually have been
        // written.
        assertFalse(prefs().getBoolean("isFirstUse", true));
        // The Home start is expected about 2 s after agreeing. The first 1.5 s wait must see no
        // start, and the next 1.5 s wait must see one.
        assertNull(Launch.waitForStart(1500));
        Intent next = Launch.waitForStart(1500);
        assertEquals(HomeActivity.class.getName(), next.getComponent().getClassName());
        // Polls for up to 20 × 50 ms, which is 1 s, because finishing happens off the test thread.
        for (int i = 0; i < 20 && !main.isFinishing(); i++) {
            Thread.sleep(50); // the thread finishes the splash right after starting Home
        }
        assertTrue(main.isFinishing());
    }

    @Test
    public void firstUseFlag_keptOnDisagree_clearedFlagLaunchesAdSplash() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        Dialog dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(R.id.tv_dialog_no).performClick();
        assertFalse(dialog.isShowing());
        assertTrue(main.isFinishing());
        // Declining must leave the key absent, not written as true.
        assertFalse(prefs().contains("isFirstUse"));
        // Declining starts no other activity.
        assertNull(shadowOf(main).getNextStartedActivity());

        // Declined: the next launch asks again.
        Robolectric.buildActivity(MainActivity.class).setup();
        // A new dialog instance, not the one just closed, must be showing.
        assertTrue(ShadowDialog.getLatestDialog() != dialog && ShadowDialog.getLatestDialog().isShowing());

        // Agreed before: no dialog, the ad splash opens.
        prefs().edit().putBoolean("isFirstUse", false).commit();
        // Counts the dialogs shown before the launch, so an unchanged count proves this launch
        // showed none.
        int shown = ShadowDialog.getShownDialogs().size();
        MainActivity later = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertEquals(shown, ShadowDialog.getShownDialogs().size());
        assertEquals(OpenAdActivity.class.getName(), shadowOf(later).getNextStartedActivity().getComponent().getClassName());
    }
}
