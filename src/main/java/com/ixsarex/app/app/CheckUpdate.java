/*
 * Listens on "version" rather than reading it once, so each delivery of the value, later changes
 * included, repeats the check and can show another dialog. Only a value strictly above the
 * installed versionCode shows the warning. Its Update button dismisses the dialog and then opens
 * the store page through CallBacks.rateUs. For example, 12 against an installed 11 shows the
 * dialog, while 11 or 10 does nothing.
 */
package com.ixsarex.app.app;

import android.app.Activity;
import android.content.pm.PackageManager;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;
import com.ixsarex.app.CallBacks;

/** Offers the store page when the Realtime Database node "version" is newer than this app's versionCode. */
public class CheckUpdate {

    public CheckUpdate(final Activity activity) {
        FirebaseDatabase.getInstance().getReference("version").addValueEventListener(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot snapshot) {
                Integer newest = snapshot.getValue(Integer.class);
                try {
                    int current = activity.getPackageManager().getPackageInfo(activity.getPackageName(), 0).versionCode;
                    // A missing node arrives as null and counts as no update.
                    if (newest == null || newest <= current) {
                        return;
                    }
                } catch (PackageManager.NameNotFoundException e) {
                    // If this app's own package cannot be looked up, no dialog is shown.
                    return;
                }
                SweetAlertDialog dialog = new SweetAlertDialog(activity, SweetAlertDialog.WARNING_TYPE);
                dialog.setTitleText("Update available");
                dialog.setContentText("A new version of the app is available.");
                dialog.setConfirmText("Update");
                dialog.setConfirmClickListener(sweetAlertDialog -> {
                    sweetAlertDialog.dismissWithAnimation();
                    CallBacks.getInstance(activity).rateUs();
                });
                dialog.show();
            }

            @Override
            public void onCancelled(DatabaseError error) {
            }
        });
    }
}
