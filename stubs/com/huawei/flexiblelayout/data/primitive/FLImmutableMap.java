/* Stand-in for Huawei flexiblelayout's read-only map (not served): card data over a java.util.Map. */
package com.huawei.flexiblelayout.data.primitive;

import java.util.Map;

public class FLImmutableMap {
    protected final Map<String, Object> values;

    public FLImmutableMap(Map<String, Object> values) {
        this.values = values;
    }

    public String optString(String key) {
        Object value = values.get(key);
        return value == null ? "" : value.toString();
    }

    @SuppressWarnings("unchecked")
    public FLImmutableMap optMap(String key) {
        Object value = values.get(key);
        return value instanceof Map ? new FLImmutableMap((Map<String, Object>) value) : null;
    }
}
