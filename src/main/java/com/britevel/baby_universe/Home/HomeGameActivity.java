/*
 * Runs a solar-system matching game: each of nine draggable pieces follows the finger, and once
 * the finger comes close enough to that piece's target line view, the piece is hidden, the
 * matching planet is shown and set spinning or orbiting, and a sound plays. onCreate gives every
 * piece a touch handler, either inline for the sun and Venus or through touch1/touch2, and all
 * handlers share the lastX, lastY and correct fields. Hit targets and drag bounds are filled in by
 * onWindowFocusChanged, which must have run before a drag gives the intended result. Background
 * music follows the pause/resume lifecycle. A banner ad is requested on each focus change and
 * shown in its container once rendered.
 */
package com.britevel.baby_universe.Home;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdConstant;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTAppDownloadListener;
import com.bytedance.sdk.openadsdk.TTNativeExpressAd;
import com.britevel.baby_universe.R;
import com.britevel.baby_universe.Utils.BaseActivity;
import com.britevel.baby_universe.Utils.Common;
import com.britevel.baby_universe.Utils.SoundPlayer;
import com.britevel.universe.star.AnotherCircleAnimation;
import com.britevel.universe.star.CircleAnimation;
import com.britevel.universe.star.StarCircle;
import com.britevel.baby_universe.View.VenusCircleAnimation;
import com.britevel.baby_universe.ad.TTAdManagerHolder;

import java.util.List;

public class HomeGameActivity extends BaseActivity {
    /**
     * Each array receives x then y from getLocationInWindow in onWindowFocusChanged, and correct()
     * reads it as the centre of that piece's hit zone.
     */
    private final int[] SunPosition = new int[2]; // 存放拖动到指定位置的控件的位置
    private final int[] MercuryPosition = new int[2];
    private final int[] VenusPosition = new int[2];
    private final int[] EarthPosition = new int[2];
    private final int[] MarsPosition = new int[2];
    private final int[] JupiterPosition = new int[2];
    private final int[] SaturnPosition = new int[2];
    private final int[] UranusPosition = new int[2];
    private final int[] NeptunePosition = new int[2];
    /**
     * Set once in initView from dp values. Each radius goes both to its ring's setR and to its
     * planet's orbit animation, so a ring and its planet get the same px value.
     */
    private int mercury, venus, earth, mars, jupiter, saturn, uranus, neptune;// 各行星轨道半径（px）
    /**
     * Hold the raw coordinates of the previous event of the current drag. Every handler writes
     * them on ACTION_DOWN and again after each move() call.
     */
    private float lastY;// 上次触摸的Y轴坐标
    private float lastX;// 上次触摸的X轴坐标
    /**
     * Zero until onWindowFocusChanged runs with focus. move() clamps a piece to between 0 and the
     * container size minus the piece size.
     */
    private int containerHeight;// 获取容器的高度
    private int containerWidth;// 获取容器的宽度
    /**
     * Shared by all nine handlers. ACTION_DOWN sets it true and the first hit of that gesture sets
     * it false, so place() and the hit sound run once per gesture even though MOVE events keep
     * arriving inside the hit zone.
     */
    private boolean correct; // 判断是否在拖动范围内
    private ImageView homegameBack;
    private ImageView homegameSun, homegameJupiter, homegameSaturn, homegameUranus, homegameNeptune;
    private ImageView homegameMercury, homegameVenus, homegameEarth, homegameMars;
    private ImageView homegameChooseSun, homegameChooseMercury, homegameChooseVenus, homegameChooseEarth, homegameChooseMars, homegameChooseJupiter, homegameChooseSaturn, homegameChooseUranus, homegameChooseNeptune;
    private ImageView homegameLineSun, homegameLineMercury, homegameLineVenus, homegameLineEarth, homegameLineMars, homegameLineJupiter, homegameLineSaturn, homegameLineUranus, homegameLineNeptune;
    private ImageView homegameHelp;
    /**
     * Two looping translations that together make the help hint bob. stopHint checks only helpx,
     * which works because both are started and cancelled together.
     */
    private ObjectAnimator helpx, helpy;
    private ConstraintLayout homegame;
    private StarCircle c1, c2, c3, c4, c5, c6, c7, c8;
    private SoundPlayer player;
    private MediaPlayer mediaPlayer;
    // Set when onPause pauses the music, so that onResume plays it on.
    private boolean musicPaused;
    /**
     * Sound ids returned by SoundPlayer.load. This row holds the home_* clips, played when a piece
     * is first touched; the next row holds the homegame_* clips, played when a piece lands on its
     * target.
     */
    private int soundmercury, soundvenus, soundearth, soundmars, soundjupiter, soundsaturn, sounduranus, soundneptune, soundsun;
    private int soundssun, soundsmercury, soundsvenus, soundsearth, soundsmars, soundsjupiter, soundssaturn, soundsuranus, soundsneptune;


