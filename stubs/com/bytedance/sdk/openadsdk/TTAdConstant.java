/*
 * Stand-in of the ad service's SDK (com.bytedance.sdk.openadsdk), which no registry here serves.
 * Not the SDK: only the members the app calls. How an ad acts when tapped.
 */
package com.bytedance.sdk.openadsdk;

public final class TTAdConstant {
    public static final int INTERACTION_TYPE_BROWSER = 2;
    public static final int INTERACTION_TYPE_DOWNLOAD = 4;

    private TTAdConstant() {
    }
}
