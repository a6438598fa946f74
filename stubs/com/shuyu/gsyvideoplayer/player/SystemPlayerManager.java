/* Stand-in for GSYVideoPlayer's SystemPlayerManager: the engine that plays through android.media.MediaPlayer. */
package com.shuyu.gsyvideoplayer.player;

import android.content.Context;
import android.media.AudioAttributes;
import android.media.MediaPlayer;
import android.media.PlaybackParams;
import android.net.TrafficStats;
import android.net.Uri;
import android.os.Process;
import android.os.SystemClock;
import android.view.Surface;

import com.shuyu.gsyvideoplayer.GSYVideoManager;

import java.io.IOException;
import java.util.Map;

/** Holds one MediaPlayer at a time; every call is safe before a source is prepared. */
public class SystemPlayerManager {
    private MediaPlayer mMediaPlayer;
    private boolean mPrepared;
    private int mBufferedPercentage;
    private float mSpeed = 1;
    private float mAppliedSpeed = 1;
    private long mLastRxBytes = -1;
    private long mLastRxTime;

    /** Opens url (with its request headers) and prepares it asynchronously; the events go to manager. */
    public void prepare(Context context, String url, Map<String, String> headers, Surface surface,
            GSYVideoManager manager) throws IOException {
        MediaPlayer mediaPlayer = new MediaPlayer();
        mMediaPlayer = mediaPlayer;
        mediaPlayer.setAudioAttributes(new AudioAttributes.Builder().setUsage(AudioAttributes.USAGE_MEDIA)
                .setContentType(AudioAttributes.CONTENT_TYPE_MOVIE).build());
        mediaPlayer.setOnPreparedListener(mp -> {
            mPrepared = true;
            manager.onPrepared(mp);
        });
        mediaPlayer.setOnCompletionListener(manager);
        mediaPlayer.setOnErrorListener(manager);
        mediaPlayer.setOnInfoListener(manager);
        mediaPlayer.setOnVideoSizeChangedListener(manager);
        mediaPlayer.setOnBufferingUpdateListener((mp, percent) -> mBufferedPercentage = percent);
        mediaPlayer.setSurface(surface);
        mediaPlayer.setDataSource(context, Uri.parse(url), headers);
        mediaPlayer.prepareAsync();
    }

    public void start() {
        if (mPrepared) {
            mMediaPlayer.start();
            applySpeed();
        }
    }

    public void pause() {
        if (mPrepared) {
            mMediaPlayer.pause();
        }
    }

    public void seekTo(long position) {
        if (mPrepared) {
            mMediaPlayer.seekTo((int) position);
        }
    }

    public boolean isPlaying() {
        return mPrepared && mMediaPlayer.isPlaying();
    }

    public int getCurrentPosition() {
        return mPrepared ? mMediaPlayer.getCurrentPosition() : 0;
    }

    /** In ms; 0 or less while unknown, as for a live stream. */
    public int getDuration() {
        return mPrepared ? mMediaPlayer.getDuration() : 0;
    }

    public int getVideoWidth() {
        return mPrepared ? mMediaPlayer.getVideoWidth() : 0;
    }

    public int getVideoHeight() {
        return mPrepared ? mMediaPlayer.getVideoHeight() : 0;
    }

    public int getBufferedPercentage() {
        return mBufferedPercentage;
    }

    /** Applied while playing, else at the next start: a speed set on a paused MediaPlayer would start it. */
    public void setSpeed(float speed) {
        mSpeed = speed;
        applySpeed();
    }

    private void applySpeed() {
        if (mSpeed != mAppliedSpeed && isPlaying()) {
            mMediaPlayer.setPlaybackParams(new PlaybackParams().setSpeed(mSpeed));
            mAppliedSpeed = mSpeed;
        }
    }

    public void setSurface(Surface surface) {
        if (mMediaPlayer != null) {
            mMediaPlayer.setSurface(surface);
        }
    }

    /** Bytes a second this app has received since the last call. */
    public long getNetSpeed() {
        long bytes = TrafficStats.getUidRxBytes(Process.myUid());
        long now = SystemClock.elapsedRealtime();
        long speed = mLastRxBytes < 0 || bytes < mLastRxBytes || now <= mLastRxTime
                ? 0 : (bytes - mLastRxBytes) * 1000 / (now - mLastRxTime);
        mLastRxBytes = bytes;
        mLastRxTime = now;
        return speed;
    }

    public void release() {
        if (mMediaPlayer != null) {
            mMediaPlayer.release();
            mMediaPlayer = null;
        }
        mPrepared = false;
        mBufferedPercentage = 0;
        mAppliedSpeed = 1;
    }
}