    /**
     * Application context, used only to convert the ad container's size from px to dp.
     */
    private Context mContext;

    // banner 广告
    private FrameLayout mExpressContainer;
    /**
     * Created in onCreate after TTAdManagerHolder.init; loadExpressAd requests banners through it.
     */
    private TTAdNative mTTAdNative;
    /**
     * The banner currently held. It is destroyed and replaced when a new non-empty load arrives,
     * and destroyed in onDestroy.
     */
    private TTNativeExpressAd mTTAd;
    /**
     * Reset on each successful ad load so that the render callbacks can log the milliseconds
     * elapsed since then.
     */
    private long startTime = 0;
    /**
     * Set true by the first onDownloadActive callback and never reset in this class.
     */
    private boolean mHasShowDownloadActive = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_home_game);
        initView();
        // MediaPlayer.create returns an already prepared player, so start() can follow directly;
        // the player is released in onDestroy.
        mediaPlayer = MediaPlayer.create(this, R.raw.homegame_main);
        mediaPlayer.start();
        // Each load returns an id that play() takes later. Ids are kept per planet and per role,
        // touch or hit.
        player = new SoundPlayer(this);//实例化
        soundsun = player.load(R.raw.home_sun);
        soundmercury = player.load(R.raw.home_mercury);
        soundvenus = player.load(R.raw.home_venus);
        soundearth = player.load(R.raw.home_earth);
        soundmars = player.load(R.raw.home_mars);
        soundjupiter = player.load(R.raw.home_jupiter);
        soundsaturn = player.load(R.raw.home_saturn);
        sounduranus = player.load(R.raw.home_uranus);
        soundneptune = player.load(R.raw.home_neptune);
        soundssun = player.load(R.raw.homegame_sun);
        soundsmercury = player.load(R.raw.homegame_mercury);
        soundsvenus = player.load(R.raw.homegame_venus);
        soundsearth = player.load(R.raw.homegame_earth);
        soundsmars = player.load(R.raw.homegame_mars);
        soundsjupiter = player.load(R.raw.homegame_jupiter);
        soundssaturn = player.load(R.raw.homegame_saturn);
        soundsuranus = player.load(R.raw.homegame_uranus);
        soundsneptune = player.load(R.raw.homegame_neptune);
        // The offsets go out and back within one cycle (100, 0, 100 and -80, 0, -80), so with
        // REVERSE mode every 2000 ms cycle traces the same path and the hint keeps bobbing until
        // stopHint cancels it.
        helpy = ObjectAnimator.ofFloat(homegameHelp, "translationY", -80, 0, -80);
        helpx = ObjectAnimator.ofFloat(homegameHelp, "translationX", 100, 0, 100);
        helpx.setRepeatCount(ValueAnimator.INFINITE);
        helpx.setRepeatMode(ValueAnimator.REVERSE);
        helpy.setRepeatCount(ValueAnimator.INFINITE);
        helpy.setRepeatMode(ValueAnimator.REVERSE);
        helpx.setDuration(2000);
        helpy.setDuration(2000);
        helpx.start();
        helpy.start();
        // ----- ad -------
        TTAdManagerHolder.init(this);
        mContext = getApplicationContext();
        mExpressContainer = findViewById(R.id.express_container);
        // get() is called only after TTAdManagerHolder.init above. The native loader it creates is
        // what loadExpressAd requests banners through.
        mTTAdNative = TTAdManagerHolder.get().createAdNative(this);


        ///////////////////////////////////////////
        homegameBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // finish() ends the activity, and onPause and onDestroy then stop the music and
                // release the players and the ad.
                finish();
            }
        });
        /////////////////////////////////////////太阳
        AnimatorSet animatorSetSun = new AnimatorSet();
        // Each piece gets its own AnimatorSet, reused for every drag step of that piece. The
        // listener snaps the piece back if a step is cancelled while it is running.
        snapBackOnCancel(animatorSetSun, homegameChooseSun);
        // The sun has its own handler because it does not orbit. On a hit it starts the rot
        // animation in place, uses a 100 dp hit radius (the widest of the nine) and recolours no
        // ring.
        homegameChooseSun.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getActionMasked()) {
                    case MotionEvent.ACTION_DOWN:
                        lastX = event.getRawX(); // 获取首次手指触摸屏幕的X轴坐标
                        lastY = event.getRawY(); // 获取首次手指触摸屏幕的Y轴坐标
                        // A touch on any piece hides the help hint, and nothing in this class
                        // shows it again.
                        stopHint();
                        correct = true;
                        player.play(soundsun);
                        // The target line switches to its highlighted drawable for the length of
                        // the drag and goes back to the plain one on ACTION_UP.
                        homegameLineSun.setImageResource(R.drawable.homegame_line_l);
                        break;
                    case MotionEvent.ACTION_MOVE:// 获取每次手指重复按下屏幕时的坐标（防止一次性滑动屏幕的距离不够）
                        // move() must receive the previous coordinates before the fields are
                        // overwritten. If the two assignments came first, every step would compute
                        // zero distance and the piece would not follow the finger.
                        move(event, animatorSetSun, lastX, lastY, homegameChooseSun);
                        lastX = event.getRawX(); // 记录本次触摸的X轴坐标
                        lastY = event.getRawY(); // 记录本次触摸的Y轴坐标
                        // The test compares the finger's point, not the piece's position, with the
                        // top-left corner of the sun's target line.
                        if (correct(lastX, lastY, SunPosition, 100)) {
                            if (correct) {
                                // Here the hit sound plays before place(), while the other
                                // handlers call place() first; either way, both run within the
                                // same event.
                                player.play(soundssun);
                                correct = false;
                                place(homegameChooseSun, homegameSun, homegameLineSun);
                                // rot is a view animation, so it changes how the sun is drawn, not
                                // its layout position.
                                Animation rotate = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.rot);
                                homegameSun.startAnimation(rotate);
                            }
                        }
                        break;
                    case MotionEvent.ACTION_UP:
                        homegameLineSun.setImageResource(R.drawable.homegame_line);
                        // A drag step's set has ended by now, and an ended set cancels nothing,
                        // so back() itself zeroes the translation and puts an unplaced piece back
                        // at its layout position.
                        animatorSetSun.cancel();
                        back(homegameChooseSun);

                        break;
                }
                // Returning true for every action keeps this view receiving MOVE and UP after
                // DOWN. Returning false on DOWN would end the gesture for this view.
                return true;
            }
        });
        /////////////////////////////////////////////////水星
        AnimatorSet animatorSetMercury = new AnimatorSet();
        snapBackOnCancel(animatorSetMercury, homegameChooseMercury);
        // Pieces set up through touch1 (Mercury, Earth, Jupiter, Uranus) orbit with
        // CircleAnimation, and those set up through touch2 (Mars, Saturn, Neptune) orbit with
        // AnotherCircleAnimation. Mercury has the shortest period, 1000 ms, and a 40 dp hit
        // radius.
        touch1(soundmercury, soundsmercury, homegameChooseMercury, homegameMercury, homegameLineMercury, animatorSetMercury, 1000, 40, MercuryPosition, mercury, c1);
        /////////////////////////////////////////////////金星
        AnimatorSet animatorSetVenus = new AnimatorSet();
        snapBackOnCancel(animatorSetVenus, homegameChooseVenus);
        // Venus has its own handler because its orbit uses VenusCircleAnimation with a fixed 4000
        // ms period instead of circle1 or circle2. Otherwise it behaves like touch1, with a 50 dp
        // hit radius and ring c2.
        homegameChooseVenus.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getActionMasked()) {
                    case MotionEvent.ACTION_DOWN:
                        lastX = event.getRawX(); // 获取首次手指触摸屏幕的X轴坐标
                        lastY = event.getRawY(); // 获取首次手指触摸屏幕的Y轴坐标
                        stopHint();
                        player.play(soundvenus);
                        correct = true;
                        homegameLineVenus.setImageResource(R.drawable.homegame_line_l);
                        break;
                    case MotionEvent.ACTION_MOVE:// 获取每次手指重复按下屏幕时的坐标（防止一次性滑动屏幕的距离不够）
                        move(event, animatorSetVenus, lastX, lastY, homegameChooseVenus);
                        lastX = event.getRawX(); // 记录本次触摸的X轴坐标
                        lastY = event.getRawY(); // 记录本次触摸的Y轴坐标
                        if (correct(lastX, lastY, VenusPosition, 50)) {
                            if (correct) {
                                correct = false;
                                place(homegameChooseVenus, homegameVenus, homegameLineVenus, c2);
                                player.play(soundsvenus);
                                // Gets the same px radius that c2 received through setR in
                                // initView.
                                VenusCircleAnimation rotAnima = new VenusCircleAnimation(venus);// 绑定属性
                                rotAnima.setDuration(4000);
                                rotAnima.setRepeatCount(Animation.INFINITE);
                                rotAnima.setInterpolator(new LinearInterpolator());// 匀速，即不停顿
                                homegameVenus.startAnimation(rotAnima);// 为视图ImageView启动动画
                            }

                        }
                        break;
                    case MotionEvent.ACTION_UP:
                        homegameLineVenus.setImageResource(R.drawable.homegame_line);
                        animatorSetVenus.cancel();
                        back(homegameChooseVenus);

                        break;
                }
                return true;
            }
        });
        ////////////////////////////////////////////////////////地球
        AnimatorSet animatorSetEarth = new AnimatorSet();
        snapBackOnCancel(animatorSetEarth, homegameChooseEarth);
        touch1(soundearth, soundsearth, homegameChooseEarth, homegameEarth, homegameLineEarth, animatorSetEarth, 6000, 50, EarthPosition, earth, c3);
        /////////////////////////////////////////////////////////////火星
        AnimatorSet animatorSetMars = new AnimatorSet();
        snapBackOnCancel(animatorSetMars, homegameChooseMars);
        touch2(soundmars, soundsmars, homegameChooseMars, homegameMars, homegameLineMars, animatorSetMars, 8000, 40, MarsPosition, mars, c4);
        ///////////////////////////////////////////////////////////木星
        AnimatorSet animatorSetJupiter = new AnimatorSet();
        snapBackOnCancel(animatorSetJupiter, homegameChooseJupiter);
        touch1(soundjupiter, soundsjupiter, homegameChooseJupiter, homegameJupiter, homegameLineJupiter, animatorSetJupiter, 10000, 65, JupiterPosition, jupiter, c5);
        ////////////////////////////////////////////////////////////土星
        AnimatorSet animatorSetSaturn = new AnimatorSet();
        snapBackOnCancel(animatorSetSaturn, homegameChooseSaturn);
        // Saturn's 15000 ms period is also the value touch2 tests to pick the homegame_line2
        // drawables.
        touch2(soundsaturn, soundssaturn, homegameChooseSaturn, homegameSaturn, homegameLineSaturn, animatorSetSaturn, 15000, 60, SaturnPosition, saturn, c6);
        ////////////////////////////////////////////////////////////天王星
        AnimatorSet animatorSetUranus = new AnimatorSet();
        snapBackOnCancel(animatorSetUranus, homegameChooseUranus);
        // Uranus passes 19000 ms, which touch1 also reads to pick the homegame_line1 drawables, so
        // changing this period changes its line images too.
        touch1(sounduranus, soundsuranus, homegameChooseUranus, homegameUranus, homegameLineUranus, animatorSetUranus, 19000, 77, UranusPosition, uranus, c7);
        ////////////////////////////////////////////////////////////海王
        AnimatorSet animatorSetNeptune = new AnimatorSet();
        snapBackOnCancel(animatorSetNeptune, homegameChooseNeptune);
        // Neptune has the longest period, 21000 ms. The periods grow outward: 1000, 4000, 6000,
        // 8000, 10000, 15000, 19000, 21000.
        touch2(soundneptune, soundsneptune, homegameChooseNeptune, homegameNeptune, homegameLineNeptune, animatorSetNeptune, 21000, 53, NeptunePosition, neptune, c8);
    }

    /**
     * Must run before anything else in onCreate, since every handler and animator set up there
     * captures these view references.
     */
    private void initView() {
        homegameBack = findViewById(R.id.homegame_back);

        homegameSun = findViewById(R.id.homegame_sun);
        homegameJupiter = findViewById(R.id.homegame_jupiter);
        homegameSaturn = findViewById(R.id.homegame_saturn);
        homegameUranus = findViewById(R.id.homegame_uranus);
        homegameNeptune = findViewById(R.id.homegame_neptune);
        homegameEarth = findViewById(R.id.homegame_earth);
        homegameVenus = findViewById(R.id.homegame_venus);
        homegameMars = findViewById(R.id.homegame_mars);
        homegameMercury = findViewById(R.id.homegame_mercury);

        c1 = findViewById(R.id.c1);
        c2 = findViewById(R.id.c2);
        c3 = findViewById(R.id.c3);
        c4 = findViewById(R.id.c4);
        c5 = findViewById(R.id.c5);
        c6 = findViewById(R.id.c6);
        c7 = findViewById(R.id.c7);
        c8 = findViewById(R.id.c8);

        homegameChooseSun = findViewById(R.id.homegame_choose_sun);
        homegameChooseMercury = findViewById(R.id.homegame_choose_mercury);
        homegameChooseVenus = findViewById(R.id.homegame_choose_venus);
        homegameChooseEarth = findViewById(R.id.homegame_choose_earth);
        homegameChooseMars = findViewById(R.id.homegame_choose_mars);
        homegameChooseJupiter = findViewById(R.id.homegame_choose_jupiter);
        homegameChooseSaturn = findViewById(R.id.homegame_choose_saturn);
        homegameChooseUranus = findViewById(R.id.homegame_choose_uranus);
        homegameChooseNeptune = findViewById(R.id.homegame_choose_neptune);

        homegameLineSun = findViewById(R.id.homegame_line_sun);
        homegameLineMercury = findViewById(R.id.homegame_line_mercury);
        homegameLineVenus = findViewById(R.id.homegame_line_venus);
        homegameLineEarth = findViewById(R.id.homegame_line_earth);
        homegameLineMars = findViewById(R.id.homegame_line_mars);
        homegameLineJupiter = findViewById(R.id.homegame_line_jupiter);
        homegameLineSaturn = findViewById(R.id.homegame_line_saturn);
        homegameLineUranus = findViewById(R.id.homegame_line_uranus);
        homegameLineNeptune = findViewById(R.id.homegame_line_neptune);

        homegame = findViewById(R.id.homegame);

        // Orbit radii run from 65 dp for Mercury to 293 dp for Neptune and are converted to px
        // once for this display.
        mercury = Common.dip2px(this, 65);
        venus = Common.dip2px(this, 86);
        earth = Common.dip2px(this, 119);
        mars = Common.dip2px(this, 154);
        jupiter = Common.dip2px(this, 184);
        saturn = Common.dip2px(this, 220);
        uranus = Common.dip2px(this, 266);
        neptune = Common.dip2px(this, 293);

        //用于画线
        c1.setR(mercury);
        c2.setR(venus);
        c3.setR(earth);
        c4.setR(mars);
        c5.setR(jupiter);
        c6.setR(saturn);
        c7.setR(uranus);
        c8.setR(neptune);

        // The hint view is looked up here but only animated in onCreate, after initView returns.
        homegameHelp = findViewById(R.id.homegame_help);
    }

    /**
     * Shared drag handler for the pieces whose placed planet orbits with CircleAnimation.
     * touchSound plays on touch and hitSound on a hit. time is the orbit period in ms and hitRadius
     * the hit radius in dp. target is the position filled in onWindowFocusChanged, orbitRadius the
     * orbit radius in px, and ring the orbit ring recoloured on success.
     */
    private void touch1(final int touchSound, final int hitSound, final ImageView piece, final ImageView planet, final ImageView line, final AnimatorSet set, final int time, final int hitRadius, final int[] target, final int orbitRadius, final StarCircle ring) {
        // The listener captures the parameters, so each piece keeps its own sounds, target and
        // animation after touch1 returns; only lastX, lastY and correct are shared.
        piece.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getActionMasked()) {
                    case MotionEvent.ACTION_DOWN:
                        lastX = event.getRawX(); // 获取首次手指触摸屏幕的X轴坐标
                        lastY = event.getRawY(); // 获取首次手指触摸屏幕的Y轴坐标
                        stopHint();
                        player.play(touchSound);
                        correct = true;
                        // time also selects the line drawable: the 19000 ms piece uses the line1
                        // pair and every other piece uses the default pair.
                        if (time == 19000) {
                            line.setImageResource(R.drawable.homegame_line1_l);
                        } else {
                            line.setImageResource(R.drawable.homegame_line_l);
                        }
                        break;
                    case MotionEvent.ACTION_MOVE:// 获取每次手指重复按下屏幕时的坐标（防止一次性滑动屏幕的距离不够）
                        move(event, set, lastX, lastY, piece);
                        lastX = event.getRawX(); // 记录本次触摸的X轴坐标
                        lastY = event.getRawY(); // 记录本次触摸的Y轴坐标
                        if (correct(lastX, lastY, target, hitRadius)) {
                            if (correct) {
                                correct = false;
                                // Hides the piece and its target line, shows the planet and
                                // recolours the ring; the planet then starts orbiting at
                                // orbitRadius.
                                place(piece, planet, line, ring);
                                player.play(hitSound);
                                circle1(orbitRadius, planet, time);
                            }
                        }
                        break;
                    case MotionEvent.ACTION_UP:
                        if (time == 19000) {
                            line.setImageResource(R.drawable.homegame_line1);
                        } else {
                            line.setImageResource(R.drawable.homegame_line);
                        }
                        set.cancel();
                        // After a hit the piece is already GONE, so zeroing its translation
                        // matters only for a miss, which returns the piece to its starting place.
                        back(piece);

                        break;
                }
                return true;
            }
        });
    }

    /**
     * Same drag flow as touch1, except that a hit starts circle2 (AnotherCircleAnimation) and the
     * 15000 ms piece uses the line2 drawables instead of line1.
     */
    private void touch2(final int touchSound, final int hitSound, final ImageView piece, final ImageView planet, final ImageView line, final AnimatorSet set, final int time, final int hitRadius, final int[] target, final int orbitRadius, final StarCircle ring) {
        piece.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getActionMasked()) {
                    case MotionEvent.ACTION_DOWN:
                        lastX = event.getRawX(); // 获取首次手指触摸屏幕的X轴坐标
                        lastY = event.getRawY(); // 获取首次手指触摸屏幕的Y轴坐标
                        stopHint();
                        correct = true;
                        player.play(touchSound);
                        if (time == 15000) {
                            line.setImageResource(R.drawable.homegame_line2_l);
                        } else {
                            line.setImageResource(R.drawable.homegame_line_l);
                        }
                        break;
                    case MotionEvent.ACTION_MOVE:// 获取每次手指重复按下屏幕时的坐标（防止一次性滑动屏幕的距离不够）
                        move(event, set, lastX, lastY, piece);
                        lastX = event.getRawX(); // 记录本次触摸的X轴坐标
                        lastY = event.getRawY(); // 记录本次触摸的Y轴坐标
                        if (correct(lastX, lastY, target, hitRadius)) {
                            if (correct) {
                                correct = false;
                                place(piece, planet, line, ring);
                                player.play(hitSound);
                                circle2(orbitRadius, planet, time);
                            }
                        }
                        break;
                    case MotionEvent.ACTION_UP:
                        if (time == 15000) {
                            line.setImageResource(R.drawable.homegame_line2);
                        } else {
                            line.setImageResource(R.drawable.homegame_line);
                        }
                        set.cancel();
                        back(piece);
                        break;
                }
                return true;
            }
        });
    }

    /**
     * Only cancellation matters here: a step cancelled while it runs snaps the piece back through
     * back(). ACTION_UP calls back() itself, as the step has ended by then.
     */
    private void snapBackOnCancel(AnimatorSet set, final ImageView piece) {
        set.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {

            }

            @Override
            public void onAnimationCancel(Animator animation) {
                back(piece);
            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });
    }

    /**
     * Hit test for a drop. x and y are raw touch coordinates from the latest MOVE event, and
     * hitRadius is the allowed radius in dp.
     */
    private boolean correct(float x, float y, int[] position, int hitRadius) {
        // The position is the top-left corner of the target line view in window coordinates, so
        // the hit zone centres on that corner. The value under the root is dx² + dy², the
        // straight-line distance. With dx = dy = 30 px it gives 42.4. The
        // threshold hitRadius is in dp and is converted to px on each call.
        return (float) (Math.sqrt((x - position[0]) * (x - position[0]) + (y - position[1]) * (y - position[1]))) <= Common.dip2px(this, hitRadius);
    }

    /**
     * Drags piece by the distance between the previous and current raw touch points. The
     * lastX/lastY parameters shadow the fields and hold the values from the previous event.
     */
    private void move(MotionEvent event, AnimatorSet set, float lastX, float lastY, ImageView piece) {
        // 获取手指移动的距离
        float dx = lastX - event.getRawX();
        // dx and dy are previous minus current, so they are subtracted below. A finger moving from
        // y 500 to y 530 gives dy = -30, and a piece at y 200 goes to y 230.
        float dy = lastY - event.getRawY();
        // 获取控件本身的Y位置坐标
        float originalY1 = piece.getY();
        // 这是控件y轴可能到达的新位置
        float desY1 = originalY1 - dy;
        // // 保证滑动到最上面的时候，不能继续向上滑动了
        if (desY1 < 0) {
            desY1 = 0;
        }
        // // 保证滑动到最下面的时候，不能继续向下滑动了
        else if (desY1 > containerHeight - piece.getHeight())
            desY1 = containerHeight - piece.getHeight();
        // 获取控件本身的x位置坐标
        float originalX1 = piece.getX();
        // 这是控件x轴可能到达的新位置
        float desX1 = originalX1 - dx;
        // 保证滑动到最左边的时候，不能继续向左滑动了
        if (desX1 < 0) {
            desX1 = 0;
        }
        // 保证滑动到最右边的时候，不能继续向右滑动了
        else if (desX1 > containerWidth - piece.getWidth())
            desX1 = containerWidth - piece.getWidth();
        // Animating the x and y properties sets translationX and translationY, which is why back()
        // can undo a whole drag by zeroing the translations.
        ObjectAnimator animationY1 = ObjectAnimator.ofFloat(piece, "y", piece.getY(), desY1);
        ObjectAnimator animationX1 = ObjectAnimator.ofFloat(piece, "x", piece.getX(), desX1);
        set.playTogether(animationX1, animationY1);// 同时执行
        // Duration 0 makes each step an instant jump, so the set has ended before ACTION_UP, which
        // snaps the piece back with back().
        set.setDuration(0);// 执行时间
        set.start();
    }

    /**
     * Used only by the sun, which has no ring to recolour.
     */
    private void place(ImageView piece, ImageView planet, ImageView line) {
        piece.setVisibility(View.GONE);
        planet.setVisibility(View.VISIBLE);
        line.setVisibility(View.GONE);
    }

    /**
     * Also recolours the orbit ring with line_yes; invalidate() makes it redraw.
     */
    private void place(ImageView piece, ImageView planet, ImageView line, StarCircle ring) {
        piece.setVisibility(View.GONE);
        planet.setVisibility(View.VISIBLE);
        line.setVisibility(View.GONE);
        ring.setC(R.color.line_yes);
        ring.invalidate();
    }

    /**
     * Puts a piece back at its layout position; a drag only ever moves it through translation.
     */
    private void back(ImageView piece) {
        piece.setTranslationY(0);
        piece.setTranslationX(0);
    }

    /**
     * time becomes the duration of each animation cycle, repeated without end at constant speed.
     * As a view animation, it moves where the planet is drawn, not its layout position.
     */
    private void circle1(int orbitRadius, ImageView planet, int time) {
        CircleAnimation rotAnima = new CircleAnimation(orbitRadius);// 绑定属性
        rotAnima.setDuration(time);
        rotAnima.setRepeatCount(Animation.INFINITE);
        rotAnima.setInterpolator(new LinearInterpolator());// 匀速，即不停顿
        planet.startAnimation(rotAnima);// 为视图ImageView启动动画
    }

    /**
     * Same as circle1 but with AnotherCircleAnimation; touch2 is its only caller.
     */
    private void circle2(int orbitRadius, ImageView planet, int time) {
        AnotherCircleAnimation rotAnima = new AnotherCircleAnimation(orbitRadius);// 绑定属性
        rotAnima.setDuration(time);
        rotAnima.setRepeatCount(Animation.INFINITE);
        rotAnima.setInterpolator(new LinearInterpolator());// 匀速，即不停顿
        planet.startAnimation(rotAnima);// 为视图ImageView启动动画
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        // Runs on every focus gain and loss. The container size is updated only on gain, but the
        // nine target positions are re-read and a new banner is requested on every call, including
        // after a loss.
        super.onWindowFocusChanged(hasFocus);
        // 在绘制结束之后调用这个方法
        if (hasFocus) {
            // 获取容器的宽度以及高度
            containerHeight = homegame.getHeight();
            containerWidth = homegame.getWidth();
        }
        // 获取拖动到指定位置的控件的位置（以左上角为准）
        homegameLineSun.getLocationInWindow(SunPosition);
        homegameLineMercury.getLocationInWindow(MercuryPosition);
        homegameLineVenus.getLocationInWindow(VenusPosition);
        homegameLineEarth.getLocationInWindow(EarthPosition);
        homegameLineMars.getLocationInWindow(MarsPosition);
        homegameLineJupiter.getLocationInWindow(JupiterPosition);
        homegameLineSaturn.getLocationInWindow(SaturnPosition);
        homegameLineUranus.getLocationInWindow(UranusPosition);
        homegameLineNeptune.getLocationInWindow(NeptunePosition);

        // The container's px size is converted to dp before being passed as the accepted ad size.
        loadExpressAd("YOUR_AD_CODE_ID", Common.px2dip(mContext, mExpressContainer.getWidth()), Common.px2dip(mContext, mExpressContainer.getHeight()));
    }

    /**
     * Cancels and hides the hint only while it is running, so the first touch on any piece removes
     * it and later calls do nothing.
     */
    private void stopHint() {
        if (helpx.isRunning()) {
            helpx.cancel();
            helpy.cancel();
            homegameHelp.setVisibility(View.GONE);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // pause(), not stop(): a paused MediaPlayer plays on with start(), which onResume calls.
        // A track that has already ended stays ended.
        if (mediaPlayer.isPlaying()) {
            mediaPlayer.pause();
            musicPaused = true;
        }
        // The SoundPlayer clips are paused too; onResume restarts only the music, not these.
        player.pauseAll();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Only music that onPause paused is restarted; a track that had finished, or was not
        // playing, stays silent.
        if (musicPaused) {
            musicPaused = false;
            mediaPlayer.start();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        mediaPlayer.release();
        player.release();
        // mTTAd is null if no banner ever loaded.
        if (mTTAd != null) {
            mTTAd.destroy();
        }
    }

    private void loadExpressAd(String codeId, int expressViewWidth, int expressViewHeight) {
        // Clears any previous banner view before the request, so the container stays empty until
        // the new banner renders, and stays empty if the request fails.
        mExpressContainer.removeAllViews();
        // One ad per request, sized to the accepted width and height passed in.
        AdSlot adSlot = new AdSlot.Builder()
                .setCodeId(codeId) //广告位id
                .setAdCount(1) //请求广告数量为1条
                .setExpressViewAcceptedSize(expressViewWidth, expressViewHeight)
                .build();

        // Results arrive through callbacks. A load only hands the ad to bindAdListener and render;
        // the view itself is added later in onRenderSuccess.
        mTTAdNative.loadBannerExpressAd(adSlot, new TTAdNative.NativeExpressAdListener() {
            @Override
            public void onError(int code, String message) {
                mExpressContainer.removeAllViews();
            }

            @Override
            public void onNativeExpressAdLoad(List<TTNativeExpressAd> ads) {
                // On a null or empty result, the previous mTTAd, if any, is kept; otherwise it is
                // destroyed and replaced.
                if (ads == null || ads.size() == 0) {
                    return;
                }
                if (mTTAd != null) {
                    mTTAd.destroy();
                }
                mTTAd = ads.get(0);
                // 30 * 1000 gives a slide interval of 30000 ms.
                mTTAd.setSlideIntervalTime(30 * 1000);
                bindAdListener(mTTAd);
                // Marks the load so the render callbacks can log how long rendering took.
                startTime = System.currentTimeMillis();
                onClickShowBanner();
            }
        });
    }

    /**
     * 主动请求模板广告的模板渲染
     */
    public void onClickShowBanner() {
        // The result of rendering arrives in the onRenderFail or onRenderSuccess callbacks set in
        // bindAdListener.
        if (mTTAd != null) {
            //调用render开始渲染广告
            mTTAd.render();
        }
    }

    /**
     * 绑定广告的交互及下载监听
     */
    private void bindAdListener(TTNativeExpressAd ad) {
        // Both render callbacks log the ms elapsed since startTime. Only success changes the UI,
        // by putting the rendered view into the container.
        ad.setExpressInteractionListener(new TTNativeExpressAd.ExpressAdInteractionListener() {
            @Override
            public void onAdClicked(View view, int type) {
            }

            @Override
            public void onAdShow(View view, int type) {
            }

            @Override
            public void onRenderFail(View view, String msg, int code) {
                Log.e("ExpressView", "render fail:" + (System.currentTimeMillis() - startTime));
            }

            @Override
            public void onRenderSuccess(View view, float width, float height) {
                Log.e("ExpressView", "render suc:" + (System.currentTimeMillis() - startTime));
                //返回view的宽高 单位 dp
                mExpressContainer.removeAllViews();
                mExpressContainer.addView(view);
            }
        });
        //如果是下载类型的广告，可以注册下载状态回调监听
        if (ad.getInteractionType() != TTAdConstant.INTERACTION_TYPE_DOWNLOAD) {
            return;
        }
        // The download listener is attached only to download-type ads. Of its callbacks, only
        // onDownloadActive changes any state; the rest are empty.
        ad.setDownloadListener(new TTAppDownloadListener() {
            @Override
            public void onIdle() {
            }

            @Override
            public void onDownloadActive(long totalBytes, long currBytes, String fileName, String appName) {
                // Only the first active callback changes the flag; later ones leave it true.
                if (!mHasShowDownloadActive) {
                    mHasShowDownloadActive = true;
                }

            }

            @Override
            public void onDownloadPaused(long totalBytes, long currBytes, String fileName, String appName) {
            }

            @Override
            public void onDownloadFailed(long totalBytes, long currBytes, String fileName, String appName) {
            }

            @Override
            public void onDownloadFinished(long totalBytes, String fileName, String appName) {
            }

            @Override
            public void onInstalled(String fileName, String appName) {
            }
        });
    }


}
