/* Stand-in for Huawei quickcard's property processor type (not served). */
package com.huawei.quickcard.framework.processor;

import com.huawei.quickcard.framework.value.QuickCardValue;

public interface PropertyProcessor<T> {
    QuickCardValue parseToValue(String name, Object rawValue);

    void setProperty(T view, String name, QuickCardValue value);
}
