/* Stand-in for the Baidu location SDK's LocationClient (a device location service): it never finds a location, so its listeners are never called. */
package com.baidu.location;

import android.content.Context;

public class LocationClient {
    private static boolean sAgreePrivacy;

    /** Refuses, as the SDK does, until the user's privacy consent is passed to setAgreePrivacy. */
    public LocationClient(Context context) throws Exception {
        if (!sAgreePrivacy) {
            throw new Exception("The privacy policy has not been agreed to");
        }
    }

    public static void setAgreePrivacy(boolean agree) {
        sAgreePrivacy = agree;
    }

    public void setLocOption(LocationClientOption option) {
    }

    public void registerLocationListener(BDAbstractLocationListener listener) {
    }

    public void unRegisterLocationListener(BDAbstractLocationListener listener) {
    }

    public void start() {
    }
}
