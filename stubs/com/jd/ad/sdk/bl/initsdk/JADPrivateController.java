/* Stand-in for the JD ad SDK's privacy controls (not served): what the app lets the SDK use. */
package com.jd.ad.sdk.bl.initsdk;

public abstract class JADPrivateController {
    public boolean isCanUseLocation() {
        return false;
    }

    public boolean isCanUseIP() {
        return false;
    }

    public String getOaid() {
        return "";
    }
}
