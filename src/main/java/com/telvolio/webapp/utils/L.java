/*
 * Writes error-level lines under the fixed tag L, which MainApplicationTest filters on.
 */
package com.telvolio.webapp.utils;

import android.util.Log;

public class L {

    private static final String TAG = "L";

    public static void e(String msg) {
        Log.e(TAG, msg);
    }
}
