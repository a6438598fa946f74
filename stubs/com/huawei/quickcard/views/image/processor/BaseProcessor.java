/* Stand-in for Huawei quickcard's image attribute processor base (not served): hands image hosts to the subclass. */
package com.huawei.quickcard.views.image.processor;

import android.widget.ImageView;

import com.huawei.quickcard.framework.processor.PropertyProcessor;
import com.huawei.quickcard.framework.value.QuickCardValue;
import com.huawei.quickcard.views.image.view.IImageHost;

public abstract class BaseProcessor implements PropertyProcessor<ImageView> {
    @Override
    public abstract QuickCardValue parseToValue(String attribute, Object value);

    @Override
    public void setProperty(ImageView view, String name, QuickCardValue value) {
        if (view instanceof IImageHost) {
            setProperty(view, (IImageHost) view, name, value);
        }
    }

    protected abstract void setProperty(ImageView view, IImageHost image, String attrName, QuickCardValue value);
}
