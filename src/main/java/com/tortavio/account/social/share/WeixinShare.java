/*
 * Shares to WeChat. share() logs analytics and stores this share's icon in the static
 * ShareRequest.iconRes before calling dispatch(), which passes params unchanged to WeiXinPlatform.
 */
package com.tortavio.account.social.share;

import android.app.Activity;

import com.tortavio.R;
import com.tortavio.account.social.WeiXinPlatform;
import com.tortavio.account.social.util.ShareRequest;
import com.tortavio.library.commonUtils.stats.DataStats;

public class WeixinShare extends AbstractShare{

	public WeixinShare(Activity activity) {
		super(activity);
		iconRes = R.drawable.share_wx_white_icon;
		platformName = "微信";
	}

	public WeixinShare(Activity activity, String apiTitle) {
		super(activity, apiTitle);
		iconRes = R.drawable.share_wx_white_icon;
		platformName = "微信";
	}

	@Override
	public void setIcon(int iconId) {
		iconRes = R.drawable.share_wx_white_icon;
	}

	@Override
	public void share() {
		DataStats.onEvent(activity, "微信分享按钮");
		stats.put("item", "微信");
		DataStats.onEvent(activity, eventName, stats);
		// This is a static field shared by all callers, so each WeChat share overwrites the value
		// left by the previous one.
		ShareRequest.iconRes = this.iconRes;
		dispatch();
	}

	@Override
	public void dispatch() {
		WeiXinPlatform weixinPlatform = new WeiXinPlatform();
		weixinPlatform.shareToWeixin(activity, params);
		
	}

}
