/*
 * Shows the page whose URL comes in the "key" extra, in a WebView with JavaScript on and file
 * access off. A DialogUtils loading dialog is dismissed by the client's onPageFinished. A
 * RepeatingTimer advances a SeekBar by one step per tick, whatever the page's real progress. Links
 * open in the same WebView, and onDestroy destroys the WebView and stops the timer.
 */
package com.galmeLio.music.activity;

import android.app.Dialog;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.SeekBar;

import com.galmeLio.music.R;
import com.galmeLio.music.schema.RepeatingTimer;
import com.galmeLio.music.util.DialogUtils;

public class WebActivity extends AppCompatActivity {

    private WebView webView;
    private Toolbar toolbar;
    private SeekBar progressBar;
    private String url ="";
    private Dialog loadingDialog;
    private RepeatingTimer progressTimer;
    /**
     * Counts timer ticks and is only touched on the main thread through runOnUiThread.
     */
    int progress = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_web);
        loadingDialog = DialogUtils.createLoadingDialog(this,getResources().getString(R.string.loading)+"...");
        // Back presses do not dismiss the dialog; only onPageFinished does.
        loadingDialog.setCancelable(false);
        url = getIntent().getStringExtra("key");//url of the page to load
        startProgressTimer();
        toolbar = (Toolbar)findViewById(R.id.web_toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeButtonEnabled(true);
        webView = (WebView)findViewById(R.id.wb);
        WebSettings settings = webView.getSettings();
        settings.setJavaScriptEnabled(true);//enable javaScript
        // With these three off, loaded pages cannot read local files through file URLs.
        settings.setAllowFileAccess(false);
        settings.setAllowFileAccessFromFileURLs(false);
        settings.setAllowUniversalAccessFromFileURLs(false);
        webView.setWebViewClient(new WebPageClient());//keep page loads inside this WebView
        webView.loadUrl(url);//load url
    }

    //start a timer that advances the progress bar
    private void startProgressTimer() {
        progressBar = (SeekBar)findViewById(R.id.seekbar_);
        progressBar.setMax(100);
        progressTimer = new RepeatingTimer(new RepeatingTimer.TickListener() {
            @Override
            public void onTick() {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // The bar is full after 100 ticks and is hidden on the 101st. The counter
                        // keeps rising until onDestroy stops the timer.
                        if(progress == 100){
                            progressBar.setVisibility(View.GONE);
                        }
                        progress++;
                        progressBar.setProgress(progress);
                    }
                });
            }
        }, 60);
        progressTimer.start();
    }

    //web client
    private class WebPageClient extends WebViewClient{
        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);

        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // Loading the URL here and returning true keeps navigation inside this WebView instead
            // of handing it to another app.
            view.loadUrl(url);
            return true;
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            // Runs on every finished page, including later navigations, and dismisses the same
            // dialog.
            DialogUtils.dismissDialog(loadingDialog);
            super.onPageFinished(view, url);

        }
    }

    @Override
    public void onBackPressed() {
        // Back leaves the screen directly; it does not step back through the WebView's page
        // history.
        super.onBackPressed();
        finish();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem menuItem){
        switch (menuItem.getItemId()){
            case android.R.id.home:
                finish();
                break;
            default:
                break;
        }
        return super.onOptionsItemSelected(menuItem);
    }

    @Override
    protected void onDestroy() {
        // The WebView is destroyed together with the activity, and the bar stops.
        webView.destroy();
        progressTimer.stop();
        super.onDestroy();
    }
}
