package com.dravera.dlna.listener;

import org.fourthline.cling.android.AndroidUpnpService;

/** The UPnP service the casting module searches devices with was bound, or lost. */
public interface DLNAStateCallback {
    void onConnected(AndroidUpnpService upnpService);

    void onDisconnected();
}
