package com.qq.e.ads.nativ;

import android.view.View;

/**
 * Stand-in for the Tencent GDT native ad (com.qq.e.ads.nativ.NativeADDataRef), whose SDK no
 * registry serves. It only counts the clicks reported to it.
 */
public class NativeADDataRef {
    private int clicks;

    /** Reports a click on the view showing this ad. */
    public void onClicked(View view) {
        clicks++;
    }

    public int getClicks() {
        return clicks;
    }
}
