/*
 * This base class serves the star screens that show a banner. initBanner sets up the ad holder,
 * the app context, the container and the ad loader. After that, every window focus change, whether
 * gained or lost, clears the container and requests one express banner sized in dp to the
 * container's current pixel size. A loaded ad replaces and destroys the previous one, gets its
 * listeners and is rendered. A successful render places its view alone in the container, and
 * onDestroy destroys whichever ad is current.
 */
package com.britevel.baby_universe.Star;

import android.content.Context;
import android.util.Log;
import android.view.View;
import android.widget.FrameLayout;

import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdConstant;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTAppDownloadListener;
import com.bytedance.sdk.openadsdk.TTNativeExpressAd;
import com.britevel.baby_universe.R;
import com.britevel.baby_universe.Utils.BaseActivity;
import com.britevel.baby_universe.Utils.Common;
import com.britevel.baby_universe.ad.TTAdManagerHolder;

import java.util.List;

/**
 * The banner of the Mercury, Venus, Moon and Uranus screens, loaded as the other star screens load
 * theirs: initBanner() after setContentView, then a banner the size of R.id.express_container
 * whenever the window's focus changes.
 */
abstract class BannerActivity extends BaseActivity {

    /**
     * Must run after setContentView, because it looks up R.id.express_container. It must also run
     * before the first focus change, because onWindowFocusChanged uses all three fields set here.
     */
    void initBanner() {
        TTAdManagerHolder.init(this);
        mContext = getApplicationContext();
        mExpressContainer = findViewById(R.id.express_container);
        mTTAdNative = TTAdManagerHolder.get().createAdNative(this);
    }

    //用来动态计算广告的宽高
    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // The container's width and height in pixels are converted to dp with Common.px2dip before
        // being sent as the accepted size.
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
    /**
     * Set when an ad loads; the render callbacks log the milliseconds elapsed since then.
     */
    private long startTime = 0;

    private void loadExpressAd(String codeId, int expressViewWidth, int expressViewHeight) {
        // Clearing first means the old banner vanishes while the new request is pending, and the
        // container stays empty if the request fails.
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
                // An empty or null result keeps the previous mTTAd, but its view was already
                // removed when the request started.
                if (ads == null || ads.size() == 0) {
                    return;
                }
                // Only one ad is held at a time, so the previous one is destroyed before it is
                // replaced.
                if (mTTAd != null) {
                    mTTAd.destroy();
                }
                mTTAd = ads.get(0);
                // 30 * 1000 ms sets a 30-second slide interval for the banner.
                mTTAd.setSlideIntervalTime(30 * 1000);
                bindAdListener(mTTAd);
                startTime = System.currentTimeMillis();
                // The listener was bound just above, so the result of this render arrives through
                // onRenderSuccess or onRenderFail.
                onClickShowBanner();
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (mTTAd != null) {
            mTTAd.destroy();
        }
    }

    /**
     * Does nothing while no ad has loaded.
     */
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
                // Replacing rather than adding keeps at most one banner view in the container.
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
