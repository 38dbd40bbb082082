/*
 * Keeps the user's memo names (per-user notes shown in place of a nickname) in a static in-memory
 * map, and finds which phone contacts use the app. Memo names are loaded from the local database
 * on the task queue. Saves and deletes change the map at once, then write the database in a
 * background task. Every getDisplayName overload reads that map and returns a non-blank memo name
 * or else the nickname. Because lookups only read memory, loadMemoNames must have run for saved
 * names to show. handleContacts reads contacts on an IO thread, asks the server, and calls back on
 * the main thread.
 */
package com.tortavio.friends.controller;

import android.database.Cursor;
import android.provider.ContactsContract;
import android.text.TextUtils;
import android.util.SparseArray;

import com.rx.KTVSubscriber;
import com.tortavio.api.API;
import com.tortavio.context.KTVApplication;
import com.tortavio.db.UserDataOpenHelper;
import com.tortavio.library.commonUtils.ParseUtil;
import com.tortavio.library.commonUtils.StringUtil;
import com.tortavio.message.models.UserTopic;
import com.tortavio.models.FriendBean;
import com.tortavio.models.KTVUser;
import com.tortavio.models.Singer;
import com.tortavio.models.UserBaseInfo;
import com.tortavio.module.ktv.square.model.LiveSinger;
import com.tortavio.mychangba.models.MemoName;
import com.tortavio.taskqueue.ITask;
import com.tortavio.taskqueue.TaskError;
import com.tortavio.taskqueue.TaskManager;
import com.tortavio.taskqueue.TaskTracker;
import com.j256.ormlite.dao.RuntimeExceptionDao;
import com.j256.ormlite.stmt.DeleteBuilder;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.Callable;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

/**
 * 通讯录管理类
 *
 */
public class ContactController {

    /**
     * Created on the first getInstance call and reused for the rest of the process.
     */
    private static ContactController instance;

    /**
     * User id to memo name. It is static, so every instance and every getDisplayName call share
     * one map.
     */
    private static SparseArray<String> memoNames = new SparseArray<String>();

    public static ContactController getInstance() {
        if (instance == null) {
            instance = new ContactController();
        }
        return instance;
    }

    /***
     * 查询标识
     */
    private static final String[] CONTACT_PROJECTION = {
            ContactsContract.RawContacts.CONTACT_ID,
            ContactsContract.PhoneLookup.DISPLAY_NAME,
            ContactsContract.CommonDataKinds.Phone.NUMBER};

    /**
     * Callback for handleContacts.
     */
    public interface HandleContactsAction {
        /** The app's users among the phone contacts, on the main thread. */
        void onContactsHandled(List<FriendBean> friends);
    }

