/*
 * Builds and queues the HTTP requests behind the live rooms: room creation and lookup, gifts,
 * rankings, playlists, chorus, concerts, red packets, reward tasks, multi-mic rooms and similar
 * calls. Each method except registerMember turns one service name into a URL with buildApiUrl
 * (gateway host, dotted service names) or buildLiveUrl (room host, flat names). It then chains
 * parameters onto a GsonRequest from RequestFactory and hands the request to
 * HttpManager.addRequest. Methods that take a target and an ApiCallback send at once. The rest
 * return an rx Observable that builds a fresh request on every subscription, usually answering
 * through createCallback(subscriber). Several room lists append the user's coordinates only when a
 * longitude is known, and some requests also pass through applyConfig(requestConfig).
 */
package com.tortavio.api;

import com.android.volley.error.VolleyError;
import com.tortavio.api.base.ApiCallback;
import com.tortavio.api.base.ApiWorkCallback;
import com.tortavio.api.base.GsonRequest;
import com.tortavio.api.base.RequestFactory;
import com.tortavio.api.url.UrlBuilder;
import com.tortavio.context.KTVApplication;
import com.tortavio.library.commonUtils.StringUtil;
import com.tortavio.models.AdminAndAnchorModel;
import com.tortavio.models.KTVUser;
import com.tortavio.models.LiveroomMission;
import com.tortavio.models.MyLastestBagGift;
import com.tortavio.models.MyPresentBagGift;
import com.tortavio.models.Song;
import com.tortavio.models.UserSessionManager;
import com.tortavio.module.ktv.liveroom.component.foot.model.KtvEmojiOnMicModel;
import com.tortavio.module.ktv.liveroom.component.foot.model.KtvWorldBroadcastLimitModel;
import com.tortavio.module.ktv.liveroom.model.AgoraKey;
import com.tortavio.module.ktv.liveroom.model.ExitModel;
import com.tortavio.module.ktv.liveroom.model.KtvGrabSongInfoModel;
import com.tortavio.module.ktv.liveroom.model.KtvRewardTaskStartResultModel;
import com.tortavio.module.ktv.liveroom.model.KtvRewardTasksModel;
import com.tortavio.module.ktv.liveroom.model.VerifyRoom;
import com.tortavio.module.ktv.liveroom.model.websocket.KtvWsRoomSendGiftRankModel;
import com.tortavio.module.ktv.square.component.sort.KTVLiveHeaderBarInfo;
import com.tortavio.module.ktv.square.component.sort.recommend.model.InviteInfo;
import com.tortavio.module.ktv.square.component.vocalconcert.model.ConcertList;
import com.tortavio.module.ktv.square.component.vocalconcert.model.ConcertModel;
import com.tortavio.module.ktv.square.component.yousingIhear.model.MatchInfo;
import com.tortavio.module.ktv.square.controller.LiveRoomStatisticsController;
import com.tortavio.module.ktv.square.model.ExclusiveGift;
import com.tortavio.module.ktv.square.model.GiftBoxResult;
import com.tortavio.module.ktv.square.model.KtvFindPeopleModel;
import com.tortavio.module.ktv.square.model.LiveAnchor;
import com.tortavio.module.ktv.square.model.LiveGiftCoupon;
import com.tortavio.module.ktv.square.model.LiveModeData;
import com.tortavio.module.ktv.square.model.LiveRoomInfo;
import com.tortavio.module.ktv.square.model.LiveRoomOnline;
import com.tortavio.module.ktv.square.model.LiveRoomUserInfo;
import com.tortavio.module.ktv.square.model.LiveSinger;
import com.tortavio.module.ktv.square.model.RecommendRoomForNew;
import com.tortavio.net.HttpManager;
import com.tortavio.utils.JNIUtils;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import rx.Observable;
import rx.Subscriber;

/**
 * Declares no fields of its own, so every call builds a new request from its arguments and shared
 * session state. requestConfig, createCallback, RequestSubscription and getActionUrl are inherited
 * from BaseAPI.
 */
public class LiveAPI extends BaseAPI {

    /**
     * Maps a dotted gateway service name such as "room.room.getroomplaylist" to a URL on the
     * gateway host under /api.php; UrlBuilder.buildUrl does the joining, so the service string is
     * passed through unchanged.
     */
    protected String buildApiUrl(String service) {
        return UrlBuilder.buildUrl("https://gateway.example", "/api.php", service);
    }

    /**
     * Maps a flat room-host service name such as "createktvroom" to a URL on the room host under
     * /ktvboxroom.php; methods choose this or buildApiUrl per endpoint, and swapping them sends
     * the service to the other script.
     */
    protected String buildLiveUrl(String service) {
        return UrlBuilder.buildUrl("https://rooms.example", "/ktvboxroom.php", service);
    }

    /**
     * 创建直播房间
     */
    public void createRoom(Object target, String roomName, int accessPermission, int singPermission, String password, String liveroomType, final ApiCallback apiCallback) {
        String url = buildLiveUrl("createktvroom");
        // Built through requestGetWithCallback with the caller's ApiCallback. Permissions go in as
        // ints, the password as given, the area from KTVApplication.mAreaBigConfig, and the remark
        // is fixed rather than taken from the caller. setNoCache and applyConfig run before the
        // coordinates are added, so they are appended to an already configured request.
        GsonRequest request = RequestFactory.getInstance().requestGetWithCallback(url, apiCallback).
                addStringParam("name", roomName).
                addParam("access_permission", accessPermission).
                addParam("sing_permission", singPermission).
                addStringParam("password", password).
                addStringParam("remark", "").
                addStringParam("area", KTVApplication.mAreaBigConfig.getArea()).
                addStringParam("liveroomtype", liveroomType).
                setNoCache().applyConfig(requestConfig);

        // 有定位时附带经纬度
        if (Math.abs(UserSessionManager.getUserLocation().getLongitude()) > 1e-6) {
            // A longitude within 1e-6 of zero counts as no location fix: 0.0 or 0.0000005 sends
            // neither coordinate, while 116.4 sends longitude "116.4" together with the latitude.
            // Both values become text by concatenating with "". Latitude is never tested on its
            // own, so a fix whose longitude is near zero loses both values.
            request.addStringParam("longitude", UserSessionManager.getUserLocation().getLongitude() + "")
                    .addStringParam("latitude", UserSessionManager.getUserLocation().getLatitude() + "");
        }
        HttpManager.addRequest(request, target);
    }

    /**
     * Creates the current user's room of this type (createRoom above, named after the user, open to
     * all); emits 0 once it is created, 1 when it is refused or fails.
     */
    public Observable<Integer> createRoom(final String liveroomType) {
        return Observable.create(new Observable.OnSubscribe<Integer>() {
            @Override
            public void call(final Subscriber<? super Integer> subscriber) {
                // The subscriber itself is handed over as the request target rather than a
                // RequestSubscription. The room name is the current user's nickname, both
                // permissions are 0 and the password is empty. The result object is ignored and
                // onError is never called, so a failure still arrives as onNext(1) then
                // onCompleted. The subscriber's unsubscribed state is not checked before emitting.
                createRoom(subscriber, UserSessionManager.getCurrentUser().getNickname(), 0, 0, "", liveroomType, new ApiCallback() {
                    @Override
                    public void handleResult(Object result, VolleyError error) {
                        subscriber.onNext(error != null ? 1 : 0);
                        subscriber.onCompleted();
                    }
                });
            }
        });
    }

    /**
     * Updates an existing room identified by roomId. Unlike createRoom, every field comes from the
     * caller, including remark, area and the int auto_switch flag. The request is made with
     * requestPost instead of requestGetWithCallback, and it still gets setNoCache and applyConfig.
     */
    public void updateRoom(Object target, String roomId, String name, String remark, int accessPermission,
                           int singPermission, String password, int autoSwitch, String area, ApiCallback apiCallback) {
        String url = buildApiUrl("room.room.updatektvroom");

        GsonRequest request = RequestFactory.getInstance().requestPost(url, apiCallback).addStringParam("roomid", roomId).
                addStringParam("name", name).
                addParam("access_permission", accessPermission).
                addParam("sing_permission", singPermission).
                addStringParam("password", password).
                addStringParam("remark", remark).
                addParam("auto_switch", autoSwitch).
                addStringParam("area", area).
                setNoCache().applyConfig(requestConfig);

        // Same coordinate rule as createRoom: nothing is appended when the stored longitude is
        // within 1e-6 of zero.
        if (Math.abs(UserSessionManager.getUserLocation().getLongitude()) > 1e-6) {
            request.addStringParam("longitude", UserSessionManager.getUserLocation().getLongitude() + "")
                    .addStringParam("latitude", UserSessionManager.getUserLocation().getLatitude() + "");
        }
        HttpManager.addRequest(request, target);
    }

