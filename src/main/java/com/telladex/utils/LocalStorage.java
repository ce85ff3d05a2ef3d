package com.telladex.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * App wide key/value store on SharedPreferences; keys are the SP_KEY_ names in Constants.
 */
public class LocalStorage {

    private static final String PREFS_NAME = "telladex_prefs";
    private final SharedPreferences preferences;

    private LocalStorage(Context context) {
        preferences = context.getApplicationContext().getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    /**
     * The framework keeps one SharedPreferences per file, so every instance sees the same values.
     */
    public static LocalStorage getInstance(Context context) {
        return new LocalStorage(context);
    }

    public String getString(String key, String defaultValue) {
        return preferences.getString(key, defaultValue);
    }

    public void putString(String key, String value) {
        preferences.edit().putString(key, value).apply();
    }

    /**
     * Keeps the storage folder, which the application records only when its process starts.
     */
    public void clearLocalStorage() {
        String storagePath = getString(Constants.SP_KEY_STORAGE_PATH, null);
        preferences.edit().clear().putString(Constants.SP_KEY_STORAGE_PATH, storagePath).apply();
    }
}
