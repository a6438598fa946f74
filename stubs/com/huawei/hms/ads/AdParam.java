/* Stand-in for Huawei HMS Ads' request parameters (not served). */
package com.huawei.hms.ads;

public class AdParam {
    /** The error code every load of this stand-in ends with. */
    public static final int NO_AD = 3;

    public static class Builder {
        public AdParam build() {
            return new AdParam();
        }
    }
}
