/* Stand-in for Huawei AGD's ad slot (not served): no ad loads, so nothing reads it. */
package com.huawei.appgallery.agd.core.api;

public class AdSlot {
    public static class Builder {
        public Builder slotId(String slotId) {
            return this;
        }

        public Builder adCount(int adCount) {
            return this;
        }

        public Builder darkMode(int darkMode) {
            return this;
        }

        public Builder acceptedSize(int widthDp, int heightDp) {
            return this;
        }

        public Builder mediaExtra(String mediaExtra) {
            return this;
        }

        public Builder disableSdkCountDown(boolean disable) {
            return this;
        }

        public AdSlot build() {
            return new AdSlot();
        }
    }
}
