/*
 * Holds the casting state in static fields. init binds cling's UPnP service, and the connection
 * callbacks store or clear the service and pass each change on to the given callback. getDevices
 * copies the service registry's current devices, and destroy unbinds and clears the service and
 * the player.
 */
package com.dravera.dlna;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.util.Log;

import com.dravera.dlna.listener.DLNAStateCallback;

import org.fourthline.cling.android.AndroidUpnpService;
import org.fourthline.cling.android.AndroidUpnpServiceImpl;
import org.fourthline.cling.model.meta.Device;

import java.util.ArrayList;
import java.util.List;

/**
 * The casting module: binds cling's UPnP service, which finds the renderers (TVs) on the network,
 * and holds the projection player, set once the service is connected.
 */
public class DLNAManager {
    public static DLNAPlayer dlnaPlayer;
    private static boolean debugMode;
    private static AndroidUpnpService upnpService;
    private static ServiceConnection connection;

    /** Null until a UPnP service is connected. */
    public static DLNAPlayer getDlnaPlayer() {
        return dlnaPlayer;
    }

    /** Logs the service's connection. */
    public static void setIsDebugMode(boolean debug) {
        debugMode = debug;
    }

    public static void init(Context context, DLNAStateCallback callback) {
        connection = new ServiceConnection() {
            @Override
            public void onServiceConnected(ComponentName name, IBinder binder) {
                // A binder of any other type leaves the service null, and the callback is still
                // told, with null.
                upnpService = binder instanceof AndroidUpnpService ? (AndroidUpnpService) binder : null;
                log("connected: " + upnpService);
                callback.onConnected(upnpService);
            }

            @Override
            public void onServiceDisconnected(ComponentName name) {
                // The service was lost while still bound; getDevices returns an empty list until
                // it connects again.
                upnpService = null;
                log("disconnected");
                callback.onDisconnected();
            }
        };
        // BIND_AUTO_CREATE starts the service if needed; the connection arrives later, so calls
        // made before it see no devices.
        context.bindService(new Intent(context, AndroidUpnpServiceImpl.class), connection, Context.BIND_AUTO_CREATE);
    }

    /** The renderers found so far. */
    public static List<Device> getDevices() {
        // A copy, so a device found later does not change a list already handed out; before
        // connection it is empty.
        return upnpService == null ? new ArrayList<>() : new ArrayList<>(upnpService.getRegistry().getDevices());
    }

    public static void destroy(Context context) {
        // The null check makes a second destroy, or one without init, do nothing.
        if (connection != null) {
            context.unbindService(connection);
            connection = null;
        }
        upnpService = null;
        // Clearing the player makes getDlnaPlayer return null again until a new player is set.
        dlnaPlayer = null;
    }

    private static void log(String message) {
        if (debugMode) {
            Log.d("DLNAManager", message);
        }
    }
}
