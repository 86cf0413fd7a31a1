package com.ixsarex.app.activity;

public class PaymentHistory extends About {

    @Override
    protected String title() {
        return "Payment History";
    }

    @Override
    protected String url() {
        return page("payments");
    }
}
