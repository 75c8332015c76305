package com.galmeLio.music.util;

import android.content.Context;

/**
 * Callers such as PlayModeHelper still pass messages; the arguments are ignored.
 */
public class ToastUtil {

    // Messages are currently not shown.
    public static void showMessage(Context context, String message) {
    }
}
