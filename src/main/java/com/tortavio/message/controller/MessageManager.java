/*
 * Provides one shared MessageManager, created lazily through the nested holder class the first
 * time getInstance runs. saveFamilyInfo writes a FamilyInfo into the local database through its
 * DAO's createOrUpdate on an RxJava I/O thread, so the caller is not blocked; a null value is
 * ignored and a failed write is only logged.
 */
package com.tortavio.message.controller;

import com.tortavio.context.KTVApplication;
import com.tortavio.db.UserMessageOpenHelper;
import com.tortavio.family.models.FamilyInfo;
import com.tortavio.im.TortavioIM;
import com.tortavio.library.commonUtils.ObjUtil;

import android.util.Log;

import rx.Observable;
import rx.Subscriber;
import rx.schedulers.Schedulers;

public class MessageManager {
    private MessageManager() {
    }

    public static MessageManager getInstance() {
        return SingleTon.instance;
    }

    private TortavioIM imManager;

    public void setImManager(TortavioIM imManager) {
        this.imManager = imManager;
    }

    public void saveFamilyInfo(final FamilyInfo familyInfo){
        if(ObjUtil.isNull(familyInfo)){
            return;
        }
        // The write runs when the subscribe below starts it, on Schedulers.io(); the stream emits
        // no items and completes after the write.
        Observable.create(new Observable.OnSubscribe<Object>() {
            @Override
            public void call(Subscriber subscriber) {
                subscribeFamilyInfo(subscriber);
            }
            public void subscribeFamilyInfo(Subscriber<? super Object> subscriber) {
                UserMessageOpenHelper.getHelper(KTVApplication.getApplicationContext()).getFamilyInfoDao().createOrUpdate(familyInfo);
                subscriber.onCompleted();
            }
        }).subscribeOn(Schedulers.io()).subscribe(new Subscriber<Object>() {
            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {
                // Errors are not passed back to the caller; the log is the only trace.
                Log.e("MessageManager", "saveFamilyInfo failed", e);
            }

            @Override
            public void onNext(Object o) {

            }
        });
    }

    public void registerCallback(Callback callback) {

    }

    static class SingleTon {
        private static final MessageManager instance = new MessageManager();
    }

}
