// Stand-in for the Facebook SDK, which can't be had here: an obfuscated name for
// FacebookSdk.getApplicationContext().
package com.facebook;

import android.content.Context;

public class d {
    public static Context f() {
        return FacebookSdk.getApplicationContext();
    }
}