    /**
     * Nothing is requested until subscription, and each new subscriber triggers its own request.
     * The anonymous TypeToken subclass keeps the ArrayList<String> type argument that erasure
     * would otherwise drop, so Gson decodes a list of strings rather than raw objects.
     */
    public Observable<ArrayList<String>> getAllCategories() {
        return Observable.create(new Observable.OnSubscribe<ArrayList<String>>() {

            @Override
            public void call(final Subscriber<? super ArrayList<String>> subscriber) {
                String url = buildLiveUrl("getallcategory");
                Type type = new TypeToken<ArrayList<String>>() {
                }.getType();
                HttpManager.addRequest(RequestFactory.getInstance().getRequestType(url, type, createCallback(subscriber)).
                        setNoCache(), new RequestSubscription(subscriber));
            }
        });

    }

    /**
     * Hits the same findktvroombyid service as getRoomById, but takes roomId as a String through
     * addStringParam and reports to the caller's ApiCallback under the given target instead of
     * through an Observable.
     */
    @Deprecated
    public void findRoomById(Object target, String roomId, final ApiCallback<LiveRoomInfo> apiCallback) {
        String url = buildApiUrl("room.room.findktvroombyid");
        HttpManager.addRequest(RequestFactory.getInstance().getRequestClass(url, LiveRoomInfo.class, apiCallback).
                addStringParam("roomid", roomId).setNoCache(), target);
    }

    /**
     * roomid goes through addParam as an int here, while findRoomById sends a String. No
     * requestConfig is applied, the same as findRoomById.
     */
    public Observable<LiveRoomInfo> getRoomById(final int roomId) {
        return Observable.create(new Observable.OnSubscribe<LiveRoomInfo>() {

            @Override
            public void call(final Subscriber<? super LiveRoomInfo> subscriber) {
                String url = buildApiUrl("room.room.findktvroombyid");
                HttpManager.addRequest(RequestFactory.getInstance().getRequestClass(url, LiveRoomInfo.class, createCallback(subscriber)).addParam
                        ("roomid", roomId).setNoCache(), new RequestSubscription(subscriber));
            }
        });
    }

    /**
     * Sends no parameters; the room comes back decoded straight into LiveRoomInfo from the room
     * host's getmyktvroom service.
     */
    public Observable<LiveRoomInfo> getMyRoom() {
        return Observable.create(new Observable.OnSubscribe<LiveRoomInfo>() {
            @Override
            public void call(final Subscriber<? super LiveRoomInfo> subscriber) {
                String url = buildLiveUrl("getmyktvroom");
                HttpManager.addRequest(RequestFactory.getInstance().getRequestClass(url, LiveRoomInfo.class, createCallback(subscriber)).
                        setNoCache(), new RequestSubscription(subscriber));
            }
        });
    }

    /**
     * The performer list is decoded through a TypeToken into List<LiveAnchor>. This request
     * applies requestConfig, unlike the room lookups above.
     */
    public Observable<List<LiveAnchor>> getPerformUserList(final String roomId) {
        return Observable.create(new Observable.OnSubscribe<List<LiveAnchor>>() {

            @Override
            public void call(final Subscriber<? super List<LiveAnchor>> subscriber) {
                String url = buildApiUrl("room.room.getperformuserlist");
                Type type = new TypeToken<List<LiveAnchor>>() {
                }.getType();
                HttpManager.addRequest(RequestFactory.getInstance().getRequestType(url, type, createCallback(subscriber)).
                        addStringParam("roomid", roomId).setNoCache().applyConfig(requestConfig), new RequestSubscription(subscriber));
            }
        });
    }

    public Observable<LiveRoomUserInfo> getUserInfoInRoom(final String roomId, final String userId) {
        // The URL is built once when the Observable is created and reused by every later
        // subscription. The callback is marked quiet with setShowError(false).
        final String url = buildApiUrl("user.user.getuserinfoinliveroom");
        return Observable.create(new Observable.OnSubscribe<LiveRoomUserInfo>() {
            @Override
            public void call(Subscriber<? super LiveRoomUserInfo> subscriber) {
                HttpManager.addRequest(RequestFactory.getInstance().getRequestClass(url, LiveRoomUserInfo.class, createCallback(subscriber).setShowError(false))
                        .addStringParam("roomid", roomId)
                        .addStringParam("userid", userId).setNoCache(), new RequestSubscription(subscriber));
            }
        });
    }

    /**
     * Exclusive gifts for one room, decoded into ExclusiveGift; the request carries only roomid
     * and skips requestConfig.
     */
    public Observable<ExclusiveGift> getExclusiveGifts(final String roomId) {
        return Observable.create(new Observable.OnSubscribe<ExclusiveGift>() {
            @Override
            public void call(Subscriber<? super ExclusiveGift> subscriber) {
                String url = buildApiUrl("gift.sendgift.getexclusivegiftsinliveroom");
                HttpManager.addRequest(RequestFactory.getInstance().getRequestClass(url, ExclusiveGift.class, createCallback(subscriber)).
                        addStringParam("roomid", roomId).setNoCache(), new RequestSubscription(subscriber));
            }
        });
    }

    /**
     * Sends the fixed isliveroom=1 plus roomid and the caller's liveroom_gifttype_ver number, and
     * decodes the reply as a raw JsonObject for the caller to interpret. The timeout is raised to
     * 1 * 60 * 1000 = 60000 ms, twelve times the 5000 ms used by getOnlineRooms.
     */
    public Observable<JsonObject> getGiftTypes(final int liveRoomGiftTypeVer, final String roomId) {
        return Observable.create(new Observable.OnSubscribe<JsonObject>() {
            @Override
            public void call(Subscriber<? super JsonObject> subscriber) {
                String url = buildApiUrl("gift.sendgift.getgifttype");
                HttpManager.addRequest(RequestFactory.getInstance().getRequestClass(url, JsonObject.class, createCallback(subscriber)).
                        addParam("isliveroom", 1).addStringParam("roomid", roomId).addParam("liveroom_gifttype_ver", liveRoomGiftTypeVer).setNoCache().
                        setTimeout(1 * 60 * 1000), new RequestSubscription(subscriber));
            }
        });
    }

    /**
     * Unlike most Observables here, the request is queued under the caller's target instead of a
     * RequestSubscription over the subscriber. getAllMissions, registerMember, the three playlist
     * methods and getLastestExpireGift do the same. No parameters are sent.
     */
    public Observable<ArrayList<MyPresentBagGift>> getRoomBagGifts(Object target) {
        return Observable.create(new Observable.OnSubscribe<ArrayList<MyPresentBagGift>>() {
            @Override
            public void call(Subscriber<? super ArrayList<MyPresentBagGift>> subscriber) {
                String url = buildApiUrl("gift.sendgift.getroombaggift");
                HttpManager.addRequest(RequestFactory.getInstance().getRequestType(url, new TypeToken<ArrayList<MyPresentBagGift>>(){}.getType(), createCallback(subscriber)).
                        setNoCache(), target);

            }
        });
    }

    /**
     * Every call sends the same three constants, stat=0, type and giftdata=1, so results differ
     * only by session; the request is tied to target, not the subscriber.
     */
    public Observable<ArrayList<LiveroomMission>> getAllMissions(Object target) {
        return Observable.create(new Observable.OnSubscribe<ArrayList<LiveroomMission>>() {
            @Override
            public void call(Subscriber<? super ArrayList<LiveroomMission>> subscriber) {
                String url = buildApiUrl("mission.mission.getallmission");
                HttpManager.addRequest(RequestFactory.getInstance().getRequestType(url, new TypeToken<ArrayList<LiveroomMission>>(){}.getType(), createCallback(subscriber)).
                       addParam("stat", 0).addStringParam("type", "baofang").addParam("giftdata", 1).setNoCache(), target);
            }
        });
    }

    /**
     * The TypeToken here wraps a plain nested class with no type arguments, so it acts the same as
     * passing LiveGiftCoupon.CouponList.class.
     */
    public Observable<LiveGiftCoupon.CouponList> getCouponList() {
        return Observable.create(new Observable.OnSubscribe<LiveGiftCoupon.CouponList>() {
            @Override
            public void call(Subscriber<? super LiveGiftCoupon.CouponList> subscriber) {
                String url = buildApiUrl("gift.coupon.getlist");
                HttpManager.addRequest(RequestFactory.getInstance().getRequestType(url, new TypeToken<LiveGiftCoupon.CouponList>(){}.getType(), createCallback(subscriber)).
                        setNoCache(), new RequestSubscription(subscriber));

            }
        });
    }

    /**
     * Callback style with a constant remindstr value; the raw JsonObject goes to apiCallback and
     * requestConfig is not applied.
     */
    public void getMissionRemind(Object target, ApiCallback<JsonObject> apiCallback) {
        String url = buildApiUrl("mission.mission.getmissionremind");
        HttpManager.addRequest(RequestFactory.getInstance().requestGetWithCallback(url, apiCallback).
                       addStringParam("remindstr", "bm").setNoCache(), target);
    }

