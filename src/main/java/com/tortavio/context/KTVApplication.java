package com.tortavio.context;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;

import com.ixmerix.matrix.MatrixUtils;
import com.tencent.tinker.entry.DefaultApplicationLike;
import com.tortavio.context.hotfix.HotfixManager;
import com.tortavio.framework.api.model.config.AreaBigConfig;
import com.tortavio.framework.api.model.config.ServerConfig;
import com.tortavio.library.commonUtils.context.CommonBuildConfig;
import com.tortavio.library.commonUtils.context.CommonUtilsRuntimeContext;
import com.tortavio.models.UserEvent;
import com.tortavio.plugin.cbmediaplayer.context.CbMediaPlayerRuntimeContext;

import java.lang.ref.WeakReference;

import rx.subscriptions.CompositeSubscription;

/**
 * The app's application object. It is a Tinker ApplicationLike, created by KTVTinkerApplication
 * (the manifest's application class), so HotfixManager can install patches on it. Static members
 * give the process-wide context, configs and build flags.
 */
public class KTVApplication extends DefaultApplicationLike {

    /** Net type sent with requests: no network. */
    private static final int NET_TYPE_NONE = 0;
    /** Net type sent with requests: wifi. */
    private static final int NET_TYPE_WIFI = 1;
    /** Net type sent with requests: any other (mobile) network. */
    private static final int NET_TYPE_MOBILE = 2;

    private static KTVApplication instance;

    private static final CommonBuildConfig BUILD_CONFIG = new CommonBuildConfig();

    /**
     * Area config from the server; never null, so callers can read the area at once.
     */
    public static AreaBigConfig mAreaBigConfig = new AreaBigConfig();

    /**
     * Server config (hosts, cdn, the client's city and isp); never null.
     */
    public static ServerConfig mServerConfig = new ServerConfig();

    /**
     * Name of the page whose player is in front, sent with play reports.
     */
    public static String mWhichPlayerInForeground = "";

    /**
     * One of the NET_TYPE_* values, read when the application starts.
     */
    public int netType = NET_TYPE_NONE;

    /**
     * Session id of the last passed verification, sent (encoded) as ssid.
     */
    public String VERYFY_ID = "";

    /**
     * Address the emotion add-ons are downloaded from, ending with "/" (the local copies are
     * EmotionUtil.resolveAddonPath).
     */
    public String emotionAddonBasePath = "http://img.karaoke.example/emotion/";

    private UserEvent userEvent;

    private final CompositeSubscription subscriptions = new CompositeSubscription();

    private WeakReference<Activity> activeActivity = new WeakReference<>(null);

    public KTVApplication(Application application, int tinkerFlags, boolean tinkerLoadVerifyFlag,
                          long applicationStartElapsedTime, long applicationStartMillisTime,
                          Intent tinkerResultIntent) {
        super(application, tinkerFlags, tinkerLoadVerifyFlag, applicationStartElapsedTime,
                applicationStartMillisTime, tinkerResultIntent);
        instance = this;
    }

    public static KTVApplication getInstance() {
        return instance;
    }

    /**
     * @return the Application, usable as a Context everywhere in the process
     */
    public static Context getApplicationContext() {
        return instance.getApplication();
    }

    public static boolean isDebugBuild() {
        return "debug".equals(BUILD_CONFIG.buildType);
    }

    public static boolean isAutoTestBuild() {
        return "autotest".equals(BUILD_CONFIG.buildType);
    }

    public static boolean isReleaseBuild() {
        return "release".equals(BUILD_CONFIG.buildType);
    }

    @Override
    public void onBaseContextAttached(Context base) {
        super.onBaseContextAttached(base);
        HotfixManager.install(this);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        Application app = getApplication();
        CommonUtilsRuntimeContext.getInstance().init(app, isDebugBuild() || isAutoTestBuild());
        CbMediaPlayerRuntimeContext.getInstance().init(app, BUILD_CONFIG);
        CbMediaPlayerRuntimeContext.getInstance().setAreaConfig(mAreaBigConfig)
                .setServerConfig(mServerConfig);
        netType = readNetType(app);
        app.registerActivityLifecycleCallbacks(new ActiveActivityTracker());
        MatrixUtils.init(app);
    }

    @Override
    public void onTerminate() {
        subscriptions.unsubscribe();
        super.onTerminate();
    }

    public Resources getResources() {
        return getApplication().getResources();
    }

    /**
     * @return the activity last created or resumed and not yet destroyed, or null
     */
    public Activity getActiveActivity() {
        return activeActivity.get();
    }

    /**
     * @return the app-wide counts of new fans, messages and the like; never null
     */
    public synchronized UserEvent getUserEvent() {
        if (userEvent == null) {
            userEvent = new UserEvent();
        }
        return userEvent;
    }

    /**
     * Subscriptions that live as long as the application.
     */
    public CompositeSubscription getSubscriptions() {
        return subscriptions;
    }

    private static int readNetType(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        if (info == null || !info.isConnected()) {
            return NET_TYPE_NONE;
        }
        return info.getType() == ConnectivityManager.TYPE_WIFI ? NET_TYPE_WIFI : NET_TYPE_MOBILE;
    }

    /**
     * Keeps the activity in front as the active one.
     */
    private class ActiveActivityTracker implements Application.ActivityLifecycleCallbacks {
        @Override
        public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
            activeActivity = new WeakReference<>(activity);
        }

        @Override
        public void onActivityStarted(Activity activity) {
        }

        @Override
        public void onActivityResumed(Activity activity) {
            activeActivity = new WeakReference<>(activity);
        }

        @Override
        public void onActivityPaused(Activity activity) {
        }

        @Override
        public void onActivityStopped(Activity activity) {
        }

        @Override
        public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
        }

        @Override
        public void onActivityDestroyed(Activity activity) {
            if (activeActivity.get() == activity) {
                activeActivity = new WeakReference<>(null);
            }
        }
    }
}
