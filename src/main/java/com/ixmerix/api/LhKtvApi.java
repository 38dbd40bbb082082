/*
 * Wraps remote action calls for room lists, room creation, rankings, room search, the sing-for-me
 * match queue, feedback and push settings. Most public methods return a lazy Observable whose
 * OnSubscribe builds one request through RequestFactory for an action name resolved by getUrl,
 * adds parameters, and hands it to HttpManager.addRequest together with a RequestSubscription for
 * that subscriber. createCallback(subscriber) connects the parsed reply to the subscriber. Nothing
 * is sent until subscription, and each further subscription sends the request again. The
 * rank-detail methods that take an ApiCallback and a tag send their request at once when called,
 * with no Observable.
 */
package com.ixmerix.api;

import com.tortavio.api.BaseAPI;
import com.tortavio.api.base.ApiCallback;
import com.tortavio.api.base.GsonRequest;
import com.tortavio.api.base.RequestFactory;
import com.tortavio.api.url.UrlBuilder;
import com.tortavio.board.model.Board;
import com.tortavio.context.KTVApplication;
import com.tortavio.discovery.model.PushUserConfigModel;
import com.tortavio.library.commonUtils.StringUtil;
import com.tortavio.models.SearchHotWord;
import com.tortavio.models.UserSessionManager;
import com.tortavio.module.ktv.liveroom.model.MyLiveRoom;
import com.tortavio.module.ktv.newsquare.model.KtvTabChannelModel;
import com.tortavio.module.ktv.square.component.sort.KTVLiveHeaderBarInfo;
import com.tortavio.module.ktv.square.component.yousingIhear.model.MatchContentInfo;
import com.tortavio.module.ktv.square.component.yousingIhear.model.MatchInfo;
import com.tortavio.module.ktv.square.model.KtvFindPeopleModel;
import com.tortavio.module.ktv.square.model.LiveBanner;
import com.tortavio.module.ktv.square.model.LiveRoomInfo;
import com.tortavio.module.searchbar.match.ktv.SearchRoomResult;
import com.tortavio.net.HttpManager;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import rx.Observable;
import rx.Subscriber;
import rx.functions.Func1;

/**
 * Keeps no state between calls besides constants, and each call builds a new request object, so
 * one instance can serve many calls in any order.
 */
public class LhKtvApi extends BaseAPI {
    private static final String TAG = "LhKtvApi";

    /**
     * Every action in this class is resolved here from the same fixed base and path plus the
     * action name. Because the method is protected and not final, a subclass can redirect all of
     * them at once.
     */
    protected String getUrl(String actionName) {
        return UrlBuilder.buildUrl("https://backend.example", "/api.php", actionName);
    }

    /**
     * Header tag list for the index page. Errors never reach the subscriber, because onErrorReturn
     * below replaces them.
     */
    public Observable<KtvTabChannelModel> getIndexPageTagList() {
        return Observable.create(new Observable.OnSubscribe<KtvTabChannelModel>() {
            // As a field of the anonymous OnSubscribe, the URL is built once when
            // getIndexPageTagList is called and reused by every subscription. It is not rebuilt
            // per subscription, unlike the methods that call getUrl inside call().
            String url = getUrl("feed.indexpage.getindexpagetaglist");

            @Override
            public void call(Subscriber<? super KtvTabChannelModel> subscriber) {
                // Token and curuserid are read from the current session when the subscription
                // happens, not when the Observable is built. A session change between building and
                // subscribing therefore affects the sent values.
                HttpManager.addRequest(RequestFactory.getInstance()
                                .getRequestType(url, new TypeToken<KtvTabChannelModel>() {
                                        }.getType(),
                                        createCallback(subscriber))
                                .addStringParam("token", UserSessionManager.getCurrentUser().getToken())
                                .addParam("curuserid", UserSessionManager.getCurrentUser().getUserid()),
                        new RequestSubscription(subscriber));
            }
        }).onErrorReturn(new Func1<Throwable, KtvTabChannelModel>() {
            @Override
            public KtvTabChannelModel call(Throwable throwable) {
                // A failure becomes a single null item followed by completion. onNext must
                // therefore handle null, and onError is never called for this request.
                return null;
            }
        });
    }

