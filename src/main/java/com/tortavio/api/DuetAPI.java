/*
 * Builds HTTP requests for duet (chorus) endpoints on two hosts and queues each one with
 * HttpManager under a caller-supplied tag. Most methods queue the request at once and report
 * through an ApiCallback. deleteDuetToMe instead returns an Observable that queues only when
 * subscribed, feeding the result through createCallback. The inherited requestConfig is applied to
 * some requests but not to loadDuet, deleteDuetToMe or reportDuetListen.
 */
package com.tortavio.api;

import com.tortavio.api.base.ApiCallback;
import com.tortavio.api.base.RequestFactory;
import com.tortavio.api.url.TortavioUrlRewriter;
import com.tortavio.api.url.UrlBuilder;
import com.tortavio.library.commonUtils.StringUtil;
import com.tortavio.models.ChorusSong;
import com.tortavio.models.Singer;
import com.tortavio.net.HttpManager;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Map;
import java.util.Random;

import rx.Observable;
import rx.Subscriber;

public class DuetAPI extends BaseAPI {

    /**
     * The path names the endpoint, such as "getduetlistbyuser". Most methods use this duet host;
     * inviteDuetUsers and reportDuetListen use buildApiUrl's host instead.
     */
    protected String buildDuetUrl(String path) {
        return UrlBuilder.buildUrl("http://duet.singapp.example", "/ktvbox.php", path);
    }

    protected String buildApiUrl(String path) {
        return UrlBuilder.buildUrl("http://api.singapp.example", "/ktvbox.php", path);
    }

    /**
     * The random suffix is appended after build() and before rewrite, so the rewriter receives the
     * full query string including _rd.
     */
    public String getUploadDuetUrl() {
        // _rd is a random value so that the upload url is never served from a cache
        return TortavioUrlRewriter.rewrite(new UrlBuilder().setBaseUrl("http://duet.singapp.example")
                .setPath("/ktvbox.php").setAction("uploadduet").build()
                .append("&_rd=").append(new Random().nextFloat()));
    }

    /**
     * 我的关注
     */
    public void loadFollowingSingers(Object tag, int start, int num, ApiCallback callback) {
        String url = buildDuetUrl("getfollowlistwithduet");
        // The anonymous TypeToken subclass keeps the generic type ArrayList<Singer>, which erasure
        // would otherwise lose, so the response is parsed into a typed list.
        Type type = new TypeToken<ArrayList<Singer>>() {
        }.getType();
        // Paging values are turned into strings by concatenation, for example start 0 and num 20
        // become "0" and "20". The request has a 5-second timeout and caching on.
        HttpManager.addRequest(RequestFactory.getInstance()
                .requestGetTyped(url, type, callback)
                .addParam("start", "" + start).addParam("num", "" + num)
                .setTimeout(5000L).applyConfig(requestConfig).enableCache(), tag);
    }

    public void loadDuetListByUser(Object tag, String userId, int start, int num, ApiCallback callback) {
        HttpManager.addRequest(RequestFactory.getInstance().requestGetTyped(buildDuetUrl("getduetlistbyuser"),
                new TypeToken<ArrayList<ChorusSong>>() {
                }.getType(), callback)
                .addParam("fromuserid", userId)
                .addParam("start", "" + start).addParam("num", "" + num)
                .setTimeout(5000L).enableCache().applyConfig(requestConfig), tag);
    }

    public void loadDuetListToMe(Object tag, int start, int num, ApiCallback callback) {
        // Caching is turned off here, unlike loadDuetListByUser, and no timeout is set.
        HttpManager.addRequest(RequestFactory.getInstance().requestGetTyped(buildDuetUrl("getduetlisttome"),
                new TypeToken<ArrayList<ChorusSong>>() {
                }.getType(), callback)
                .addParam("start", "" + start).addParam("num", "" + num)
                .setNoCache().applyConfig(requestConfig), tag);
    }


    public void loadDuet(Object tag, String duetId, ApiCallback callback) {
        // A single ChorusSong is parsed rather than a list, and requestConfig is not applied to
        // this request.
        HttpManager.addRequest(RequestFactory.getInstance().getRequestClass(buildDuetUrl("getduet"),
                ChorusSong.class, callback)
                .addParam("duetid", duetId).enableCache().setTimeout(5000L), tag);
    }

    /**
     * 删除合唱 参数：duetid 合唱的ID ispublic 是否同时在ktv上过滤；不传或为0则不在ktv上过滤
     */
    public void deleteDuet(Object tag, String duetId, int isPublic, ApiCallback<Object> callback) {
        // isPublic is sent boxed through addObjectParam rather than as a string.
        HttpManager.addRequest(RequestFactory.getInstance().requestGetWithCallback(buildDuetUrl("deleteduet"),
                callback)
                .addParam("duetid", duetId).addObjectParam("ispublic", Integer.valueOf(isPublic))
                .setNoCache().applyConfig(requestConfig), tag);
    }

    /**
     * 删除发给我的合唱
     *
     * @param duetId 合唱的ID
     */
    public Observable<ChorusSong> deleteDuetToMe(final Object tag, final String duetId, final String sectionIds) {
        // Nothing is sent until a subscriber arrives, and each subscription queues its own
        // request.
        return Observable.create(new Observable.OnSubscribe<ChorusSong>() {

            // This field is set once, when deleteDuetToMe builds the OnSubscribe, and every
            // subscription reuses it.
            String url = buildDuetUrl("delduettome");

            @Override
            public void call(Subscriber<? super ChorusSong> subscriber) {
                HttpManager.addRequest(RequestFactory.getInstance().getRequestClass(url, ChorusSong.class, createCallback(subscriber))
                .addParam("duetid", duetId).addParam("sectionids", sectionIds).setNoCache(), tag);
            }
        });
    }


    public void inviteDuetUsers(Object tag, String duetId, String uIds, ApiCallback callback) {
        // A blank duetId returns without queuing anything and without invoking the callback, so
        // the caller never gets a response.
        if (StringUtil.isBlank(duetId)) {
            return;
        }
        HttpManager.addRequest(RequestFactory.getInstance().requestGetWithCallback(buildApiUrl("inviteduetusers"),
                callback).addParam("duetid", duetId).addParam("inviteusers", uIds).setNoCache().applyConfig(requestConfig), tag);
    }


    /**
     * 上报用户收听合唱的时间
     * @param duetId 合唱的ID
     * @param SongId 歌曲的ID
     * @param time  收听时间
     */
    public void reportDuetListen(Object tag, int duetId, int SongId, int time, Map<String, String> map) {
        // No callback is attached, so the server's reply is not passed back to the caller. The
        // caller's map is added after the three fixed ids.
        HttpManager.addRequest(RequestFactory.getInstance().requestGet(buildApiUrl("reportduetlisten"))
                .addObjectParam("duetid", Integer.valueOf(duetId)).addObjectParam("songid", Integer.valueOf(SongId))
                .addObjectParam("time", Integer.valueOf(time))
                .addParams(map).setTimeout(5000L), tag);
    }
}
