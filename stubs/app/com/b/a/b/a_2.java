// Stand-in for the shadow helper library, which can't be had here: its unit helper that turns
// dp into pixels.
package com.b.a.b;

import android.content.Context;

public class a_2 {
    public static int a(Context context, float dp) {
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }
}
