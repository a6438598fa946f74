/* Stand-in for cling's Device: a UPnP device on the network (a TV); this build finds none. */
package org.fourthline.cling.model.meta;

public abstract class Device {
    /** Its name, as a list shows it. */
    public abstract String getDisplayString();
}
