/*
 * Drives one splash-ad request from start to exit. onCreate sets up the shared ad manager, makes a
 * loader from it and asks for a splash ad; the loader's callbacks then decide when to leave. A
 * load error calls goToHome straight away, while a loaded ad is placed in the container and given
 * a listener whose skip and time-over events both call goToHome.
 */
package com.britevel.baby_universe.ad;

import android.content.Intent;
import android.os.Bundle;
import android.widget.FrameLayout;

import com.britevel.baby_universe.Home.HomeActivity;
import com.britevel.baby_universe.R;
import com.britevel.baby_universe.Utils.BaseActivity;
import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTSplashAd;

/**
 * Splash-ad screen, opened by MainActivity on every launch after the first. It shows one splash
 * ad, then opens HomeActivity and closes: when the ad's time is over, when it is skipped, or at
 * once when no ad comes.
 */
public class OpenAdActivity extends BaseActivity {
    private FrameLayout mSplashContainer;
    private TTAdNative mTTAdNative;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_open_ad);
        mSplashContainer = findViewById(R.id.splash_container);
        // init has to run before get, because get only returns the manager that init made.
        TTAdManagerHolder.init(this);
        mTTAdNative = TTAdManagerHolder.get().createAdNative(this);
        loadSplashAd();
    }

    private void loadSplashAd() {
        AdSlot adSlot = new AdSlot.Builder()
                .setCodeId("YOUR_AD_CODE_ID")
                .build();
        mTTAdNative.loadSplashAd(adSlot, new TTAdNative.SplashAdListener() {
            @Override
            public void onError(int code, String message) {
                goToHome();
            }

            @Override
            public void onSplashAdLoad(TTSplashAd ad) {
                ad.setSplashInteractionListener(new TTSplashAd.AdInteractionListener() {
                    @Override
                    public void onAdSkip() {
                        goToHome();
                    }

                    @Override
                    public void onAdTimeOver() {
                        goToHome();
                    }
                });
                // Emptying the container first leaves the splash view as its only child.
                mSplashContainer.removeAllViews();
                mSplashContainer.addView(ad.getSplashView());
            }
        });
    }

    /**
     * Finishing after starting home takes this screen off the back stack, so Back on the home
     * screen does not return to the ad.
     */
    private void goToHome() {
        startActivity(new Intent(OpenAdActivity.this, HomeActivity.class));
        finish();
    }
}
