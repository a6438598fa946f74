/* Stand-in for Huawei AGD's application holder (not served): wraps the running app's context. */
package com.huawei.appgallery.agd.common.application;

import android.content.Context;

public final class ApplicationWrapper {
    private final Context context;

    private ApplicationWrapper(Context context) {
        this.context = context;
    }

    /** The wrapper of the current application, or null while no application runs. */
    public static ApplicationWrapper getInstance() {
        try {
            Object app = Class.forName("android.app.ActivityThread").getMethod("currentApplication").invoke(null);
            return app == null ? null : new ApplicationWrapper((Context) app);
        } catch (ReflectiveOperationException e) {
            return null;
        }
    }

    public Context getContext() {
        return context;
    }
}
