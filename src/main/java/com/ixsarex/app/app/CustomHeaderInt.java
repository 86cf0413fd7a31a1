package com.ixsarex.app.app;

import android.app.Activity;
import android.widget.TextView;

import com.ixsarex.app.R;

/** Fills the layout's header: the title, and a back control that closes the activity. */
public class CustomHeaderInt {

    public CustomHeaderInt(final Activity activity, String title) {
        ((TextView) activity.findViewById(R.id.header_title)).setText(title);
        activity.findViewById(R.id.header_back).setOnClickListener(v -> activity.finish());
    }
}
