/* Stand-in for Huawei AGD's dispatch priority (not served): a higher value runs first. */
package com.huawei.appgallery.agd.common.gcd;

public enum DispatchPriority {
    LOW(0), NORMAL(1), HIGH(2);

    private final int value;

    DispatchPriority(int value) {
        this.value = value;
    }

    public int intValue() {
        return value;
    }
}
