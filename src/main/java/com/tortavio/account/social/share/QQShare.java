/*
 * Shares content to QQ. share() records analytics, reports the share params to the forward API and
 * then calls dispatch(). dispatch() adds a fixed site and app name, picks which local image to
 * send, applies any QQ-specific title and summary, and hands the Bundle to
 * TencentPlatform.shareToQq. The image choice reads the static paths held by ScreenShot, so a
 * screenshot must already be saved when it relies on them.
 */
package com.tortavio.account.social.share;

import android.app.Activity;
import android.text.TextUtils;

import com.tortavio.R;
import com.tortavio.account.social.TencentPlatform;
import com.tortavio.api.API;
import com.tortavio.library.commonUtils.stats.DataStats;
import com.tortavio.models.CustomShare;
import com.tortavio.utils.SDCardSizeUtil;
import com.tortavio.widget.ScreenShot;

import java.io.File;

public class QQShare extends AbstractShare {


	public QQShare(Activity activity) {
		super(activity);
		iconRes = R.drawable.share_qq_white_icon;
		platformName = "QQ";
	}

	public QQShare(Activity activity, String apiTitle) {
		super(activity, apiTitle);
		iconRes = R.drawable.share_qq_white_icon;
		platformName = "QQ";
	}

	@Override
	public void setIcon(int iconId) {
		iconRes = R.drawable.share_qq_white_icon;
	}

	@Override
	public void share() {
    	// share() writes into params before dispatch() checks it for null, so callers must set
    	// params before calling share().
    	params.putString("channel", "qq");
		stats.put("item", "QQ");
		DataStats.onEvent(activity, eventName, stats);
		API.getInstance().getForwardApi().send(params);
        dispatch();
	}

	@Override
	public void dispatch() {
		DataStats.onEvent(activity, "qq分享按钮");

		if (params == null)
			params = createParams();

		params.putString("site", "karaoke.example");
		params.putString("appName", "奶茶");
		if (params.containsKey("imageLocalUrl")) {
            // With the header-photo key, the last saved screenshot replaces the local image and
            // the remote imageUrl is dropped, but only when that file exists and external storage
            // is mounted; otherwise the given local path stays as it is.
            if (params.containsKey("share_work_qq_header_photo")) {
            	String lastSavePath = ScreenShot.lastSavedPath;
            	if (!TextUtils.isEmpty(lastSavePath)
	                    && new File(lastSavePath).exists() && SDCardSizeUtil.isExternalMounted()) {
		            params.putString("imageLocalUrl", ScreenShot.lastSavedPath);
		            params.remove("imageUrl");
		        }
            } else {
		        // Without that key, a local path that is empty, missing on disk or on unmounted
		        // storage is removed rather than passed on.
		        String imageLocalUrl = params.getString("imageLocalUrl");
		        if (TextUtils.isEmpty(imageLocalUrl)
		                || !new File(imageLocalUrl).exists() || !SDCardSizeUtil.isExternalMounted()) {
		            params.remove("imageLocalUrl");
		        }
            }
		}
		
	    // This runs after the checks above, so for image-type web shares the screenshot path and
	    // req_type 5 take precedence over whatever they left.
	    if (params.getBoolean("share_web_image_type", false)) {
	    	params.putString("imageLocalUrl", ScreenShot.screenShotPath);
	    	params.putInt("req_type", 5);
	    }
	    
	    if (params.containsKey("custom_share")) {
            CustomShare customShare = (CustomShare) params.getSerializable("custom_share");
            // Non-empty QQ fields from a CustomShare replace title and summary; empty fields keep
            // the existing values.
            if (!TextUtils.isEmpty(customShare.qqTitle)) {
                params.putString("title", customShare.qqTitle);
            }
            if (!TextUtils.isEmpty(customShare.qqText)) {
                params.putString("summary", customShare.qqText);
            }
        }

        TencentPlatform tencentOauthQq = new TencentPlatform();
        tencentOauthQq.shareToQq(activity, params);
	}
}
