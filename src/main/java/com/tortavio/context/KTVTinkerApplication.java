package com.tortavio.context;

import com.tencent.tinker.loader.app.TinkerApplication;
import com.tencent.tinker.loader.shareutil.ShareConstants;

/**
 * The manifest's application class. Tinker creates KTVApplication from it and hands every
 * application callback on to it.
 */
public class KTVTinkerApplication extends TinkerApplication {

    public KTVTinkerApplication() {
        super(ShareConstants.TINKER_ENABLE_ALL, "com.tortavio.context.KTVApplication");
    }
}
