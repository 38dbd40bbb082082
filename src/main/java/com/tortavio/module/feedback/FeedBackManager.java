/*
 * Holds process-wide feedback state in static fields: an enabled flag, a shown flag and a model;
 * reset clears both flags but leaves the model.
 */
package com.tortavio.module.feedback;

import com.tortavio.module.feedback.model.FeedBackModel;

public class FeedBackManager {
    private static FeedBackModel model;
    private static boolean enabled;
    private static boolean shown;


    public static void setEnabled(boolean enabled) {
        FeedBackManager.enabled = enabled;
    }


    public static void reset(){
        enabled=false;
        shown=false;
    }


    public static FeedBackModel getModel() {
        return model;
    }
}
