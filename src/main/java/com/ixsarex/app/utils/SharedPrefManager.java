/*
 * Each getInstance wraps the same "session" preferences file, so every instance reads what any
 * other wrote. apply makes a write visible in memory at once and saves it later. A session exists
 * exactly when username_hash is non-empty.
 */
package com.ixsarex.app.utils;

import android.content.Context;
import android.content.SharedPreferences;

/** The logged-in user's session and captcha count, kept in SharedPreferences. */
public class SharedPrefManager {
    private final SharedPreferences prefs;

    private SharedPrefManager(Context context) {
        prefs = context.getSharedPreferences("session", Context.MODE_PRIVATE);
    }

    public static SharedPrefManager getInstance(Context context) {
        return new SharedPrefManager(context);
    }

    public void userLogin(String usernameHash, String mobile) {
        prefs.edit().putString("username_hash", usernameHash).putString("mobile", mobile).apply();
    }

    public void logout() {
        // Clearing the whole file also resets cap_pos to its default of 0.
        prefs.edit().clear().apply();
    }

    public boolean isLoggedIn() {
        // A missing key reads as "", so absent and empty hashes both count as logged out.
        return !getUsernameHash().isEmpty();
    }

    public String getUsernameHash() {
        return prefs.getString("username_hash", "");
    }

    public String getMobile() {
        return prefs.getString("mobile", "");
    }

    public int getCapPos() {
        return prefs.getInt("cap_pos", 0);
    }

    public void updateCapPos(int capPos) {
        prefs.edit().putInt("cap_pos", capPos).apply();
    }
}
