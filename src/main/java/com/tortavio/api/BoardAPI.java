/*
 * Issues HTTP requests for rankings, user works, playlists, area lists and post-production data.
 * Each endpoint URL is built from a host, a script path and an action name through UrlBuilder.
 * Callback-style methods build a GsonRequest, add query parameters and cache settings, and queue
 * it on HttpManager under the caller's tag; the parsed result or a VolleyError then reaches the
 * ApiCallback. Observable-style methods either wrap those same steps in Observable.create, so the
 * request is queued only on subscription and tagged with a RequestSubscription, or pass a
 * parameter map, result type and cache strategies to the inherited requestObservable. Several
 * calls read shared state at request time: the area from KTVApplication.mAreaBigConfig and the
 * user or location from UserSessionManager.
 */
package com.tortavio.api;

import com.android.volley.error.VolleyError;
import com.tortavio.api.base.ApiCallback;
import com.tortavio.api.base.GsonRequest;
import com.tortavio.api.base.RequestFactory;
import com.tortavio.api.url.UrlBuilder;
import com.tortavio.board.model.BoardResult;
import com.tortavio.board.model.RecommentWork;
import com.tortavio.context.KTVApplication;
import com.tortavio.library.commonUtils.MapUtil;
import com.tortavio.library.commonUtils.StringUtil;
import com.tortavio.manualrepair.FilterRules;
import com.tortavio.manualrepair.MaFixPageResult;
import com.tortavio.manualrepair.ManFixWork;
import com.tortavio.manualrepair.UploadMafixSign;
import com.tortavio.manualrepair.UploadRecordInfo;
import com.tortavio.models.Area;
import com.tortavio.models.NewcomerBoardModel;
import com.tortavio.models.PlayList;
import com.tortavio.models.SimpleUserWork;
import com.tortavio.models.Singer;
import com.tortavio.models.UserLocation;
import com.tortavio.models.UserSessionManager;
import com.tortavio.models.UserWork;
import com.tortavio.module.board.entity.BoardActivityEntranceInfo;
import com.tortavio.module.personalsonglist.model.PersonalPlayListInfo;
import com.tortavio.module.personalsonglist.model.PersonalPlayListModel;
import com.tortavio.module.personalsonglist.model.PlayListCover;
import com.tortavio.module.personalsonglist.model.RecommendedPlayLists;
import com.tortavio.net.HttpManager;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;

import rx.Observable;
import rx.Subscriber;

/**
 * Declares no fields of its own. It relies on members used here without qualification, such as
 * createCallback, requestConfig, requestObservable, CacheStrategy and RequestSubscription.
 */
public class BoardAPI extends BaseAPI {
    /**
     * Puts path in the action slot of api.php. Only the two area-list calls use this builder.
     */
    protected String buildApiUrl(String path) {
        return UrlBuilder.buildUrl("https://cfg.example", "/api.php", path);
    }

    /**
     * Builds an action URL on ktvbox_apiproxy.php. The hottest-works, big-bang, hottest-users and
     * setClientBigBang calls use it.
     */
    protected String buildProxyUrl(String action) {
        return UrlBuilder.buildUrl("http://vapi.example", "/ktvbox_apiproxy.php", action);
    }

    /**
     * Requests a paged list of works for an area through requestObservable, passing start and num
     * as given. The single cache strategy turns caching on with a 60000 ms (one minute) expiry.
     */
    public Observable<List<SimpleUserWork>> getHottestWorks(final int start, final int num, final String area) {
        return requestObservable(buildProxyUrl("gethottestwork"),
                MapUtil.toMap(MapUtil.KV.create("start", start), MapUtil.KV.create("num", num), MapUtil.KV.create("area", area)),
                new TypeToken<List<SimpleUserWork>>() {
                }.getType(), new CacheStrategy[]{new CacheStrategy.Builder().setExpireTime(60000L).setUseCache(true).build()});
    }


