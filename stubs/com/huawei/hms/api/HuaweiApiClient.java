// Stand-in for Huawei's HMS client (not served here; it binds to HMS Core and Huawei's push
// servers). connect succeeds when HMS Core (com.huawei.hwid) is installed.
package com.huawei.hms.api;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;

public class HuaweiApiClient {

    public interface ConnectionCallbacks {
        void onConnected();
    }

    public interface OnConnectionFailedListener {
        void onConnectionFailed(ConnectionResult result);
    }

    private final Builder builder;

    private HuaweiApiClient(Builder builder) {
        this.builder = builder;
    }

    public Context getContext() {
        return builder.context;
    }

    /**
     * The outcome is delivered synchronously, before connect returns, whereas the HMS client
     * connects asynchronously and calls back later.
     */
    public void connect(Activity activity) {
        try {
            activity.getPackageManager().getPackageInfo("com.huawei.hwid", 0);
        } catch (PackageManager.NameNotFoundException e) {
            builder.failedListener.onConnectionFailed(new ConnectionResult(ConnectionResult.SERVICE_MISSING));
            return;
        }
        builder.connectionCallbacks.onConnected();
    }

    public static class Builder {

        private final Context context;
        private ConnectionCallbacks connectionCallbacks;
        private OnConnectionFailedListener failedListener;

        public Builder(Context context) {
            this.context = context.getApplicationContext();
        }

        /**
         * The argument is ignored, and a String is taken where HMS takes an Api object.
         */
        public Builder addApi(String api) {
            return this;
        }

        public Builder addConnectionCallbacks(ConnectionCallbacks callbacks) {
            connectionCallbacks = callbacks;
            return this;
        }

        public Builder addOnConnectionFailedListener(OnConnectionFailedListener listener) {
            failedListener = listener;
            return this;
        }

        public HuaweiApiClient build() {
            return new HuaweiApiClient(this);
        }
    }
}
