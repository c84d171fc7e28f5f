/*
 * Stand-in of the ad service's SDK (com.bytedance.sdk.openadsdk), which no registry here serves.
 * Not the SDK. The service's side of the requests: a banner request is answered with one plain ad
 * (a solid view labelled "AD" of the requested size, a browser ad, not a download one); a splash
 * request with one plain splash ad that ends after a few seconds on screen. Every answer is posted
 * to the main looper, as the service's would come.
 */
package com.bytedance.sdk.openadsdk;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import java.util.Collections;

class PlainAdNative implements TTAdNative {
    static final long SPLASH_TIME = 3000;

    private final Context context;
    private final Handler handler = new Handler(Looper.getMainLooper());

    PlainAdNative(Context context) {
        this.context = context;
    }

    @Override
    public void loadBannerExpressAd(AdSlot adSlot, NativeExpressAdListener listener) {
        handler.post(() -> listener.onNativeExpressAdLoad(
                Collections.singletonList(new PlainExpressAd(adSlot))));
    }

    @Override
    public void loadSplashAd(AdSlot adSlot, SplashAdListener listener) {
        handler.post(() -> listener.onSplashAdLoad(new PlainSplashAd()));
    }

    private TextView label(String text, int color, float sizeSp) {
        TextView view = new TextView(context);
        view.setText(text);
        view.setTextColor(color);
        view.setTextSize(TypedValue.COMPLEX_UNIT_SP, sizeSp);
        view.setGravity(Gravity.CENTER);
        return view;
    }

    /** A size in dp as layout pixels; none given (0) fills the container. */
    private int px(float dp) {
        return dp > 0 ? Math.round(dp * context.getResources().getDisplayMetrics().density)
                : ViewGroup.LayoutParams.MATCH_PARENT;
    }

    private class PlainExpressAd implements TTNativeExpressAd {
        private final AdSlot adSlot;
        private ExpressAdInteractionListener listener;

        PlainExpressAd(AdSlot adSlot) {
            this.adSlot = adSlot;
        }

        @Override
        public void setSlideIntervalTime(int intervalTime) {
            // one ad only: nothing to slide to
        }

        @Override
        public void render() {
            handler.post(() -> {
                if (listener == null) {
                    return;
                }
                TextView view = label("AD", Color.BLACK, 14);
                view.setBackgroundColor(Color.rgb(0xFF, 0xC1, 0x07));
                view.setLayoutParams(new FrameLayout.LayoutParams(
                        px(adSlot.expressViewWidth), px(adSlot.expressViewHeight)));
                listener.onRenderSuccess(view, adSlot.expressViewWidth, adSlot.expressViewHeight);
            });
        }

        @Override
        public void setExpressInteractionListener(ExpressAdInteractionListener listener) {
            this.listener = listener;
        }

        @Override
        public int getInteractionType() {
            return TTAdConstant.INTERACTION_TYPE_BROWSER;
        }

        @Override
        public void setDownloadListener(TTAppDownloadListener listener) {
            // a browser ad downloads nothing
        }

        @Override
        public void destroy() {
            listener = null;
        }
    }

    private class PlainSplashAd implements TTSplashAd {
        private final FrameLayout view = new FrameLayout(context);
        private AdInteractionListener listener;
        private boolean ended;
        private final Runnable timeOver = () -> end(false);

        PlainSplashAd() {
            view.setBackgroundColor(Color.rgb(0x30, 0x3F, 0x9F));
            view.setLayoutParams(new FrameLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            view.addView(label("AD", Color.WHITE, 64), new FrameLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            TextView skip = label("Skip", Color.WHITE, 20);
            skip.setBackgroundColor(Color.argb(0x80, 0, 0, 0));
            int pad = px(12);
            skip.setPadding(pad, pad / 2, pad, pad / 2);
            skip.setOnClickListener(v -> end(true));
            FrameLayout.LayoutParams skipParams = new FrameLayout.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT,
                    Gravity.TOP | Gravity.END);
            skipParams.setMargins(pad, pad, pad, pad);
            view.addView(skip, skipParams);
            // The countdown runs while the ad is on screen.
            view.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
                @Override
                public void onViewAttachedToWindow(View v) {
                    handler.postDelayed(timeOver, SPLASH_TIME);
                }

                @Override
                public void onViewDetachedFromWindow(View v) {
                    handler.removeCallbacks(timeOver);
                }
            });
        }

        private void end(boolean skipped) {
            if (ended || listener == null) {
                return;
            }
            ended = true;
            handler.removeCallbacks(timeOver);
            if (skipped) {
                listener.onAdSkip();
            } else {
                listener.onAdTimeOver();
            }
        }

        @Override
        public View getSplashView() {
            return view;
        }

        @Override
        public void setSplashInteractionListener(AdInteractionListener listener) {
            this.listener = listener;
        }
    }
}
