package com.belvinor.utils;

import android.view.animation.AccelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.ScaleAnimation;

/**
 * The "switch off" animation of a screen that closes, like an old TV: in 500 ms the screen shrinks
 * to a line and the line to nothing.
 */
public class MyAnimation {

    public Animation offanim;

    public MyAnimation() {
        AnimationSet set = new AnimationSet(true);
        set.setInterpolator(new AccelerateInterpolator());
        ScaleAnimation toLine = new ScaleAnimation(1f, 1f, 1f, 0.01f,
                Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        toLine.setDuration(300);
        ScaleAnimation toPoint = new ScaleAnimation(1f, 0f, 1f, 1f,
                Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        toPoint.setStartOffset(300);
        toPoint.setDuration(200);
        set.addAnimation(toLine);
        set.addAnimation(toPoint);
        set.setFillAfter(true);
        offanim = set;
    }
}
