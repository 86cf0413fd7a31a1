/*
 * Each start command replaces any pending claim with a new one due Constants.CLAIM_TIME later on
 * the main looper. When it fires, it sends the stored hash and the token to cap-claim.php, resets
 * cap_pos to 0 on success, toasts the server's message, and stops itself after the reply or a
 * failure. Destroying the service removes the pending claim, so stopping it early claims nothing.
 */
package com.ixsarex.app.utils;

import android.app.Service;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.toolbox.StringRequest;
import com.ixsarex.app.constant.Constants;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Started with the captcha TOKEN while the user is away in the claim ad: after the claim time it
 * claims the reward and stops itself. Stopped before that, it claims nothing.
 */
public class TaskService extends Service {
    private final Handler handler = new Handler(Looper.getMainLooper());
    private Runnable claim;

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        final int token = intent.getIntExtra("TOKEN", 0);
        // A second start within the delay cancels the first, so only one claim runs. For example,
        // starts at 0 s and 10 s give a single claim at 40 s.
        handler.removeCallbacks(claim);
        claim = () -> claim(token);
        handler.postDelayed(claim, Constants.CLAIM_TIME);
        return START_NOT_STICKY;
    }

    private void claim(int token) {
        RequestHandler.getInstance(this).addToRequestQueue(new StringRequest(Request.Method.GET,
                Constants.API + "cap-claim.php" + SharedPrefManager.getInstance(this).getUsernameHash()
                        + "?token=" + token, response -> {
            try {
                JSONObject obj = new JSONObject(response);
                if (!obj.getBoolean("error")) {
                    // On an error reply cap_pos is kept, so the solved count survives a refused
                    // claim.
                    SharedPrefManager.getInstance(this).updateCapPos(0);
                }
                Toast.makeText(this, obj.getString("message"), Toast.LENGTH_LONG).show();
            } catch (JSONException e) {
                e.printStackTrace();
            }
            stopSelf();
        }, error -> stopSelf()));
    }

    @Override
    public void onDestroy() {
        handler.removeCallbacks(claim);
        super.onDestroy();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
