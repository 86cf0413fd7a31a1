// Stand-in for Firebase Realtime Database's error (see FirebaseDatabase); the stand-in never fails.
package com.google.firebase.database;

/**
 * Empty, while the real error carries a code and a message.
 */
public class DatabaseError {
}
