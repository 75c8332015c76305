/*
 * Builds and shows a full-screen popup for the ad currently held by the application object. The
 * constructor inflates the layout through buildContentView, which fills in the title, button text,
 * icon and a blurred header image from that ad response. It then makes a tap on the ad view
 * dismiss the popup. showAtCenter shows the popup over a parent view and reports a failure to show
 * as an analytics event instead of throwing. The image and its blur are made on a background
 * thread and handed back to the main looper, so they can appear after the popup is already
 * visible.
 */
package com.galmeLio.music.activity;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.percent.PercentRelativeLayout;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.facebook.ads.AdChoicesView;
import com.facebook.FacebookSdk;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.monkey.monkey.AdResponse;
import com.monkey.monkey.MediatedName;
import com.galmeLio.music.R;
import com.galmeLio.music.app.TheApplication;
import com.squareup.picasso.Picasso;
import com.vansuita.gaussianblur.GaussianBlur;

import java.lang.ref.WeakReference;

public class InterstitialAdPopup extends PopupWindow {

    /**
     * Only a weak reference is kept, so getAdView returns null once the referenced view has been
     * cleared.
     */
    private WeakReference<View> contentRef;

    public View getAdView() {
        View contentView = this.contentRef.get();
        if(contentView != null) {
            return contentView.findViewById(R.id.interstitial_ad);
        }
        return null;
    }

    public InterstitialAdPopup(Context context) {
        super(context);
        this.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        this.setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
        // The content must be built and set before getAdView is called below, because that lookup
        // goes through contentRef.
        this.contentRef = new WeakReference<>(this.buildContentView());
        this.setContentView(contentRef.get());
        this.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        this.setOutsideTouchable(false);
        // Being focusable lets the popup take key events such as back while it is shown; outside
        // touches are not treated as dismissal.
        this.setFocusable(true);

        View adView = this.getAdView();
        // If the layout has no interstitial_ad view, no dismiss-on-tap handler is installed, and
        // the popup closes only through other means.
        if(adView != null) {
            adView.setClickable(true);
            adView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    InterstitialAdPopup.this.dismiss();
                }
            });
        }


    }

    public void showAtCenter(final View parent) {
        try{
            // Any exception from showing is caught here, so the caller never sees it. Its message
            // is sent to Firebase Analytics as the showAtLocationException event, and the popup
            // stays hidden.
            this.showAtLocation(parent, Gravity.CENTER, 0, 0);
        } catch(Exception e){
            FirebaseAnalytics mFirebaseAnalytics = FirebaseAnalytics.getInstance(FacebookSdk.getApplicationContext());
            Bundle bundle = new Bundle();
            bundle.putString("error", e.getMessage());
            mFirebaseAnalytics.logEvent("showAtLocationException", bundle);
        }

    }

    public View buildContentView() {
        // Every field read below assumes the application already holds a non-null ad response.
        final AdResponse adResponse = TheApplication.getInstance().getAdResponse();

        // The layout is inflated with no parent, so layout params on its root element are not
        // applied; the popup's MATCH_PARENT size sets the extent.
        final PercentRelativeLayout layout =
                (PercentRelativeLayout) LayoutInflater.from(FacebookSdk.getApplicationContext())
                        .inflate(R.layout.interstitial, null, false);

        Button close = (Button) layout.findViewById(R.id.interstitial_ad_close);
        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // consumes the click without dismissing the popup
            }
        });

        Button button = (Button) layout.findViewById(R.id.interstitial_ad_button);
        final ImageView iconImage = (ImageView) layout.findViewById(R.id.interstitial_ad_icon);
        final ImageView adImage = (ImageView) layout.findViewById(R.id.interstitial_ad_img);
        TextView titleText = (TextView) layout.findViewById(R.id.interstitial_ad_title);
        RelativeLayout choiceLayout = (RelativeLayout)layout.findViewById(R.id.interstitial_ad_choice);
        final RelativeLayout upLayout = (RelativeLayout)layout.findViewById(R.id.interstitial_ad_up);


        titleText.setText(adResponse.Title());
        button.setText(adResponse.ButtonStr());

        // A null or empty URL skips the image entirely. Picasso's get() blocks until the download
        // ends, so it runs on its own thread rather than the UI thread.
        if (adResponse.ImageURL() != null && !adResponse.ImageURL().equals("")) {
            new Thread(new Runnable() {
                @Override
                public void run() {
                    Bitmap bitmap;
                    try {
                        bitmap = Picasso.with(FacebookSdk.getApplicationContext()).load(adResponse.ImageURL()).get();
                    } catch (Exception e) {
                        e.printStackTrace();
                        // On a failed download neither the image nor the blurred background is
                        // set; the title, button and icon still show.
                        return;
                    }
                    // The blur is computed on this worker thread from the same downloaded bitmap.
                    // The sharp copy goes into adImage and the blurred copy becomes the header
                    // background.
                    Bitmap blurredBitmap = GaussianBlur.with(TheApplication.getInstance()).render(bitmap);
                    final BitmapDrawable drawable = new BitmapDrawable(FacebookSdk.getApplicationContext().getResources(), blurredBitmap);
                    // Views may only be changed on the main thread, so both updates are posted to
                    // the main looper.
                    new Handler(Looper.getMainLooper()).post(new Runnable() {
                        @Override
                        public void run() {
                            adImage.setImageBitmap(bitmap);
                            upLayout.setBackground(drawable);
                        }
                    });

                }
            }).start();
        }
        if (adResponse.IconURL() != null && !adResponse.IconURL().equals("")) {
            // into() loads asynchronously and binds the result to the icon view itself, so no
            // extra thread is needed here.
            Picasso.with(FacebookSdk.getApplicationContext()).load(adResponse.IconURL()).into(iconImage);
        }
        // Only for a Facebook-mediated ad is the AdChoices view added to choiceLayout and the
        // whole layout registered with the response.
        if (adResponse.getMediated() == MediatedName.Facebook) {
            AdChoicesView adChoicesView = new AdChoicesView(FacebookSdk.getApplicationContext(), adResponse.getFbNativeAd(), true);
            choiceLayout.addView(adChoicesView);
            adResponse.registerView(layout);
        }
        return layout;
    }
}
