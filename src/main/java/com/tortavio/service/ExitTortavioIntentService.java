package com.tortavio.service;

import android.app.IntentService;
import android.content.Intent;
import android.os.Process;

import com.tortavio.context.KTVApplication;

/**
 * 退出应用：在后台线程结束当前进程
 */
public class ExitTortavioIntentService extends IntentService {

    public ExitTortavioIntentService() {
        super("ExitTortavioIntentService");
    }

    /**
     * Starts the service with the given intent, which must name this class.
     */
    public static void launch(Intent intent) {
        KTVApplication.getApplicationContext().startService(intent);
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        Process.killProcess(Process.myPid());
    }
}
