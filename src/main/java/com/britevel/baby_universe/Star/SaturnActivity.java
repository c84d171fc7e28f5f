/*
 * Shows a Saturn question screen with music, an animated large Saturn image and four answer
 * images. Tapping the large image hides it and the question and switches the background. The third
 * answer plays the success sound and, 2900 ms later through a timer and mHandler, shows the reward
 * dialog and raises the stored Star level from 8 to 9, while the other answers only play a sound.
 * Each window focus change also requests one banner express ad sized to the ad container, renders
 * it and puts the rendered view into the container.
 */
package com.britevel.baby_universe.Star;

import android.content.Context;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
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

public class SaturnActivity extends BaseActivity implements View.OnClickListener {
    private ImageView saturnHome, saturnKnow, starClose, saturnBg1, saturnBg2, saturnQuestion, saturnChoose3, saturnBig;
    private SoundPlayer player;
    private ImageButton starNext;
    private MediaPlayer mediaPlayer;
    private boolean musicPaused;
    private RelativeLayout starDialog, starFlowers;
    /**
     * Sound ID from player.load, played for every tap that onClick has no own case for.
     */
    private int sound;

    private TTAdNative mTTAdNative;
    private FrameLayout mExpressContainer;
    /**
     * The banner currently held; each new load destroys the previous one and onDestroy destroys
     * the last.
     */
    private TTNativeExpressAd mTTAd;
    private Context mContext;
    /**
     * Time when the last ad finished loading, so the render logs show how many milliseconds
     * rendering took.
     */
    private long startTime = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_saturn);
        initView();
        player = new SoundPlayer(this);
        sound = player.load(R.raw.aou);
        // Created on every visit, so onPause, onResume and onDestroy use mediaPlayer without a
        // null check.
        mediaPlayer = MediaPlayer.create(this, R.raw.saturn_game);
        mediaPlayer.start(); // no need to call prepare(); create() does that for you

        // The 8 passed here is the same level value that mHandler checks before raising it to 9.
        ActivityUtils.StarJump(this, saturnHome, saturnKnow, 8);
        ActivityUtils.starNext(player, this, 8, starNext, starClose, starDialog);

        Animation scaleAnimation = AnimationUtils.loadAnimation(this, R.anim.big);
        saturnBig.startAnimation(scaleAnimation);

        //在获得广告之前初始化SDK
        TTAdManagerHolder.init(this);
        // Application context, used for the px-to-dp conversion in onWindowFocusChanged.
        mContext = this.getApplicationContext();

        mExpressContainer = this.findViewById(R.id.express_container);
        mTTAdNative = TTAdManagerHolder.get().createAdNative(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Paused, so that onResume goes on with it; it is released only in onDestroy.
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
        // Releases whichever player is current, the background music or the success sound that
        // replaced it in onClick.
        mediaPlayer.release();
        if (mTTAd != null) {
            mTTAd.destroy();
        }
    }

    @Override
    public void onBackPressed() {
        Intent intent = new Intent(this, HomeActivity.class);
        startActivity(intent);
        finish();
        overridePendingTransition(R.anim.alpha_out, R.anim.alpha_in); //淡出淡入动画效果;
    }

    private void initView() {
        saturnHome = findViewById(R.id.saturn_home);
        saturnKnow = findViewById(R.id.saturn_know);
        starDialog = findViewById(R.id.star_dialog);
        starFlowers = findViewById(R.id.star_flowers);
        starNext = findViewById(R.id.star_next);
        starClose = findViewById(R.id.star_close);
        saturnBig = findViewById(R.id.saturn_big);
        ImageView saturnChoose1 = findViewById(R.id.saturn_choose1);
        ImageView saturnChoose2 = findViewById(R.id.saturn_choose2);
        saturnChoose3 = findViewById(R.id.saturn_choose3);
        ImageView saturnChoose4 = findViewById(R.id.saturn_choose4);

        saturnChoose1.setOnClickListener(this);
        saturnChoose2.setOnClickListener(this);
        saturnChoose3.setOnClickListener(this);
        saturnChoose4.setOnClickListener(this);
        saturnBig.setOnClickListener(this);

        saturnBg1 = findViewById(R.id.saturn_bg1);
        saturnBg2 = findViewById(R.id.saturn_bg2);
        saturnQuestion = findViewById(R.id.saturn_question);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.saturn_choose3:
                // The background music is stopped and released and the same field is reused for
                // the success sound, so the lifecycle methods act on the new player from then on.
                if(mediaPlayer.isPlaying()){
                    mediaPlayer.stop();
                }
                Animation animationSet = AnimationUtils.loadAnimation(this, R.anim.saturn_right);
                saturnChoose3.startAnimation(animationSet);
                mediaPlayer.release();
                mediaPlayer = MediaPlayer.create(this, R.raw.saturn_yes);
                mediaPlayer.start(); // no need to call prepare(); create() does that for you
                // After 2900 ms, the timer thread posts message 4 to mHandler, so the dialog and
                // level update run on the handler's thread. Then the timer ends its thread.
                final Timer timer = new Timer();
                timer.schedule(new TimerTask() {
                    public void run() {
                        Message message = new Message();
                        message.what = 4;
                        mHandler.sendMessage(message);
                        timer.cancel();
                    }
                }, 2900);
                break;
            case R.id.saturn_big:
                saturnQuestion.setVisibility(View.GONE);
                saturnBg1.setVisibility(View.INVISIBLE);
                saturnBg2.setVisibility(View.VISIBLE);

                saturnBig.clearAnimation();
                saturnBig.setVisibility(View.INVISIBLE);

                break;
            // The first, second and fourth answers are the registered clicks that end up here.
            default:
                player.play(sound);
                break;
        }
    }

    /**
     * Created as a field with no Looper argument, so it handles messages on the thread that builds
     * the activity, which lets the timer thread hand the dialog work over to it.
     */
    Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 4) {
                player.playYes();
                Common.flowers(SaturnActivity.this, starFlowers);
                starDialog.setVisibility(View.VISIBLE);
                starDialog.bringToFront();

                // The level only goes up when it is exactly 8, so answering again or answering at
                // a higher level leaves it unchanged.
                if (DataInfo.getLevel(SaturnActivity.this, DataInfo.Star) == 8) {
                    DataInfo.setLevel(SaturnActivity.this, DataInfo.Star, 9);
                }
            }
            super.handleMessage(msg);
        }
    };


    //用来动态计算广告的宽高
    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        // Runs on every focus gain and loss, so a new ad is requested each time; the container's
        // pixel size is turned into dp for the request.
        super.onWindowFocusChanged(hasFocus);
        loadExpressAd("YOUR_AD_CODE_ID", Common.px2dip(mContext, mExpressContainer.getWidth()), Common.px2dip(mContext, mExpressContainer.getHeight()));
    }

    private void loadExpressAd(String codeid, int width, int height) {
        //清空广告容器
        mExpressContainer.removeAllViews();

        // 创建广告位参数
        AdSlot adSlot = new AdSlot.Builder()
                .setCodeId(codeid)
                .setAdCount(1) //请求广告数量为1
                //个性化模板广告需要传入期望广告view的宽、高，单位dp，
                .setExpressViewAcceptedSize(width, height)
                .build();

        // The result comes back through this listener: on error the container is emptied, and on
        // success the first ad replaces any earlier one and is rendered.
        mTTAdNative.loadBannerExpressAd(adSlot, new TTAdNative.NativeExpressAdListener() {
            @Override
            public void onError(int code, String message) {
                mExpressContainer.removeAllViews();
            }

            @Override
            public void onNativeExpressAdLoad(List<TTNativeExpressAd> ads) {
                // A null or empty list leaves the current ad and container as they were.
                if (ads == null || ads.size() == 0){
                    return;
                }
                if (mTTAd != null) {
                    mTTAd.destroy();
                }
                mTTAd = ads.get(0);
                // 30 * 1000 ms sets a 30-second slide interval for the banner.
                mTTAd.setSlideIntervalTime(30 * 1000);
                bindAdListener(mTTAd);
                startTime = System.currentTimeMillis();
                // The outcome of render() arrives later in onRenderSuccess or onRenderFail, set up
                // by bindAdListener.
                onClickShowBanner();
            }
        });
    }

    private boolean mHasShowDownloadActive = false;

    /**
     * Does nothing until an ad has loaded into mTTAd.
     */
    public void onClickShowBanner() {
        if (mTTAd != null) {
            mTTAd.render();
        }
    }

    private void bindAdListener(TTNativeExpressAd ad) {
        // Only a successful render puts the ad view on screen, replacing whatever the container
        // held.
        ad.setExpressInteractionListener(new TTNativeExpressAd.ExpressAdInteractionListener() {
            @Override
            public void onAdClicked(View view, int type) {}

            @Override
            public void onAdShow(View view, int type) {}

            @Override
            public void onRenderFail(View view, String msg, int code) {
                Log.e("ExpressView","render fail:"+(System.currentTimeMillis() - startTime));
            }

            @Override
            public void onRenderSuccess(View view, float width, float height) {
                Log.e("ExpressView","render suc:"+(System.currentTimeMillis() - startTime));
                //返回view的宽高 单位 dp
                mExpressContainer.removeAllViews();
                mExpressContainer.addView(view);
            }
        });
        // 只有下载类广告才设置下载监听
        if (ad.getInteractionType() != TTAdConstant.INTERACTION_TYPE_DOWNLOAD) {
            return;
        }
        ad.setDownloadListener(new TTAppDownloadListener() {
            @Override
            public void onIdle() {
            }

            @Override
            public void onDownloadActive(long totalBytes, long currBytes, String fileName,
                                         String appName) {
                // Set true on the first active-download callback and stays true for the life of
                // the activity.
                if (!mHasShowDownloadActive) {
                    mHasShowDownloadActive = true;
                }
            }

            @Override
            public void onDownloadPaused(long totalBytes, long currBytes, String fileName,
                                         String appName) {
            }

            @Override
            public void onDownloadFailed(long totalBytes, long currBytes, String fileName,
                                         String appName) {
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
