/* Stand-in for GSYVideoPlayer's GSYVideoManager: the one shared engine; the player that last started a source (or took it over for fullscreen) gets its events. */
package com.shuyu.gsyvideoplayer;

import android.content.Context;
import android.media.MediaPlayer;
import android.os.Handler;
import android.os.Looper;
import android.view.Surface;

import com.shuyu.gsyvideoplayer.model.VideoOptionModel;
import com.shuyu.gsyvideoplayer.player.PlayerFactory;
import com.shuyu.gsyvideoplayer.player.SystemPlayerManager;
import com.shuyu.gsyvideoplayer.video.base.GSYBaseVideoPlayer;

import java.util.List;
import java.util.Map;

public class GSYVideoManager implements MediaPlayer.OnPreparedListener, MediaPlayer.OnCompletionListener,
        MediaPlayer.OnErrorListener, MediaPlayer.OnInfoListener, MediaPlayer.OnVideoSizeChangedListener {
    private static GSYVideoManager sInstance;

    private List<VideoOptionModel> mOptionModelList;
    private SystemPlayerManager mPlayer = new SystemPlayerManager();
    private GSYBaseVideoPlayer mListener;
    private Surface mSurface;

    public static synchronized GSYVideoManager instance() {
        if (sInstance == null) {
            sInstance = new GSYVideoManager();
        }
        return sInstance;
    }

    /** Pauses the current player's video. */
    public static void onPause() {
        if (instance().mListener != null) {
            instance().mListener.onVideoPause();
        }
    }

    /** Resumes the current player's video where it was paused. */
    public static void onResume() {
        if (instance().mListener != null) {
            instance().mListener.onVideoResume();
        }
    }

    public static void releaseAllVideos() {
        if (instance().mListener != null) {
            instance().mListener.release();
        }
        instance().releaseMediaPlayer();
    }

    /** Leaves the fullscreen player of the context's activity; false when there is none. */
    public static boolean backFromWindowFull(Context context) {
        GSYBaseVideoPlayer full = GSYBaseVideoPlayer.fullWindowPlayer(context);
        if (full == null) {
            return false;
        }
        full.onBackFullscreen();
        return true;
    }

    /** Options for an ijk engine; the system player takes none. */
    public List<VideoOptionModel> getOptionModelList() {
        return mOptionModelList;
    }

    public void setOptionModelList(List<VideoOptionModel> optionModelList) {
        mOptionModelList = optionModelList;
    }

    public GSYBaseVideoPlayer listener() {
        return mListener;
    }

    public void setListener(GSYBaseVideoPlayer listener) {
        mListener = listener;
    }

    /** The engine of the current source. */
    public SystemPlayerManager player() {
        return mPlayer;
    }

    /**
     * Drops the current source and prepares url on a new engine from PlayerFactory. A source that
     * cannot be opened is reported to the listener as an I/O error, as the engine reports its own.
     */
    public void prepare(Context context, String url, Map<String, String> headers) {
        mPlayer.release();
        SystemPlayerManager player = PlayerFactory.getPlayManager();
        mPlayer = player;
        try {
            player.prepare(context, url, headers, mSurface, this);
        } catch (Exception e) {
            new Handler(Looper.getMainLooper()).post(() -> {
                if (mPlayer == player) {
                    onError(null, MediaPlayer.MEDIA_ERROR_UNKNOWN, MediaPlayer.MEDIA_ERROR_IO);
                }
            });
        }
    }

    public void releaseMediaPlayer() {
        mPlayer.release();
    }

    public void setSurface(Surface surface) {
        mSurface = surface;
        mPlayer.setSurface(surface);
    }

    @Override
    public void onPrepared(MediaPlayer mp) {
        if (mListener != null) {
            mListener.onPrepared();
        }
    }

    @Override
    public void onCompletion(MediaPlayer mp) {
        if (mListener != null) {
            mListener.onAutoCompletion();
        }
    }

    /** Handled here, so MediaPlayer does not also report a completion. */
    @Override
    public boolean onError(MediaPlayer mp, int what, int extra) {
        if (mListener != null) {
            mListener.onError(what, extra);
        }
        return true;
    }

    @Override
    public boolean onInfo(MediaPlayer mp, int what, int extra) {
        if (mListener != null) {
            mListener.onInfo(what, extra);
        }
        return false;
    }

    @Override
    public void onVideoSizeChanged(MediaPlayer mp, int width, int height) {
        if (mListener != null) {
            mListener.onVideoSizeChanged();
        }
    }
}
