/*
 * Builds user and follow-relation endpoints of the main API as RxJava Observables, covering
 * profile updates, statistics, profile info, photos, fan and follow lists, follow and unfollow.
 * Each request is built and queued only when the Observable is subscribed, so values read from
 * UserSessionManager reflect the session at that moment. Each request is tagged with a
 * RequestSubscription for its subscriber. requestConfig is applied to both follow changes and to
 * the current user's own statistics and profile. It is not applied to updateUserInfo, photos or
 * the two lists.
 */
package com.ixmerix.api;

import android.text.TextUtils;

import com.tortavio.api.BaseAPI;
import com.tortavio.api.base.GsonRequest;
import com.tortavio.api.base.RequestFactory;
import com.tortavio.api.url.UrlBuilder;
import com.tortavio.library.commonUtils.KTVLog;
import com.tortavio.library.commonUtils.ObjUtil;
import com.tortavio.models.KTVUser;
import com.tortavio.models.Photo;
import com.tortavio.models.UserSessionManager;
import com.tortavio.models.UserStatistics;
import com.tortavio.module.me.social.model.SocializedUser;
import com.tortavio.mychangba.models.FansList;
import com.tortavio.net.HttpManager;
import com.tortavio.utils.AppUtil;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Map;

import rx.Observable;
import rx.Subscriber;

public class LHUserApi extends BaseAPI  {

    /**
     * Same host and script as the account API, so user and account actions share one endpoint.
     */
    protected String buildUrl(String actionPath) {
        return UrlBuilder.buildUrl("https://api.service.example", "/api.php",
                actionPath);
    }

    public Observable<KTVUser> updateUserInfo(
            final String field, final String name) {
        // Logged when the method is called, before any subscription.
        KTVLog.debug("devuser", "name = "+name);
        return Observable.create(new Observable.OnSubscribe<KTVUser>() {

            @Override
            public void call(Subscriber<? super KTVUser> subscriber) {
                String path = buildUrl("user.update.update");

                Type type = new TypeToken<KTVUser>() {
                }.getType();
                // field names both the list of modified fields and the key of the new value: field
                // "sign" with name "hi" sends modifiedfields=sign and sign=hi. The user id is read
                // at subscription time and sent as an Integer, and no caching is enabled.
                GsonRequest request = RequestFactory.getInstance()
                        .getRequestType(path, type, createCallback(subscriber))
                        .addObjectParam("curuserid", Integer.valueOf(UserSessionManager.getCurrentUser().getUserid()))
                        .addParam("modifiedfields", field)
                        .addParam(field,name);

                HttpManager.addRequest(request, new RequestSubscription(subscriber));
            }
        });
    }

    public Observable<UserStatistics> getUserStatistics(final String userId, final String types) {
        return Observable.create(new Observable.OnSubscribe<UserStatistics>() {
            @Override
            public void call(Subscriber<? super UserStatistics> subscriber) {
                String path = buildUrl("user.user.getuserpersonalnum");
                GsonRequest request = RequestFactory.getInstance()
                        .getRequestClass(path, UserStatistics.class, createCallback(subscriber))
                        .addParam("userid", userId)
                        .addParam("types", types)
                        .enableCache();
                // Statistics for other users are requested without requestConfig.
                if (UserSessionManager.isMySelf(userId)) {
                    request.applyConfig(requestConfig);
                }
                HttpManager.addRequest(request, new RequestSubscription(subscriber));
            }
        });
    }

    public Observable<KTVUser> getUserInfo(final String userId) {
        return Observable.create(new Observable.OnSubscribe<KTVUser>() {
            @Override
            public void call(Subscriber<? super KTVUser> subscriber) {
                String path = buildUrl("user.user.getuserinfo");
                GsonRequest request = RequestFactory.getInstance()
                        .getRequestClass(path, KTVUser.class, createCallback(subscriber))
                        .addParam("userid", userId)
                        .enableCache();
                // Same rule as getUserStatistics: the session tag is set only for the current
                // user's own profile.
                if (UserSessionManager.isMySelf(userId)) {
                    request.applyConfig(requestConfig);
                }

                HttpManager.addRequest(request, new RequestSubscription(subscriber));
            }
        });
    }

    public Observable<ArrayList<Photo>> fetchUserPhotos(final String userId) {
        return Observable.create(new Observable.OnSubscribe<ArrayList<Photo>>() {

            @Override
            public void call(Subscriber<? super ArrayList<Photo>> subscriber) {
                String path = buildUrl("user.user.getuserphotolistwithlike");
                Type type = new TypeToken<ArrayList<Photo>>() {}.getType();
                // enableCache is followed by a cache time of 1000 ms, one second, far shorter than
                // the one minute the payment API uses.
                GsonRequest request = RequestFactory.getInstance()
                        .getRequestType(path, type, createCallback(subscriber))
                        .addParam("userid", userId)
                        .enableCache()
                        .setCacheTime(1000L);
                HttpManager.addRequest(request, new RequestSubscription(subscriber));
            }
        });
    }

