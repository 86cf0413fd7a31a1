package com.ixsarex.app.utils;

import android.content.Context;
import android.content.SharedPreferences;

/** The ad unit ids from the Realtime Database "ads" node, kept for the ad screens. */
public class AdsPrefManager {
    private final SharedPreferences prefs;

    private AdsPrefManager(Context context) {
        prefs = context.getSharedPreferences("ads", Context.MODE_PRIVATE);
    }

    public static AdsPrefManager getInstance(Context context) {
        return new AdsPrefManager(context);
    }

    public void storeAd_ban(String unit) {
        prefs.edit().putString("banner", unit).apply();
    }

    public void storeAd_int(String unit) {
        prefs.edit().putString("interstitial", unit).apply();
    }

    public String getIntOne() {
        return prefs.getString("interstitial", null);
    }
}
