/*
 * Stand-in of the ad service's SDK (com.bytedance.sdk.openadsdk), which no registry here serves.
 * Not the SDK: only the members the app calls. Hands out the object that makes ad requests.
 */
package com.bytedance.sdk.openadsdk;

import android.content.Context;

public class TTAdManager {
    public TTAdNative createAdNative(Context context) {
        return new PlainAdNative(context);
    }
}
