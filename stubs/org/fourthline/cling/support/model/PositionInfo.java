/* Stand-in for cling's PositionInfo: where a renderer is in its track. */
package org.fourthline.cling.support.model;

import org.fourthline.cling.model.ModelUtil;

public class PositionInfo {
    private final String trackDuration;
    private final String relTime;

    /** Both in "H:MM:SS". */
    public PositionInfo(String trackDuration, String relTime) {
        this.trackDuration = trackDuration;
        this.relTime = relTime;
    }

    public String getTrackDuration() {
        return trackDuration;
    }

    public String getRelTime() {
        return relTime;
    }

    public long getTrackDurationSeconds() {
        return trackDuration == null ? 0 : ModelUtil.fromTimeString(trackDuration);
    }
}
