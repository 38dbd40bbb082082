package com.tortavio.account.social;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;

import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.tortavio.account.social.util.OauthAccessToken;
import com.tortavio.framework.component.event.BroadcastEventBus;
import com.tortavio.library.commonUtils.preference.KTVPrefs;

/**
 * WeChat login: asks the WeChat app for an authorization code (its reply comes back through
 * WXEntryActivity as the broadcast com.tortavio.broadcastweixin_authrize) and hands the listener
 * an OauthAccessToken for action 101, carrying the code as its token and the saved open id.
 */
public class WeiXinPlatform extends Platform {
    public static final String APP_ID = "YOUR_WECHAT_APP_ID";
    private static final String KEY_OPEN_ID = "weixin_open_id";
    private static final String ACTION_AUTHORIZE_RESULT = "com.tortavio.broadcastweixin_authrize";

    /**
     * Keeps the open id WeChat reported for this user.
     */
    public static void saveOpenId(String openId) {
        if (openId != null) {
            KTVPrefs.getDefault().put(KEY_OPEN_ID, openId);
        }
    }

    @Override
    public void authorize(Activity activity) {
        IWXAPI api = WXAPIFactory.createWXAPI(activity, APP_ID, false);
        if (listener != null) {
            listener.onActionStart(this, ACTION_AUTHORIZE);
        }
        if (!api.isWXAppInstalled()) {
            if (listener != null) {
                listener.onActionError(this, ACTION_AUTHORIZE, new IllegalStateException("WeChat is not installed"));
            }
            return;
        }
        BroadcastEventBus.register(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                BroadcastEventBus.unregister(this);
                onAuthorizeResult(intent.getIntExtra("errCode", BaseResp.ErrCode.ERR_COMM),
                        intent.getStringExtra("code"), intent.getStringExtra("errMsg"));
            }
        }, new IntentFilter(ACTION_AUTHORIZE_RESULT));
        api.registerApp(APP_ID);
        SendAuth.Req req = new SendAuth.Req();
        req.scope = "snsapi_userinfo";
        req.state = "login";
        api.sendReq(req);
    }

    /**
     * Sends a WeChat pay request signed by the server: the bundle holds partnerid, prepayid,
     * noncestr, timestamp, package and sign. The outcome comes back through WXPayEntryActivity.
     */
    public void startPay(Activity activity, Bundle order) {
        IWXAPI api = WXAPIFactory.createWXAPI(activity, APP_ID, false);
        api.registerApp(APP_ID);
        PayReq req = new PayReq();
        req.appId = APP_ID;
        req.partnerId = order.getString("partnerid");
        req.prepayId = order.getString("prepayid");
        req.nonceStr = order.getString("noncestr");
        req.timeStamp = order.getString("timestamp");
        req.packageValue = order.getString("package");
        req.sign = order.getString("sign");
        api.sendReq(req);
    }

    private void onAuthorizeResult(int errCode, String code, String errMsg) {
        if (listener == null) {
            return;
        }
        if (errCode == BaseResp.ErrCode.ERR_OK) {
            String openId = KTVPrefs.getDefault().get(KEY_OPEN_ID, "");
            listener.onActionComplete(this, ACTION_AUTHORIZE, new OauthAccessToken(code, openId.isEmpty() ? code : openId, 0L));
        } else if (errCode == BaseResp.ErrCode.ERR_USER_CANCEL) {
            listener.onActionCancel(this, ACTION_AUTHORIZE);
        } else {
            listener.onActionError(this, ACTION_AUTHORIZE, new IllegalStateException(errMsg));
        }
    }
}
