// Stand-in for the keep-alive library, which can't be had here: the base of a service that
// starts its work unless told to stop. a(intent, flags, startId): should it stop (null: no);
// b(...): is the work running; c(...) starts the work, d(...) stops it.
package com.xdandroid.hellodaemon;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public abstract class AbsWorkService extends Service {

    public abstract Boolean a(Intent intent, int flags, int startId);

    public abstract Boolean b(Intent intent, int flags, int startId);

    public abstract void c(Intent intent, int flags, int startId);

    public abstract void d(Intent intent, int flags, int startId);

    public abstract IBinder a(Intent intent, Void v);

    public abstract void a(Intent rootIntent);

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (Boolean.TRUE.equals(a(intent, flags, startId))) {
            d(intent, flags, startId);
        } else if (!Boolean.TRUE.equals(b(intent, flags, startId))) {
            c(intent, flags, startId);
        }
        return START_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return a(intent, null);
    }

    @Override
    public void onTaskRemoved(Intent rootIntent) {
        a(rootIntent);
    }
}
