/*
 * Sends one GET to geo.php and compares the reply's "country" with Constants.COUNTRY. Any other
 * value shows a non-cancelable dialog that finishes the activity when confirmed; network failures
 * are ignored.
 */
package com.ixsarex.app.app;

import android.app.Activity;

import com.android.volley.Request;
import com.android.volley.toolbox.StringRequest;
import com.ixsarex.app.constant.Constants;
import com.ixsarex.app.utils.RequestHandler;

import org.json.JSONException;
import org.json.JSONObject;

/** Asks the backend which country the request comes from; outside the app's country the screen closes. */
public class GeoLocationTask {

    public GeoLocationTask(final Activity activity) {
        RequestHandler.getInstance(activity).addToRequestQueue(new StringRequest(Request.Method.GET,
                Constants.API + "geo.php", response -> {
            try {
                // The comparison is case-sensitive, so "bd" is refused. A reply without "country"
                // throws here, is logged, and leaves the screen open.
                if (!Constants.COUNTRY.equals(new JSONObject(response).getString("country"))) {
                    new ErrorCustom(activity, false, true, "The app is not available in your country.");
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }, null));
    }
}
