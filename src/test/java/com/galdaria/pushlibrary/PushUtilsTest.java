/*
 * Checks PushUtils against the stubbed push SDKs, which record their calls in SharedPreferences,
 * and against Robolectric's shadows for activities, notifications and logs. prefs reads those
 * files, logs counts exact log lines under a tag, and runIn makes the ActivityManager report a
 * single running process with the given name for this pid, which steers the main-process check in
 * registMiPush. State held in statics, such as PushUtils.client and the Xiaomi logger, outlives a
 * single test, so one test can see what another left.
 */
package com.galdaria.pushlibrary;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.net.Uri;
import android.os.Process;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.huawei.hms.api.HuaweiApiClient;
import com.telvolio.webapp.activity.MainActivity;
import com.telvolio.webapp.activity.WebActivity;
import com.xiaomi.mipush.sdk.Logger;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowNotificationManager;

import java.util.Collections;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class PushUtilsTest {

    private final Application app = RuntimeEnvironment.getApplication();

    private SharedPreferences prefs(String name) {
        return app.getSharedPreferences(name, Context.MODE_PRIVATE);
    }

    private long logs(String tag, String msg) {
        // Only lines whose message equals msg exactly are counted.
        return ShadowLog.getLogsForTag(tag).stream().filter(log -> log.msg.equals(msg)).count();
    }

    private void runIn(String processName) {
        // The pid is this process's own, so a lookup by Process.myPid finds the given name.
        ActivityManager.RunningAppProcessInfo info = new ActivityManager.RunningAppProcessInfo(processName, Process.myPid(), null);
        shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setProcesses(Collections.singletonList(info));
    }

    @Test
    public void registMiPushRegistersInTheMainProcessOnly() {
        Logger.setLogger(app, null); // none left by an earlier test
        // registMiPush is expected to install its logger in any process but to register only in
        // the main one.
        runIn(app.getPackageName() + ":remote");
        PushUtils.registMiPush(app, "mi-id", "mi-key");
        // No app_id means the stub's registerPush was never called.
        assertFalse(prefs("mipush").contains("app_id"));

        runIn(app.getPackageName());
        PushUtils.registMiPush(app, "mi-id", "mi-key");
        assertEquals("mi-key", prefs("mipush").getString("app_key", null));
        // Logged through the logger that the call in the other process installed.
        assertEquals(1, logs("MiReceiver", "registerPush mi-id"));
    }

    @Test
    public void miTagsClearNotificationAndClose() {
        PushUtils.registMiPush(app, "mi-id", "mi-key");
        PushUtils.miSubscribeTag(app, "news");
        PushUtils.miSubscribeTag(app, "sport");
        PushUtils.miUnsubscrbeTag(app, "news");
        // The stub copies the stored set before changing it, so each call writes back a whole new
        // set; after two subscribes and one unsubscribe only sport is left.
        assertEquals(Collections.singleton("sport"), prefs("mipush").getStringSet("topics", null));

        // A null PendingIntent and an empty title are passed; all that is needed is a notification
        // with id 7 for clearNotification to cancel.
        PushUtils.createNotification(app, null, 7, "", "content");
        PushUtils.clearNotification(app, 7);
        assertEquals(0, shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).size());

        PushUtils.miPushClose(app);
        assertTrue(prefs("mipush").getAll().isEmpty());
    }

    @Test
    public void hwInitConnectsOnceAndHwTagSetsTags() throws InterruptedException {
        PackageInfo hmsCore = new PackageInfo();
        hmsCore.packageName = "com.huawei.hwid";
        // Installing this package makes the stub's connect succeed and call onConnected.
        shadowOf(app.getPackageManager()).installPackage(hmsCore);

        PushUtils.hwInit(Robolectric.setupActivity(MainActivity.class));
        HuaweiApiClient client = PushUtils.client;
        // The wait is bounded at 50 × 100 ms, 5 s; if normal_msg never appears the assertions
        // below fail rather than the loop hanging.
        for (int i = 0; i < 50 && !prefs("hms").contains("normal_msg"); i++)
            Thread.sleep(100);
        // A second hwInit with another activity must reuse the static client and not connect
        // again, which is why exactly one connected line is expected.
        PushUtils.hwInit(Robolectric.setupActivity(WebActivity.class));

        assertSame(client, PushUtils.client);
        assertEquals(1, logs("HuaweiCallback", app.getPackageName() + ": HMS connected"));
        assertTrue(prefs("hms").getBoolean("notify_msg", false));
        assertTrue(prefs("hms").getBoolean("normal_msg", false));

        Map<String, String> tags = Collections.singletonMap("city", "shenzhen");
        // The stub stores each pair of the map in hms_tags, so the file's contents equal the map
        // passed.
        PushUtils.hwTag(client, tags);
        assertEquals(tags, prefs("hms_tags").getAll());
    }

    @Test
    public void openMainActivityStartsTheLauncher() {
        PushUtils.openMainActivity(app);
        Intent started = shadowOf(app).getNextStartedActivity();

        assertEquals(MainActivity.class.getName(), started.getComponent().getClassName());
        // The start comes from the application context, which needs FLAG_ACTIVITY_NEW_TASK;
        // assertEquals on getFlags also means no other flag may be set.
        assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK, started.getFlags());
        // The intent from intentMainActivity must resolve through the manifest to MainActivity.
        assertEquals(MainActivity.class.getName(),
                app.getPackageManager().resolveActivity(PushUtils.intentMainActivity(app), 0).activityInfo.name);
    }

    @Test
    public void openUrlActivityShowsTheTitleAndLoadsTheUrl() {
        PushUtils.openUrlActivity(app, "News", "https://example.com/news");
        // Building WebActivity from the recorded intent runs its onCreate with the extras that
        // openUrlActivity put in.
        Activity activity = Robolectric.buildActivity(WebActivity.class, shadowOf(app).getNextStartedActivity()).setup().get();

        assertEquals("News", activity.getTitle());
        WebView webView = (WebView) ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
        assertEquals("https://example.com/news", shadowOf(webView).getLastLoadedUrl());

        Intent intent = PushUtils.intentUrlActivity(app, "News", "https://example.com/news");
        assertEquals(WebActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals("News", intent.getStringExtra("titleText"));
        assertEquals("https://example.com/news", intent.getStringExtra("url"));
    }

    @Test
    public void createNotificationPostsAndReplaces() {
        // R here resolves in this package; flags 0 give a plain PendingIntent that the
        // notification must carry unchanged.
        PendingIntent pendingIntent = PendingIntent.getActivity(app, 0, PushUtils.intentMainActivity(app), 0);
        ShadowNotificationManager notifications = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE));

        // With an empty title the notification is expected to show the text title instead.
        PushUtils.createNotification(app, pendingIntent, 1, "", "first");
        assertEquals("title", notifications.getNotification(1).extras.getCharSequence(Notification.EXTRA_TITLE).toString());

        // Posting again with the same id 1 replaces the first notification, so the count stays at
        // 1.
        PushUtils.createNotification(app, pendingIntent, 1, "Hello", "second");
        assertEquals(1, notifications.size());
        Notification notification = notifications.getNotification(1);
        assertEquals("Hello", notification.extras.getCharSequence(Notification.EXTRA_TITLE).toString());
        assertEquals("second", notification.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        assertEquals(R.drawable.jpush_ic_richpush_actionbar_back, notification.getSmallIcon().getResId());
        // The expected sound is an android.resource URI built from the package name and the raw
        // resource id.
        assertEquals(Uri.parse("android.resource://" + app.getPackageName() + "/" + R.raw.test), notification.sound);
        assertSame(pendingIntent, notification.contentIntent);
    }
}
