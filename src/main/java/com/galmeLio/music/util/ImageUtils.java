package com.galmeLio.music.util;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.util.DisplayMetrics;
import android.view.ViewTreeObserver;
import android.widget.GridView;
import android.widget.ImageView;

import com.galmeLio.music.R;

import java.util.Locale;

/**
 * Bitmap shaping (round, rounded corners, blur), home grid layout, placeholders and time text.
 */
public class ImageUtils {

    private static final int GRID_COLUMNS = 3;

    /**
     * Three columns; the grid's height follows its rows so a grid inside the scrolling home page
     * shows every cell.
     */
    public static void setupGrid(Context context, final GridView grid) {
        grid.setNumColumns(GRID_COLUMNS);
        grid.setSelector(new ColorDrawable(Color.TRANSPARENT));
        grid.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                if (grid.getAdapter() == null || grid.getChildCount() == 0) {
                    return;
                }
                int rows = (grid.getAdapter().getCount() + GRID_COLUMNS - 1) / GRID_COLUMNS;
                int height = rows * grid.getChildAt(0).getHeight() + (rows - 1) * grid.getVerticalSpacing()
                        + grid.getPaddingTop() + grid.getPaddingBottom();
                if (grid.getLayoutParams().height != height) {
                    grid.getLayoutParams().height = height;
                    grid.requestLayout();
                }
            }
        });
    }

    /** Rounded default image as the cell's background until its picture arrives. */
    public static void setPlaceholder(Context context, ImageView image) {
        Bitmap bitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.default_image_);
        image.setBackground(new BitmapDrawable(context.getResources(), transform(bitmap, 10.0F)));
    }

    /** Round default image, matching the round artist pictures. */
    public static void setHotPlaceholder(Context context, ImageView image) {
        Bitmap bitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.default_image_);
        image.setBackground(new BitmapDrawable(context.getResources(), transform(bitmap)));
    }

    /** Crops the centre square into a circle. */
    public static Bitmap transform(Bitmap bitmap) {
        if (bitmap == null) {
            return null;
        }
        int size = Math.min(bitmap.getWidth(), bitmap.getHeight());
        return clip(bitmap, size, size, size / 2f);
    }

    /** Rounds the corners with the given radius in pixels. */
    public static Bitmap transform(Bitmap bitmap, float radius) {
        if (bitmap == null) {
            return null;
        }
        return clip(bitmap, bitmap.getWidth(), bitmap.getHeight(), radius);
    }

    public static Bitmap getRoundedBitmap(Bitmap bitmap, float radius) {
        return transform(bitmap, radius);
    }

    /** Box blur over the given radius in pixels, horizontally then vertically; returns a copy. */
    public static Bitmap blur(Bitmap bitmap, float radius) {
        if (bitmap == null) {
            return null;
        }
        int w = bitmap.getWidth(), h = bitmap.getHeight(), r = Math.max(1, Math.round(radius));
        int[] pixels = new int[w * h];
        bitmap.getPixels(pixels, 0, w, 0, 0, w, h);
        boxBlur(pixels, w, h, r, 1, w);
        boxBlur(pixels, h, w, r, w, 1);
        Bitmap out = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        out.setPixels(pixels, 0, w, 0, 0, w, h);
        return out;
    }

    /** Averages each pixel with its neighbours within r along lines of len pixels. */
    private static void boxBlur(int[] pixels, int len, int lines, int r, int step, int lineStride) {
        int[] line = new int[len];
        for (int l = 0; l < lines; l++) {
            int base = l * lineStride;
            for (int i = 0; i < len; i++) {
                line[i] = pixels[base + i * step];
            }
            for (int i = 0; i < len; i++) {
                int a = 0, red = 0, green = 0, blue = 0, n = 0;
                for (int k = Math.max(0, i - r); k <= Math.min(len - 1, i + r); k++, n++) {
                    a += line[k] >>> 24;
                    red += (line[k] >> 16) & 0xff;
                    green += (line[k] >> 8) & 0xff;
                    blue += line[k] & 0xff;
                }
                pixels[base + i * step] = (a / n) << 24 | (red / n) << 16 | (green / n) << 8 | (blue / n);
            }
        }
    }

    /** Copies the centred w x h part, clearing the pixels outside its corners of radius r. */
    private static Bitmap clip(Bitmap bitmap, int w, int h, float r) {
        int[] pixels = new int[w * h];
        bitmap.getPixels(pixels, 0, w, (bitmap.getWidth() - w) / 2, (bitmap.getHeight() - h) / 2, w, h);
        for (int y = 0; y < h; y++) {
            for (int x = 0; x < w; x++) {
                float dx = x + 0.5f - Math.max(r, Math.min(w - r, x + 0.5f));
                float dy = y + 0.5f - Math.max(r, Math.min(h - r, y + 0.5f));
                if (dx * dx + dy * dy > r * r) {
                    pixels[y * w + x] = 0;
                }
            }
        }
        Bitmap out = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        out.setPixels(pixels, 0, w, 0, 0, w, h);
        return out;
    }

    /** Milliseconds as "mm:ss". */
    public static String formatTime(long ms) {
        return String.format(Locale.US, "%02d:%02d", ms / 60000, ms / 1000 % 60);
    }

    public static String formatDuration(int ms) {
        return formatTime(ms);
    }

    public static DisplayMetrics getDisplayMetrics(Activity activity) {
        DisplayMetrics metrics = new DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay().getMetrics(metrics);
        return metrics;
    }
}
