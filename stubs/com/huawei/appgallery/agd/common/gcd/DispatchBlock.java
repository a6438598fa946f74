/* Stand-in for Huawei AGD's dispatch block (not served): the work a DispatchWorkItem runs. */
package com.huawei.appgallery.agd.common.gcd;

public interface DispatchBlock {
    void run();
}
