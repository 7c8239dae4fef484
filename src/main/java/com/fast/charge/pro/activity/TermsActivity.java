/*
 * Shows the terms page from the terms_url string resource in a WebView, with a loading view while
 * it loads and an error layout when the network is down or the page fails. bindViews checks
 * connectivity once at creation and either starts loadTerms or shows the error layout. The
 * WebViewClient then switches between the loading view, the page and the error layout as the load
 * finishes or fails, and the home button closes the screen.
 */
package com.fast.charge.pro.activity;

import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.RelativeLayout;

import com.fast.charge.pro.R;
import com.fast.charge.pro.view.LoadingView;
import com.ads.BaseCompatActivity;
import com.ads.ScreenUtil;

public class TermsActivity extends BaseCompatActivity {
    private WebView webView;
    private LoadingView loadingView;
    private RelativeLayout errorLayout;
    private Button retryButton;

    private void bindViews() {
        loadingView = findViewById(R.id.loading_view);
        errorLayout = findViewById(R.id.error_layout);
        retryButton = findViewById(R.id.retry_button);
        webView = findViewById(R.id.web_view);
        // Connectivity is checked only here at creation. When offline, the web view is hidden and
        // the error layout is shown without any load being started.
        if (ScreenUtil.isNetworkAvailable()) {
            errorLayout.setVisibility(View.GONE);
            loadTerms();
        } else {
            webView.setVisibility(View.GONE);
            errorLayout.setVisibility(View.VISIBLE);
        }
    }

    private void loadTerms() {
        loadingView.setVisibility(View.VISIBLE);
        webView.setVisibility(View.GONE);
        WebSettings webSettings = webView.getSettings();
        webSettings.setJavaScriptEnabled(true);
        // A cached copy of the page is used when one exists, and the network only otherwise.
        webSettings.setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
        String url = getString(R.string.terms_url);
        webView.loadUrl(url);
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                loadingView.setVisibility(View.GONE);
                // A page whose load failed stays behind the error layout.
                if (errorLayout.getVisibility() != View.VISIBLE) {
                    webView.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
                super.onReceivedError(view, request, error);
                // Only the terms page itself failing shows the error layout, not an image or
                // other part of it.
                if (request.isForMainFrame()) {
                    errorLayout.setVisibility(View.VISIBLE);
                    webView.setVisibility(View.GONE);
                }
            }

            // Returning true means the WebView does not navigate when a link inside the terms page
            // is tapped, so the view stays on the terms page.
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                return true;
            }
        });
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_terms);
        bindViews();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean handled;
        final int itemId = item.getItemId();
        // The home item closes the screen and counts as handled; every other item goes to the base
        // class.
        switch (itemId) {
            default:
                handled = super.onOptionsItemSelected(item);
                break;
            case android.R.id.home:
                finish();
                handled = true;
                break;
        }
        return handled;
    }
}
