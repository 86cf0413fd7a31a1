/*
 * Drives HomeActivity under Robolectric against the stub backend and the stub Firebase tree. It
 * checks what the dashboard and drawer show, where each button and drawer item leads, and how each
 * start-up check ends the screen. Each test reaches a home screen through Harness helpers, either
 * login followed by home, or loadedHome. It then acts on views and reads results through waitFor,
 * the dialog helpers and opened. Some tests first edit shared stub state (FirebaseDatabase.tree or
 * BackendServer.data) or stop the server, always before the screen is opened, so the screen sees
 * the change when it loads.
 */
package com.ixsarex.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;

import androidx.appcompat.app.AlertDialog;

import backend.BackendServer;

import com.google.android.material.navigation.NavigationView;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.iid.FirebaseInstanceId;
import com.ixsarex.app.activity.HomeActivity;
import com.ixsarex.app.constant.Constants;
import com.ixsarex.app.utils.AdsPrefManager;
import com.ixsarex.app.utils.SharedPrefManager;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The home screen's jobs and the start-up checks it runs. */
public class HomeActivityTest extends Harness {
    /**
     * Expected target of the share, rate, back-to-rate and update paths.
     */
    private static final String STORE = "https://play.google.com/store/apps/details?id=com.ixsarex.app";
    /**
     * Stripped from started class names so the tables below can name just the class; link targets
     * lack this prefix and pass through unchanged.
     */
    private static final String PAGES = "com.ixsarex.app.activity.";

    @Test
    public void startFillsDashboardDrawerAdsAndPushIdAndReloadAsksAgain() throws Exception {
        HomeActivity home = loadedHome();
        // Joining six view texts with spaces lets one assert cover dashboard and drawer. The
        // drawer prefixes the date with "From" and the invalid-click count with "Invalid", and the
        // values are those of the seed user the backend returns from user_data.
        assertEquals("Rahim Uddin 120 Rahim Uddin rahim@example.com From 2026-03-01 Invalid 0", String.join(" ",
                text(home, R.id.tv_user_name), text(home, R.id.tv_user_balance), text(home, R.id.nav_name),
                text(home, R.id.nav_email), text(home, R.id.nav_reg_date), text(home, R.id.nav_invalid)));
        // getIntOne is filled from the int child of the Firebase ads node, as the next test shows
        // by removing that child.
        assertEquals("ca-app-pub-0000000000000000/2222222222", AdsPrefManager.getInstance(home).getIntOne());
        // The stub token is a fresh random UUID, so a match with the stored fcm field proves the
        // screen sent it through update-fcm; waitFor is needed because that call is asynchronous.
        waitFor(() -> FirebaseInstanceId.getInstance().getToken().equals(user(RAHIM).optString("fcm")));
        settle();
        // With pending work settled and no dialog open, the seed state passes every start-up check
        // that the later tests trip one by one.
        assertNull(ShadowDialog.getLatestDialog());
        assertFalse(home.isFinishing());
        // Raising the stored points before clicking reload proves reload fetches user_data again
        // instead of reusing the first answer.
        user(RAHIM).put("point", 250);
        home.findViewById(R.id.btn_home_balance_reload).performClick();
        waitFor(() -> text(home, R.id.tv_user_balance).equals("250"));
    }

    @Test
    public void adsNodeWithOneChildIsRead() throws Exception {
        // Removing int leaves ads with a single child; the screen must still read the node and
        // leave getIntOne null rather than fail.
        FirebaseDatabase.tree.getJSONObject("ads").remove("int");
        assertNull(AdsPrefManager.getInstance(loadedHome()).getIntOne());
    }

