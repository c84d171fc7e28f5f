/*
 * Runs the sun level: drag gestures grow the sun, idle time shrinks it, and a banner ad sits in
 * its own container. Touch events on the main thread raise the counter and set the stage directly.
 * A one-second task on a shared Timer lowers the counter and posts numbered messages, which a
 * main-thread Handler turns into view changes, since Android views may only be changed on the main
 * thread. A message queued in onCreate starts the hint animation and adds a half-second wind-sound
 * task to the same Timer. On the final stage a one-shot timer posts the finish message, which
 * shows the reward dialog and unlocks the next Star level.
 */
package com.britevel.baby_universe.Star;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdConstant;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTAppDownloadListener;
import com.bytedance.sdk.openadsdk.TTNativeExpressAd;
import com.britevel.baby_universe.Home.HomeActivity;
import com.britevel.baby_universe.R;
import com.britevel.baby_universe.Utils.ActivityUtils;
import com.britevel.baby_universe.Utils.BaseActivity;
import com.britevel.baby_universe.Utils.Common;
import com.britevel.baby_universe.Utils.DataInfo;
import com.britevel.baby_universe.Utils.SoundPlayer;
import com.britevel.baby_universe.ad.TTAdManagerHolder;

import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Screen where dragging on the rage area shakes the sh animation. Each completed shake cycle
 * raises the counter shakeCycles, which moves the sun through stages "1" to "8", kept in its view
 * tag. Reaching "8" finishes the level.
 */
public class SunActivity extends BaseActivity {
    /**
     * Filled by initView; sunSun's tag holds the current stage string, which both the touch
     * listener and the handler read before changing it, while sunSuna carries the frame animation
     * shown at stage "1".
     */
    private ImageView sunHome, sunKnow, sunSh, sunHelp, sunSun, starClose, sunSuna, sunWind;
    private FrameLayout sunRage;
    private RelativeLayout starDialog, starFlowers;
    private ImageButton starNext;

    private MediaPlayer mediaPlayer;
    /**
     * True only when onPause actually interrupted playing music, so onResume restarts playback in
     * that case alone and never starts music that was already stopped.
     */
    private boolean musicPaused;
    /**
     * Sound-effect player loaded in onCreate; windSound and fightingSound hold the ids returned by
     * load, which are passed back to play.
     */
    private SoundPlayer player;
    // Runs the decay and, from message 0x1240 on, the wind sound; cancelled in onDestroy.
    private Timer timer;

    /**
     * Raw screen coordinates of the previous touch event; each move compares against them and then
     * overwrites them, so the 0.9 px threshold applies between consecutive events, not from where
     * the finger first landed.
     */
    private float lastX;
    private float lastY;


    /**
     * Assigned in messages 0x1240 and 0x1233 from sunSuna's background; the move handler stops it
     * when the sun leaves stage "1".
     */
    private AnimationDrawable animationSun;
    /**
     * Both are created in message 0x1240 and cancelled on every ACTION_DOWN, which also hides the
     * hint image for good.
     */
    private ObjectAnimator helpx;
    private ObjectAnimator helpy;

    private int windSound, fightingSound, shakeCycles;
    private boolean move, finished;

    /**
     * Time in ms when rendering was requested; used only to log how long a render took.
     */
    private long startTime = 0;
    private boolean mHasShowDownloadActive = false;

    /**
     * Holds the banner; cleared at the start of each load and on a load error, and given the
     * rendered view on success.
     */
    private FrameLayout mExpressContainer;
    private Context mContext;
    private TTAdNative mTTAdNative;
    /**
     * The banner currently held; a new load destroys the previous one before replacing it, and
     * onDestroy destroys the last one.
     */
    private TTNativeExpressAd mTTAd;

