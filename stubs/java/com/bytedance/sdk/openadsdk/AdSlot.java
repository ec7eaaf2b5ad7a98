// Stand-in for the Pangle ad SDK's ad request (see TTAdSdk): it keeps what the stand-in's ads use.
package com.bytedance.sdk.openadsdk;

public class AdSlot {
    String mCodeId;
    float mExpressWidth;
    float mExpressHeight;
    String mRewardName;
    int mRewardAmount;

    public static class Builder {
        private final AdSlot mSlot = new AdSlot();

        public Builder setCodeId(String codeId) { mSlot.mCodeId = codeId; return this; }
        public Builder setExpressViewAcceptedSize(float width, float height) {
            mSlot.mExpressWidth = width;
            mSlot.mExpressHeight = height;
            return this;
        }
        public Builder setRewardName(String name) { mSlot.mRewardName = name; return this; }
        public Builder setRewardAmount(int amount) { mSlot.mRewardAmount = amount; return this; }
        /**
         * These setters ignore their argument here, while the Pangle SDK's builder keeps it in the
         * built slot.
         */
        public Builder setSupportDeepLink(boolean support) { return this; }
        public Builder setAdCount(int count) { return this; }
        public Builder setImageAcceptedSize(int width, int height) { return this; }
        public Builder setUserID(String userId) { return this; }
        public Builder setOrientation(int orientation) { return this; }

        public AdSlot build() {
            return mSlot;
        }
    }
}
