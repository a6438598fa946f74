/* Stand-in for GSYVideoPlayer's GSYVideoType: the global show type (how the picture fills the player) and render type. */
package com.shuyu.gsyvideoplayer.utils;

public class GSYVideoType {
    /** The video's own aspect ratio. 1 is 16:9, 2 is 4:3; any other value fills the player. */
    public static final int SCREEN_TYPE_DEFAULT = 0;
    /** Render type drawing on a SurfaceView; any other value draws on a TextureView. */
    public static final int SUFRACE = 1;

    private static int sShowType = SCREEN_TYPE_DEFAULT;
    private static int sRenderType;

    public static int getShowType() {
        return sShowType;
    }

    public static void setShowType(int showType) {
        sShowType = showType;
    }

    public static int getRenderType() {
        return sRenderType;
    }

    public static void setRenderType(int renderType) {
        sRenderType = renderType;
    }
}