    /**
     * Built with the no-argument constructor while the activity is constructed on the main thread,
     * so it binds to the main looper and every case below runs there; the timer tasks post here
     * instead of touching views themselves.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                // Sent once from onCreate; it starts the stage-one animation, moves the hint image
                // from offset (-140, 130) to (0, 0) and back over each 2 s until cancelled, and
                // adds the wind task to the shared timer.
                case 0x1240://帮助指示
                    animationSun = ((AnimationDrawable) sunSuna.getBackground());
                    if (!animationSun.isRunning()) {
                        animationSun.start();
                    }
                    helpy = ObjectAnimator.ofFloat(sunHelp, "translationY", 130, 0, 130);
                    helpx = ObjectAnimator.ofFloat(sunHelp, "translationX", -140, 0, -140);

                    helpx.setRepeatCount(ObjectAnimator.INFINITE);
                    helpx.setRepeatMode(ObjectAnimator.REVERSE);
                    helpy.setRepeatCount(ObjectAnimator.INFINITE);
                    helpy.setRepeatMode(ObjectAnimator.REVERSE);

                    helpx.setDuration(2000);
                    helpy.setDuration(2000);

                    helpx.start();
                    helpy.start();

                    // After a 500 ms delay and every 500 ms after that, plays the wind sound only
                    // while a drag is moving and the level is unfinished; it changes no views, so
                    // it plays directly from the timer thread without a message.
                    timer.scheduleAtFixedRate(new TimerTask() {
                        @Override
                        public void run() {
                            if (move && !finished) {
                                player.play(windSound);
                            }
                        }
                    }, 500, 500);


                    break;
                // Decay steps: each sets the stage that the decay timer chose from the lowered
                // shakeCycles.
                case 0x1234:
                    sunSun.setBackgroundResource(R.drawable.sun_sun2);
                    sunSun.setTag("2");
                    break;
                case 0x1235:
                    sunSun.setBackgroundResource(R.drawable.sun_sun3);
                    sunSun.setTag("3");
                    break;
                case 0x1237:
                    sunSun.setBackgroundResource(R.drawable.sun_sun4);
                    sunSun.setTag("4");
                    break;
                // Unlike the other decay cases this one applies only from stage "6". For example,
                // 41 at stage "7" drops to 36 and sends 0x1238, but the tag "7" fails the check,
                // so the sun stays at stage "7".
                case 0x1238:
                    if (sunSun.getTag().equals("6")) {
                        sunSun.setBackgroundResource(R.drawable.sun_sun5);
                        sunSun.setTag("5");
                    }
                    break;
                case 0x1239:
                    sunSun.setBackgroundResource(R.drawable.sun_sun6);
                    sunSun.setTag("6");
                    break;
                // Sent when decay leaves shakeCycles below 10; it resets the tag to "1" and shows
                // the animated overlay but sets no background on sunSun. For example, 12 drops to
                // 7 and sends this, yet the next move with 7 falls in the move band 5-10 and
                // advances the tag straight back to "2".
                case 0x1233:
                    sunSuna.setVisibility(View.VISIBLE);
                    sunSun.setTag("1");
                    animationSun = ((AnimationDrawable) sunSuna.getBackground());
                    if (!animationSun.isRunning()) {
                        animationSun.start();
                    }
                    break;
                // Finish message from the one-shot timer: plays the success sound, shows flowers
                // and the dialog on top of everything, and raises the Star level from 1 to 2,
                // leaving any level other than 1 unchanged.
                case 0x1236:
                    player.playYes();
                    Common.flowers(SunActivity.this, starFlowers);
                    starDialog.setVisibility(View.VISIBLE);
                    starDialog.bringToFront();
                    if (DataInfo.getLevel(SunActivity.this, DataInfo.Star) == 1) {
                        DataInfo.setLevel(SunActivity.this, DataInfo.Star, 2);
                    }
                    break;
            }
            super.handleMessage(msg);
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sun);

        initView();

        player = new SoundPlayer(this);
        windSound = player.load(R.raw.sun_wind);
        fightingSound = player.load(R.raw.sun_fighting);

        // Music starts at once; onPause and onResume pause and restart it, and onDestroy releases
        // it.
        mediaPlayer = MediaPlayer.create(SunActivity.this, R.raw.sun_game);
        mediaPlayer.start();

        timer = new Timer();

        ActivityUtils.StarJump(this, sunHome, sunKnow, 1);

        // The sh view's frame animation; the move handler compares its current frame against fixed
        // frames to detect points in each shake cycle.
        final AnimationDrawable shakeAnimation = ((AnimationDrawable) sunSh.getBackground());

        // Queued rather than run inline, so the hint starts only after onCreate has returned and
        // the main looper reaches this message.
        Message message = new Message();
        message.what = 0x1240;
        handler.sendMessage(message);

        //SH抖动
        AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animator) {

            }

            @Override
            public void onAnimationEnd(Animator animator) {
            }

            @Override
            public void onAnimationCancel(Animator animator) {
                if (shakeAnimation.isRunning()) {
                    shakeAnimation.stop();
                }
            }

            @Override
            public void onAnimationRepeat(Animator animator) {

            }
        });

        // shakeCycles counts completed shake cycles, move is true while the finger moves, and
        // finished becomes true at stage "8". Once finished is set, decay and the wind sound stop.
        shakeCycles = 0;
        move = false;
        finished = false;
        // Returning true consumes every event, so the rage area keeps receiving the move and up
        // events of the same gesture.
        sunRage.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getActionMasked()) {
                    // The first touch of each gesture records the start point and ends the hint
                    // animation.
                    case MotionEvent.ACTION_DOWN:
                        lastX = event.getRawX();
                        lastY = event.getRawY();
                        helpx.cancel();
                        helpy.cancel();
                        sunHelp.setVisibility(View.GONE);
                        break;
                    case MotionEvent.ACTION_MOVE:
                        float dx = lastX - event.getRawX();
                        float dy = lastY - event.getRawY();
                        // A step of more than 0.9 px along either axis since the last event counts
                        // as shaking; a smaller step, such as a finger held still, clears move and
                        // stops the shake, which lets the decay task run.
                        if (Math.abs(dx) > 0.9 || Math.abs(dy) > 0.9) {
                            move = true;
                            //SH抖动
                            if (!shakeAnimation.isRunning()) {
                                shakeAnimation.start();
                            }
                        } else {
                            move = false;
                            if (shakeAnimation.isRunning()) {
                                shakeAnimation.stop();
                            }
                        }
                        lastX = event.getRawX();
                        lastY = event.getRawY();

                        // Shows the wind image while the 12th frame from the end is current; the
                        // sh drawable needs at least 12 frames for this index to be valid, and
                        // frames are matched by identity with getCurrent.
                        if (shakeAnimation.getCurrent() == shakeAnimation.getFrame(shakeAnimation.getNumberOfFrames() - 12)) {
                            sunWind.setVisibility(View.VISIBLE);
                        }

                        // A move event that lands while the last frame is showing adds one to
                        // shakeCycles. Several move events during that same frame each add one.
                        if (shakeAnimation.getCurrent() == shakeAnimation.getFrame(shakeAnimation.getNumberOfFrames() - 1)) {
                            shakeCycles++;
                            sunWind.setVisibility(View.INVISIBLE);
                        }

                        // Stage bands of shakeCycles are 5-10 → "2", 11-18 → "3", 19-24 → "4",
                        // 25-31 → "5", 32-38 → "6", 39-42 → "7" and over 42 → "8". Each step
                        // requires the previous stage's tag, so the sun advances one stage per move
                        // event and never skips. getTag() must be non-null here.
                        if (shakeCycles >= 5 && shakeCycles <= 10) {
                            if (sunSun.getTag().equals("1")) {
                                if (animationSun.isRunning()) {
                                    animationSun.stop();
                                }
                                sunSuna.setVisibility(View.INVISIBLE);
                                sunSun.setBackgroundResource(R.drawable.sun_sun2);
                                sunSun.setTag("2");
                            }
                        } else if (shakeCycles > 10 && shakeCycles <= 18) {
                            if (sunSun.getTag().equals("2")) {
                                sunSun.setBackgroundResource(R.drawable.sun_sun3);
                                sunSun.setTag("3");
                            }
                        } else if (shakeCycles > 18 && shakeCycles <= 24) {
                            if (sunSun.getTag().equals("3")) {
                                sunSun.setBackgroundResource(R.drawable.sun_sun4);
                                sunSun.setTag("4");
                            }
                        } else if (shakeCycles > 24 && shakeCycles <= 31) {
                            if (sunSun.getTag().equals("4")) {
                                sunSun.setBackgroundResource(R.drawable.sun_sun5);
                                sunSun.setTag("5");
                            }
                        } else if (shakeCycles > 31 && shakeCycles <= 38) {
                            if (sunSun.getTag().equals("5")) {
                                sunSun.setBackgroundResource(R.drawable.sun_sun6);
                                sunSun.setTag("6");
                            }
                        } else if (shakeCycles > 38 && shakeCycles <= 42) {
                            if (sunSun.getTag().equals("6")) {
                                // The fight sound plays only on the move event that enters stage
                                // "7", since the tag check blocks repeats.
                                player.play(fightingSound);
                                sunSun.setBackgroundResource(R.drawable.sun_sun7);
                                sunSun.setTag("7");
                            }
                        } else if (shakeCycles > 42) {
                            // Setting finished freezes decay and the wind sound. The finish message
                            // reaches the handler 1 s later.
                            if (sunSun.getTag().equals("7")) {
                                finished = true;
                                sunSun.setBackgroundResource(R.drawable.sun_sun8);
                                sunSun.setTag("8");
                                // timer2 runs its single task 1 s later, posts the finish message
                                // and cancels itself so its thread ends; the finish runs only
                                // once, because the tag is then "8" and this branch needs "7".
                                final Timer timer2 = new Timer();
                                timer2.schedule(new TimerTask() {
                                    @Override
                                    public void run() {
                                        Message message = new Message();
                                        message.what = 0x1236;
                                        handler.sendMessage(message);
                                        timer2.cancel();
                                    }
                                }, 1000);

                            }
                        }
                        break;
                    // Lifting the finger (or a cancelled gesture) stops the shake and the wind,
                    // which lets the decay timer start lowering shakeCycles.
                    case MotionEvent.ACTION_CANCEL:
                    case MotionEvent.ACTION_UP:
                        move = false;
                        // Stopping the shake here leaves it on its current frame, so the frame
                        // checks above see that frame until the next drag restarts it.
                        shakeAnimation.stop();
                        animatorSet.cancel();
                        sunWind.setVisibility(View.INVISIBLE);
                        break;
                }
                return true;
            }
        });

        // Every second while idle and unfinished, shakeCycles drops by 5 and the sun falls to the
        // stage for the new shakeCycles. For example, 20 becomes 15 and sends 0x1234, which shows
        // stage "2". If shakeCycles is below 5 it stays unchanged and what stays 0. If the new
        // shakeCycles is 42 or more, no stage message is chosen either.
        timer.scheduleAtFixedRate(new TimerTask() {
            @Override
            public void run() {

                if (!move && !finished) {
                    Message message = new Message();

                    if (shakeCycles - 5 >= 0) {
                        shakeCycles = shakeCycles - 5;
                        // Decay bounds are exclusive, so exactly 10 maps to stage "2" and exactly
                        // 18 to "3", matching the move bands, while 5 to 9 maps to "1" although
                        // the move band 5-10 gives "2".
                        if (shakeCycles < 10) {
                            message.what = 0x1233;
                        } else if (shakeCycles < 18) {
                            message.what = 0x1234;
                        } else if (shakeCycles < 24) {
                            message.what = 0x1235;
                        } else if (shakeCycles < 31) {
                            message.what = 0x1237;
                        } else if (shakeCycles < 38) {
                            message.what = 0x1238;
                        } else if (shakeCycles < 42) {
                            message.what = 0x1239;
                        }
                    }
                    // Posted even when no stage was chosen; a message with what 0 matches no case
                    // in the handler and changes nothing.
                    handler.sendMessage(message);
                }
            }
        }, 1000, 1000);


        ActivityUtils.starNext(player, this, 1, starNext, starClose, starDialog);


        //广告自适应
        TTAdManagerHolder.init(this);
        /** step1:创建TTAdNative对象,用于调用广告请求接口 */
        mContext = getApplicationContext();

