/*
 * A drag-and-drop scene for the solar panel. As in the other astronaut scenes, onCreate posts
 * message 4659, and setup runs from that message on the main looper: the background, the level
 * icons, the hint, the sounds and the music. A touch listener moves the panel by the change in raw
 * pointer position between events. On lift-off, correct() compares the panel's centre with the
 * slot's bounds. A hit snaps the panel into the slot, may raise the level and schedules game 4 on
 * the shared Timer. A miss undoes the drag, and the unsolved flag blocks any further drag after a
 * hit.
 */
package com.britevel.baby_universe.Astronaut;

import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Message;
import android.view.MotionEvent;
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
 * Third astronaut scene. The child drags the solar panel onto its empty place on the station. A
 * match raises the saved "ast" level from 3 to 4 and after 6 seconds opens AstronautGame4Activity;
 * a miss puts the panel back.
 */
public class AstronautGame3Activity extends BaseActivity {
    /**
     * These hold the pointer's last raw screen position, so each MOVE adds only the change since
     * the previous event.
     */
    private float lastX, lastY;
    /**
     * Set once in onCreate and cleared on the first correct drop; after that the touch listener
     * ignores every event.
     */
    private boolean unsolved;
    private MediaPlayer mediaPlayer;
    private SoundPlayer player;
    private int touchSound;
    private final android.os.Handler handler = new android.os.Handler() {
        @Override
        public void handleMessage(Message msg) {
            // 4677: window got focus, 4659: set up scene, help animation and sounds
            if (msg.what == 4677) {
                // With no "close" extra the default 0 applies and the progress dialog is closed; a
                // nonzero value keeps it.
                if (getIntent().getIntExtra("close", 0) == 0) {
                    HomeActivity.closeProgressDialog();
                }
            }
            if (msg.what == 4659) {
                ast3.setBackgroundResource(R.drawable.bg_ast1);
                ActivityUtils.astCom(AstronautGame3Activity.this, astGame1, astGame2, astGame3, astGame4, astGame5);
                // The hint swings 20 px each side in 2 s passes, repeating in reverse until the
                // first touch on the panel cancels it.
                help = ObjectAnimator.ofFloat(astGame3Help, "translationX", -20f, 20f, -20f);
                help.setDuration(2000);
                help.setRepeatCount(ValueAnimator.INFINITE);
                help.setRepeatMode(ObjectAnimator.REVERSE);
                help.start();
                // player, touchSound and mediaPlayer stay null until this message is handled; the
                // touch listener and onPause rely on it having run.
                player = new SoundPlayer(AstronautGame3Activity.this);
                touchSound = player.load(R.raw.ast3_c);
                mediaPlayer = MediaPlayer.create(AstronautGame3Activity.this, R.raw.ast3_main);
                mediaPlayer.start();
            }
            super.handleMessage(msg);
        }
    };
    private ImageView astGame1, astGame2, astGame3, astGame4, astGame5, astHome;
    private ImageView astGame3Panel, astGame3Slot, astGame3Help;
    private Timer timer;
    private ConstraintLayout ast3;
    private ObjectAnimator help;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_astronaut_game3);
        initView();
        unsolved = true;
        // The Timer is shared with astJump and the switch to game 4, so onBackPressed's cancel
        // also drops that switch.
        timer = new Timer();

        Message msg = new Message();
        msg.what = 4659;
        handler.sendMessage(msg);

        ActivityUtils.astJump(this, astGame1, astGame2, astGame3, astGame4, astGame5, astHome, timer);

        astGame3Panel.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Returning true still consumes the event, so after a correct drop the panel no
                // longer moves.
                if (!unsolved) return true;
                switch (event.getActionMasked()) {
                    case MotionEvent.ACTION_DOWN:
                        if (help.isRunning()) {
                            help.cancel();
                            astGame3Help.setVisibility(View.GONE);
                        }
                        // Raw screen coordinates are used because event.getX() is relative to the
                        // panel, which itself moves under the finger.
                        lastX = event.getRawX();
                        lastY = event.getRawY();
                        player.play(touchSound);
                        break;
                    // For example, a finger moving from raw (500,300) to (520,290) shifts the
                    // panel by +20 in x and −10 in y.
                    case MotionEvent.ACTION_MOVE:
                        // The panel follows the finger.
                        astGame3Panel.setX(astGame3Panel.getX() + event.getRawX() - lastX);
                        astGame3Panel.setY(astGame3Panel.getY() + event.getRawY() - lastY);
                        lastX = event.getRawX();
                        lastY = event.getRawY();
                        break;
                    // setX and setY above change only the translation, so zeroing the translation
                    // on a miss undoes the whole drag.
                    case MotionEvent.ACTION_UP:
                        if (correct()) {
                            unsolved = false;
                            if_correct();
                        } else {
                            // A miss puts the panel back where the layout placed it.
                            astGame3Panel.setTranslationX(0);
                            astGame3Panel.setTranslationY(0);
                        }
                        break;
                }
                // Consuming ACTION_DOWN is what makes the view receive the following MOVE and UP
                // events.
                return true;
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
        astGame3Panel = findViewById(R.id.ast_game3_panel);
        astGame3Slot = findViewById(R.id.ast_game3_slot);
        astGame3Help = findViewById(R.id.ast_game3_help);
        ast3 = findViewById(R.id.ast3);
    }

    // true when the panel's centre lies on its place
    private boolean correct() {
        // Both views are measured with getX/getY, relative to their parent. For example, a panel
        // at x=100 with width 80 has its centre at 140, and a slot at x=120 with width 60 spans
        // 120..180, so that drop counts.
        float x = astGame3Panel.getX() + astGame3Panel.getWidth() / 2f;
        float y = astGame3Panel.getY() + astGame3Panel.getHeight() / 2f;
        return x >= astGame3Slot.getX() && x <= astGame3Slot.getX() + astGame3Slot.getWidth()
                && y >= astGame3Slot.getY() && y <= astGame3Slot.getY() + astGame3Slot.getHeight();
    }

    /**
     * Centring the panel works like this: with the slot at x=120 and width 60 and the panel 80
     * wide, the panel goes to 120 + (60−80)/2 = 110.
     */
    private void if_correct() {
        // The panel snaps into its place.
        astGame3Panel.setX(astGame3Slot.getX() + (astGame3Slot.getWidth() - astGame3Panel.getWidth()) / 2f);
        astGame3Panel.setY(astGame3Slot.getY() + (astGame3Slot.getHeight() - astGame3Panel.getHeight()) / 2f);
        player.playYes();
        Common.flowerss(this);
        // The level only advances from exactly 3, so a higher saved level is never lowered.
        if (DataInfo.getLevel(this, DataInfo.Ast) == 3) {
            DataInfo.setLevel(this, DataInfo.Ast, 4);
            astGame3.setImageResource(R.drawable.ic_ast3y);
        }
        // The task runs on the Timer thread 6 s after the drop. It opens game 4 and finishes this
        // scene unless Back has cancelled the timer.
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                Intent intent = new Intent(AstronautGame3Activity.this, AstronautGame4Activity.class);
                startActivity(intent);
                finish();
                overridePendingTransition(R.anim.alpha_out, R.anim.alpha_in);
            }
        }, 6000);
    }

    @Override
    public void onBackPressed() {
        // Cancels the pending switch to game 4, so Back leads only to home.
        timer.cancel();
        Intent intent = new Intent(this, HomeActivity.class);
        startActivity(intent);
        finish();
        overridePendingTransition(R.anim.alpha_out, R.anim.alpha_in);
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // Losing focus posts nothing; each regain of focus repeats the dialog check.
        if (hasFocus) {
            Message msg = new Message();
            msg.what = 4677;
            handler.sendMessage(msg);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // The music is stopped, not paused, and this class never starts it again.
        if (mediaPlayer.isPlaying()) {
            mediaPlayer.stop();
        }
        player.pauseAll();
    }
}
