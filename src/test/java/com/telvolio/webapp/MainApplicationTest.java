/*
 * Checks what MainApplication sets up before any activity runs: Robolectric creates it from the
 * manifest, it publishes a config whose webViewType is 1, X5 init stores the x5 key and logs
 * onCoreInitFinished once with no toast shown, ipDao writes rows into ip.db, CACHE_PATH is the
 * external cache dir and a ServerAPI exists.
 */
package com.telvolio.webapp;

import android.app.Application;
import android.os.Looper;

import com.telvolio.webapp.app.AppConfig;
import com.telvolio.webapp.commons.Constants;
import com.telvolio.webapp.db.IpModel;
import com.telvolio.webapp.utils.SPUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MainApplicationTest {

    @Test
    public void startUp() throws InterruptedException {
        Application app = RuntimeEnvironment.getApplication();
        assertTrue(app instanceof MainApplication);
        assertEquals("1", AppConfig.getInstance(app).webViewType);

        // X5 reports its view init from a thread of its own, on the main looper.
        for (int i = 0; i < 50 && !app.getSharedPreferences(SPUtils.FILE_NAME, 0).contains("x5"); i++) {
            Thread.sleep(100);
            // Each round sleeps 100 ms and then idles the main looper so X5's posted callback
            // runs; after at most 50 rounds, 5 s, the assertion below decides.
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(app.getSharedPreferences(SPUtils.FILE_NAME, 0).contains("x5"));
        assertEquals(0, ShadowToast.shownToastCount());
        assertEquals(1, ShadowLog.getLogsForTag("L").stream().filter(log -> log.msg.equals("onCoreInitFinished")).count());

        // A null id lets greenDAO assign one; insert returns the new row id, which load uses to
        // read the row back.
        long id = MainApplication.ipDao.insert(new IpModel(null, "127.0.0.1"));
        assertEquals("127.0.0.1", MainApplication.ipDao.load(id).getIp());
        assertTrue(app.getDatabasePath("ip.db").exists());

        assertEquals(app.getExternalCacheDir().getAbsolutePath(), Constants.CACHE_PATH);
        assertNotNull(MainApplication.getServerAPI());
    }
}
