/* Stand-in for the Baidu location SDK's LocationClientOption: what a LocationClient is asked for. */
package com.baidu.location;

public class LocationClientOption {
    public enum LocationMode {
        Fuzzy_Locating
    }

    private boolean mIsNeedAddress;
    private LocationMode mLocationMode;

    public void setIsNeedAddress(boolean isNeedAddress) {
        mIsNeedAddress = isNeedAddress;
    }

    public void setLocationMode(LocationMode locationMode) {
        mLocationMode = locationMode;
    }
}
