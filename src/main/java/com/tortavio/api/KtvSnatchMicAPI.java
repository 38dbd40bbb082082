/*
 * Exposes the grab-sing game calls (song types, start, grab, score upload, ranking, join) as
 * RxJava 1 Observables. Each Observable is deferred: nothing is sent until someone subscribes. On
 * each subscription a fresh GET request is built against the gateway URL from buildCbskrUrl.
 * createCallback(subscriber) delivers the parsed result to the subscriber, and a
 * RequestSubscription wrapping that subscriber is the tag the request is queued under.
 */
package com.tortavio.api;

import com.tortavio.api.base.GsonRequest;
import com.tortavio.api.base.RequestFactory;
import com.tortavio.api.url.UrlBuilder;
import com.tortavio.module.ktv.liveroom.model.snatchmic.GrabRankModel;
import com.tortavio.module.ktv.liveroom.model.snatchmic.SongTypeListModel;
import com.tortavio.net.HttpManager;
import com.google.gson.reflect.TypeToken;

import java.util.List;

import rx.Observable;
import rx.Subscriber;

public class KtvSnatchMicAPI extends BaseAPI {

    /**
     * Gateway URLs use dotted action names such as "robsing.robsing.startgame". Every method in
     * this class goes through this helper.
     */
    protected String buildCbskrUrl(String action) {
        return UrlBuilder.buildUrl("https://gateway-api.example", "/api.php", action);
    }

    @Override
    protected String buildActionUrl(String action) {
        return UrlBuilder.buildUrl("http://live-api.example", "/ktvboxroom.php", action);
    }

    /**
     * 获取抢唱歌曲类型
     */
    public Observable<List<SongTypeListModel>> getSongTypeList() {
        // The request is built inside call(), so each subscription sends its own request.
        // Subscribing twice sends it twice.
        return Observable.create(new Observable.OnSubscribe<List<SongTypeListModel>>() {
            @Override
            public void call(Subscriber<? super List<SongTypeListModel>> subscriber) {
                String url = buildCbskrUrl("robsing.robsing.getsongtypelist");
                // The anonymous TypeToken subclass keeps the full List<SongTypeListModel> type at
                // runtime. A plain List.class would lose the element type to erasure.
                GsonRequest request = RequestFactory.getInstance().getRequestType(url,
                        new TypeToken<List<SongTypeListModel>>() {
                        }.getType(),
                        createCallback(subscriber)).applyDefaults();
                // Wrapping the subscriber in a RequestSubscription ties the queued request to this
                // particular subscription.
                HttpManager.addRequest(request, new RequestSubscription(subscriber));
            }
        });
    }

    /**
     * 上传抢唱得分
     */
    public Observable<String> uploadScore(final String roomId, final int score, final int songId, final int stage, final int gameId) {
        // The parameters are final so the anonymous OnSubscribe can capture them. Their values are
        // fixed when uploadScore is called, not when it is subscribed.
        return Observable.create(new Observable.OnSubscribe<String>() {
            @Override
            public void call(Subscriber<? super String> subscriber) {
                String url = buildCbskrUrl("robsing.robsing.uploadscore");
                // The int arguments are added as query parameters as they are. stage and gameId
                // tell the server which round the score belongs to.
                GsonRequest request = RequestFactory.getInstance().getRequestType(url, String.class, createCallback(subscriber))
                        .addParam("roomid", roomId)
                        .addParam("score", score)
                        .addParam("songid", songId)
                        .addParam("stage", stage)
                        .addParam("gameid", gameId)
                        .applyDefaults();
                HttpManager.addRequest(request, new RequestSubscription(subscriber));
            }
        });
    }

    /**
     * 开始游戏
     */
    public Observable<String> startGame(final String roomId, final String songType, final int goldCoin) {
        return Observable.create(new Observable.OnSubscribe<String>() {
            @Override
            public void call(Subscriber<? super String> subscriber) {
                String url = buildCbskrUrl("robsing.robsing.startgame");
                // goldCoin is sent alongside the room and song type. The server response is parsed
                // as a plain String.
                GsonRequest request = RequestFactory.getInstance().getRequestType(url, String.class, createCallback(subscriber))
                        .addParam("roomid", roomId)
                        .addParam("songtype", songType)
                        .addParam("goldcoin", goldCoin)
                        .applyDefaults();
                HttpManager.addRequest(request, new RequestSubscription(subscriber));
            }
        });
    }

    /**
     * 抢歌
     */
    public Observable<String> grabSong(final String roomId, final int userId, final int stage, final int gameId) {
        return Observable.create(new Observable.OnSubscribe<String>() {
            @Override
            public void call(Subscriber<? super String> subscriber) {
                String url = buildCbskrUrl("robsing.robsing.grabsong");
                // userId, stage and gameId together tell the server which user grabbed the song in
                // which round of which game.
                GsonRequest request = RequestFactory.getInstance().getRequestType(url, String.class, createCallback(subscriber))
                        .addParam("roomid", roomId)
                        .addParam("userid", userId)
                        .addParam("stage", stage)
                        .addParam("gameid", gameId)
                        .applyDefaults();
                HttpManager.addRequest(request, new RequestSubscription(subscriber));
            }
        });
    }


    /**
     * 获取抢歌排行
     */
    public Observable<List<GrabRankModel>> getGrabRankList(final String roomId, final int gameId) {
        return Observable.create(new Observable.OnSubscribe<List<GrabRankModel>>() {
            @Override
            public void call(Subscriber<? super List<GrabRankModel>> subscriber) {
                String url = buildCbskrUrl("robsing.robsing.getgrabranklist");
                // The ranking is parsed into a list of GrabRankModel for the given room and game.
                GsonRequest request = RequestFactory.getInstance().getRequestType(url,
                        new TypeToken<List<GrabRankModel>>() {
                        }.getType(),
                        createCallback(subscriber))
                        .addParam("roomid", roomId)
                        .addParam("gameid", gameId)
                        .applyDefaults();
                HttpManager.addRequest(request, new RequestSubscription(subscriber));
            }
        });
    }

    /**
     * 加入抢唱游戏
     */
    public Observable<Integer> joinRobsing(final String roomId, final int gameId) {
        return Observable.create(new Observable.OnSubscribe<Integer>() {
            @Override
            public void call(Subscriber<? super Integer> subscriber) {
                String url = buildCbskrUrl("robsing.robsing.joinrobsing");
                // The response is parsed as a single Integer. A TypeToken is used here, though
                // Integer has no generic part.
                GsonRequest request = RequestFactory.getInstance().getRequestType(url,
                        new TypeToken<Integer>() {
                        }.getType(),
                        createCallback(subscriber))
                        .addParam("roomid", roomId)
                        .addParam("gameid", gameId)
                        .applyDefaults();
                HttpManager.addRequest(request, new RequestSubscription(subscriber));
            }
        });
    }

}
