/*
 * This Moon screen is a drag puzzle. onCreate starts the music and wires the controls for star 5.
 * It also starts a two-axis hint, sets a touch listener on the Moon and calls initBanner last.
 * Dragging changes only the Moon's translation. On lift-off, correct() compares the Moon's centre
 * with the ring's bounds in window coordinates. A hit centres the Moon, hides the ring and, 1 s
 * later, has a Timer thread post code 4 to mHandler so the reward runs on the UI thread; a miss
 * resets the translation. The placed flag stops further dragging, and the music is paused, resumed
 * and released with the lifecycle.
 */
package com.britevel.baby_universe.Star;

import android.animation.ObjectAnimator;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.britevel.baby_universe.Home.HomeActivity;
import com.britevel.baby_universe.R;
import com.britevel.baby_universe.Utils.ActivityUtils;
import com.britevel.baby_universe.Utils.Common;
import com.britevel.baby_universe.Utils.DataInfo;
import com.britevel.baby_universe.Utils.SoundPlayer;

import java.util.Timer;
import java.util.TimerTask;

/**
 * Moon screen (star 5). Drag the Moon onto its ring beside the Earth: a drop whose centre lies
 * inside the ring places it, and 1 s later the cheer, the flowers and the next-star dialog show and
 * the star level moves from 5 to 6. Released anywhere else, the Moon goes back.
 */
