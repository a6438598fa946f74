/* Stand-in for GSYVideoPlayer's VideoAllCallBack: the player events the app listens to. */
package com.shuyu.gsyvideoplayer.listener;

/** Each call gets the player's URL, then its title and the player itself. */
public interface VideoAllCallBack {
    void onPrepared(String url, Object... objects);

    /** The source played to its end. */
    void onComplete(String url, Object... objects);

    void onPlayError(String url, Object... objects);

    void onEnterFullscreen(String url, Object... objects);

    void onQuitFullscreen(String url, Object... objects);
}
