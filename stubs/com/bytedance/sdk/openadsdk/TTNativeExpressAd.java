/*
 * Stand-in of the ad service's SDK (com.bytedance.sdk.openadsdk), which no registry here serves.
 * Not the SDK: only the members the app calls. A loaded banner ad: render() builds its view and
 * hands it to the interaction listener's onRenderSuccess.
 */
package com.bytedance.sdk.openadsdk;

import android.view.View;

public interface TTNativeExpressAd {
    void setSlideIntervalTime(int intervalTime);

    void render();

    void setExpressInteractionListener(ExpressAdInteractionListener listener);

    int getInteractionType();

    void setDownloadListener(TTAppDownloadListener listener);

    /** Frees the ad: a render still pending is not delivered. */
    void destroy();

    interface ExpressAdInteractionListener {
        void onAdClicked(View view, int type);

        void onAdShow(View view, int type);

        void onRenderFail(View view, String msg, int code);

        /** width and height in dp. */
        void onRenderSuccess(View view, float width, float height);
    }
}
