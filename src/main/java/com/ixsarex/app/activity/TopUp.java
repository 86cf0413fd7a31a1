/*
 * Shows the backend's "withdraw" page under the title "Withdraw".
 */
package com.ixsarex.app.activity;

public class TopUp extends About {

    public TopUp() {
        super("Withdraw", "withdraw");
    }
}
