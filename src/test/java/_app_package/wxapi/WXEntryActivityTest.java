/*
 * Drives the app's WeChat callback activity the way WeChat would. fromWeChat serializes a response
 * with the WeChat SDK's own sender and captures the intent that Robolectric records, and start
 * resolves that intent through the manifest and launches the activity it reaches. Around each test
 * the instance is registered on the default EventBus and collects every String event in posted;
 * each test then checks the events, the latest toast and, for login, whether the activity
 * finishes.
 */
package _app_package.wxapi;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Bundle;

import com.telvolio.kvdclpe.R;
import com.tencent.mm.opensdk.channel.MMessageActV2;
import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import de.greenrobot.event.EventBus;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class WXEntryActivityTest {

    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * JUnit makes a new instance for each test, so posted starts empty every time.
     */
    private final List<String> posted = new ArrayList<>();

    @Before
    public void subscribe() {
        EventBus.getDefault().register(this);
    }

    @After
    public void unsubscribe() {
        // The default EventBus is shared across tests, so an instance left registered would keep
        // collecting events meant for later tests.
        EventBus.getDefault().unregister(this);
    }

    /**
     * EventBus finds this subscriber by the method name onEvent and its parameter type, so only
     * String events are collected.
     */
    public void onEvent(String event) {
        posted.add(event);
    }

    /**
     * What WeChat sends to the app's package.wxapi.WXEntryActivity, made by the SDK itself.
     */
    private Intent fromWeChat(BaseResp resp, int errCode) {
        // errCode must be set before toBundle, which copies the response's fields into the bundle.
        resp.errCode = errCode;
        Bundle bundle = new Bundle();
        resp.toBundle(bundle);
        MMessageActV2.Args args = new MMessageActV2.Args();
        args.targetPkgName = app.getPackageName();
        args.targetClassName = app.getPackageName() + ".wxapi.WXEntryActivity";
        args.bundle = bundle;
        args.content = "weixin://sendresp?appid=" + app.getString(R.string.WX_APP_ID);
        args.token = ConstantsAPI.Token.WX_TOKEN_VALUE_MSG;
        MMessageActV2.send(app, args);
        // getNextStartedActivity takes the oldest recorded intent off Robolectric's queue; if send
        // started nothing it is null and putExtra throws NullPointerException.
        Intent intent = shadowOf(app).getNextStartedActivity();
        return intent.putExtra(ConstantsAPI.Token.WX_TOKEN_KEY, ConstantsAPI.Token.WX_TOKEN_VALUE_MSG);
    }

    private ActivityController<? extends Activity> start(Intent intent) throws Exception {
        // targetActivity is set only when the resolved manifest entry is an activity-alias; for a
        // plain activity it is null and Class.forName throws.
        String target = app.getPackageManager().resolveActivity(intent, 0).activityInfo.targetActivity;
        return Robolectric.buildActivity(Class.forName(target).asSubclass(Activity.class), intent).setup();
    }

    @Test
    public void loginPostsTheCodeAndFinishes() throws Exception {
        SendAuth.Resp login = new SendAuth.Resp();
        login.code = "auth-code";
        Activity activity = start(fromWeChat(login, BaseResp.ErrCode.ERR_OK)).get();

        assertEquals(Arrays.asList("auth-code"), posted);
        assertEquals("授权成功", ShadowToast.getTextOfLatestToast());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void cancelledLoginPostsEmptyCode() throws Exception {
        // A cancelled login carries no code, and an empty string, not null, is expected to be
        // posted.
        start(fromWeChat(new SendAuth.Resp(), BaseResp.ErrCode.ERR_USER_CANCEL));

        assertEquals(Arrays.asList(""), posted);
        assertEquals("取消登录", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void shareResultsAndANewIntentAreRead() throws Exception {
        ActivityController<? extends Activity> controller = start(fromWeChat(new SendMessageToWX.Resp(), BaseResp.ErrCode.ERR_USER_CANCEL));
        // newIntent hands a second response to the same running activity, so the order in posted
        // shows that both the start and the new-intent path read responses.
        controller.newIntent(fromWeChat(new SendMessageToWX.Resp(), BaseResp.ErrCode.ERR_OK));

        assertEquals(Arrays.asList("shareLose", "shareSuccess"), posted);
        assertEquals("分享成功", ShadowToast.getTextOfLatestToast());
    }
}
