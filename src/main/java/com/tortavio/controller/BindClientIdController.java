package com.tortavio.controller;

import android.text.TextUtils;

import com.tortavio.context.KTVApplication;
import com.tortavio.library.commonUtils.preference.KTVPrefs;
import com.xiaomi.mipush.sdk.MiPushClient;

import java.util.HashSet;
import java.util.Set;

/**
 * Binds this device's push client to the tags that opened push messages carry, so later pushes
 * for a tag reach it. Bound tags are kept in the default prefs and subscribed as push topics.
 */
public class BindClientIdController {
    /** Pref key of the set of bound tags. */
    public static final String PREF_BOUND_TAGS = "push_bound_tags";

    private static final BindClientIdController INSTANCE = new BindClientIdController();

    private BindClientIdController() {
    }

    public static BindClientIdController getInstance() {
        return INSTANCE;
    }

    /**
     * Binds a tag (empty tags are ignored) and subscribes it as a push topic once.
     */
    public synchronized void bindTag(String tag) {
        if (TextUtils.isEmpty(tag)) {
            return;
        }
        Set<String> tags = new HashSet<>(getBoundTags());
        if (tags.add(tag)) {
            KTVPrefs.getDefault().putStringSet2(PREF_BOUND_TAGS, tags);
            MiPushClient.subscribe(KTVApplication.getApplicationContext(), tag, null);
        }
    }

    /** @return the tags bound so far, never null */
    public Set<String> getBoundTags() {
        Set<String> tags = KTVPrefs.getDefault().getStringSet2(PREF_BOUND_TAGS, null);
        return tags == null ? new HashSet<String>() : tags;
    }
}
