/*
 * Stand-in of the ad service's SDK (com.bytedance.sdk.openadsdk), which no registry here serves.
 * Not the SDK: only the members the app calls. An ad request's parameters.
 */
package com.bytedance.sdk.openadsdk;

public class AdSlot {
    final float expressViewWidth;  // dp
    final float expressViewHeight; // dp

    private AdSlot(Builder builder) {
        expressViewWidth = builder.expressViewWidth;
        expressViewHeight = builder.expressViewHeight;
    }

    public static class Builder {
        private float expressViewWidth;
        private float expressViewHeight;

        /** The stand-in has one plain ad to give, whatever the ad's place. */
        public Builder setCodeId(String codeId) {
            return this;
        }

        /** The stand-in has one plain ad to give, whatever the count. */
        public Builder setAdCount(int adCount) {
            return this;
        }

        /** The size the ad view should have, in dp. */
        public Builder setExpressViewAcceptedSize(float width, float height) {
            expressViewWidth = width;
            expressViewHeight = height;
            return this;
        }

        public AdSlot build() {
            return new AdSlot(this);
        }
    }
}
