package com.belvinor.binder;

import android.app.Service;
import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;

/** Hosts a P2P engine for the player, bound from the home screen (see BinderProxy). */
public class TvjServer extends Service {
    @Override
    public IBinder onBind(Intent intent) {
        return new Binder();
    }
}