    /**
     * Uses the same request shape and one-minute cache as getHottestWorks, but calls the
     * getbigbang action and sends name where that call sends area.
     */
    public Observable<List<SimpleUserWork>> getBigBangWorks(final int start, final int num, final String name) {
        return requestObservable(buildProxyUrl("getbigbang"),
                MapUtil.toMap(MapUtil.KV.create("start", start), MapUtil.KV.create("num", num), MapUtil.KV.create("name", name)),
                new TypeToken<List<SimpleUserWork>>() {
                }.getType(), new CacheStrategy[]{new CacheStrategy.Builder().setExpireTime(60000L).setUseCache(true).build()});
    }

    /**
     * start and num become strings by concatenation, so start 0 is sent as "0". enableCache
     * together with a 60000 ms cache time lets a response up to a minute old be reused.
     */
    public void getHottestUsers(Object tag, int start, int num, String area, boolean isNice, ApiCallback<List<Singer>> callback) {
        String url = buildProxyUrl("gethottestuser");
        HttpManager.addRequest(RequestFactory.getInstance().getRequestType(url, new TypeToken<ArrayList<Singer>>() {
        }.getType(), callback)
                .addParam("start", start + "").addParam("num", num + "").addParam("area", area)
                .setCacheTime(60000L).enableCache(), tag);
    }

    /**
     * The area is read from KTVApplication.mAreaBigConfig every time this runs, so a changed area
     * takes effect on the next call, and type is sent as typeid. A 60000 ms cache time is set, but
     * enableCache is not called here, unlike getHottestUsers.
     */
    public void getRankActivityList(Object tag, int type, ApiCallback<ArrayList<BoardResult>> callback) {
        String url = UrlBuilder.buildUrl("http://api.example", "/ktvbox.php", "getrankactivitylist_6v");
        HttpManager.addRequest(RequestFactory.getInstance().getRequestType(url, new TypeToken<ArrayList<BoardResult>>() {
        }.getType(), callback)
                .addParam("area", KTVApplication.mAreaBigConfig.getArea()).addParam("typeid", type)
                .setCacheTime(60000L), tag);
    }

    public void getRecommendRank(Object tag, boolean pullToRefresh, ApiCallback<List<RecommentWork>> callback) {
        // Adds no query parameters; the reply is parsed as an ArrayList of RecommentWork and
        // handed to callback.
        String url = UrlBuilder.buildUrl("http://gapi.example", "/ktvboxg.php", "getrecommendrank");
        HttpManager.addRequest(RequestFactory.getInstance().getRequestType(url, new TypeToken<ArrayList<RecommentWork>>() {
        }.getType(), callback)
                .setCacheTime(60000L), tag);
    }

    /**
     * 不建议使用，获取城市列表，改用下面的接口
     */
    @Deprecated
    public void getAvailableAreas(Object tag, ApiCallback<ArrayList<Area>> callback) {
        // Uses the same action as observeAvailableAreas but sends no user parameters, with a cache
        // time of 86400000 ms, which is 24 hours.
        String url = buildApiUrl("serverconfig.config.getavailableareas");
        HttpManager.addRequest(RequestFactory.getInstance().getRequestType(url, new TypeToken<ArrayList<Area>>() {
        }.getType(), callback).setCacheTime(86400000L), tag);
    }

    public Observable<ArrayList<Area>> observeAvailableAreas() {
        // Nothing is sent when this method returns, because the request is built and queued inside
        // call. Each subscription therefore issues its own request and reads the current user at
        // that moment. The RequestSubscription stands where callback methods pass their tag, and
        // createCallback builds the ApiCallback from the subscriber.
        return Observable.create((Observable.OnSubscribe<ArrayList<Area>>) new Observable.OnSubscribe<ArrayList<Area>>() {
            @Override
            public void call(Subscriber<? super ArrayList<Area>> subscriber) {
                String url = buildApiUrl("serverconfig.config.getavailableareas");
                // curuserid and token are read from UserSessionManager.getCurrentUser() at
                // subscribe time. The reply may be cached for 24 hours.
                HttpManager.addRequest(RequestFactory.getInstance().
                        getRequestType(url, new TypeToken<ArrayList<Area>>() {
                        }.getType(), createCallback(subscriber)).addParam("curuserid", UserSessionManager.getCurrentUser().getUserid())
                        .addParam("token", UserSessionManager.getCurrentUser().getToken()).setCacheTime(86400000L),
                        new RequestSubscription(subscriber));
            }
        });
    }

