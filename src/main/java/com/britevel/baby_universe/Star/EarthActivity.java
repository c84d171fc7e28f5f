/*
 * Runs a drag-and-drop screen in which three item views (earthHat, earthGlass, earthCircle) are
 * dragged onto the earthLong figure while music and a hint animation play. Each item's touch
 * listener moves it with zero-length animator sets and tests its drop zone with correct. On a hit
 * it hides the item, sets that item's flag, and lets wear pick the matching composite image. Once
 * all three flags are set, a Timer and the main-thread handler chain a swim image, sounds, flowers
 * and the next-page dialog. The touch code relies on positions and sizes measured in
 * onWindowFocusChanged, which also loads a banner ad into mExpressContainer.
 */
package com.britevel.baby_universe.Star;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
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
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.constraintlayout.widget.ConstraintLayout;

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

public class EarthActivity extends BaseActivity {

    private ImageView earthHome;
    private ImageView earthKnow;
    private ImageView earthHat;
    private ImageView earthGlass;
    private ImageView earthCircle;
    private ImageView earthLong;
    private ConstraintLayout sunPage;
    private int height;
    /**
     * Window coordinates of earthLong's top-left corner, filled in onWindowFocusChanged; correct
     * measures every drop zone from this point.
     */
    private int[] LongPosition = new int[2];
    private int[] itemPosition = new int[2];
    private SoundPlayer player;
    private boolean finishPending;
    private RelativeLayout starFlowers;
    private ImageButton starNext;
    private ImageView starClose;
    private int sound;
    private RelativeLayout starDialog;
    /**
     * Size of sunPage in pixels, read when the window gains focus; move keeps each item between 0
     * and this size minus the item's own size.
     */
    private int containerHeight;
    /**
     * Raw screen position of the latest touch event, shared by all three items' listeners; each
     * MOVE measures its delta from here and then overwrites it.
     */
    private float lastY;
    private float lastX;
    /**
     * Set when the matching item lands in its zone; wear reads all three flags to choose
     * earthLong's image.
     */
    private boolean glass;
    private boolean hat;
    private int width;
    private boolean circle;
    private MediaPlayer mediaPlayer;
    /**
     * True only if onPause stopped music that was playing, so onResume does not start music that
     * was already stopped.
     */
    private boolean musicPaused;
    private ImageView earthHelp;
    private ObjectAnimator helpx;
    private ObjectAnimator helpy;
    private int containerWidth;
    private ImageView earthSwim;
    private AnimationDrawable animationDrawable;
    // Runs the steps after the outfit is complete; cancelled when the screen is destroyed.
    private final Timer timer = new Timer();



    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_earth);
        initView();

        finishPending = true;
        player = new SoundPlayer(this);
        sound = player.load(R.raw.water);
        // The game music starts at once; onPause and onResume pause and restart it, and onDestroy
        // releases it.
        mediaPlayer = MediaPlayer.create(this, R.raw.earth_game);
        mediaPlayer.start();
        //星球的跳转
        ActivityUtils.StarJump(EarthActivity.this, earthHome, earthKnow, 4);
        //星球的下一页
        ActivityUtils.starNext(player, EarthActivity.this, 4, starNext, starClose, starDialog);
        glass = false;
        hat = false;
        circle = false;

        //帮助
        helpy = ObjectAnimator.ofFloat(earthHelp, "translationY", -80, 0, -80);
        helpx = ObjectAnimator.ofFloat(earthHelp, "translationX", 100, 0, 100);
        helpx.setRepeatCount(ObjectAnimator.INFINITE);
        helpx.setRepeatMode(ObjectAnimator.REVERSE);
        helpy.setRepeatCount(ObjectAnimator.INFINITE);
        helpy.setRepeatMode(ObjectAnimator.REVERSE);
        helpx.setDuration(2000);
        helpy.setDuration(2000);
        helpx.start();
        helpy.start();

        //魔法帽，眼睛，项链拖动
        AnimatorSet as1 = new AnimatorSet();
        AnimatorSet as2 = new AnimatorSet();
        AnimatorSet as3 = new AnimatorSet();
        // Each item has its own set and listener, so a cancel resets only that item; the number
        // given to drag selects the drop zone in correct and the flag set on a hit (1 hat, 2
        // glass, 3 circle).
        lis(as1, earthHat);
        lis(as2, earthGlass);
        lis(as3, earthCircle);
        drag(earthHat, as1, 1);
        drag(earthGlass, as2, 2);
        drag(earthCircle, as3, 3);

        //背景透明动画
        animationDrawable = (AnimationDrawable) earthLong.getBackground();
        if (!animationDrawable.isRunning()){
            animationDrawable.start();
        }

        //banner广告
        TTAdManagerHolder.init(this);
        mContext = getApplicationContext();
        mExpressContainer = findViewById(R.id.express_container);
        mTTAdNative = TTAdManagerHolder.get().createAdNative(this);

    }

    /**
     * The item's left edge must be no more than 110 dp left of earthLong, then its top must fall
     * in a band per item: hat near the top half, glass down to two thirds, circle in the bottom
     * half. Example with len 330 px, target top-left (300, 200) and height 600: a hat at (0, 400)
     * passes, since 0+330 >= 300, 400+330 >= 200 and 400 <= 500, but a circle there fails, because
     * 400 < 500.
     */
    private boolean correct(int[] longPosition, int what, ImageView iv) {
        float len = Common.dip2px(this, 110);
        // itemPosition is reused as the output buffer for every check.
        iv.getLocationInWindow(itemPosition);
        if (itemPosition[0] + len >= longPosition[0]){
            switch (what){
                case 1:
                    if (itemPosition[1] + len >= longPosition[1] && itemPosition[1] <= longPosition[1] + height / 2.0){
                        return true;
                    }
                    break;
                case 2:
                    if (itemPosition[1] + len >= longPosition[1] && itemPosition[1] <= longPosition[1] + height / 3.0 * 2){
                        return true;
                    }
                    break;
                case 3:
                    if (itemPosition[1] >= longPosition[1] + height / 2.0 && itemPosition[1] <= longPosition[1] + height){
                        return true;
                    }
                    break;
            }
        }
        return false;
    }

    /**
     * Attaches the drag behaviour for one item; the player sees the item follow the finger, and a
     * hit is checked after each move.
     */
    private void drag(ImageView iv, AnimatorSet as, int what){
        iv.setOnTouchListener(new View.OnTouchListener() {
            // Each move plays on a fresh copy of as (its listener, no animators), so the moves
            // before it are not replayed; ACTION_UP cancels the last one.
            private AnimatorSet step = as;

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getActionMasked()){
                    case MotionEvent.ACTION_DOWN:
                        player.playPao();
                        lastX = event.getRawX();
                        lastY = event.getRawY();

                        // The first touch on any item stops and hides the hint.
                        help();
                        break;
                    case MotionEvent.ACTION_MOVE:
                        step = as.clone();
                        move(event, step, lastX, lastY, iv);
                        lastX = event.getRawX();
                        lastY = event.getRawY();

                        // The zone is tested on every move, so the item is taken as soon as it
                        // enters, without waiting for release.
                        if (correct(LongPosition, what, iv)){
                            if (animationDrawable.isRunning()){
                                animationDrawable.stop();
                            }
                            if (what == 1){
                                hat = true;
                            }else if (what == 2){
                                glass = true;
                            }else {
                                circle = true;
                            }
                            // A GONE view gets no more touch events, so each flag is set by one
                            // drop only.
                            iv.setVisibility(View.GONE);
                            wear();
                        }
                        break;
                    case MotionEvent.ACTION_UP:
                        step.cancel();
                        break;
                }
                // Consuming every event keeps MOVE and UP coming to this listener for the whole
                // gesture.
                return true;
            }
        });
    }

    /**
     * Picks earthLong's image from the three flags, one drawable for each non-empty combination.
     * For example, hat then glass gives earth_lglasshat. With all three set, it runs the finishing
     * sequence.
     */
    private void wear() {
        if (glass){
            if (hat){
                if (circle){
                    // finishPending makes the finishing sequence run once, even if several drops
                    // complete the set.
                    if (finishPending){
                        finishPending = false;
                        earthLong.setImageResource(R.drawable.earth_lall);
                        player.playWa();
                        Animation alphaAnimation = AnimationUtils.loadAnimation(this, R.anim.alpha_in);
                        earthLong.startAnimation(alphaAnimation);
                        earthLong.setVisibility(View.GONE);
                        // The task runs on the timer's thread, so it only posts a message; the
                        // handler then does the UI work on the main thread.
                        timer.schedule(new TimerTask() {
                            @Override
                            public void run() {
                                Message msg = new Message();
                                msg.what = 4663;
                                handler.sendMessage(msg);
                            }
                        },1000);
                        // The level advances only from exactly 4, so replaying this screen with a
                        // higher saved level leaves it unchanged.
                        if (DataInfo.getLevel(this, DataInfo.Star) == 4){
                            DataInfo.setLevel(this, DataInfo.Star, 5);
                        }
                    }
                }else {
                    earthLong.setImageResource(R.drawable.earth_lglasshat);
                    player.playWa();
                }
            }else {
                if (circle){
                    earthLong.setImageResource(R.drawable.earth_lglasscircle);
                }else {
                    earthLong.setImageResource(R.drawable.earth_lglass);
                }
                player.playWa();
            }
        }else {
            if (hat){
                if (circle){
                    earthLong.setImageResource(R.drawable.earth_lhatcircle);
                }else {
                    earthLong.setImageResource(R.drawable.earth_lhat);
                }
                player.playWa();
            }else {
                if (circle){
                    earthLong.setImageResource(R.drawable.earth_lcircle);
                    player.playWa();
                }
            }
        }
    }

    /**
     * Turns the finger's movement since the last event into a new x and y for the item and applies
     * them through the given set.
     */
    private void move(MotionEvent event, AnimatorSet as, float fromX, float fromY, ImageView iv) {
        // 手指请移动的x轴坐标和y轴坐标
        float distanceX = fromX - event.getRawX();
        float distanceY = fromY - event.getRawY();

        // viewY holds the view's current y and viewX its current x. Subtracting the finger delta
        // (last - current) makes the view follow the finger.
        float viewY = iv.getY();
        float viewX = iv.getX();
        float y = viewY - distanceY;
        float x = viewX - distanceX;

        // Example on a 1080 px wide container with a 200 px item: a computed x of 900 becomes 880,
        // and −15 becomes 0, keeping the whole item on screen.
        if (y < 0){
            y = 0;
        } else if (y > containerHeight - iv.getHeight()) {
            y = containerHeight - iv.getHeight();
        }
        if (x < 0){
            x = 0;
        }else if(x > containerWidth - iv.getWidth()){
            x = containerWidth - iv.getWidth();
        }

        // Animating x and y stores the offset as the view's translation, which back later clears.
        ObjectAnimator oa1 = ObjectAnimator.ofFloat(iv, "x", iv.getX(), x);
        ObjectAnimator oa2 = ObjectAnimator.ofFloat(iv, "y", iv.getY(), y);
        as.playTogether(oa1, oa2);
        // Zero duration makes each move jump straight to the finger. The set is a fresh one for
        // every move of this item.
        as.setDuration(0);
        as.start();
    }

    /**
     * Layout sizes and window positions are only reliable once the window has focus, which is why
     * the drop-zone data is taken here.
     */
    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        if (hasFocus){
            containerHeight = sunPage.getHeight();
            containerWidth = sunPage.getWidth();
        }
        // Target position and size are re-read on every focus change, gained or lost.
        earthLong.getLocationInWindow(LongPosition);
        height = earthLong.getMeasuredHeight();
        width = earthLong.getMeasuredWidth();

        String codeId = "945988861";
        // The container's pixel size is converted with Common.px2dip because the ad slot expects
        // dp.
        loadExpressAd(codeId, Common.px2dip(mContext, mExpressContainer.getWidth()), Common.px2dip(mContext, mExpressContainer.getHeight()));

    }

    /**
     * Only cancellation does anything: when a set is cancelled, for example by ACTION_UP in drag,
     * back clears the item's translation.
     */
    private void lis(AnimatorSet as, ImageView iv){
        as.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {

            }

            @Override
            public void onAnimationCancel(Animator animation) {
                back(iv);
            }
        });
    }

    /**
     * With translation at zero the view returns to the position its layout gave it.
     */
    private void back(ImageView iv){
        iv.setTranslationY(0);
        iv.setTranslationX(0);
    }

    //返回首页
    @Override
    public void onBackPressed() {
        // Back opens HomeActivity and closes this screen instead of returning to whatever was
        // below it, with a fade transition.
        Intent intent = new Intent(this, HomeActivity.class);
        startActivity(intent);
        finish();
        overridePendingTransition( R.anim.alpha_out, R.anim.alpha_in);
    }

    /**
     * Must run after setContentView, since the lookups search the inflated layout.
     */
    private void initView() {
        earthHome = findViewById(R.id.earth_home);
        earthKnow = findViewById(R.id.earth_know);
        earthHat = findViewById(R.id.earth_hat);
        earthGlass = findViewById(R.id.earth_glass);
        earthCircle = findViewById(R.id.earth_circle);
        earthLong = findViewById(R.id.earth_long);
        sunPage = findViewById(R.id.sun_page);
        starFlowers = findViewById(R.id.star_flowers);
        starNext = findViewById(R.id.star_next);
        starClose = findViewById(R.id.star_close);
        starDialog = findViewById(R.id.star_dialog);
        earthHelp = findViewById(R.id.earth_help);
        earthSwim = findViewById(R.id.earth_swim);
    }

    /**
     * Handles the two timed steps of the finish sequence on the main thread. 4663, sent 1 s after
     * the last drop, shows the swim image, plays the water sound and schedules 4662. 4662, 900 ms
     * later, plays the success sound, starts the flowers and brings the dialog to the front.
     */
    private Handler handler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 4662){
                player.playYes();
                Common.flowers(EarthActivity.this, starFlowers);
                starDialog.setVisibility(View.VISIBLE);
                starDialog.bringToFront();
            }
            if (msg.what == 4663){
                earthSwim.setVisibility(View.VISIBLE);
                player.play(sound);
                timer.schedule(new TimerTask() {
                    @Override
                    public void run() {
                        Message msg = new Message();
                        msg.what = 4662;
                        handler.sendMessage(msg);
                    }
                },900);
            }
            super.handleMessage(msg);
        }
    };

    /**
     * The isRunning check makes the cancel and hide happen only on the first touch; later touches
     * do nothing here.
     */
    private void help(){
        if (helpx.isRunning()){
            helpx.cancel();
            helpy.cancel();
            earthHelp.setVisibility(View.GONE);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // The game music and pooled sounds pause when the screen leaves the foreground; onResume
        // goes on with the music.
        if (mediaPlayer.isPlaying()){
            mediaPlayer.pause();
            musicPaused = true;
        }
        player.pauseAll();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Only music paused by onPause restarts; the pooled sounds are not resumed here.
        if (musicPaused){
            musicPaused = false;
            mediaPlayer.start();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Timer messages already queued would schedule on the cancelled timer, so they go too.
        timer.cancel();
        handler.removeCallbacksAndMessages(null);
        mediaPlayer.release();
        // mTTAd is null until a banner has loaded, hence the check.
        if (mTTAd != null) {
            mTTAd.destroy();
        }
    }

    /**
     * banner广告
     */
    private TTNativeExpressAd mTTAd;
    private FrameLayout mExpressContainer;
    /**
     * Set on the first download-progress callback and never cleared.
     */
    private boolean mHasShowDownloadActive = false;

    private TTAdNative mTTAdNative;
    private Context mContext;
    /**
     * Time of the last successful load, used to log how long rendering took.
     */
    private long startTime = 0;

    /**
     * Clears any old banner, then asks for one banner of the given dp size under codeId. On error
     * the container stays empty; on success the first ad replaces the previous one, which is
     * destroyed, and is rendered.
     */
    private void loadExpressAd(String codeId, int expressViewWidth,int expressViewHeight) {
        mExpressContainer.removeAllViews();
        //创建广告请求参数AdSlot
        AdSlot adSlot = new AdSlot.Builder()
                .setCodeId(codeId) //广告位id
                .setAdCount(1) //请求广告数量
                .setExpressViewAcceptedSize(expressViewWidth,expressViewHeight) //期望模板广告view的size,单位dp
                .build();

        //请求banner模板广告
        mTTAdNative.loadBannerExpressAd(adSlot, new TTAdNative.NativeExpressAdListener() {
            @Override
            public void onError(int code, String message) {
                mExpressContainer.removeAllViews();
            }

            @Override
            public void onNativeExpressAdLoad(List<TTNativeExpressAd> ads) {
                // An empty or null list leaves the current banner in place.
                if (ads == null || ads.size() == 0){
                    return;
                }
                if (mTTAd != null) {
                    mTTAd.destroy();
                }
                mTTAd = ads.get(0);
                // The slide interval is given in milliseconds, so this sets 30 seconds.
                mTTAd.setSlideIntervalTime(30 * 1000);
                bindAdListener(mTTAd);
                startTime = System.currentTimeMillis();
                onClickShowBanner();
            }
        });
    }
    /**
     * Render results arrive in the listener set by bindAdListener, which puts the view on screen.
     */
    public void onClickShowBanner(){
        if (mTTAd != null) {
            mTTAd.render();
        }
    }
    /**
     * Puts the rendered banner view into the container and logs render time. Download callbacks
     * are attached only for ads whose interaction type is download.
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
            public void onRenderSuccess(View view, float width, float height) {
                //返回view的宽高 单位 dp
                Log.e("ExpressView","render suc:"+(System.currentTimeMillis() - startTime));
                // Clearing first keeps only one banner view in the container.
                mExpressContainer.removeAllViews();
                mExpressContainer.addView(view);
            }

            @Override
            public void onRenderFail(View view, String msg, int code) {
                Log.e("ExpressView","render fail:"+(System.currentTimeMillis() - startTime));
            }
        });
        //设置下载监听，SDK会根据下载的不同状态触发不同的事件回调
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