        /** mExpressContainer在布局中已添加 */
        mExpressContainer = findViewById(R.id.express_container);
        mTTAdNative = TTAdManagerHolder.get().createAdNative(this);
    }

    @Override
    public void onBackPressed() {
        // Back starts HomeActivity and finishes this screen instead of returning to the previous
        // activity; the fade transition is set after finish so it applies to this exit.
        startActivity(new Intent(SunActivity.this, HomeActivity.class));
        finish();
        overridePendingTransition(R.anim.alpha_out, R.anim.alpha_in);
    }

    //初始化
    private void initView() {
        sunHome = findViewById(R.id.sun_home);
        sunKnow = findViewById(R.id.sun_know);
        sunSh = findViewById(R.id.sun_sh);
        sunHelp = findViewById(R.id.sun_help);
        sunRage = findViewById(R.id.sun_rage);
        sunSun = findViewById(R.id.sun_sun);
        starDialog = findViewById(R.id.star_dialog);
        starNext = findViewById(R.id.star_next);
        starClose = findViewById(R.id.star_close);
        starFlowers = findViewById(R.id.star_flowers);
        sunSuna = findViewById(R.id.sun_suna);
        sunWind = findViewById(R.id.sun_wind);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Paused, not stopped, so that onResume can go on with the music.
        if (mediaPlayer.isPlaying()) {
            mediaPlayer.pause();
            musicPaused = true;
        }
        // Pauses the sound effects as well; onResume restarts only the music, not these.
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
        // Cancelling the shared timer stops both the decay task and the wind task, since both were
        // scheduled on it.
        timer.cancel();
        mediaPlayer.release();
        if (mTTAd != null) {
            mTTAd.destroy();
        }
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // Runs on both focus gain and focus loss; each call clears the container and requests a
        // new banner sized to the container's current pixel size converted to dp.
        loadExpressAd("945988861", Common.px2dip(mContext, mExpressContainer.getWidth()), Common.px2dip(mContext, mExpressContainer.getHeight()));
    }

    //加载广告代码
    private void loadExpressAd(String codeId, int mExpressWidth, int mExpressHeight) {
        //step1:清空mExpressContainer内容
        mExpressContainer.removeAllViews();
        /** step2:创建AdSlot对象,设置广告请求参数 */
        AdSlot adSlot = new AdSlot.Builder()
                .setCodeId(codeId) //广告位id
                .setAdCount(1) //请求广告数量为1条
                .setExpressViewAcceptedSize(mExpressWidth, mExpressHeight) //期望模板广告view的size,单位dp
                .build();
        /** step3:调用loadBannerExpressAd请求模板广告,setNativeAdListener返回listener回调结果 */
        mTTAdNative.loadBannerExpressAd(adSlot, new TTAdNative.NativeExpressAdListener() {
            //请求失败的回调
            @Override
            public void onError(int code, String message) {
                // A failed request leaves the container empty; mTTAd keeps whatever ad it held
                // before.
                mExpressContainer.removeAllViews();
            }

            //请求成功的回调
            @Override
            public void onNativeExpressAdLoad(List<TTNativeExpressAd> ads) {
                // A null or empty list returns early, leaving the container empty, since it was
                // cleared when the load began, and mTTAd unchanged.
                if (ads == null || ads.size() == 0) {
                    return;
                }
                // Only one ad is requested, so only the first in the list is used; the previous
                // banner is destroyed before the field is overwritten.
                if (mTTAd != null) {
                    mTTAd.destroy();
                }
                // Bound before render so that render success and failure reach the listener;
                // success then puts the rendered view into the container.
                mTTAd = ads.get(0);
                //设置间隔时间
                mTTAd.setSlideIntervalTime(30 * 1000);
                //bindAdListener当在listener回调中返回view的回调时，调用bindAdListener对点击行为进行监听
                bindAdListener(mTTAd);
                //调用render，开始渲染广告，结果由bindAdListener中listener返回
                startTime = System.currentTimeMillis();
                // startTime is set just before rendering, so the logged numbers measure render
                // time alone.
                onClickShowBanner();
            }
        });
    }

    /**
     * Renders the held ad if there is one; with no ad loaded it does nothing.
     */
    public void onClickShowBanner() {
        if (mTTAd != null) {
            mTTAd.render();
        }
    }

    /**
     * The interaction listener is attached to every ad, but the download listener only to
     * download-type ads; other types return before it.
     */
    private void bindAdListener(TTNativeExpressAd ad) {
        ad.setExpressInteractionListener(new TTNativeExpressAd.ExpressAdInteractionListener() {
            @Override
            public void onAdClicked(View view, int type) {
            }

            @Override
            public void onAdShow(View view, int type) {
            }

            @Override
            public void onRenderFail(View view, String msg, int code) {
                // Logs the milliseconds from the render call to the failure; the container keeps
                // whatever it held.
                Log.e("ExpressView", "render fail:" + (System.currentTimeMillis() - startTime));
            }

            @Override
            public void onRenderSuccess(View view, float width, float height) {
                //返回view的宽高 单位 dp
                Log.e("ExpressView", "render suc:" + (System.currentTimeMillis() - startTime));
                // Clearing before adding leaves exactly one ad view in the container after each
                // successful render.
                mExpressContainer.removeAllViews();
                mExpressContainer.addView(view);
            }

        });
        //设置下载类广告的下载监听（交互类型4为下载类）
        if (ad.getInteractionType() != TTAdConstant.INTERACTION_TYPE_DOWNLOAD) {
            return;
        }
        ad.setDownloadListener(new TTAppDownloadListener() {
            @Override
            public void onIdle() {
            }

            @Override
            public void onDownloadActive(long totalBytes, long currBytes, String fileName, String appName) {
                // Flips to true on the first active-download callback and stays true for the rest
                // of this activity.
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
            public void onInstalled(String fileName, String appName) {
            }

            @Override
            public void onDownloadFinished(long totalBytes, String fileName, String appName) {
            }
        });
    }
}