    /**
     * The four caller strings are sent unchanged, and the reply decodes into KTVUser. The request
     * is queued under target rather than a RequestSubscription, and requestConfig is applied.
     */
    public Observable<KTVUser> registerMember(Object target, final String product, final String userId,
                                              final String roomId, final String source) {
        return Observable.create(new Observable.OnSubscribe<KTVUser>() {
            @Override
            public void call(final Subscriber<? super KTVUser> subscriber) {
                ApiWorkCallback<KTVUser> apiCallback = createCallback(subscriber);
                // This uses getActionUrl, the only method here that talks to neither the live
                // host nor the gateway host. channel_type is fixed to "liveroom".
                final String url = getActionUrl("registermember");
                HttpManager.addRequest(RequestFactory.getInstance().getRequestClass(url, KTVUser.class, apiCallback)
                        .addStringParam("product", product)
                        .addStringParam("userid", userId)
                        .addStringParam("room_id", roomId)
                        .addStringParam("channel_type", "liveroom")
                        .addStringParam("source", source)
                        .setNoCache().applyConfig(requestConfig), target);
            }
        });
    }

    /**
     * Several inputs are converted before sending. isBubble and isCombo become 1 or 0, and
     * playMode becomes a string through LiveModeData.getPlayModeForStatistices. ssid is passed
     * through JNIUtils.encodeSsid, and couponId becomes decimal text, so 0L sends "0" and 1234L
     * sends "1234". The reply stays a raw JsonObject.
     */
    public Observable<JsonObject> giveGift(final String roomId, final String owner,
                                           final int giftId, final String uniqKey,
                                           final int giftNum, final String captcha, final String ssid,
                                           final boolean isBubble, boolean isCombo, int playMode, long couponId, String clickSource) {
        return Observable.create(new Observable.OnSubscribe<JsonObject>() {
            @Override
            public void call(final Subscriber<? super JsonObject> subscriber) {
                String url = buildApiUrl("gift.sendgift.givegiftinliveroom");
                GsonRequest request = RequestFactory.getInstance().getRequestClass(url, JsonObject.class, createCallback(subscriber))
                        .addParam("isliveroom", 1)
                        .addStringParam("room_id", roomId)
                        .addStringParam("owner", owner)
                        .addParam("giftid", giftId)
                        .addParam("giftnum", giftNum)
                        .addStringParam("captcha", captcha)
                        .addStringParam("ssid", JNIUtils.encodeSsid(ssid))
                        .addParam("isbubble", isBubble ? 1 : 0)
                        .addParam("combo", isCombo ? 1 : 0)
                        .addStringParam("roommode", LiveModeData.getPlayModeForStatistices(playMode))
                        .addStringParam("clksrc", clickSource)
                        .addStringParam("coupon_id", String.valueOf(couponId));
                // uniq_key is omitted whenever StringUtil.isEmpty reports uniqKey empty; any other
                // value is appended after all the fixed parameters.
                if (!StringUtil.isEmpty(uniqKey)) {
                    request.addStringParam("uniq_key", uniqKey);
                }
                // Cache and config settings are applied only after the optional uniq_key, so every
                // parameter is on the request before it is queued.
                request.setNoCache().applyConfig(requestConfig);
                HttpManager.addRequest(request, new RequestSubscription(subscriber));
            }
        });
    }

    public Observable<VerifyRoom> verifyRoom(final String roomId, final String pwd) {
        return Observable.create(new Observable.OnSubscribe<VerifyRoom>() {
            @Override
            public void call(Subscriber<? super VerifyRoom> subscriber) {
                String url = buildApiUrl("room.room.verifyroomauthentication");
                GsonRequest request = RequestFactory.getInstance().getRequestClass(url, VerifyRoom.class, createCallback(subscriber)).
                        addStringParam("roomid", roomId).
                        addStringParam("pwd", pwd).setNoCache();
                // requestConfig is applied only when UserSessionManager.isAleadyLogin() is true. A
                // check made before login goes out with just roomid, pwd and setNoCache.
                if (UserSessionManager.isAleadyLogin()) {
                    request.applyConfig(requestConfig);
                }
                HttpManager.addRequest(request, new RequestSubscription(subscriber));
            }
        });
    }

    public void cancelCollectRoom(Object target, String roomid, ApiCallback<JsonElement> apicallback) {
        String url = buildLiveUrl("cancelcollectroom");
        // Callback style on the room host; the reply goes to apicallback as a JsonElement, and
        // requestConfig is applied.
        HttpManager.addRequest(RequestFactory.getInstance().requestGetWithCallback(url, apicallback).addStringParam("roomid", roomid).setNoCache().applyConfig(requestConfig), target);
    }

    public Observable<Object> getTwoKtvRoomWithoutUser() {
        return Observable.create(new Observable.OnSubscribe<Object>() {

            @Override
            public void call(final Subscriber<? super Object> subscriber) {
                String url = buildLiveUrl("gettwoktvroomwithouruser");
                // An inline ApiCallback replaces createCallback, so the emission rules are the
                // ones written inside it. Because the result type is Object, whatever value
                // arrives is handed to onNext unchanged.
                HttpManager.addRequest(RequestFactory.getInstance().requestGetWithCallback(url, new ApiCallback<Object>() {

                    @Override
                    public void handleResult(Object t, VolleyError error) {
                        // A failed request reaches the subscriber as onError alone, and a
                        // successful one as onNext followed by onCompleted. Nothing is
                        // emitted once the subscriber has unsubscribed.
                        if (subscriber != null && !subscriber.isUnsubscribed()) {
                            if (error != null) {
                                subscriber.onError(error);
                            } else {
                                subscriber.onNext(t);
                                subscriber.onCompleted();
                            }
                        }
                    }
                }).setNoCache().applyConfig(requestConfig), new RequestSubscription(subscriber));
            }
        });
    }

    public Observable<Object> canSingInRoom(final String roomId) {
        return Observable.create(new Observable.OnSubscribe<Object>() {
            @Override
            public void call(final Subscriber<? super Object> subscriber) {
                String url = buildApiUrl("room.room.cansingintheroom");
                // Decodes into plain Object with setShowError(false), so callers mainly learn
                // success or failure and receive whatever value the server returned.
                HttpManager.addRequest(RequestFactory.getInstance().getRequestClass(url, Object.class, createCallback(subscriber).setShowError(false)).
                        addStringParam("roomid", roomId).setNoCache().applyConfig(requestConfig), new RequestSubscription(subscriber));
            }
        });
    }

    public void sendLiveRoomStatistics(Object target, String roomid, String wsip,
                                     String rtmpip, LiveRoomStatisticsController.LiveRoomStatistics lrs,
                                     ApiCallback acb) {
        String url = buildApiUrl("statistic.clientstatistic.livests");

        // Each counter is read from lrs once, when the request is built, so later changes to lrs
        // are not part of this report. A null lrs throws NullPointerException before anything is
        // queued. Wire names differ from field names, for example retryCount goes out as
        // wsfailcnt, errorCount as rtmpbegtimems and frameCount as rtmpfailcnt. Any change has to
        // keep this mapping, and getMaxInterval() supplies wscontimems.
        HttpManager.addRequest(RequestFactory.getInstance().requestGetWithCallback(url, acb).
                addStringParam("room_id", roomid).
                addStringParam("wsip", wsip).
                addStringParam("rtmpip", rtmpip).
                addParam("wscontimems", lrs.getMaxInterval()).
                addParam("wsfailcnt", lrs.retryCount).
                addParam("rtmpbegtimems", lrs.errorCount).
                addParam("rtmpblockcnt", lrs.bufferCount).
                addParam("rtmprate", lrs.bitrateKbps).
                addParam("staytime", lrs.secondDuration).
                addParam("giftcnt", lrs.incrementJCount).
                addParam("commentcnt", lrs.incrementKCount).
                addParam("rtmpfailcnt", lrs.frameCount).
                setNoCache(), target);
    }

    public Observable<KTVLiveHeaderBarInfo> getHeaderBarInfo(final String clickSource) {
        return Observable.create(new Observable.OnSubscribe<KTVLiveHeaderBarInfo>() {
            @Override
            public void call(Subscriber<? super KTVLiveHeaderBarInfo> subscriber) {
                String url = buildLiveUrl("getktvroomindexpageinfo");
                // The header data is decoded through a TypeToken of a non-generic class; clksrc
                // forwards the caller's click source string as is.
                HttpManager.addRequest(RequestFactory.getInstance().getRequestType(url,
                        new TypeToken<KTVLiveHeaderBarInfo>(){}.getType(), createCallback(subscriber)).
                        addStringParam("clksrc", clickSource).setNoCache(), new RequestSubscription(subscriber));
            }
        });
    }

    /**
     * The caller's TypeToken decides the decoded type T. For generic results it must be an
     * anonymous subclass such as new TypeToken<List<X>>(){} so the element type survives erasure;
     * the method only forwards it with tagid and area.
     */
    public <T>Observable<T> getRecommendList(final TypeToken<T> typeToken, final String tagid, final String area) {
        return Observable.create(new Observable.OnSubscribe<T>() {
            @Override
            public void call(Subscriber<? super T> subscriber) {
                String url = buildLiveUrl("getktvroomindexpagerecommendlist");
                HttpManager.addRequest(RequestFactory.getInstance().getRequestType(url,
                        typeToken.getType(), createCallback(subscriber)).
                        addStringParam("tagid", tagid).
                        addStringParam("area", area).setNoCache(), new RequestSubscription(subscriber));
            }
        });
    }

