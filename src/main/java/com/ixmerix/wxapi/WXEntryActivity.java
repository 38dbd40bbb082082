package com.ixmerix.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import com.tortavio.account.social.WeiXinPlatform;
import com.tortavio.account.social.activity.ReciveRequestFromWXActivity;
import com.tortavio.account.social.util.ShareRequest;
import com.tortavio.framework.component.event.BroadcastEventBus;
import com.tortavio.library.commonUtils.StringUtil;
import com.tortavio.library.commonUtils.snackbar.SnackbarMaker;
import com.tortavio.library.commonUtils.stats.DataStats;
import com.tortavio.utils.TortavioEventUtil;
import com.hmt.analytics.HMTAgent;
import com.ixmerix.R;
import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelbiz.WXLaunchMiniProgram;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.modelmsg.ShowMessageFromWX;
import com.tencent.mm.opensdk.modelmsg.WXAppExtendObject;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.umeng.analytics.MobclickAgent;

public class WXEntryActivity extends Activity implements IWXAPIEventHandler {
    
    // IWXAPI 是第三方app和微信通信的openApi接口
    private IWXAPI api;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.my_work_layout);
        // The API object is created once per activity instance; onNewIntent reuses it.
        api = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID", false);
        api.handleIntent(getIntent(), this);
    }


    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Replacing the stored intent means openReceiveActivity copies extras from the newest
        // intent, not the first one.
        setIntent(intent);
        api.handleIntent(intent, this);
    }

    //微信发送请求到第三方应用时，会回调到该方法
    @Override
    public void onReq(BaseReq req) {
        switch (req.getType()) {
            case ConstantsAPI.COMMAND_GETMESSAGE_FROM_WX:
                openReceiveActivity();
                break;
            // Request types other than these two return without finishing the activity.
            case ConstantsAPI.COMMAND_SHOWMESSAGE_FROM_WX:
                //接收微信发来的展示消息请求
                ShowMessageFromWX.Req wxReq = (ShowMessageFromWX.Req) req;
                WXAppExtendObject obj = (WXAppExtendObject) wxReq.message.mediaObject;
                if (obj != null && !StringUtil.isBlank(obj.extInfo) && obj.extInfo.startsWith("tortavio://")) {
                    DataStats.onEvent(this, "跳转_微信");
                    TortavioEventUtil.handleUri(this, Uri.parse(obj.extInfo));
                }
                finish();
                break;
            default:
                break;
        }
    }

    private void openReceiveActivity() {
        Intent intent = new Intent(this, ReciveRequestFromWXActivity.class);
        // Copies WeChat's request extras so the receiving activity can read the request.
        intent.putExtras(getIntent());
        startActivity(intent);
        finish();
    }

    //第三方应用发送到微信的请求处理后的响应结果，会回调到该方法
    @Override
    public void onResp(BaseResp resp) {

        // Mini-program launch replies just close the activity.
        if (resp.getType() == ConstantsAPI.COMMAND_LAUNCH_WX_MINIPROGRAM) {
            String msg = ((WXLaunchMiniProgram.Resp) resp).extMsg;
            finish();
            return;
        }

        if ((resp instanceof SendAuth.Resp)) {
            //授权结果返回 code
            String code = ((SendAuth.Resp) resp).code;
            // The auth outcome goes to listeners of this action with the code, errCode and errMsg
            // extras, whether the auth succeeded or not.
            Intent intent = new Intent("com.tortavio.broadcastweixin_authrize");
            intent.putExtra("code", code);
            intent.putExtra("errCode", resp.errCode);
            intent.putExtra("errMsg", resp.errStr);
            BroadcastEventBus.sendBroadcast(intent);
            finish();
        } else {
        	
            // Every other non-auth reply is treated as a share result. Only ERR_OK saves the openId and
            // notifies ShareRequest.
            switch (resp.errCode) {
                case BaseResp.ErrCode.ERR_OK:
                    ShareRequest.notifyResult(ShareRequest.iconRes);
                    WeiXinPlatform.saveOpenId(resp.openId);
                    SnackbarMaker.showSuccess(R.string.errcode_success);
                    break;
                case BaseResp.ErrCode.ERR_USER_CANCEL:
                    SnackbarMaker.showError(R.string.errcode_cancel);
                    break;
                case BaseResp.ErrCode.ERR_AUTH_DENIED:
                    SnackbarMaker.showError(R.string.errcode_deny);
                    break;
                default:
                    // Any other code, such as ERR_SENT_FAILED or ERR_COMM, shows the generic
                    // unknown-error message.
                    SnackbarMaker.showError(R.string.errcode_unknown);
                    break;
            }
            finish();
        }
    }
    @Override
    protected void onResume() {
        super.onResume();
        // Both agents are paired with matching onPause calls so they can track the session.
        MobclickAgent.onResume(this);
        HMTAgent.onResume(this);
    }
    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
        HMTAgent.onPause(this);
    }
}
