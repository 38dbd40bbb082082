/*
 * Static helper for Android activities: it keeps weak references to shown activities so that old
 * user-work player, global player and "kept" main pages can be finished, and it launches screens
 * by intent (work player, live room after an API lookup, SMS, other apps, fans tab).
 * initActivityLists must run before trackActivity, untrackActivity, trimMainActivities or
 * isKeptActivity, since these read the static lists without creating them. The other helpers are
 * independent checks and launchers: main thread, activity liveness, top task, installed apps,
 * once-a-day back-time report.
 */
package com.tortavio.activity.parent;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.util.Log;

import com.android.volley.error.VolleyError;
import com.tortavio.R;
import com.tortavio.activity.CommonFragmentActivity;
import com.tortavio.api.API;
import com.tortavio.api.base.ApiCallback;
import com.tortavio.context.KTVApplication;
import com.tortavio.discovery.fragment.SmallBrowserFragment;
import com.tortavio.library.commonUtils.ObjUtil;
import com.tortavio.library.commonUtils.ResourcesUtil;
import com.tortavio.library.commonUtils.StringUtil;
import com.tortavio.library.commonUtils.preference.IPreference;
import com.tortavio.library.commonUtils.preference.KTVPrefs;
import com.tortavio.library.commonUtils.snackbar.SnackbarMaker;
import com.tortavio.library.commonUtils.stats.DataStats;
import com.tortavio.library.commonUtils.ui.DeviceDisplay;
import com.tortavio.models.KTVUser;
import com.ixmerix.personalpage.otherpage.LHPersonalPageActivity;
import com.tortavio.models.Singer;
import com.tortavio.models.UserWork;
import com.tortavio.module.exception.OpenAppException;
import com.tortavio.module.globalplay.GlobalPlayerActivity;
import com.tortavio.module.ktv.liveroom.component.websocket.KtvWSMessageController;
import com.tortavio.module.ktv.square.LiveRoomEntry;
import com.tortavio.module.ktv.square.model.LiveRoomInfo;
import com.tortavio.module.me.social.FansTabFragment;
import com.tortavio.mychangba.models.PersonalPageBundle;
import com.tortavio.pay.AlipayUtil;
import com.tortavio.player.activity.UserWorkPlayerActivity;
import com.tortavio.service.ExitTortavioIntentService;
import com.tortavio.utils.AppUtil;
import com.tortavio.utils.TortavioConstants;
import com.tortavio.utils.TortavioEventUtil;
import com.tortavio.utils.KTVUIUtility;

import java.lang.ref.WeakReference;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

public class ActivityUtil {

    /**
     * Classes whose instances are queued as main activities; matched by exact runtime class, so a
     * subclass of a listed class does not count.
     */
    private static List<Class<?>> keepActivityClasses;
    /**
     * Each list holds weak references so tracking never keeps an activity alive; offer appends at
     * the tail and poll takes the head, so the head is always the oldest, and a reference may read
     * null once its activity is collected.
     */
    private static LinkedList<WeakReference<Activity>> mainActivities;
    private static LinkedList<WeakReference<Activity>> userWorkActivities;
    private static LinkedList<WeakReference<Activity>> globalPlayerActivities;

    /**
     * Each list is created only when null, so repeated calls keep what is already tracked; onReset
     * runs only on the call that first creates the keep-class list.
     */
    public static void initActivityLists() {
        if (keepActivityClasses == null) {
            keepActivityClasses = new ArrayList<Class<?>>();
            onReset();
        }

        if (mainActivities == null) {
            mainActivities = new LinkedList<WeakReference<Activity>>();
        }

        if (userWorkActivities == null) {
            userWorkActivities = new LinkedList<WeakReference<Activity>>();
        }

        if (globalPlayerActivities == null) {
            globalPlayerActivities = new LinkedList<WeakReference<Activity>>();
        }
    }

    /**
     * Polls from the head until three entries remain, finishing each polled activity still alive;
     * with five entries, i runs 5 then 4, so the two oldest are removed. Cleared references are
     * polled and counted like live ones.
     */
    public static void trimMainActivities(Intent intent) {
        // keep at most three main activities, finishing the oldest ones
        for (int i = mainActivities.size(); i > 3; i--) {
            Activity oldestMainActivity = mainActivities.poll().get();
            if (oldestMainActivity == null) {
                continue;
            }
            oldestMainActivity.finish();
        }
    }

