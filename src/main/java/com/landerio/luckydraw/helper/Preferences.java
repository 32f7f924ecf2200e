package com.landerio.luckydraw.helper;

import android.content.Context;
import android.content.SharedPreferences;

public class Preferences {

    private final SharedPreferences preferences;

    private Preferences(Context context) {
        preferences = context.getApplicationContext().getSharedPreferences("LuckyDraw", Context.MODE_PRIVATE);
    }

    /* SharedPreferences already keeps one copy of the file per process, so each call may wrap it anew. */
    public static Preferences getInstance(Context context) {
        return new Preferences(context);
    }

    public String getString(String key) {
        // A missing key gives "" and never null, so callers can call equals on the result
        // directly.
        return preferences.getString(key, "");
    }

    public void setString(String key, String value) {
        // apply writes to disk in the background, but later reads in this process see the value at
        // once.
        preferences.edit().putString(key, value).apply();
    }
}
