/*
 * Fetches recommended user works as RxJava 1 Observables, either one next work or a batch. On each
 * subscription a GET request is built from buildActionUrl with the action name. It carries isforce
 * and the parameters PersonalizeUtil derives from the current work, and is queued under the
 * caller-supplied tag rather than a RequestSubscription.
 */
package com.tortavio.api;

import android.support.annotation.Nullable;

import com.android.volley.Request;
import com.tortavio.api.base.RequestFactory;
import com.tortavio.models.UserWork;
import com.tortavio.module.personalize.playerview.PersonalizeUtil;
import com.tortavio.net.HttpManager;
import com.google.gson.reflect.TypeToken;

import java.util.List;

import rx.Observable;
import rx.Subscriber;

public class PersonalizeAPI extends BaseAPI {

    /**
     * work may be null and is passed straight to PersonalizeUtil.getRecommendParams. Unlike
     * recommendBatchWork, this passes false as the second argument of createCallback.
     */
    public Observable<List<UserWork>> recommendNextWork(final Object tag, @Nullable final UserWork work, final int isForce) {
        return Observable.create(new Observable.OnSubscribe<List<UserWork>>() {
            @Override
            public void call(Subscriber<? super List<UserWork>> subscriber) {
                String url = buildActionUrl("recommendnextwork");
                Request request = RequestFactory.getInstance().getRequestType(url, new TypeToken<List<UserWork>>() {
                }.getType(), BaseAPI.createCallback(subscriber, false))
                        .addParam("isforce", String.valueOf(isForce))
                        .addParams(PersonalizeUtil.getRecommendParams(work))
                        .setTimeout(10*60*1000)
                        .applyDefaults();
                HttpManager.addRequest(request, tag);
            }
        });
    }

    /**
     * Builds the same parameters, timeout and tag as recommendNextWork, but calls the batch action
     * with the one-argument createCallback.
     */
    public Observable<List<UserWork>> recommendBatchWork(final Object tag, @Nullable final UserWork work, final int isForce) {
        return Observable.create(new Observable.OnSubscribe<List<UserWork>>() {
            @Override
            public void call(Subscriber<? super List<UserWork>> subscriber) {
                String url = buildActionUrl("recommendbatchwork");
                Request request = RequestFactory.getInstance().getRequestType(url, new TypeToken<List<UserWork>>() {
                }.getType(), createCallback(subscriber))
                        .addParam("isforce", String.valueOf(isForce))
                        .addParams(PersonalizeUtil.getRecommendParams(work))
                        .setTimeout(10*60*1000)
                        .applyDefaults();
                HttpManager.addRequest(request, tag);
            }
        });
    }
}
