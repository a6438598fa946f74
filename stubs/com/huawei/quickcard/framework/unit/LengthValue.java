/* Stand-in for Huawei quickcard's length (not served): a value and its unit. */
package com.huawei.quickcard.framework.unit;

import java.util.Objects;

public class LengthValue {
    private final float value;
    private final LengthUnit unit;

    public LengthValue(float value, LengthUnit unit) {
        this.value = value;
        this.unit = unit;
    }

    public float getValue() {
        return value;
    }

    public LengthUnit getUnit() {
        return unit;
    }

    @Override
    public boolean equals(Object obj) {
        return obj instanceof LengthValue && ((LengthValue) obj).value == value && ((LengthValue) obj).unit == unit;
    }

    @Override
    public int hashCode() {
        return Objects.hash(value, unit);
    }
}