    /**
     * Sends name to the setclientbigbang proxy action with setNoCache. The untyped callback
     * receives whatever requestGetWithCallback delivers.
     */
    public void setClientBigBang(Object tag, String bigBangName, final ApiCallback ca) {
        String url = buildProxyUrl("setclientbigbang");
        HttpManager.addRequest(RequestFactory.getInstance().requestGetWithCallback(url, ca)
                .addParam("name", bigBangName)
                .setNoCache(), tag);
    }


    /**
     * 获取歌单列表
     *
     * @param start    第几页
     * @param num      每页多少数据
     */
    public void getPlayLists(Object tag, int start, int num, ApiCallback<List<PlayList>> callback) {
        // Sends start and num as strings and lets the reply come from a one-minute cache.
        // observeRecommendedPlayLists calls the same getplaylists action, adds tagid, and parses
        // one RecommendedPlayLists object instead of a list.
        String url = UrlBuilder.buildUrl("http://api.example", "/ktvbox.php", "getplaylists");
        HttpManager.addRequest(RequestFactory.getInstance().getRequestType(url, new TypeToken<ArrayList<PlayList>>() {
        }.getType(), callback)
                .addParam("start", start + "").addParam("num", num + "")
                .setCacheTime(60000L).enableCache(), tag);
    }

    public Observable<Boolean> cancelCollectPlaylist(String userid, String listid, String curUserId) {
        // The url field is computed once, when this OnSubscribe is created during the method call,
        // and every subscription reuses it. The request itself is queued only in call, so
        // subscribing twice sends two requests.
        return Observable.create(new Observable.OnSubscribe<Boolean>() {
            String url = UrlBuilder.buildUrl("http://api.example", "/ktvbox.php", "cancelcollectplaylist");

            @Override
            public void call(Subscriber<? super Boolean> subscriber) {
                // Sends listid and userid with setNoCache and applies the inherited requestConfig
                // through applyConfig.
                HttpManager.addRequest(RequestFactory.getInstance()
                                .requestGetWithCallback(url, new ApiCallback<Object>() {

                                    @Override
                                    public void handleResult(Object data, VolleyError error) {
                                        // The response body is ignored. A null error counts as
                                        // success and emits a single true followed by completion;
                                        // any VolleyError goes to onError with no value emitted.
                                        if (null == error) {
                                            subscriber.onNext(true);
                                            subscriber.onCompleted();
                                        } else {
                                            subscriber.onError(error);
                                        }
                                    }
                                })
                                .addParam("listid", listid)
                                .addParam("userid", userid)
                                .setNoCache().applyConfig(requestConfig),
                        new RequestSubscription(subscriber));

            }
        });
    }

    public Observable<Boolean> collectPlaylist(String userid, String listid, String curUserId) {
        // Follows cancelCollectPlaylist step for step under the collectplaylist action. It uses
        // the same parameters, the same no-cache setting and requestConfig, and the same
        // true-then-complete result on success.
        return Observable.create(new Observable.OnSubscribe<Boolean>() {
            String url = UrlBuilder.buildUrl("http://api.example", "/ktvbox.php", "collectplaylist");

            @Override
            public void call(Subscriber<? super Boolean> subscriber) {
                HttpManager.addRequest(RequestFactory.getInstance()
                                .requestGetWithCallback(url, new ApiCallback<Object>() {

                                    @Override
                                    public void handleResult(Object data, VolleyError error) {
                                        if (null == error) {
                                            subscriber.onNext(true);
                                            subscriber.onCompleted();
                                        } else {
                                            subscriber.onError(error);
                                        }
                                    }
                                })
                                .addParam("listid", listid)
                                .addParam("userid", userid)
                                .setNoCache().applyConfig(requestConfig),
                        new RequestSubscription(subscriber));

            }
        });
    }

