// Stand-in for Google Play services, which can't be had here: its helper that runs a task on
// the main thread.
package com.google.android.gms.internal;

import android.os.Handler;
import android.os.Looper;

public class zzagr {
    public static void runOnUiThread(Runnable runnable) {
        new Handler(Looper.getMainLooper()).post(runnable);
    }
}
