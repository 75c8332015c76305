// Stand-in for the Gaussian blur library, which can't be had here (and whose RenderScript does
// not run here): with(Context) gives a blurrer whose render(Bitmap) returns a blurred copy, computed in
// Java with a separable Gaussian kernel.
package com.vansuita.gaussianblur;

import android.content.Context;
import android.graphics.Bitmap;

public class GaussianBlur {
    private static final int RADIUS = 25;

    public static GaussianBlur with(Context context) {
        return new GaussianBlur();
    }

    public Bitmap render(Bitmap source) {
        int w = source.getWidth(), h = source.getHeight();
        int[] pixels = new int[w * h];
        source.getPixels(pixels, 0, w, 0, 0, w, h);
        float[] kernel = new float[2 * RADIUS + 1];
        float sigma = RADIUS / 3f, sum = 0;
        for (int i = -RADIUS; i <= RADIUS; i++) {
            kernel[i + RADIUS] = (float) Math.exp(-i * i / (2 * sigma * sigma));
            sum += kernel[i + RADIUS];
        }
        for (int i = 0; i < kernel.length; i++) {
            kernel[i] /= sum;
        }
        int[] tmp = new int[w * h];
        pass(pixels, tmp, w, h, 1, w, kernel);
        pass(tmp, pixels, h, w, w, 1, kernel);
        Bitmap blurred = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        blurred.setPixels(pixels, 0, w, 0, 0, w, h);
        return blurred;
    }

    /** Blurs each of `lines` lines of `len` pixels; step moves along a line, lineStep to the next. */
    private static void pass(int[] in, int[] out, int len, int lines, int step, int lineStep, float[] kernel) {
        for (int line = 0; line < lines; line++) {
            int base = line * lineStep;
            for (int x = 0; x < len; x++) {
                float a = 0, r = 0, g = 0, b = 0;
                for (int k = -RADIUS; k <= RADIUS; k++) {
                    int p = in[base + Math.min(len - 1, Math.max(0, x + k)) * step];
                    float f = kernel[k + RADIUS];
                    a += f * (p >>> 24);
                    r += f * ((p >> 16) & 0xff);
                    g += f * ((p >> 8) & 0xff);
                    b += f * (p & 0xff);
                }
                out[base + x * step] = Math.round(a) << 24 | Math.round(r) << 16 | Math.round(g) << 8 | Math.round(b);
            }
        }
    }
}
