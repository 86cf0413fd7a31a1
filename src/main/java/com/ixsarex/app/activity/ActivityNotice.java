/*
 * Shows the backend's "notice" page under the title "Notices".
 */
package com.ixsarex.app.activity;

public class ActivityNotice extends About {

    public ActivityNotice() {
        super("Notices", "notice");
    }
}
