/*
 * Keeps one Volley queue per application context. It also remembers the last request added, which
 * exitAfterLastRequest uses to end the process once that request completes.
 */
package com.ixsarex.app.utils;

import android.content.Context;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;

/** The app's one Volley queue. */
public class RequestHandler {
    private static RequestHandler instance;
    private final Context app;
    private final RequestQueue queue;
    private Request<?> last;

    private RequestHandler(Context app) {
        this.app = app;
        queue = Volley.newRequestQueue(app);
    }

    public static synchronized RequestHandler getInstance(Context context) {
        Context app = context.getApplicationContext();
        // A different application context builds a new queue, so a new Application never reuses
        // the previous one's queue or last request.
        if (instance == null || instance.app != app) {
            instance = new RequestHandler(app);
        }
        return instance;
    }

    public <T> void addToRequestQueue(Request<T> request) {
        last = queue.add(request);
    }

    /** Ends the process once the last queued request, such as an invalid-click report, is answered. */
    public void exitAfterLastRequest() {
        // Captured now, so requests queued after this call are not waited for, and the match is by
        // identity. Call it right after queuing the request to wait on.
        Request<?> report = last;
        queue.addRequestFinishedListener(request -> {
            if (request == report) {
                System.exit(0);
            }
        });
    }
}