    /**
     * Same pattern as getIndexPageTagList: session token and curuserid, URL built once per
     * Observable, failures turned into null.
     */
    public Observable<KTVLiveHeaderBarInfo.ActivityInfo> getRecentActivityTips() {
        return Observable.create(new Observable.OnSubscribe<KTVLiveHeaderBarInfo.ActivityInfo>() {
            String url = getUrl("feed.indexpage.getrecentactivitytips");

            @Override
            public void call(Subscriber<? super KTVLiveHeaderBarInfo.ActivityInfo> subscriber) {
                // The TypeToken anonymous subclass keeps the nested generic type, so the reply is
                // parsed as ActivityInfo rather than its outer class.
                HttpManager.addRequest(RequestFactory.getInstance()
                                .getRequestType(url, new TypeToken<KTVLiveHeaderBarInfo.ActivityInfo>() {
                                        }.getType(),
                                        createCallback(subscriber))
                                .addStringParam("token", UserSessionManager.getCurrentUser().getToken())
                                .addParam("curuserid", UserSessionManager.getCurrentUser().getUserid()),
                        new RequestSubscription(subscriber));
            }
        }).onErrorReturn(new Func1<Throwable, KTVLiveHeaderBarInfo.ActivityInfo>() {
            @Override
            public KTVLiveHeaderBarInfo.ActivityInfo call(Throwable throwable) {
                // Null here stands for any failure. A caller cannot tell an error apart from a
                // reply whose body parsed to null.
                return null;
            }
        });
    }

    /**
     * The list is parsed through a TypeToken because a List<LiveBanner>.class literal cannot carry
     * the element type.
     */
    public Observable<List<LiveBanner>> getRoomBanners() {
        return Observable.create(new Observable.OnSubscribe<List<LiveBanner>>() {
            String url = getUrl("feed.indexpage.getroombanner");

            @Override
            public void call(Subscriber<? super List<LiveBanner>> subscriber) {
                HttpManager.addRequest(RequestFactory.getInstance()
                                .getRequestType(url, new TypeToken<List<LiveBanner>>() {
                                        }.getType(),
                                        createCallback(subscriber))
                                .addStringParam("token", UserSessionManager.getCurrentUser().getToken())
                                .addParam("curuserid", UserSessionManager.getCurrentUser().getUserid()),
                        new RequestSubscription(subscriber));
            }
        }).onErrorReturn(new Func1<Throwable, List<LiveBanner>>() {
            @Override
            public List<LiveBanner> call(Throwable throwable) {
                // Subscribers receive null on failure, not an empty list, so code that iterates
                // the banners must check for null first.
                return null;
            }
        });
    }


    /**
     * Same session-parameter pattern as the other index-page calls, with errors replaced by a null
     * item.
     */
    public Observable<KTVLiveHeaderBarInfo> getIndexOtherInfo() {
        return Observable.create(new Observable.OnSubscribe<KTVLiveHeaderBarInfo>() {
            String url = getUrl("feed.indexpage.getindexotherinfo");

            @Override
            public void call(Subscriber<? super KTVLiveHeaderBarInfo> subscriber) {
                HttpManager.addRequest(RequestFactory.getInstance()
                                .getRequestType(url, new TypeToken<KTVLiveHeaderBarInfo>() {
                                        }.getType(),
                                        createCallback(subscriber))
                                .addStringParam("token", UserSessionManager.getCurrentUser().getToken())
                                .addParam("curuserid", UserSessionManager.getCurrentUser().getUserid()),
                        new RequestSubscription(subscriber));
            }
        }).onErrorReturn(new Func1<Throwable, KTVLiveHeaderBarInfo>() {
            @Override
            public KTVLiveHeaderBarInfo call(Throwable throwable) {
                // As with the other index-page calls, this null is the only signal that the
                // request failed.
                return null;
            }
        });
    }

