/*
 * Checks that CommonAttribute parses clipX and clipY and hands them to an IImageHost with their
 * units kept: 10dp stays a DP length rather than pixels, and 50% becomes a PERCENT length of 0.5.
 * ClipImage implements the host with no-op loading and keeps the two clips for the asserts.
 */
package com.huawei.quickcard.views.image.processor;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.widget.ImageView;

import com.huawei.quickcard.framework.unit.LengthUnit;
import com.huawei.quickcard.framework.unit.LengthValue;
import com.huawei.quickcard.views.image.view.IImageHost;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
public class CommonAttributeTest {

    /** An image host that keeps the clips it is given. */
    static class ClipImage extends ImageView implements IImageHost {
        LengthValue clipX;
        LengthValue clipY;

        ClipImage(Context context) {
            super(context);
        }

        @Override public void setSrc(String src) {}
        @Override public void enableCache(boolean enable) {}
        @Override public void setNetworkEnhance(boolean enhance) {}
        /**
         * The clip setters only store what they are given, so the asserts see exactly what
         * setProperty passed.
         */
        @Override public void setClipX(LengthValue clipX) { this.clipX = clipX; }
        @Override public void setClipY(LengthValue clipY) { this.clipY = clipY; }
        @Override public void loadImage() {}
    }

    @Test
    @Config(qualifiers = "xhdpi")
    public void aClipInDpReachesTheImageInDp() {
        CommonAttribute attribute = new CommonAttribute();
        ClipImage image = new ClipImage(RuntimeEnvironment.getApplication());
        attribute.setProperty(image, "clipX", attribute.parseToValue("clipX", "10dp"));
        attribute.setProperty(image, "clipY", attribute.parseToValue("clipY", "50%"));
        assertEquals(new LengthValue(10, LengthUnit.DP), image.clipX);
        // A percent is kept as a fraction: 50% becomes 0.5, not 50.
        assertEquals(new LengthValue(0.5f, LengthUnit.PERCENT), image.clipY);
    }
}
