/* Stand-in for the TalkingData analytics SDK: events go to android.util.Log. */
package com.tendcloud.tenddata;

import android.content.Context;
import android.util.Log;

import java.util.Map;

public class TalkingDataSDK {
    /**
     * Only logs; the context and the custom argument are ignored.
     */
    public static void init(Context context, String appId, String channel, String custom) {
        Log.i("TalkingData", "init " + appId + " " + channel);
    }

    public static void onEvent(Context context, String eventId, double value, Map<String, Object> params) {
        Log.i("TalkingData", eventId + " " + value + " " + params);
    }
}