    public Observable<InviteInfo> sendInvitation(final String userid) {
        return Observable.create(new Observable.OnSubscribe<InviteInfo>() {

            @Override
            public void call(final Subscriber<? super InviteInfo> subscriber) {
                String url = buildLiveUrl("sendktvroominvitationtouser");
                // Invitation sends decode into InviteInfo with setShowError(false), and the
                // request carries only the target userid.
                HttpManager.addRequest(RequestFactory.getInstance().getRequestClass(url, InviteInfo.class, createCallback(subscriber).setShowError(false)).
                        addStringParam("userid", userid).setNoCache(), new RequestSubscription(subscriber));
            }
        });
    }

    public Observable<String> clickInvitation(final String roomid) {
        return Observable.create(new Observable.OnSubscribe<String>() {

            @Override
            public void call(final Subscriber<? super String> subscriber) {
                String url = buildLiveUrl("clickedktvroominvitation");
                // Reports that the invitation for roomid was clicked. The reply is decoded as a
                // String and setShowError(false) is set, as in sendInvitation.
                HttpManager.addRequest(RequestFactory.getInstance().getRequestClass(url, String.class, createCallback(subscriber).setShowError(false)).
                        addStringParam("roomid", roomid).setNoCache(), new RequestSubscription(subscriber));
            }
        });
    }


    /**
     * 热门房间
     */
    public void getHottestRooms(Object obj, final ApiCallback apiCallback) {
        final String url = buildLiveUrl("gethottestktvroomswithanchor");
        // Sends the current area from KTVApplication.mAreaBigConfig, then coordinates under the
        // same near-zero longitude rule as createRoom. No requestConfig is applied to any of the
        // ranking and room-list calls in this group.
        GsonRequest request = RequestFactory.getInstance().getRequestType(url, new TypeToken<ArrayList<LiveRoomInfo>>() {
        }.getType(), apiCallback).addStringParam("area", KTVApplication.mAreaBigConfig.getArea()).setNoCache();
        if(Math.abs(UserSessionManager.getUserLocation().getLongitude()) > 1e-6) {
            request.addStringParam("longitude", UserSessionManager.getUserLocation().getLongitude() + "")
                    .addStringParam("latitude", UserSessionManager.getUserLocation().getLatitude() + "");
        }

        HttpManager.addRequest(request, obj);

    }
    /**
     * 实时排行 金主
     */
    public void getGlobalAudienceRank(Object target, final ApiCallback acb) {
        // Real-time audience ranking decoded into ArrayList<LiveSinger>; like the hottest-rooms
        // call, it always sends area and adds coordinates only when a longitude is known.
        String url = buildLiveUrl("getglobalaudienceranklist");
        GsonRequest request = RequestFactory.getInstance().getRequestType(url, new TypeToken<ArrayList<LiveSinger>>() {
        }.getType(), acb).addStringParam("area", KTVApplication.mAreaBigConfig.getArea()).setNoCache();
        if(Math.abs(UserSessionManager.getUserLocation().getLongitude()) > 1e-6) {
            request.addStringParam("longitude", UserSessionManager.getUserLocation().getLongitude() + "")
                    .addStringParam("latitude", UserSessionManager.getUserLocation().getLatitude() + "");
        }
        HttpManager.addRequest(request, target);
    }

    /**
     * 实时排行 唱K热榜
     */
    public void getGlobalRoomRank(Object target, final ApiCallback acb) {
        // Real-time room ranking, decoded into ArrayList<LiveRoomInfo>; same area and coordinate
        // rules as getGlobalAudienceRank.
        String url = buildLiveUrl("getglobalktvroomranklist");
        GsonRequest request = RequestFactory.getInstance().getRequestType(url, new TypeToken<ArrayList<LiveRoomInfo>>() {
        }.getType(), acb).addStringParam("area", KTVApplication.mAreaBigConfig.getArea()).setNoCache();
        if(Math.abs(UserSessionManager.getUserLocation().getLongitude()) > 1e-6) {
            request.addStringParam("longitude", UserSessionManager.getUserLocation().getLongitude() + "")
                    .addStringParam("latitude", UserSessionManager.getUserLocation().getLatitude() + "");
        }
        HttpManager.addRequest(request, target);
    }

    /**
     * 周排行 金主
     */
    public void getWeeklyAudienceRank(Object target, final ApiCallback acb) {
        // The weekly rankings send no parameters at all, neither area nor coordinates, unlike the
        // real-time rankings above.
        String url = buildLiveUrl("getweeklyaudienceranklist");
        HttpManager.addRequest(RequestFactory.getInstance().getRequestType(url, new TypeToken<ArrayList<LiveSinger>>() {
        }.getType(), acb).setNoCache(), target);
    }

    /**
     * 周排行 唱k 榜
     */
    public void getWeeklyRoomRank(Object target, final ApiCallback acb) {
        // Weekly room ranking; the same parameterless request as getWeeklyAudienceRank, decoded
        // into ArrayList<LiveRoomInfo>.
        String url = buildLiveUrl("getweeklyktvroomranklist");
        HttpManager.addRequest(RequestFactory.getInstance().getRequestType(url, new TypeToken<ArrayList<LiveRoomInfo>>() {
        }.getType(), acb).setNoCache(), target);
    }
    /**
     * 附近房间数据
     */
    public void getNearbyRooms(Object obj, int offset, int count, final ApiCallback apiCallback) {
        // offset and count are forwarded unchanged for paging. Area is always added, and
        // coordinates only when the stored longitude is at least 1e-6 away from zero.
        String url = buildLiveUrl("getnearbyktvroomswithanchor");
        GsonRequest request = RequestFactory.getInstance().getRequestType(url,
                new TypeToken<ArrayList<LiveRoomInfo>>() {
                }.getType(), apiCallback).
                addStringParam("area", KTVApplication.mAreaBigConfig.getArea()).
                addParam("offset", offset).
                addParam("count", count).
                setNoCache();
        if(Math.abs(UserSessionManager.getUserLocation().getLongitude()) > 1e-6) {
            request.addStringParam("longitude", UserSessionManager.getUserLocation().getLongitude() + "")
                    .addStringParam("latitude", UserSessionManager.getUserLocation().getLatitude() + "");
        }
        HttpManager.addRequest(request, obj);
    }

    public void getRoomAudienceList(Object target, String url, String roomid, int offset, int count, ApiCallback apiCallback) {
        Type type = new TypeToken<ArrayList<LiveSinger>>() {
        }.getType();
        // The url argument arrives as a gateway service name and is replaced by the full
        // buildApiUrl result. Callers must pass a service name, because a ready URL would itself
        // be wrapped a second time.
        url = buildApiUrl(url);
        HttpManager.addRequest(RequestFactory.getInstance().getRequestType(url, type, apiCallback).
                addStringParam("roomid", roomid).addParam("offset", offset).addParam("count", count).
                setNoCache(), target);
    }
    
    public void getRoomAdminAndAnchor(Object target, String roomId, ApiCallback cb) {
        // Admin and anchor data for one room, decoded into AdminAndAnchorModel for the caller's
        // callback.
        final String url = buildApiUrl("room.role.getroomadminandanchor");
        HttpManager.addRequest(RequestFactory.getInstance().getRequestClass(url, AdminAndAnchorModel.class, cb)
                .addStringParam("roomid", roomId).setNoCache(), target);
    }

    public Observable<LiveRoomOnline> getOnlineRooms(final int itemid) {
        return Observable.create(new Observable.OnSubscribe<LiveRoomOnline>() {
            // A field initializer in the OnSubscribe builds the URL once, when the Observable is
            // created, and every subscription reuses it. Many methods below follow the same
            // pattern.
            String url = buildLiveUrl("getonlinechangktvroomlist");

            @Override
            public void call(final Subscriber<? super LiveRoomOnline> subscriber) {
                // The RequestSubscription is created before the request and passed as its target,
                // the same wrapper the other Observables build inline.
                final BaseAPI.RequestSubscription requestSubscription = new BaseAPI.
                        RequestSubscription(subscriber);
                // 5000 ms is five seconds, the shortest timeout set in this class; itemid is the
                // only parameter.
                long timeoutMillis = 5000;
                HttpManager.addRequest(RequestFactory.getInstance().getRequestClass(url, LiveRoomOnline.class,
                        createCallback(subscriber)).addParam("itemid", itemid).setTimeout(timeoutMillis).
                        setNoCache(), requestSubscription);
            }
        });
    }

    /**
     * start and num are forwarded unchanged as ints; the list decodes through
     * TypeToken<ArrayList<Song>>, and the request is queued under target.
     */
    public Observable<List<Song>> getRoomPlaylist(Object target, final String roomId, final int start, final int num) {
        return Observable.create(new Observable.OnSubscribe<List<Song>>() {

            @Override
            public void call(final Subscriber<? super List<Song>> subscriber) {
                String url = buildApiUrl("room.room.getroomplaylist");
                Type type = new TypeToken<ArrayList<Song>>() {
                }.getType();
                HttpManager.addRequest(RequestFactory.getInstance().getRequestType(url, type, createCallback(subscriber)).
                        addStringParam("roomid", roomId).addParam("start", start).addParam("num", num).setNoCache(), target);
            }
        });
    }

