/* Stand-in for cling's AndroidUpnpService (a UPnP device service): this build finds no devices, so nothing implements it. */
package org.fourthline.cling.android;

public interface AndroidUpnpService {
}
