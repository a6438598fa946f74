/* Stand-in for GSYVideoPlayer's GSYVideoProgressListener: the progress tick while a source plays. */
package com.shuyu.gsyvideoplayer.listener;

public interface GSYVideoProgressListener {
    /** progress and secProgress (buffered) are percentages; currentPosition and duration are in ms. */
    void onProgress(long progress, long secProgress, long currentPosition, long duration);
}
