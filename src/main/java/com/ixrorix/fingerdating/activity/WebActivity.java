/*
 * Shows the URL passed as "extra:url" in a WebView with JavaScript enabled. The WebViewClient
 * shows the loading progress when a page starts and hides it when the page finishes or a load
 * error is reported. findView must configure the WebView before initialize loads the URL.
 */
package com.ixrorix.fingerdating.activity;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.ixrorix.fingerdating.R;
import com.quanenix.lib.activity.BaseActivity;

public class WebActivity extends BaseActivity {

    private WebView mWebView;


    @Override
    public void onCreate(Bundle savedInstanceState, String from) {
        setContentView(R.layout.web_activity);
    }

    @Override
    public void findView() {
        mWebView = (WebView) findViewById(R.id.web_wv);
        mWebView.getSettings().setJavaScriptEnabled(true);
        // Using this client keeps navigation in this WebView and drives the loading indicator.
        mWebView.setWebViewClient(webViewClient);
        // A plain WebChromeClient is set so the page's JavaScript dialogs and similar browser
        // features are handled inside the WebView.
        mWebView.setWebChromeClient(new WebChromeClient());
    }

    @Override
    public void initialize() {
        // The URL is read from the "extra:url" intent extra and loaded as given.
        String url = getIntent().getStringExtra("extra:url");
        mWebView.loadUrl(url);
    }

    private WebViewClient webViewClient = new WebViewClient() {

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            showLoadingProgress();
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            dismissLoadingProgress();
        }

        @Override
        public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
            // This overload exists only on API 23 and later, and it also fires for failed
            // subresources, so the progress hides on any reported error.
            dismissLoadingProgress();
        }
    };
}
