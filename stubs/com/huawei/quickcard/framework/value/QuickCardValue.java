/* Stand-in for Huawei quickcard's attribute value (not served): an empty value, or a number, dp, percent, string or boolean. */
package com.huawei.quickcard.framework.value;

public class QuickCardValue {
    public static final QuickCardValue EMPTY = new QuickCardValue();

    public boolean isNumber() {
        return false;
    }

    public Number getNumber() {
        return null;
    }

    public boolean isDp() {
        return false;
    }

    public float getDp() {
        return 0f;
    }

    public boolean isPercent() {
        return false;
    }

    public float getPercent() {
        return 0f;
    }

    public String getString() {
        return null;
    }

    public boolean getBoolean() {
        return false;
    }

    public static class NumberValue extends QuickCardValue {
        private final Number number;

        public NumberValue(Number number) {
            this.number = number;
        }

        @Override
        public boolean isNumber() {
            return true;
        }

        @Override
        public Number getNumber() {
            return number;
        }
    }

    public static class DpValue extends QuickCardValue {
        private final float dp;

        public DpValue(float dp) {
            this.dp = dp;
        }

        @Override
        public boolean isDp() {
            return true;
        }

        @Override
        public float getDp() {
            return dp;
        }
    }

    public static class Percent extends QuickCardValue {
        private final float percent;

        public Percent(float percent) {
            this.percent = percent;
        }

        @Override
        public boolean isPercent() {
            return true;
        }

        @Override
        public float getPercent() {
            return percent;
        }
    }

    public static class StringValue extends QuickCardValue {
        private final String string;

        public StringValue(String string) {
            this.string = string;
        }

        @Override
        public String getString() {
            return string;
        }
    }

    public static class BooleanValue extends QuickCardValue {
        private final boolean value;

        public BooleanValue(boolean value) {
            this.value = value;
        }

        @Override
        public boolean getBoolean() {
            return value;
        }
    }
}
