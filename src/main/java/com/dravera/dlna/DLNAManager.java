package com.dravera.dlna;

/**
 * Holds the projection player, set once a UPnP service is connected. Minimal, for the video
 * players (the rest of the DLNA module comes with the casting screens).
 */
public class DLNAManager {
    public static DLNAPlayer dlnaPlayer;

    /** Null until a UPnP service is connected. */
    public static DLNAPlayer getDlnaPlayer() {
        return dlnaPlayer;
    }
}
