/*
 * Shares content to QQ Zone. share() logs analytics, tags the channel, reports the params to the
 * forward API and calls dispatch(). dispatch() rewrites targetUrl with a channel parameter, then
 * either sends the current screenshot as an image share or builds a list of image paths and URLs
 * for a link share. Local images are copied into the share directory under a name made from the
 * current time in milliseconds, and that path is recorded in the static ScreenShot.lastSavedPath.
 * Two fields carry state from the local-image step into the imageUrl step.
 */
package com.tortavio.account.social.share;

import android.app.Activity;
import android.text.TextUtils;

import com.tortavio.R;
import com.tortavio.account.social.TencentPlatform;
import com.tortavio.api.API;
import com.tortavio.library.commonUtils.stats.DataStats;
import com.tortavio.models.CustomShare;
import com.tortavio.utils.KTVUtility;
import com.tortavio.utils.SDCardSizeUtil;
import com.tortavio.utils.ShareUtil;
import com.tortavio.widget.ScreenShot;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;

import org.apache.commons.io.FileUtils;

public class QZoneShare extends AbstractShare {
	/**
	 * Set once a local image has been copied; nothing here sets it back to false, so later
	 * dispatch calls on the same instance also take the copy branch for list-type imageUrl.
	 */
	private boolean imageCopied;
	/**
	 * Source path of the image last copied; the list-type imageUrl branch copies it again when
	 * imageCopied is set.
	 */
	private String localImagePath;

	public QZoneShare(Activity activity) {
		super(activity);
		iconRes = R.drawable.share_qqzone_white_icon;
		platformName = "QQ空间";
	}

	public QZoneShare(Activity activity, String apiTitle) {
		super(activity, apiTitle);
		iconRes = R.drawable.share_qqzone_white_icon;
		platformName = "QQ空间";
	}

	@Override
	public void setIcon(int iconId) {
		// The passed id is ignored; the QQ Zone icon is always kept.
		iconRes = R.drawable.share_qqzone_white_icon;
	}

	@Override
	public void share() {
		DataStats.onEvent(activity, "QQ空间分享按钮");
		// params is written before dispatch() checks it for null, so it must already be set here.
		params.putString("channel", "qzone");
		stats.put("item", "QQ空间");
		DataStats.onEvent(activity, eventName, stats);
		API.getInstance().getForwardApi().send(params);
        dispatch();
	}

	@Override
	public void dispatch() {
		if (params == null) {
            params = createParams();
        }
        ArrayList<String> imageStrArray = new ArrayList<String>();
        boolean isImageType = params.getBoolean("share_web_image_type", false);
        // For image shares that have an imageUrl, that URL becomes the link; otherwise the
        // existing targetUrl is used. Example: image type true with imageUrl "u" gives targetUrl =
        // addChannelParam("u", "qzone").
        String url = isImageType && params.containsKey("imageUrl") ? params.getString("imageUrl") : params.getString("targetUrl");
        String channel = "qzone";
        params.putString("targetUrl", ShareUtil.addChannelParam(url, channel));
        params.putString("site", "karaoke.example");
        params.putString("appName", "奶茶");

        if (isImageType) {
        	// The screenshot is copied to <shareDir>/<millis>.jpg; if the copy fails, the original
        	// screenshot path is sent instead, so the list always holds exactly one path.
        	localImagePath = ScreenShot.screenShotPath;
        	ScreenShot.lastSavedPath = KTVUtility.getShareDir() + File.separator + System.currentTimeMillis()
                            + ".jpg";
        	try {
                FileUtils.copyFile(new File(localImagePath), new File(ScreenShot.lastSavedPath));
                imageStrArray.add(ScreenShot.lastSavedPath);
            } catch (IOException e) {
                e.printStackTrace();
                imageStrArray.add(localImagePath);
            }
	        // imageUrl is replaced here by a string list, overwriting any single imageUrl string
	        // set earlier.
	        params.putInt("req_type", 3);
	        params.putStringArrayList("imageUrl", imageStrArray);
	        TencentPlatform tencentOauthQq = new TencentPlatform();
	        tencentOauthQq.shareImageToQzone(activity, params);
        } else {
	        // A local image that exists on mounted storage is copied, and both imageLocalUrl and
	        // imageUrl are removed, so the imageUrl block below is skipped in the same call.
	        if (params.containsKey("imageLocalUrl")) {
	            localImagePath = params.getString("imageLocalUrl");
	            if (!TextUtils.isEmpty(localImagePath) && new File(localImagePath).exists()
	                    && SDCardSizeUtil.isExternalMounted()) {
	                imageCopied = true;
	                ScreenShot.lastSavedPath = KTVUtility.getShareDir() + File.separator + System.currentTimeMillis()
	                        + ".jpg";
	                try {
	                    FileUtils.copyFile(new File(localImagePath), new File(ScreenShot.lastSavedPath));
	                    imageStrArray.add(ScreenShot.lastSavedPath);
	                } catch (IOException e) {
	                    e.printStackTrace();
	                    imageStrArray.add(localImagePath);
	                }
	                params.remove("imageLocalUrl");
	                params.remove("imageUrl");
	            }
	        }
	        // imageUrl may hold a single string or a string list; Bundle.getString returns null
	        // for a list value, so a list falls through to the second branch.
	        if (params.containsKey("imageUrl")) {
	            // 定死的imageUrl
	            if (params.getString("imageUrl")!=null) {
	                imageStrArray.add(params.getString("imageUrl"));
	            } else if (params.getStringArrayList("imageUrl")!=null){
	                ArrayList<String> imageArrayList = params.getStringArrayList("imageUrl");
	                // After an earlier copy, the list entries are ignored and localImagePath is
	                // copied to a fresh file instead.
	                if (imageCopied) {
	                    ScreenShot.lastSavedPath = KTVUtility.getShareDir() + File.separator + System.currentTimeMillis()
	                            + ".jpg";
	                    try {
	                        FileUtils.copyFile(new File(localImagePath), new File(ScreenShot.lastSavedPath));
	                        imageStrArray.add(ScreenShot.lastSavedPath);
	                    } catch (IOException e) {
	                        e.printStackTrace();
	                        imageStrArray.add(localImagePath);
	                    }
	                } else {
	                    // Otherwise every list entry is appended in its original order.
	                    for (int i = 0; i < imageArrayList.size(); i++) {
	                        imageStrArray.add(imageArrayList.get(i));
	                    }
	                }
	            }
	            params.remove("imageUrl");
	        }
	        // Whatever form imageUrl had, it now holds the collected list, which may be empty when
	        // no image was found.
	        params.putStringArrayList("imageUrl", imageStrArray);
	        if (params.containsKey("custom_share")) {
	            CustomShare customShare = (CustomShare) params.getSerializable("custom_share");
	            // Non-empty QQ Zone fields from a CustomShare replace title and summary; empty
	            // fields keep the existing values.
	            if (!TextUtils.isEmpty(customShare.qzoneTitle)) {
	                params.putString("title", customShare.qzoneTitle);
	            }
	            if (!TextUtils.isEmpty(customShare.qzoneText)) {
	                params.putString("summary", customShare.qzoneText);
	            }
	        }

	        TencentPlatform tencentOauthQq = new TencentPlatform();
	        tencentOauthQq.shareToQzone(activity, params);
        }
	}

}
