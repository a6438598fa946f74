/* Stand-in for Huawei flexiblelayout's card exposure event (not served). */
package com.huawei.flexiblelayout.services.exposure;

import com.huawei.flexiblelayout.data.FLCardData;

public class CardExposureEvent {
    private final int id;
    private final boolean visible;
    private final int percent;
    private final long timeStamp;
    private final FLCardData data;

    public CardExposureEvent(int id, boolean visible, int percent, long timeStamp, FLCardData data) {
        this.id = id;
        this.visible = visible;
        this.percent = percent;
        this.timeStamp = timeStamp;
        this.data = data;
    }

    public int getId() {
        return id;
    }

    public boolean isVisible() {
        return visible;
    }

    public int getPercent() {
        return percent;
    }

    public long getTimeStamp() {
        return timeStamp;
    }

    public FLCardData getData() {
        return data;
    }
}
