/*
 * First level of the astronaut section. The player taps six floating food images; each tap plays a
 * sound, shatters the image and hides it. When all six are gone, the stored astronaut level is
 * raised from 1 to 2 if needed, flowers are shown, and after 6 s the app moves to
 * AstronautGame2Activity. onCreate only binds views and posts message 1. The handler then builds
 * the animations, the SoundPlayer and the background music, which onClick, next and onPause depend
 * on. One Timer is shared by ActivityUtils.astJump, next, onBackPressed and onDestroy.
 */
package com.britevel.baby_universe.Astronaut;

import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.annotation.SuppressLint;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.britevel.baby_universe.Home.HomeActivity;
import com.britevel.baby_universe.R;
import com.britevel.baby_universe.Utils.ActivityUtils;
import com.britevel.baby_universe.Utils.BaseActivity;
import com.britevel.baby_universe.Utils.Common;
import com.britevel.baby_universe.Utils.DataInfo;
import com.britevel.baby_universe.Utils.SoundPlayer;
import com.britevel.baby_universe.explotion.ExplosionField;
import com.britevel.baby_universe.explotion.factory.BooleanFactory;

import java.util.Timer;
import java.util.TimerTask;

public class AstronautGame1Activity extends BaseActivity implements View.OnClickListener {
    private ImageView astHome, astGame1, astGame2, astGame3, astGame4, astGame5, astGame1Food1, astGame1Food2, astGame1Food3,
            astGame1Food4, astGame1Food5, astGame1Food6, mAstGame1People, astGame1Help;
    private ConstraintLayout astGame1Bg;
    /**
     * Counts the foods tapped so far. A tapped food is set to GONE, and GONE views get no clicks,
     * so each food adds to this at most once and it reaches 6 only when all six are gone.
     */
    private int right = 0;
    /**
     * Cancelling this in onBackPressed and onDestroy also drops the pending 6 s jump to level 2
     * that next schedules.
     */
    private Timer timer;
    private ObjectAnimator help;
    private SoundPlayer player;
    private int sound;
    private MediaPlayer mediaPlayer;

