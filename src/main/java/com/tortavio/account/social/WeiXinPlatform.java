/*
 * Drives WeChat through its open SDK: authorize, startPay and shareToWeixin each create an IWXAPI
 * for APP_ID, register it and send one request. Only authorization waits for a reply, using a
 * one-shot receiver on BroadcastEventBus for the result action. When it arrives, onAuthorizeResult
 * either asks the backend to exchange the granted code for a token or reports cancel or error. The
 * listener hears start first, and then one of complete, error or cancel once the broadcast
 * arrives.
 */
package com.tortavio.account.social;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;

import com.google.gson.JsonObject;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXImageObject;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.tortavio.R;
import com.tortavio.account.social.util.OauthAccessToken;
import com.tortavio.framework.component.event.BroadcastEventBus;
import com.tortavio.api.API;
import com.tortavio.library.commonUtils.preference.KTVPrefs;
import com.tortavio.widget.ScreenShot;

import java.io.File;

import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;

/**
 * WeChat login: asks the WeChat app for an authorization code (its reply comes back through
 * WXEntryActivity as the broadcast com.tortavio.broadcastweixin_authrize), turns the code into an
 * OauthAccessToken through the backend and hands it to the listener for action 101. Also sends
 * shares and pay requests to WeChat.
 */
public class WeiXinPlatform extends Platform {
    public static final String APP_ID = "YOUR_WECHAT_APP_ID";
    /**
     * Preference key of the saved open id; in this class only saveOpenId writes it.
     */
    private static final String KEY_OPEN_ID = "weixin_open_id";
    private static final String ACTION_AUTHORIZE_RESULT = "com.tortavio.broadcastweixin_authrize";
    /**
     * Side in pixels of the square thumbnail a web-page share carries; the local image is scaled
     * to 150 x 150 whatever its shape.
     */
    private static final int THUMB_SIZE = 150;
    /**
     * The receiver of the pending authorization, or null when none is waiting. A new authorize
     * replaces it, and the receiver clears it when its broadcast arrives.
     */
    private BroadcastReceiver authorizeReceiver;

    /**
     * Keeps the open id WeChat reported for this user.
     */
    public static void saveOpenId(String openId) {
        // A null open id leaves any saved value in place.
        if (openId != null) {
            KTVPrefs.getDefault().put(KEY_OPEN_ID, openId);
        }
    }

