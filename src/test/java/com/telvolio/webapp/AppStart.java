/*
 * Boots the app once under Robolectric and prints its state rather than asserting. It resolves the
 * launch intent from the manifest, builds and sets up that activity, gives X5's callback a fixed
 * second and drains the main looper, then prints the web view type, the stored x5 value, whether
 * ip.db exists, the cache path and the latest toast.
 */
package com.telvolio.webapp;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import com.telvolio.webapp.app.AppConfig;
import com.telvolio.webapp.commons.Constants;
import com.telvolio.webapp.utils.SPUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import static org.robolectric.Shadows.shadowOf;

/**
 * The app's start, with Robolectric as the device: the host creates MainApplication from the
 * manifest, then launches the launcher activity. README's start command runs it; its name keeps it
 * out of the test suite.
 */
@RunWith(RobolectricTestRunner.class)
public class AppStart {

    @Test
    public void start() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // getLaunchIntentForPackage gives null when the manifest declares no launcher, and the
        // next line then throws NullPointerException.
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        Activity activity = Robolectric.buildActivity(Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class), launch).setup().get();
        // X5 reports its view init from a thread of its own, on the main looper.
        Thread.sleep(1000);
        // idle runs only what was posted by now; a callback posted after the second is not run,
        // and x5 then prints null.
        shadowOf(Looper.getMainLooper()).idle();

        // Absent values print as null: get on a missing x5 key and the latest toast when none was
        // shown.
        System.out.println(app.getClass().getName() + " started: webViewType " + AppConfig.getInstance(app).webViewType
                + ", x5 " + app.getSharedPreferences(SPUtils.FILE_NAME, 0).getAll().get("x5")
                + ", ip.db " + app.getDatabasePath("ip.db").exists() + ", cache " + Constants.CACHE_PATH
                + ", error toast " + ShadowToast.getTextOfLatestToast());
        System.out.println("Showing " + activity.getClass().getName() + " \"" + activity.getTitle() + "\"");
    }
}
