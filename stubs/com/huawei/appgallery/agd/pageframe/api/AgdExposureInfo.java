/* Stand-in for Huawei AGD's exposure record (not served): the fields the exposure handler fills. */
package com.huawei.appgallery.agd.pageframe.api;

import java.util.ArrayList;
import java.util.List;

public class AgdExposureInfo {
    private final List<String> detailIds = new ArrayList<>();
    private String layoutId;
    private String slotId;
    private String referrer;

    public void setLayoutId(String layoutId) {
        this.layoutId = layoutId;
    }

    public void addDetailId(String detailId) {
        detailIds.add(detailId);
    }

    public void setSlotId(String slotId) {
        this.slotId = slotId;
    }

    public void setReferrer(String referrer) {
        this.referrer = referrer;
    }
}
