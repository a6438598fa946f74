/* Stand-in for Huawei flexiblelayout's data group (not served): cards that share the group's fields. */
package com.huawei.flexiblelayout.data;

import com.huawei.flexiblelayout.data.primitive.FLMap;

public class FLDataGroup {
    private final FLMap data;

    public FLDataGroup(FLMap data) {
        this.data = data;
    }

    public void add(FLCardData card) {
        card.group = this;
    }

    public FLMap getData(FLCardData card) {
        return card.group == this ? data : null;
    }
}
