/*
 * Hosts the two-tab home screen, a live tab and a personal page, and routes incoming page requests
 * to it: view-intent URIs, push notification extras and redirect extras, both at start and through
 * onNewIntent. onCreate builds the pager and schedules the redirect. onPostCreate then starts a
 * chain of permission requests: storage first, then on the activity user data loading, screenshot
 * observing, location and finally phone state. URLs that need a login are parked in pendingUrl
 * until the login screen returns with request code 1. A second back press within two seconds stops
 * shared services and finishes the activity.
 */
package com.ixmerix.home;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Process;
import android.provider.Settings;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;

import cn.sharesdk.analysis.util.PreferencesHelper;

import com.tortavio.api.API;
import com.tortavio.badger.heartbeat.HeartBeatManager;
import com.tortavio.board.common.CommonPagerAdapter;
import com.tortavio.board.common.PagerInfo;
import com.tortavio.changbalog.CateyeStatsHelper;
import com.tortavio.context.ControllerContext;
import com.tortavio.context.KTVApplication;
import com.tortavio.context.hotfix.HotfixManager;
import com.tortavio.controller.BindClientIdController;
import com.tortavio.controller.ConfigController;
import com.tortavio.controller.FavPlayListController;
import com.tortavio.controller.FavUserWorkController;
import com.tortavio.controller.SchedulerManager;
import com.tortavio.downloader.base.DownloadManager;
import com.tortavio.framework.component.activity.parent.FragmentActivityParent;
import com.tortavio.framework.component.permission.PermissionManager;
import com.tortavio.im.ChatManager;
import com.tortavio.library.commonUtils.AQUtility;
import com.tortavio.library.commonUtils.KTVLog;
import com.tortavio.library.commonUtils.ObjUtil;
import com.tortavio.library.commonUtils.ResourcesUtil;
import com.tortavio.library.commonUtils.StringUtil;
import com.tortavio.library.commonUtils.os.AppUtil2;
import com.tortavio.library.commonUtils.preference.KTVPrefs;
import com.tortavio.library.commonUtils.snackbar.SnackbarMaker;
import com.tortavio.library.commonUtils.stats.DataStats;
import com.tortavio.models.Redirect;
import com.tortavio.models.Song;
import com.tortavio.models.UserLocation;
import com.tortavio.models.UserSessionManager;
import com.tortavio.module.ktv.newsquare.ktvtab.KtvTabFragment;
import com.tortavio.module.screenshot.ScreenshotShareHelper;
import com.tortavio.mychangba.activity.ResetAcountActivity;
import com.tortavio.plugin.cbmediaplayer.playermanager.GlobalPlayerManager;
import com.tortavio.reciver.XiaoMiPushReceiver;
import com.tortavio.record.download.SongManager;
import com.tortavio.songlib.SyncManager;
import com.tortavio.taskqueue.TaskManager;
import com.tortavio.upload.UploadManager;
import com.tortavio.utils.AppUtil;
import com.tortavio.utils.TortavioDateUtils;
import com.tortavio.utils.TortavioEventUtil;
import com.tortavio.utils.KTVUtility;
import com.tortavio.utils.MMAlert;
import com.tortavio.utils.MyLocationManager;
import com.tortavio.utils.NotificationUtils;
import com.tortavio.utils.SDCardSizeUtil;
import com.tortavio.utils.statusbar.StatusBarUtils;
import com.ixmerix.R;
import com.ixmerix.account.activity.LHLoginActivity;
import com.ixmerix.personalpage.mypage.LHPersonalPageFragment;
import com.rx.KTVSubscriber;
import com.xiaomi.mipush.sdk.MiPushClient;

import java.util.List;

import knot.weaving.NewTask;
import knot.weaving.internal.TaskSchedulers;

import rx.functions.Action0;
import rx.schedulers.Schedulers;

public class LHMainActivity extends FragmentActivityParent {

    private TabLayout tabLayout;
    private ViewPager viewPager;
    private CommonPagerAdapter pagerAdapter;

    /**
     * Position of the visible tab, where 0 is the live tab and 1 the personal page. The tab
     * listener keeps it in step, and it is saved in onSaveInstanceState.
     */
    private int selectedTab = 0;
    /**
     * Holds a URL that needed a login the user lacked; openUrl sets it, and onActivityResult opens
     * it and then clears it.
     */
    private String pendingUrl;
    /**
     * Time in milliseconds of the last back press that showed the exit hint; 0 means none yet.
     */
    private long lastBackPressTime = 0;

