/* Stand-in for Huawei AGD's dispatch QoS (not served): serial or concurrent execution. */
package com.huawei.appgallery.agd.common.gcd;

public enum DispatchQoS {
    SERIAL, CONCURRENT
}
