/*
 * Checks the WebView screens reached from home: each screen's title, the URL it loads, the page
 * the stub backend serves there, and the back button. It also checks the loader and failure
 * layouts driven by the WebViewClient, and the terms page bundled as an asset. loaded reads the
 * WebView's last URL from its Robolectric shadow, and read turns a stream into UTF-8 text.
 * Together they let a test fetch the same URL from BackendServer directly.
 */
package com.ixsarex.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.google.android.material.navigation.NavigationView;
import com.ixsarex.app.activity.HomeActivity;

import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import org.junit.Test;

public class WebPagesTest extends Harness {

    private static String loaded(Activity page) {
        return shadowOf((WebView) page.findViewById(R.id.webview)).getLastLoadedUrl();
    }

    private static String read(InputStream in) throws Exception {
        return new String(in.readAllBytes(), StandardCharsets.UTF_8);
    }

    @Test
    public void eachScreenShowsItsTitleAndTheUsersPageAndBackClosesIt() throws Exception {
        HomeActivity home = loadedHome();
        // Each row holds a button id, the header title, the backend script name and text the
        // served page must contain. For example, withdraw renders "Your points: " plus the seed
        // user's points.
        Object[][] screens = {{R.id.btnHomeRefer, "Friends", "team", "Karim Hasan 01711000002"},
                {R.id.toolbar_img_notice, "Notices", "notice", "Payments are sent every Friday."},
                {R.id.btnHomePaymentHistory, "Payment History", "payments", "2026-05-01"},
                {R.id.btnHomeWithdraw, "Withdraw", "withdraw", "Your points: 120"},
                {R.id.btnHomeWorkHistory, "Work History", "work-history", "Work history"}};
        for (Object[] screen : screens) {
            home.findViewById((Integer) screen[0]).performClick();
            Activity page = follow(home);
            assertEquals(screen[1], text(page, R.id.header_title));
            // The user's hash is appended right after .php, where BackendServer's CALL pattern
            // reads it as the third group to pick the user.
            assertEquals("https://backend.example/app/api/web/" + screen[2] + ".php" + RAHIM, loaded(page));
            // This makes a real HTTPS request, so the stub server must be running.
            assertTrue(read(new URL(loaded(page)).openStream()).contains((String) screen[3]));
            page.findViewById(R.id.header_back).performClick();
            assertTrue(page.isFinishing());
        }
    }

    @Test
    public void loaderShowsWhileLoadingAndAFailedLoadShowsTheFailureLayout() throws Exception {
        HomeActivity home = loadedHome();
        home.findViewById(R.id.btnHomeRefer).performClick();
        Activity page = follow(home);
        WebView webView = page.findViewById(R.id.webview);
        WebViewClient client = shadowOf(webView).getWebViewClient();
        View loader = page.findViewById(R.id.avLoading);
        // The client's callbacks are called directly, in start, finish, error order, instead of
        // through a real page load.
        client.onPageStarted(webView, loaded(page), null);
        assertEquals(View.VISIBLE, loader.getVisibility());
        client.onPageFinished(webView, loaded(page));
        assertEquals(View.GONE, loader.getVisibility());
        // An error must hide the WebView and show lyt_failed in its place.
        client.onReceivedError(webView, WebViewClient.ERROR_CONNECT, "refused", loaded(page));
        assertEquals(View.VISIBLE, page.findViewById(R.id.lyt_failed).getVisibility());
        assertEquals(View.GONE, webView.getVisibility());
    }

    @Test
    public void termsPageIsTheBundledAsset() throws Exception {
        HomeActivity home = loadedHome();
        ((NavigationView) home.findViewById(R.id.navigation_view)).getMenu().performIdentifierAction(R.id.nav_terms, 0);
        Activity page = follow(home);
        assertEquals("Term & Condition", text(page, R.id.header_title));
        // Terms come from the app's assets, not the backend, so this page needs no server.
        assertEquals("file:///android_asset/terms.html", loaded(page));
        assertTrue(read(page.getAssets().open("terms.html")).contains("Terms and Conditions"));
    }
}
