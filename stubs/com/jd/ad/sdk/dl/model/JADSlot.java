/* Stand-in for the JD ad SDK's ad slot (not served): no ad loads, so nothing reads it. */
package com.jd.ad.sdk.dl.model;

public class JADSlot {
    public static class Builder {
        public Builder setSlotID(String slotId) {
            return this;
        }

        public Builder setSize(float widthDp, float heightDp) {
            return this;
        }

        public Builder setTolerateTime(float seconds) {
            return this;
        }

        public Builder setSkipTime(int seconds) {
            return this;
        }

        public Builder setSkipButtonHidden(boolean hidden) {
            return this;
        }

        public Builder setCloseButtonHidden(boolean hidden) {
            return this;
        }

        public JADSlot build() {
            return new JADSlot();
        }
    }
}
