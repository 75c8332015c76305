// Stand-in for the Facebook Audience Network SDK, which can't be had here: the native ad that a
// Facebook-mediated AdResponse carries. The app calls none of its members.
package com.facebook.ads;

public class NativeAd {
}
