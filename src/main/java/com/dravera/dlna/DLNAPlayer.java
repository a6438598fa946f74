package com.dravera.dlna;

import android.content.Context;

import com.dravera.dlna.bean.MediaInfo;
import com.dravera.dlna.listener.DLNAControlCallback;

import org.fourthline.cling.android.AndroidUpnpService;
import org.fourthline.cling.model.meta.Device;

import java.util.Locale;

/**
 * Plays a projection on a renderer (a TV on the same network). Minimal, for the video players:
 * the controls they call. No renderer is connected to this one (the cling stand-in finds no
 * device), so each control answers its callback with a failure.
 */
public class DLNAPlayer {
    private MediaInfo mediaInfo;
    private Device device;

    /** Plays through the renderers upnpService finds. */
    public DLNAPlayer(AndroidUpnpService upnpService, Context context, boolean debug) {
    }

    /** The renderer chosen to play on. */
    public void setDevice(Device device) {
        this.device = device;
    }

    /** The media start() plays. */
    public void setDataSource(MediaInfo mediaInfo) {
        this.mediaInfo = mediaInfo;
    }

    public void start(DLNAControlCallback callback) {
        fail(callback, mediaInfo == null ? "no media" : "no renderer for " + mediaInfo.getUri() + " on " + device);
    }

    public void play(DLNAControlCallback callback) {
        fail(callback, "no renderer");
    }

    public void pause(DLNAControlCallback callback) {
        fail(callback, "no renderer");
    }

    public void stop(DLNAControlCallback callback) {
        fail(callback, "no renderer");
    }

    /** time: "H:MM:SS", as stringForTime gives it. */
    public void seekTo(String time, DLNAControlCallback callback) {
        fail(callback, "no renderer");
    }

    /** seconds: the position to go to, as text. */
    public void seekBy(DLNAControlCallback callback, String seconds) {
        fail(callback, "no renderer");
    }

    public void volumeUp(DLNAControlCallback callback) {
        fail(callback, "no renderer");
    }

    public void volumeDown(DLNAControlCallback callback) {
        fail(callback, "no renderer");
    }

    /** ms as "H:MM:SS", the form UPnP takes times in. */
    public String stringForTime(int timeMs) {
        int seconds = timeMs / 1000;
        return String.format(Locale.US, "%d:%02d:%02d", seconds / 3600, seconds / 60 % 60, seconds % 60);
    }

    private static void fail(DLNAControlCallback callback, String message) {
        if (callback != null) {
            callback.onFailure(message);
        }
    }
}
