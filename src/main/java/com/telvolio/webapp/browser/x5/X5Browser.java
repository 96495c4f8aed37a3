/*
 * Its constructor only creates and discards an X5 WebView; the object keeps no state.
 */
package com.telvolio.webapp.browser.x5;

import android.content.Context;

import com.tencent.smtt.sdk.WebView;

/**
 * Made once the X5 core is ready: creating an X5 WebView warms the core up.
 */
public class X5Browser {

    public X5Browser(Context context) {
        new WebView(context);
    }
}