    /**
     * songId is sent as an int and the reply decoded as a String; the request is queued under
     * target.
     */
    public Observable<String> addRoomPlaylist(Object target, final String roomId, final int songId) {
        return Observable.create(new Observable.OnSubscribe<String>() {

            @Override
            public void call(final Subscriber<? super String> subscriber) {
                String url = buildApiUrl("room.room.addroomplaylist");
                HttpManager.addRequest(RequestFactory.getInstance().getRequestClass(url, String.class, createCallback(subscriber)).
                        addStringParam("roomid", roomId).addParam("songid", songId).setNoCache(), target);
            }
        });
    }

    /**
     * songIds travels as one string parameter with no splitting or joining here; the request is
     * queued under target.
     */
    public Observable<String> removeRoomPlaylist(Object target, final String roomId, final String songIds) {
        return Observable.create(new Observable.OnSubscribe<String>() {

            @Override
            public void call(final Subscriber<? super String> subscriber) {
                String url = buildApiUrl("room.room.removeroomplaylist");
                HttpManager.addRequest(RequestFactory.getInstance().getRequestClass(url, String.class, createCallback(subscriber)).
                        addStringParam("roomid", roomId).addStringParam("songids", songIds).setNoCache(), target);
            }
        });
    }

    /**
     * No parameters; the reply decodes into MyLastestBagGift, and the request is queued under the
     * caller's target.
     */
    public Observable<MyLastestBagGift> getLastestExpireGift(Object target) {
        return Observable.create(new Observable.OnSubscribe<MyLastestBagGift>() {
            @Override
            public void call(final Subscriber<? super MyLastestBagGift> subscriber) {
                String url = buildApiUrl("gift.sendgift.getlastestexpiregift");
                HttpManager.addRequest(RequestFactory.getInstance().getRequestClass(url, MyLastestBagGift.class, createCallback(subscriber)).
                        setNoCache(), target);
            }
        });
    }

    /**
     * Callback style on the room host. The reply reaches cb as a raw JsonElement, with no
     * requestConfig applied.
     */
    public void refreshToken(Object target, String roomId, String userId, ApiCallback<JsonElement> cb) {
        final String url = buildLiveUrl("sm_refreshtoken");
        HttpManager.addRequest(RequestFactory.getInstance().getRequestClass(url, JsonElement.class, cb)
                .addStringParam("room_id", roomId).addStringParam("userid", userId).setNoCache(), target);
    }

    /**
     * Chorus token on the gateway host: roomid, target_userid and songid are all sent as strings
     * and the reply stays a raw JsonElement.
     */
    public Observable<JsonElement> refreshChorusToken(final String roomId, final String targetUserId, final String songId) {
        return Observable.create(new Observable.OnSubscribe<JsonElement>() {
            @Override
            public void call(final Subscriber<? super JsonElement> subscriber) {
                String url = buildApiUrl("room.chorus.refreshchorustoken");
                HttpManager.addRequest(RequestFactory.getInstance().getRequestClass(url, JsonElement.class, createCallback(subscriber)).
                        addStringParam("roomid", roomId).addStringParam("target_userid", targetUserId).addStringParam("songid", songId).
                        setNoCache(), new RequestSubscription(subscriber));
            }
        });
    }

    /**
     * roomIdList is passed through as a single roomidlist parameter; any joining of ids is the
     * caller's job.
     */
    public Observable<ArrayList<LiveRoomInfo>> getMyHistoryRooms(final String roomIdList) {
        return Observable.create(new Observable.OnSubscribe<ArrayList<LiveRoomInfo>>() {
            @Override
            public void call(final Subscriber<? super ArrayList<LiveRoomInfo>> subscriber) {
                String url = buildApiUrl("room.room.getmyhistoryroominfo");
                final Type type = new TypeToken<ArrayList<LiveRoomInfo>>() {}.getType();
                HttpManager.addRequest(RequestFactory.getInstance().getRequestType(url, type, createCallback(subscriber)).
                        addStringParam("roomidlist", roomIdList).setNoCache(),
                        new RequestSubscription(subscriber));
            }
        });
    }

    /**
     * curUserId is sent as an int and type as a string; the reply decodes into
     * RecommendRoomForNew.
     */
    public Observable<RecommendRoomForNew> getRecommendRoomsForNewUser(final int curUserId, final String type) {
        return Observable.create(new Observable.OnSubscribe<RecommendRoomForNew>() {
            @Override
            public void call(final Subscriber<? super RecommendRoomForNew> subscriber) {
                final String url = buildLiveUrl("getrecommendroomsfornewuser");
                final Type responseType = new TypeToken<RecommendRoomForNew>() {}.getType();
                HttpManager.addRequest(RequestFactory.getInstance().getRequestType(url, responseType,
                        createCallback(subscriber)).addParam("curuserid", curUserId).addStringParam("type", type).setNoCache(),
                        new RequestSubscription(subscriber));
            }
        });
    }

    /**
     * The result class passed to getRequestClass is null, and retries are switched off with
     * setNoRetry. grabPackageGift also uses setNoRetry.
     */
    public void isPackageGiftValid(Object target, String packageId, final ApiCallback<JsonObject> apiCallback) {
        final String url = buildApiUrl("room.packagegift.ispackagegiftvalid");
        HttpManager.addRequest(RequestFactory.getInstance().getRequestClass(url, null, apiCallback).
                addStringParam("package_id", packageId).
                setNoRetry().setNoCache(), target);
    }

    /**
     * Retries are switched off with setNoRetry, and the URL is fixed when the Observable is
     * created. The reply decodes as a String.
     */
    public Observable<String> grabPackageGift(final String packageId, final String roomId) {
        return Observable.create(new Observable.OnSubscribe<String>() {
            String url = buildApiUrl("room.packagegift.grabpackagegift");
            @Override
            public void call(final Subscriber<? super String> subscriber) {
                HttpManager.addRequest(RequestFactory.getInstance().getRequestType(url, new TypeToken<String>(){}.getType(),
                        createCallback(subscriber)).addStringParam("package_id", packageId).addStringParam("roomid", roomId).
                        setNoRetry().setNoCache(), new RequestSubscription(subscriber));
            }
        });
    }

    public void getPackageGiftReceiveList(Object target, String packageId, final ApiCallback<GiftBoxResult> apiCallback) {
        // The receive list decodes through a TypeToken into GiftBoxResult and reaches the caller's
        // callback; only package_id is sent.
        final String url = buildApiUrl("room.packagegift.getpackagegiftreceivelist");
        HttpManager.addRequest(RequestFactory.getInstance().getRequestType(url, new TypeToken<GiftBoxResult>(){}.getType(),
                apiCallback).addStringParam("package_id", packageId).setNoCache(), target);
    }

    /**
     * This and getConcertInfo are the only requests here that use setCacheTime instead of
     * setNoCache. 10*60*1000 = 600000 ms, ten minutes.
     */
    public Observable<ArrayList<ConcertList>> getConcertList(final String type, final int start, final int num) {
        return Observable.create(new Observable.OnSubscribe<ArrayList<ConcertList>>() {
            String url = buildApiUrl("room.concert.getconcertlist");
            @Override
            public void call(Subscriber<? super ArrayList<ConcertList>> subscriber) {
                HttpManager.addRequest(RequestFactory.getInstance().getRequestType(url, new TypeToken<ArrayList<ConcertList>>(){}.getType(),
                        createCallback(subscriber)).addStringParam("type", type).addParam("start", start).addParam("num", num)
                        .setCacheTime(10*60*1000), new RequestSubscription(subscriber));
            }
        });
    }

    /**
     * Cached for 1*60*1000 = 60000 ms, one minute; concert_id is the only parameter.
     */
    public Observable<ConcertModel> getConcertInfo(final int concertId) {
        return Observable.create(new Observable.OnSubscribe<ConcertModel>() {
            String url = buildApiUrl("room.concert.getconcertinfo");
            @Override
            public void call(Subscriber<? super ConcertModel> subscriber) {
                HttpManager.addRequest(RequestFactory.getInstance().getRequestType(url, new TypeToken<ConcertModel>(){}.getType(),
                        createCallback(subscriber)).addParam("concert_id", concertId)
                        .setCacheTime(1*60*1000), new RequestSubscription(subscriber));
            }
        });
    }

    /**
     * concert_id, curuserid and notice_type are all sent as ints; the reply is decoded as a
     * String.
     */
    public Observable<String> subscribeConcert(final int concertId, final int curUserId, final int noticeType) {
        return Observable.create(new Observable.OnSubscribe<String>() {
            String url = buildApiUrl("room.concert.subscribeconcert");
            @Override
            public void call(Subscriber<? super String> subscriber) {
                HttpManager.addRequest(RequestFactory.getInstance().getRequestType(url, new TypeToken<String>(){}.getType(),
                        createCallback(subscriber)).addParam("concert_id", concertId)
                        .addParam("curuserid", curUserId).addParam("notice_type", noticeType).setNoCache(),
                        new RequestSubscription(subscriber));
            }
        });
    }

