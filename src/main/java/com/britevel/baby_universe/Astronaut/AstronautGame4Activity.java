/*
 * A two-step puzzle screen in which one press of a button solves the level. A press plays a frame
 * animation and sounds, stops the hint animation, raises the stored Ast level from 4 to 5, and
 * after six seconds replaces this screen with AstronautGame5Activity. Setup of the background,
 * hint animation, sounds and music is posted to the main-thread handler from onCreate, so it runs
 * after onCreate returns. The player and mediaPlayer exist only once that message is handled. One
 * Timer holds the delayed switch and is also passed to ActivityUtils.astJump; back and destroy
 * cancel it.
 */
package com.britevel.baby_universe.Astronaut;

import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.britevel.baby_universe.Home.HomeActivity;
import com.britevel.baby_universe.R;
import com.britevel.baby_universe.Utils.ActivityUtils;
import com.britevel.baby_universe.Utils.BaseActivity;
import com.britevel.baby_universe.Utils.Common;
import com.britevel.baby_universe.Utils.DataInfo;
import com.britevel.baby_universe.Utils.SoundPlayer;

import java.util.Timer;
import java.util.TimerTask;

public class AstronautGame4Activity extends BaseActivity {
    private MediaPlayer mediaPlayer;
    /**
     * True from onCreate until the first press. Clearing it is what limits the solve path to a
     * single run per visit.
     */
    private boolean unsolved;
    private SoundPlayer player;
    /**
     * Built during construction on the main thread, so every message it handles, including the
     * deferred setup, runs on the UI thread.
     */
    private android.os.Handler handler = new android.os.Handler() {
        @Override
        public void handleMessage(Message msg) {
            // 4677: window got focus, 4659: set up scene, help animation and sounds
            if (msg.what == 4677) {
                // A missing "close" extra defaults to 0, so the home progress dialog is closed
                // unless the launcher passed a nonzero value.
                if (getIntent().getIntExtra("close", 0) == 0) {
                    HomeActivity.closeProgressDialog();
                }
            }
            if (msg.what == 4659) {
                ast4.setBackgroundResource(R.drawable.bg_ast1);
                ActivityUtils.astCom(AstronautGame4Activity.this, astGame1, astGame2, astGame3, astGame4, astGame5);
                // The hint slides from -20 to 20 and back over 2 s, and repeats until the button
                // press cancels it.
                help = ObjectAnimator.ofFloat(astGame4Help, "translationX", -20f, 20f, -20f);
                help.setDuration(2000);
                help.setRepeatCount(ValueAnimator.INFINITE);
                help.setRepeatMode(ObjectAnimator.REVERSE);
                help.start();
                player = new SoundPlayer(AstronautGame4Activity.this);
                // load returns an id, which is kept and passed to play when the button is pressed.
                bengSound = player.load(R.raw.ast4_beng);
                mediaPlayer = MediaPlayer.create(AstronautGame4Activity.this, R.raw.ast4_main);
                mediaPlayer.start();
            }
            super.handleMessage(msg);
        }
    };
    private int bengSound;
    private ImageView astGame1, astGame2, astGame3, astGame4, astGame5, astHome;
    private ImageButton astGame4Button;
    private ImageView astGame4Help;
    private ImageView astGame4C;
    /**
     * Shared by the delayed switch to game 5 and by astJump. Cancelling it drops every task still
     * pending on it.
     */
    private Timer timer;
    private ConstraintLayout ast4;
    private ObjectAnimator help;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_astronaut_game4);
        initView();
        unsolved = true;
        // The timer is created before astJump is called, because astJump receives it.
        timer = new Timer();

        Message msg = new Message();
        msg.what = 4659;
        handler.sendMessage(msg);

        ActivityUtils.astJump(this, astGame1, astGame2, astGame3, astGame4, astGame5, astHome, timer);

        astGame4Button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Cleared at once, so extra taps during the six-second wait do nothing.
                if (unsolved) {
                    player.playButton();
                    unsolved = false;
                    Common.flowerss(AstronautGame4Activity.this);
                    // The cast expects the background of astGame4C to be an AnimationDrawable. The
                    // isRunning check keeps a running animation and the bang sound from
                    // restarting.
                    AnimationDrawable animationDrawable = (AnimationDrawable) astGame4C.getBackground();
                    if (!animationDrawable.isRunning()) {
                        animationDrawable.start();
                        player.play(bengSound);
                    }
                    if (help.isRunning()) {
                        help.cancel();
                        astGame4Help.setVisibility(View.GONE);
                    }
                    player.playYes();
                    // The level is raised only when the stored level is exactly 4, so a replay at
                    // level 5 or above changes neither the data nor the icon.
                    if (DataInfo.getLevel(AstronautGame4Activity.this, DataInfo.Ast) == 4) {
                        DataInfo.setLevel(AstronautGame4Activity.this, DataInfo.Ast, 5);
                        astGame4.setImageResource(R.drawable.ic_ast4y);
                    }
                    // After 6000 ms this opens game 5 and finishes. Because the task sits on the
                    // shared timer, back or destroy before then cancels it.
                    timer.schedule(new TimerTask() {
                        @Override
                        public void run() {
                            Intent intent = new Intent(AstronautGame4Activity.this, AstronautGame5Activity.class);
                            startActivity(intent);
                            finish();
                            overridePendingTransition(R.anim.alpha_out, R.anim.alpha_in);
                        }
                    }, 6000);
                }
            }
        });
    }

    private void initView() {
        astGame1 = findViewById(R.id.ast_game1);
        astGame2 = findViewById(R.id.ast_game2);
        astGame3 = findViewById(R.id.ast_game3);
        astGame4 = findViewById(R.id.ast_game4);
        astGame5 = findViewById(R.id.ast_game5);
        astHome = findViewById(R.id.ast_home);
        astGame4Button = findViewById(R.id.ast_game4_button);
        astGame4Help = findViewById(R.id.ast_game4_help);
        astGame4C = findViewById(R.id.ast_game4_c);
        ast4 = findViewById(R.id.ast4);
    }

    @Override
    public void onBackPressed() {
        // The timer is cancelled first so that a pending switch to game 5 cannot fire after the
        // user has gone home.
        timer.cancel();
        Intent intent = new Intent(this, HomeActivity.class);
        startActivity(intent);
        finish();
        overridePendingTransition(R.anim.alpha_out, R.anim.alpha_in);
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // This runs on every focus gain, not only the first, so the dialog close is requested
        // again each time.
        if (hasFocus) {
            Message msg = new Message();
            msg.what = 4677;
            handler.sendMessage(msg);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (mediaPlayer.isPlaying()) {
            mediaPlayer.stop();
        }
        player.pauseAll();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        timer.cancel();
        mediaPlayer.release();
        player.release();
    }
}
