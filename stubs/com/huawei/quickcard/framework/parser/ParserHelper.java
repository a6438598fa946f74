/* Stand-in for Huawei quickcard's attribute parser (not served): raw attribute values to QuickCardValue. */
package com.huawei.quickcard.framework.parser;

import com.huawei.quickcard.framework.value.QuickCardValue;

public final class ParserHelper {
    private ParserHelper() {
    }

    public static QuickCardValue parseToString(Object value, String defaultValue) {
        return new QuickCardValue.StringValue(value == null ? defaultValue : value.toString());
    }

    public static QuickCardValue parseToBool(Object value) {
        return parseToBool(value, false);
    }

    public static QuickCardValue parseToBool(Object value, boolean defaultValue) {
        if (value instanceof Boolean) {
            return new QuickCardValue.BooleanValue((Boolean) value);
        }
        if (value instanceof String && ("true".equalsIgnoreCase((String) value) || "false".equalsIgnoreCase((String) value))) {
            return new QuickCardValue.BooleanValue(Boolean.parseBoolean((String) value));
        }
        return new QuickCardValue.BooleanValue(defaultValue);
    }

    public static QuickCardValue parseToNumber(Object value, Number defaultValue) {
        if (value instanceof Number) {
            return new QuickCardValue.NumberValue((Number) value);
        }
        if (value instanceof String) {
            try {
                return new QuickCardValue.NumberValue(Float.parseFloat(((String) value).trim()));
            } catch (NumberFormatException ignored) {
                // falls back to the default below
            }
        }
        return new QuickCardValue.NumberValue(defaultValue);
    }
}
