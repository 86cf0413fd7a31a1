package com.ixsarex.app.activity;

/** A web page in MyTeam's screen: the title from the NAME extra, the page from URL. */
public class About extends MyTeam {

    @Override
    protected String title() {
        return getIntent().getStringExtra("NAME");
    }

    @Override
    protected String url() {
        return getIntent().getStringExtra("URL");
    }
}
