package com.britevel.baby_universe.Star;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.content.Intent;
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
 * Moon screen (star 5). Drag the Moon onto its ring beside the Earth: a drop whose centre lies
 * inside the ring places it, and 1 s later the cheer, the flowers and the next-star dialog show and
 * the star level moves from 5 to 6. Released anywhere else, the Moon goes back.
 */
public class MoonActivity extends BaseActivity {
    private ImageView moonHome, moonKnow, moonMoon, moonPlace, moonHelp, starClose;
    private RelativeLayout starDialog, starFlowers;
    private ImageButton starNext;
    private SoundPlayer player;
    private MediaPlayer mediaPlayer;
    private ObjectAnimator helpx;
    private ObjectAnimator helpy;
    private float lastX;
    private float lastY;
    private boolean yes;
    private int[] moonPosition = new int[2];
    private int[] placePosition = new int[2];

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_moon);
        initView();

        player = new SoundPlayer(this);
        mediaPlayer = MediaPlayer.create(this, R.raw.moon_game);
        mediaPlayer.start();
        ActivityUtils.StarJump(this, moonHome, moonKnow, 5);
        ActivityUtils.starNext(player, this, 5, starNext, starClose, starDialog);

        //帮助: the hand moves from the Moon towards its ring and back
        helpx = ObjectAnimator.ofFloat(moonHelp, "translationX", 0, 200, 0);
        helpy = ObjectAnimator.ofFloat(moonHelp, "translationY", 0, -60, 0);
        helpx.setRepeatCount(ObjectAnimator.INFINITE);
        helpx.setRepeatMode(ObjectAnimator.REVERSE);
        helpy.setRepeatCount(ObjectAnimator.INFINITE);
        helpy.setRepeatMode(ObjectAnimator.REVERSE);
        helpx.setDuration(2000);
        helpy.setDuration(2000);
        helpx.start();
        helpy.start();

        yes = false;
        moonMoon.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Once placed, the Moon stays where it is.
                if (yes) {
                    return true;
                }
                switch (event.getActionMasked()) {
                    case MotionEvent.ACTION_DOWN:
                        player.playPao();
                        lastX = event.getRawX();
                        lastY = event.getRawY();
                        // The first touch stops and hides the hint.
                        helpx.cancel();
                        helpy.cancel();
                        moonHelp.setVisibility(View.GONE);
                        break;
                    case MotionEvent.ACTION_MOVE:
                        moonMoon.setTranslationX(moonMoon.getTranslationX() + event.getRawX() - lastX);
                        moonMoon.setTranslationY(moonMoon.getTranslationY() + event.getRawY() - lastY);
                        lastX = event.getRawX();
                        lastY = event.getRawY();
                        break;
                    case MotionEvent.ACTION_UP:
                        if (correct()) {
                            yes = true;
                            // Centres the Moon on its ring, which it then covers.
                            moonMoon.setX(moonPlace.getX() + (moonPlace.getWidth() - moonMoon.getWidth()) / 2f);
                            moonMoon.setY(moonPlace.getY() + (moonPlace.getHeight() - moonMoon.getHeight()) / 2f);
                            moonPlace.setVisibility(View.INVISIBLE);
                            player.playWa();
                            new Timer().schedule(new TimerTask() {
                                @Override
                                public void run() {
                                    Message message = new Message();
                                    message.what = 4;
                                    mHandler.sendMessage(message);
                                }
                            }, 1000);
                        } else {
                            moonMoon.setTranslationX(0);
                            moonMoon.setTranslationY(0);
                        }
                        break;
                }
                return true;
            }
        });

        //banner广告
        TTAdManagerHolder.init(this);
        mContext = getApplicationContext();
        mExpressContainer = findViewById(R.id.express_container);
        mTTAdNative = TTAdManagerHolder.get().createAdNative(this);
    }

    /**
     * True when the Moon's centre lies inside its ring, both in window coordinates.
     */
    private boolean correct() {
        moonMoon.getLocationInWindow(moonPosition);
        moonPlace.getLocationInWindow(placePosition);
        float x = moonPosition[0] + moonMoon.getWidth() / 2f;
        float y = moonPosition[1] + moonMoon.getHeight() / 2f;
        return x >= placePosition[0] && x <= placePosition[0] + moonPlace.getWidth()
                && y >= placePosition[1] && y <= placePosition[1] + moonPlace.getHeight();
    }

    /**
     * Timer threads post here, so the views change on the UI thread.
     */
    Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 4) {
                player.playYes();
                Common.flowers(MoonActivity.this, starFlowers);
                starDialog.setVisibility(View.VISIBLE);
                starDialog.bringToFront();
                // Raised only from 5, so a replay never lowers a higher level.
                if (DataInfo.getLevel(MoonActivity.this, "star") == 5) {
                    DataInfo.setLevel(MoonActivity.this, "star", 6);
                }
            }
            super.handleMessage(msg);
        }
    };

    private void initView() {
        moonHome = findViewById(R.id.moon_home);
        moonKnow = findViewById(R.id.moon_know);
        moonMoon = findViewById(R.id.moon_moon);
        moonPlace = findViewById(R.id.moon_place);
        moonHelp = findViewById(R.id.moon_help);
        starDialog = findViewById(R.id.star_dialog);
        starFlowers = findViewById(R.id.star_flowers);
        starNext = findViewById(R.id.star_next);
        starClose = findViewById(R.id.star_close);
    }

    //返回首页
    @Override
    public void onBackPressed() {
        Intent intent = new Intent(this, HomeActivity.class);
        startActivity(intent);
        finish();
        overridePendingTransition(R.anim.alpha_out, R.anim.alpha_in);
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (mediaPlayer.isPlaying()) {
            mediaPlayer.stop();
        }
        player.pauseAll();
    }

    //用来动态计算广告的宽高
    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        loadExpressAd("945988861", Common.px2dip(mContext, mExpressContainer.getWidth()), Common.px2dip(mContext, mExpressContainer.getHeight()));
    }

    /**
     * banner广告
     */
    private TTNativeExpressAd mTTAd;
    private FrameLayout mExpressContainer;
    private boolean mHasShowDownloadActive = false;
    private TTAdNative mTTAdNative;
    private Context mContext;
    private long startTime = 0;

    private void loadExpressAd(String codeId, int expressViewWidth, int expressViewHeight) {
        mExpressContainer.removeAllViews();
        //创建广告请求参数AdSlot
        AdSlot adSlot = new AdSlot.Builder()
                .setCodeId(codeId) //广告位id
                .setAdCount(1) //请求广告数量
                .setExpressViewAcceptedSize(expressViewWidth, expressViewHeight) //期望模板广告view的size,单位dp
                .build();

        //请求banner模板广告
        mTTAdNative.loadBannerExpressAd(adSlot, new TTAdNative.NativeExpressAdListener() {
            @Override
            public void onError(int code, String message) {
                mExpressContainer.removeAllViews();
            }

            @Override
            public void onNativeExpressAdLoad(List<TTNativeExpressAd> ads) {
                if (ads == null || ads.size() == 0) {
                    return;
                }
                mTTAd = ads.get(0);
                mTTAd.setSlideIntervalTime(30 * 1000);
                bindAdListener(mTTAd);
                startTime = System.currentTimeMillis();
                onClickShowBanner();
            }
        });
    }

    public void onClickShowBanner() {
        if (mTTAd != null) {
            mTTAd.render();
        }
    }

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
                Log.e("ExpressView", "render suc:" + (System.currentTimeMillis() - startTime));
                mExpressContainer.removeAllViews();
                mExpressContainer.addView(view);
            }

            @Override
            public void onRenderFail(View view, String msg, int code) {
                Log.e("ExpressView", "render fail:" + (System.currentTimeMillis() - startTime));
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
