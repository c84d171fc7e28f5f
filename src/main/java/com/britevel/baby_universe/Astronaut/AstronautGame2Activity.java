/*
 * A scene where the hatch is tapped once. onCreate posts message 4659 to a main-thread Handler,
 * and scene setup runs from that message after onCreate returns. That setup covers the background,
 * the level icons, the swinging hint, the sounds and the music. The hatch tap uses that setup; it
 * plays sounds, animates the astronaut, may raise the saved level and schedules the next scene on
 * a Timer. The same Timer goes to astJump and is cancelled by Back. Each time the window gains
 * focus, message 4677 may close HomeActivity's progress dialog.
 */
package com.britevel.baby_universe.Astronaut;

import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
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

/**
 * Second astronaut scene. Tapping the hatch opens it and the astronaut floats out for a space
 * walk; this raises the saved "ast" level from 2 to 3 and after 6 seconds opens
 * AstronautGame3Activity.
 */
public class AstronautGame2Activity extends BaseActivity {
    private MediaPlayer mediaPlayer;
    private boolean unsolved;
    private SoundPlayer player;
    private int doorSound;
    /**
     * A Handler built without a Looper binds to the thread that constructs the activity, the main
     * thread, so both message codes are handled on the UI thread.
     */
    private final android.os.Handler handler = new android.os.Handler() {
        @Override
        public void handleMessage(Message msg) {
            // 4677: window got focus, 4659: set up scene, help animation and sounds
            if (msg.what == 4677) {
                // getIntExtra falls back to 0, so an intent without "close" closes the dialog,
                // while any nonzero value leaves it open.
                if (getIntent().getIntExtra("close", 0) == 0) {
                    HomeActivity.closeProgressDialog();
                }
            }
            if (msg.what == 4659) {
                ast2.setBackgroundResource(R.drawable.bg_ast1);
                ActivityUtils.astCom(AstronautGame2Activity.this, astGame1, astGame2, astGame3, astGame4, astGame5);
                // The hint moves 20 px each way. Each 2 s pass goes from −20 to 20 to −20; with
                // REVERSE and INFINITE it repeats until the first hatch tap cancels it.
                help = ObjectAnimator.ofFloat(astGame2Help, "translationX", -20f, 20f, -20f);
                help.setDuration(2000);
                help.setRepeatCount(ValueAnimator.INFINITE);
                help.setRepeatMode(ObjectAnimator.REVERSE);
                help.start();
                // player, doorSound and mediaPlayer are first set here, not in onCreate, so they
                // are null until this message has been handled; the hatch tap and onPause both use
                // them.
                player = new SoundPlayer(AstronautGame2Activity.this);
                doorSound = player.load(R.raw.ast2_door);
                mediaPlayer = MediaPlayer.create(AstronautGame2Activity.this, R.raw.ast2_main);
                mediaPlayer.start();
            }
            super.handleMessage(msg);
        }
    };
    private ImageView astGame1, astGame2, astGame3, astGame4, astGame5, astHome;
    private ImageView astGame2Door, astGame2People, astGame2Help;
    private Timer timer;
    private ConstraintLayout ast2;
    private ObjectAnimator help;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_astronaut_game2);
        initView();
        // One-shot guard: the first tap clears it, so later taps do nothing.
        unsolved = true;
        // This one Timer is passed to astJump and also carries the delayed switch to game 3, so
        // cancelling it in onBackPressed drops that switch too.
        timer = new Timer();

        // sendMessage only queues the message; the setup it triggers runs after onCreate has
        // returned.
        Message msg = new Message();
        msg.what = 4659;
        handler.sendMessage(msg);

        ActivityUtils.astJump(this, astGame1, astGame2, astGame3, astGame4, astGame5, astHome, timer);

        astGame2Door.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (unsolved) {
                    unsolved = false;
                    // The hint may already be cancelled, so it is hidden only while it still runs.
                    if (help.isRunning()) {
                        help.cancel();
                        astGame2Help.setVisibility(View.GONE);
                    }
                    player.play(doorSound);
                    astGame2Door.setImageResource(R.drawable.ast_game2_open);
                    // The astronaut floats out through the open hatch.
                    ObjectAnimator out = ObjectAnimator.ofFloat(astGame2People, "translationX", 0f,
                            astGame2Door.getX() - astGame2People.getX());
                    // The end offset is the hatch's x minus the astronaut's x at tap time. For
                    // example, astronaut at x=100 and hatch at x=400 gives translationX going
                    // 0→300, so the astronaut ends at the hatch over 3 s.
                    out.setDuration(3000);
                    out.start();
                    player.playYes();
                    Common.flowerss(AstronautGame2Activity.this);
                    // The level only advances from exactly 2, so replaying never lowers a higher
                    // saved level.
                    if (DataInfo.getLevel(AstronautGame2Activity.this, DataInfo.Ast) == 2) {
                        DataInfo.setLevel(AstronautGame2Activity.this, DataInfo.Ast, 3);
                        // The icon changes only when the level was actually raised here.
                        astGame2.setImageResource(R.drawable.ic_ast2y);
                    }
                    // The task runs on the Timer's own thread 6 s after the tap. It opens game 3
                    // and finishes this scene unless Back has cancelled the timer first.
                    timer.schedule(new TimerTask() {
                        @Override
                        public void run() {
                            Intent intent = new Intent(AstronautGame2Activity.this, AstronautGame3Activity.class);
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
        astGame2Door = findViewById(R.id.ast_game2_door);
        astGame2People = findViewById(R.id.ast_game2_people);
        astGame2Help = findViewById(R.id.ast_game2_help);
        ast2 = findViewById(R.id.ast2);
    }

    @Override
    public void onBackPressed() {
        // Cancels the pending switch to game 3, so Back leads only to home.
        timer.cancel();
        Intent intent = new Intent(this, HomeActivity.class);
        startActivity(intent);
        finish();
        overridePendingTransition(R.anim.alpha_out, R.anim.alpha_in);
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // Only gaining focus posts 4677, so the dialog check runs again each time the window
        // regains focus.
        if (hasFocus) {
            Message msg = new Message();
            msg.what = 4677;
            handler.sendMessage(msg);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // The music is stopped rather than paused, and nothing in this class starts it again, so
        // it stays off after the user returns.
        if (mediaPlayer.isPlaying()) {
            mediaPlayer.stop();
        }
        player.pauseAll();
    }
}
