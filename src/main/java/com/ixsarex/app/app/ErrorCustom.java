package com.ixsarex.app.app;

import android.app.Activity;

import cn.pedant.SweetAlert.SweetAlertDialog;

/** An error dialog with the message; confirming it dismisses it and, when asked, closes the activity. */
public class ErrorCustom {

    public ErrorCustom(final Activity activity, boolean cancelable, final boolean finishOnConfirm, String message) {
        SweetAlertDialog dialog = new SweetAlertDialog(activity, SweetAlertDialog.ERROR_TYPE);
        dialog.setTitleText("Oops...");
        dialog.setContentText(message);
        dialog.setCancelable(cancelable);
        dialog.setConfirmClickListener(sweetAlertDialog -> {
            sweetAlertDialog.dismissWithAnimation();
            if (finishOnConfirm) {
                activity.finish();
            }
        });
        dialog.show();
    }
}
