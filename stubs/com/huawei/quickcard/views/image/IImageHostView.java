/* Stand-in for Huawei quickcard's image host view type (not served). */
package com.huawei.quickcard.views.image;

import com.huawei.quickcard.framework.unit.LengthValue;

public interface IImageHostView {
    void setSrc(String src);

    void enableCache(boolean enable);

    void setNetworkEnhance(boolean enhance);

    void setClipX(LengthValue clipX);

    void setClipY(LengthValue clipY);

    void loadImage();
}
