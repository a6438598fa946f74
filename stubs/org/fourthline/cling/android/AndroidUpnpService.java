/* Stand-in for cling's AndroidUpnpService (a UPnP device service): what a bound UPnP service offers. */
package org.fourthline.cling.android;

import org.fourthline.cling.registry.Registry;

public interface AndroidUpnpService {
    /** The devices found on the network. */
    Registry getRegistry();
}
