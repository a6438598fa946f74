/* Stand-in for Huawei AGD Pro's template ad interaction listener (not served). */
package com.huawei.appgallery.agd.agdpro.api;

import android.view.View;

public interface SplashInteractionListener {
    void onAdClicked(View view);

    void onAdShow(View view);

    void onRenderFail(View view, int code, String message);

    void onRenderSuccess(View view, float width, float height);

    void onAdSkip();

    void onAdTimeOver();
}
