/*
 * Gson model of a banner's image, link and title; open parses the link as a URI and passes it to
 * the app's URI handler with the given activity.
 */
package com.tortavio.module.ktv.square.model;

import android.app.Activity;
import android.net.Uri;

import com.tortavio.library.commonUtils.StringUtil;
import com.tortavio.utils.TortavioEventUtil;
import com.google.gson.annotations.SerializedName;

public class LiveBanner {
	@SerializedName("img")
	private String img;
	@SerializedName("url")
	private String url;
	@SerializedName("title")
	private String title;

	public String getImg() {
		return img;
	}
	
	public String getUrl() {
		return url;
	}
	
	public String getTitle() {
		return title;
	}
	
	public void open(Activity from) {
		// A blank link is not opened.
		if (!StringUtil.isBlank(url)) {
			TortavioEventUtil.handleUri(from, Uri.parse(url));
		}
	}

}
