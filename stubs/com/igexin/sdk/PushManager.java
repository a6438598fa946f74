/* Stand-in for Getui's PushManager (a push service): this build never registers with it, so there is no client id and no feedback is sent. */
package com.igexin.sdk;

import android.content.Context;

public class PushManager {
    private static final PushManager INSTANCE = new PushManager();

    public static PushManager getInstance() {
        return INSTANCE;
    }

    /** Does not register: no push service here. */
    public void initialize(Context context) {
    }

    /** null: not registered. */
    public String getClientid(Context context) {
        return null;
    }

    /** false: not sent. */
    public boolean sendFeedbackMessage(Context context, String taskId, String messageId, int actionId) {
        return false;
    }
}