    public Observable<Boolean> editPlaylist(String taglist, String listid, int authority, String curUserId, String title, String description, int covertype, String coverurl, String
            workidlist) {
        // Built the same way as collectPlaylist: true on success, and errors go to onError. Two
        // arguments go out under other names: authority is sent as scope and coverurl as cover.
        // covertype and workidlist keep their own names.
        return Observable.create(new Observable.OnSubscribe<Boolean>() {
            String url = UrlBuilder.buildUrl("http://api.example", "/ktvbox.php", "editplaylist");

            @Override
            public void call(Subscriber<? super Boolean> subscriber) {
                HttpManager.addRequest(RequestFactory.getInstance()
                                .requestGetWithCallback(url, new ApiCallback<Object>() {

                                    @Override
                                    public void handleResult(Object data, VolleyError error) {
                                        if (null == error) {
                                            subscriber.onNext(true);
                                            subscriber.onCompleted();
                                        } else {
                                            subscriber.onError(error);
                                        }
                                    }
                                })
                                .addParam("listid", listid)
                                .addParam("title", title)
                                .addParam("description", description)
                                .addParam("covertype", covertype)
                                .addParam("cover", coverurl)
                                .addParam("workidlist", workidlist)
                                .addParam("taglist", taglist)
                                .addParam("scope", authority)
                                .setNoCache().applyConfig(requestConfig),
                        new RequestSubscription(subscriber));

            }
        });
    }

    public Observable<PersonalPlayListModel> observePlaylistDetail(String listid, String userid, int feedpos, String clksrc) {
        // Reads one playlist as a PersonalPlayListModel with no caching, sending feedpos and
        // clksrc alongside listid and userid. getPlaylistWorks calls the same getplaylistdetail
        // action but parses the reply as a list of UserWork and caches it for a minute.
        return Observable.create(new Observable.OnSubscribe<PersonalPlayListModel>() {
            String url = UrlBuilder.buildUrl("http://api.example", "/ktvbox.php", "getplaylistdetail");

            @Override
            public void call(Subscriber<? super PersonalPlayListModel> subscriber) {
                HttpManager.addRequest(RequestFactory.getInstance().getRequestClass(url, PersonalPlayListModel.class,
                        createCallback(subscriber))
                                .addParam("listid", listid)
                                .addParam("userid", userid)
                                .addParam("feedpos", feedpos)
                                .addParam("clksrc", clksrc)
                                .setNoCache(),
                        new RequestSubscription(subscriber));

            }
        });
    }


    /**
     * Static, and sends no request; it only returns a URL string. The three values are appended as
     * given after the built action URL, so listid "12", userid "34" and curuserid "56" add
     * "&listid=12&userid=34&curuserid=56".
     */
    public static String forwardPlaylistUrl(String listid, String userid, String curuserid) {
        return new UrlBuilder()
                .setBaseUrl("http://api.example")
                .setPath("/ktvbox.php")
                .setAction("forwardplaylist")
                .build()
                .append("&").append("listid=").append(listid).append("&")
                .append("userid=").append(userid).append("&")
                .append("curuserid=").append(curuserid)
                .toString();
    }

    /**
     * 获取推荐歌单
     */
    public Observable<RecommendedPlayLists> observeRecommendedPlayLists(int tagid, int start, int num) {
        // Uses the same getplaylists action as getPlayLists, adds tagid, and parses the reply as
        // one RecommendedPlayLists object. A request is made per subscription and may be answered
        // from a one-minute cache.
        return Observable.create((Observable.OnSubscribe<RecommendedPlayLists>) new Observable.OnSubscribe<RecommendedPlayLists>() {
            @Override
            public void call(Subscriber<? super RecommendedPlayLists> subscriber) {
                String url = UrlBuilder.buildUrl("http://api.example", "/ktvbox.php", "getplaylists");
                HttpManager.addRequest(RequestFactory.getInstance().getRequestClass(url, RecommendedPlayLists.class, createCallback(subscriber))
                        .addParam("tagid", tagid)
                        .addParam("start", start)
                        .addParam("num", num)
                        .setCacheTime(60000L).enableCache(), new RequestSubscription(subscriber));
            }
        });
    }

