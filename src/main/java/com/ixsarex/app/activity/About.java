package com.ixsarex.app.activity;

/**
 * A web page in MyTeam's screen: the title from the NAME extra and the page from URL, or, for the
 * screens below, their own title and backend page.
 */
public class About extends MyTeam {
    private final String name, webPage;

    public About() {
        this(null, null);
    }

    protected About(String name, String webPage) {
        this.name = name;
        this.webPage = webPage;
    }

    @Override
    protected String title() {
        return name != null ? name : getIntent().getStringExtra("NAME");
    }

    @Override
    protected String url() {
        return webPage != null ? page(webPage) : getIntent().getStringExtra("URL");
    }
}
