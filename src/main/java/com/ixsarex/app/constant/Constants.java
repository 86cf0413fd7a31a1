package com.ixsarex.app.constant;

public class Constants {
    public static final String TELEGRAM_CHANNEL = "https://t.me/rewards_channel";
    public static final String TELEGRAM_GROUP = "https://t.me/rewards_group";
    public static final String FACEBOOK_LINK = "https://www.facebook.com/rewards.page";
    public static final String ADMOB_APP_ID = "ca-app-pub-0000000000000000~0000000000";
    public static final String COUNTRY = "BD";
    /** How long the user stays away in the claim ad before TaskService claims, in milliseconds. */
    public static final long CLAIM_TIME = 30000;
    public static final String API = "https://backend.example/app/api/v1/";
}
