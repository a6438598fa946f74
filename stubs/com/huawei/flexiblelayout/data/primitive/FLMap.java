/* Stand-in for Huawei flexiblelayout's map (not served). */
package com.huawei.flexiblelayout.data.primitive;

import java.util.Map;

public class FLMap extends FLImmutableMap {
    public FLMap(Map<String, Object> values) {
        super(values);
    }
}