    /**
     * Has no onErrorReturn, so failures reach the subscriber's onError. This differs from the four
     * index-page calls above it.
     */
    public Observable<List<KtvFindPeopleModel>> getPagingFindPeopleList() {
        return Observable.create(new Observable.OnSubscribe<List<KtvFindPeopleModel>>() {
            @Override
            public void call(Subscriber<? super List<KtvFindPeopleModel>> subscriber) {
                // The URL is built inside call(), so it is resolved anew on every subscription.
                String url = getUrl("feed.indexpage.getpaginglist");
                // Besides the explicit curuserid and token, applyDefaults adds the request's
                // default parameters after them.
                HttpManager.addRequest(RequestFactory.getInstance().getRequestType(url, new TypeToken<List<KtvFindPeopleModel>>() {
                                        }.getType(), createCallback(subscriber))
                                .addParam("curuserid", UserSessionManager.getCurrentUser().getUserid())
                                .addStringParam("token", UserSessionManager.getCurrentUser().getToken())
                                .applyDefaults(),
                        new RequestSubscription(subscriber));
            }
        });
    }

    /**
     * Posts a feedback text. The reply is typed as plain Object, so subscribers only learn whether
     * the call completed, not any structured result.
     */
    public Observable<Object> sendFeedback(final String content) {
        return Observable.create(new Observable.OnSubscribe<Object>() {
            @Override
            public void call(Subscriber<? super Object> subscriber) {
                // Unlike most session calls, no token parameter is added here explicitly; only
                // curuserid and the defaults go with the content.
                String url = getUrl("feedback.Feedback.create");
                // title and type are always sent as empty strings, so content is the only
                // caller-controlled field.
                HttpManager.addRequest(RequestFactory.getInstance().getRequestType(url, new TypeToken<Object>() {
                                        }.getType(), createCallback(subscriber))
                                .addParam("curuserid", UserSessionManager.getCurrentUser().getUserid())
                                .addStringParam("content", content)
                                .addStringParam("title", "")
                                .addStringParam("type", "")
                                .applyDefaults()
                        , new RequestSubscription(subscriber));
            }
        });
    }

    /**
     * Fetches the room owned by the current user. No explicit session parameters are added, so the
     * user is identified only through applyConfig and applyDefaults.
     */
    public Observable<MyLiveRoom> getMyLiveRoom() {
        return Observable.create(new Observable.OnSubscribe<MyLiveRoom>() {
            @Override
            public void call(Subscriber<? super MyLiveRoom> subscriber) {
                String url = getUrl("feed.indexpage.getroominfobyowner");
                // getRequestClass with MyLiveRoom.class is enough here because the reply type is
                // not generic. allowEmptyResult is set on the callback, as for the two
                // room-creation calls. requestConfig is applied before the defaults here, the
                // reverse of the creation calls.
                HttpManager.addRequest(RequestFactory.getInstance().getRequestClass(url, MyLiveRoom.class, createCallback(subscriber).allowEmptyResult())
                                .applyConfig(requestConfig)
                                .applyDefaults()
                        , new RequestSubscription(subscriber));
            }
        });
    }

    /**
     * The caller's TypeToken decides how the reply is parsed, so one method serves several
     * room-list shapes. T must match what the action returns.
     */
    public <T> Observable<T> getRoomList(final TypeToken<T> typeToken, final String tagId, final String area) {
        return Observable.create(new Observable.OnSubscribe<T>() {
            @Override
            public void call(Subscriber<? super T> subscriber) {
                String url = getUrl("feed.indexpage.getroomlist");
                // tagId and area go out as strings without checks; the session token and curuserid
                // are added after them.
                HttpManager.addRequest(RequestFactory.getInstance().getRequestType(url, typeToken.getType(), createCallback(subscriber))
                                .addStringParam("tagid", tagId)
                                .addStringParam("area", area)
                                .addStringParam("token", UserSessionManager.getCurrentUser().getToken())
                                .addParam("curuserid", UserSessionManager.getCurrentUser().getUserid())
                        , new RequestSubscription(subscriber));
            }
        });
    }

