/*
 * Base class for the Robolectric tests. Before each test it restarts BackendServer and clears
 * FirebaseDatabase.tree before calling getInstance. Its helpers read and change backend user rows
 * and log in by writing the session directly. They advance the main looper by virtual time (pass)
 * or poll it in real time for network replies (waitFor, settle), open activities from recorded
 * intents, read SweetAlert dialogs, and catch System.exit.
 */
package com.ixsarex.app;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import backend.BackendServer;

import com.google.firebase.database.FirebaseDatabase;
import com.ixsarex.app.activity.HomeActivity;
import com.ixsarex.app.utils.SharedPrefManager;

import java.security.Permission;
import java.time.Duration;
import java.util.concurrent.locks.LockSupport;
import java.util.function.BooleanSupplier;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

/** Runs each test on fresh backend and database data, and does the host's part. */
@RunWith(RobolectricTestRunner.class)
public abstract class Harness {
    static final String RAHIM = "9a1f5c7e2b";

    @Before
    public void freshData() throws Exception {
        BackendServer.start();
        FirebaseDatabase.tree = null;
        FirebaseDatabase.getInstance();
    }

    /**
     * Returns the live row, so changes made to it change the backend's data. An unknown hash gives
     * an empty object, on which optInt reads 0 and getInt throws.
     */
    static JSONObject user(String hash) {
        JSONArray users = BackendServer.data.optJSONArray("users");
        for (int i = 0; i < users.length(); i++) {
            if (users.optJSONObject(i).optString("hash").equals(hash)) {
                return users.optJSONObject(i);
            }
        }
        return new JSONObject();
    }

    /**
     * Writes the session straight to preferences with the row's mobile; no login request is sent.
     */
    static void login(String hash) {
        SharedPrefManager.getInstance(RuntimeEnvironment.getApplication()).userLogin(hash, user(hash).optString("mobile"));
    }

    /**
     * Network replies come from other threads, so the virtual clock alone cannot bring them. Each
     * round runs due main-looper tasks, checks the condition, then sleeps 20 ms of real time, and
     * fails with "timed out" after 15 s.
     */
    static void waitFor(BooleanSupplier condition) {
        long deadline = System.currentTimeMillis() + 15000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            assertTrue("timed out", System.currentTimeMillis() < deadline);
            LockSupport.parkNanos(20_000_000);
        }
    }

    static void settle() {
        long end = System.currentTimeMillis() + 1000;
        // Keeps running main-looper tasks for one second of real time, for work that has no
        // condition to wait on.
        waitFor(() -> System.currentTimeMillis() > end);
    }

    static void pass(long millis) {
        // Moves Robolectric's clock forward and runs the tasks falling due, such as TaskService's
        // delayed claim, without any real waiting.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    static <T extends Activity> ActivityController<T> open(Intent intent) throws Exception {
        @SuppressWarnings("unchecked")
        Class<T> type = (Class<T>) Class.forName(intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, intent).setup();
    }

    static <T extends Activity> T follow(Activity from) throws Exception {
        return Harness.<T>open(shadowOf(from).getNextStartedActivity()).get();
    }

    static String opened(Activity from) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        // Gives the class name for an explicit intent, or else the intent's data, such as the
        // store URL from rateUs.
        return intent.getComponent() != null ? intent.getComponent().getClassName() : intent.getDataString();
    }

    static HomeActivity home() {
        return Robolectric.buildActivity(HomeActivity.class).setup().get();
    }

    static HomeActivity loadedHome() {
        login(RAHIM);
        HomeActivity home = home();
        waitFor(() -> text(home, R.id.tv_user_balance).length() > 0);
        return home;
    }

    static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    static String dialogText() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        TextView content = dialog == null ? null : dialog.findViewById(cn.pedant.SweetAlert.R.id.content_text);
        return content == null ? "" : content.getText().toString();
    }

    static void confirm() {
        ShadowDialog.getLatestDialog().findViewById(cn.pedant.SweetAlert.R.id.confirm_button).performClick();
    }

    static boolean exits(Runnable action) {
        // Only exit is refused, and the manager is removed in finally. A SecurityException from
        // the action counts as an exit; anything else propagates.
        System.setSecurityManager(new SecurityManager() {
            @Override
            public void checkPermission(Permission permission) {
            }

            @Override
            public void checkExit(int status) {
                throw new SecurityException();
            }
        });
        try {
            action.run();
            return false;
        } catch (SecurityException exit) {
            return true;
        } finally {
            System.setSecurityManager(null);
        }
    }
}
