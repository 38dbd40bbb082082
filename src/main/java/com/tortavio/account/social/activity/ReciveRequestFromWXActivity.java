package com.tortavio.account.social.activity;

import android.app.Activity;
import android.os.Bundle;

import com.tencent.mm.opensdk.modelmsg.GetMessageFromWX;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.tortavio.account.social.WeiXinPlatform;
import com.tortavio.utils.ShareUtil;

/**
 * WeChat asks for content to send (its request's extras come from WXEntryActivity): it gets the
 * app's share page as a web page message, and the screen closes.
 */
public class ReciveRequestFromWXActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        GetMessageFromWX.Req req = new GetMessageFromWX.Req(getIntent().getExtras() != null ? getIntent().getExtras() : new Bundle());
        WXWebpageObject page = new WXWebpageObject();
        page.webpageUrl = ShareUtil.SHARE_URL;
        WXMediaMessage message = new WXMediaMessage(page);
        message.title = getApplicationInfo().loadLabel(getPackageManager()).toString();
        GetMessageFromWX.Resp resp = new GetMessageFromWX.Resp();
        resp.transaction = req.transaction;
        resp.message = message;
        IWXAPI api = WXAPIFactory.createWXAPI(this, WeiXinPlatform.APP_ID, false);
        api.sendResp(resp);
        finish();
    }
}
