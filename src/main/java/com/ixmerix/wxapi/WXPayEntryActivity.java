/*
 * Receives WeChat Pay results. handleIntent routes replies to onResp, and only COMMAND_PAY_BY_WX
 * replies are acted on: success or failure is broadcast and shown in a snackbar. The activity
 * finishes after every reply. onReq does nothing.
 */
package com.ixmerix.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.tortavio.framework.component.event.BroadcastEventBus;
import com.tortavio.library.commonUtils.snackbar.SnackbarMaker;
import com.hmt.analytics.HMTAgent;
import com.ixmerix.R;
import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.umeng.analytics.MobclickAgent;

public class WXPayEntryActivity extends Activity implements IWXAPIEventHandler{
	
	private IWXAPI api;
	
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
		setContentView(R.layout.my_work_layout);
		api = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID", false);

        api.handleIntent(getIntent(), this);
    }

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// Storing the new intent keeps getIntent in line with the reply being handled.
		setIntent(intent);
        api.handleIntent(intent, this);
	}

	@Override
	public void onReq(BaseReq req) {
	}

	@Override
	public void onResp(BaseResp resp) {
        // Replies of any other type skip straight to finish.
        if(resp.getType() == ConstantsAPI.COMMAND_PAY_BY_WX){
	        switch (resp.errCode){
	            //支付成功
	            case BaseResp.ErrCode.ERR_OK:
	                // The success broadcast carries no extras; listeners react to the action
	                // string alone.
	                BroadcastEventBus.sendBroadcast(new Intent("com.tortavio.broadcastweixin_pay_success"));
                	SnackbarMaker.showSuccess(this, R.string.lh_pay_success);
	            	break;
	            // These five codes share the failure path. Any other code falls to default, which
	            // neither broadcasts nor shows a message.
	            case BaseResp.ErrCode.ERR_AUTH_DENIED:
                case BaseResp.ErrCode.ERR_SENT_FAILED:
                case BaseResp.ErrCode.ERR_COMM:
                case BaseResp.ErrCode.ERR_UNSUPPORT:
                case BaseResp.ErrCode.ERR_USER_CANCEL:
	            	BroadcastEventBus.sendBroadcast(new Intent("com.tortavio.broadcastweixin_pay_failure"));
	            	SnackbarMaker.showError(this, R.string.pay_failed);
	                break;
	            default:
	            	break;
	        }
        }
        // Runs for every reply, whatever its type or code.
        finish();
	}
	@Override
	protected void onResume() {
		super.onResume();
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
