/*
 * Shows the backend's "work-history" page under the title "Work History".
 */
package com.ixsarex.app.activity;

public class WorkHistory extends About {

    public WorkHistory() {
        super("Work History", "work-history");
    }
}