    public Observable<ArrayList<PersonalPlayListInfo>> observeCollectedPlaylists(int start, int num) {
        // Pages the collected playlists by start and num with setNoCache, so each subscription
        // asks the server again. The reply is an ArrayList of PersonalPlayListInfo.
        return Observable.create((Observable.OnSubscribe<ArrayList<PersonalPlayListInfo>>) new Observable.OnSubscribe<ArrayList<PersonalPlayListInfo>>() {
            @Override
            public void call(Subscriber<? super ArrayList<PersonalPlayListInfo>> subscriber) {
                String url = UrlBuilder.buildUrl("http://api.example", "/ktvbox.php", "getcollectedplaylist");
                HttpManager.addRequest(RequestFactory.getInstance().getRequestType(url, new TypeToken<ArrayList<PersonalPlayListInfo>>() {
                        }.getType(),
                        createCallback(subscriber)).addParam("start", start)
                        .addParam("num", num).setNoCache(), new RequestSubscription(subscriber));
            }
        });
    }


    /**
     * 获取推荐歌单内容
     *
     * @param listid   歌单id
     * @param clksrc   点击来源
     */
    public void getPlaylistWorks(Object tag, long listid, String clksrc,
                                 ApiCallback<List<UserWork>> callback) {
        // listid is a long sent as its decimal string, so 1024 becomes "1024". A one-minute cache
        // time is set without calling enableCache.
        String url = UrlBuilder.buildUrl("http://api.example", "/ktvbox.php", "getplaylistdetail");
        HttpManager.addRequest(RequestFactory.getInstance().getRequestType(url,
                new TypeToken<ArrayList<UserWork>>() {
                }.getType(), callback)
                .addParam("listid", listid + "")
                .addParam("clksrc", clksrc)
                .setCacheTime(60000L), tag);
    }

    /**
     * 获取歌单信息
     *
     * @param listid   歌单id
     */
    public void getPlaylistInfo(Object tag, long listid, ApiCallback<PlayList> callback) {
        // Fetches one PlayList by id, turning the long listid into a string as getPlaylistWorks
        // does, with a one-minute cache time.
        String url = UrlBuilder.buildUrl("http://api.example", "/ktvbox.php", "getplaylistinfo");
        HttpManager.addRequest(RequestFactory.getInstance().getRequestType(url,
                new TypeToken<PlayList>() {
                }.getType(), callback)
                .addParam("listid", listid + "")
                .setCacheTime(60000L), tag);
    }

    public Observable<PersonalPlayListModel> observeAddPlaylist(int scope, String title, int workid) {
        return Observable.create(new Observable.OnSubscribe<PersonalPlayListModel>() {
            @Override
            public void call(Subscriber<? super PersonalPlayListModel> subscriber) {
                String url = UrlBuilder.buildUrl("http://api.example", "/ktvbox.php", "addplaylist");
                // The request is kept in a local because workid may still be added; it is queued
                // only after the check below.
                GsonRequest request = RequestFactory.getInstance().getRequestClass(url, PersonalPlayListModel.class,
                        createCallback(subscriber))
                        .addParam("title", title)
                        .addParam("scope", scope)
                        .setNoCache();

                // -1 means there is no work to add. With workid -1 the playlist is created from
                // title and scope alone, while workid 57 also sends workid=57. Every other value,
                // including 0, is sent.
                if (-1 != workid) {
                    request.addParam("workid", workid);
                }
                HttpManager.addRequest(request, new RequestSubscription(subscriber));
            }
        });
    }

    public Observable<String> observeAddWorkToPlaylist(String authorid, String listid, int workid) {
        return Observable.create(new Observable.OnSubscribe<String>() {
            @Override
            public void call(Subscriber<? super String> subscriber) {
                String url = UrlBuilder.buildUrl("http://api.example", "/ktvbox.php", "addworktoplaylist");
                // authorid is sent under the curuserid key. The reply is parsed as a plain String
                // and is not cached.
                HttpManager.addRequest(RequestFactory.getInstance().getRequestClass(url, String.class,
                        createCallback(subscriber))
                        .addParam("curuserid", authorid)
                        .addParam("listid", listid)
                        .addParam("workid", workid)
                        .setNoCache(), new RequestSubscription(subscriber));
            }
        });
    }

