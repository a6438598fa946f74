/* Stand-in for Huawei AGD Pro's template ad load listener (not served). */
package com.huawei.appgallery.agd.agdpro.api;

import java.util.List;

public interface TemplateLoadListener {
    void onError(int code, String message);

    void onAdLoad(List<? extends ITemplateAd> ads);
}
