// Stand-in for the Facebook Audience Network SDK, which can't be had here: the AdChoices mark of
// a Facebook native ad, a plain View.
package com.facebook.ads;

import android.content.Context;
import android.view.View;

public class AdChoicesView extends View {
    public AdChoicesView(Context context, NativeAd nativeAd, boolean expandable) {
        super(context);
    }
}
