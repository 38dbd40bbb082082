/*
 * Two flag key strings, each a fixed prefix plus AppUtil2.getKeySuffix(), computed once when the
 * class is initialized.
 */
package com.tortavio.library.commonUtils;

import com.tortavio.library.commonUtils.os.AppUtil2;

public class Configs {

	public static final String SupportJniFlag = "support_JNI_tortavio"
			+ AppUtil2.getKeySuffix();
	public static final String CacheErrorFlag = "cache_error"
			+ AppUtil2.getKeySuffix();
}