    /**
     * Called for each newly shown activity; a null activity is ignored entirely. New entries go to
     * the tail, then the player and work lists are cut to one entry, so the newest survives and
     * the older one is finished: a second UserWorkPlayerActivity makes the size 2, the loop runs
     * once and finishes the first. Both lists are trimmed on every call, whatever the type of the
     * activity.
     */
    public static void trackActivity(Activity activity) {
        if (activity != null) {
            // 追踪用户作品页
            if (activity instanceof UserWorkPlayerActivity) {
                userWorkActivities.offer(new WeakReference<Activity>(activity));
            }

            // 播放器最多保持一个
            if (globalPlayerActivities != null) {
                if (activity instanceof GlobalPlayerActivity) {
                    globalPlayerActivities.offer(new WeakReference<Activity>(activity));
                }

                // A collected reference still leaves the list here and counts toward the trim; it
                // is only skipped for finish().
                for (int i = globalPlayerActivities.size(); i > 1; i--) {
                    final Activity old = globalPlayerActivities.poll().get();
                    if (old == null) {
                        continue;
                    }
                    old.finish();
                }

            }

            if (userWorkActivities != null) {
                for (int i = userWorkActivities.size(); i > 1; i--) {
                    final Activity old = userWorkActivities.poll().get();
                    if (old == null) {
                        continue;
                    }
                    old.finish();
                }
            }

            // Only activities whose class is in keepActivityClasses are queued for
            // trimMainActivities.
            if (isKeptActivity(activity)) {
                mainActivities.offer(new WeakReference<Activity>(activity));
            }

            // Refreshes the shared display metrics from this activity's window each time an
            // activity is tracked.
            DeviceDisplay.getInstance().updateDisplay(activity.getWindowManager().getDefaultDisplay());
        }
    }


    /**
     * Removes an entry only while its list holds more than one, so the last tracked player stays
     * queued until a newer one is tracked and trims it; the global player list must already exist
     * here, as it is not null-checked.
     */
    public static void untrackActivity(Activity activity) {
        if (activity instanceof UserWorkPlayerActivity
                && userWorkActivities != null
                && userWorkActivities.size() > 1) {
            removeReference(userWorkActivities, activity);
        }

        if (activity instanceof GlobalPlayerActivity && globalPlayerActivities.size() > 1) {
            removeReference(globalPlayerActivities, activity);
        }
    }

    /**
     * Compares by identity and removes every matching entry; cleared references never match a
     * non-null activity and stay in the list.
     */
    private static void removeReference(LinkedList<WeakReference<Activity>> list, Activity activity) {
        Iterator<WeakReference<Activity>> it = list.iterator();
        while (it.hasNext()) {
            if (it.next().get() == activity) {
                it.remove();
            }
        }
    }

    public static boolean isKeptActivity(Activity activity) {
        return activity != null && keepActivityClasses.contains(activity.getClass());
    }

    // Shows the error and starts the service that exits the app.
    public static void handleFatalError(java.lang.Throwable e) {
        KTVUIUtility.showException(e);
        // The service intent is built on the application context, so exiting does not depend on
        // any activity being alive.
        final Intent intent=new Intent(KTVApplication.getApplicationContext(),ExitTortavioIntentService.class);
        ExitTortavioIntentService.launch(intent);
    }

    public static void onContextReady(Context context) {
    }

    public static void onReset() {
    }

    /** Opens the page of another user (the own user's too), from the given source. */
    public static void showUserPage(Context context, KTVUser user, String from) {
        // The user must be non-null, as its id is read for the launch; the source string is not
        // passed on.
        LHPersonalPageActivity.launch(context, user, user.getUserId());
    }

    /**
     * Each shorter overload fills the missing arguments with null, and -1 for the tab position,
     * before reaching the eight-argument onSingerEvent.
     */
    public static void openSinger(Context context, Singer singer, String from) {
        openSinger(context, singer, from, null);
    }

    public static void openSinger(Context context, Singer singer, String from, String sub_from) {
        openSinger(context, singer, from, sub_from, null);
    }

    public static void openSinger(Context context, Singer singer, String from, String sub_from, String sub_from_type) {
        onSingerEvent(context, singer, from, sub_from, sub_from_type, null, null, -1);
    }

    public static void onSingerEvent(Context context, Singer singer, String from, int position, String sub_from) {

    }

    public static void onSingerEvent(Context context, Singer singer, String from,
                               String sub_from, String sub_from_type,String category,String rank,int timeTabPosition) {

    }

