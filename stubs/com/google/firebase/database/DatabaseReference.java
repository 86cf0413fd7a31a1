// Stand-in for Firebase Realtime Database's reference to a node (see FirebaseDatabase).
package com.google.firebase.database;

import android.os.Handler;
import android.os.Looper;

import org.json.JSONObject;

public class DatabaseReference {
    private final String path;

    DatabaseReference(String path) {
        this.path = path;
    }

    public DatabaseReference child(String name) {
        return new DatabaseReference(path + "/" + name);
    }

    /** Hands the listener the node's snapshot on the main thread, as the database does once connected. */
    public void addValueEventListener(final ValueEventListener listener) {
        // Fires once only; the real listener fires again after every change.
        new Handler(Looper.getMainLooper()).post(() -> {
            Object node = FirebaseDatabase.tree;
            for (String name : path.split("/")) {
                node = node instanceof JSONObject ? ((JSONObject) node).opt(name) : null;
            }
            listener.onDataChange(new DataSnapshot(node));
        });
    }
}
