package com.galmeLio.music.callback;

import android.graphics.Bitmap;

/**
 * Used for loading bitmap
 *
 */

public interface BitmapCallback {
    void onBitmapLoaded(Bitmap bitmap);
}
