package com.ixsarex.app.activity;

public class ActivityNotice extends About {

    @Override
    protected String title() {
        return "Notices";
    }

    @Override
    protected String url() {
        return page("notice");
    }
}
