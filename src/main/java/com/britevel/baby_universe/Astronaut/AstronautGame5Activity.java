/*
 * A drag-and-drop dressing screen. The user drags the clothes, and once the finger comes within
 * 40dp of the layout centre, the clothes are hidden, the figure image changes and the stored Ast
 * level goes from 5 to 6. A chain of timed messages follows: 2 s later message 4661 fades the
 * figure out and the shape in, and 5 s after that message 4662 plays the fly animation, then
 * leaves for home 300 ms later. Timer tasks only post messages, and the main-thread handler does
 * the view work. All tasks share one Timer that back and destroy cancel. The layout size used for
 * clamping and for the centre test is read when the window gains focus, so it is zero before then.
 */
package com.britevel.baby_universe.Astronaut;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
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

public class AstronautGame5Activity extends BaseActivity {
    /**
     * Raw screen coordinates of the previous touch event. Each move shifts the clothes by the
     * difference from these.
     */
    private float lastY, lastX;
    private boolean unsolved;
    private final android.os.Handler handler = new android.os.Handler() {
        @Override
        public void handleMessage(Message msg) {
            // 4677: window got focus, 4659: set up scene, 4661: suit on, 4662: fly away
            if (msg.what == 4677) {
                if (getIntent().getIntExtra("close", 0) == 0) {
                    HomeActivity.closeProgressDialog();
                }
            }
            if (msg.what == 4659) {
                astGame5Layout.setBackgroundResource(R.drawable.bg_ast1);
                ActivityUtils.astCom(AstronautGame5Activity.this, astGame1, astGame2, astGame3, astGame4, astGame5);
                // The hint slides from 350 to 0 and back over 2 s, and repeats until the first
                // touch on the clothes cancels it.
                help = ObjectAnimator.ofFloat(astGame5Help, "translationX", 350f, 0f, 350f);
                help.setDuration(2000);
                help.setRepeatCount(ValueAnimator.INFINITE);
                help.setRepeatMode(ObjectAnimator.REVERSE);
                help.start();
                player = new SoundPlayer(AstronautGame5Activity.this);
                flySound = player.load(R.raw.ast5_fly);
                suitOnSound = player.load(R.raw.ast5_s);
                touchSound = player.load(R.raw.ast5_c);
                mediaPlayer = MediaPlayer.create(AstronautGame5Activity.this, R.raw.ast5_main);
                mediaPlayer.start();
            }
            if (msg.what == 4661) {
                Animation alpha_in = AnimationUtils.loadAnimation(AstronautGame5Activity.this, R.anim.alpha_in);
                astGame5People.startAnimation(alpha_in);
                // The figure is hidden at the same moment its fade starts, and the shape is made
                // visible before its own fade begins.
                astGame5People.setVisibility(View.GONE);
                astGame5Shape.setVisibility(View.VISIBLE);
                Animation alpha_out = AnimationUtils.loadAnimation(AstronautGame5Activity.this, R.anim.alpha_out);
                astGame5Shape.startAnimation(alpha_out);
                // The background music is stopped so that the suit sound plays alone.
                if (mediaPlayer.isPlaying()) {
                    mediaPlayer.stop();
                }
                player.play(suitOnSound);
                // TimerTask runs on a background thread, so it only posts 4662 and leaves the view
                // work to this handler. It is on the shared timer, so leaving the screen cancels it.
                timer.schedule(new TimerTask() {
                    @Override
                    public void run() {
                        Message msg = new Message();
                        msg.what = 4662;
                        handler.sendMessage(msg);
                    }
                }, 5000);
            }
            if (msg.what == 4662) {
                player.play(flySound);
                Animation ast5_fly = AnimationUtils.loadAnimation(AstronautGame5Activity.this, R.anim.ast5_fly);
                astGame5Shape.startAnimation(ast5_fly);
                // 300 ms after the fly animation starts, this leaves for home. It is on the shared
                // timer, so leaving the screen before then cancels it.
                timer.schedule(new TimerTask() {
                    @Override
                    public void run() {
                        Intent intent = new Intent(AstronautGame5Activity.this, HomeActivity.class);
                        startActivity(intent);
                        finish();
                        overridePendingTransition(R.anim.alpha_out, R.anim.alpha_in);
                    }
                }, 300);
            }
            super.handleMessage(msg);
        }
    };
    private int suitOnSound;
    private int touchSound;
    private int flySound;
    private SoundPlayer player;
    /**
     * Layout width and height in pixels, filled in by onWindowFocusChanged. Until then both are 0,
     * which clamps every drag to the origin and puts the centre at (0, 0).
     */
    private int containerWidth;
    private int containerHeight;
    private MediaPlayer mediaPlayer;
    private Timer timer;
    private ConstraintLayout astGame5Layout;
    private ObjectAnimator help;
    private ImageView astGame5Clothes;
    private ImageView astGame5Help;
    private ImageView astGame5People;
    private ImageView astGame5Shape;
    private ImageView astGame1, astGame2, astGame3, astGame4, astGame5, astHome;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_astronaut_game5);
        initView();
        unsolved = true;
        timer = new Timer();

        Message msg = new Message();
        msg.what = 4659;
        handler.sendMessage(msg);

        ActivityUtils.astJump(this, astGame1, astGame2, astGame3, astGame4, astGame5, astHome, timer);

        // One set is reused for every move. Its cancel listener zeroes the translation, which is
        // the same reset that a miss on ACTION_UP performs.
        AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {

            }

            @Override
            public void onAnimationCancel(Animator animation) {
                astGame5Clothes.setTranslationY(0);
                astGame5Clothes.setTranslationX(0);
            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });

        astGame5Clothes.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // getActionMasked strips the pointer index bits, so the cases match even when the
                // event carries a pointer index.
                switch (event.getActionMasked()) {
                    case MotionEvent.ACTION_DOWN:
                        if (help.isRunning()) {
                            help.cancel();
                            astGame5Help.setVisibility(View.GONE);
                        }
                        lastX = event.getRawX();
                        lastY = event.getRawY();
                        player.play(touchSound);
                        break;
                    case MotionEvent.ACTION_MOVE:
                        // A finger moving right gives a negative delta. For example, lastX 500 and
                        // rawX 520 give dx -20, so newX = getX() + 20.
                        float dx = lastX - event.getRawX();
                        float dy = lastY - event.getRawY();
                        // The view is clamped to the layout. For example, with containerHeight
                        // 1000 and a view height of 200, any newY above 800 becomes 800, and any
                        // negative value becomes 0.
                        float newY = astGame5Clothes.getY() - dy;
                        float newX = astGame5Clothes.getX() - dx;
                        // keep the clothes inside the layout
                        if (newY < 0) {
                            newY = 0;
                        } else if (newY > containerHeight - astGame5Clothes.getHeight()) {
                            newY = containerHeight - astGame5Clothes.getHeight();
                        }
                        if (newX < 0) {
                            newX = 0;
                        } else if (newX > containerWidth - astGame5Clothes.getWidth()) {
                            newX = containerWidth - astGame5Clothes.getWidth();
                        }
                        // A zero-duration set moves the view at once, so it has ended by
                        // ACTION_UP, and an ended set cancels nothing.
                        ObjectAnimator animatorY = ObjectAnimator.ofFloat(astGame5Clothes, "y", astGame5Clothes.getY(), newY);
                        // Each animator starts from the current position, so the set jumps
                        // straight from where the view is to the clamped target.
                        ObjectAnimator animatorX = ObjectAnimator.ofFloat(astGame5Clothes, "x", astGame5Clothes.getX(), newX);
                        animatorSet.playTogether(animatorX, animatorY);
                        animatorSet.setDuration(0);
                        animatorSet.start();
                        lastX = event.getRawX();
                        lastY = event.getRawY();
                        // Checked during the move as well, so dressing triggers as soon as the
                        // finger reaches the centre. unsolved makes if_correct run only once.
                        if (correct(lastX, lastY) && unsolved) {
                            // correct is given raw screen coordinates, while the centre it
                            // measures against comes only from the layout's width and height.
                            if_correct();
                            unsolved = false;
                        }
                        break;
                    case MotionEvent.ACTION_UP:
                        // Uses the position stored at the last move, not the up event's
                        // coordinates. A miss cancels the set and zeroes the translation, which
                        // returns the clothes to their start.
                        if (correct(lastX, lastY) && unsolved) {
                            // A finished solve keeps unsolved false, so a later release on the
                            // centre falls to the else branch. By then the clothes are already
                            // hidden.
                            if_correct();
                            unsolved = false;
                        } else {
                            animatorSet.cancel();
                            astGame5Clothes.setTranslationY(0);
                            astGame5Clothes.setTranslationX(0);
                        }
                        break;
                }
                // Returning true claims the gesture, so the view keeps receiving the move and up
                // events that follow the down.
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
        astGame5People = findViewById(R.id.ast_game5_people);
        astGame5Clothes = findViewById(R.id.ast_game5_clothes);
        astGame5Help = findViewById(R.id.ast_game5_help);
        astGame5Layout = findViewById(R.id.ast_game5_layout);
        astGame5Shape = findViewById(R.id.ast_game5_shape);
    }

    @Override
    public void onBackPressed() {
        timer.cancel();
        Intent intent = new Intent(this, HomeActivity.class);
        startActivity(intent);
        finish();
        overridePendingTransition(R.anim.alpha_out, R.anim.alpha_in);
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        if (hasFocus) {
            // Read here because the layout has been measured by the time the window gains focus.
            // It is read again on every later focus gain.
            containerHeight = astGame5Layout.getHeight();
            containerWidth = astGame5Layout.getWidth();
            Message msg = new Message();
            msg.what = 4677;
            handler.sendMessage(msg);
        }
    }

    // true when the point lies within 40dp of the layout centre
    private boolean correct(float x, float y) {
        // This is the Euclidean distance from the layout centre. For example, with a 1080x1920
        // layout the centre is (540, 960), and the point (570, 1000) lies sqrt(900 + 1600) = 50 px
        // away. That point counts only if dip2px(40) returns at least 50.
        float distance = (float) Math.sqrt((x - containerWidth / 2f) * (x - containerWidth / 2f) + (y - containerHeight / 2f) * (y - containerHeight / 2f));
        return distance <= Common.dip2px(this, 40f);
    }

    /**
     * Runs once per visit, guarded by unsolved in the touch listener.
     */
    private void if_correct() {
        // The clothes are hidden at once, so later touches on them no longer reach the listener.
        astGame5Clothes.setVisibility(View.GONE);
        astGame5People.setImageResource(R.drawable.ast_game5_on);
        player.playRight();
        // The level is raised only from exactly 5, so a replay at level 6 or above leaves both the
        // data and the icon unchanged.
        if (DataInfo.getLevel(this, DataInfo.Ast) == 5) {
            DataInfo.setLevel(this, DataInfo.Ast, 6);
            astGame5.setImageResource(R.drawable.ic_ast5y);
        }
        // Posts 4661 back to the main-thread handler after 2 s, because the timer thread must not
        // touch views. It is on the shared timer, so leaving the screen cancels it.
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                Message msg = new Message();
                msg.what = 4661;
                handler.sendMessage(msg);
            }
        }, 2000);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Only the music is stopped here. The SoundPlayer is released in onDestroy.
        if (mediaPlayer.isPlaying()) {
            mediaPlayer.stop();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancels any pending 4661 or 4662 posts and the move to home, along with anything astJump
        // scheduled on this timer.
        timer.cancel();
        mediaPlayer.release();
        player.release();
    }
}
