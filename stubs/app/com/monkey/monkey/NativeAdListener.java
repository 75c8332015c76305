// Stand-in for the ad network's SDK, which can't be had here: the callbacks of a native ad request.
package com.monkey.monkey;

public interface NativeAdListener {
    void onAdLoaded(AdResponse adResponse);

    void onAdRequestFailed(AdResponse adResponse, ResultCode resultCode, String message);

    void onAdExpanded();

    void onAdCollapsed();

    void onAdClicked(AdResponse adResponse);
}
