/* Stand-in for cling's ModelUtil: UPnP time strings. */
package org.fourthline.cling.model;

public class ModelUtil {
    /** Seconds in "H:MM:SS", with any fraction of a second (".fff") dropped. */
    public static long fromTimeString(String time) {
        String[] parts = time.replaceFirst("\\.\\d*$", "").split(":");
        if (parts.length != 3) {
            throw new IllegalArgumentException("Not a H:MM:SS time: " + time);
        }
        return Long.parseLong(parts[0]) * 3600 + Long.parseLong(parts[1]) * 60 + Long.parseLong(parts[2]);
    }
}
