/*
 * Static holder for share extras, the icon of the latest share and a one-shot result listener.
 */
package com.tortavio.account.social.util;

import android.os.Bundle;

public class ShareRequest {
	
	public static Bundle extras = new Bundle();
	
	public static int iconRes;
	
	public interface ShareApiListener {
		void onResult(int result);
	};
	
	private static ShareApiListener listener;
	
	/**
	 * The listener is cleared after each call, so it receives at most one result.
	 */
	public static void notifyResult(int result) {
		if (listener != null)
			listener.onResult(result);
		listener = null;
	}
}
