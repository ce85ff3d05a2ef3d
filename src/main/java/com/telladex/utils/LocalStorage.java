package com.telladex.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * App wide key/value store on SharedPreferences; keys are the SP_KEY_ names in Constants.
 */
public class LocalStorage {

    private static final String PREFS_NAME = "telladex_prefs";
    private static LocalStorage instance;
    private final SharedPreferences preferences;

    private LocalStorage(Context context) {
        preferences = context.getApplicationContext().getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    public static synchronized LocalStorage getInstance(Context context) {
        if (instance == null) {
            instance = new LocalStorage(context);
        }
        return instance;
    }

    public String getString(String key, String defaultValue) {
        return preferences.getString(key, defaultValue);
    }

    public void putString(String key, String value) {
        preferences.edit().putString(key, value).apply();
    }

    public void clearLocalStorage() {
        preferences.edit().clear().apply();
    }
}