public class MoonActivity extends BannerActivity {
    private ImageView moonHome, moonKnow, moonMoon, moonPlace, moonHelp, starClose;
    private RelativeLayout starDialog, starFlowers;
    private ImageButton starNext;
    private SoundPlayer player;
    private MediaPlayer mediaPlayer;
    private boolean musicPaused;
    private ObjectAnimator helpx;
    private ObjectAnimator helpy;
    /**
     * This pair holds the last raw screen position of the pointer, so each MOVE applies only its
     * own change.
     */
    private float lastX;
    private float lastY;
    private boolean placed;
    /**
     * These arrays are reused by correct(); getLocationInWindow fills index 0 with x and index 1
     * with y.
     */
    private int[] moonPosition = new int[2];
    private int[] placePosition = new int[2];

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_moon);
        initView();

        player = new SoundPlayer(this);
        mediaPlayer = MediaPlayer.create(this, R.raw.moon_game);
        mediaPlayer.start();
        ActivityUtils.StarJump(this, moonHome, moonKnow, 5);
        ActivityUtils.starNext(player, this, 5, starNext, starClose, starDialog);

        //帮助: the hand moves from the Moon towards its ring and back
        helpx = ObjectAnimator.ofFloat(moonHelp, "translationX", 0, 200, 0);
        helpy = ObjectAnimator.ofFloat(moonHelp, "translationY", 0, -60, 0);
        helpx.setRepeatCount(ObjectAnimator.INFINITE);
        helpx.setRepeatMode(ObjectAnimator.REVERSE);
        helpy.setRepeatCount(ObjectAnimator.INFINITE);
        helpy.setRepeatMode(ObjectAnimator.REVERSE);
        helpx.setDuration(2000);
        helpy.setDuration(2000);
        helpx.start();
        helpy.start();

        // Cleared here and set on the first correct drop; after that every touch is consumed
        // without moving the Moon.
        placed = false;
        moonMoon.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Once placed, the Moon stays where it is.
                if (placed) {
                    return true;
                }
                switch (event.getActionMasked()) {
                    case MotionEvent.ACTION_DOWN:
                        player.playPao();
                        lastX = event.getRawX();
                        lastY = event.getRawY();
                        // The first touch stops and hides the hint.
                        helpx.cancel();
                        helpy.cancel();
                        moonHelp.setVisibility(View.GONE);
                        break;
                    case MotionEvent.ACTION_MOVE:
                        // For example, a Moon at translation (0,0) dragged from raw (300,400) to
                        // (330,380) ends at translation (30,−20).
                        moonMoon.setTranslationX(moonMoon.getTranslationX() + event.getRawX() - lastX);
                        moonMoon.setTranslationY(moonMoon.getTranslationY() + event.getRawY() - lastY);
                        lastX = event.getRawX();
                        lastY = event.getRawY();
                        break;
                    case MotionEvent.ACTION_UP:
                        if (correct()) {
                            placed = true;
                            // Centres the Moon on its ring, which it then covers.
                            moonMoon.setX(moonPlace.getX() + (moonPlace.getWidth() - moonMoon.getWidth()) / 2f);
                            moonMoon.setY(moonPlace.getY() + (moonPlace.getHeight() - moonMoon.getHeight()) / 2f);
                            // The ring is hidden with INVISIBLE rather than GONE, so it keeps its
                            // place in the layout.
                            moonPlace.setVisibility(View.INVISIBLE);
                            player.playWa();
                            // This Timer is single-use: after 1 s its thread posts code 4 and then
                            // cancels itself.
                            final Timer timer = new Timer();
                            timer.schedule(new TimerTask() {
                                @Override
                                public void run() {
                                    Message message = new Message();
                                    message.what = 4;
                                    mHandler.sendMessage(message);
                                    timer.cancel();
                                }
                            }, 1000);
                        } else {
                            // Only the translation changed during the drag, so zeroing it returns
                            // the Moon to its layout position.
                            moonMoon.setTranslationX(0);
                            moonMoon.setTranslationY(0);
                        }
                        break;
                }
                // Consuming ACTION_DOWN is needed for the listener to receive the MOVE and UP
                // events that follow.
                return true;
            }
        });

        //banner广告
        initBanner();
    }

    /**
     * True when the Moon's centre lies inside its ring, both in window coordinates.
     */
    private boolean correct() {
        // Window positions include the drag's translation and do not depend on parents, so the two
        // views can be compared directly. For example, a 100×100 Moon at (400,200) has its centre
        // at (450,250). That lies inside an 80×80 ring at (420,220), which spans 420..500 by
        // 220..300.
        moonMoon.getLocationInWindow(moonPosition);
        moonPlace.getLocationInWindow(placePosition);
        float x = moonPosition[0] + moonMoon.getWidth() / 2f;
        float y = moonPosition[1] + moonMoon.getHeight() / 2f;
        return x >= placePosition[0] && x <= placePosition[0] + moonPlace.getWidth()
                && y >= placePosition[1] && y <= placePosition[1] + moonPlace.getHeight();
    }

    /**
     * Timer threads post here, so the views change on the UI thread.
     */
    Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Code 4 is the only message handled here; anything else goes to super.
            if (msg.what == 4) {
                player.playYes();
                Common.flowers(MoonActivity.this, starFlowers);
                starDialog.setVisibility(View.VISIBLE);
                // bringToFront makes the dialog draw above the Moon and the ring in its parent.
                starDialog.bringToFront();
                // Raised only from 5, so a replay never lowers a higher level.
                if (DataInfo.getLevel(MoonActivity.this, DataInfo.Star) == 5) {
                    DataInfo.setLevel(MoonActivity.this, DataInfo.Star, 6);
                }
            }
            super.handleMessage(msg);
        }
    };

    private void initView() {
        moonHome = findViewById(R.id.moon_home);
        moonKnow = findViewById(R.id.moon_know);
        moonMoon = findViewById(R.id.moon_moon);
        moonPlace = findViewById(R.id.moon_place);
        moonHelp = findViewById(R.id.moon_help);
        starDialog = findViewById(R.id.star_dialog);
        starFlowers = findViewById(R.id.star_flowers);
        starNext = findViewById(R.id.star_next);
        starClose = findViewById(R.id.star_close);
    }

    //返回首页
    @Override
    public void onBackPressed() {
        // super is not called; the screen starts HomeActivity and finishes itself instead.
        Intent intent = new Intent(this, HomeActivity.class);
        startActivity(intent);
        finish();
        overridePendingTransition(R.anim.alpha_out, R.anim.alpha_in);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // The music pauses and onResume plays it on; a track that has ended stays ended.
        if (mediaPlayer.isPlaying()) {
            mediaPlayer.pause();
            musicPaused = true;
        }
        player.pauseAll();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // musicPaused is false on the first onResume, so the track already started in onCreate is
        // not started again.
        if (musicPaused) {
            musicPaused = false;
            mediaPlayer.start();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Releases the player; mediaPlayer cannot be used after this.
        mediaPlayer.release();
    }
}
