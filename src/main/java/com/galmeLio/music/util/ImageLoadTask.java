/*
 * Loads a bitmap on the background thread and puts it into an ImageView on the main thread:
 * execute takes the URL string and then the target view, and onPostExecute sets the image only
 * when a bitmap came back.
 */
package com.galmeLio.music.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.widget.ImageView;

import com.galmeLio.music.callback.BitmapCallback;
import com.galmeLio.music.service.MusicDataLoader;

public class ImageLoadTask extends AsyncTask<Object, Object, Object> {

    private Bitmap bitmap = null;
    private Context context;
    private MusicDataLoader loader;
    private ImageView imageView;

    public ImageLoadTask(Context context) {
        this.context = context;
        loader = new MusicDataLoader();
    }

    @Override
    protected Object doInBackground(Object[] objects) {

        String url = (String) objects[0];
        imageView = (ImageView) objects[1];

        // The field is read right after loadBitmap returns, so a bitmap is returned only if the
        // callback ran before that; otherwise null reaches onPostExecute and the view keeps its
        // current image.
        loader.loadBitmap(url, context.getCacheDir(), new BitmapCallback() {
            @Override
            public void onBitmapLoaded(Bitmap bitmap) {
                ImageLoadTask.this.bitmap = bitmap;
            }
        });
        return bitmap;
    }

    @Override
    protected void onPostExecute(Object o) {
        super.onPostExecute(o);
        Bitmap bitmap = (Bitmap) o;
        if(bitmap != null) {
            imageView.setImageBitmap(bitmap);
        }
    }
}
