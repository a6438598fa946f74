/* Stand-in for Huawei flexiblelayout's card data (not served): a card's fields and its group. */
package com.huawei.flexiblelayout.data;

import com.huawei.flexiblelayout.data.primitive.FLImmutableMap;

public class FLCardData {
    private final FLImmutableMap data;
    FLDataGroup group;

    public FLCardData(FLImmutableMap data) {
        this.data = data;
    }

    public FLImmutableMap getData() {
        return data;
    }
}
