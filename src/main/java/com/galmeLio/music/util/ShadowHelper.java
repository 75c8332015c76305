/*
 * Three helpers that create a com.b.a.a.a_2 object, make the same sequence of calls on it with
 * values passed through com.b.a.b.a_2.a together with the view's height, then pass it the view;
 * they differ only in the numbers used.
 */
package com.galmeLio.music.util;

import android.content.Context;
import android.view.View;

import com.galmeLio.music.R;

public class ShadowHelper {

    /**
     * Only this large variant passes a nonzero value to a, 60 through the same conversion, with 25
     * for both e and b.
     */
    public static void applyLargeShadow(Context context, View view) {
        com.b.a.a.a_2 shadowViewHelper = new com.b.a.a.a_2();
        shadowViewHelper.c(R.color.colorShadow);
        shadowViewHelper.e(com.b.a.b.a_2.a(context, 25.0F));
        shadowViewHelper.a(com.b.a.b.a_2.a(context, 60.0F));
        shadowViewHelper.b(com.b.a.b.a_2.a(context, 25.0F));
        shadowViewHelper.d(0x3fffffff);
        shadowViewHelper.f(com.b.a.b.a_2.a(context, 5.0F));
        // view.getHeight() is 0 until the view has been laid out, so these helpers should run
        // after layout, for example from a posted runnable.
        shadowViewHelper.g(view.getHeight());
        shadowViewHelper.a(view);
        shadowViewHelper.a();
    }

    public static void applyMediumShadow(Context context, View view) {
        com.b.a.a.a_2 shadowViewHelper = new com.b.a.a.a_2();
        shadowViewHelper.c(R.color.colorShadow);
        shadowViewHelper.e(com.b.a.b.a_2.a(context, 35.0F));
        shadowViewHelper.a(0);
        shadowViewHelper.b(com.b.a.b.a_2.a(context, 25.0F));
        shadowViewHelper.d(0x3fffffff);
        shadowViewHelper.f(com.b.a.b.a_2.a(context, 5.0F));
        shadowViewHelper.g(view.getHeight());
        shadowViewHelper.a(view);
        shadowViewHelper.a();
    }

    public static void applySmallShadow(Context context, View view) {
        com.b.a.a.a_2 shadowViewHelper = new com.b.a.a.a_2();
        shadowViewHelper.c(R.color.colorShadow);
        // The small variant uses 10 for e and b and 3 for f, where the medium one uses 35, 25 and
        // 5.
        shadowViewHelper.e(com.b.a.b.a_2.a(context, 10.0F));
        shadowViewHelper.a(0);
        shadowViewHelper.b(com.b.a.b.a_2.a(context, 10.0F));
        shadowViewHelper.d(0x3fffffff);
        shadowViewHelper.f(com.b.a.b.a_2.a(context, 3.0F));
        shadowViewHelper.g(view.getHeight());
        shadowViewHelper.a(view);
        shadowViewHelper.a();
    }

}
