/* Stand-in for Huawei AGD Pro's template ad (not served): the loader never yields one. */
package com.huawei.appgallery.agd.agdpro.api;

public interface ITemplateAd {
    void setInteractionListener(SplashInteractionListener listener);

    void render();

    void destroy();
}
