/*
 * This Mercury screen has one tap to finish. onCreate starts the music and wires the home, know,
 * next and close controls for star 2 through ActivityUtils. It also pulses the planet, starts a
 * bobbing hint and calls initBanner last, after the views exist. A tap on the planet starts a
 * one-shot Timer, whose thread posts code 4 to mHandler after 1 s. The dialog, the flowers and the
 * level change then happen on the UI thread. onPause, onResume and onDestroy pause, resume and
 * release the music.
 */
package com.britevel.baby_universe.Star;

import android.animation.ObjectAnimator;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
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
 * Mercury screen (star 2). A tap on the pulsing planet finishes it: 1 s later the cheer, the
 * flowers and the next-star dialog, and the star level moves from 2 to 3.
 */
public class MercuryActivity extends BannerActivity {
    private ImageView mercuryHome, mercuryKnow, mercuryPlanet, mercuryHelp, starClose;
    private RelativeLayout starDialog, starFlowers;
    private ImageButton starNext;
    private SoundPlayer player;
    private MediaPlayer mediaPlayer;
    private boolean musicPaused;
    /**
     * The hint moves between translationY 60 and 0 px, with each 2 s pass reversed forever until
     * the planet is tapped.
     */
    private ObjectAnimator help;
    private boolean finished;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mercury);
        initView();

        player = new SoundPlayer(this);
        mediaPlayer = MediaPlayer.create(this, R.raw.mercury_game);
        mediaPlayer.start();
        ActivityUtils.StarJump(this, mercuryHome, mercuryKnow, 2);
        ActivityUtils.starNext(player, this, 2, starNext, starClose, starDialog);

        Animation scaleAnimation = AnimationUtils.loadAnimation(this, R.anim.big);
        mercuryPlanet.startAnimation(scaleAnimation);

        //帮助
        help = ObjectAnimator.ofFloat(mercuryHelp, "translationY", 60, 0, 60);
        help.setRepeatCount(ObjectAnimator.INFINITE);
        help.setRepeatMode(ObjectAnimator.REVERSE);
        help.setDuration(2000);
        help.start();

        // The first tap counts once; later taps do nothing.
        finished = false;
        mercuryPlanet.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (finished) {
                    return;
                }
                // The flag is set before the timer starts, so a second tap during the 1 s wait
                // cannot queue a second message.
                finished = true;
                help.cancel();
                mercuryHelp.setVisibility(View.GONE);
                mercuryPlanet.clearAnimation();
                player.playWa();
                // Each tap makes its own Timer, and cancelling it inside run() ends that timer's
                // thread once the single task is done.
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
            }
        });

        //banner广告
        initBanner();
    }

    /**
     * Timer threads post here, so the views change on the UI thread.
     */
    Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Code 4 is the only message handled; any other code just goes to super.
            if (msg.what == 4) {
                player.playYes();
                Common.flowers(MercuryActivity.this, starFlowers);
                starDialog.setVisibility(View.VISIBLE);
                // bringToFront makes the dialog draw above the planet and the other views in its
                // parent.
                starDialog.bringToFront();
                // Raised only from 2, so a replay never lowers a higher level.
                if (DataInfo.getLevel(MercuryActivity.this, DataInfo.Star) == 2) {
                    DataInfo.setLevel(MercuryActivity.this, DataInfo.Star, 3);
                }
            }
            super.handleMessage(msg);
        }
    };

    private void initView() {
        mercuryHome = findViewById(R.id.mercury_home);
        mercuryKnow = findViewById(R.id.mercury_know);
        mercuryPlanet = findViewById(R.id.mercury_planet);
        mercuryHelp = findViewById(R.id.mercury_help);
        starDialog = findViewById(R.id.star_dialog);
        starFlowers = findViewById(R.id.star_flowers);
        starNext = findViewById(R.id.star_next);
        starClose = findViewById(R.id.star_close);
    }

    //返回首页
    @Override
    public void onBackPressed() {
        // super is not called; the screen starts HomeActivity and finishes itself instead, so it
        // does not stay on the back stack.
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
        // musicPaused is false on the first onResume, so the track started in onCreate is not
        // started a second time.
        if (musicPaused) {
            musicPaused = false;
            mediaPlayer.start();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Releases the player for good; the music cannot be played again after this.
        mediaPlayer.release();
    }
}
