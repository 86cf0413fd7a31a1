/*
 * Building one sends a single GET for the stored user's row. A reply with "error" true clears the
 * session and shows a non-cancelable dialog with the server's message, which finishes the activity
 * when confirmed. Other replies, unparseable ones and network failures change nothing.
 */
package com.ixsarex.app.app;

import android.app.Activity;

import com.android.volley.Request;
import com.android.volley.toolbox.StringRequest;
import com.ixsarex.app.constant.Constants;
import com.ixsarex.app.utils.RequestHandler;
import com.ixsarex.app.utils.SharedPrefManager;

import org.json.JSONException;
import org.json.JSONObject;

/** Asks the backend for the user's row; a refused account loses its session and the screen closes. */
public class AccountStatus {

    public AccountStatus(final Activity activity) {
        final SharedPrefManager session = SharedPrefManager.getInstance(activity);
        if (!session.isLoggedIn()) {
            return;
        }
        RequestHandler.getInstance(activity).addToRequestQueue(new StringRequest(Request.Method.GET,
                Constants.API + "user_data.php" + session.getUsernameHash(), response -> {
            try {
                JSONObject obj = new JSONObject(response);
                if (obj.getBoolean("error")) {
                    // Logging out before the dialog means the session is already gone even if the
                    // user never confirms it.
                    session.logout();
                    new ErrorCustom(activity, false, true, obj.getString("message"));
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }, null));
    }
}
