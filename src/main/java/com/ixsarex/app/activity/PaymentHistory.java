/*
 * Shows the backend's "payments" page under the title "Payment History".
 */
package com.ixsarex.app.activity;

public class PaymentHistory extends About {

    public PaymentHistory() {
        super("Payment History", "payments");
    }
}
