/* Stand-in for GSYVideoPlayer's OrientationUtils: turns the activity between portrait and landscape, by button or, while enabled, with the device. */
package com.shuyu.gsyvideoplayer.utils;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.view.OrientationEventListener;

import com.shuyu.gsyvideoplayer.video.base.GSYBaseVideoPlayer;

public class OrientationUtils {
    private final Activity mActivity;
    private final OrientationEventListener mOrientationListener;
    private boolean mEnable = true;
    /** 1 in landscape, 0 in portrait. */
    private int mIsLand;

    /** The device turns the screen only while player is null or its isRotateViewAuto() is true. */
    public OrientationUtils(Activity activity, GSYBaseVideoPlayer player) {
        mActivity = activity;
        mOrientationListener = new OrientationEventListener(activity) {
            @Override
            public void onOrientationChanged(int degrees) {
                if (degrees == ORIENTATION_UNKNOWN || (player != null && !player.isRotateViewAuto())) {
                    return;
                }
                if (degrees <= 30 || degrees >= 330) {
                    setLand(0);
                } else if (Math.abs(degrees - 90) <= 30 || Math.abs(degrees - 270) <= 30) {
                    setLand(1);
                }
            }
        };
        mOrientationListener.enable();
    }

    private void setLand(int land) {
        if (land != mIsLand) {
            mIsLand = land;
            mActivity.setRequestedOrientation(land == 1 ? ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE
                    : ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
    }

    /** Turns to the other orientation. */
    public void resolveByClick() {
        setLand(1 - mIsLand);
    }

    /** Back to portrait. */
    public void backToProtVideo() {
        setLand(0);
    }

    public int getIsLand() {
        return mIsLand;
    }

    public boolean isEnable() {
        return mEnable;
    }

    /** Whether the device's turning is followed. */
    public void setEnable(boolean enable) {
        mEnable = enable;
        if (enable) {
            mOrientationListener.enable();
        } else {
            mOrientationListener.disable();
        }
    }

    public void releaseListener() {
        mOrientationListener.disable();
    }
}
