package com.ixsarex.app.activity;

public class WorkHistory extends About {

    @Override
    protected String title() {
        return "Work History";
    }

    @Override
    protected String url() {
        return page("work-history");
    }
}