    /**
     * Creates a room and emits the reply parsed as a String. Both permissions are forwarded as
     * ints exactly as given.
     */
    public Observable<String> createKtvRoom(final String name, final String remark, final int accessPermission, final int singPermission, final String password, final String area) {
        return Observable.create(new Observable.OnSubscribe<String>() {

            @Override
            public void call(Subscriber<? super String> subscriber) {
                // The request is kept in a local variable instead of being sent in one chain,
                // because the location params must be added conditionally before sending.
                String url = getUrl("room.room.createktvroom");
                GsonRequest request = RequestFactory.getInstance().getRequestClass(url, String.class, createCallback(subscriber).allowEmptyResult())
                        .addStringParam("name", name)
                        .addParam("access_permission", accessPermission)
                        .addParam("sing_permission", singPermission)
                        .addStringParam("password", password)
                        .addStringParam("remark", remark)
                        .addStringParam("area", area)
                        .applyDefaults()
                        .applyConfig(requestConfig);
                // Location is only sent when a longitude is known
                if (Math.abs(UserSessionManager.getUserLocation().getLongitude()) > 0.000001) {
                    // Only longitude is tested. For example, longitude 0.0 falls under the
                    // 0.000001 threshold and no location is sent, even when latitude is set. With
                    // longitude 116.4 the pair is sent as strings such as "116.4" and "39.9" via
                    // string concatenation.
                    request.addStringParam("longitude", UserSessionManager.getUserLocation().getLongitude() + "")
                            .addStringParam("latitude", UserSessionManager.getUserLocation().getLatitude() + "");
                }
                // The request is sent only after the optional location params, so it always
                // carries them when the longitude test passes.
                HttpManager.addRequest(request
                        , new RequestSubscription(subscriber));

            }
        });
    }

    /**
     * Same request as createKtvRoom against the multi-mic action, but the reply is parsed into a
     * LiveRoomInfo instead of a String.
     */
    public Observable<LiveRoomInfo> createMultiMicRoom(final String name, final String remark, final int accessPermission, final int singPermission, final String password, final String area) {
        return Observable.create(new Observable.OnSubscribe<LiveRoomInfo>() {

            @Override
            public void call(Subscriber<? super LiveRoomInfo> subscriber) {
                // Parameter order, defaults, config and the location rule match createKtvRoom, so
                // a change to one creation call usually needs the same change here.
                String url = getUrl("room.room.createmultimicroom");
                GsonRequest request = RequestFactory.getInstance().getRequestClass(url, LiveRoomInfo.class, createCallback(subscriber).allowEmptyResult())
                        .addStringParam("name", name)
                        .addParam("access_permission", accessPermission)
                        .addParam("sing_permission", singPermission)
                        .addStringParam("password", password)
                        .addStringParam("remark", remark)
                        .addStringParam("area", area)
                        .applyDefaults()
                        .applyConfig(requestConfig);
                // Same longitude-only threshold as in createKtvRoom: a longitude within 0.000001
                // of zero sends no coordinates at all.
                if (Math.abs(UserSessionManager.getUserLocation().getLongitude()) > 0.000001) {
                    request.addStringParam("longitude", UserSessionManager.getUserLocation().getLongitude() + "")
                            .addStringParam("latitude", UserSessionManager.getUserLocation().getLatitude() + "");
                }
                HttpManager.addRequest(request
                        , new RequestSubscription(subscriber));

            }
        });
    }

