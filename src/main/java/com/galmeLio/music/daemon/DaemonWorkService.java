/*
 * A work service built on AbsWorkService whose start, stop and kill hooks only write debug log
 * entries; it runs no work and keeps no state.
 */
package com.galmeLio.music.daemon;

import android.content.Intent;
import android.os.IBinder;
import android.support.annotation.Nullable;
import android.util.Log;

import com.xdandroid.hellodaemon.AbsWorkService;

public class DaemonWorkService extends AbsWorkService {
    @Override
    public void onServiceKilled(Intent rootIntent) {
        Log.d(DaemonWorkService.class.getCanonicalName(),"on service killed");
    }

    /**
     * Logs and then answers with a null Boolean rather than true or false.
     */
    @Override
    public Boolean shouldStopService(Intent intent, int flags, int startId) {
        Log.d(DaemonWorkService.class.getCanonicalName(),"shoud stop");
        return null;
    }

    /**
     * Also answers null, so no running state is reported either way.
     */
    @Override
    public Boolean isWorkRunning(Intent intent, int flags, int startId) {
        return null;
    }

    @Override
    public void startWork(Intent intent, int flags, int startId) {
        Log.d(DaemonWorkService.class.getCanonicalName(),"start");
    }

    @Override
    public void stopWork(Intent intent, int flags, int startId) {
        Log.d(DaemonWorkService.class.getCanonicalName(),"stop");
    }

    /**
     * Binding defers to the base class, unlike onBind(Intent, Void), which returns null.
     */
    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        return super.onBind(intent);
    }

    @Nullable
    @Override
    public IBinder onBind(Intent intent, Void v) {
        return null;
    }

}
