/* Stand-in for Huawei flexiblelayout's exposure service (not served): only its handler type. */
package com.huawei.flexiblelayout.services.exposure;

public final class CardExposureService {
    public interface CardExposureHandler {
        void onCardExposureEvent(CardExposureEvent event);
    }
}
