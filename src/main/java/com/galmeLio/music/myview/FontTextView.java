/*
 * Replaces the typeface passed to the two-argument setTypeface with Roboto Regular loaded from the
 * app's assets. Only the style argument is kept.
 */
package com.galmeLio.music.myview;

import android.content.Context;
import android.graphics.Typeface;
import android.support.annotation.Nullable;
import android.support.v7.widget.AppCompatTextView;
import android.util.AttributeSet;

//set custom font for textview
public class FontTextView extends AppCompatTextView {
    public FontTextView(Context context) {
        super(context);
    }

    public FontTextView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Typeface.createFromAsset throws if no asset exists at the given path.
     */
    private Typeface loadTypeface(Context context, String font) {
        return Typeface.createFromAsset(context.getAssets(), font);
    }

    @Override
    public void setTypeface(Typeface tf, int style) {
        // The tf argument is ignored and only style reaches the superclass.
        super.setTypeface(loadTypeface(getContext(), "fonts/roboto_regular.ttf"), style);
    }
}