    /**
     * Reads the phone contacts' numbers and asks the server which of them use the app.
     */
    public void handleContacts(final HandleContactsAction action) {
        // The contacts read runs on the IO scheduler set by subscribeOn below, so the content
        // resolver query stays off the main thread.
        Observable.fromCallable(new Callable<String>() {
            @Override
            public String call() {
                return readContactPhones();
            }
        }).subscribeOn(Schedulers.io())
                .flatMap(new Func1<String, Observable<List<FriendBean>>>() {
                    @Override
                    public Observable<List<FriendBean>> call(String phones) {
                        // The whole comma-joined number list goes to the server in one request.
                        return API.getInstance().getCommonUserApi().getPhoneFriends(phones);
                    }
                })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new KTVSubscriber<List<FriendBean>>() {
                    @Override
                    public void onNext(List<FriendBean> friends) {
                        // A null server list becomes an empty list, so the callback never gets
                        // null from a successful response.
                        action.onContactsHandled(friends == null ? new ArrayList<FriendBean>() : friends);
                    }
                });
    }

    /** The contacts' phone numbers, comma separated, each once. */
    private static String readContactPhones() {
        // LinkedHashSet keeps the first-seen order and drops numbers that are equal after
        // cleaning. For example, "555 0100" and "555-0100" both become "5550100" and are sent
        // once.
        Set<String> phones = new LinkedHashSet<String>();
        // Projection order is contact id, display name, number, so the number is column 2.
        Cursor cursor = KTVApplication.getApplicationContext().getContentResolver().query(
                ContactsContract.CommonDataKinds.Phone.CONTENT_URI, CONTACT_PROJECTION, null, null, null);
        // With a null cursor no numbers are read, and the method returns an empty string.
        if (cursor != null) {
            try {
                while (cursor.moveToNext()) {
                    String number = cursor.getString(2);
                    if (!StringUtil.isBlank(number)) {
                        // Keeps only digits and '+': "+1 (555) 010-2000" becomes "+15550102000".
                        phones.add(number.replaceAll("[^0-9+]", ""));
                    }
                }
            } finally {
                // The cursor is closed in finally, so it is released even if reading a row throws.
                cursor.close();
            }
        }
        return TextUtils.join(",", phones);
    }

    /* 清空内存中的备注  */
    public void clearMemoNames(){
        memoNames.clear();
    }

    /* 从本地数据库加载备注  */
    public void loadMemoNames() {
        // The query runs on the task queue. Entries appear in the map only once that task runs,
        // and names from the database overwrite any entries already in the map for the same ids.
        TaskManager.getInstance().addTask(new ITask() {

            @Override
            public void execute(TaskTracker taskTracker) throws TaskError {
                UserDataOpenHelper helper = UserDataOpenHelper.getHelper(KTVApplication.getApplicationContext());
                // With no helper, the map is left as it was.
                if (helper != null) {
                    List<MemoName> memoList = helper.getMemoNameDao().queryForAll();
                    for (MemoName m : memoList) {
                        // The map key is the followed user's id.
                        memoNames.put(m.getFollowuserid(), m.getMemoname());
                    }
                }
            }

            @Override
            public void cancel() {

            }
        });
    }

    public void saveMemoName(final int userId, final String memoName) {
        // The in-memory update comes first, so getDisplayName shows the new name before the
        // database write finishes.
        memoNames.put(userId, memoName);
        TaskManager.getInstance().addTask(new ITask() {

            @Override
            public void execute(TaskTracker taskTracker) throws TaskError {
                try {
                    // createOrUpdate inserts a new row or replaces the existing one with the same
                    // id. Any failure is only printed, which leaves memory and the database out of
                    // step.
                    RuntimeExceptionDao<MemoName, Integer> memoNameDao = UserDataOpenHelper.getHelper(KTVApplication.getApplicationContext()).getMemoNameDao();
                    MemoName m = new MemoName();
                    m.setFollowuserid(userId);
                    m.setMemoname(memoName);
                    memoNameDao.createOrUpdate(m);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void cancel() {

            }
        });
    }

    public void deleteMemoName(final int userId) {
        // The database delete is scheduled only when the id is in the in-memory map.
        if (memoNames.indexOfKey(userId) >= 0) {
            memoNames.remove(userId);
            TaskManager.getInstance().addTask(new ITask() {

                @Override
                public void execute(TaskTracker taskTracker) throws TaskError {
                    try {
                        DeleteBuilder<MemoName, Integer> dbBuilder = UserDataOpenHelper.getHelper(KTVApplication.getApplicationContext()).getMemoNameDao().deleteBuilder();
                        // Matches rows whose followuserid equals the id in string form.
                        dbBuilder.where().eq("followuserid", String.valueOf(userId));
                        dbBuilder.delete();
                    } catch (SQLException e) {
                        e.printStackTrace();
                    }

                }

                @Override
                public void cancel() {

                }
            });
        }
    }

    /**
     * Returns null when the user has no memo name loaded.
     */
    public String getMemoName(int userid) {
        return memoNames.get(userid);
    }

    /**
     * Returns the memo name when it is not blank, otherwise the singer's nickname. A null singer
     * gives an empty string.
     */
    public String getDisplayName(Singer singer) {
        if(singer == null){
            return "";
        }
        ContactController contactController = ContactController.getInstance();
        String memoName = contactController.getMemoName(singer.getUserid());
        String nickName = singer.getNickname();
        // A blank memo name, such as "" or spaces, counts as none, so the nickname is used.
        return StringUtil.isBlank(memoName) ? nickName : memoName;
    }

    /**
     * Same rule as the Singer overload, looked up through this instance directly.
     */
    public String getDisplayName(KTVUser user) {
        if (user == null) {
            return "";
        }
        String memoName = getMemoName(user.getUserid());
        return StringUtil.isBlank(memoName) ? user.getNickname() : memoName;
    }

    public String getDisplayName(FriendBean bean) {
        if(bean == null){
            return "";
        }
        ContactController contactController = ContactController.getInstance();
        // The bean's string user id is parsed to the int key the map uses.
        String memoName = contactController.getMemoName(ParseUtil.parseInt(bean.getUserid()));
        String nickName = bean.getNickname();
        return StringUtil.isBlank(memoName) ? nickName : memoName;
    }

    public String getDisplayName(LiveSinger singer) {
        if (singer == null) {
            return "";
        }
        ContactController contactController = ContactController.getInstance();
        // The live singer's string user id is parsed to the map's int key.
        String memoName = contactController.getMemoName(ParseUtil.parseInt(singer.getUserId()));
        String nickName = singer.getNickName();
        return StringUtil.isBlank(memoName) ? nickName : memoName;
    }

    public String getDisplayName(UserBaseInfo info) {
        if(info == null){
            return "";
        }
        ContactController contactController = ContactController.getInstance();
        // The user id is cast to int to match the map's key type.
        String memoName = contactController.getMemoName((int) info.getUserid());
        String nickName = info.getUserNickname();
        return StringUtil.isBlank(memoName) ? nickName : memoName;
    }

    public String getDisplayName(UserTopic topic) {
        if (topic == null) {
            return "";
        }
        ContactController contactController = ContactController.getInstance();
        String nickName = topic.getmUserName();
        // A blank user id skips the lookup and returns the topic's user name.
        if (StringUtil.isBlank(topic.getUserId())) {
            return nickName;
        }
        String memoName = contactController.getMemoName(ParseUtil.parseInt(topic.getUserId()));
        return StringUtil.isBlank(memoName) ? nickName : memoName;
    }

}
