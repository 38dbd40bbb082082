/*
 * A singleton that keeps per-app and per-user state in KTVPrefs stores. Each store is named from a
 * prefix, the package name and, for per-user data, the current user id. Per-user methods do
 * nothing, or return a fixed default, when no user is signed in. getInstance must first be called
 * with a non-null context, since it fills the static package name that every store name uses. The
 * consume methods read today's dated entry, clear the whole store, then write that value back, so
 * only today's entry survives.
 */
package cn.sharesdk.analysis.util;

import android.content.Context;

import com.tortavio.library.commonUtils.preference.KTVPrefs;
import com.tortavio.models.UserSessionManager;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 在本地存储APP的状态信息：APP的启动时间和退出时间、活跃天数和通知情况等
 */
public class PreferencesHelper {

    private static String packageName;// APP包名，APP状态信息根据包名存储
    /**
     * Static, though it is set through this in the constructor, so it is shared by every call.
     */
    private static Context context;
    private static PreferencesHelper instance;

    private PreferencesHelper(Context context) {
        this.context = context.getApplicationContext();
        packageName = this.context.getPackageName();
    }

    /**
     * The first non-null context creates the instance, and later contexts are ignored. It returns
     * null until some call passes a non-null context.
     */
    public static synchronized PreferencesHelper getInstance(Context context) {
        if (instance == null) {
            if (context != null){
                instance = new PreferencesHelper(context);
            }
        }
        return instance;
    }

    /**
     * These serve as array indexes and stored defaults in the methods below.
     */
    public final int zeroValue = 0;
    public final int oneValue = 1;
    public final int twoValue = 2;


    /**
     * 设置APP退出的日期
     */
    public void recordAppExit() {
        if (UserSessionManager.getCurrentUser() == null) {
            return;
        }
    	int currentUserId = UserSessionManager.getCurrentUser().getUserid();
        Date date = new Date();
        // updateActiveDays depends on the single space between the date and the time.
        SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        String time = f.format(date);
        KTVPrefs.getCustom("tortavio_click_agent_state_" +packageName+ currentUserId).put("app_exit_date", time);
    }


    /**
     * 获取APP退出的日期
     * @return date String
     */
    public String getAppExitDate() {
        if (UserSessionManager.getCurrentUser() == null) {
            // This default "0" has no space, which updateActiveDays treats as no recorded exit.
            return "0";
        }
    	int currentUserId = UserSessionManager.getCurrentUser().getUserid();
        return KTVPrefs.getCustom("tortavio_click_agent_state_" +packageName+ currentUserId).get("app_exit_date", "0");
    }


    /**
     * 设置APP被用户启动的日期
     */
    public void recordAppStart() {
        if (UserSessionManager.getCurrentUser() == null) {
            return;
        }
    	int currentUserId = UserSessionManager.getCurrentUser().getUserid();
        Date date = new Date();
        SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        String time = f.format(date);
        KTVPrefs.getCustom("tortavio_click_agent_state_" +packageName+ currentUserId).put("app_start_date", time);
    }


    /**
     * 获取APP启动的日期
     * @return date String
     */
    public String getAppStartDate() {
        if (UserSessionManager.getCurrentUser() == null) {
            // This returns "" when there is no user, but "0" when the user has no stored start
            // date.
            return "";
        }
    	int currentUserId = UserSessionManager.getCurrentUser().getUserid();
        return KTVPrefs.getCustom("tortavio_click_agent_state_" +packageName+ currentUserId).get("app_start_date", "0");
    }


    /**
     * 当用户打开APP时，如果日期和上一次退出APP的日期不同，更新APP活跃天数，
     * 如果日期和上一次退出APP的日期相同，则不更新活跃天数
     * @return true if active days were updated
     */
    public boolean updateActiveDays() {
        // 判断是否更新活跃天数，如果启动日期和退出日期都是同一天，不更新
        String startData = getAppStartDate();
        // Only element 0, the "yyyy-MM-dd" part, is compared.
        String[] startDataStrings = startData.split(" ");// start at the date
        String exitData = getAppExitDate();
        String[] exitDataStrings = exitData.split(" ");// exit at the date

        // An exit value without a space, such as the "0" default, splits into one element, so
        // nothing is updated before a first recorded exit. If the last exit was on an earlier day,
        // the dates differ and the count rises. Stamping a new exit time right away makes a second
        // call on the same day find equal dates and return false.
        if (!startDataStrings[zeroValue].equals(exitDataStrings[zeroValue])
                && exitDataStrings.length != oneValue) {
            // 上一次APP是否是在同一天退出，如果不是，更新活跃天数
            int ActiveDays = getActiveDays();
            ActiveDays++;
            saveActiveDays(ActiveDays);
            recordAppExit();
            return true;
        }
        return false;
    }