    /**
     * The chain fills category, rank and request id with null and the time tab position with 0
     * before calling onSearchEvent.
     */
    public static void openSearchResult(Context context, String keyword, String from) {
        openSearchResult(context, keyword, null, from);
    }

    public static void openSearchResult(Context context, String keyword, String category, String from) {
        openSearchResult(context, keyword, category, from, null, null);
    }

    public static void openSearchResult(Context context, String keyword, String category, String from, String rank) {
        openSearchResult(context, keyword, category, from, rank, null);
    }

    public static void openSearchResult(Context context, String keyword, String category, String from, String rank, String requestId) {
        onSearchEvent(context, keyword, category, from, rank, requestId, 0);
    }

    public static void onSearchEvent(Context context, String keyword, String category, String from, String rank, String requestId, int timeTabPosition) {

    }

    public static void onSearchEvent(Context context, String keyword, String category, String from, Bundle params) {

    }

    public static void openUserWork(Context context, String keyword, String from) {
        openUserWork(context, keyword, null, from);
    }

    /**
     * The keyword variants route through the Bundle form of onSearchEvent with a new empty Bundle,
     * not through the player.
     */
    public static void openUserWork(Context context, String keyword, String category, String from) {
        onSearchEvent(context, keyword, category, from, new Bundle());
    }

    /**
     * The UserWork overloads all end in startUserWorkPlayer, defaulting sub_from to null,
     * result_code to -1, gift_id to 0 and params to a new empty Bundle where the caller gives
     * none.
     */
    public static void openUserWork(Context context, UserWork userwork, String from, Bundle sourceParams) {
        openUserWork(context, userwork, from, null, sourceParams);
    }

    public static void openUserWork(Context context, UserWork userwork, String from) {
        openUserWork(context, userwork, from, new Bundle());
    }

    public static void openUserWork(Context context, UserWork userwork, String from, int result_code) {
        openUserWork(context, userwork, from, null, result_code);
    }

    public static void openUserWork(Context context, UserWork userwork,
                                    String from, String sub_from, Bundle sourceParams) {
        openUserWork(context, userwork, from, sub_from, -1, sourceParams);
    }

    public static void openUserWork(Context context, UserWork userwork,
                                    String from, String sub_from) {
        openUserWork(context, userwork, from, sub_from, new Bundle());
    }

    public static void openUserWork(Context context, UserWork userwork,
                                    String from, String sub_from, int result_code, Bundle sourceParams) {
        startUserWorkPlayer(context, userwork, from, sub_from, result_code, 0, sourceParams);
    }

    public static void openUserWork(Context context, UserWork userwork,
                                    String from, String sub_from, int result_code) {
        openUserWork(context, userwork, from, sub_from, result_code, new Bundle());
    }

    /**
     * A null work returns without starting anything. result_code -1 means a plain start; any other
     * code asks for a result, but only when the context is an Activity, since only an Activity can
     * receive onActivityResult.
     */
    public static void startUserWorkPlayer(Context context, UserWork userwork,
                                           String from, String sub_from, int result_code, int gift_id, Bundle params) {

        if (userwork == null) return;

        Intent intent = new Intent(context, UserWorkPlayerActivity.class);
        intent.putExtra("userwork", userwork);
        intent.putExtra("from", from);
        // A null sub_from leaves the key absent instead of storing a null extra.
        if (sub_from != null) {
            intent.putExtra("sub_from", sub_from);
        }
        intent.putExtra("gift_id", gift_id);
        // Caller extras are added last, so a key in params replaces the same key set above, such
        // as "from" or "gift_id".
        intent.putExtras(params);

        //User work player
        if (result_code == -1) {
            context.startActivity(intent);
        } else {
            if (context instanceof Activity) {
                ((Activity) context).startActivityForResult(intent, result_code);
            } else {
                context.startActivity(intent);
            }
        }
    }

    /**
     * Carries the list position and search keyword instead of sub_from and gift, and always uses a
     * plain start.
     */
    public static void openUserWorkWithKeyword(Context context, UserWork userwork,
                                               String from, int item, String keyword) {
        if (userwork == null) return;

        Intent intent = new Intent(context, UserWorkPlayerActivity.class);
        intent.putExtra("userwork", userwork);
        intent.putExtra("from", from);
        intent.putExtra("item", item);
        intent.putExtra("keyword", keyword);
        context.startActivity(intent);
    }