    public Observable<String> observeRemovePlaylist(String listid, String workid) {
        return Observable.create(new Observable.OnSubscribe<String>() {
            @Override
            public void call(Subscriber<? super String> subscriber) {
                String url = UrlBuilder.buildUrl("http://api.example", "/ktvbox.php", "removeplaylist");
                // Sends listid as the only parameter; the reply is parsed as a String and is not
                // cached.
                HttpManager.addRequest(RequestFactory.getInstance().getRequestClass(url, String.class,
                        createCallback(subscriber))
                        .addParam("listid", listid)
                        .setNoCache(), new RequestSubscription(subscriber));
            }
        });
    }

    public Observable<ArrayList<PersonalPlayListInfo>> observeUserPlaylists(String curuserid, String userid, int start, int num) {
        return Observable.create(new Observable.OnSubscribe<ArrayList<PersonalPlayListInfo>>() {
            @Override
            public void call(Subscriber<? super ArrayList<PersonalPlayListInfo>> subscriber) {
                String url = UrlBuilder.buildUrl("http://api.example", "/ktvbox.php", "getuserplaylist");
                // userid selects whose playlists are listed, paged by start and num. The reply is
                // an uncached ArrayList of PersonalPlayListInfo.
                HttpManager.addRequest(RequestFactory.getInstance().getRequestType(url, new TypeToken<ArrayList<PersonalPlayListInfo>>() {
                        }.getType(),
                        createCallback(subscriber)).addParam("userid", userid)
                        .addParam("start", start).addParam("num", num)
                        .setNoCache(), new RequestSubscription(subscriber));
            }
        });
    }


    /**
     * 获取最佳合唱排行
     *
     * @param start    第几页
     * @param num      每页多少数据
     */
    public void getDuetBestPartner(Object tag, int start, int num, ApiCallback<List<UserWork>> callback) {
        // The area comes from the shared KTVApplication.mAreaBigConfig at call time. start and num
        // are sent as strings, and the list may come from a one-minute cache.
        String url = UrlBuilder.buildUrl("http://api.example", "/ktvbox.php", "getduetbestpartner");
        HttpManager.addRequest(RequestFactory.getInstance().getRequestType(url,
                new TypeToken<ArrayList<UserWork>>() {
                }.getType(), callback)
                .addParam("area", KTVApplication.mAreaBigConfig.getArea())
                .addParam("start", start + "").addParam("num", num + "")
                .setCacheTime(60000L).enableCache(), tag);
    }


    /**
     * 获取作品列表
     *
     * @param url      请求后台的url地址
     * @param type     歌曲类型
     * @param start    第几页
     * @param num      每页多少数据
     */
    public void getUserWorks(Object tag, String url, String type, int start, int num, ApiCallback<List<UserWork>> callback) {
        // Delegates with seed 0, which getUserWorksBySeed treats as no seed, so no seed parameter
        // is sent.
        getUserWorksBySeed(tag, url, type, start, num, 0, callback);
    }