    private void saveActiveDays(int days) {
        if (UserSessionManager.getCurrentUser() == null) {
            return;
        }
    	int currentUserId = UserSessionManager.getCurrentUser().getUserid();
        KTVPrefs.getCustom("tortavio_click_agent_state_" +packageName+ currentUserId).put("active_days", days);
    }

    public int getActiveDays() {
        if (UserSessionManager.getCurrentUser() == null) {
            return oneValue;
        }
    	int currentUserId = UserSessionManager.getCurrentUser().getUserid();
        return KTVPrefs.getCustom("tortavio_click_agent_state_" +packageName+ currentUserId).get("active_days", oneValue);
    }

    /**
     * The store name has no user id, so this flag is shared by every user of the app.
     */
    public boolean hasShownNotification() {
		return KTVPrefs
				.getCustom("tortavio_click_agent_state_" +packageName)
				.get("has_shown_notification", false);
	}

    public void markNotificationShown() {
        KTVPrefs.getCustom("tortavio_click_agent_state_" +packageName).put("has_shown_notification", true);
    }


    //鲜花用户id内容
    public void saveFlowerNum(int num){
        if (UserSessionManager.getCurrentUser() == null) {
            return;
        }
        int currentUserId = UserSessionManager.getCurrentUser().getUserid();
        Date date = new Date();
        SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd");
        String time = f.format(date);
        KTVPrefs.getCustom("tortavio_flower_num_" +packageName+ currentUserId).put( time+"_uid_"+currentUserId+"_flower_num", num);
    }

    public int consumeFlowerNum() {
        if (UserSessionManager.getCurrentUser() == null) {
            return -1;
        }
        int currentUserId = UserSessionManager.getCurrentUser().getUserid();
        Date date = new Date();
        SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd");
        String time = f.format(date);
        // -1 is returned when there is no value for today.
        int flower_num = KTVPrefs.getCustom("tortavio_flower_num_" + packageName + currentUserId).get(time + "_uid_" + currentUserId + "_flower_num", -1);
        // Clearing first drops entries from past days. Saving again then restores today's value,
        // so it is still readable afterwards, and -1 is written when none existed.
        KTVPrefs.getCustom("tortavio_flower_num_" +packageName+ currentUserId).clear();
        saveFlowerNum(flower_num);
        return flower_num;
    }

    public void saveConfigGiftFlag(int send_gift_flag){
        if (UserSessionManager.getCurrentUser() == null) {
            return;
        }
        int currentUserId = UserSessionManager.getCurrentUser().getUserid();
        Date date = new Date();
        SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd");
        String time = f.format(date);
        KTVPrefs.getCustom("tortavio_config_gift_" +packageName+ currentUserId).put( time+"_uid_"+currentUserId+"_config_gift_flag", send_gift_flag);
    }

    public int consumeConfigGiftFlag() {
        if (UserSessionManager.getCurrentUser() == null) {
            return 0;
        }
        int currentUserId = UserSessionManager.getCurrentUser().getUserid();
        Date date = new Date();
        SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd");
        String time = f.format(date);
        // 0 is the default when today has no stored flag.
        int send_gift_flag  = KTVPrefs.getCustom("tortavio_config_gift_" + packageName + currentUserId).get(time + "_uid_" + currentUserId + "_config_gift_flag", 0);
        // As with the flower count, this clear-and-resave keeps only today's flag.
        KTVPrefs.getCustom("tortavio_config_gift_" +packageName+ currentUserId).clear();
        saveConfigGiftFlag(send_gift_flag);
        return send_gift_flag;
    }

    public void saveRecordId(int id){
        // Not per-user: a later save replaces the id for all users.
        KTVPrefs.getCustom("tortavio_click_record_" +packageName).put( "record_id", id);
    }


    public void saveLiveRecommendExpireTime(long liveRecommendExpireTime) {
        KTVPrefs.getCustom("tortavio_player_live_recommend" + packageName).put("live_recommend_exprie_time", liveRecommendExpireTime);
    }

    public long getLiveRecommendExpireTime() {
        // 0 is returned when no expiry time has been saved.
        return KTVPrefs.getCustom("tortavio_player_live_recommend" + packageName).get("live_recommend_exprie_time", 0L);
    }
}