    @Override
    public void authorize(Activity activity) {
        IWXAPI api = WXAPIFactory.createWXAPI(activity, APP_ID, false);
        // Start is reported before the install check, so even when WeChat is missing the listener
        // hears start followed by an error.
        if (listener != null) {
            listener.onActionStart(this, ACTION_AUTHORIZE);
        }
        if (!api.isWXAppInstalled()) {
            if (listener != null) {
                listener.onActionError(this, ACTION_AUTHORIZE, new IllegalStateException(activity.getString(R.string.weixin_not_installed)));
            }
            return;
        }
        // An earlier authorize whose reply never came still has its receiver registered; removing
        // it first keeps two receivers from both handling one reply.
        if (authorizeReceiver != null) {
            BroadcastEventBus.unregister(authorizeReceiver);
        }
        authorizeReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // One-shot: the receiver unregisters itself on its first broadcast.
                BroadcastEventBus.unregister(this);
                // The field is cleared only while it still points at this receiver, so a newer
                // pending receiver is not lost.
                if (authorizeReceiver == this) {
                    authorizeReceiver = null;
                }
                // A broadcast without "errCode" counts as ERR_COMM and so reaches the generic
                // error branch; code and errMsg may be null.
                onAuthorizeResult(intent.getIntExtra("errCode", BaseResp.ErrCode.ERR_COMM),
                        intent.getStringExtra("code"), intent.getStringExtra("errMsg"));
            }
        };
        BroadcastEventBus.register(authorizeReceiver, new IntentFilter(ACTION_AUTHORIZE_RESULT));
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
        // Missing bundle keys leave the matching fields null; nothing is checked, so the request
        // goes out exactly as the bundle has it.
        IWXAPI api = WXAPIFactory.createWXAPI(activity, APP_ID, false);
        api.registerApp(APP_ID);
        PayReq req = new PayReq();
        // The app id always comes from APP_ID; the bundle cannot change it.
        req.appId = APP_ID;
        req.partnerId = order.getString("partnerid");
        req.prepayId = order.getString("prepayid");
        req.nonceStr = order.getString("noncestr");
        req.timeStamp = order.getString("timestamp");
        req.packageValue = order.getString("package");
        req.sign = order.getString("sign");
        api.sendReq(req);
    }

    /**
     * Shares a web page (targetUrl, title, summary, the local image as thumb) to a WeChat chat;
     * an image share (share_web_image_type) sends the screenshot itself. The outcome comes back
     * through WXEntryActivity.
     */
    public void shareToWeixin(Activity activity, Bundle params) {
        IWXAPI api = WXAPIFactory.createWXAPI(activity, APP_ID, false);
        api.registerApp(APP_ID);
        WXMediaMessage message = new WXMediaMessage();
        // An image share ignores every other key and sends the file at ScreenShot.screenShotPath,
        // with no title, description or thumbnail.
        if (params.getBoolean("share_web_image_type", false)) {
            WXImageObject image = new WXImageObject();
            image.imagePath = ScreenShot.screenShotPath;
            message.mediaObject = image;
        } else {
            WXWebpageObject page = new WXWebpageObject();
            page.webpageUrl = params.getString("targetUrl");
            message.mediaObject = page;
            message.title = params.getString("title");
            message.description = params.getString("summary");
            // With no imageLocalUrl, a path that does not exist, or a file that fails to decode,
            // the page is shared without a thumbnail.
            String thumb = params.getString("imageLocalUrl");
            if (thumb != null && new File(thumb).exists()) {
                Bitmap bitmap = BitmapFactory.decodeFile(thumb);
                if (bitmap != null) {
                    // The image is stretched to 150 x 150 without keeping its aspect ratio, so a
                    // 300 x 150 image is squashed to half its width.
                    message.setThumbImage(Bitmap.createScaledBitmap(bitmap, THUMB_SIZE, THUMB_SIZE, true));
                }
            }
        }
        SendMessageToWX.Req req = new SendMessageToWX.Req();
        // Built from the current milliseconds, so two shares sent within the same millisecond get
        // the same transaction.
        req.transaction = "share" + System.currentTimeMillis();
        req.message = message;
        // WXSceneSession sends to a chat rather than to Moments or favorites.
        req.scene = SendMessageToWX.Req.WXSceneSession;
        api.sendReq(req);
    }

    /**
     * A granted code is turned into the access token through the backend; the listener hears it
     * (with the open id kept for later shares) on the main thread.
     */
    private void onAuthorizeResult(int errCode, String code, String errMsg) {
        // If no listener is set when the reply arrives, the result is dropped and the backend is
        // never asked for a token.
        if (listener == null) {
            return;
        }
        if (errCode == BaseResp.ErrCode.ERR_OK) {
            // The code is exchanged through the backend's account API, and observeOn moves the
            // results to the main thread, where the listener is called.
            API.getInstance().getLhAccountApi().getWeixinAccessToken(this, code)
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Subscriber<JsonObject>() {
                        @Override
                        public void onCompleted() {
                        }

                        @Override
                        public void onError(Throwable e) {
                            listener.onActionError(WeiXinPlatform.this, ACTION_AUTHORIZE, e);
                        }

                        @Override
                        public void onNext(JsonObject result) {
                            // Each field reads null when the backend's JSON lacks it or holds JSON
                            // null.
                            OauthAccessToken token = new OauthAccessToken(string(result, "access_token"),
                                    string(result, "openid"), string(result, "expires_in"));
                            // Saved before the listener hears completion, so the open id is
                            // already stored when onActionComplete runs; a null openid keeps the
                            // earlier value.
                            saveOpenId(token.getOpenId());
                            listener.onActionComplete(WeiXinPlatform.this, ACTION_AUTHORIZE, token);
                        }
                    });
        } else if (errCode == BaseResp.ErrCode.ERR_USER_CANCEL) {
            // A cancel inside WeChat reaches the listener as a cancel, not as an error.
            listener.onActionCancel(this, ACTION_AUTHORIZE);
        } else {
            // Any other code, including the ERR_COMM default for a missing errCode, becomes an
            // IllegalStateException carrying WeChat's errMsg, which may be null.
            listener.onActionError(this, ACTION_AUTHORIZE, new IllegalStateException(errMsg));
        }
    }

    private static String string(JsonObject json, String key) {
        // getAsString cannot be called on a missing key or a JSON null, hence both checks; a
        // number such as expires_in 7200 comes back as the string "7200".
        return json != null && json.has(key) && !json.get(key).isJsonNull() ? json.get(key).getAsString() : null;
    }
}
