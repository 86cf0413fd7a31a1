/*
 * Gives screens three calls on a Context: read the Firebase push token, post a token to the
 * backend under a user's hash, and open this app's store listing. getInstance builds a new object
 * on each call, so callers share nothing beyond the context they pass in.
 */
package com.ixsarex.app;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.android.volley.Request;
import com.android.volley.toolbox.StringRequest;
import com.google.firebase.iid.FirebaseInstanceId;
import com.ixsarex.app.constant.Constants;
import com.ixsarex.app.utils.RequestHandler;

import java.util.Collections;
import java.util.Map;

/** Push id and store calls shared by the screens. */
public class CallBacks {
    private final Context context;

    private CallBacks(Context context) {
        this.context = context;
    }

    public static CallBacks getInstance(Context context) {
        return new CallBacks(context);
    }

    public String getFCMPID() {
        return FirebaseInstanceId.getInstance().getToken();
    }

    /**
     * The hash is joined straight onto the script name, and the token goes as the POST form field
     * "fcm". Both listeners are null, so the reply and any failure are dropped.
     */
    public void updateFCMPID(final String id, String usernameHash) {
        RequestHandler.getInstance(context).addToRequestQueue(new StringRequest(Request.Method.POST,
                Constants.API + "update-fcm.php" + usernameHash, null, null) {
            @Override
            protected Map<String, String> getParams() {
                return Collections.singletonMap("fcm", id);
            }
        });
    }

    public void rateUs() {
        context.startActivity(new Intent(Intent.ACTION_VIEW,
                Uri.parse("https://play.google.com/store/apps/details?id=" + context.getPackageName())));
    }
}
