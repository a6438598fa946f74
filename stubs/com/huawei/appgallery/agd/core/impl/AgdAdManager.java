/* Stand-in for Huawei AGD's ad manager (not served): keeps the slot-to-ad pairs the exposure handler reports. */
package com.huawei.appgallery.agd.core.impl;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public final class AgdAdManager {
    private static final Map<String, String> SLOT_AD_IDS = new ConcurrentHashMap<>();

    private AgdAdManager() {
    }

    public static void putSlotIdAndAdId(String slotId, String adId) {
        SLOT_AD_IDS.put(slotId, adId);
    }
}
