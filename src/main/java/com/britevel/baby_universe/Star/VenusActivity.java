package com.britevel.baby_universe.Star;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.view.animation.ScaleAnimation;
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

/**
 * Venus screen (star 3). A tap on the cloud over the planet clears it; 1 s later the finish
 * screen opens with star 3. Venus has no dialog of its own: the finish screen shows it and raises
 * the level.
 */
public class VenusActivity extends BaseActivity {
    private ImageView venusHome, venusKnow, venusCloud, venusHelp;
    private SoundPlayer player;
    private MediaPlayer mediaPlayer;
    private ObjectAnimator help;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_venus);
        initView();

        player = new SoundPlayer(this);
        mediaPlayer = MediaPlayer.create(this, R.raw.venus_game);
        mediaPlayer.start();
        ActivityUtils.StarJump(this, venusHome, venusKnow, 3);

        ScaleAnimation scaleAnimation = (ScaleAnimation) AnimationUtils.loadAnimation(this, R.anim.big);
        venusCloud.startAnimation(scaleAnimation);

        //帮助
        help = ObjectAnimator.ofFloat(venusHelp, "translationY", 60, 0, 60);
        help.setRepeatCount(ObjectAnimator.INFINITE);
        help.setRepeatMode(ObjectAnimator.REVERSE);
        help.setDuration(2000);
        help.start();

        // The cloud is hidden by the first tap, so it can be tapped only once.
        venusCloud.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                help.cancel();
                venusHelp.setVisibility(View.GONE);
                venusCloud.clearAnimation();
                venusCloud.setVisibility(View.GONE);
                player.playWa();
                new Timer().schedule(new TimerTask() {
                    @Override
                    public void run() {
                        Message message = new Message();
                        message.what = 4;
                        mHandler.sendMessage(message);
                    }
                }, 1000);
            }
        });

        //banner广告
        TTAdManagerHolder.init(this);
        mContext = getApplicationContext();
        mExpressContainer = findViewById(R.id.express_container);
        mTTAdNative = TTAdManagerHolder.get().createAdNative(this);
    }

    /**
     * Timer threads post here, so the next screen starts on the UI thread.
     */
    Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 4) {
                Intent intent = new Intent(VenusActivity.this, ShapeActivity.class);
                intent.putExtra("star", 3);
                startActivity(intent);
                finish();
                overridePendingTransition(R.anim.alpha_out, R.anim.alpha_in);
            }
            super.handleMessage(msg);
        }
    };

    private void initView() {
        venusHome = findViewById(R.id.venus_home);
        venusKnow = findViewById(R.id.venus_know);
        venusCloud = findViewById(R.id.venus_cloud);
        venusHelp = findViewById(R.id.venus_help);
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
