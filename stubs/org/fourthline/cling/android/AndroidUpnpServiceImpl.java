/* Stand-in for cling's AndroidUpnpServiceImpl, the UPnP service the app binds: this build searches no network, so its registry stays empty. */
package org.fourthline.cling.android;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import org.fourthline.cling.model.meta.Device;

import java.util.Collections;

public class AndroidUpnpServiceImpl extends Service {
    @Override
    public IBinder onBind(Intent intent) {
        return new Binder();
    }

    protected class Binder extends android.os.Binder implements AndroidUpnpService {
        @Override
        public org.fourthline.cling.registry.Registry getRegistry() {
            return () -> Collections.<Device>emptyList();
        }
    }
}
