/*
 * Groups unrelated calls: the VIP privilege lookup, song-info decryption through the gateway, and
 * several Weibo open-API calls (share a status, friend IDs, friends, @-user search). Each method
 * returns an RxJava 1 Observable that builds its request only on subscription and reports through
 * createCallback(subscriber). The Weibo requests use absolute URLs and are marked with
 * setDirectUrl(true) before they are queued.
 */
package com.tortavio.api;

import com.tortavio.api.base.GsonRequest;
import com.tortavio.api.base.RequestFactory;
import com.tortavio.api.url.UrlBuilder;
import com.tortavio.net.HttpManager;
import com.tortavio.widget.OpenMemberDialog;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;

import java.io.File;
import java.lang.reflect.Type;

import rx.Observable;
import rx.Subscriber;

public class UtilsApi extends BaseAPI {

    protected String buildApiUrl(String action) {
        // Gateway URLs use dotted action names such as "song.song.decryptsonginfo".
        return UrlBuilder.buildUrl("https://gateway-api.example", "/api.php", action);
    }

    /**
     * 获取VIP特权信息
     */
    public Observable<OpenMemberDialog.AcRightsResult> getMemberPrivilege() {
        return Observable.create(new Observable.OnSubscribe<OpenMemberDialog.AcRightsResult>() {
            @Override
            public void call(Subscriber<? super OpenMemberDialog.AcRightsResult> subscriber) {
                String url = UrlBuilder.buildUrl("http://api.service.example", "/ktvbox.php", "getmemberprivilege");
                // applyDefaults is not called on this request. The timeout is 30 * 1000 = 30000
                // ms, or 30 seconds.
                GsonRequest request = RequestFactory.getInstance().getRequestType(url, OpenMemberDialog.AcRightsResult.class, createCallback(subscriber))
                        .setTimeout(30 * 1000);
                HttpManager.addRequest(request, new RequestSubscription(subscriber));
            }
        });
    }


    /**
     * 微博分享
     */
    public Observable<JsonObject> shareWeibo(final String accessToken, final String status, final File pic) {
        return Observable.create(new Observable.OnSubscribe<JsonObject>() {
            @Override
            public void call(Subscriber<? super JsonObject> subscriber) {
                String url = "https://api.weibo.com/2/statuses/share.json";
                // setDirectUrl(true) is applied after applyDefaults, and the request is sent as a
                // POST.
                GsonRequest requestBuilder = RequestFactory.getInstance().postRequestType(url, null, createCallback(subscriber))
                        .addParam("access_token", accessToken)
                        .addParam("status", status)
                        .applyDefaults().setDirectUrl(true);
                // The picture is attached only if it is non-null and exists on disk. Otherwise the
                // status is shared as text only.
                if (pic != null && pic.exists()) {
                    requestBuilder.addFileParam("pic", pic);
                }
                HttpManager.addRequest(requestBuilder, new RequestSubscription(subscriber));
            }
        });
    }

    /**
     * 获取微博关注人UID列表
     */
    public Observable<JsonObject> getFriendIds(final String access_token, final String uid, final int count, final int cursor) {
        return Observable.create(new Observable.OnSubscribe<JsonObject>() {
            @Override
            public void call(Subscriber<? super JsonObject> subscriber) {
                String url = "https://api.weibo.com/2/friendships/friends/ids.json";
                GsonRequest request = RequestFactory.getInstance().getRequestType(url, null, createCallback(subscriber))
                        .addParam("access_token", access_token)
                        .addParam("uid", uid)
                        .addParam("count", count)
                        .addParam("cursor", cursor)
                        .applyDefaults();
                // setDirectUrl(true) is applied as the request is passed to HttpManager, after
                // applyDefaults.
                HttpManager.addRequest(request.setDirectUrl(true), new RequestSubscription(subscriber));
            }
        });
    }

    /**
     * 获取微博关注人列表
     */
    public Observable<JsonObject> getFriends(final String access_token, final String uid, final int count, final int cursor) {
        return Observable.create(new Observable.OnSubscribe<JsonObject>() {
            @Override
            public void call(Subscriber<? super JsonObject> subscriber) {
                String url = "https://api.weibo.com/2/friendships/friends.json";
                GsonRequest requestBuilder = RequestFactory.getInstance().getRequestType(url, null, createCallback(subscriber))
                        .addParam("access_token", access_token)
                        .addParam("uid", uid)
                        .addParam("count", count)
                        .addParam("cursor", cursor)
                        .addParam("trim_status", 1);
                HttpManager.addRequest(requestBuilder.applyDefaults().setDirectUrl(true), new RequestSubscription(subscriber));
            }
        });
    }

    /**
     * 搜索@的用户列表
     */
    public Observable<JsonObject> searchAtUsers(final String access_token, final String q, final int count, final int type, final int range) {
        return Observable.create(new Observable.OnSubscribe<JsonObject>() {
            @Override
            public void call(Subscriber<? super JsonObject> subscriber) {
                String url = "https://api.weibo.com/2/search/suggestions/at_users.json";
                GsonRequest requestBuilder = RequestFactory.getInstance().getRequestType(url, null, createCallback(subscriber))
                        .addParam("access_token", access_token)
                        .addParam("q", q)
                        .addParam("count", count)
                        .addParam("type", type)
                        .addParam("range", range);
                // applyDefaults and setDirectUrl are chained at queue time here, as in getFriends.
                HttpManager.addRequest(requestBuilder.applyDefaults().setDirectUrl(true), new RequestSubscription(subscriber));
            }
        });
    }

    /**
     * 服务器解歌曲码接口
     *
     * @param data
     * @param index
     */
    public Observable<String> decryptSongInfo(final String data, final int index) {
        return Observable.create(new Observable.OnSubscribe<String>() {
            // This field is set once, when decryptSongInfo builds the OnSubscribe, and every
            // subscription to the returned Observable reuses that URL.
            String url = buildApiUrl("song.song.decryptsonginfo");

            @Override
            public void call(Subscriber<? super String> subscriber) {
                // The reply is parsed as a String. data and index are sent as encrypt_data and
                // key_index.
                Type type = new TypeToken<String>() {
                }.getType();
                GsonRequest request = RequestFactory.getInstance().getRequestType(url, type, createCallback(subscriber))
                        .addParam("encrypt_data", data)
                        .addParam("key_index", index)
                        .applyDefaults();
                HttpManager.addRequest(request, new RequestSubscription(subscriber));
            }
        });

    }

}
