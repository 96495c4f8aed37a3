/*
 * One object implements both HMS connection interfaces, so a single instance can serve as a
 * client's connection callbacks and its failed listener; it only writes log lines prefixed with
 * the held context's package name.
 */
package com.galdaria.pushlibrary;

import android.content.Context;
import android.util.Log;

import com.huawei.hms.api.ConnectionResult;
import com.huawei.hms.api.HuaweiApiClient;

/**
 * Logs the outcome of the connect that hwInit starts.
 */
public class HuaweiCallback implements HuaweiApiClient.ConnectionCallbacks, HuaweiApiClient.OnConnectionFailedListener {

    /**
     * PushUtilsTest counts lines under this tag and message, so changing either breaks that test.
     */
    private static final String TAG = "HuaweiCallback";

    private final Context context;

    public HuaweiCallback(Context context) {
        this.context = context;
    }

    @Override
    public void onConnected() {
        Log.i(TAG, context.getPackageName() + ": HMS connected");
    }

    @Override
    public void onConnectionFailed(ConnectionResult result) {
        Log.e(TAG, context.getPackageName() + ": HMS connect failed, error " + result.getErrorCode());
    }
}
