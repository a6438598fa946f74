/* Stand-in for the JD ad SDK's extra data of a loaded ad (not served). */
package com.jd.ad.sdk.dl.model;

public class JADExtra {
    public int getPrice() {
        return 0;
    }
}
