/*
 * Adds sidetone control to headset plug events: plugging in starts it with the context and
 * unplugging stops it, each after the base receiver has handled the event.
 */
package com.tortavio.reciver;

import android.content.Context;

import com.tortavio.record.controller.SidetoneFeatureController;

public class VIVOX3HeadsetPlugReceiver extends HeadsetPlugReceiver {
    /**
     * The shared controller instance is looked up once, when the receiver is created.
     */
    SidetoneFeatureController sidetone = SidetoneFeatureController.getInstance();


    @Override
    protected void onPlugIn(Context context, int state) {
        super.onPlugIn(context, state);
        sidetone.start(context);

    }


    @Override
    protected void onPlugOut(Context context, int state) {
        super.onPlugOut(context, state);
        sidetone.stop();

    }

}
