/*
 * Keeps listening on "maintenance" while the listener stays registered. Every delivery of true,
 * including a later switch back to true, shows a non-cancelable dialog that finishes the activity
 * when confirmed.
 */
package com.ixsarex.app.app;

import android.app.Activity;

import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;

/** While the Realtime Database node "maintenance" is true, says so and closes the screen. */
public class Maintenance {

    public Maintenance(final Activity activity) {
        FirebaseDatabase.getInstance().getReference("maintenance").addValueEventListener(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot snapshot) {
                // Comparing through Boolean.TRUE treats false, or a missing node's null, as not in
                // maintenance, with no unboxing of null.
                if (Boolean.TRUE.equals(snapshot.getValue(Boolean.class))) {
                    new ErrorCustom(activity, false, true, "The app is under maintenance. Please come back later.");
                }
            }

            @Override
            public void onCancelled(DatabaseError error) {
            }
        });
    }
}
