// Stand-in for Huawei's HMS push API (not served here). It keeps the enabled message kinds in the
// app's SharedPreferences "hms", the tags in "hms_tags".
package com.huawei.hms.support.api.push;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import com.huawei.hms.api.HuaweiApiClient;

import java.util.Map;

public class HuaweiPush {

    /**
     * A plain String here, where HMS declares an Api object.
     */
    public static final String PUSH_API = "HuaweiPush.API";

    public static class HuaweiPushApi {

        private static SharedPreferences state(HuaweiApiClient client, String name) {
            return client.getContext().getSharedPreferences(name, Context.MODE_PRIVATE);
        }

        /**
         * Only logs the stored state; HMS delivers the push state to the app's push receiver
         * instead.
         */
        public static void getPushState(HuaweiApiClient client) {
            Log.i("HuaweiPush", "push state " + state(client, "hms").getAll());
        }

        public static void enableReceiveNotifyMsg(HuaweiApiClient client, boolean enable) {
            state(client, "hms").edit().putBoolean("notify_msg", enable).commit();
        }

        public static void enableReceiveNormalMsg(HuaweiApiClient client, boolean enable) {
            state(client, "hms").edit().putBoolean("normal_msg", enable).commit();
        }

        public static void setTags(HuaweiApiClient client, Map<String, String> tags) {
            SharedPreferences.Editor editor = state(client, "hms_tags").edit();
            for (Map.Entry<String, String> tag : tags.entrySet())
                editor.putString(tag.getKey(), tag.getValue());
            editor.commit();
        }
    }
}