    /**
     * remindmelater is an int sent as given, not a boolean converted here.
     */
    public Observable<String> joinSingForMeQueue(final String type, final int remindMeLater) {
        return Observable.create(new Observable.OnSubscribe<String>() {
            String url = buildLiveUrl("joinsingformequeue");
            @Override
            public void call(Subscriber<? super String> subscriber) {
                HttpManager.addRequest(RequestFactory.getInstance().getRequestType(url, new TypeToken<String>(){}.getType(),
                        createCallback(subscriber)).addStringParam("type", type)
                        .addParam("remindmelater", remindMeLater).setNoCache(),
                        new RequestSubscription(subscriber));
            }
        });
    }

    /**
     * No parameters; the match state decodes into MatchInfo.
     */
    public Observable<MatchInfo> getSingForMeMatchInfo() {
        return Observable.create(new Observable.OnSubscribe<MatchInfo>() {
            String url = buildLiveUrl("getsingformematchinfo");
            @Override
            public void call(Subscriber<? super MatchInfo> subscriber) {
                HttpManager.addRequest(RequestFactory.getInstance().getRequestType(url, new TypeToken<MatchInfo>(){}.getType(),
                        createCallback(subscriber)).setNoCache(),
                        new RequestSubscription(subscriber));
            }
        });
    }

    public Observable<String> exitSingForMeQueue(final int matchSuccess) {
        return Observable.create(new Observable.OnSubscribe<String>() {
            // The URL is fixed at Observable creation, and matchsuccess is the only parameter.
            String url = buildLiveUrl("exitsingformequeue");
            @Override
            public void call(Subscriber<? super String> subscriber) {
                // This builds its callback with BaseAPI.createCallback(subscriber, false), off the
                // main thread, unlike every other Observable here.
                HttpManager.addRequest(RequestFactory.getInstance().getRequestType(url, new TypeToken<String>(){}.getType(),
                        BaseAPI.createCallback(subscriber, false)).addParam("matchsuccess", matchSuccess).setNoCache(),
                        new RequestSubscription(subscriber));
            }
        });
    }

    public Observable<JsonObject> collectKickoffFeedback(final String content) {
        return Observable.create(new Observable.OnSubscribe<JsonObject>() {
            String url = buildApiUrl("feedback.feedback.collectkickoffuserfeedback");
            @Override
            public void call(Subscriber<? super JsonObject> subscriber) {
                // The class argument is null, the same as the red-packet and grab-song calls.
                // requestConfig is applied after content is added.
                GsonRequest request = RequestFactory.getInstance().
                        getRequestClass(url, null, createCallback(subscriber));
                request.addStringParam("content", content).setNoCache().applyConfig(requestConfig);
                HttpManager.addRequest(request, new RequestSubscription(subscriber));
            }
        });
    }

    /**
     * The signature takes redNum before coin; both are ints, so swapped arguments compile without
     * complaint and send the wrong values. Only this red-packet call applies requestConfig.
     */
    public Observable<JsonObject> sendRedPacket(final String curUserId, final String owner, final String roomId, final int redNum, final int coin, final String source) {
        return Observable.create(new Observable.OnSubscribe<JsonObject>() {
            String url = buildApiUrl("room.redpacket.sendredpacket");
            @Override
            public void call(final Subscriber<? super JsonObject> subscriber) {
                HttpManager.addRequest(RequestFactory.getInstance().
                        getRequestClass(url, null, createCallback(subscriber)).
                        addStringParam("roomid", roomId).
                        addStringParam("curuserid", curUserId).
                        addParam("coin", coin).
                        addParam("rednum", redNum).
                        addStringParam("owner", owner).
                        addStringParam("source", source).
                        setNoCache().applyConfig(requestConfig), new RequestSubscription(subscriber));
            }
        });
    }

    /**
     * Status lookup with curuserid, redpacketid and roomid as strings and no requestConfig; the
     * raw JsonObject goes to the subscriber.
     */
    public Observable<JsonObject> getRedPacketStatus(final String curUserId, final String redPacketId, final String roomId) {
        return Observable.create(new Observable.OnSubscribe<JsonObject>() {
            String url = buildApiUrl("room.redpacket.getredpacketstatus");
            @Override
            public void call(final Subscriber<? super JsonObject> subscriber) {
                HttpManager.addRequest(RequestFactory.getInstance().
                        getRequestClass(url, null, createCallback(subscriber)).
                        addStringParam("roomid", roomId).
                        addStringParam("curuserid", curUserId).
                        addStringParam("redpacketid", redPacketId).
                        setNoCache(), new RequestSubscription(subscriber));
            }
        });
    }

    /**
     * Same parameters as getRedPacketStatus but on the grab service; nothing here stops a second
     * subscription from sending a second grab request.
     */
    public Observable<JsonObject> grabRedPacket(final String curUserId, final String redPacketId, final String roomId) {
        return Observable.create(new Observable.OnSubscribe<JsonObject>() {
            String url = buildApiUrl("room.redpacket.grabredpacket");
            @Override
            public void call(final Subscriber<? super JsonObject> subscriber) {
                HttpManager.addRequest(RequestFactory.getInstance().
                        getRequestClass(url, null, createCallback(subscriber)).
                        addStringParam("roomid", roomId).
                        addStringParam("curuserid", curUserId).
                        addStringParam("redpacketid", redPacketId).
                        setNoCache(), new RequestSubscription(subscriber));
            }
        });
    }

    /**
     * doubleFlag goes out under the parameter name "double" as an int, and the reply is decoded as
     * a String.
     */
    public Observable<String> reverseRamblings(final String curUserId, final String targetUserId, final String roomId, final int doubleFlag) {
        return Observable.create(new Observable.OnSubscribe<String>() {
            String url = buildLiveUrl("reverseramblings");
            @Override
            public void call(final Subscriber<? super String> subscriber) {
                HttpManager.addRequest(RequestFactory.getInstance().
                        getRequestClass(url, String.class, createCallback(subscriber)).
                        addStringParam("room_id", roomId).
                        addStringParam("curuserid", curUserId).
                        addStringParam("target_userid", targetUserId).
                        addParam("double", doubleFlag).
                        setNoCache(), new RequestSubscription(subscriber));
            }
        });
    }

    /**
     * roomList is sent as one roomlist string; the reply decodes into a list of LiveRoomInfo.
     */
    public Observable<ArrayList<LiveRoomInfo>> getRoomListRtmpInfo(final String roomList) {
        return Observable.create(new Observable.OnSubscribe<ArrayList<LiveRoomInfo>>() {
            String url = buildApiUrl("room.room.getroomlistrtmpinfo");
            @Override
            public void call(final Subscriber<? super ArrayList<LiveRoomInfo>> subscriber) {
                HttpManager.addRequest(RequestFactory.getInstance().getRequestType(url, new TypeToken<ArrayList<LiveRoomInfo>>(){}.getType(),
                        createCallback(subscriber)).addStringParam("roomlist", roomList).setNoCache(), new RequestSubscription(subscriber));
            }
        });
    }

    /**
     * No parameters; the guard room list decodes into ArrayList<LiveRoomInfo>.
     */
    public Observable<ArrayList<LiveRoomInfo>> getGuardRoomList() {
        return Observable.create(new Observable.OnSubscribe<ArrayList<LiveRoomInfo>>() {
            String url = buildApiUrl("room.guard.getktvroomguardroomlist");
            @Override
            public void call(final Subscriber<? super ArrayList<LiveRoomInfo>> subscriber) {
                HttpManager.addRequest(RequestFactory.getInstance().getRequestType(url, new TypeToken<ArrayList<LiveRoomInfo>>(){}.getType(),
                        createCallback(subscriber)).setNoCache(), new RequestSubscription(subscriber));
            }
        });
    }

    /**
     * The reply decodes straight into an Integer through TypeToken<Integer>.
     */
    public Observable<Integer> getRewardStatus(final String roomId) {
        return Observable.create(new Observable.OnSubscribe<Integer>() {
            String url = buildApiUrl("room.reward.getrewardstatus");
            @Override
            public void call(final Subscriber<? super Integer> subscriber) {
                HttpManager.addRequest(RequestFactory.getInstance().getRequestType(url, new TypeToken<Integer>(){}.getType(),
                        createCallback(subscriber)).addStringParam("roomid", roomId).setNoCache(), new RequestSubscription(subscriber));
            }
        });
    }

    public Observable<KtvRewardTasksModel> getRewardGift(final String roomId) {
        return Observable.create(new Observable.OnSubscribe<KtvRewardTasksModel>() {
            String url = buildApiUrl("room.reward.getrewardgift");
            @Override
            public void call(final Subscriber<? super KtvRewardTasksModel> subscriber) {
                HttpManager.addRequest(RequestFactory.getInstance().getRequestType(url, new TypeToken<KtvRewardTasksModel>(){}.getType(),
                        createCallback(subscriber)).addStringParam("roomid", roomId).setNoCache(), new RequestSubscription(subscriber));
            }
        });
    }

