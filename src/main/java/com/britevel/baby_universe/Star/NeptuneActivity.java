/*
 * Shows a scene of nine images that shake without end, while background music, a one-shot sound
 * clip and a wind animation start in onCreate. Tapping an image flies it into the pack view,
 * aiming at the screen spot that onWindowFocusChanged stores in location, and num counts the taps.
 * At nine, a delayed message 5 on mHandler swaps the pack for a second, tappable pack image, and
 * tapping that opens NeptunePtActivity one second later. A Timer made in onResume and cancelled in
 * onPause posts message 4 every 29 seconds to replay the clip sound through SoundPlayer. Each
 * window focus change also requests a banner ad sized to mExpressContainer and renders it there.
 */
package com.britevel.baby_universe.Star;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.Keyframe;
import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.animation.ValueAnimator;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ImageView;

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
import com.britevel.baby_universe.Utils.SoundPlayer;
import com.britevel.baby_universe.ad.TTAdManagerHolder;

import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class NeptuneActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Sound ids returned by SoundPlayer.load in onCreate: sound is the clip replayed by the timer,
     * and pack is the sound for tapping the finished pack.
     */
    private int sound, pack;
    private Context mContext;

    private ImageView neptuneFeng;
    private ImageView neptuneImg1;
    private ImageView neptuneImg2;
    private ImageView neptuneImg3;
    private ImageView neptuneImg4;
    private ImageView neptuneImg5;
    private ImageView neptuneImg6;
    private ImageView neptuneImg7;
    private ImageView neptuneImg8;
    private ImageView neptuneImg9;
    private ImageView neptuneHome;
    private ImageView neptuneKnow;
    /**
     * Number of images tapped so far. The pack swap is scheduled when it reaches 9.
     */
    private int num;
    /**
     * Screen x and y of neptunePack, filled by onWindowFocusChanged when focus is gained. pack
     * subtracts an image's own screen position from it to get the flight distance. Until the first
     * fill it holds {0, 0}.
     */
    private int[] location = new int[2];
    private ImageView neptunePack;
    private ImageView neptunePack1;
    private FrameLayout mExpressContainer;
    /**
     * Set when an ad arrives, so the render callbacks can log how many milliseconds rendering
     * took.
     */
    private long startTime = 0;
    private TTAdNative mTTAdNative;
    private TTNativeExpressAd mTTAd;
    /**
     * Flips to true on the first download progress callback of a download-type ad and then stays
     * true.
     */
    private boolean mHasShowDownloadActive = false;
    private SoundPlayer player;
    private Timer timer;
    /**
     * True only while onPause has paused music that was playing. It tells onResume to start that
     * music again.
     */
    private boolean musicPaused;
    /**
     * Receives what 4 from the repeating timer and what 5 from the nine-image timer. This lets
     * their work run on the handler's looper thread instead of a Timer thread. Built with the
     * no-argument constructor, it binds to the looper of the thread that creates the activity.
     */
    Handler mHandler = new Handler()
    {
        @Override
        public void handleMessage(Message msg) {
            // On the first tick the clip player from onCreate is released and nulled, and from
            // then on the clip sound plays only through SoundPlayer. Because of this, onPause and
            // onDestroy check mediaPlayer1 for null.
            if (msg.what==4)
            {
                if (mediaPlayer1 != null) {
                    mediaPlayer1.release();
                    mediaPlayer1 = null;
                }
                player.play(sound);
            }
            if (msg.what==5)
            {
                neptunePack1.setVisibility(View.VISIBLE);
                neptunePack.setVisibility(View.INVISIBLE);
            }
            super.handleMessage(msg);
        }
    };;
    /**
     * mediaPlayer holds the background music for the whole life of the activity and is never
     * nulled. mediaPlayer1 plays the clip once and may be released and nulled by the handler or by
     * onPause.
     */
    private MediaPlayer mediaPlayer,mediaPlayer1;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_neptune);
        // Views must be looked up first, because the animations and click handling below use them.
        initView();

        player = new SoundPlayer(this);
        sound = player.load(R.raw.neptune_hu);
        pack = player.load(R.raw.neptune_pack);
        mediaPlayer = MediaPlayer.create(this, R.raw.neptune_game);
        mediaPlayer.start();
        mediaPlayer1 = MediaPlayer.create(this, R.raw.neptune_hu);
        mediaPlayer1.start();

        Animation translateAnimation = AnimationUtils.loadAnimation(this,R.anim.neptune_f);
        neptuneFeng.startAnimation(translateAnimation);


        // Each image gets its own scale range, swing angle and period, so the nine don't move in
        // step. INFINITE keeps them going until the activity goes away.
        startShakeByPropertyAnim(ValueAnimator.INFINITE,neptuneImg1,0.9f,1.01f,30f,1200);
        startShakeByPropertyAnim(ValueAnimator.INFINITE,neptuneImg2,0.7f,1.05f,-30f,1100);
        startShakeByPropertyAnim(ValueAnimator.INFINITE,neptuneImg3,0.8f,1.02f,10f,1300);
        startShakeByPropertyAnim(ValueAnimator.INFINITE,neptuneImg4,0.95f,1.06f,20f,1500);
        startShakeByPropertyAnim(ValueAnimator.INFINITE,neptuneImg5,0.84f,1.05f,-50f,1000);
        startShakeByPropertyAnim(ValueAnimator.INFINITE,neptuneImg6,0.78f,1.1f,40f,1200);
        startShakeByPropertyAnim(ValueAnimator.INFINITE,neptuneImg7,0.87f,1.06f,-25f,1100);
        startShakeByPropertyAnim(ValueAnimator.INFINITE,neptuneImg8,0.89f,1.03f,26f,1400);
        startShakeByPropertyAnim(ValueAnimator.INFINITE,neptuneImg9,0.96f,1.04f,-18f,1300);

        ActivityUtils.StarJump(this,neptuneHome,neptuneKnow,10);

        // The SDK is set up before createAdNative is called. mContext and mExpressContainer are
        // also set here, because onWindowFocusChanged reads all three when it calls loadExpressAd.
        TTAdManagerHolder.init(this);
        mContext = this.getApplicationContext();
        mExpressContainer = findViewById(R.id.express_container);
        mTTAdNative = TTAdManagerHolder.get().createAdNative(this);

    }

    @Override
    public void onBackPressed() {
        // Back goes to the home screen and finishes this activity with a fade, instead of
        // returning to whatever was below it.
        Intent intent = new Intent(NeptuneActivity.this, HomeActivity.class);
        startActivity(intent);
        finish();
        overridePendingTransition(R.anim.alpha_out,R.anim.alpha_in);
    }

    /**
     * Builds one ObjectAnimator that animates scale and rotation together over duration ms, then
     * repeats it cycle more times. ValueAnimator.INFINITE loops forever and 0 plays it once. A
     * null target does nothing.
     */
    private void startShakeByPropertyAnim(int cycle,View target ,float scale1, float scale2, float shakeDegrees,long duration) {
        if(target == null) {
            return;
        }
        // Scale moves from 1 to scale1 at a quarter of the run, to scale2 at half, holds scale2
        // until three quarters, then returns to 1. For neptuneImg1 over 1200 ms that is 0.9 at 300
        // ms, 1.01 at 600 ms, still 1.01 at 900 ms, and 1 at 1200 ms.
        PropertyValuesHolder scaleX = PropertyValuesHolder.ofKeyframe(View.SCALE_X,
                Keyframe.ofFloat(0f, 1f),
                Keyframe.ofFloat(.25f, scale1),
                Keyframe.ofFloat(.5f, scale2),
                Keyframe.ofFloat(.75f, scale2),
                Keyframe.ofFloat(1f, 1f)
        );

        PropertyValuesHolder scaleY = PropertyValuesHolder.ofKeyframe(View.SCALE_Y,
                Keyframe.ofFloat(0f, 1f),
                Keyframe.ofFloat(.25f, scale1),
                Keyframe.ofFloat(.5f, scale2),
                Keyframe.ofFloat(.75f, scale2),
                Keyframe.ofFloat(1f, 1f)
        );

        // Rotation flips sign every tenth of the run, starting at -shakeDegrees and ending at 0,
        // so each cycle ends upright. With 30 degrees over 1200 ms the view swings between -30 and
        // 30 every 120 ms.
        PropertyValuesHolder rotate = PropertyValuesHolder.ofKeyframe(View.ROTATION,
                Keyframe.ofFloat(0, 0f),
                Keyframe.ofFloat(.1f, -shakeDegrees),
                Keyframe.ofFloat(.2f, shakeDegrees),
                Keyframe.ofFloat(.3f, -shakeDegrees),
                Keyframe.ofFloat(.4f, shakeDegrees),
                Keyframe.ofFloat(.5f, -shakeDegrees),
                Keyframe.ofFloat(.6f, shakeDegrees),
                Keyframe.ofFloat(.7f, -shakeDegrees),
                Keyframe.ofFloat(.8f, shakeDegrees),
                Keyframe.ofFloat(.9f, -shakeDegrees),
                Keyframe.ofFloat(1.f, 0)
        );

        ObjectAnimator objectAnimator = ObjectAnimator.ofPropertyValuesHolder(target, new PropertyValuesHolder[]{
                scaleX, scaleY,rotate
        }).setDuration(duration);
        // RESTART jumps back to the first keyframe on each cycle. Both ends are scale 1 and
        // rotation 0, so the loop shows no jump.
        objectAnimator.setRepeatCount(cycle);
        objectAnimator.setRepeatMode(ValueAnimator.RESTART);
        objectAnimator.start();
    }



    @Override
    protected void onResume() {
        super.onResume();
        if (musicPaused) {
            mediaPlayer.start();
            musicPaused = false;
        }
        // The first tick comes after 29000 ms, then again every 29000 ms. It is cancelled in
        // onPause so no what-4 messages arrive after pausing, and started anew on each resume.
        timer = new Timer();
        timer.scheduleAtFixedRate(new TimerTask() {
            @Override
            public void run() {
                Message msg = new Message();
                msg.what = 4;
                mHandler.sendMessage(msg);
            }
        },29000 ,29000);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // The music, if still playing, is paused and remembered so that onResume plays it on; a
        // clip that has ended stays silent. neptune_hu, if still playing, is stopped and released
        // and nulled so the handler skips it; the replay timer plays it again.
        if (mediaPlayer != null && mediaPlayer.isPlaying())
        {
            mediaPlayer.pause();
            musicPaused = true;
        }
        if (mediaPlayer1 != null && mediaPlayer1.isPlaying())
        {
            mediaPlayer1.stop();
            mediaPlayer1.release();
            mediaPlayer1 = null;
        }
        timer.cancel();
        // Also pauses whatever is playing through SoundPlayer, such as the pack sound or the
        // replayed clip.
        player.pauseAll();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // mediaPlayer is released without a check because onCreate always creates it. mediaPlayer1
        // may already have been released and nulled.
        mediaPlayer.release();
        if (mediaPlayer1 != null) {
            mediaPlayer1.release();
        }
        // Destroys the last loaded ad. Earlier ones were already destroyed when a newer one
        // replaced them.
        if (mTTAd != null) {
            mTTAd.destroy();
        }
    }

    private void initView() {
        neptuneHome = findViewById(R.id.neptune_home);
        neptuneKnow = findViewById(R.id.neptune_know);
        neptuneFeng = findViewById(R.id.neptune_feng);
        neptuneImg1 = findViewById(R.id.neptune_img1);
        neptuneImg2 = findViewById(R.id.neptune_img2);
        neptuneImg3 = findViewById(R.id.neptune_img3);
        neptuneImg4 = findViewById(R.id.neptune_img4);
        neptuneImg5 = findViewById(R.id.neptune_img5);
        neptuneImg6 = findViewById(R.id.neptune_img6);
        neptuneImg7 = findViewById(R.id.neptune_img7);
        neptuneImg8 = findViewById(R.id.neptune_img8);
        neptuneImg9 = findViewById(R.id.neptune_img9);
        // Counting starts from zero each time the activity is created.
        num = 0;
        neptuneImg1.setOnClickListener(this);
        neptuneImg2.setOnClickListener(this);
        neptuneImg3.setOnClickListener(this);
        neptuneImg4.setOnClickListener(this);
        neptuneImg5.setOnClickListener(this);
        neptuneImg6.setOnClickListener(this);
        neptuneImg7.setOnClickListener(this);
        neptuneImg8.setOnClickListener(this);
        neptuneImg9.setOnClickListener(this);
        // Of the two pack views, only the second gets a listener. neptunePack itself only receives
        // the flying images and the shake.
        neptunePack1 = findViewById(R.id.neptune_pack1);
        neptunePack1.setOnClickListener(this);
        neptunePack = findViewById(R.id.neptune_pack);
    }

    @Override
    public void onClick(View v) {
        // Each of the nine image ids passes its own view to pack. The second pack image starts the
        // move to the puzzle.
        switch (v.getId())
        {
            case R.id.neptune_img1:
                pack(neptuneImg1);
                break;
            case R.id.neptune_img2:
                pack(neptuneImg2);
                break;
            case R.id.neptune_img3:
                pack(neptuneImg3);
                break;
            case R.id.neptune_img4:
                pack(neptuneImg4);
                break;
            case R.id.neptune_img5:
                pack(neptuneImg5);
                break;
            case R.id.neptune_img6:
                pack(neptuneImg6);
                break;
            case R.id.neptune_img7:
                pack(neptuneImg7);
                break;
            case R.id.neptune_img8:
                pack(neptuneImg8);
                break;
            case R.id.neptune_img9:
                pack(neptuneImg9);
                break;
            case R.id.neptune_pack1:
                // The view's background must be an AnimationDrawable, or this cast throws
                // ClassCastException. The animation is started only if it isn't already running.
                final AnimationDrawable packAnimation = (AnimationDrawable) neptunePack1.getBackground();
                if (!packAnimation.isRunning()) {
                    packAnimation.start();
                }
                player.play(pack);
                // One tap is enough: a second one would open the puzzle twice.
                neptunePack1.setOnClickListener(null);
                // After 1000 ms, which lets the frame animation and the sound play, the Timer
                // thread starts NeptunePtActivity, finishes this activity with a fade and cancels
                // its own Timer.
                final Timer timer = new Timer();
                timer.schedule(new TimerTask() {
                    @Override
                    public void run() {
                        Intent intent = new Intent(NeptuneActivity.this,NeptunePtActivity.class);
                        startActivity(intent);
                        finish();
                        overridePendingTransition(R.anim.alpha_out,R.anim.alpha_in);
                        timer.cancel();
                    }
                },1000);
                break;
        }
    }


    /**
     * Flies one tapped image into the pack. Over 1000 ms it moves by the gap between its screen
     * position and location, shrinks to a fifth of its size and fades out.
     */
    private void pack(final ImageView img){
        // Each image counts once: a tap during its flight is not counted again.
        img.setOnClickListener(null);
        num++;
        player.playPao();
        int[] startLoc = new int[2];
        img.getLocationOnScreen(startLoc);
        // Translation is measured from the view's laid-out place, so the offset is target minus
        // start. An image at (100, 200) and the pack at (500, 800) give (400, 600).
        int endX = location[0] - startLoc[0];
        int endY = location[1] - startLoc[1];

        ObjectAnimator anim1 = ObjectAnimator.ofFloat(img, "translationX", 0f, endX);
        ObjectAnimator anim2 = ObjectAnimator.ofFloat(img, "translationY", 0f, endY);
        ObjectAnimator anim3 = ObjectAnimator.ofFloat(img, "scaleX", 1f, 0.2f);
        ObjectAnimator anim4 = ObjectAnimator.ofFloat(img, "scaleY", 1f, 0.2f);
        ObjectAnimator anim5 = ObjectAnimator.ofFloat(img, "alpha", 1f, 0.0f);

        AnimatorSet set = new AnimatorSet();
        set.playTogether(anim1, anim2,anim3,anim4,anim5);
        set.setDuration(1000);
        set.start();
        set.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animator) {

            }

            @Override
            public void onAnimationEnd(Animator animator) {
                // On landing the image is hidden, and the pack shakes once (cycle 0) for 1500 ms,
                // growing to 1.2 and swinging 20 degrees.
                img.setVisibility(View.INVISIBLE);
                startShakeByPropertyAnim(0,neptunePack,1.0f,1.2f,20f,1500);
            }

            @Override
            public void onAnimationCancel(Animator animator) {

            }

            @Override
            public void onAnimationRepeat(Animator animator) {

            }
        });
        // num counts distinct images, so it reaches 9 once all nine are collected. The 1800 ms
        // delay outlasts the 1000 ms flight and lets the last image land before the pack image is
        // swapped.
        if (num == 9)
        {
            // The task only posts message 5, leaving the view swap to mHandler, and then cancels
            // its own Timer.
            final Timer t = new Timer();
            t.schedule(new TimerTask() {
                @Override
                public void run() {
                    Message msg = new Message();
                    msg.what = 5;
                    mHandler.sendMessage(msg);
                    t.cancel();
                }
            },1800);
        }

    }



    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // location is refreshed each time focus returns, by which time the views have been laid
        // out on screen.
        if (hasFocus)
        {
            //动画结束时图片的位置坐标
            neptunePack.getLocationOnScreen(location);
        }
        // An ad request goes out on every focus change, gained or lost. Its accepted size comes
        // from the container's pixel width and height passed through Common.px2dip.
        loadExpressAd("945988861", Common.px2dip(mContext, mExpressContainer.getWidth()), Common.px2dip(mContext, mExpressContainer.getHeight()));
    }

    private void loadExpressAd(String codeId, int expressViewWidth, int expressViewHeight) {
        // Clears any previous ad view before each request. On error the container is emptied
        // again.
        mExpressContainer.removeAllViews();

        AdSlot adSlot = new AdSlot.Builder()
                .setCodeId(codeId)
                .setAdCount(1)
                .setExpressViewAcceptedSize(expressViewWidth, expressViewHeight)
                .build();
        mTTAdNative.loadBannerExpressAd(adSlot, new TTAdNative.NativeExpressAdListener() {

            @Override
            public void onError(int code, String message) {
                mExpressContainer.removeAllViews();
            }

            @Override
            public void onNativeExpressAdLoad(List<TTNativeExpressAd> ads) {
                // A null or empty result leaves the current ad in place.
                if (ads == null || ads.size() == 0) {
                    return;
                }
                // Only one ad is kept: the previous one is destroyed before the first ad of the
                // new list replaces it.
                if (mTTAd != null) {
                    mTTAd.destroy();
                }
                mTTAd = ads.get(0);
                // Asks the SDK for a slide interval of 30 * 1000 = 30000 ms.
                mTTAd.setSlideIntervalTime(30 * 1000);
                bindAdListener(mTTAd);
                startTime = System.currentTimeMillis();
                // The ad view reaches the container only through onRenderSuccess in
                // bindAdListener.
                onClickShowBanner();

            }
        });
    }

    public void onClickShowBanner() {
        if (mTTAd != null) {
            mTTAd.render();
        }
    }

    /**
     * Adds render callbacks that log the time since startTime and, on success, replace the
     * container's contents with the ad view. A download listener is added only when the ad's
     * interaction type is download.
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
        if (ad.getInteractionType() != TTAdConstant.INTERACTION_TYPE_DOWNLOAD) {
            return;
        }
        ad.setDownloadListener(new TTAppDownloadListener() {
            @Override
            public void onIdle() {
            }

            @Override
            public void onDownloadActive(long totalBytes, long currBytes, String fileName, String appName) {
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