    public void getUserWorksBySeed(Object tag, String url, String type, int start, int num, int seed, ApiCallback<List<UserWork>> callback) {
        // A blank url ends the method before any request is queued, so callback is not invoked for
        // that call.
        if (StringUtil.isBlank(url)) {
            return;
        }
        // Every callfrom= already in the url is renamed to error=, so "x.php?a=1&callfrom=home"
        // becomes "x.php?a=1&error=home". This keeps it apart from the callfrom parameter added
        // below when type is blank.
        if (url.contains("callfrom=")) {
            url = url.replace("callfrom=", "error=");
        }
        // start and num are sent as strings, and enableCache with a 60000 ms cache time lets the
        // list be reused for a minute.
        GsonRequest request = RequestFactory.getInstance().getRequestType(url,
                new TypeToken<ArrayList<UserWork>>() {
                }.getType(), callback)
                .addParam("start", start + "").addParam("num", num + "")
                .setCacheTime(60000L).enableCache();
        // Only a positive seed is sent; 0 and negative values leave the parameter out.
        if (seed > 0) {
            request.addParam("seed", seed);
        }

        // A non-blank type is sent on its own, without area or callfrom. A blank type instead
        // sends the current area from KTVApplication.mAreaBigConfig plus callfrom=changbaurl.
        if (!StringUtil.isBlank(type)) {
            request.addParam("type", type);
        } else {
            request.addParam("area", KTVApplication.mAreaBigConfig.getArea());
            //默认情况下都加上这个标识
            request.addParam("callfrom", "changbaurl");
        }

        HttpManager.addRequest(request, tag);
    }

    /**
     * 获取巨星榜列表
     *
     * @param start    第几页
     * @param num      每页多少数据
     */
    public void getSuperStar(Object tag, int start, int num, ApiCallback<List<UserWork>> callback) {
        // Has the same shape as getDuetBestPartner under the getsuperstar action: shared area,
        // start and num as strings, and a one-minute cache.
        String url = UrlBuilder.buildUrl("http://api.example", "/ktvbox.php", "getsuperstar");
        HttpManager.addRequest(RequestFactory.getInstance().getRequestType(url,
                new TypeToken<ArrayList<UserWork>>() {
                }.getType(), callback)
                .addParam("area", KTVApplication.mAreaBigConfig.getArea())
                .addParam("start", start + "").addParam("num", num + "")
                .setCacheTime(60000L).enableCache(), tag);
    }

    public Observable<ArrayList<PlayListCover>> observeDefaultPlaylistCovers() {
        return Observable.create((Observable.OnSubscribe<ArrayList<PlayListCover>>) new Observable
                .OnSubscribe<ArrayList<PlayListCover>>() {
            @Override
            public void call(Subscriber<? super ArrayList<PlayListCover>> subscriber) {
                // Sends no parameters and uses setNoCache, so each subscription fetches the list
                // of default covers again.
                String url = UrlBuilder.buildUrl("http://api.example", "/ktvbox.php", "getdefaultplaylistcover");
                HttpManager.addRequest(RequestFactory.getInstance().getRequestType(url, new TypeToken<ArrayList<PlayListCover>>() {
                }.getType(), createCallback(subscriber))
                                .setNoCache(),
                        new RequestSubscription(subscriber));

            }
        });
    }

    public Observable<NewcomerBoardModel> observeNewcomerRanking(int page, int count) {
        return Observable.create((Observable.OnSubscribe<NewcomerBoardModel>) new Observable
                .OnSubscribe<NewcomerBoardModel>() {
            @Override
            public void call(Subscriber<? super NewcomerBoardModel> subscriber) {
                String url = UrlBuilder.buildUrl("http://api.example", "/ktvbox.php", "ranking.newperson.getlist");
                // page is sent as start and count as num. tempuserid is read from the current user
                // at subscribe time, and the reply may be cached for a minute.
                HttpManager.addRequest(RequestFactory.getInstance().getRequestType(url, new TypeToken<NewcomerBoardModel>() {
                                }.getType(), createCallback(subscriber)).addParam("start", page)
                                .addParam("num", count)
                                .addParam("tempuserid", UserSessionManager.getCurrentUser().getUserId())
                                .setCacheTime(60000L).enableCache(),
                        new RequestSubscription(subscriber));

            }
        });
    }

    public Observable<BoardActivityEntranceInfo> observeNearbyRankCards(String area) {
        // The location is read when this method is called, not when the Observable is subscribed,
        // so a later subscription still sends the coordinates from that moment. The strategy sets
        // a 1800000 ms (30 minute) expiry with force refresh on.
        UserLocation location = UserSessionManager.getUserLocation();
        return requestObservable(UrlBuilder.buildUrl("http://api.example", "/ktvbox.php", "nearby.user.getranknearbycard"),
                MapUtil.toMap(MapUtil.KV.create("area", area), MapUtil.KV.create("longitude", location.getLongitude()), MapUtil.KV.create("latitude", location.getLatitude())),
                new TypeToken<BoardActivityEntranceInfo>() {
                }.getType(), new CacheStrategy[]{new CacheStrategy.Builder().setExpireTime(1800000L).setForceRefresh(true).build()});
    }