    /**
     * curUserId is an int here, while the red-packet calls send it as a string.
     */
    public Observable<KtvRewardTaskStartResultModel> startRewardTask(final String roomId, final int curUserId, final int type) {
        return Observable.create(new Observable.OnSubscribe<KtvRewardTaskStartResultModel>() {
            String url = buildApiUrl("room.reward.startrewardtask");
            @Override
            public void call(final Subscriber<? super KtvRewardTaskStartResultModel> subscriber) {
                HttpManager.addRequest(RequestFactory.getInstance().getRequestType(url, new TypeToken<KtvRewardTaskStartResultModel>(){}.getType(),
                        createCallback(subscriber)).addStringParam("roomid", roomId).addParam("curuserid", curUserId).addParam("type", type).
                        setNoCache(), new RequestSubscription(subscriber));
            }
        });
    }

    public Observable<KtvGrabSongInfoModel> getRewardGrabSongInfo(final String roomId, final int type) {
        return Observable.create(new Observable.OnSubscribe<KtvGrabSongInfoModel>() {
            String url = buildApiUrl("room.reward.getrewardgrabsonginfo");
            @Override
            public void call(final Subscriber<? super KtvGrabSongInfoModel> subscriber) {
                HttpManager.addRequest(RequestFactory.getInstance().getRequestType(url, new TypeToken<KtvGrabSongInfoModel>(){}.getType(),
                        createCallback(subscriber)).addStringParam("roomid", roomId).setNoCache(), new RequestSubscription(subscriber));
            }
        });
    }

    /**
     * curUserId, songId and type are sent as ints and taskId as a string; the class argument is
     * null.
     */
    public Observable<JsonObject> grabSongInReward(final String roomId, final int curUserId, final int songId, final String taskId, final int type) {
        return Observable.create(new Observable.OnSubscribe<JsonObject>() {
            String url = buildApiUrl("room.reward.grabsonginreward");
            @Override
            public void call(final Subscriber<? super JsonObject> subscriber) {
                HttpManager.addRequest(RequestFactory.getInstance().
                        getRequestClass(url, null, createCallback(subscriber)).
                        addStringParam("roomid", roomId).
                        addParam("curuserid", curUserId).
                        addParam("songid", songId).
                        addStringParam("taskid", taskId).
                        addParam("type", type).setNoCache(), new RequestSubscription(subscriber));
            }
        });
    }

    /**
     * micindex is sent as an int beside roomid; emoticons decode into List<KtvEmojiOnMicModel>.
     */
    public Observable<List<KtvEmojiOnMicModel>> getMultiMicEmoticonList(final int micIndex, final String roomId) {
        return Observable.create(new Observable.OnSubscribe<List<KtvEmojiOnMicModel>>() {
            String url = buildApiUrl("room.multimic.getmultimicroomemoticonlist");
            @Override
            public void call(final Subscriber<? super List<KtvEmojiOnMicModel>> subscriber) {
                HttpManager.addRequest(RequestFactory.getInstance().getRequestType(url, new TypeToken<List<KtvEmojiOnMicModel>>(){}.getType(),
                        createCallback(subscriber)).addParam("micindex", micIndex).addStringParam("roomid", roomId).setNoCache(), new RequestSubscription(subscriber));
            }
        });
    }
    /**
     * The wait queue decodes into List<LiveAnchor>, the same element type as getMultiMicSongList.
     */
    public Observable<List<LiveAnchor>> getMultiMicWaitQueue(final String roomId) {
        return Observable.create(new Observable.OnSubscribe<List<LiveAnchor>>() {
            String url = buildApiUrl("room.multimic.getmultimicroomwaitmicqueue");
            @Override
            public void call(final Subscriber<? super List<LiveAnchor>> subscriber) {
                HttpManager.addRequest(RequestFactory.getInstance().getRequestType(url, new TypeToken<List<LiveAnchor>>(){}.getType(),
                        createCallback(subscriber)).addStringParam("roomid", roomId).setNoCache(), new RequestSubscription(subscriber));
            }
        });
    }

    public Observable<List<LiveAnchor>> getMultiMicSongList(final String roomId) {
        return Observable.create(new Observable.OnSubscribe<List<LiveAnchor>>() {
            @Override
            public void call(Subscriber<? super List<LiveAnchor>> subscriber) {
                String url = buildApiUrl("room.multimic.getmultimicroomsonglist");
                HttpManager.addRequest(RequestFactory.getInstance().getRequestType(url,new TypeToken<List<LiveAnchor>>(){}.getType(),
                        createCallback(subscriber)).addStringParam("roomid", roomId).setNoCache(), new RequestSubscription(subscriber));
            }
        });
    }

    /**
     * choruslyrictype is sent as an int alongside the string roomid and songid.
     */
    public Observable<List<LiveAnchor>> getChorusList(final String roomId, final String songId, final int lyricType) {
        return Observable.create(new Observable.OnSubscribe<List<LiveAnchor>>() {
            @Override
            public void call(Subscriber<? super List<LiveAnchor>> subscriber) {
                String url = buildApiUrl("room.chorus.getchoruslist");
                HttpManager.addRequest(RequestFactory.getInstance().getRequestType(url,new TypeToken<List<LiveAnchor>>(){}.getType(),
                        createCallback(subscriber)).addStringParam("roomid", roomId).addStringParam("songid", songId).addParam("choruslyrictype", lyricType).setNoCache(), new RequestSubscription(subscriber));

            }
        });
    }

    /**
     * joinChorus and agreeChorus send the same four parameters and differ only in service name.
     * Both decode into plain Object.
     */
    public Observable<Object> joinChorus(final String roomId, final String songId, final int lyricType, final String targetUserId) {
        return Observable.create(new Observable.OnSubscribe<Object>() {
            @Override
            public void call(Subscriber<? super Object> subscriber) {
                String url = buildApiUrl("room.chorus.joinchorus");
                HttpManager.addRequest(RequestFactory.getInstance().getRequestClass(url, Object.class,
                        createCallback(subscriber)).addStringParam("roomid", roomId).addStringParam("songid", songId).addParam("choruslyrictype", lyricType).addStringParam("target_userid", targetUserId).setNoCache(),
                        new RequestSubscription(subscriber));
            }
        });
    }

    public Observable<Object> agreeChorus(final String roomId, final String songId, final int lyricType, final String targetUserId) {
        return Observable.create(new Observable.OnSubscribe<Object>() {
            @Override
            public void call(Subscriber<? super Object> subscriber) {
                String url = buildApiUrl("room.chorus.agreechorus");
                HttpManager.addRequest(RequestFactory.getInstance().getRequestClass(url, Object.class,
                        createCallback(subscriber)).addStringParam("roomid", roomId).addStringParam("songid", songId).addParam("choruslyrictype", lyricType).
                        addStringParam("target_userid", targetUserId).setNoCache(), new RequestSubscription(subscriber));
            }
        });
    }

    /**
     * msg travels as a plain string parameter next to roomid; the reply is decoded as a String.
     */
    public Observable<String> startPaging(final String roomId, final String msg) {
        return Observable.create(new Observable.OnSubscribe<String>() {
            @Override
            public void call(Subscriber<? super String> subscriber) {
                String url = buildApiUrl("room.room.startpaging");
                HttpManager.addRequest(RequestFactory.getInstance().getRequestClass(url, String.class,
                        createCallback(subscriber)).addStringParam("roomid", roomId).addStringParam("msg", msg).setNoCache(),
                        new RequestSubscription(subscriber));
            }
        });
    }

    /**
     * No parameters; the list decodes into List<KtvFindPeopleModel> from the room host.
     */
    public Observable<List<KtvFindPeopleModel>> getPagingList() {
        return Observable.create(new Observable.OnSubscribe<List<KtvFindPeopleModel>>() {
            @Override
            public void call(Subscriber<? super List<KtvFindPeopleModel>> subscriber) {
                String url = buildLiveUrl("getpaginglist");
                HttpManager.addRequest(RequestFactory.getInstance().getRequestType(url, new TypeToken<List<KtvFindPeopleModel>>(){}.getType(),
                        createCallback(subscriber)).setNoCache(), new RequestSubscription(subscriber));
            }
        });
    }

    /**
     * The parameter names are sent in camelCase exactly as written, unlike the lowercase names
     * elsewhere. isAutoRepeat and isAutoFinishMic are ints forwarded as given, not booleans
     * converted here.
     */
    public Observable<String> startGiftPkGame(final String roomId, final int giftPkType, final int pkDuration, final int maxScore, final int isAutoRepeat, final int isAutoFinishMic) {
        return Observable.create(new Observable.OnSubscribe<String>() {
            @Override
            public void call(Subscriber<? super String> subscriber) {
                String url = buildApiUrl("room.giftpk.startgiftpkgame");
                HttpManager.addRequest(RequestFactory.getInstance().getRequestClass(url, String.class,
                        createCallback(subscriber)).
                        addStringParam("roomid", roomId).
                        addParam("giftPkType", giftPkType).
                        addParam("pkDuration", pkDuration).
                        addParam("maxScore", maxScore).
                        addParam("isAutoRepeat", isAutoRepeat).
                        addParam("isAutoFinishMic", isAutoFinishMic).
                        setNoCache(), new RequestSubscription(subscriber));
            }
        });
    }