    @SuppressLint("HandlerLeak")
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(@NonNull Message msg) {
            // Message 4677 comes from onWindowFocusChanged. HomeActivity's progress dialog is
            // closed unless the "close" extra is non-zero; getIntExtra returns 0 when the extra is
            // missing.
            if (msg.what == 4677 && getIntent().getIntExtra("close", 0) == 0) {
                HomeActivity.closeProgressDialog();
            }
            // Message 1 is posted once from onCreate. It sets the images, starts the float and
            // hint animations and creates player, sound and mediaPlayer, so those fields stay null
            // until it has run.
            if (msg.what == 1) {
                astGame1Bg.setBackgroundResource(R.drawable.bg_ast_game1);
                astGame1Food1.setImageResource(R.drawable.ast_game1_food1);
                astGame1Food2.setImageResource(R.drawable.ast_game1_food2);
                astGame1Food3.setImageResource(R.drawable.ast_game1_food3);
                astGame1Food4.setImageResource(R.drawable.ast_game1_food4);
                astGame1Food5.setImageResource(R.drawable.ast_game1_food5);
                astGame1Food6.setImageResource(R.drawable.ast_game1_food6);
                ActivityUtils.astCom(AstronautGame1Activity.this, astGame1, astGame2, astGame3, astGame4, astGame5);
                float_food();
                // The hint moves from -20 to 20 and back to -20 over 2000 ms, repeating forever
                // until the first tap cancels it in next.
                help = ObjectAnimator.ofFloat(astGame1Help, "translationX", -20, 20, -20);
                help.setDuration(2000);
                help.setRepeatCount(ValueAnimator.INFINITE);
                help.setRepeatMode(ObjectAnimator.REVERSE);
                help.start();
                player = new SoundPlayer(AstronautGame1Activity.this);
                sound = player.load(R.raw.ast1_food);
                mediaPlayer = MediaPlayer.create(AstronautGame1Activity.this, R.raw.ast1_main);
                mediaPlayer.start();
                // The food sound effect plays each time the background track reaches its end.
                mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                    @Override
                    public void onCompletion(MediaPlayer mediaPlayer) {
                        player.play(sound);
                    }
                });
            }
            super.handleMessage(msg);
        }
    };


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_astronaut_game1);
        initView();
        // Must exist before astJump, which is given this Timer.
        timer = new Timer();
        //发送消息
        Message msg = new Message();
        msg.what = 1;
        handler.sendMessage(msg);
        //关卡跳转
        ActivityUtils.astJump(this, astGame1, astGame2, astGame3, astGame4, astGame5, astHome, timer);
    }

    private void initView() {
        astHome = findViewById(R.id.ast_home);
        astGame1 = findViewById(R.id.ast_game1);
        astGame2 = findViewById(R.id.ast_game2);
        astGame3 = findViewById(R.id.ast_game3);
        astGame4 = findViewById(R.id.ast_game4);
        astGame5 = findViewById(R.id.ast_game5);
        astGame1Food1 = findViewById(R.id.ast_game1_food1);
        astGame1Food2 = findViewById(R.id.ast_game1_food2);
        astGame1Food3 = findViewById(R.id.ast_game1_food3);
        astGame1Food4 = findViewById(R.id.ast_game1_food4);
        astGame1Food5 = findViewById(R.id.ast_game1_food5);
        astGame1Food6 = findViewById(R.id.ast_game1_food6);
        astGame1Food1.setOnClickListener(this);
        astGame1Food2.setOnClickListener(this);
        astGame1Food3.setOnClickListener(this);
        astGame1Food4.setOnClickListener(this);
        astGame1Food5.setOnClickListener(this);
        astGame1Food6.setOnClickListener(this);
        astGame1Bg = findViewById(R.id.ast_game1_bg);
        mAstGame1People = findViewById(R.id.ast_game1_people);
        astGame1Help = findViewById(R.id.ast_game1_help);
    }

    //漂浮动画
    private void float_food() {
        // Each sprite gets its own amplitude and, below, its own duration, so they drift out of
        // step. For example, food1 moves -23 → 23 → -23 over 5800 ms, while food6 covers ±16 in
        // 3800 ms.
        ObjectAnimator float3 = ObjectAnimator.ofFloat(astGame1Food3, "translationY", -18, 18, -18);
        ObjectAnimator float2 = ObjectAnimator.ofFloat(astGame1Food2, "translationY", 19, -19, 19);
        ObjectAnimator float6 = ObjectAnimator.ofFloat(astGame1Food6, "translationY", -16, 16, -16);
        ObjectAnimator float4 = ObjectAnimator.ofFloat(astGame1Food4, "translationY", 22, -22, 22);
        ObjectAnimator float5 = ObjectAnimator.ofFloat(astGame1Food5, "translationY", 20, -20, 20);
        ObjectAnimator float1 = ObjectAnimator.ofFloat(astGame1Food1, "translationY", -23, 23, -23);
        ObjectAnimator floatP = ObjectAnimator.ofFloat(mAstGame1People, "translationY", -18, 18, -18);
        floatAnim(float3, 4800);
        floatAnim(float2, 5000);
        floatAnim(float6, 3800);
        floatAnim(float4, 4700);
        floatAnim(float5, 5200);
        floatAnim(float1, 5800);
        floatAnim(floatP, 5800);
    }

    /**
     * The value lists start and end at the same point, so REVERSE mode retraces the same path and
     * the loop never jumps.
     */
    private void floatAnim(ObjectAnimator objectAnimator, int duration) {
        objectAnimator.setDuration(duration);
        objectAnimator.setRepeatCount(ValueAnimator.INFINITE);
        objectAnimator.setRepeatMode(ObjectAnimator.REVERSE);
        objectAnimator.start();
    }

    @SuppressLint("NonConstantResourceId")
    @Override
    public void onClick(View v) {
        // Built anew on every click, including clicks on views that match no case.
        ExplosionField explosionField = new ExplosionField(this, new BooleanFactory());
        switch (v.getId()) {
            case R.id.ast_game1_food1:
                // Each case does the same steps for its own food: sound, explosion, hide, count,
                // then next().
                player.playPao();
                explosionField.explode(astGame1Food1);
                astGame1Food1.setVisibility(View.GONE);
                right++;
                next();
                break;
            case R.id.ast_game1_food2:
                player.playPao();
                explosionField.explode(astGame1Food2);
                astGame1Food2.setVisibility(View.GONE);
                right++;
                next();
                break;
            case R.id.ast_game1_food3:
                player.playPao();
                explosionField.explode(astGame1Food3);
                astGame1Food3.setVisibility(View.GONE);
                right++;
                next();
                break;
            case R.id.ast_game1_food4:
                player.playPao();
                explosionField.explode(astGame1Food4);
                astGame1Food4.setVisibility(View.GONE);
                right++;
                next();
                break;
            case R.id.ast_game1_food5:
                player.playPao();
                explosionField.explode(astGame1Food5);
                astGame1Food5.setVisibility(View.GONE);
                right++;
                next();
                break;
            case R.id.ast_game1_food6:
                player.playPao();
                explosionField.explode(astGame1Food6);
                astGame1Food6.setVisibility(View.GONE);
                right++;
                next();
                break;
        }
    }

    private void next() {
        // Only the first tap finds the hint running; it is stopped and hidden then, and later taps
        // skip this.
        if (help.isRunning()) {
            help.cancel();
            astGame1Help.setVisibility(View.GONE);
        }
        // Only the sixth tap passes. For example, after five taps right is 5 and nothing more
        // happens.
        if (right == 6) {
            player.playYes();
            // The level is raised only from 1, so a replay does not lower a higher saved level.
            if (DataInfo.getLevel(this, DataInfo.Ast) == 1) {
                DataInfo.setLevel(this, DataInfo.Ast, 2);
                astGame1.setImageResource(R.drawable.ic_ast1y);
            }
            Common.flowerss(this);
            // The task runs 6000 ms later on the Timer's own background thread and then opens
            // level 2 and finishes this activity.
            timer.schedule(new TimerTask() {
                @Override
                public void run() {
                    Intent intent = new Intent(AstronautGame1Activity.this, AstronautGame2Activity.class);
                    startActivity(intent);
                    finish();
                    overridePendingTransition(R.anim.alpha_out, R.anim.alpha_in);
                }
            }, 6000);
        }
    }

    @Override
    public void onBackPressed() {
        // Stops a pending jump to level 2, then goes to HomeActivity instead of the default back
        // behaviour.
        timer.cancel();
        startActivity(new Intent(this, HomeActivity.class));
        finish();
        overridePendingTransition(R.anim.alpha_out, R.anim.alpha_in);
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // Posts 4677 every time the window gains focus, not only the first time.
        if (hasFocus) {
            Message msg = new Message();
            msg.what = 4677;
            handler.sendMessage(msg);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Music is stopped only if it is still playing; sound effects are paused either way.
        if (mediaPlayer.isPlaying()) mediaPlayer.stop();
        player.pauseAll();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancels the Timer and frees both audio players when the activity is destroyed.
        timer.cancel();
        mediaPlayer.release();
        player.release();
    }
}
