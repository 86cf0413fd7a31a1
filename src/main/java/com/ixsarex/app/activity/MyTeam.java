/*
 * Shows a backend web page for the logged-in user in a WebView, with a loading spinner and a
 * failure layout. title() supplies the header text and url() supplies the address, which page()
 * builds from a page name and the stored username hash. While a page loads, the WebViewClient
 * shows the spinner and hides it when loading finishes. On a load error it swaps the WebView out
 * for the failure layout.
 */
package com.ixsarex.app.activity;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.appcompat.app.AppCompatActivity;

import com.ixsarex.app.R;
import com.ixsarex.app.app.CustomHeaderInt;
import com.ixsarex.app.utils.SharedPrefManager;
import com.wang.avi.AVLoadingIndicatorView;

public class MyTeam extends AppCompatActivity {
    AVLoadingIndicatorView avLoadingIndicatorView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.webview_layout);
        // title() is called here during onCreate, so an override in a subclass sets the header
        // text.
        new CustomHeaderInt(this, title());
        avLoadingIndicatorView = findViewById(R.id.avLoading);

        WebView webView = findViewById(R.id.webview);
        WebSettings settings = webView.getSettings();
        settings.setSupportZoom(false);
        settings.setBuiltInZoomControls(false);
        settings.setDomStorageEnabled(false);
        settings.setAllowFileAccess(true);

        webView.getSettings().setPluginState(WebSettings.PluginState.ON);
        webView.getSettings().setDisplayZoomControls(false);
        webView.getSettings().setSupportMultipleWindows(false);
        webView.getSettings().setBuiltInZoomControls(false);
        webView.getSettings().setDisplayZoomControls(false);
        webView.getSettings().setUseWideViewPort(true);
        webView.getSettings().setLoadWithOverviewMode(true);
        webView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
        webView.getSettings().setUserAgentString("Mozilla/5.0 (Linux; Android 4.4; sdk Build/KRT16L) AppleWebKit/537.36 (KHTML, like Gecko) Version/4.0 Chrome/30.0.0.0 Mobile Safari/537.36");

        webView.loadUrl(url());

        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                avLoadingIndicatorView.setVisibility(View.VISIBLE);

            }

            @Override
            public void onPageFinished(WebView view, String url) {
                avLoadingIndicatorView.setVisibility(View.GONE);

            }

            // Each cleanup call sits in its own try so that a failure in one still lets the swap
            // to lyt_failed happen; once swapped, the WebView stays hidden for the rest of this
            // activity.
            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                try {
                    view.stopLoading();
                } catch (Exception e) {

                }

                try {
                    view.clearView();
                } catch (Exception e) {
                }

                View lyt_fail = findViewById(R.id.lyt_failed);
                webView.setVisibility(View.GONE);
                lyt_fail.setVisibility(View.VISIBLE);
                super.onReceivedError(view, errorCode, description, failingUrl);
            }

        });
    }

    /** The title and the page; the other web page screens override them. */
    protected String title() {
        return "Friends";
    }

    protected String url() {
        return page("team");
    }

    /**
     * Example: page("team") gives the base path plus "team.php", followed directly by the username
     * hash with no separator added.
     */
    protected String page(String name) {
        return "https://backend.example/app/api/web/" + name + ".php" + SharedPrefManager.getInstance(this).getUsernameHash();
    }
}
