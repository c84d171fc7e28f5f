/*
 * Tests the settings screen in one pass. Each of four buttons opens an ImgDialog showing its own
 * image, and tapping the image closes it. Share starts a chooser around a SEND intent whose stream
 * points at a drawable resource. A second SetActivity is built first so the test can show that
 * Back finishes only the current screen while Close finishes the other one as well.
 */
package com.britevel.baby_universe.Home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.widget.ImageView;

import com.britevel.baby_universe.Launch;
import com.britevel.baby_universe.R;
import com.britevel.baby_universe.TestHost;
import com.britevel.baby_universe.View.ImgDialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

/** Settings. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w592dp-h360dp-land")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class SetActivityTest {

    @Test
    public void settings_imagesShareBackAndCloseAll() throws Exception {
        TestHost.media();
        // Built first and left open, it is the witness for what Close reaches.
        SetActivity other = Robolectric.buildActivity(SetActivity.class).setup().get();
        SetActivity set = Robolectric.buildActivity(SetActivity.class).setup().get();
        Launch.shot(set, "settings");

        // Button id and the image resource its dialog must show, in pairs.
        int[][] images = {{R.id.set_giveback, R.drawable.set_tel}, {R.id.set_about, R.drawable.set_about_words},
                {R.id.set_privacy, R.drawable.deal_privacy}, {R.id.set_user, R.drawable.deal_user}};
        for (int[] pair : images) {
            set.findViewById(pair[0]).performClick();
            Dialog dialog = ShadowDialog.getLatestDialog();
            // The newest dialog must be an ImgDialog and showing.
            assertTrue(dialog instanceof ImgDialog && dialog.isShowing());
            ImageView img = dialog.findViewById(R.id.dialog_img);
            assertEquals(pair[1], shadowOf(img.getDrawable()).getCreatedFromResId());
            Launch.shot(set, "settings_" + set.getResources().getResourceEntryName(pair[1]));
            // Tapping the image is what closes the dialog.
            img.performClick();
            assertFalse(dialog.isShowing());
        }

        set.findViewById(R.id.set_share).performClick();
        Intent chooser = shadowOf(set).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The chooser wraps the actual SEND intent in EXTRA_INTENT.
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        // The shared stream is the app's drawable named share, given as an android.resource URI.
        assertEquals(Uri.parse("android.resource://com.britevel.baby_universe/drawable/share"),
                send.getParcelableExtra(Intent.EXTRA_STREAM));

        set.findViewById(R.id.set_back).performClick();
        assertTrue(set.isFinishing());
        // Back finished only this screen; the other one is still open.
        assertFalse(other.isFinishing());
        set.findViewById(R.id.set_close).performClick();
        // Close also finished the other SetActivity.
        assertTrue(other.isFinishing());
    }
}
