/*
 * Receives callbacks from the WeChat app through the OpenSDK, shows a toast for each result and
 * forwards it on the default EventBus. onCreate and onNewIntent both hand the incoming intent to
 * the shared IWXAPI instance, which calls back onReq or onResp on this activity. onResp finishes
 * the activity after handling any response.
 */
package _app_package.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.widget.Toast;

import com.telvolio.kvdclpe.R;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import de.greenrobot.event.EventBus;

public class WXEntryActivity extends Activity implements IWXAPIEventHandler {

    private static final String TAG = "wxlogindemo";

    /**
     * Created in onCreate and reused by onNewIntent, so onNewIntent relies on onCreate having run
     * first.
     */
    IWXAPI mIWXAPI;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        mIWXAPI = WXAPIFactory.createWXAPI(WXEntryActivity.this, getResources().getString(R.string.WX_APP_ID), false);
        mIWXAPI.registerApp(getResources().getString(R.string.WX_APP_ID));
        // Passing this as the handler routes the parsed request or response to onReq or onResp.
        mIWXAPI.handleIntent(getIntent(), this);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Replacing the stored intent keeps onResp's getIntent() reading the extras of the newest
        // response rather than those of the intent that first launched the activity.
        setIntent(intent);

        mIWXAPI.handleIntent(intent, this);
    }

    /**
     * 请求响应结果
     */
    @Override
    public void onReq(BaseReq req) {
    }

    /**
     * 请求回调结果处理
     */
    @Override
    public void onResp(BaseResp baseResp) {
        if (baseResp instanceof SendAuth.Resp) {
            Log.d(TAG, "onResp: " + this.getIntent().getExtras().get("_wxapi_sendauth_resp_url"));
            // Starts empty so that a null code still posts a non-null String.
            String authCode = "";
            if (((SendAuth.Resp) baseResp).code != null) {
                authCode = ((SendAuth.Resp) baseResp).code;
            }
            Log.d(TAG, "onResp: code = " + authCode);
            switch (baseResp.errCode) {
                case BaseResp.ErrCode.ERR_OK:
                    Toast.makeText(this, "授权成功", Toast.LENGTH_SHORT).show();
                    break;
                case BaseResp.ErrCode.ERR_USER_CANCEL:
                    Toast.makeText(this, "取消登录", Toast.LENGTH_SHORT).show();
                    break;
                case BaseResp.ErrCode.ERR_AUTH_DENIED:
                    Toast.makeText(this, "授权被拒绝", Toast.LENGTH_SHORT).show();
                    break;
                default:
                    Toast.makeText(this, "返回", Toast.LENGTH_SHORT).show();
                    break;
            }
            // Posted whatever errCode is, so subscribers get an empty string on cancel or denial
            // when no code came back. As a plain String event it reaches the same subscribers as
            // the share markers below, which must tell them apart by value.
            EventBus.getDefault().post(authCode);
        } else if (baseResp instanceof SendMessageToWX.Resp) {
            // SendMessageToWX.Resp
            switch (baseResp.errCode) {
                case BaseResp.ErrCode.ERR_OK:
                    Toast.makeText(this, "分享成功", Toast.LENGTH_SHORT).show();
                    EventBus.getDefault().post("shareSuccess");
                    break;
                case BaseResp.ErrCode.ERR_USER_CANCEL:
                    Toast.makeText(this, "取消分享", Toast.LENGTH_SHORT).show();
                    EventBus.getDefault().post("shareLose");
                    break;
                case BaseResp.ErrCode.ERR_AUTH_DENIED:
                    Toast.makeText(this, "分享失败", Toast.LENGTH_SHORT).show();
                    EventBus.getDefault().post("shareLose");
                    break;
                // Other codes only show a toast and post no event.
                default:
                    Toast.makeText(this, "返回", Toast.LENGTH_SHORT).show();
                    break;
            }
        }
        // Runs for every response type, including ones that neither branch matches.
        finish();
    }
}