    /**
     * Rank list by type for the current area. The caller's tag is passed where other methods pass
     * a RequestSubscription.
     */
    public Observable<ArrayList<Board>> getRankList(final Object tag, final int typeId) {
        return Observable.create(new Observable.OnSubscribe<ArrayList<Board>>() {
            String url = getUrl("rank.rank.getranklist");

            @Override
            public void call(Subscriber<? super ArrayList<Board>> subscriber) {
                // area is read from KTVApplication.mAreaBigConfig on each subscription, and
                // setCacheTime(60000L) sets one minute, i.e. 60 × 1000 ms. No applyDefaults or
                // session params are added here.
                HttpManager.addRequest(RequestFactory.getInstance().getRequestType(url, new TypeToken<ArrayList<Board>>() {
                        }.getType(), createCallback(subscriber))
                        .addStringParam("area", KTVApplication.mAreaBigConfig.getArea())
                        .addParam("typeid", typeId)
                        .setCacheTime(60000L), tag);
            }
        });
    }

    @Deprecated
    public void getRankDetail(Object tag, String activityid, int start, int num, Type reponseType, ApiCallback callback) {
        // Delegates with rankType null, so the ranktype param is left off whenever
        // StringUtil.isEmpty treats null as empty.
        getRankDetailByType(tag, activityid, start, num, reponseType, null, callback);
    }

    /**
     * The ranktype param is added only when rankType is non-empty. With "week", for example, it is
     * sent; with "" the request is the same as getRankDetailRaw.
     */
    public void getRankDetailByType(Object tag, String activityid, int start, int num, Type reponseType, String rankType, ApiCallback callback) {
        String url = getUrl("rank.rank.getrankdetail");
        // start and num are sent as decimal strings: start 20 and num 10 go out as "20" and "10".
        // The one-minute cache time is set before enableCache in the chain.
        GsonRequest request = RequestFactory.getInstance().requestGetTyped(url, reponseType, callback)
                .addStringParam("activityid", activityid)
                .addStringParam("start", start + "")
                .addStringParam("num", num + "")
                .setCacheTime(60000L)
                .enableCache();
        if (!StringUtil.isEmpty(rankType)) {
            request.addStringParam("ranktype", rankType);
        }
        // Sent at once with the caller's tag; results and errors go only to the given ApiCallback.
        HttpManager.addRequest(request, tag);
    }

    /**
     * Observable form of the rank detail call. It always omits ranktype, and the caller's
     * TypeToken sets the reply type.
     */
    public <T> Observable<T> getRankDetailPage(final String activityid, final int start, final int num, final TypeToken<T> typeToken) {
        return Observable.create(new Observable.OnSubscribe<T>() {

            @Override
            public void call(Subscriber<? super T> subscriber) {
                String url = getUrl("rank.rank.getrankdetail");
                 // Unlike the callback variants, start and num go through addParam as ints rather
                 // than as concatenated strings. Caching is the same one minute with enableCache.
                 HttpManager.addRequest(RequestFactory.getInstance().getRequestType(url, typeToken.getType(), createCallback(subscriber))
                        .addStringParam("activityid", activityid)
                        .addParam("start", start)
                        .addParam("num", num)
                        .setCacheTime(60000L)
                        .enableCache(), new RequestSubscription(subscriber));
            }
        });
    }

    /**
     * Same action, parameters and one-minute cache as getRankDetailByType with no rankType, built
     * directly rather than through that method.
     */
    public void getRankDetailRaw(Object tag, String activityid, int start, int num, Type reponseType, ApiCallback callback) {
        String url = getUrl("rank.rank.getrankdetail");
        HttpManager.addRequest(RequestFactory.getInstance().requestGetTyped(url, reponseType, callback)
                .addStringParam("activityid", activityid)
                .addStringParam("start", start + "")
                .addStringParam("num", num + "")
                .setCacheTime(60000L)
                .enableCache(), tag);
    }

