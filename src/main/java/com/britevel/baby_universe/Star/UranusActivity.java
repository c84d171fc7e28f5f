package com.britevel.baby_universe.Star;

import android.animation.ObjectAnimator;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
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
import com.britevel.baby_universe.View.UranusView;

/**
 * Uranus screen (star 9): the UranusView runner, where a tap makes the figure jump over the bombs.
 * Passing 20 bombs finishes it: the cheer, the flowers and the next-star dialog, and the star level
 * moves from 9 to 10. While a bomb stops the figure, the hint hand shows.
 */
public class UranusActivity extends BannerActivity {
    private ImageView uranusHome, uranusKnow, uranusHelp, starClose;
    private RelativeLayout starDialog, starFlowers;
    private ImageButton starNext;
    private UranusView uranusView;
    private SoundPlayer player;
    private MediaPlayer mediaPlayer;
    private boolean musicPaused;
    private ObjectAnimator help;
    /**
     * The last stop state passed to the handler. Only the view's logic thread reads and writes it.
     */
    private boolean stop;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_uranus);
        initView();

        player = new SoundPlayer(this);
        mediaPlayer = MediaPlayer.create(this, R.raw.uranus_game);
        mediaPlayer.start();
        ActivityUtils.StarJump(this, uranusHome, uranusKnow, 9);
        ActivityUtils.starNext(player, this, 9, starNext, starClose, starDialog);

        //帮助: a tapping hand, shown only while the figure is stopped
        help = ObjectAnimator.ofFloat(uranusHelp, "translationY", 0, 40, 0);
        help.setRepeatCount(ObjectAnimator.INFINITE);
        help.setRepeatMode(ObjectAnimator.REVERSE);
        help.setDuration(1000);

        stop = false;
        // Both callbacks come from the view's logic thread, so they post to mHandler.
        uranusView.setOnFinishedListener(new UranusView.onFinishedListener() {
            @Override
            public void onDrawFinished(int score) {
                // 20 is the view's success count; it is reported once.
                if (score == 20) {
                    Message message = new Message();
                    message.what = 4;
                    mHandler.sendMessage(message);
                }
            }

            @Override
            public void onDrawStop(boolean wrong) {
                // Called on every step; only a change of state is posted.
                if (wrong != stop) {
                    stop = wrong;
                    Message message = new Message();
                    message.what = wrong ? 5 : 6;
                    mHandler.sendMessage(message);
                }
            }
        });

        //banner广告
        initBanner();
    }

    /**
     * 4 finishes the level, 5 shows the hint hand and 6 hides it.
     */
    Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 4) {
                player.playYes();
                Common.flowers(UranusActivity.this, starFlowers);
                starDialog.setVisibility(View.VISIBLE);
                starDialog.bringToFront();
                // Raised only from 9, so a replay never lowers a higher level.
                if (DataInfo.getLevel(UranusActivity.this, DataInfo.Star) == 9) {
                    DataInfo.setLevel(UranusActivity.this, DataInfo.Star, 10);
                }
            }
            if (msg.what == 5) {
                uranusHelp.setVisibility(View.VISIBLE);
                help.start();
            }
            if (msg.what == 6) {
                help.cancel();
                uranusHelp.setVisibility(View.GONE);
            }
            super.handleMessage(msg);
        }
    };

    private void initView() {
        uranusHome = findViewById(R.id.uranus_home);
        uranusKnow = findViewById(R.id.uranus_know);
        uranusHelp = findViewById(R.id.uranus_help);
        uranusView = findViewById(R.id.uranus_view);
        starDialog = findViewById(R.id.star_dialog);
        starFlowers = findViewById(R.id.star_flowers);
        starNext = findViewById(R.id.star_next);
        starClose = findViewById(R.id.star_close);
    }

    //返回首页
    @Override
    public void onBackPressed() {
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
        if (musicPaused) {
            musicPaused = false;
            mediaPlayer.start();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        mediaPlayer.release();
    }
}