    @Test
    public void serverErrorMessageIsShown() {
        // A hash that matches no user makes the backend answer error true with this message, and
        // the screen must show that message as a toast.
        login("unknown");
        home();
        waitFor(() -> "Unknown user, please log in again".equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void networkFailureOpensErrorDialog() {
        // With the server stopped the request cannot connect, and the screen must report this in a
        // dialog, not a toast.
        BackendServer.stop();
        login(RAHIM);
        home();
        waitFor(() -> dialogText().startsWith("Something Went Wrong!"));
    }

    @Test
    public void shareSendsStoreLinkAndMobile() {
        HomeActivity home = loadedHome();
        home.findViewById(R.id.btnHomeShareEarn).performClick();
        Intent sent = shadowOf(home).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, sent.getAction());
        // The refer code is the logged-in user's mobile, placed after a newline that follows the
        // store link.
        assertTrue(sent.getStringExtra(Intent.EXTRA_TEXT).endsWith(STORE + "\n Join our team used this Refer Code: 01711000001"));
    }

    @Test
    public void buttonsAndDrawerItemsOpenTheirScreensAndLinks() {
        HomeActivity home = loadedHome();
        // Each row pairs a clickable view id with its expected target: a screen class name without
        // PAGES, or a link opened as given.
        Object[][] buttons = {{R.id.toolbar_img_notice, "ActivityNotice"}, {R.id.developerLicense, "https://developer.example/"},
                {R.id.btnHomeTelegram, Constants.TELEGRAM_CHANNEL}, {R.id.btnHomeFacebook, Constants.FACEBOOK_LINK},
                {R.id.btnHomePaymentHistory, "PaymentHistory"}, {R.id.btnHomeWithdraw, "TopUp"},
                {R.id.btnHomeRefer, "MyTeam"}, {R.id.btnHomeWorkHistory, "WorkHistory"}};
        for (Object[] button : buttons) {
            home.findViewById((Integer) button[0]).performClick();
            assertEquals(button[1], opened(home).replace(PAGES, ""));
        }
        Object[][] items = {{R.id.nav_refer, "MyTeam"}, {R.id.nav_phistory, "PaymentHistory"},
                {R.id.nav_facebook, Constants.FACEBOOK_LINK}, {R.id.nav_terms, "About"},
                {R.id.nav_telegram, Constants.TELEGRAM_GROUP}, {R.id.nav_telegram_channel, Constants.TELEGRAM_CHANNEL},
                {R.id.nav_play_history, "WorkHistory"}, {R.id.nav_rate, STORE}};
        NavigationView drawer = home.findViewById(R.id.navigation_view);
        for (Object[] item : items) {
            // Items are triggered by id through the menu, reaching the same selection handler a
            // tap would; note that the Telegram group and channel items open different links.
            drawer.getMenu().performIdentifierAction((Integer) item[0], 0);
            assertEquals(item[1], opened(home).replace(PAGES, ""));
        }
    }

    @Test
    public void backAsksToExitOrRate() {
        HomeActivity home = loadedHome();
        // Back opens a dialog; its negative button leads to the store page, which is checked once
        // pass(0) has run the pending work.
        home.onBackPressed();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        pass(0);
        assertEquals(STORE, opened(home));
        // A second back press opens a fresh dialog; its positive button must end in an exit that
        // exits detects, and it must also leave the activity finishing.
        home.onBackPressed();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertTrue(exits(() -> pass(0)));
        assertTrue(home.isFinishing());
    }

    /**
     * Shared ending for the blocking checks; the caller must set up a session first. It opens
     * home, waits for a dialog containing the message, requires that dialog to be non-cancelable
     * so it can't be dismissed, confirms it, and expects the screen to be finishing. It returns
     * the activity so that callers can check more, such as the session.
     */
    private static HomeActivity closedBy(String message) {
        HomeActivity home = home();
        waitFor(() -> dialogText().contains(message));
        assertFalse(shadowOf(ShadowDialog.getLatestDialog()).isCancelable());
        confirm();
        assertTrue(home.isFinishing());
        return home;
    }

    @Test
    public void maintenanceClosesTheScreen() throws Exception {
        // A true maintenance flag in the tree must close the screen even for a valid user.
        FirebaseDatabase.tree.put("maintenance", true);
        login(RAHIM);
        closedBy("maintenance");
    }

    @Test
    public void blockedAccountLosesItsSessionAndCloses() {
        // Only a blocked user gets this message from answer(), so this hash must belong to a seed
        // user marked blocked.
        login("7b3d9e1c5a");
        // Beyond closing, the block must also clear the stored session.
        assertFalse(SharedPrefManager.getInstance(closedBy("Your account is blocked")).isLoggedIn());
    }

    @Test
    public void otherCountryClosesTheScreen() throws Exception {
        BackendServer.data.getJSONObject("geo").put("127.0.0.1", "US");
        login(RAHIM);
        closedBy("not available in your country");
    }

    @Test
    public void newerVersionOffersTheStore() throws Exception {
        // A version in the tree above the running build makes the screen offer an update, and
        // confirming the dialog opens the store page.
        FirebaseDatabase.tree.put("version", 2);
        HomeActivity home = loadedHome();
        waitFor(() -> dialogText().contains("new version"));
        confirm();
        assertEquals(STORE, opened(home));
    }
}
