/* Stand-in for Huawei quickcard's length unit (not served). */
package com.huawei.quickcard.framework.unit;

public enum LengthUnit {
    DP, PERCENT
}
