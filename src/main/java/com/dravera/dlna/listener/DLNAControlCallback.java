package com.dravera.dlna.listener;

/** The answer to a control sent to the renderer. */
public interface DLNAControlCallback {
    void onSuccess();

    void onFailure(String message);
}
