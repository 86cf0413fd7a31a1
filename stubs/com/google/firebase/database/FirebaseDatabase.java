// Stand-in for Firebase Realtime Database (not served here): the tree in stubs/firebase-database.json.
package com.google.firebase.database;

import java.nio.file.Files;
import java.nio.file.Paths;

import org.json.JSONObject;

public class FirebaseDatabase {
    public static JSONObject tree;

    public static synchronized FirebaseDatabase getInstance() {
        if (tree == null) {
            try {
                tree = new JSONObject(Files.readString(Paths.get("stubs/firebase-database.json")));
            } catch (Exception e) {
                throw new IllegalStateException("stubs/firebase-database.json", e);
            }
        }
        // A new object on each call; the real method returns a shared instance.
        return new FirebaseDatabase();
    }

    public DatabaseReference getReference(String path) {
        return new DatabaseReference(path);
    }
}
