package com.galmeLio.music.daemon;

import android.content.Intent;
import android.os.IBinder;
import android.support.annotation.Nullable;
import android.util.Log;

import com.xdandroid.hellodaemon.AbsWorkService;

/**
 * Every callback below only logs or returns null; AbsWorkService decides when each one runs.
 */
public class DaemonWorkService extends AbsWorkService {
    @Override
    public void a(Intent rootIntent) {
        Log.d(DaemonWorkService.class.getCanonicalName(),"on service killed");
    }

    @Override
    public Boolean a(Intent intent, int flags, int startId) {
        Log.d(DaemonWorkService.class.getCanonicalName(),"shoud stop");
        return null;
    }

    @Override
    public Boolean b(Intent intent, int flags, int startId) {
        return null;
    }

    @Override
    public void c(Intent intent, int flags, int startId) {
        Log.d(DaemonWorkService.class.getCanonicalName(),"start");
    }

    @Override
    public void d(Intent intent, int flags, int startId) {
        Log.d(DaemonWorkService.class.getCanonicalName(),"stop");
    }

    /**
     * Binding defers to the base class, unlike a(Intent, Void), which returns null.
     */
    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        return super.onBind(intent);
    }

    @Nullable
    @Override
    public IBinder a(Intent intent, Void v) {
        return null;
    }

}
