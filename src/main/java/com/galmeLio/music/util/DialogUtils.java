/*
 * Builds a title-less loading dialog in code, with a spinner above a message, shows it at once,
 * and dismisses one only while it is showing.
 */
package com.galmeLio.music.util;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

public class DialogUtils {

    /**
     * Builds a small dialog with a spinner above the message, shows it and returns it.
     */
    public static Dialog createLoadingDialog(Context context, String message) {
        // Converts 16 dp to pixels: at density 2.0 this is 32, and at 1.33 the cast drops the
        // fraction of 21.28 to give 21.
        int padding = (int) (16 * context.getResources().getDisplayMetrics().density);
        LinearLayout layout = new LinearLayout(context);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setGravity(Gravity.CENTER);
        layout.setPadding(padding, padding, padding, padding);
        layout.addView(new ProgressBar(context));
        TextView text = new TextView(context);
        text.setText(message);
        layout.addView(text);
        Dialog dialog = new Dialog(context);
        // Must come before setContentView, because Android throws if a window feature is requested
        // after content is set.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(layout);
        dialog.show();
        return dialog;
    }

    public static void dismissDialog(Dialog dialog) {
        // A null or already hidden dialog is ignored, so calling this twice does no harm.
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }
}
