/* Stand-in for Huawei flexiblelayout's data source (not served). */
package com.huawei.flexiblelayout.data;

public final class FLDataSource {
    private FLDataSource() {
    }

    public static FLDataGroup findDataGroup(FLCardData card) {
        return card == null ? null : card.group;
    }
}