    public Observable<FansList> fetchFansList(final int userId, final String clksrc, final int start, final int num) {
        return Observable.create(new Observable.OnSubscribe<FansList>() {
            @Override
            public void call(Subscriber<? super FansList> subscriber) {
                String path = buildUrl("relation.follow.getfanlist");
                // start and num are sent as integer paging values. clksrc is added without the
                // emptiness check that followUser and cancelFollow apply.
                GsonRequest request = RequestFactory.getInstance()
                        .getRequestClass(path, FansList.class, createCallback(subscriber))
                        .addObjectParam("userid", Integer.valueOf(userId))
                        .addParam("clksrc", clksrc)
                        .addObjectParam("start", Integer.valueOf(start))
                        .addObjectParam("num", Integer.valueOf(num))
                        .enableCache();
                HttpManager.addRequest(request, new RequestSubscription(subscriber));
            }
        });
    }

    public Observable<ArrayList<SocializedUser>> getFollowList(final int userId, final int start, final int num) {
        return Observable.create(new Observable.OnSubscribe<ArrayList<SocializedUser>>() {
            @Override
            public void call(Subscriber<? super ArrayList<SocializedUser>> subscriber) {
                String path = buildUrl("relation.follow.getfollowlist");
                Type type = new TypeToken<ArrayList<SocializedUser>>() {}.getType();
                // Same paging parameters as fetchFansList but without clksrc, with the list type
                // captured by a TypeToken.
                GsonRequest request = RequestFactory.getInstance()
                        .getRequestType(path, type, createCallback(subscriber))
                        .addObjectParam("userid", Integer.valueOf(userId))
                        .addObjectParam("start", Integer.valueOf(start))
                        .addObjectParam("num", Integer.valueOf(num))
                        .enableCache();
                HttpManager.addRequest(request, new RequestSubscription(subscriber));
            }
        });
    }

    public Observable<Object> followUser(
            final String followed,
            final boolean fromLive,
            final Map<String,String> extraParams,
            final String clksrc,
            final int isShortVideo,
            final String clktag,
            final String roomType,
            final int giveGift,
            final String getSrc) {
        return Observable.create(new Observable.OnSubscribe<Object>() {
            @Override
            public void call(Subscriber<? super Object> subscriber) {
                // When requests are blocked, no request is built, so the subscriber gets no value,
                // error or completion from this call.
                if (AppUtil.isRequestBlocked()) {
                    return;
                }
                String path = buildUrl("relation.follow.followuser");
                // userid is sent as text here but as an Integer in cancelFollow, and fromLive is
                // sent as "1" or "0". extraParams are added after requestConfig is applied.
                GsonRequest request = RequestFactory.getInstance()
                        .getRequestClass(path, null, createCallback(subscriber).ignoreResult())
                        .addParam("userid", UserSessionManager.getCurrentUser().getUserid()+"")
                        .addParam("follow", followed)
                        .addParam("fromeasylive", fromLive ? "1" : "0")
                        .addObjectParam("isshortvideo", Integer.valueOf(isShortVideo))
                        .addParam("clktag", clktag)
                        .addParam("roomtype", roomType)
                        .addObjectParam("givegift", Integer.valueOf(giveGift))
                        .addParam("getsrc", getSrc)
                        .enableCache()
                        .applyConfig(requestConfig)
                        .addParams(extraParams);
                // clksrc is added only when non-empty, after extraParams.
                if (!TextUtils.isEmpty(clksrc)) {
                    request.addParam("clksrc", clksrc);
                }
                // setupRequest runs last, after all parameters are set. Only this call in this
                // class uses it.
                setupRequest(request);
                HttpManager.addRequest(request, new RequestSubscription(subscriber));
            }
        });
    }

    public Observable<Object> cancelFollow(
            final String followed,
            final String clksrc,
            final Map map) {
        return Observable.create(new Observable.OnSubscribe<Object>() {
            @Override
            public void call(Subscriber<? super Object> subscriber) {
                // Unlike followUser, there is no isRequestBlocked check here. The extra map is
                // added only when not null, and clksrc only when non-empty.
                String path = buildUrl("relation.follow.cancelfollow");
                GsonRequest request = RequestFactory.getInstance()
                        .getRequestClass(path, null, createCallback(subscriber))
                        .addObjectParam("userid",
                                Integer.valueOf(UserSessionManager.getCurrentUser().getUserid()))
                        .addParam("follow", followed)
                        .enableCache()
                        .applyConfig(requestConfig);
                if (ObjUtil.isNotNull(map)) {
                    request.addParams(map);
                }
                if (!TextUtils.isEmpty(clksrc)) {
                    request.addParam("clksrc", clksrc);
                }
                HttpManager.addRequest(request, new RequestSubscription(subscriber));
            }
        });
    }


}
