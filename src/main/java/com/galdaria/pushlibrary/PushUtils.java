/*
 * Static helpers around the Xiaomi and Huawei push SDKs, plus builders for intents and
 * notifications that lead back into the app. Xiaomi registration is limited to the main process by
 * miShouldInit, while tag and close calls go straight to MiPushClient. Huawei setup keeps one
 * HuaweiApiClient in the static client field, created by hwInit and connected on a background
 * thread. The launch helpers name their activities by class-name strings.
 */
package com.galdaria.pushlibrary;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.NotificationCompat;
import android.util.Log;

import com.huawei.hms.api.HuaweiApiClient;
import com.huawei.hms.support.api.push.HuaweiPush;
import com.xiaomi.channel.commonutils.logger.LoggerInterface;
import com.xiaomi.mipush.sdk.Logger;
import com.xiaomi.mipush.sdk.MiPushClient;

import java.util.List;
import java.util.Map;

public class PushUtils {

    /**
     * Null until hwInit runs; hwInit's null check keeps it to one instance per process.
     */
    public static HuaweiApiClient client;

    /**
     * True only when a running-process entry has this process's pid and a name equal to the
     * package name. A secondary process such as one named package:push fails the name test, and an
     * empty list gives false.
     */
    private static boolean miShouldInit(Context context) {
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> processInfos = am.getRunningAppProcesses();
        String mainProcessName = context.getPackageName();
        int myPid = android.os.Process.myPid();
        for (ActivityManager.RunningAppProcessInfo info : processInfos) {
            if (info.pid == myPid && mainProcessName.equals(info.processName)) {
                return true;
            }
        }
        return false;
    }

    public static void registMiPush(Context context,String appId,String appKey) {
        // 仅在主进程中注册push服务
        if (miShouldInit(context)) {
            MiPushClient.registerPush(context, appId, appKey);
        }

        // 打开Log
        LoggerInterface newLogger = new LoggerInterface() {
            @Override
            public void setTag(String tag) {
                // ignore
            }

            @Override
            public void log(String content, Throwable t) {
                Log.d("MiReceiver", content, t);
            }

            @Override
            public void log(String content) {
                Log.d("MiReceiver", content);
            }
        };
        Logger.setLogger(context, newLogger);
    }

    public static void clearNotification(Context context, int id) {
        MiPushClient.clearNotification(context, id);
    }

    // 小米添加tag
    public static void miSubscribeTag(Context context, String tag) {
        MiPushClient.subscribe(context, tag, null);
    }

    // 小米删除tag
    public static void miUnsubscrbeTag(Context context, String tag) {
        MiPushClient.unsubscribe(context, tag, null);
    }

    public static void miPushClose(Context context) {
        MiPushClient.unregisterPush(context);
    }


    public static void hwInit(final Context context) {

        if(null == client){
            // One callback object serves as both the connection listener and the failure listener.
            HuaweiCallback callback = new HuaweiCallback(context);

            client = new HuaweiApiClient.Builder(context)
                    .addApi(HuaweiPush.PUSH_API)
                    .addConnectionCallbacks(callback)
                    .addOnConnectionFailedListener(callback)
                    .build();

            // The four SDK calls run off the caller's thread in this order. The context must be an
            // Activity, because connect receives it cast to Activity.
            new Thread(new Runnable() {
                @Override
                public void run() {
                    // 查询透传消息和通知栏消息是否开启
                    HuaweiPush.HuaweiPushApi.getPushState(client);
                    // 连接华为服务
                    client.connect((Activity) context);
                    // 开启通知栏消息
                    HuaweiPush.HuaweiPushApi.enableReceiveNotifyMsg(client, true);
                    // 开启透传消息，开启后可以收到透传消息。
                    HuaweiPush.HuaweiPushApi.enableReceiveNormalMsg(client, true);
                }
            }).start();

        }
    }

    /**
     * Uses the client passed in rather than the static field, so callers can pass PushUtils.client
     * after hwInit.
     */
    public static void hwTag(HuaweiApiClient client, Map<String, String> tags) {
        // tags为Map<String, String> 类型，添加对应的标签
        HuaweiPush.HuaweiPushApi.setTags(client, tags);
    }

    public static void openMainActivity(Context context) {
        Intent intent = new Intent();
        // The target is named by a string, so renaming or moving that activity breaks this at run
        // time without a compile error.
        intent.setClassName(context, "com.telvolio.webapp.activity.MainActivity");
        // NEW_TASK lets this start an activity from a non-Activity context such as a receiver or
        // service.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    public static void openUrlActivity(Context context, String title, String targetUrl) {
        Intent intent = new Intent();
        intent.setClassName(context, "com.telvolio.webapp.activity.WebActivity");
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        Bundle bundle = new Bundle();
        // The keys url and titleText match those set in intentUrlActivity, since both build the
        // same launch for the web activity.
        bundle.putString("url", targetUrl);
        bundle.putString("titleText", title);
        intent.putExtras(bundle);
        context.startActivity(intent);
    }

    /**
     * Builds the same intent as openMainActivity but returns it unstarted, for example to wrap in
     * a PendingIntent.
     */
    public static Intent intentMainActivity(Context context) {
        Intent intent = new Intent();
        intent.setClassName(context, "com.telvolio.webapp.activity.MainActivity");
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        return intent;
    }

    public static Intent intentUrlActivity(Context context, String title, String targetUrl) {
        Intent intent = new Intent();
        intent.setClassName(context, "com.telvolio.webapp.activity.WebActivity");
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        Bundle bundle = new Bundle();
        bundle.putString("url", targetUrl);
        bundle.putString("titleText",title);
        intent.putExtras(bundle);
        return intent;
    }

    public static void createNotification(Context context, PendingIntent pendingIntent, int id, String title, String content) {
        NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(context);
        mBuilder.setSound(Uri.parse("android.resource://" + context.getPackageName() + "/" + R.raw.test));
        // setAutoCancel removes the notification when it is tapped. The title must not be null,
        // and an empty one is shown as the literal text title.
        mBuilder.setContentIntent(pendingIntent).setAutoCancel(true)
                .setContentText(content)
                .setContentTitle(title.equals("") ? "title" : title)
                .setSmallIcon(R.drawable.jpush_ic_richpush_actionbar_back);
        NotificationManager mNotificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        // Posting again with the same id replaces the earlier notification instead of adding
        // another one.
        mNotificationManager.notify(id, mBuilder.build());
    }
}