    public int getSelectedTab() {
        return selectedTab;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        ControllerContext.getInstance().getAccessTokenController().setFromThirdApp(false);
        setSwipeBackEnable(false);

        setContentView(R.layout.fragment_tabs, false);

        initTabs(savedInstanceState);
        // A redirect in the starting intent is handled once the pager has created its tabs.
        viewPager.post(this::processRedirect);

        // Chat connection, push registration and first-launch checks start here, after the pager
        // exists and before the scheduler starts.
        onCreateAsync();

        SchedulerManager.getInstance().start();
    }

    @Override
    protected boolean isShowMiniPlayer() {
        return false;
    }

    private void initTabs(Bundle savedInstanceState) {

        StatusBarUtils.setLightMode(this, true);

        tabLayout = (TabLayout) findViewById(R.id.tab_layout);
        viewPager = (ViewPager) findViewById(R.id.view_pager);

        // Tab order fixes the positions used elsewhere: the live fragment is position 0, which
        // navigateToChannel and the status bar mode rely on, and the personal page is 1.
        pagerAdapter = new CommonPagerAdapter(getSupportFragmentManager(), this,
                new PagerInfo(KtvTabFragment.class, getString(R.string.tab_live), null),
                new PagerInfo(LHPersonalPageFragment.class, getString(R.string.tab_me), null)
        );
        viewPager.setAdapter(pagerAdapter);
        tabLayout.setupWithViewPager(viewPager);

        tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                selectedTab = tab.getPosition();
                // Only the live tab gets light status bar mode, which matches the call made before
                // the pager was set up.
                StatusBarUtils.setLightMode(LHMainActivity.this, selectedTab == 0);
                // Each tab reports its own show event; positions other than 0 and 1 report
                // nothing.
                switch (tab.getPosition()) {
                    case 0:
                        DataStats.onEvent("ent_tab_show");
                        break;
                    case 1:
                        DataStats.onEvent("wo_tab_show");
                        break;
                }
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });

        // The tab saved in onSaveInstanceState is shown again; a fresh start shows the live tab.
        if (savedInstanceState != null) {
            selectedTab = savedInstanceState.getInt(KEY_SAVE_STATE_SELECTED_TAB, 0);
        }
        viewPager.setCurrentItem(selectedTab);
    }


    @NewTask(poolType = 4)
    private void onCreateAsync() {

        /** 启动后的异步初始化 */

        KTVLog.setLogLevel(KTVUtility.isDebug() ? 1 : 8);

        //开始和IM通信过程
        ChatManager.getInstance().connect();

        registerMiPush();

        PreferencesHelper.getInstance(this).recordAppStart();

        // 第一次安装或升级部分操作
        checkFirstLaunch();
    }


    private void registerMiPush() {
        // Registration runs on every start. Topics are subscribed only when a registration id is
        // already stored, so a null or empty id skips them on this run.
        MiPushClient.registerPush(KTVApplication.getApplicationContext(), "YOUR_MIPUSH_APP_ID", "YOUR_MIPUSH_APP_KEY");
        String regId = MiPushClient.getRegId(KTVApplication.getApplicationContext());
        if (regId != null && !"".equals(regId)) {
            XiaoMiPushReceiver.subscribeAllTopics();
        }
    }

    private static final String WORKAROUND_FOR_BUG_19917_KEY = "WORKAROUND_FOR_BUG_19917_KEY";
    private static final String WORKAROUND_FOR_BUG_19917_VALUE = "WORKAROUND_FOR_BUG_19917_VALUE";
    private static final String KEY_SAVE_STATE_SELECTED_TAB = "save_state_selected_tab";

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        outState.putString(WORKAROUND_FOR_BUG_19917_KEY, WORKAROUND_FOR_BUG_19917_VALUE);
        // Saved before super so the tab survives recreation; initTabs reads it back with 0 as the
        // default.
        outState.putInt(KEY_SAVE_STATE_SELECTED_TAB, selectedTab);
        super.onSaveInstanceState(outState);
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Code 1 is the one openUrl passes to the login screen. The parked URL is opened whatever
        // the result code, with needLogin false so it cannot loop back to login; openUrl drops a
        // null or empty value.
        if (requestCode == 1) {
            openUrl(pendingUrl, false);
            pendingUrl = null;
        }
    }


    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        Log.e("LHMainActivity", "onNewIntent: ");
        // Replacing the intent matters because every handler below reads getIntent(); without this
        // they would act on the old extras.
        setIntent(intent);
        handleIntent();
    }

    /**
     * On a new intent, a view URI is handled first, then push extras, then the redirect extra.
     * Each handler returns early when its input is absent.
     */
    private void handleIntent() {
        handleViewIntent();
        handlePushNotification();
        processRedirect();
    }

    /**
     * 处理MainActivity接受的各种Redirect请求
     */
    private void processRedirect() {
        // A start counts as a redirect only when this extra is present, as put there by
        // startWithRedirect or startWithRedirectAndPop.
        Bundle extras = getIntent().getExtras();
        if (extras == null||!extras.containsKey("redirect_target_tab")) {
            return;
        }

        // The extra is cast to Redirect, and its URL goes on to navigateToChannel, which ignores
        // empty values.
        String redirectProtocol = ((Redirect) getIntent().getSerializableExtra("redirect_target_tab")).getRedirectUrl();
        Log.d("LHMainActivity", "processRedirectProtocol: " + redirectProtocol);
        navigateToChannel(redirectProtocol);
    }


    /**
     * 跳转到指定App页面
     */
    private void navigateToChannel(String RedirectProtocol) {
        if (TextUtils.isEmpty(RedirectProtocol)) {
            return;
        }
        // Example: a protocol ending in ?channelid=12 yields "12"; a protocol without that
        // parameter stops here.
        Uri uri = Uri.parse(RedirectProtocol);
        String channelId = uri.getQueryParameter("channelid");
        if(TextUtils.isEmpty(channelId)){
            return;
        }
        // Position 0 is the live tab fragment. If the adapter hasn't created it yet, or another
        // type comes back, the redirect does nothing.
        Fragment fragment = pagerAdapter.getFragment(R.id.view_pager, 0);
        if (fragment instanceof KtvTabFragment) {
            KtvTabFragment ktvTabFragment = (KtvTabFragment) fragment;
            // The id is stored in the fragment's arguments as well as passed to switchChannel,
            // reusing an existing bundle or creating one, so the fragment can read it later.
            if(ktvTabFragment.getArguments()!=null){
                ktvTabFragment.getArguments().putString("argument_channel_id",channelId);
            }else{
                Bundle arg = new Bundle();
                arg.putString("argument_channel_id", channelId);
                ktvTabFragment.setArguments(arg);
            }
            // The pager moves to the live tab before the switch, so the chosen channel is the one
            // on screen.
            viewPager.setCurrentItem(0);
            ktvTabFragment.switchChannel(channelId);
        }
    }

    @Override
    protected void onDestroy() {
        releaseResources();
        CateyeStatsHelper.release(getApplicationContext());
        super.onDestroy();
    }

    private void releaseResources() {
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        Log.e("LHMainActivity", "onPostCreate: ");
        // Permissions are asked only after the view is up, and the whole startup chain in
        // requestPermissions hangs off this call.
        requestPermissions();
    }

    private void requestPermissions() {
        // Storage uses request code 5, location 4 and phone state 6. The same code 5 is used again
        // when the denial alert asks once more.
        PermissionManager.requestPermissions(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 5, new PermissionManager.PermissionCallback() {

            @Override
            public void onPermissionsGranted(int requestCode, List<String> permissions) {

                // The SD card check and the intent handling both wait for this grant. Each handler
                // removes its extra or data after use, so running them here and again from
                // onNewIntent does not open the same page twice.
                if (ObjUtil.isNotEmpty(permissions) && permissions.contains(Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                    // The SD card check runs on an io scheduler worker instead of the calling
                    // thread.
                    Schedulers.io().createWorker().schedule(new Action0() {
                        @Override
                        public void call() {
                            SDCardSizeUtil.checkSdCard(LHMainActivity.this);
                        }
                    });
                    new Handler().post(new Runnable() {
                        @Override
                        public void run() {
                            handlePushNotification();
                            handleViewIntent();
                        }
                    });
                }

            }

            @Override
            public void onPermissionsDenied(int requestCode, List<String> permissions) {

                if (permissions.contains(Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                    showStoragePermissionDenied();
                }
            }
        });

        CateyeStatsHelper.init(this);


        // Nothing in this runnable depends on the storage answer; it runs on the activity through
        // AQUtility.
        AQUtility.runOnActivity(this, new Runnable() {
            @Override
            public void run() {
                loadUserData();
                onAppReady();

                // When the subscription holder is null, the screenshot observer and the location
                // and phone state requests are all skipped.
                if (mSubscriptions == null) {
                    return;
                }
                bindSubscription(ScreenshotShareHelper.observe(getApplicationContext()));

                //定位
                PermissionManager.requestPermissions(LHMainActivity.this, new String[]{Manifest.permission.ACCESS_FINE_LOCATION}, 4, new PermissionManager.PermissionCallback() {
                    @Override
                    public void onPermissionsGranted(int requestCode, List<String> permissions) {
                        // Location is uploaded only on a grant, but both answers go on to
                        // checkImeiPermission, so the phone state request always follows the
                        // location one.
                        if (permissions.contains(Manifest.permission.ACCESS_FINE_LOCATION)) {
                            uploadLocation();
                        }
                        checkImeiPermission();
                    }

                    @Override
                    public void onPermissionsDenied(int requestCode, List<String> permissions) {
                        checkImeiPermission();
                    }
                });
            }
        });
    }

    private void onAppReady() {
    }


    private void uploadLocation() {
        // Location updates start here and stop when the observable completes. The subscription is
        // kept in mSubscriptions with the activity's other subscriptions.
        final MyLocationManager locationManager = MyLocationManager.getInstance();
        locationManager.startLocation(getApplicationContext());
        mSubscriptions.add(locationManager.getLocationObservable().subscribe(new KTVSubscriber<UserLocation>() {
            @Override
            public void onCompleted() {
                locationManager.stopLocation();
            }
        }));
    }


    private void checkImeiPermission() {
        // Phone state is requested only while no cached value is stored and no earlier denial is
        // recorded. A denial sets the flag so later starts don't ask again; a grant clears it,
        // refreshes the value and reports device info.
        boolean denied = KTVPrefs.getDefault().get("config_has_denied_get_imei", false);
        if (StringUtil.isEmpty(KTVPrefs.getDefault().get("config_cache_imei", "")) && !denied) {
            PermissionManager.requestPermissions(this, new String[]
                    {Manifest.permission.READ_PHONE_STATE}, 6, new PermissionManager.PermissionCallback() {
                @Override
                public void onPermissionsGranted(int requestCode, List<String> permissions) {
                    if (permissions.contains(Manifest.permission.READ_PHONE_STATE)) {
                        DataStats.onEvent(LHMainActivity.this, "N权限_允许获取imei权限");
                        AppUtil.updateImei();
                        KTVPrefs.getDefault().put("config_has_denied_get_imei", false);
                        AppUtil.reportDeviceInfo(LHMainActivity.this, true);
                    }
                }

                @Override
                public void onPermissionsDenied(int requestCode, List<String> permissions) {
                    if (permissions.contains(Manifest.permission.READ_PHONE_STATE)) {
                        DataStats.onEvent(LHMainActivity.this, "N权限_拒绝获取imei权限");
                        KTVPrefs.getDefault().put("config_has_denied_get_imei", true);
                    }
                }
            }
            );
        }
    }


    private void showStoragePermissionDenied() {

        // The alert's false argument makes it non-cancelable. Its button asks for storage again,
        // and a second denial opens this app's system settings page.
        MMAlert.showAlert(this,
                ResourcesUtil.getString(R.string.permission_write_external_storage_denied),
                "授权提醒",
                false,
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                        //动态请求权限
                        PermissionManager.requestPermission(LHMainActivity.this,
                                Manifest.permission.WRITE_EXTERNAL_STORAGE, 5, new PermissionManager.PermissionCallback() {
                            @Override
                            public void onPermissionsGranted(int requestCode, List<String> permissions) {

                            }

                            @Override
                            public void onPermissionsDenied(int requestCode, List<String> permissions) {
                                if (permissions.contains(Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                                    Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                                    intent.addCategory("android.intent.category.DEFAULT");
                                    intent.setData(Uri.parse("package:" + getPackageName()));
                                    // onActivityResult acts only on code 1, so returning from
                                    // settings with code 10088 triggers nothing here.
                                    startActivityForResult(intent, 10088);
                                }
                            }
                        });
                    }
                });

    }

    private void loadUserData() {
        // Only logged-in users get the database check and the config and settings fetches.
        if (UserSessionManager.isAleadyLogin()) {
            checkUserDBExist();

            ConfigController.getInstance().fetchConfig(KTVApplication.getApplicationContext());
            ConfigController.getInstance().fetchSettings(KTVApplication.getApplicationContext(), null);

        }
    }

    @NewTask(poolType = 1)
    private void checkUserDBExist() {
        // A sync runs when the user database file is missing or the stored version is below 8. For
        // example, a stored version of 7, or the default 0 when nothing was ever written, triggers
        // a sync even if the file exists.
        boolean userDBExisted = KTVApplication.getApplicationContext().getDatabasePath(KTVUtility.getUserDbName()).exists();
        int dbVersion = KTVPrefs.getDefault().get("download_user_data_db_version", 0);
        if (!userDBExisted || dbVersion < 8) {
            SyncManager.getInstance().syncUserData();
        }
    }

    /**
     * 首次安装和升级后的处理操作
     */
    private void checkFirstLaunch() {

        if (!UserSessionManager.isAleadyLogin()) {
            return;
        }
        String accountId = UserSessionManager.getCurrentUser().getAccountid();
        // The alert needs an empty account id and at least 3 days since the date stored under the
        // per-version key. With no stored date the default is today, which gives 0 days. Example:
        // a date stored 4 days back gives 4, so the reset screen opens and the stored date becomes
        // today.
        boolean needAlertResetTab = TortavioDateUtils.daysBetween(KTVPrefs.getDefault().get("frist_launch_time" + AppUtil2.getVersionName(), TortavioDateUtils.getToday()), TortavioDateUtils.getToday()) >= 3 && StringUtil.isEmpty(accountId);
        if (needAlertResetTab) {
            ResetAcountActivity.launch(this);
            KTVPrefs.getDefault().put("frist_launch_time" + AppUtil2.getVersionName(), TortavioDateUtils.getToday());
        }
    }


    /**
     * 处理IntentData
     */
    private void handleViewIntent() {
        Intent startingIntent = getIntent();

        // Check for VIEW intent
        if (startingIntent != null && Intent.ACTION_VIEW.equals(startingIntent.getAction())) {
            Uri uri = startingIntent.getData();
            if (uri != null && !TextUtils.isEmpty(uri.toString())) {
                // View URIs never require a login. The data is cleared after use so that a later
                // call from the storage grant or onNewIntent will not open it again.
                openUrl(uri.toString(), false);
                getIntent().setData(null);
                DataStats.onEvent(this, "跳转_协议启动");
            }

        }
    }


    /**
     * 处理消息页面的跳转URL
     */
    private void handlePushNotification() {
        Bundle extras = getIntent().getExtras();
        if (extras == null) {
            return;
        }
        if (extras.containsKey("notification_data")) {
            Redirect messageRedirect = (Redirect) extras.getSerializable("notification_data");
            // Removed once read, like the VIEW intent's data, so a recreated activity doesn't
            // report and open the same push again.
            getIntent().removeExtra("notification_data");
            // Click receipts go to the server only for redirects flagged as callbacks. The push
            // client click report also needs the matching source and a non-empty push id.
            if (messageRedirect.isCallBack()) {
                //点击回执
                API.getInstance().getUserApi().reportPushClick(messageRedirect.getPushId(), messageRedirect.getSource()).subscribe(new KTVSubscriber<Object>() {
                    @Override
                    public void onNext(Object o) {
                        super.onNext(o);
                        Log.d("LHMainActivity", "onNext: pushclick success");
                    }
                });

                //小米统计消息点击
                if (ObjUtil.isEqual(messageRedirect.getSource(), "xiaomi") && !TextUtils.isEmpty(messageRedirect.getPushId())) {
                    MiPushClient.reportMessageClicked(getApplicationContext(), messageRedirect.getPushId());
                }

            }
            DataStats.onEvent(this, getString(R.string.push_notice_click_2));

            //消息跳转统计
            messageRedirect.setRedirectUrl(messageRedirect.getRedirectUrl() + "&app_page_source=page_source_push");

            String redirectProtocol = messageRedirect.getRedirectUrl();
            if (!TextUtils.isEmpty(redirectProtocol)) {
                // Push targets may require a login; in that case openUrl parks the URL until the
                // login screen returns.
                openUrl(redirectProtocol, messageRedirect.needLogin());
            }
            // The redirect's tag is bound whether or not a URL was opened.
            BindClientIdController.getInstance().bindTag(messageRedirect.getTag());
        }


    }

    private void openUrl(String url, boolean needLogin) {
        if (StringUtil.isEmpty(url)) {
            return;
        }

        // Example: a push URL with needLogin set while logged out is stored in pendingUrl, and the
        // login screen starts with code 1. In every other case the URL goes straight to the URL
        // handler.
        if (needLogin && !UserSessionManager.isAleadyLogin()) {
            pendingUrl = url;
            LHLoginActivity.startLogin(this, 1);
            return;
        }
        // Any exception from the URL handler is printed and swallowed, so a bad URL leaves the
        // activity as it is.
        try {
            TortavioEventUtil.handleUrl(this, url);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        if (keyCode == KeyEvent.KEYCODE_BACK
                && event.getAction() == KeyEvent.ACTION_DOWN) {
            // Example: a first press at 10000 ms shows the hint and stores 10000. A press at 11500
            // is 1500 ms later and exits, while one at 12500 is 2500 ms later and shows the hint
            // again. Back is consumed in every case.
            if (System.currentTimeMillis() - lastBackPressTime > 2000) {
                SnackbarMaker.showMessage("再按一次退出");
                lastBackPressTime = System.currentTimeMillis();
            } else {
                exitApp();
            }
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    private void exitApp() {
        // Chat, playback, downloads, uploads, schedulers and notifications are shut down, then the
        // exit is recorded and stats are flushed before finish.
        ChatManager.getInstance().disconnect();
        GlobalPlayerManager.getInstance().release();
        SongManager.getInstance().stopAll();
        SchedulerManager.getInstance().stop();
        HeartBeatManager.getInstance().stop(KTVApplication.getApplicationContext());
        NotificationUtils.cancelAll();
        FavUserWorkController.getInstance().release();
        FavPlayListController.getInstance().release();
        UploadManager.cancelAll();
        TaskSchedulers.cancelAllSchedulers();
        TaskManager.getInstance().stop();
        DownloadManager.getInstance().stop();
        PreferencesHelper.getInstance(KTVApplication.getApplicationContext()).recordAppExit();
        DataStats.flush();
        AppUtil.onExit();
        LHMainActivity.this.finish();
        // The process is killed only when a hotfix patch is applied; otherwise it outlives the
        // finished activity.
        if (HotfixManager.isPatchApplied()) {
            Process.killProcess(Process.myPid());
        }
    }


    /**
     * 打开MainActivity
     */
    public static void startWithRedirectAndPop(Context context, Redirect redirect, boolean showPop) {
        // The redirect and the pop flag are optional extras. CLEAR_TOP removes activities above an
        // existing instance, and processRedirect then reads the redirect from either onCreate or
        // onNewIntent.
        Intent intent = new Intent(context, LHMainActivity.class);
        if (redirect != null) {
            intent.putExtra("redirect_target_tab", redirect);
        }
        if (showPop) {
            intent.putExtra("show_pop", true);
        }

        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        context.startActivity(intent);

        // The caller is finished unless it is this activity itself, so the home screen takes its
        // place.
        if (context instanceof Activity && !(context instanceof LHMainActivity)) {
            ((Activity) context).finish();
        }
    }

    /**
     * 打开MainActivity
     */
    public static void startWithRedirect(Context context, Redirect redirect) {
        // Works like startWithRedirectAndPop but without the pop extra.
        Intent intent = new Intent(context, LHMainActivity.class);
        if (redirect != null) {
            intent.putExtra("redirect_target_tab", redirect);
        }

        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        context.startActivity(intent);

        if (context instanceof Activity && !(context instanceof LHMainActivity)) {
            ((Activity) context).finish();
        }
    }

    public static void startWithBundle(Context context, Bundle bundle) {
        Intent starter = new Intent(context, LHMainActivity.class);
        if (bundle != null) {
            starter.putExtra("bundle", bundle);
        }
        // NEW_TASK with CLEAR_TASK discards the existing task, so this activity starts fresh as
        // its only entry.
        starter.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        context.startActivity(starter);
    }

    public static void startWithSong(Context context, Song song, boolean flag, String ref) {
        Intent starter = new Intent(context, LHMainActivity.class);
        // Song, flag and ref travel together in one nested bundle under extra_bundle. No intent
        // flags are added, so the default launch behaviour applies.
        Bundle _bundle = new Bundle();
        _bundle.putSerializable("extra_data", song);
        _bundle.putBoolean("extra_flag", flag);
        _bundle.putString("extra_ref", ref);
        starter.putExtra("extra_bundle", _bundle);
        context.startActivity(starter);
    }
}
