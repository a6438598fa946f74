package com.huawei.appgallery.agd.common;

public final class R {
    private R() {
    }

    public static final class string {
        public static final int permission_url = 2131755664;
        public static final int privacy_url = 2131755686;

        private string() {
        }
    }

    public static final class bool {
        public static final int is_ldrtl = 2130968578;

        private bool() {
        }
    }
}
