/*
 * Drives the app's screens under Robolectric in a fixed landscape xxhdpi configuration with native
 * graphics, and checks navigation, stored preferences and the shared background-music player. Most
 * tests start an activity through start, press a view through click, and then read the intent that
 * the click recorded on the activity's shadow. Drawables are identified by the resource id their
 * shadow recorded. The "data" preferences carry the avatar ("userwho") and the music flag
 * ("voice_tag") from one screen to the next. Static music state and open activities are reset
 * before each test so no player or activity leaks between tests.
 */
package com.britevel.universe;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.media.MediaPlayer;
import android.view.View;
import android.widget.ImageView;

import com.britevel.universe.baseall.ActivityCollector;
import com.britevel.universe.baseall.Music;
import com.britevel.universe.gameall.GameActivity;
import com.britevel.universe.gameall.GameMainActivity;
import com.britevel.universe.gameall.KongActivity;
import com.britevel.universe.games.EarthGameActivity;
import com.britevel.universe.star.CircleAnimation;
import com.britevel.universe.games.MoonGameActivity;
import com.britevel.universe.games.SunGameActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.lang.reflect.Field;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The older app: splash, Main, avatar picker, settings, star map, body screen. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w800dp-h450dp-land-xxhdpi")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class UniverseTest {
    @Before
    public void host() throws Exception {
        TestHost.media();
        // Music.backgroundMusic is static and outlives a single test, so it is cleared by
        // reflection before the next test creates its own player.
        Field single = Music.class.getDeclaredField("backgroundMusic");
        single.setAccessible(true);
        single.set(null, null);
        // MainActivity.m is cleared as well, so every isBackgroundMusicPlaying check reads the
        // player created during the current test.
        MainActivity.m = null;
        ActivityCollector.finishAll();
    }

    /**
     * Builds an explicit intent from the package and class name and adds one string extra only
     * when key is non-null. setup() runs the lifecycle through resume before the live instance is
     * returned.
     */
    static <T extends Activity> T start(Class<T> type, String key, String value) {
        Intent intent = new Intent().setClassName("com.britevel.universe", type.getName());
        return Robolectric.buildActivity(type, key == null ? intent : intent.putExtra(key, value)).setup().get();
    }

    /**
     * getNextStartedActivity removes the intent it returns, so each call sees only starts made
     * since the previous call. It returns null when the click started nothing.
     */
    static Intent click(Activity a, int id) {
        a.findViewById(id).performClick();
        return shadowOf(a).getNextStartedActivity();
    }

    /**
     * Null-safe so that a click which starts nothing can be compared against an expected null
     * class name, as with body code "7" below.
     */
    static String target(Intent i) {
        return i == null ? null : i.getComponent().getClassName();
    }

    static int res(ImageView v) {
        return shadowOf(v.getDrawable()).getCreatedFromResId();
    }

    /**
     * commit writes synchronously, so an activity started on the next line already reads the new
     * value; mode 0 is MODE_PRIVATE.
     */
    void store(String key, String value) {
        RuntimeEnvironment.getApplication()
                .getSharedPreferences("data", 0).edit().putString(key, value).commit();
    }

    @Test
    public void splashOpensMainAfterOneSecond() throws Exception {
        OpenActivity open = start(OpenActivity.class, null, null);
        TestHost.shot(open, "splash");
        // The splash must launch MainActivity within the 3000 ms given to TestHost.started, and
        // must also finish itself.
        assertEquals(MainActivity.class.getName(), target(TestHost.started(open, 3000)));
        assertTrue(open.isFinishing());
    }

    @Test
    public void mainShowsStoredAvatarAndOpensScreens() throws Exception {
        // A stored avatar "3" must appear as the head tag and the shape_3 image. It is forwarded
        // as "uu" to the game map and as "u" to the picker.
        store("userwho", "3");
        MainActivity main = start(MainActivity.class, null, null);
        TestHost.shot(main, "main");
        assertEquals("3", main.findViewById(R.id.head).getTag());
        assertEquals(R.drawable.shape_3, res(main.findViewById(R.id.shape)));
        Intent game = click(main, R.id.blackci);
        assertEquals(GameActivity.class.getName(), target(game));
        assertEquals("3", game.getStringExtra("uu"));
        Intent pick = click(main, R.id.head);
        assertEquals(UserActivity.class.getName(), target(pick));
        assertEquals("3", pick.getStringExtra("u"));
        assertEquals(SetActivity.class.getName(), target(click(main, R.id.set)));
    }

    @Test
    public void musicToggleIsStoredAndRestored() {
        // The first MainActivity starts the music; tapping voice sets its tag to "0" and stops
        // playback.
        MainActivity main = start(MainActivity.class, null, null);
        assertTrue(MainActivity.m.isBackgroundMusicPlaying());
        main.findViewById(R.id.voice).performClick();
        assertEquals("0", main.findViewById(R.id.voice).getTag());
        assertFalse(MainActivity.m.isBackgroundMusicPlaying());

        // A second instance must restore the off state from preferences: tag "0", ic_voiceoff,
        // silent. Tapping again turns the music back on and stores voice_tag "1".
        MainActivity again = start(MainActivity.class, null, null);
        ImageView voice = again.findViewById(R.id.voice);
        assertEquals("0", voice.getTag());
        assertEquals(R.drawable.ic_voiceoff, res(voice));
        assertFalse(MainActivity.m.isBackgroundMusicPlaying());
        voice.performClick();
        assertEquals("1", voice.getTag());
        assertTrue(MainActivity.m.isBackgroundMusicPlaying());
        assertEquals("1", again.getSharedPreferences("data", 0).getString("voice_tag", ""));
    }

    @Test
    public void otherScreensResumeMusicOnlyWhenStoredOn() {
        // Pausing MainActivity stops the music, and a KongActivity started while voice_tag is "1"
        // resumes it. Once the flag is "0", a fresh KongActivity started after kong pauses leaves
        // the music off.
        store("voice_tag", "1");
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
        main.pause();
        assertFalse(MainActivity.m.isBackgroundMusicPlaying());
        ActivityController<KongActivity> kong = Robolectric.buildActivity(KongActivity.class).setup();
        assertTrue(MainActivity.m.isBackgroundMusicPlaying());

        store("voice_tag", "0");
        kong.pause();
        Robolectric.buildActivity(KongActivity.class).setup();
        assertFalse(MainActivity.m.isBackgroundMusicPlaying());
    }

    @Test
    public void pickerSendsChoiceAndMainStoresIt() throws Exception {
        // The picker opens with current avatar "1". Choosing user3 and confirming returns "3" to
        // MainActivity under the key "un".
        UserActivity picker = start(UserActivity.class, "u", "1");
        picker.findViewById(R.id.user3).performClick();
        TestHost.shot(picker, "picker");
        Intent back = click(picker, R.id.ok_user);
        assertEquals(MainActivity.class.getName(), target(back));
        assertEquals("3", back.getStringExtra("un"));

        // Feeding that returned intent into MainActivity must show head_3 and persist "3" as
        // userwho.
        MainActivity main = Robolectric.buildActivity(MainActivity.class, back).setup().get();
        assertEquals("3", main.findViewById(R.id.head).getTag());
        assertEquals(R.drawable.head_3, res(main.findViewById(R.id.head)));
        assertEquals("3", main.getSharedPreferences("data", 0).getString("userwho", ""));
        picker.findViewById(R.id.back_user).performClick();
        assertTrue(picker.isFinishing());
    }

    @Test
    public void settingsOverlaysShareAndCloseAll() throws Exception {
        MainActivity main = start(MainActivity.class, null, null);
        SetActivity set = start(SetActivity.class, null, null);
        View isout = set.findViewById(R.id.isout);
        // Each pair holds an overlay button and the drawable that the shared dialog image must
        // show after it is pressed; set_back must hide the overlay again.
        int[][] overlays = {{R.id.set_about, R.drawable.set_about_words},
                {R.id.set_secret, R.drawable.set_secret_words}, {R.id.set_giveback, R.drawable.set_tel}};
        for (int[] o : overlays) {
            set.findViewById(o[0]).performClick();
            assertEquals(View.VISIBLE, isout.getVisibility());
            assertEquals(o[1], res(set.findViewById(R.id.dialog)));
            if (o[0] == R.id.set_about) {
                TestHost.shot(set, "settings_about");
            }
            set.findViewById(R.id.set_back).performClick();
            assertEquals(View.GONE, isout.getVisibility());
        }
        // Share must produce a chooser that wraps a text/plain intent.
        Intent share = click(set, R.id.set_share);
        assertEquals(Intent.ACTION_CHOOSER, share.getAction());
        assertEquals("text/plain", ((Intent) share.getParcelableExtra(Intent.EXTRA_INTENT)).getType());

        assertTrue(MainActivity.m.isBackgroundMusicPlaying());
        // set_close must stop the music and finish every screen, including the MainActivity
        // started first.
        set.findViewById(R.id.set_close).performClick();
        assertFalse(MainActivity.m.isBackgroundMusicPlaying());
        assertTrue(main.isFinishing() && set.isFinishing());
    }

    @Test
    public void starMapOpensEachBodyTheTipAndMain() throws Exception {
        // The body row starts hidden while the moon frame animation and the earth CircleAnimation
        // are already running. Tapping map reveals the row.
        GameActivity map = start(GameActivity.class, null, null);
        View row = map.findViewById(R.id.starin);
        assertEquals(View.GONE, row.getVisibility());
        assertTrue(((AnimationDrawable) map.findViewById(R.id.moon).getBackground()).isRunning());
        assertTrue(map.findViewById(R.id.earth).getAnimation() instanceof CircleAnimation);
        map.findViewById(R.id.map).performClick();
        assertEquals(View.VISIBLE, row.getVisibility());
        TestHost.shot(map, "star_map");
        // Array order fixes the "game" code sent for each body: index i sends i + 1, so sunin
        // sends "1", earthin sends "4" and skyin sends "10".
        int[] bodies = {R.id.sunin, R.id.waterin, R.id.goldin, R.id.earthin, R.id.moonin, R.id.marsin,
                R.id.woodin, R.id.tuin, R.id.seain, R.id.skyin};
        for (int i = 0; i < bodies.length; i++) {
            Intent body = click(map, bodies[i]);
            assertEquals(GameMainActivity.class.getName(), target(body));
            assertEquals(String.valueOf(i + 1), body.getStringExtra("game"));
        }
        map.findViewById(R.id.back_game).performClick();
        assertEquals(View.GONE, row.getVisibility());
        assertEquals(MainActivity.class.getName(), target(click(map, R.id.back_game_main)));
        // A map started with "ev" = "1" shows the body row at once, without a tap on map.
        assertEquals(View.VISIBLE, start(GameActivity.class, "ev", "1").findViewById(R.id.starin).getVisibility());

        // tip_e must open KongActivity, and kong_back must finish it.
        Intent tip = click(map, R.id.tip_e);
        assertEquals(KongActivity.class.getName(), target(tip));
        KongActivity kong = Robolectric.buildActivity(KongActivity.class, tip).setup().get();
        TestHost.shot(kong, "kong");
        kong.findViewById(R.id.kong_back).performClick();
        assertTrue(kong.isFinishing());
    }

    @Test
    public void bodyScreenShowsArtInfoAndHandOpensItsGame() throws Exception {
        store("userwho", "2");
        start(MainActivity.class, null, null);
        // Codes 1, 4 and 5 must open their mini-game from gamehand. Code "7" starts nothing, so
        // target yields null.
        String[][] games = {{"1", SunGameActivity.class.getName()}, {"4", EarthGameActivity.class.getName()},
                {"5", MoonGameActivity.class.getName()}, {"7", null}};
        for (String[] g : games) {
            GameMainActivity body = start(GameMainActivity.class, "game", g[0]);
            assertEquals(g[1], target(click(body, R.id.gamehand)));
        }
        GameMainActivity earth = start(GameMainActivity.class, "game", "4");
        // Body "4" must use the eb background and run the game_user frame animation. The
        // everything button shows egame with earthb, and back_game hides it.
        assertEquals(R.drawable.eb, shadowOf(earth.findViewById(R.id.game_main).getBackground()).getCreatedFromResId());
        AnimationDrawable user = (AnimationDrawable) earth.findViewById(R.id.game_user).getBackground();
        assertTrue(user.isRunning());
        View info = earth.findViewById(R.id.egame);
        earth.findViewById(R.id.everything).performClick();
        assertEquals(View.VISIBLE, info.getVisibility());
        assertEquals(R.drawable.earthb, res(earth.findViewById(R.id.eegame)));
        TestHost.shot(earth, "body_earth_info");
        earth.findViewById(R.id.back_game).performClick();
        assertEquals(View.GONE, info.getVisibility());
        TestHost.shot(earth, "body_earth");
        // back returns to the map with "ev" = "1", the extra that opens the map with its row
        // already visible.
        Intent back = click(earth, R.id.back);
        assertEquals(GameActivity.class.getName(), target(back));
        assertEquals("1", back.getStringExtra("ev"));
    }

    @Test
    public void bodyScreenLeftWithBackKeyGivesMusicBackAndReleasesItsTrack() throws Exception {
        // MainActivity starts the music, and opening body "2" must silence it.
        start(MainActivity.class, null, null);
        ActivityController<GameMainActivity> body = Robolectric.buildActivity(GameMainActivity.class,
                new Intent().putExtra("game", "2")).setup();
        assertFalse(MainActivity.m.isBackgroundMusicPlaying());
        // After the back press and a full teardown, the music must play again. The body's own
        // mediaPlayer, read by reflection, must be in END, the state a MediaPlayer enters once
        // released.
        body.get().onBackPressed();
        body.pause().stop().destroy();
        assertTrue(MainActivity.m.isBackgroundMusicPlaying());
        Field track = GameMainActivity.class.getDeclaredField("mediaPlayer");
        track.setAccessible(true);
        assertEquals(ShadowMediaPlayer.State.END, shadowOf((MediaPlayer) track.get(body.get())).getState());
    }
}
