/*
 * Writes one value per call into the private preferences file share_data, which the tests read
 * back through FILE_NAME.
 */
package com.telvolio.webapp.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The app's SharedPreferences.
 */
public class SPUtils {

    public static final String FILE_NAME = "share_data";

    /**
     * Stores the value by its type; any other type is stored as its String.
     */
    public static void put(Context context, String key, Object object) {
        SharedPreferences.Editor editor = context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE).edit();
        if (object instanceof Boolean) {
            editor.putBoolean(key, (Boolean) object);
        } else if (object instanceof Integer) {
            editor.putInt(key, (Integer) object);
        } else {
            // This branch also takes null, stored as the text "null" by String.valueOf, and a Long
            // or Float, stored as text rather than as a number.
            editor.putString(key, String.valueOf(object));
        }
        // apply updates the in-memory values at once and writes the file asynchronously.
        editor.apply();
    }
}
