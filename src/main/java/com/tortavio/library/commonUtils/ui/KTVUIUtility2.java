package com.tortavio.library.commonUtils.ui;

import android.content.Context;
import android.content.res.Resources;

import com.tortavio.library.commonUtils.context.CommonUtilsRuntimeContext;

/**
 * Unit conversions for layout code.
 */
public class KTVUIUtility2 {

    /**
     * @return dp converted to whole pixels of the app's display
     */
    public static int dip2px(float dp) {
        return dip2px(CommonUtilsRuntimeContext.getInstance().getContext(), dp);
    }

    /**
     * @return dp converted to whole pixels of the context's display (rounded)
     */
    public static int dip2px(Context context, float dp) {
        Resources res = context != null ? context.getResources() : Resources.getSystem();
        return (int) (dp * res.getDisplayMetrics().density + 0.5f);
    }

    /**
     * @return a size scaled like text (by the display's scaled density, which follows the
     * user's font size setting)
     */
    public static float getScaledSize(Context context, int pixel) {
        Resources res = context != null ? context.getResources() : Resources.getSystem();
        return pixel * res.getDisplayMetrics().scaledDensity;
    }
}
