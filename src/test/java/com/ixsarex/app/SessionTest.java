/*
 * Checks the login path and the screens that need a session. A home screen with no session must
 * start LoginActivity. Correct credentials there must finish it, save the mobile and lead to a
 * home screen showing that user, while wrong ones must keep it open with the server's message. The
 * captcha screens must also send a logged-out user to login.
 */
package com.ixsarex.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;

import com.ixsarex.app.activity.HomeActivity;
import com.ixsarex.app.activity.cap.CaptchaClaim;
import com.ixsarex.app.activity.cap.CaptchaMain;
import com.ixsarex.app.utils.SharedPrefManager;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

public class SessionTest extends Harness {

    private static LoginActivity loginWith(String mobile, String password) throws Exception {
        // Opening home with no session starts LoginActivity, and follow opens that started screen
        // so the fields can be filled.
        LoginActivity login = follow(home());
        ((EditText) login.findViewById(R.id.etMobile)).setText(mobile);
        ((EditText) login.findViewById(R.id.etPassword)).setText(password);
        login.findViewById(R.id.btnLogin).performClick();
        return login;
    }

    @Test
    public void loggedOutUserLandsOnLoginAndAGoodLoginOpensHome() throws Exception {
        // These match a seed user; login in BackendServer compares the password and answers with
        // that user's hash and mobile.
        LoginActivity login = loginWith("01711000002", "karim123");
        waitFor(login::isFinishing);
        assertEquals("01711000002", SharedPrefManager.getInstance(login).getMobile());
        // The finished login screen must have started HomeActivity, which then loads this user's
        // name.
        HomeActivity home = follow(login);
        waitFor(() -> text(home, R.id.tv_user_name).equals("Karim Hasan"));
    }

    @Test
    public void wrongPasswordShowsTheMessageAndStays() throws Exception {
        LoginActivity login = loginWith("01711000002", "wrong");
        waitFor(() -> "Wrong mobile number or password".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(login.isFinishing());
        // A rejected login must not store any session.
        assertFalse(SharedPrefManager.getInstance(login).isLoggedIn());
    }

    @Test
    public void captchaScreensSendLoggedOutUserToLogin() throws Exception {
        for (Class<?> screen : new Class<?>[]{CaptchaMain.class, CaptchaClaim.class}) {
            // Each screen gets a TOKEN extra but no session, so it must finish at once and start
            // LoginActivity.
            Activity activity = open(new Intent(RuntimeEnvironment.getApplication(), screen).putExtra("TOKEN", 5)).get();
            assertTrue(activity.isFinishing());
            assertEquals(LoginActivity.class.getName(), opened(activity));
        }
    }
}