    /**
     * 打开直播间
     * @param context
     * @param liveRoomId
     * @param from
     * @param sourceEvent
     */
    public static void openLiveRoom(final Context context, String liveRoomId, final String from, final String sourceEvent) {

        // The room is looked up asynchronously; an error only shows its message through the
        // live-room message controller, and the room is entered only when a result with a
        // non-empty room id comes back, otherwise nothing happens.
        API.getInstance().getLiveApi().findRoomById(context, liveRoomId, new ApiCallback<LiveRoomInfo>() {
            @Override
            public void handleResult(LiveRoomInfo result, VolleyError error) {
                if (error != null) {
                    KtvWSMessageController.getInstance().showMessage( error.getMessage());
                } else {
                    if (context == null) return;
                    if (ObjUtil.isNotNull(result) && !TextUtils.isEmpty(result.getRoomId())) {
                        LiveRoomEntry.enterRoom(context, result,from,false,sourceEvent);
                    }
                }
            }
        });

    }

    public static void onUserWorkEvent(Context context, UserWork userwork, String from, Bundle sourceParams) {

    }


    public static void onPersonalPageEvent(Context context, @NonNull PersonalPageBundle bundle) {


    }

    public static void sendSms(Context context, String receivePhone, String smsText) {
        sendSms(context, receivePhone, smsText, 0);
    }

