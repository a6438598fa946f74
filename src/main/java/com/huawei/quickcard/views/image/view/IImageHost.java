/*
 * Lets an image host react to render commands: start is only logged, while end logs and then calls
 * loadImage, so image loading waits until a render command finishes.
 */
package com.huawei.quickcard.views.image.view;

import com.huawei.quickcard.base.log.CardLogUtils;
import com.huawei.quickcard.framework.ui.CommandOptions;
import com.huawei.quickcard.views.image.IImageHostView;

public interface IImageHost extends CommandOptions, IImageHostView {
    String TAG = "IImageHostView";

    @Override
    default void onEnd() {
        CardLogUtils.d(TAG, "on render command end");

        loadImage();
    }

    @Override
    default void onStart() {
        CardLogUtils.d(TAG, "on render command start");
    }
}
