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
import android.widget.ImageView;

import com.britevel.baby_universe.Home.HomeActivity;
import com.britevel.baby_universe.R;
import com.britevel.baby_universe.Utils.ActivityUtils;
import com.britevel.baby_universe.Utils.SoundPlayer;

import java.util.Timer;
import java.util.TimerTask;

/**
 * Venus screen (star 3). A tap on the cloud over the planet clears it; 1 s later the finish
 * screen opens with star 3. Venus has no dialog of its own: the finish screen shows it and raises
 * the level.
 */
public class VenusActivity extends BannerActivity {
    private ImageView venusHome, venusKnow, venusCloud, venusHelp;
    private SoundPlayer player;
    private MediaPlayer mediaPlayer;
    private boolean musicPaused;
    private ObjectAnimator help;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_venus);
        initView();

        player = new SoundPlayer(this);
        mediaPlayer = MediaPlayer.create(this, R.raw.venus_game);
        mediaPlayer.start();
        ActivityUtils.StarJump(this, venusHome, venusKnow, 3);

        Animation scaleAnimation = AnimationUtils.loadAnimation(this, R.anim.big);
        venusCloud.startAnimation(scaleAnimation);

        //帮助
        help = ObjectAnimator.ofFloat(venusHelp, "translationY", 60, 0, 60);
        help.setRepeatCount(ObjectAnimator.INFINITE);
        help.setRepeatMode(ObjectAnimator.REVERSE);
        help.setDuration(2000);
        help.start();

        // The cloud is hidden by the first tap, so it can be tapped only once.
        venusCloud.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                help.cancel();
                venusHelp.setVisibility(View.GONE);
                venusCloud.clearAnimation();
                venusCloud.setVisibility(View.GONE);
                player.playWa();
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
     * Timer threads post here, so the next screen starts on the UI thread.
     */
    Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 4) {
                Intent intent = new Intent(VenusActivity.this, ShapeActivity.class);
                intent.putExtra("star", 3);
                startActivity(intent);
                finish();
                overridePendingTransition(R.anim.alpha_out, R.anim.alpha_in);
            }
            super.handleMessage(msg);
        }
    };

    private void initView() {
        venusHome = findViewById(R.id.venus_home);
        venusKnow = findViewById(R.id.venus_know);
        venusCloud = findViewById(R.id.venus_cloud);
        venusHelp = findViewById(R.id.venus_help);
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