    public Observable<MaFixPageResult> observePostProductionHome() {
        // Passes a null parameter map and an empty CacheStrategy array, so no query values of its
        // own and no cache strategy go to requestObservable.
        return requestObservable(UrlBuilder.buildUrl("http://api.example", "/ktvbox.php", "work.postproduction.home"),
                null,
                new TypeToken<MaFixPageResult>() {
                }.getType(), new CacheStrategy[0]);
    }

    public Observable<List<ManFixWork>> observePostProductionList(int start, int num) {
        // Pages the post-production list by start and num, with no cache strategy.
        return requestObservable(UrlBuilder.buildUrl("http://api.example", "/ktvbox.php", "work.postproduction.getlist"),
                MapUtil.toMap(MapUtil.KV.create("start", start), MapUtil.KV.create("num", num)),
                new TypeToken<List<ManFixWork>>() {
                }.getType(), new CacheStrategy[0]);
    }


    public Observable<FilterRules> observeFilterRules(String songid, float score,
                                                      int is_video, int earphone) {
        // songid is sent under the type key and score under score_level; is_video and earphone
        // keep their names. The reply is one FilterRules object.
        return requestObservable(UrlBuilder.buildUrl("http://api.example", "/ktvbox.php", "work.postproduction.getfilterrules"),
                MapUtil.toMap(MapUtil.KV.create("type", songid), MapUtil.KV.create("score_level", score),
                        MapUtil.KV.create("is_video", is_video), MapUtil.KV.create("earphone", earphone)),
                new TypeToken<FilterRules>() {
                }.getType(), new CacheStrategy[0]);
    }

    public Observable<FilterRules> observeFilterRulesAll(String all) {
        // Uses the same getfilterrules action as observeFilterRules but with a null parameter map,
        // so none of the filter values is sent.
        return requestObservable(UrlBuilder.buildUrl("http://api.example", "/ktvbox.php", "work.postproduction.getfilterrules"),
                null,
                new TypeToken<FilterRules>() {
                }.getType(), new CacheStrategy[0]);
    }

    public Observable<UploadMafixSign> observeGanshengUploadSign(String songid, int audioDuration) {
        // Sends songid and audioDuration as given, with no cache strategy, and parses the reply as
        // UploadMafixSign.
        return requestObservable(UrlBuilder.buildUrl("http://api.example", "/ktvbox.php",
                "work.postproduction.uploadgansheng"),
                MapUtil.toMap(MapUtil.KV.create("songid", songid),
                        MapUtil.KV.create("audioDuration", audioDuration)),
                new TypeToken<UploadMafixSign>() {
                }.getType(), new CacheStrategy[0]);
    }

    public Observable<UploadRecordInfo> observeRecordInfo(String recordid) {
        // Sends recordid as the only parameter and parses the reply as UploadRecordInfo.
        return requestObservable(UrlBuilder.buildUrl("http://api.example","/ktvbox.php",
                "work.postproduction.getrecordinfo"),
                MapUtil.toMap(MapUtil.KV.create("recordid", recordid)),
                new TypeToken<UploadRecordInfo>() {
                }.getType(), new CacheStrategy[0]);
    }

    public Observable<Boolean> observeGanshengUploadDone(String workid) {
        // The write calls above emit true on any success, but here the Boolean is parsed from the
        // response body of the isganshenguploaddone action, with workid as the only parameter.
        return requestObservable(UrlBuilder.buildUrl("http://api.example","/ktvbox.php",
                "work.work.isganshenguploaddone"),
                MapUtil.toMap(MapUtil.KV.create("workid", workid)),
                new TypeToken<Boolean>() {
                }.getType(), new CacheStrategy[0]);
    }
}
