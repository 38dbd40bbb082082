/*
 * Deletes the flag stored under "friends_guide_shown" in the default KTVPrefs, so the flag reads
 * as unset afterwards.
 */
package com.tortavio.account;

import com.tortavio.library.commonUtils.preference.KTVPrefs;

/**
 * 新手引导状态：记录找朋友引导是否已经看过；退出登录后重置，下一个账号重新看到引导。
 */
public class FirendsGuideManager {
    private static final String KEY_GUIDE_SHOWN = "friends_guide_shown";

    /**
     * Forgets that the guide was shown.
     */
    public static void resetGuideState() {
        KTVPrefs.getDefault().remove(KEY_GUIDE_SHOWN);
    }
}