    /**
     * A null phone gives the bare "smsto:" URI, with no recipient. The two-argument form passes 0,
     * so only a positive code from an Activity context starts for result.
     */
    public static void sendSms(Context context, String receivePhone, String smsText, int requestcode) {
        try {
            String smsToUri = "smsto:";
            if (receivePhone != null) {
                smsToUri = smsToUri + receivePhone;
            }
            Intent sendIntent = new Intent("android.intent.action.SENDTO", Uri.parse(smsToUri));
            sendIntent.putExtra("sms_body", smsText);
            if (requestcode > 0 && context instanceof Activity) {
                ((Activity) context).startActivityForResult(sendIntent, requestcode);
            } else {
                context.startActivity(sendIntent);
            }
        } catch (ActivityNotFoundException e) {
            SnackbarMaker.showError(context.getString(R.string.not_support_sms));
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Empty input returns at once; a launch failure shows the exception text, which for
     * OpenAppException is the open_app_fail string.
     */
    public static void openApp(Context context, String map_url) {
        if (StringUtil.isEmpty(map_url)) return;
        try {
            launchApp(context, map_url);
        } catch (Exception e) {
            SnackbarMaker.showError(e.getMessage());
        }
    }

    public static void launchApp(Context context, String packageOrScheme) throws OpenAppException {
        try {
            Intent intent = new Intent();
            //直接打开app
            if (packageOrScheme.startsWith("com.")) {
                intent = KTVApplication.getApplicationContext().getPackageManager().getLaunchIntentForPackage(packageOrScheme);
            }//打开指定页面 scheme
            else if (packageOrScheme.contains("://") && !packageOrScheme.startsWith("tortavio:")) {
                Uri uri = Uri.parse(packageOrScheme);
                Bundle bundle = new Bundle();
                intent.putExtras(bundle);
                intent.setData(uri);
                intent.setAction("android.intent.action.VIEW");
            }
            context.startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
            throw new OpenAppException(ResourcesUtil.getString(R.string.open_app_fail), e);
        }
    }

    /**
     * Only checks whether some activity resolves a VIEW intent for the URI; nothing is started.
     */
    public static boolean canOpenUri(Context context, String url) {
        Uri uri = Uri.parse(url);
        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
        return intent.resolveActivity(context.getPackageManager()) != null;
    }
    /**
     * An empty signed string returns without calling the payment library; otherwise the Activity
     * and handler are passed on unchanged.
     */
    public static void payWithAlipay(Activity activity, String signedString,Handler handler){
        if(StringUtil.isEmpty(signedString))
            return;
        AlipayUtil.pay(activity,signedString,handler);
    }

    /**
     * FansTabFragment is hosted by CommonFragmentActivity, given by class name, with the user id
     * and fans-club flag in its arguments.
     */
    public static void openFansTab(Context context, String userId, boolean fansRank) {
        Bundle args = new Bundle();
        args.putString("userid", userId);
        args.putBoolean("fansclub", fansRank);
        CommonFragmentActivity.showActivity(context, FansTabFragment.class.getName(), args);
    }

    /**
     * Reports at most once per calendar day: the stored day string, "0" when never reported, is
     * compared with today in yyyyMMdd form. The day is stored only after a successful call, so a
     * failed report is retried on the next call the same day.
     */
    public static void reportBackTime() {
        String today = new SimpleDateFormat("yyyyMMdd").format(new Date());
        IPreference ktpPrefs = KTVPrefs.getDefault();
        String pre = ktpPrefs.getString("back_time_pre", "0");
        if ("0".equals(pre) || !pre.equals(today)) {
            API.getInstance().getCommonUserApi().reportBackTime(KTVApplication.getApplicationContext(), new ApiCallback() {
                @Override
                public void handleResult(Object result, VolleyError error) {
                    if (error == null) {
                        KTVPrefs.getDefault().putString("back_time_pre", today);
                    }
                }
            }.build());
        }
    }
    /**
     * True only when the calling thread's looper is the main looper; a thread without a looper
     * gets null from myLooper and so false.
     */
    public static boolean isMainThread(){
        return Looper.getMainLooper() == Looper.myLooper();
    }
    /**
     * isDestroyed exists only from API 17; below that, any non-finishing activity counts as alive.
     */
    public static boolean isActivityAlive(Activity activity){
        if (activity == null) {
            return false;
        }
        if (activity.isFinishing()) {
            return false;
        }
        if (Build.VERSION.SDK_INT >= 17 && activity.isDestroyed()){
            return false;
        } else {
            return true;
        }
    }

    /**
     * Looks only at the top activity of the most recent task, comparing full class names; any
     * exception is logged and yields false.
     */
    public static boolean isActivityRunning(Context context, String classname) {
        boolean result = false;
        try {
            ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
            List<ActivityManager.RunningTaskInfo> runningTaskInfoList = activityManager.getRunningTasks(1);
            if (runningTaskInfoList != null && runningTaskInfoList.size() > 0) {
                if (classname.equals(runningTaskInfoList.get(0).topActivity.getClassName())) {

                    return true;
                }

            }

        } catch (Exception e) {
            Log.e("ActivityUtil", "isActivityRunning", e);

        }

        return result;

    }

    /**
     * Three cases: the live app is installed and is launched by package; otherwise a non-empty url
     * goes to the app's URL handler; otherwise the built-in browser opens the default live URL.
     */
    public static void openLiveOrBrowser(final Activity activity, final String url) {
        //判断是否安装了唱吧直播
        final boolean isInstall = AppUtil.isAppInstalled("com.tortavio.live");
        HashMap<String, String> map;
        try {

            //如果安装了唱吧直播,就使用intent启动
            if (isInstall) {
                ActivityUtil.launchApp(activity, "com.tortavio.live");
            } else if (!StringUtil.isEmpty(url)) {
            //其他情况使用在浏览器中打开
                TortavioEventUtil.handleUrl(activity, url);
            } else {
            //否则使用默认的跳转地址
                SmallBrowserFragment.showActivity(activity, buildLiveUrl());
            }

        } catch (OpenAppException e) {
            e.printStackTrace();
            SmallBrowserFragment.showActivity(activity, buildLiveUrl());
        } catch (Exception e) {
            e.printStackTrace();
        } finally {

            // Runs in finally, so the stats event with isInstall as "true" or "false" is sent
            // whatever the outcome.
            map = new HashMap<String, String>();
            map.put("isInstall", isInstall + "");
            DataStats.onEvent(activity, "发现_唱吧直播间", map);
        }

    }

    @NonNull
    private static String buildLiveUrl() {
        return TortavioConstants.LIVE_URL
                + "&channelsrc="
                + AppUtil.getChannel()
                + "&version="
                + AppUtil
                .getVersionName();
    }

    /**
     * Installed means getPackageInfo returns info; a missing package throws NameNotFoundException,
     * which leaves the result false.
     */
    public static boolean isEasyLiveInstalled(){
        boolean installed = false;
        PackageManager packageManager = KTVApplication.getApplicationContext().getPackageManager();
        try {
            PackageInfo info = packageManager.getPackageInfo("com.xiaochang.easylive", 0);
            if (info == null) {
                installed = false;
            }else {
                installed = true;
            }
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        return installed;
    }

    /**
     * Unlike openApp, nothing is caught here, so a URI with no handler makes startActivity throw
     * ActivityNotFoundException to the caller; canOpenUri can check first.
     */
    public static void openUri(Context context, String uri) {
        Uri uri2 = Uri.parse(uri);
        Intent intent = new Intent(Intent.ACTION_VIEW, uri2);
        context.startActivity(intent);
    }
}
