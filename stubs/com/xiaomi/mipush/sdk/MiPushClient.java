// Stand-in for the Xiaomi push SDK (not served here; it talks to Xiaomi's push servers). It keeps
// the registration and the subscribed topics in the app's SharedPreferences "mipush".
package com.xiaomi.mipush.sdk;

import android.app.NotificationManager;
import android.content.Context;
import android.content.SharedPreferences;

import java.util.HashSet;
import java.util.Set;

public class MiPushClient {

    private static SharedPreferences state(Context context) {
        return context.getSharedPreferences("mipush", Context.MODE_PRIVATE);
    }

    /**
     * Only stores the ids and logs; the Xiaomi client starts registration and reports the result
     * later through the app's message receiver.
     */
    public static void registerPush(Context context, String appId, String appKey) {
        state(context).edit().putString("app_id", appId).putString("app_key", appKey).apply();
        Logger.log("registerPush " + appId);
    }

    public static void unregisterPush(Context context) {
        state(context).edit().clear().apply();
        Logger.log("unregisterPush");
    }

    public static void subscribe(Context context, String topic, String category) {
        changeTopic(context, topic, true);
    }

    public static void unsubscribe(Context context, String topic, String category) {
        changeTopic(context, topic, false);
    }

    private static void changeTopic(Context context, String topic, boolean subscribe) {
        Set<String> topics = new HashSet<>(state(context).getStringSet("topics", new HashSet<String>()));
        if (subscribe)
            topics.add(topic);
        else
            topics.remove(topic);
        state(context).edit().putStringSet("topics", topics).apply();
        Logger.log((subscribe ? "subscribe " : "unsubscribe ") + topic);
    }

    public static void clearNotification(Context context, int notifyId) {
        ((NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE)).cancel(notifyId);
    }
}
