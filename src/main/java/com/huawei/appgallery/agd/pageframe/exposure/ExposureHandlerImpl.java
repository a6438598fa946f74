/*
 * Collects per-card visibility from card exposure events and, when a card is hidden, decides
 * whether it has earned an app exposure report. A visible event opens or updates a record keyed by
 * the event id. The record keeps the first visible timestamp and the largest visible percent seen.
 * A hidden event removes that record, folds in the final percent and passes it to reportExposure.
 * That method sends to the PageApi callback only if the card belongs to a data group, has a
 * detailId and a slotId, reached at least 50 percent and stayed at least 1000 timestamp units;
 * before sending, it stores the slot and ad ids with AgdAdManager.
 */
package com.huawei.appgallery.agd.pageframe.exposure;

import android.text.TextUtils;
import android.util.SparseArray;

import com.huawei.appgallery.agd.core.impl.AgdAdManager;
import com.huawei.appgallery.agd.pageframe.PageFrameLog;
import com.huawei.appgallery.agd.pageframe.api.AgdExposureInfo;
import com.huawei.appgallery.agd.pageframe.api.PageApi;
import com.huawei.flexiblelayout.data.FLCardData;
import com.huawei.flexiblelayout.data.FLDataGroup;
import com.huawei.flexiblelayout.data.FLDataSource;
import com.huawei.flexiblelayout.data.primitive.FLImmutableMap;
import com.huawei.flexiblelayout.data.primitive.FLMap;
import com.huawei.flexiblelayout.services.exposure.CardExposureEvent;
import com.huawei.flexiblelayout.services.exposure.CardExposureService;

public class ExposureHandlerImpl implements CardExposureService.CardExposureHandler {
    private static final String TAG = "ExposureHandlerImpl";

    private static class CardExposureInfo {
        private int maxArea;
        private long timeStamp;
    }

    /**
     * Open records by event id; an id is present only between its first visible event and the next
     * hidden event for that id.
     */
    private final SparseArray<CardExposureInfo> exposureInfos = new SparseArray<>();

    @Override
    public void onCardExposureEvent(CardExposureEvent event) {
        PageFrameLog.LOG.d(TAG, "exposure start: " + event.getId() + " isVisible:" + event.isVisible());
        if (event.isVisible()) {
            handleExposureVisible(event);
        } else {
            handleExposureHidden(event);
        }
    }

    private void handleExposureVisible(CardExposureEvent event) {
        CardExposureInfo oldInfo = exposureInfos.get(event.getId());
        if (oldInfo != null) {
            // Later visible events only raise the peak; the timestamp stays at the first visible
            // event, so duration counts from first appearance.
            oldInfo.maxArea = Math.max(oldInfo.maxArea, event.getPercent());
        } else {
            CardExposureInfo info = new CardExposureInfo();
            info.maxArea = event.getPercent();
            info.timeStamp = event.getTimeStamp();
            exposureInfos.put(event.getId(), info);
        }
    }

    private void handleExposureHidden(CardExposureEvent event) {
        CardExposureInfo info = exposureInfos.get(event.getId());
        // A hidden event with no earlier visible event for the same id is ignored.
        if (info == null) {
            return;
        }
        // The record is removed before any checks, so a card that fails them starts a new record
        // with a new start time when it next becomes visible.
        exposureInfos.remove(event.getId());
        info.maxArea = Math.max(info.maxArea, event.getPercent());
        reportExposure(event, info);
    }

    private void reportExposure(CardExposureEvent event, CardExposureInfo info) {
        if (PageApi.getCallBack() == null) {
            PageFrameLog.LOG.e(TAG, "doExpose callback null, return");
            return;
        }
        FLCardData cardData = event.getData();
        FLDataGroup group = FLDataSource.findDataGroup(cardData);
        if (group == null) {
            return;
        }
        String detailId = getDetailId(cardData);
        String slotId = cardData.getData().optString("slotId");
        String adId = cardData.getData().optString("adId");
        // Example: first visible at 1000 and hidden at 2500 with a peak of 60 gives a time of
        // 1500, which passes; hidden at 1800 gives 800, and nothing is reported.
        long time = event.getTimeStamp() - info.timeStamp;
        if (TextUtils.isEmpty(detailId)) {
            PageFrameLog.LOG.e(TAG, "detailId null, return");
            return;
        }
        if (TextUtils.isEmpty(slotId)) {
            PageFrameLog.LOG.e(TAG, "slotId null, return");
            return;
        }
        PageFrameLog.LOG.i(TAG, "doExpose maxArea " + info.maxArea
                + " time:" + time
                + " slotId:" + slotId + " detailId:" + detailId + " adId:" + adId);
        if (info.maxArea < 50 || time < 1000) {
            return;
        }
        // slotId is already known to be non-empty, but adId may be empty; saveAdSlotInfo then
        // stores nothing, while the exposure is still reported.
        saveAdSlotInfo(event);
        AgdExposureInfo exposureInfo = new AgdExposureInfo();
        FLMap cardMap = group.getData(cardData);
        if (cardMap != null) {
            exposureInfo.setLayoutId(cardMap.optString("layoutId"));
        }
        exposureInfo.addDetailId(detailId);
        exposureInfo.setSlotId(slotId);
        // The slot id also serves as the referrer.
        exposureInfo.setReferrer(slotId);
        PageApi.getCallBack().onAppExposure(exposureInfo);
    }

    /**
     * Prefers the detailId inside the refs_app map and falls back to the card's own detailId when
     * that map is absent or its value is empty.
     */
    private String getDetailId(FLCardData cardData) {
        String detailId;
        FLImmutableMap map = cardData.getData().optMap("refs_app");
        if (map != null) {
            detailId = map.optString("detailId");
            if (!TextUtils.isEmpty(detailId)) {
                return detailId;
            }
        }
        PageFrameLog.LOG.i(TAG, "refs_app is null or refs_app detailId is empty, return node detailId");
        return cardData.getData().optString("detailId");
    }

    private void saveAdSlotInfo(CardExposureEvent event) {
        FLCardData cardData = event.getData();
        String adId = cardData.getData().optString("adId");
        if (TextUtils.isEmpty(adId)) {
            PageFrameLog.LOG.e(TAG, "adId is null");
            return;
        }
        String slotId = cardData.getData().optString("slotId");
        if (TextUtils.isEmpty(slotId)) {
            PageFrameLog.LOG.e(TAG, "slotId is null");
            return;
        }
        AgdAdManager.putSlotIdAndAdId(slotId, adId);
    }
}
