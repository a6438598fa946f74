/* Stand-in for the Baidu location SDK's BDLocation: a located position; this build locates nothing, so none is made. */
package com.baidu.location;

public class BDLocation {
    private String province;
    private String city;

    public String getProvince() {
        return province;
    }

    public String getCity() {
        return city;
    }
}