    /**
     * Room suggestions for a partial keyword. The URL is built once per Observable, and the
     * keyword is sent as given with the defaults.
     */
    public Observable<SearchRoomResult> searchRoomSuggest(final String keyword) {
        return Observable.create(new Observable.OnSubscribe<SearchRoomResult>() {
            String url = getUrl("search.search.searchroomsug");

            @Override
            public void call(Subscriber<? super SearchRoomResult> subscriber) {
                // This uses createCallback(subscriber, false), so the reply is not moved to the
                // main thread, unlike searchRoom below.
                HttpManager.addRequest(RequestFactory.getInstance().getRequestType(url, new TypeToken<SearchRoomResult>() {
                        }.getType(), createCallback(subscriber, false))
                        .addStringParam("keyword", keyword)
                        .applyDefaults(), new RequestSubscription(subscriber));
            }
        });
    }

    /**
     * Full room search. start is sent as an int after the keyword, so paging relies on the caller
     * passing the next offset.
     */
    public Observable<SearchRoomResult> searchRoom(final String keyword, final int start) {
        return Observable.create(new Observable.OnSubscribe<SearchRoomResult>() {
            String url = getUrl("search.search.searchroom");

            @Override
            public void call(Subscriber<? super SearchRoomResult> subscriber) {
                // Unlike searchRoomSuggest, this uses the single-argument createCallback.
                HttpManager.addRequest(RequestFactory.getInstance().getRequestType(url, new TypeToken<SearchRoomResult>() {
                        }.getType(), createCallback(subscriber))
                        .addStringParam("keyword", keyword)
                        .addParam("start", start)
                        .applyDefaults(), new RequestSubscription(subscriber));
            }
        });
    }

    /**
     * Hot search words. No defaults or session params are added, so the request depends only on
     * the action URL.
     */
    public Observable<ArrayList<SearchHotWord>> getSearchHotWords() {
        return Observable.create(new Observable.OnSubscribe<ArrayList<SearchHotWord>>() {
            String url = getUrl("room.room.getsearchhot");
            @Override
            public void call(Subscriber<? super ArrayList<SearchHotWord>> subscriber) {
                // 10 * 60 * 1000L is 600000 ms, a ten-minute cache time. The L suffix makes the
                // product a long.
                HttpManager.addRequest(RequestFactory.getInstance().getRequestType(url, new TypeToken<ArrayList<SearchHotWord>>(){}.getType(), createCallback(subscriber))
                        .setCacheTime(10 * 60 * 1000L), new RequestSubscription(subscriber));
            }
        });
    }


    /**
     * Reads the current user's queue status. Only the default parameters identify the user.
     */
    public Observable<MatchContentInfo> getSingForMeQueueStatus()  {
        return Observable.create(new Observable.OnSubscribe<MatchContentInfo>() {
            String url = getUrl("room.singforme.getsingformequeuestatus");
            @Override
            public void call(Subscriber<? super MatchContentInfo> subscriber) {
                HttpManager.addRequest(RequestFactory.getInstance().getRequestType(url, new TypeToken<MatchContentInfo>(){}.getType(), createCallback(subscriber))
                        .applyDefaults(), new RequestSubscription(subscriber));
            }
        });
    }

    /**
     * Joins the queue with a type string and the remindmelater int forwarded unchanged; the reply
     * is parsed as a String.
     */
    public Observable<String> joinSingForMeQueue(final String type, final int remindmelater) {
        return Observable.create(new Observable.OnSubscribe<String>() {
            String url = getUrl("room.singforme.joinsingformequeue");
            @Override
            public void call(Subscriber<? super String> subscriber) {
                HttpManager.addRequest(RequestFactory.getInstance().getRequestType(url, new TypeToken<String>() {}.getType(), createCallback(subscriber))
                        .addStringParam("type", type)
                        .addParam("remindmelater", remindmelater)
                        .applyDefaults(), new RequestSubscription(subscriber));
            }
        });
    }

