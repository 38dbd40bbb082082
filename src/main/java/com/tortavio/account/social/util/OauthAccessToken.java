/*
 * Holds an OAuth access token, its open id and an absolute expiry time in milliseconds. The
 * getters turn blank strings into "".
 */
package com.tortavio.account.social.util;

import com.tortavio.library.commonUtils.ParseUtil;
import com.tortavio.library.commonUtils.StringUtil;

public class OauthAccessToken {
	private String accessToken = "";
	private String openId = "";
	private long expiresAt = 0;
	
	public OauthAccessToken() {}
	
	public OauthAccessToken(String accessToken, String openId, long expiresAt) {
		this.accessToken = accessToken;
		this.openId = openId;
		this.expiresAt = expiresAt;
	}

	public OauthAccessToken(String accessToken, String openId, String expiresIn) {
		this.accessToken = accessToken;
		this.openId = openId;
		setExpiresIn(expiresIn);
	}
	

	/**
	 * Converts a lifetime in seconds to an absolute time: "3600" at current time T gives T +
	 * 3,600,000 ms. Null or "0" leaves expiresAt unchanged, which is 0 by default.
	 */
	public void setExpiresIn(String expiresIn) {
		if (expiresIn != null && !expiresIn.equals("0")) {
			expiresAt = System.currentTimeMillis()
					+ ParseUtil.parseLong(expiresIn) * 1000L;
		}
	}
	
	public String getAccessToken() {
		return StringUtil.isBlank(accessToken) ? "" : accessToken;
	}

	public long getExpiresAt() {
		return expiresAt;
	}

	public String getOpenId() {
		return StringUtil.isBlank(openId) ? "" : openId;
	}

}
