/* Stand-in for cling's Registry: the devices a UPnP service has found. */
package org.fourthline.cling.registry;

import org.fourthline.cling.model.meta.Device;

import java.util.Collection;

public interface Registry {
    Collection<Device> getDevices();
}