    /**
     * Reads the match info for the current user; defaults are the only parameters.
     */
    public Observable<MatchInfo> getSingForMeMatchInfo() {
        return Observable.create(new Observable.OnSubscribe<MatchInfo>() {
            String url = getUrl("room.singforme.getsingformematchinfo");

            @Override
            public void call(Subscriber<? super MatchInfo> subscriber) {
                HttpManager.addRequest(RequestFactory.getInstance().getRequestType(url, new TypeToken<MatchInfo>() {
                        }.getType(), createCallback(subscriber))
                        .applyDefaults(), new RequestSubscription(subscriber));
            }
        });
    }
    /**
     * Leaves the queue; the reply is parsed as a String.
     */
    public Observable<String> exitSingForMeQueue(final int matchsuccess) {
        return Observable.create(new Observable.OnSubscribe<String>() {
            String url = getUrl("room.singforme.exitsingformequeue");
            @Override
            public void call(Subscriber<? super String> subscriber) {
                // matchsuccess is forwarded as an int. This call uses createCallback
                // with false, like searchRoomSuggest.
                HttpManager.addRequest(RequestFactory.getInstance().getRequestType(url, new TypeToken<String>() {}.getType(), createCallback(subscriber, false))
                        .addParam("matchsuccess", matchsuccess)
                        .applyDefaults(), new RequestSubscription(subscriber));
            }
        });
    }
    /**
     * Recommended rooms for the match feature. The five ints are forwarded as given, with no check
     * that minAudienceNum is below maxAudienceNum or that count is positive.
     */
    public Observable<ArrayList<LiveRoomInfo>> getSingForMeRecommendRooms(final int offset, final int count, final int anchorGender, final int minAudienceNum, final int maxAudienceNum) {
        return Observable.create(new Observable.OnSubscribe<ArrayList<LiveRoomInfo>>() {
            String url = getUrl("room.singforme.getsingformerecommendrooms");

            @Override
            public void call(Subscriber<? super ArrayList<LiveRoomInfo>>  subscriber) {
                // Parameters go out under snake_case names, such as anchor_gender for
                // anchorGender, so renaming a Java argument does not change the request.
                HttpManager.addRequest(RequestFactory.getInstance().getRequestType(url, new TypeToken<ArrayList<LiveRoomInfo>>(){}.getType(), createCallback(subscriber))
                        .addParam("offset", offset)
                        .addParam("count", count)
                        .addParam("anchor_gender", anchorGender)
                        .addParam("min_audience_num", minAudienceNum)
                        .addParam("max_audience_num", maxAudienceNum)
                        .applyDefaults(), new RequestSubscription(subscriber));
            }
        });
    }

    /**
     * Reads the user's push settings parsed into PushUserConfigModel; errors reach onError.
     */
    public Observable<PushUserConfigModel> getPushConfig() {
        return Observable.create(new Observable.OnSubscribe<PushUserConfigModel>() {
            @Override
            public void call(Subscriber<? super PushUserConfigModel> subscriber) {
                String url = getUrl("client.pushconfig.getpushconfig");
                HttpManager.addRequest(RequestFactory.getInstance().getRequestType(url, new TypeToken<PushUserConfigModel>(){}.getType(), createCallback(subscriber))
                                .applyDefaults()
                        , new RequestSubscription(subscriber));
            }
        });
    }

    /**
     * Sets one push setting by key. The value is sent as an int, and the reply is parsed through
     * Integer.class.
     */
    public Observable<Integer> setPushConfig(final String key, final int value) {
        return Observable.create(new Observable.OnSubscribe<Integer>() {
            @Override
            public void call(Subscriber<? super Integer> subscriber) {
                String url = getUrl("client.pushconfig.setpushconfig");
                HttpManager.addRequest(RequestFactory.getInstance().getRequestClass(url, Integer.class, createCallback(subscriber))
                                .addStringParam("key", key)
                                .addParam("value", value)
                                .applyDefaults()
                        , new RequestSubscription(subscriber));
            }
        });
    }

}