    /**
     * Stop request with roomid only; the reply is decoded as a String.
     */
    public Observable<String> stopGiftPkGame(final String roomId) {
        return Observable.create(new Observable.OnSubscribe<String>() {
            @Override
            public void call(Subscriber<? super String> subscriber) {
                String url = buildApiUrl("room.giftpk.stopgiftpkgame");
                HttpManager.addRequest(RequestFactory.getInstance().getRequestClass(url, String.class,
                        createCallback(subscriber)).addStringParam("roomid", roomId).setNoCache(), new RequestSubscription(subscriber));
            }
        });
    }

    public Observable<String> getGiftPkStatus(final String roomId) {
        return Observable.create(new Observable.OnSubscribe<String>() {
            @Override
            public void call(Subscriber<? super String> subscriber) {
                String url = buildApiUrl("room.giftpk.getgiftpkstatus");
                HttpManager.addRequest(RequestFactory.getInstance().getRequestClass(url, String.class,
                        createCallback(subscriber)).addStringParam("roomid", roomId).setNoCache(), new RequestSubscription(subscriber));
            }
        });
    }
    
    /**
     * Room-host service with roomid and target_userid; the reply is decoded as a String.
     */
    public Observable<String> sendFlowerGiftToNewUser(final String roomId, final String targetUserId) {
        return Observable.create(new Observable.OnSubscribe<String>() {
            @Override
            public void call(Subscriber<? super String> subscriber) {
                String url = buildLiveUrl("sendflowergifttonewuser");
                HttpManager.addRequest(RequestFactory.getInstance().getRequestClass(url, String.class,
                        createCallback(subscriber)).addStringParam("roomid", roomId).addStringParam("target_userid", targetUserId).setNoCache(), new RequestSubscription(subscriber));
            }
        });
    }

    /**
     * Exit message for the room, decoded into ExitModel.
     */
    public Observable<ExitModel> getExitRoomMsg(final String roomId) {
        return Observable.create(new Observable.OnSubscribe<ExitModel>() {
            @Override
            public void call(Subscriber<? super ExitModel> subscriber) {
                String url = buildApiUrl("room.room.getexitroommsg");
                HttpManager.addRequest(RequestFactory.getInstance().getRequestClass(url, ExitModel.class,
                        createCallback(subscriber)).addStringParam("roomid", roomId).
                        setNoCache(), new RequestSubscription(subscriber));
            }
        });
    }
    
    /**
     * playMode is sent as the raw int, whereas giveGift first maps its playMode through
     * LiveModeData.getPlayModeForStatistices.
     */
    public Observable<Object> changeMode(final String roomId, final int playMode) {
        return Observable.create(new Observable.OnSubscribe<Object>() {
            @Override
            public void call(Subscriber<? super Object> subscriber) {
                String url = buildApiUrl("room.room.changemode");
                HttpManager.addRequest(RequestFactory.getInstance().getRequestClass(url, Object.class,
                        createCallback(subscriber)).addStringParam("roomid", roomId).addParam("playmode", playMode).setNoCache(), new RequestSubscription(subscriber));
            }
        });
    }

    /**
     * No parameters; the reply decodes into KtvWorldBroadcastLimitModel.
     */
    public Observable<KtvWorldBroadcastLimitModel> checkFullScreenNoticeRole() {
        return Observable.create(new Observable.OnSubscribe<KtvWorldBroadcastLimitModel>() {
            @Override
            public void call(Subscriber<? super KtvWorldBroadcastLimitModel> subscriber) {
                String url = buildApiUrl("room.bigrnoble.checkfullscreennoticerole");
                HttpManager.addRequest(RequestFactory.getInstance().getRequestClass(url, KtvWorldBroadcastLimitModel.class,
                        createCallback(subscriber)).setNoCache(), new RequestSubscription(subscriber));
            }
        });
    }

    /**
     * notice is sent unchanged with roomid, and the reply decodes as plain Object.
     */
    public Observable<Object> sendFullScreenNotice(final String roomId, final String notice) {
        return Observable.create(new Observable.OnSubscribe<Object>() {
            @Override
            public void call(Subscriber<? super Object> subscriber) {
                String url = buildApiUrl("room.bigrnoble.fullscreennotice");
                HttpManager.addRequest(RequestFactory.getInstance().getRequestClass(url, Object.class,
                        createCallback(subscriber)).addStringParam("roomid", roomId).addStringParam("notice", notice).setNoCache(), new RequestSubscription(subscriber));
            }
        });
    }

    /**
     * allow becomes 1 for true and 0 for false. The URL is fixed when the Observable is created.
     */
    public Observable<Object> recommendKtvHome(final String roomId, final boolean allow) {
        return Observable.create(new Observable.OnSubscribe<Object>() {
            String url = buildApiUrl("room.room.recommendktvhome");
            @Override
            public void call(final Subscriber<? super Object> subscriber) {
                HttpManager.addRequest(RequestFactory.getInstance().getRequestType(url, new TypeToken<Object>(){}.getType(),
                        createCallback(subscriber)).addStringParam("roomid", roomId).addParam("allow", allow ? 1 : 0).setNoCache(),
                        new RequestSubscription(subscriber));
            }
        });
    }

    /**
     * rankuserid is an int. The reply decodes into the nested GiftRank type through a TypeToken.
     */
    public Observable<KtvWsRoomSendGiftRankModel.GiftRank> getUserSendGiftRank(final String roomId, final int rankUserId) {
        return Observable.create(new Observable.OnSubscribe<KtvWsRoomSendGiftRankModel.GiftRank>() {
            String url = buildApiUrl("gift.sendgift.usersendgiftrankinfo");
            @Override
            public void call(Subscriber<? super KtvWsRoomSendGiftRankModel.GiftRank> subscriber) {
                HttpManager.addRequest(RequestFactory.getInstance().getRequestType(url,
                        new TypeToken<KtvWsRoomSendGiftRankModel.GiftRank>(){}.getType(),
                        createCallback(subscriber)).addStringParam("roomid", roomId).addParam("rankuserid", rankUserId).setNoCache(),
                        new RequestSubscription(subscriber));
            }
        });
    }

    /**
     * All four values are sent as strings, with no check for null or empty topic or rules.
     */
    public Observable<Object> updateTopicInfo(final String curUserId, final String topic, final String rules, final String roomId) {
        return Observable.create(new Observable.OnSubscribe<Object>() {
            @Override
            public void call(Subscriber<? super Object> subscriber) {
                String url = buildApiUrl("room.multimic.updatetopicinfo");
                HttpManager.addRequest(RequestFactory.getInstance().getRequestType(url,
                        new TypeToken<Object>(){}.getType(), createCallback(subscriber)).
                        addStringParam("roomid", roomId).
                        addStringParam("curuserid", curUserId).
                        addStringParam("topic", topic).
                        addStringParam("rules", rules).setNoCache(), new RequestSubscription(subscriber));
            }
        });
    }

    /**
     * mic_mode is sent as an int; roomid and curuserid go as strings.
     */
    public Observable<Object> updateMicMode(final String curUserId, final int micMode, final String roomId) {
        return Observable.create(new Observable.OnSubscribe<Object>() {
            @Override
            public void call(Subscriber<? super Object> subscriber) {
                String url = buildApiUrl("room.multimic.updatemicmode");
                HttpManager.addRequest(RequestFactory.getInstance().getRequestType(url,
                        new TypeToken<Object>(){}.getType(), createCallback(subscriber)).
                        addStringParam("roomid", roomId).
                        addStringParam("curuserid", curUserId).
                        addParam("mic_mode", micMode).setNoCache(), new RequestSubscription(subscriber));
            }
        });
    }

    /**
     * No parameters; the room list decodes into List<LiveRoomInfo>.
     */
    public Observable<List<LiveRoomInfo>> getMultiMicRoomList() {
        return Observable.create(new Observable.OnSubscribe<List<LiveRoomInfo>>() {
            @Override
            public void call(Subscriber<? super List<LiveRoomInfo>> subscriber) {
                String url = buildApiUrl("room.multimic.getmultimicroomlist");
                HttpManager.addRequest(RequestFactory.getInstance().getRequestType(url,
                        new TypeToken<List<LiveRoomInfo>>(){}.getType(), createCallback(subscriber)).setNoCache(),
                        new RequestSubscription(subscriber));
            }
        });
    }

    /**
     * The service name keeps its mixed case and is sent exactly as written; roomid is the only
     * parameter.
     */
    public Observable<AgoraKey> getAgoraKey(final String roomId) {
        return Observable.create(new Observable.OnSubscribe<AgoraKey>() {
            @Override
            public void call(Subscriber<? super AgoraKey> subscriber) {
                String url = buildApiUrl("room.multimic.getAgoraKey");
                HttpManager.addRequest(RequestFactory.getInstance().getRequestType(url,
                        new TypeToken<AgoraKey>(){}.getType(), createCallback(subscriber))
                        .addStringParam("roomid", roomId).setNoCache(), new RequestSubscription(subscriber));
            }
        });
    }
}
