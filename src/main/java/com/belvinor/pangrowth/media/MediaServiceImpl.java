package com.belvinor.pangrowth.media;

import com.bytedance.sdk.dp.DPSdk;

/** The short video content service (ByteDance's DPSdk) as the app sees it. */
public class MediaServiceImpl {

    private static final MediaServiceImpl INSTANCE = new MediaServiceImpl();

    public static MediaServiceImpl getInstance() {
        return INSTANCE;
    }

    /** Whether the SDK has started, so that its widgets can be built. */
    public boolean isDPInited() {
        return DPSdk.isStartSuccess();
    }
}
