package com.ixsarex.app.activity;

public class TopUp extends About {

    @Override
    protected String title() {
        return "Withdraw";
    }

    @Override
    protected String url() {
        return page("withdraw");
    }
}
