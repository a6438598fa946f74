/* Stand-in for Huawei AGD's page API (not served): no host registers an exposure callback here. */
package com.huawei.appgallery.agd.pageframe.api;

public final class PageApi {
    public interface CallBack {
        void onAppExposure(AgdExposureInfo info);
    }

    private static CallBack callBack;

    private PageApi() {
    }

    public static CallBack getCallBack() {
        return callBack;
    }
}
