/*
 * Wraps the app's user, work, gift, member and config HTTP endpoints as builders that create
 * GsonRequest objects and queue them with HttpManager. Each method gets a URL from buildServerUrl,
 * getActionUrl or UrlBuilder.buildUrl with a fixed host and script, attaches query or form
 * parameters, picks a cache mode (setSmartCache, enableCache, setCacheTime or setNoCache) and
 * queues the request. Callback-style methods take an ApiCallback and a tag object that the request
 * is filed under. Observable-style methods put the same steps inside Observable.create, so nothing
 * is sent until subscription and every subscription sends its own request. Several methods read
 * shared process state when the request is built: the current user and location from
 * UserSessionManager, KTVPrefs flags, and static fields of KTVApplication.
 */
package com.tortavio.api;

import android.os.Build;
import android.text.TextUtils;

import com.android.volley.Request;
import com.android.volley.error.VolleyError;
import com.tortavio.api.base.ApiCallback;
import com.tortavio.api.base.GsonRequest;
import com.tortavio.api.base.RequestFactory;
import com.tortavio.api.url.UrlBuilder;
import com.tortavio.board.model.Contributor;
import com.tortavio.board.model.ShareCardContent;
import com.tortavio.board.model.ShareConfigItem;
import com.tortavio.context.KTVApplication;
import com.tortavio.emotion.model.EmotionPackage;
import com.tortavio.emotion.model.EmotionPackageList;
import com.tortavio.family.models.FamilyInfo;
import com.tortavio.framework.api.model.config.OptionalConfigs;
import com.tortavio.framework.api.model.config.ServerConfig;
import com.tortavio.friends.model.FindFriendTabModel;
import com.tortavio.library.commonUtils.MapUtil;
import com.tortavio.library.commonUtils.ObjUtil;
import com.tortavio.library.commonUtils.StringUtil;
import com.tortavio.library.commonUtils.preference.KTVPrefs;
import com.tortavio.library.commonUtils.ui.DeviceDisplay;
import com.tortavio.me.model.BuyMonthCardInfo;
import com.tortavio.me.model.OneYuanAdModel;
import com.tortavio.me.model.WelfareAndMoreData;
import com.tortavio.me.taskcenter.EveryDayLoginAward;
import com.tortavio.me.taskcenter.TaskCenterAward;
import com.tortavio.message.models.CommonReportMenu;
import com.tortavio.models.BannerAd;
import com.tortavio.models.BaseGift;
import com.tortavio.models.BlackKTVUser;
import com.tortavio.models.BoardBannerData;
import com.tortavio.models.BubbleInfo;
import com.tortavio.models.ChatConfig;
import com.tortavio.models.FullCommentReply;
import com.tortavio.models.KTVUser;
import com.tortavio.models.LuxuryCount;
import com.tortavio.models.LuxuryList;
import com.tortavio.models.MyBagGiftList;
import com.tortavio.models.Photo;
import com.tortavio.models.RecentVisitorMore;
import com.tortavio.models.RecentWorkTotalListeners;
import com.tortavio.models.ResultWrapper;
import com.tortavio.models.SensitiveWords;
import com.tortavio.models.ShareRewardsModel;
import com.tortavio.models.UserLevel;
import com.tortavio.models.UserSessionManager;
import com.tortavio.models.UserStatistics;
import com.tortavio.models.UserWork;
import com.tortavio.models.VipCommentList;
import com.tortavio.module.exit.ExitModel;
import com.tortavio.module.feed.recommenddialog.model.RecommendModel;
import com.tortavio.module.giftdialog.model.Gift;
import com.tortavio.module.giftdialog.model.GiftScrollMessage;
import com.tortavio.module.giftdialog.model.GiftTaskType;
import com.tortavio.module.giftdialog.model.GiftType;
import com.tortavio.module.ktv.liveroom.model.LiveLuxuryCount;
import com.tortavio.module.ktv.liveroom.model.LiveLuxuryModel;
import com.tortavio.module.ktv.square.model.LiveActivity;
import com.tortavio.module.me.social.model.MixRelation;
import com.tortavio.module.me.social.model.SocializedUser;
import com.tortavio.module.member.model.MemberOpenInfo;
import com.tortavio.module.member.model.MemberShareModel;
import com.tortavio.module.nearby.model.NearByUserItem;
import com.tortavio.module.regfollowguide.entity.FollowRecommendEntity;
import com.tortavio.module.regfollowguide.entity.SongStyleEntity;
import com.tortavio.module.userwork.model.UserWorkPictureModel;
import com.tortavio.mychangba.models.FansList;
import com.tortavio.mychangba.models.HonoredUserWork;
import com.tortavio.mychangba.models.TimeLine;
import com.tortavio.mychangba.models.UnionMemberModel;
import com.tortavio.mychangba.models.VIPRightItem;
import com.tortavio.net.HttpManager;
import com.tortavio.net.model.TaobaoIpInfo;
import com.tortavio.player.model.GiftBarrageModel;
import com.tortavio.player.model.GuideSendGiftModel;
import com.tortavio.player.model.PlayPageRecentListenersDetailModel;
import com.tortavio.player.model.PlayerLiveRecommend;
import com.tortavio.player.model.UserWorkPlayerComments;
import com.tortavio.player.objects.DecorationItem;
import com.tortavio.regret.model.RegretWorkList;
import com.tortavio.regret.model.RemainTimesModel;
import com.tortavio.utils.AppUtil;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;
import com.tortavio.models.FriendBean;

import java.io.File;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import rx.Observable;
import rx.Subscriber;

/**
 * Holds no fields of its own. Each method builds a fresh GsonRequest per call, or per
 * subscription, and uses getActionUrl, setupRequest, createCallback, requestObservable,
 * requestConfig and RequestSubscription from BaseAPI. Methods come in two shapes: callback-style
 * with an ApiCallback plus a tag, and Observable-style returning a cold Observable. Several
 * endpoints are offered in both shapes, with small differences in caching and parameters between
 * the twins.
 */
public class CommonUserAPI extends BaseAPI {
    /**
     * @param path    接口路径
     * @return 后台接口完整路径
     */
    protected String buildServerUrl(String path) {
        // All buildServerUrl callers in this class land on the same host and script, with path as
        // the action. Overriding this protected method redirects requestServerConfig,
        // requestOptionalConfig, requestSmileyPasterConfig, getLiveRoomLuxuryList,
        // getUserStatistics, both user-info paths, requestUserPhotoList and keepAlive together. It
        // does not move the getActionUrl callers or the calls that pass a hard-coded host to
        // UrlBuilder.buildUrl.
        return UrlBuilder.buildUrl("https://api.mirror.example", "/api.php", path);
    }

    /**
     * Fetches ServerConfig with a device profile attached. The prefs, the screen size and the
     * network type are read at the moment of the call, so a pref changed afterwards only takes
     * effect on the next request.
     */
    public void requestServerConfig(Object tag, String trace, final ApiCallback callback) {
        // The force_login pref selects firstentry below. A stored true sends firstentry=0, while
        // false or an unset pref sends firstentry=1.
        boolean loginForceEnable = KTVPrefs.getDefault().getBoolean("force_login", false);
        // The teenager-mode pref is turned into 1 or 0 because youngmode is sent as a number. An
        // unset pref gives youngmode=0.
        int teenagersMode = KTVPrefs.getDefault().getBoolean("config_teenagers_model", false) ? 1 : 0;
        String url = buildServerUrl("serverconfig.config.android");
        // Brand and model are joined with a colon, so brand B with model M goes out as B:M.
        // Build.HARDWARE + "" makes the field a String, so a null field would be sent as the text
        // null. setSmartCache is applied last, after every parameter is in place.
        GsonRequest request = RequestFactory.getInstance().getRequestType(url, ServerConfig.class, callback)
                .addStringParam("option", trace)
                .addStringParam("model", Build.BRAND + ":" + Build.MODEL)
                .addParam("sdk", Build.VERSION.SDK_INT)
                .addStringParam("sysversion", Build.VERSION.RELEASE)
                .addStringParam("sig", AppUtil.getSignature())
                .addParam("width", DeviceDisplay.getInstance().getScreenWidth())
                .addParam("height", DeviceDisplay.getInstance().getScreenHeight())
                .addStringParam("firstentry", loginForceEnable ? "0" : "1")
                .addParam("nettype", KTVApplication.getInstance().netType)
                .addStringParam("cpuinfo", Build.HARDWARE + "")
                .addParam("youngmode", teenagersMode).setSmartCache();
        // setupRequest runs after all parameters are attached and before queueing, so it sees the
        // finished parameter set. requestOptionalConfig, requestSmileyPasterConfig,
        // requestTopBanner, requestUserInfoWithParams, requestUserWork, requestChatConfig,
        // keepAlive and reportBackTime keep the same order.
        setupRequest(request);
        // Queued under the caller's tag. Callback-style methods have no subscriber, so this tag is
        // the only handle HttpManager receives for the request.
        HttpManager.addRequest(request, tag);
    }

    /**
     * 可选配置
     */
    public void requestOptionalConfig(Object tag, final ApiCallback callback) {
        // Sends the same device fields as requestServerConfig except option, firstentry and
        // youngmode, and parses the reply into OptionalConfigs. The two parameter lists are
        // written out separately, so a new device field must be added to both methods.
        String url = buildServerUrl("serverconfig.optionalconfig.android");
        GsonRequest request = RequestFactory.getInstance()
                .getRequestType(url, OptionalConfigs.class, callback)
                .addStringParam("model", Build.BRAND + ":" + Build.MODEL)
                .addParam("sdk", Build.VERSION.SDK_INT)
                .addStringParam("sysversion", Build.VERSION.RELEASE)
                .addStringParam("sig", AppUtil.getSignature())
                .addParam("width", DeviceDisplay.getInstance().getScreenWidth())
                .addParam("height", DeviceDisplay.getInstance().getScreenHeight())
                .addParam("nettype", KTVApplication.getInstance().netType)
                .addStringParam("cpuinfo", Build.HARDWARE + "")
                .setSmartCache();
        setupRequest(request);
        HttpManager.addRequest(request, tag);
    }

    /**
     * 表情配置
     */
    public void requestSmileyPasterConfig(Object tag, final ApiCallback callback) {
        String url = buildServerUrl("room.smiley.getsmileypasterconfig");
        // requestGetWithCallback is given no result type, unlike getRequestType, so the callback
        // is left untyped. The request gets a cache time of 5000 rather than smart caching, and
        // setupRequest is still applied before queueing.
        GsonRequest request = RequestFactory.getInstance().requestGetWithCallback(url, callback).setCacheTime(5000);
        setupRequest(request);
        HttpManager.addRequest(request, tag);
    }

    /**
     * 获取用户等级
     */
    public void requestUserLevel(Object tag, String userId, final ApiCallback<UserLevel> callback) {
        // Uses a fixed gapi host and the ktvboxg.php script rather than buildServerUrl, so
        // overriding buildServerUrl does not move it. Unlike requestServerConfig, it skips
        // setupRequest.
        String url = UrlBuilder.buildUrl("http://gapi.karaoke.example", "/ktvboxg.php", "getuserlevel");
        // The request is built and queued in one expression. userid is sent as the given string,
        // with cache time 5000 and no smart caching.
        HttpManager.addRequest(RequestFactory.getInstance().getRequestType(url, UserLevel.class, callback).addStringParam("userid", userId).setCacheTime(5000), tag);
    }

    /**
     * 邀请好友
     *
     * @param inviteType 邀请类型
     * @param userids    邀请的好友用户ID，用逗号分隔
     * @param phones     邀请的手机号，用逗号分隔
     */
    public Observable<Object> sendInviteSms(final int inviteType, final String userids, final String phones) {
        // Observable.create defers the work, so nothing is sent until subscribe, and each
        // subscription sends its own invite request. Subscribing twice therefore sends the invites
        // twice.
        return Observable.create(new Observable.OnSubscribe<Object>() {
            @Override
            public void call(Subscriber<? super Object> subscriber) {
                String url = UrlBuilder.buildUrl("http://api.karaoke.example", "/ktvbox.php", "sendinvitesms");
                // The result type is Object, so Gson parses the reply without a model class.
                // inviteType is always attached, and the optional lists follow below.
                GsonRequest request = RequestFactory.getInstance().getRequestType(url, Object.class, createCallback(subscriber))
                        .addParam("inviteType", inviteType)
                        .setSmartCache();
                // userids and phones are each attached only when StringUtil.isEmpty returns false
                // for them. So userids "1,2" with phones "" sends inviteType and userids only.
                if (!StringUtil.isEmpty(userids))
                    request.addStringParam("userids", userids);
                if (!StringUtil.isEmpty(phones))
                    request.addStringParam("phones", phones);
                // Filed under a RequestSubscription built from this subscriber rather than under a
                // caller tag, which links the queued request to this subscription.
                HttpManager.addRequest(request, new BaseAPI.RequestSubscription(subscriber));
            }
        });
    }

    /**
     * 获得用户的礼物列表
     *
     * @param currentUserId 当前用户id
     * @param userId        用户id
     */
    public void requestUserLuxuryGiftList(Object tag, String currentUserId, String userId, final ApiCallback<LuxuryList> callback) {
        // Both ids go out exactly as given, as curuserid and userid strings. Cache time is 5000
        // with no smart caching, and the reply is parsed into LuxuryList.
        String url = UrlBuilder.buildUrl("http://gapi.karaoke.example", "/ktvboxg.php", "getuserluxurygiftlist");
        HttpManager.addRequest(RequestFactory.getInstance().getRequestType(url, LuxuryList.class, callback).addStringParam("curuserid", currentUserId).addStringParam("userid", userId).setCacheTime(5000), tag);
    }

    /**
     * Get active contributor list.
     */
    public Observable<List<Contributor>> getActiveContributors(final String userId, final String type, final int start, final int num, final String clkSrc) {
        // Returns a cold Observable. The request, including the start and num paging, is issued
        // once per subscription, and clkSrc is sent as clksrc.
        return Observable.create(new Observable.OnSubscribe<List<Contributor>>() {
            @Override
            public void call(Subscriber<? super List<Contributor>> subscriber) {
                String url = UrlBuilder.buildUrl("http://gapi.karaoke.example", "/ktvboxg.php", "getuseractivecontributors");
                // The anonymous TypeToken subclass captures List<Contributor> as a full generic
                // Type, which a class literal cannot express because of erasure. This is what lets
                // Gson build Contributor elements rather than generic maps. Both
                // setCacheTime(5000) and setSmartCache are applied.
                HttpManager.addRequest(RequestFactory.getInstance()
                        .getRequestType(url, (new TypeToken<List<Contributor>>() {
                        }).getType(), createCallback(subscriber))
                        .addStringParam("userid", userId)
                        .addStringParam("type", type)
                        .addParam("start", start)
                        .addParam("num", num)
                        .addStringParam("clksrc", clkSrc)
                        .setCacheTime(5000).setSmartCache(), new BaseAPI.RequestSubscription(subscriber));
            }
        });
    }

    /**
     * The caller supplies resultType, so the same endpoint can be parsed into whatever model the
     * caller picks. The callback is a raw ApiCallback, so a mismatch between resultType and what
     * the callback expects is not caught at compile time.
     */
    public void requestContributors(Object tag, String userId, String type, int start, int num,
                                    Type resultType, final ApiCallback callback) {
        String url = UrlBuilder.buildUrl("http://gapi.karaoke.example", "/ktvboxg.php", "getusercontributors");
        // Uses enableCache with cache time 5000, unlike the smart cache most Observable methods in
        // this class use.
        HttpManager.addRequest(RequestFactory.getInstance().getRequestType(url, resultType, callback)
                .addStringParam("userid", userId).addStringParam("type", type).addParam("start", start)
                .addParam("num", num).setCacheTime(5000).enableCache(), tag);
    }

    /**
     * Shares its endpoint and every parameter with requestLiveLuxuryRank. Only the parsed element
     * type differs: LuxuryCount here.
     */
    public void requestLuxuryRank(Object tag, String userId, int giftId, int start, int num,
                                  final ApiCallback<List<LuxuryCount>> callback) {
        String url = UrlBuilder.buildUrl("http://gapi.karaoke.example", "/ktvboxg.php", "getuserluxuryrank");
        // The TypeToken names ArrayList while the callback is declared with List. An ArrayList is
        // a List, so the parsed value fits the callback's type.
        HttpManager.addRequest(RequestFactory.getInstance().getRequestType(url, (new TypeToken<ArrayList<LuxuryCount>>() {
        }).getType(), callback)
                .addStringParam("userid", userId)
                .addParam("giftid", giftId)
                .addParam("start", start)
                .addParam("num", num)
                .setCacheTime(5000)
                .enableCache(), tag);
    }

    /**
     * Sends the same request as requestLuxuryRank, with the same endpoint, giftid, paging and
     * caching, but parses the elements into LiveLuxuryCount.
     */
    public void requestLiveLuxuryRank(Object tag, String userId, int giftId, int start, int num,
                                      final ApiCallback<List<LiveLuxuryCount>> callback) {
        String url = UrlBuilder.buildUrl("http://gapi.karaoke.example", "/ktvboxg.php", "getuserluxuryrank");
        HttpManager.addRequest(RequestFactory.getInstance().getRequestType(url, (new TypeToken<ArrayList<LiveLuxuryCount>>() {
        }).getType(), callback)
                .addStringParam("userid", userId)
                .addParam("giftid", giftId)
                .addParam("start", start)
                .addParam("num", num)
                .setCacheTime(5000)
                .enableCache(), tag);
    }

    /**
     * Routed through buildServerUrl with a dotted rank action, unlike the other luxury lookups in
     * this class, which use the fixed gapi host.
     */
    public Observable<LiveLuxuryModel> getLiveRoomLuxuryList(final String userId) {
        return Observable.create(new Observable.OnSubscribe<LiveLuxuryModel>() {

            @Override
            public void call(Subscriber<? super LiveLuxuryModel> subscriber) {
                // Resolved inside call, so the URL is built at subscribe time. The only parameter
                // is userid, and the request is smart-cached.
                String url = buildServerUrl("rank.rank.getliveroomluxurylist");
                HttpManager.addRequest(RequestFactory.getInstance()
                        .getRequestType(url, LiveLuxuryModel.class, createCallback(subscriber))
                        .addStringParam("userid", userId).setSmartCache(), new BaseAPI.RequestSubscription(subscriber));
            }
        });
    }

    /**
     * 获取最近访客列表
     */
    public void requestRecentVisitors(Object tag, String userId, int offset, int count, int isSelf,
                                      double longitude, double latitude, final ApiCallback<RecentVisitorMore> callback) {
        // isSelf goes out under the key type. Longitude and latitude are sent as the doubles the
        // caller passes, not read from UserSessionManager. applyConfig(requestConfig) adds the
        // shared request config from BaseAPI before cache time 5000 is set.
        String url = getActionUrl("getrecentvisitors");
        // A TypeToken of a non-generic class yields the same Type as RecentVisitorMore.class, so
        // either form parses the reply the same way.
        HttpManager.addRequest(RequestFactory.getInstance().getRequestType(url, new TypeToken<RecentVisitorMore>() {
                }.getType(), callback).addParam("offset", offset).addParam("count", count)
                        .addStringParam("userid", userId).addParam("type", isSelf)
                        .addParam("longitude", longitude).addParam("latitude", latitude)
                        .applyConfig(requestConfig).setCacheTime(5000),
                tag);
    }

    /**
     * 获取用户粉丝列表
     *
     * @param userId 用户ID
     */
    public Observable<FansList> getFanList(final int userId, final String clkSrc, final int start, final int num) {
        // userId is an int here and goes through addParam, while several sibling methods take user
        // ids as strings. clkSrc, start and num are sent as given, once per subscription.
        return Observable.create(new Observable.OnSubscribe<FansList>() {
            @Override
            public void call(Subscriber<? super FansList> subscriber) {
                String url = getActionUrl("getfanlist");
                HttpManager.addRequest(RequestFactory.getInstance()
                                .getRequestType(url, FansList.class, createCallback(subscriber))
                                .addParam("userid", userId)
                                .addStringParam("clksrc", clkSrc)
                                .addParam("start", start)
                                .addParam("num", num)
                                .setSmartCache(),
                        new BaseAPI.RequestSubscription(subscriber));
            }
        });
    }

    /**
     * 获取回收站内容列表
     *
     * @param start 起始位置
     * @param num   数量
     */
    public Observable<RegretWorkList> getRegretWorkList(final int start, final int num) {
        // Deferred until subscribe. Uses enableCache plus cache time 5000 rather than
        // setSmartCache, and sends only the paging pair.
        return Observable.create(new Observable.OnSubscribe<RegretWorkList>() {
            @Override
            public void call(Subscriber<? super RegretWorkList> subscriber) {
                String url = getActionUrl("getregretworklist");
                HttpManager.addRequest(RequestFactory.getInstance()
                                .getRequestType(url, RegretWorkList.class, createCallback(subscriber))
                                .addParam("start", start)
                                .addParam("num", num)
                                .enableCache()
                                .setCacheTime(5000),
                        new BaseAPI.RequestSubscription(subscriber));
            }
        });
    }

    /**
     * 恢复作品
     *
     * @param dataId   恢复作品 id
     * @param dataType 恢复作品 type
     */
    public Observable<RemainTimesModel> recoverWorkFromRegret(final String dataId, final int dataType) {
        // Each subscription sends a new recover request for dataid and type, so resubscribing
        // repeats the recovery call. The reply is parsed into RemainTimesModel.
        return Observable.create(new Observable.OnSubscribe<RemainTimesModel>() {
            @Override
            public void call(Subscriber<? super RemainTimesModel> subscriber) {
                String url = getActionUrl("recoverworkfromregret");
                HttpManager.addRequest(RequestFactory.getInstance()
                                .getRequestType(url, RemainTimesModel.class, createCallback(subscriber))
                                .addStringParam("dataid", dataId)
                                .addParam("type", dataType)
                                .setSmartCache(),
                        new BaseAPI.RequestSubscription(subscriber));
            }
        });
    }

    /**
     * 黑名单
     */
    public void requestBlackList(Object tag, int userId, int start,
                                 int offset, final ApiCallback<List<BlackKTVUser>> callback) {
        // userId is sent as curuserid, and start and offset are both sent as given. The reply is
        // parsed into a list of BlackKTVUser and smart-cached.
        String url = getActionUrl("getblacklistwithuserinfo");
        HttpManager.addRequest(RequestFactory.getInstance().getRequestType(url, (new TypeToken<ArrayList<BlackKTVUser>>() {
                }).getType(), callback)
                        .addParam("curuserid", userId)
                        .addParam("start", start)
                        .addParam("offset", offset)
                        .setSmartCache(),
                tag);
    }

    /**
     * type is not sent as a parameter but used as the action name given to getActionUrl, so the
     * caller chooses which search endpoint runs. excludeUserId goes out as userid and key as key.
     */
    public Observable<ArrayList<SocializedUser>> searchSocializedUsers(final String type,
                                                                       final String key, final int excludeUserId) {
        return Observable.create(new Observable.OnSubscribe<ArrayList<SocializedUser>>() {
            @Override
            public void call(Subscriber<? super ArrayList<SocializedUser>> subscriber) {
                // The action is resolved here, at subscribe time, so the URL follows whatever
                // getActionUrl returns then.
                String url = getActionUrl(type);
                HttpManager.addRequest(RequestFactory.getInstance()
                                .getRequestType(url, (new TypeToken<ArrayList<SocializedUser>>() {
                                }).getType(), createCallback(subscriber))
                                .addParam("userid", excludeUserId)
                                .addStringParam("key", key)
                                .setSmartCache(),
                        new BaseAPI.RequestSubscription(subscriber));
            }
        });
    }

    public Observable<MixRelation> searchMixedRelations(final String key,
                                                        final int needPhoneFriend) {
        return Observable.create(new Observable.OnSubscribe<MixRelation>() {
            @Override
            public void call(Subscriber<? super MixRelation> subscriber) {
                // curuserid is read from UserSessionManager when the Observable is subscribed, not
                // when it is created. A user switch between the two changes the id sent.
                String url = getActionUrl("searchmixedrelationlist");
                HttpManager.addRequest(RequestFactory.getInstance()
                                .getRequestType(url, (new TypeToken<MixRelation>() {
                                }).getType(), createCallback(subscriber))
                                .addParam("curuserid", UserSessionManager.getCurrentUser().getUserid())
                                .addStringParam("key", key)
                                .addParam("needphonefriend", needPhoneFriend)
                                .setSmartCache(),
                        new BaseAPI.RequestSubscription(subscriber));
            }
        });
    }


    /**
     * 获取家族受邀人列表
     */
    @SuppressWarnings("unchecked")
    public void requestFamilyInvitees(Object tag, String familyId, int start, int num, final ApiCallback callback) {
        // start and num are turned into strings by concatenation before sending, and setSecure is
        // applied. The reply is parsed as a list of KTVUser with cache time 5000.
        String url = getActionUrl("getfamilyinvitee");
        HttpManager.addRequest(RequestFactory.getInstance().getRequestType(url, (new TypeToken<ArrayList<KTVUser>>() {
                }).getType(), callback)
                        .addStringParam("familyid", familyId).addStringParam("start", start + "").addStringParam("num", num + "").setCacheTime(5000).setSecure(),
                tag);
    }

    /**
     * 获取关注列表
     */
    public Observable<ArrayList<SocializedUser>> getFollowList(final int userId, final int start, final int num) {
        // Cold Observable. Paging through start and num is left to the caller, with one request
        // per subscription to the getfollowlist2 action.
        return Observable.create(new Observable.OnSubscribe<ArrayList<SocializedUser>>() {
            @Override
            public void call(Subscriber<? super ArrayList<SocializedUser>> subscriber) {
                String url = getActionUrl("getfollowlist2");
                HttpManager.addRequest(RequestFactory.getInstance()
                                .getRequestType(url, (new TypeToken<ArrayList<SocializedUser>>() {
                                }).getType(), createCallback(subscriber))
                                .addParam("userid", userId)
                                .addParam("start", start)
                                .addParam("num", num)
                                .setSmartCache(),
                        new BaseAPI.RequestSubscription(subscriber));
            }
        });
    }

    /**
     * 用户个人统计信息
     *
     * @param userId 用户Id
     * @param types  获取哪些数据，逗号分隔
     * @param source 来源，可为空
     */
    public Observable<UserStatistics> getUserStatistics(final String userId, final String types,
                                                         final String source, final String workId) {
        return Observable.create(new Observable.OnSubscribe<UserStatistics>() {
            @Override
            public void call(Subscriber<? super UserStatistics> subscriber) {
                // Chooses the endpoint by ownership. For the signed-in user's own id the request
                // goes to getmypersonalnum; for any other id it goes to getuserpersonalnum.
                String path = UserSessionManager.isMySelf(userId) ?
                        "user.user.getmypersonalnum" : "user.user.getuserpersonalnum";
                String url = buildServerUrl(path);
                // userid, types and workid are attached on every call. Only source and isvisit
                // depend on conditions below.
                GsonRequest request = RequestFactory.getInstance()
                        .getRequestType(url, UserStatistics.class, createCallback(subscriber))
                        .addStringParam("userid", userId)
                        .addStringParam("types", types)
                        .addStringParam("workid", workId)
                        .setSmartCache();
                // source is attached only when StringUtil.isEmpty returns false for it.
                if (!StringUtil.isEmpty(source)) {
                    request.addStringParam("source", source);
                }
                // isvisit=1 is added only when types equals this exact comma list. The same items
                // in another order, or with one item fewer, get no isvisit.
                if ("relation,work_listen,all_work,friends,honor_work,fans,shop,couplespace,albumcount,playlist,curstates,userinfo_guide".equals(types))
                    request.addParam("isvisit", 1);
                // Only requests for the user's own statistics get requestConfig applied.
                // Statistics for other users go out without it.
                if (UserSessionManager.isMySelf(userId)) {
                    request.applyConfig(requestConfig);
                }
                HttpManager.addRequest(request, new BaseAPI.RequestSubscription(subscriber));
            }
        });
    }

    /**
     * 获取每日登录任务/奖励列表
     */
    public Observable<TaskCenterAward> getEveryDayLoginTasks(final boolean isForTaskTab) {
        // Cold Observable for the daily login task and award list, parsed into TaskCenterAward.
        return Observable.create(new Observable.OnSubscribe<TaskCenterAward>() {
            @Override
            public void call(Subscriber<? super TaskCenterAward> subscriber) {
                String url = getActionUrl("geteverydaylogingiftlistandtasklist");
                // Cache time is 180000. A true isForTaskTab sets force refresh on the request,
                // while false leaves the request to that cache time.
                HttpManager.addRequest(RequestFactory.getInstance()
                        .getRequestType(url, (new TypeToken<TaskCenterAward>() {
                        }).getType(), createCallback(subscriber))
                        .setCacheTime(180000)
                        .setForceRefresh(isForTaskTab), new BaseAPI.RequestSubscription(subscriber));
            }
        });
    }

    /**
     * 领取每日登录礼物奖励
     */
    public Observable<List<EveryDayLoginAward.EveryDayLoginAwardItem.Award>> getEveryDayLoginAwards() {
        // Claims the daily login gifts. Each subscription sends its own claim request, so
        // subscribing again sends another claim. The reply is parsed into a list of Award items.
        return Observable.create(new Observable.OnSubscribe<List<EveryDayLoginAward.EveryDayLoginAwardItem.Award>>() {
            @Override
            public void call(Subscriber<? super List<EveryDayLoginAward.EveryDayLoginAwardItem.Award>> subscriber) {
                String url = getActionUrl("awardeverydaylogingift");
                HttpManager.addRequest(RequestFactory.getInstance()
                        .getRequestType(url, (new TypeToken<List<EveryDayLoginAward.EveryDayLoginAwardItem.Award>>() {
                        }).getType(), createCallback(subscriber))
                        .setSmartCache(), new BaseAPI.RequestSubscription(subscriber));
            }
        });
    }

    /**
     * The area is read from KTVApplication.mAreaBigConfig at call time, and position goes out as
     * type. Cache time is 600000, and setupRequest runs before queueing.
     */
    public void requestTopBanner(Object tag, String position, final ApiCallback<BannerAd> callback) {
        String url = getActionUrl("gettopbanner");
        GsonRequest request = RequestFactory.getInstance().getRequestType(url, BannerAd.class, callback)
                .addStringParam("area", KTVApplication.mAreaBigConfig.getArea())
                .addStringParam("type", position)
                .setCacheTime(600000);
        setupRequest(request);
        HttpManager.addRequest(request, tag);
    }

    /**
     * 轮播图
     */
    public Observable<ArrayList<BannerAd>> getTopBannerWheel(String type, Map<String, String> option) {
        // option is merged through addParams after area and type. The map is read when the
        // Observable is subscribed, not when it is created, so changes the caller makes to it
        // before subscription are what gets sent.
        return Observable.create(new Observable.OnSubscribe<ArrayList<BannerAd>>() {
            @Override
            public void call(Subscriber<? super ArrayList<BannerAd>> subscriber) {
                String url = getActionUrl("gettopbannerwheel");
                HttpManager.addRequest(RequestFactory.getInstance()
                                .getRequestType(url, (new TypeToken<ArrayList<BannerAd>>() {
                                }).getType(), createCallback(subscriber))
                                .addStringParam("area", KTVApplication.mAreaBigConfig.getArea())
                                .addStringParam("type", type)
                                .addParams(option)
                                .setCacheTime(600000),
                        new BaseAPI.RequestSubscription(subscriber));
            }
        });
    }

    /**
     * area and areaTop go out as area and area_top. tempuserid is the current user's id, read at
     * subscribe time. Cache time is 60000.
     */
    public Observable<BoardBannerData> getBoardBanner(String area, String areaTop) {
        return Observable.create(new Observable.OnSubscribe<BoardBannerData>() {
            @Override
            public void call(Subscriber<? super BoardBannerData> subscriber) {
                // getActionUrl is given the dotted action ranking.area.getcard here rather than a
                // single-word action.
                String url = getActionUrl("ranking.area.getcard");
                HttpManager.addRequest(RequestFactory.getInstance()
                        .getRequestType(url, (new TypeToken<BoardBannerData>() {
                        }).getType(), createCallback(subscriber))
                        .addStringParam("area", area)
                        .addStringParam("area_top", areaTop)
                        .addStringParam("tempuserid", UserSessionManager.getCurrentUser().getUserId())
                        .setCacheTime(60000), new BaseAPI.RequestSubscription(subscriber));
            }
        });
    }

    /**
     * 获取举报菜单
     */
    public Observable<CommonReportMenu> getReportMenu() {
        // Secure, smart-cached fetch of the report menu with no parameters, parsed into
        // CommonReportMenu.
        return Observable.create(new Observable.OnSubscribe<CommonReportMenu>() {
            @Override
            public void call(Subscriber<? super CommonReportMenu> subscriber) {
                String url = getActionUrl("getcommonreporturlset");
                // setSecure is applied before setSmartCache on the request returned by
                // getRequestType.
                HttpManager.addRequest(RequestFactory.getInstance().getRequestType(url, CommonReportMenu.class, createCallback(subscriber))
                                .setSecure().setSmartCache(),
                        new BaseAPI.RequestSubscription(subscriber));
            }
        });
    }

    /**
     * 用户信息
     */
    public void requestUserInfoById(Object tag, String userId, final ApiCallback callback) {
        // Delegates with empty clkSrc, clktag and hxd_clk and with item 0. The final request
        // therefore carries userid, location, clksrc and clktag, but no keyword and no item.
        requestUserInfo(tag, userId, "", "", 0, "", callback);
    }

    public void requestUserInfo(Object tag, String userId, String clkSrc, String clktag,
                                int item, String hxd_clk, final ApiCallback callback) {
        // Passes null as params, so the ObjUtil.isNotEmpty check in requestUserInfoWithParams
        // decides whether anything is merged.
        requestUserInfoWithParams(tag, userId, clkSrc, clktag, item, hxd_clk, null, callback);
    }

    /**
     * The user-info request that both overloads above lead into. Optional pieces are attached only
     * when present, security and config follow, and setupRequest runs last.
     */
    public void requestUserInfoWithParams(Object tag, String userId, String clkSrc, String clkTag, int item, String hxd_clk, Map params, final ApiCallback callback) {
        String url = buildServerUrl("user.user.getuserinfo");
        // Longitude and latitude come from UserSessionManager.getUserLocation at call time and are
        // always sent here. The recommendation methods further down instead send 0 when location
        // is disabled.
        GsonRequest request = RequestFactory.getInstance()
                .getRequestType(url, KTVUser.class, callback)
                .addStringParam("userid", userId)
                .addParam("longitude", UserSessionManager.getUserLocation().getLongitude())
                .addParam("latitude", UserSessionManager.getUserLocation().getLatitude())
                .addStringParam("clksrc", clkSrc)
                .addStringParam("clktag", clkTag);
        // Extra params are merged before the optional keyword and item, and before setSecure and
        // caching are applied.
        if (ObjUtil.isNotEmpty(params)) {
            request.addParams(params);
        }
        // hxd_clk goes out under the key keyword only when TextUtils.isEmpty is false, so both
        // null and "" leave it out.
        if (!TextUtils.isEmpty(hxd_clk)) {
            request.addStringParam("keyword", hxd_clk);
        }
        // item is sent only when positive. For example, item 3 sends item=3, while 0 or a negative
        // value sends nothing.
        if (item > 0) {
            request.addParam("item", item);
        }
        // setSecure and requestConfig are applied to every user-info request, followed by smart
        // caching, then setupRequest.
        request.setSecure().applyConfig(requestConfig);
        request.setSmartCache();
        setupRequest(request);
        HttpManager.addRequest(request, tag);
    }

    /**
     * 用户信息
     *
     * @return Observable
     */
    public Observable<KTVUser> getUserInfo(Object tag, final String userId, final String clkSrc) {
        // Observable counterpart to requestUserInfo for the same endpoint. It has no clktag,
        // keyword, item or extra params, and it never calls setupRequest.
        return Observable.create(new Observable.OnSubscribe<KTVUser>() {
            @Override
            public void call(Subscriber<? super KTVUser> subscriber) {
                String url = buildServerUrl("user.user.getuserinfo");
                GsonRequest request = RequestFactory.getInstance()
                        .getRequestType(url, KTVUser.class, createCallback(subscriber, false))
                        .addStringParam("userid", userId)
                        .addParam("longitude", UserSessionManager.getUserLocation().getLongitude())
                        .addParam("latitude", UserSessionManager.getUserLocation().getLatitude())
                        .addStringParam("clksrc", clkSrc)
                        .setSecure()
                        .applyConfig(requestConfig);
                // Smart caching is switched on only for the signed-in user's own profile. Other
                // profiles go out without it.
                if (UserSessionManager.isMySelf(userId)) {
                    request.setSmartCache();
                }
                // Filed under the caller's tag, not a RequestSubscription built from the
                // subscriber.
                HttpManager.addRequest(request, tag);
            }
        });
    }

    /**
     * Claims the membership award with the fixed awardtype openpush. The request is secure,
     * smart-cached and has requestConfig applied, and the reply is parsed as a String.
     */
    public void requestMembershipAward(Object tag, final ApiCallback callback) {
        String url = getActionUrl("awardmembership");
        HttpManager.addRequest(RequestFactory.getInstance()
                .getRequestType(url, String.class, callback)
                .addStringParam("awardtype", "openpush")
                .setSecure().setSmartCache().applyConfig(requestConfig), tag);
    }

    /**
     * 用户相册列表
     */
    @SuppressWarnings("unchecked")
    public void requestUserPhotoList(Object tag, String userId, final ApiCallback callback) {
        // Routed through buildServerUrl and parsed to a list of Photo. Both setSmartCache and
        // cache time 1000 are applied.
        String url = buildServerUrl("user.user.getuserphotolist");
        HttpManager.addRequest(RequestFactory.getInstance()
                        .getRequestType(url, (new TypeToken<ArrayList<Photo>>() {
                        }).getType(), callback)
                        .addStringParam("userid", userId)
                        .setSmartCache()
                        .setCacheTime(1000),
                tag);
    }

    @SuppressWarnings("unchecked")
    public void requestUserPhotoListWithLike(Object tag, String userId, final ApiCallback callback) {
        // Same list type as requestUserPhotoList, but it calls a different action through
        // getActionUrl and uses setSecure instead of smart caching, keeping cache time 1000.
        String url = getActionUrl("getuserphotolistwithlike");
        HttpManager.addRequest(RequestFactory.getInstance()
                        .getRequestType(url, (new TypeToken<ArrayList<Photo>>() {
                        }).getType(), callback)
                        .addStringParam("userid", userId)
                        .setSecure()
                        .setCacheTime(1000),
                tag);
    }

    /**
     * 作品截图分享信息
     *
     * @param idName "workid or userid or photoid"
     */
    public void requestBroadcastPictures(Object tag, String idName, int id, int share_type, String shareTo, final ApiCallback callback) {
        // idName becomes the parameter key, so idName workid with id 42 sends workid=42.
        // share_type goes out under userid and shareTo under src. Cache time is 10000 and the
        // request is secure.
        String url = getActionUrl("work.photo.getbroadcast");
        HttpManager.addRequest(RequestFactory.getInstance()
                        .getRequestType(url, (new TypeToken<UserWorkPictureModel>() {
                        }).getType(), callback)
                        .addParam(idName, id)
                        .addParam("userid", share_type).addStringParam("src", shareTo)
                        .setCacheTime(10000).setSecure(),
                tag);
    }

    /**
     * Observable version of requestBroadcastPictures with the same parameters, smart-cached
     * instead of using cache time 10000.
     */
    public Observable<UserWorkPictureModel> getBroadcastPictures(final String idName, final int id,
                                                                 final int share_type, final String shareTo) {
        return Observable.create(new Observable.OnSubscribe<UserWorkPictureModel>() {
            @Override
            public void call(Subscriber<? super UserWorkPictureModel> subscriber) {
                String url = getActionUrl("work.photo.getbroadcast");
                HttpManager.addRequest(RequestFactory.getInstance()
                        .getRequestType(url, (new TypeToken<UserWorkPictureModel>() {
                        }).getType(), createCallback(subscriber))
                        .addParam(idName, id)
                        .addParam("userid", share_type).addStringParam("src", shareTo)
                        .setSecure()
                        .setSmartCache(), new BaseAPI.RequestSubscription(subscriber));
            }
        });
    }

    /**
     * 更新作品截图分享信息
     *
     * @param idName  "workid or userid or photoid"
     * @param picType 为 -1 时不传
     */
    public Observable<Object> updateBroadcastPictures(final String idName, final int id,
                                                     final String uptoken, final int picType) {
        // Each subscription sends an update. idName again picks the key that carries id, and
        // uptoken goes out as photoids.
        return Observable.create(new Observable.OnSubscribe<Object>() {
            @Override
            public void call(Subscriber<? super Object> subscriber) {
                String url = getActionUrl("work.photo.vipupdatebroadcast");
                GsonRequest request = RequestFactory.getInstance()
                        .getRequestType(url, Object.class, createCallback(subscriber))
                        .addParam(idName, id)
                        .addStringParam("photoids", uptoken)
                        .setSmartCache();
                if (picType != -1) {
                    request.addParam("pictype", picType);
                }
                HttpManager.addRequest(request, new BaseAPI.RequestSubscription(subscriber));
            }
        });
    }

    /**
     * 获取作品会员评论
     */
    public Observable<VipCommentList> getVipWorkComments(Object tag, final String workId) {
        // The tag argument becomes the HttpManager tag when subscribed, rather than a
        // RequestSubscription. workId + "" is a String concatenation, so a null workId would be
        // sent as the text null.
        return Observable.create(new Observable.OnSubscribe<VipCommentList>() {
            @Override
            public void call(Subscriber<? super VipCommentList> subscriber) {
                String url = getActionUrl("getworkvipcomment");
                HttpManager.addRequest(RequestFactory.getInstance()
                        .getRequestType(url, VipCommentList.class, createCallback(subscriber))
                        .addStringParam("workid", workId + "")
                        .setSecure()
                        .setSmartCache(), tag);
            }
        });
    }


    /**
     * 获取作品信息
     */
    public void requestUserWork(Object tag, String workId, String uid, final ApiCallback<UserWork> callback) {
        // Shortest overload: area and clkTag default to null, and uid passes through the chain to
        // be sent as clksrc by the final overload.
        requestUserWork(tag, workId, uid, null, null, callback);
    }

    /**
     * 获取作品信息
     */
    public void requestUserWork(Object tag, String workId, String uid, String area, String clkTag, final ApiCallback<UserWork> callback) {
        // Fills in item 0, hxd_clk "", an empty map and issbvideo 0. The final request therefore
        // adds no keyword, item or position and sends isshortvideo=0.
        requestUserWork(tag, workId, uid, area, clkTag, 0, "", Collections.<String, String>emptyMap(), 0, callback);
    }

    /**
     * The third argument, named clktag, is sent as clksrc by the final overload. grank defaults to
     * "".
     */
    public void requestUserWork(Object tag, String workId, String clktag, String area, String clkTag, int item,
                                String hxd_clk, Map<String, String> params, final int issbvideo, final ApiCallback<UserWork> callback) {
        requestUserWork(tag, workId, clktag, area, clkTag, item, hxd_clk, params, issbvideo, "", callback);
    }

    /**
     * Every requestUserWork overload ends here. For example, the four-argument form with workId 7
     * and uid u sends workid=7, clksrc=u and isshortvideo=0, and nothing optional.
     */
    public void requestUserWork(Object tag, String workId, String clktag, String area, String clkTag, int item,
                                String hxd_clk, Map<String, String> params, final int issbvideo, String grank, final ApiCallback<UserWork> callback) {
        String url = getActionUrl("getuserwork");
        GsonRequest request = RequestFactory.getInstance()
                .getRequestType(url, UserWork.class, callback)
                .addStringParam("workid", workId).addStringParam("clksrc", clktag);
        if (!TextUtils.isEmpty(hxd_clk)) {
            request.addStringParam("keyword", hxd_clk);
        }
        if (item > 0) {
            request.addParam("item", item);
        }
        // Security, smart caching and cache time 5000 are set midway, and the remaining optional
        // parameters are still attached to the same request afterwards.
        request.setSecure().setSmartCache().setCacheTime(5000);

        // clktag, area and position are each added only when present. clkTag and grank are checked
        // with TextUtils.isEmpty, area with StringUtil.isEmpty.
        if (!TextUtils.isEmpty(clkTag)) {
            request.addStringParam("clktag", clkTag);
        }
        if (!StringUtil.isEmpty(area)) {
            request.addStringParam("area", area);
        }
        // isshortvideo is sent unconditionally, so the default of 0 still goes out.
        request.addParam("isshortvideo", issbvideo);
        if (!TextUtils.isEmpty(grank)) {
            request.addStringParam("position", grank);
        }
        // Caller params are merged last, after every fixed parameter. The overloads above pass an
        // empty map.
        request.addParams(params);
        setupRequest(request);
        HttpManager.addRequest(request, tag);
    }

    /**
     * 获取用户最新上传作品
     */
    public Observable<UserWork> getLastUserWork(final int userId) {
        // Looks up a user's latest work through the dotted action gift.giveback.userlastwork, with
        // one request per subscription.
        return Observable.create(new Observable.OnSubscribe<UserWork>() {
            @Override
            public void call(Subscriber<? super UserWork> subscriber) {
                String url = getActionUrl("gift.giveback.userlastwork");
                HttpManager.addRequest(RequestFactory.getInstance()
                        .getRequestType(url, UserWork.class, createCallback(subscriber))
                        .addParam("userid", userId)
                        .setSmartCache(), new RequestSubscription(subscriber));
            }
        });
    }

    /**
     * 获取最近听过该作品的人
     */
    public Observable<RecentWorkTotalListeners> getRecentWorkListeners(Object tag, final int workId, final int workUserid) {
        // The tag argument is accepted but not used in this method; the request is filed under a
        // RequestSubscription.
        return Observable.create(new Observable.OnSubscribe<RecentWorkTotalListeners>() {
            // This field is evaluated once, when the OnSubscribe is created inside
            // getRecentWorkListeners, so every subscription reuses that URL. Other methods resolve
            // the URL inside call.
            private String url = getActionUrl("recentworklistener");

            @Override
            public void call(Subscriber<? super RecentWorkTotalListeners> subscriber) {
                // curuserid is turned into a String from the current user at subscribe time, while
                // workid and the owner's id go out as ints.
                HttpManager.addRequest(RequestFactory.getInstance()
                        .getRequestType(url, RecentWorkTotalListeners.class, createCallback(subscriber))
                        .addStringParam("curuserid", String.valueOf(UserSessionManager.getCurrentUser().getUserid()))
                        .addParam("workid", workId)
                        .addParam("userid", workUserid).setSmartCache(), new RequestSubscription(subscriber));
            }
        });
    }

    /**
     * The int parameter isselfuserid is sent as userid. The request is filed under the caller's
     * tag and smart-cached.
     */
    public Observable<PlayerLiveRecommend> getLiveRecommendInPlayerPage(Object tag, final int isselfuserid) {
        return Observable.create(new Observable.OnSubscribe<PlayerLiveRecommend>() {
            @Override
            public void call(final Subscriber<? super PlayerLiveRecommend> subscriber) {
                String url = getActionUrl("recommendliveuserinplayerpage");
                HttpManager.addRequest(RequestFactory.getInstance()
                        .getRequestType(url, PlayerLiveRecommend.class, createCallback(subscriber))
                        .addParam("userid", isselfuserid).setSmartCache(), tag);
            }
        });
    }

    /**
     * Filed under the caller's tag. Unlike most siblings it uses only cache time 5000 with no
     * smart caching, and parses into a list of DecorationItem.
     */
    public Observable<ArrayList<DecorationItem>> getUserDecorations(Object tag, final int userId) {
        return Observable.create(new Observable.OnSubscribe<ArrayList<DecorationItem>>() {
            @Override
            public void call(Subscriber<? super ArrayList<DecorationItem>> subscriber) {
                String url = getActionUrl("getdecorationbyuserid");
                HttpManager.addRequest(RequestFactory.getInstance()
                        .getRequestType(url, (new TypeToken<ArrayList<DecorationItem>>() {
                        }).getType(), createCallback(subscriber))
                        .addParam("userid", userId).setCacheTime(5000), tag);
            }
        });
    }

    /**
     * 获取时间线作品列表
     *
     * @param isShowTopWorkView 是否显示置顶作品
     */
    public void requestMixedUserWorkList(Object tag, String userId, String type, int start, int num, boolean isShowTopWorkView, final ApiCallback<List<TimeLine>> callback) {
        // ismember reflects the current user at call time as 1 or 0. notopwork is the inverse of
        // isShowTopWorkView, so showing pinned works sends notopwork=0. start and num go out as
        // strings.
        String url = getActionUrl("getmixeduserworklist");
        HttpManager.addRequest(RequestFactory.getInstance().getRequestType(url, (new TypeToken<ArrayList<TimeLine>>() {
                }).getType(), callback)
                        .addStringParam("userid", userId)
                        .addParam("ismember", UserSessionManager.getCurrentUser().isMember() ? 1 : 0)
                        .addStringParam("type", type)
                        .addStringParam("start", start + "")
                        .addStringParam("num", num + "")
                        .addParam("notopwork", isShowTopWorkView ? 0 : 1)
                        .setCacheTime(5000)
                        .setSmartCache(),
                tag);
    }

    /**
     * 作品列表
     */
    public Observable<ArrayList<UserWork>> getUserWorkList(final String userId, final int start, final int num, final int showprivate) {
        // start, num and showprivate go out as ints, whereas requestUserWorkList sends start and
        // num as strings to the same action.
        return Observable.create(new Observable.OnSubscribe<ArrayList<UserWork>>() {
            @Override
            public void call(Subscriber<? super ArrayList<UserWork>> subscriber) {
                String url = getActionUrl("getuserworklist");
                HttpManager.addRequest(RequestFactory.getInstance()
                                .getRequestType(url, (new TypeToken<ArrayList<UserWork>>() {
                                }).getType(), createCallback(subscriber))
                                .addStringParam("userid", userId)
                                .addParam("start", start)
                                .addParam("num", num)
                                .addParam("showprivate", showprivate)
                                .setCacheTime(5000)
                                .setSmartCache(),
                        new BaseAPI.RequestSubscription(subscriber));
            }
        });
    }

    /**
     * 获取当前用户的时间线作品列表
     *
     * @param chooseMV          仅为 "0" 或 "1" 时传
     * @param isShowTopWorkView 是否显示置顶作品
     */
    public Observable<List<TimeLine>> getMixedUserWorkList(final String type, final int start, final int num, final String chooseMV, final boolean isShowTopWorkView) {
        // Always lists the signed-in user's works, reading the user id and membership flag at
        // subscribe time. Its cache time of 600000 is far longer than the 5000 used by
        // requestMixedUserWorkList.
        return Observable.create(new Observable.OnSubscribe<List<TimeLine>>() {
            @Override
            public void call(final Subscriber<? super List<TimeLine>> subscriber) {
                String url = getActionUrl("getmixeduserworklist");
                GsonRequest request = RequestFactory.getInstance().getRequestType(url, (new TypeToken<List<TimeLine>>() {
                        }).getType(), createCallback(subscriber))
                        .addStringParam("userid", UserSessionManager.getCurrentUser().getUserId())
                        .addParam("ismember", UserSessionManager.getCurrentUser().isMember() ? 1 : 0)
                        .addStringParam("type", type)
                        .addStringParam("start", start + "")
                        .addStringParam("num", num + "")
                        .addParam("notopwork", isShowTopWorkView ? 0 : 1)
                        .setCacheTime(600000)
                        .setSmartCache();
                // choosemv is attached only for exactly "0" or "1"; null, "2" or "" leave it out.
                if ("0".equals(chooseMV) || "1".equals(chooseMV)) {
                    request.addStringParam("choosemv", chooseMV);
                }
                HttpManager.addRequest(request, new RequestSubscription(subscriber));
            }
        });
    }

    /**
     * 作品列表
     */
    public void requestUserWorkList(Object tag, String userId, int start, int num, final ApiCallback callback) {
        // Callback form of getUserWorkList with enableCache and cache time 5000. start and num are
        // stringified, and showprivate is not sent.
        String url = getActionUrl("getuserworklist");
        HttpManager.addRequest(RequestFactory.getInstance()
                        .getRequestType(url, (new TypeToken<ArrayList<UserWork>>() {
                        }).getType(), callback)
                        .addStringParam("userid", userId)
                        .addStringParam("start", start + "")
                        .addStringParam("num", num + "")
                        .setCacheTime(5000)
                        .enableCache(),
                tag);
    }

    /**
     * 作品评论
     *
     * @return Observable
     */
    public Observable<UserWork> getWorkComments(final int workId, final int workUserId, final int start, final int num, final String uid) {
        // Requests comments with smiley=1 and isshortvideo fixed at 0. uid goes out as clksrc, and
        // start and num as strings.
        return Observable.create(new Observable.OnSubscribe<UserWork>() {
            @Override
            public void call(Subscriber<? super UserWork> subscriber) {
                String commentsUrl = getActionUrl("getworkcomment2");
                GsonRequest request = RequestFactory.getInstance().getRequestType(commentsUrl, UserWork.class, createCallback(subscriber))
                        .addParam("smiley", 1)
                        .addParam("workid", workId)
                        .addParam("workowner", workUserId)
                        .addStringParam("start", start + "")
                        .addStringParam("num", num + "")
                        .addParam("isshortvideo", 0)
                        .addStringParam("clksrc", uid)
                        .setCacheTime(5000)
                        .setSmartCache();
                // IMMEDIATE is Volley's highest request priority, so this fetch is dequeued ahead
                // of normal and low-priority requests.
                request.setPriority(Request.Priority.IMMEDIATE);
                // The request is tagged with a second callback from createCallback, not with a
                // RequestSubscription.
                HttpManager.addRequest(request, createCallback(subscriber));
            }
        });
    }

    /**
     * Delegates with issbvideo 0.
     */
    public Observable<UserWorkPlayerComments> getHotWorkComments(Object tag, final int workId, final int workUserId) {
        return getHotWorkComments(tag, workId, workUserId, 0);
    }

    /**
     * Hot comments for a work with smiley=1. The tag argument is used as the HttpManager tag, and
     * the request is raised to IMMEDIATE priority.
     */
    public Observable<UserWorkPlayerComments> getHotWorkComments(Object tag, final int workId, final int workUserId, final int issbvideo) {
        return Observable.create(new Observable.OnSubscribe<UserWorkPlayerComments>() {

            @Override
            public void call(Subscriber<? super UserWorkPlayerComments> subscriber) {
                String commentsUrl = getActionUrl("gethotworkcomment");
                GsonRequest request = RequestFactory.getInstance().getRequestType(commentsUrl, UserWorkPlayerComments.class, createCallback(subscriber))
                        .addParam("smiley", 1)
                        .addParam("workid", workId)
                        .addParam("workowner", workUserId)
                        .addParam("isshortvideo", issbvideo)
                        .setCacheTime(5000)
                        .setSmartCache();
                request.setPriority(Request.Priority.IMMEDIATE);
                HttpManager.addRequest(request, tag);
            }
        });
    }

    /**
     * 点赞评论
     *
     * @param workId    作品编号
     * @param commentId 评论编号
     * @return Observable
     */
    public Observable<String> likeWorkComment(final int workId, final String commentId) {
        // Delegates with an empty pageSft, which the final overload drops, and issbvideo 0.
        return likeWorkComment(workId, commentId, "");
    }

    /**
     * 点赞评论
     *
     * @param workId    作品编号
     * @param commentId 评论编号
     * @param pageSft   打开来源
     * @return Observable
     */
    public Observable<String> likeWorkComment(final int workId, final String commentId, final String pageSft) {
        // Delegates with issbvideo 0, keeping pageSft.
        return likeWorkComment(workId, commentId, pageSft, 0);
    }

    /**
     * 点赞评论
     *
     * @param workId    作品编号
     * @param commentId 评论编号
     * @param pageSft   打开来源
     * @param issbvideo 是否为小视频
     * @return Observable
     */
    public Observable<String> likeWorkComment(final int workId, final String commentId, final String pageSft, final int issbvideo) {
        // Final like overload. Each subscription sends a like, so resubscribing repeats it.
        return Observable.create(new Observable.OnSubscribe<String>() {
            @Override
            public void call(Subscriber<? super String> subscriber) {
                String uid = getActionUrl("likeworkcomment");
                // createCallback gets false as its second argument, as in unlikeWorkComment and
                // getUserInfo.
                GsonRequest request = RequestFactory.getInstance()
                        .getRequestType(uid, String.class, createCallback(subscriber, false))
                        .addStringParam("commentid", commentId)
                        .addParam("workid", workId)
                        .addParam("isshortvideo", issbvideo)
                        .setCacheTime(5000).setSmartCache();
                // Raised to IMMEDIATE like the other comment requests in this class.
                request.setPriority(Request.Priority.IMMEDIATE);
                // opensrc is attached only when pageSft is non-empty, so the two-argument overload
                // sends none.
                if (!TextUtils.isEmpty(pageSft)) {
                    request.addStringParam("opensrc", pageSft);
                }
                HttpManager.addRequest(request, new RequestSubscription(subscriber));
            }
        });
    }

    /**
     * 取消点赞
     *
     * @return Observable
     */
    public Observable<String> unlikeWorkComment(Object tag, final int workId, final String commentId) {
        // Delegates with issbvideo 0.
        return unlikeWorkComment(tag, workId, commentId, 0);
    }

    /**
     * 取消点赞
     *
     * @return Observable
     */
    public Observable<String> unlikeWorkComment(Object tag, final int workId, final String commentId,
                                                final int issbvideo) {
        // Mirror of likeWorkComment against the unlikeworkcomment action, but with no opensrc, and
        // the request is filed under the caller's tag rather than a RequestSubscription.
        return Observable.create(new Observable.OnSubscribe<String>() {
            @Override
            public void call(Subscriber<? super String> subscriber) {
                String uid = getActionUrl("unlikeworkcomment");
                GsonRequest request = RequestFactory.getInstance()
                        .getRequestType(uid, String.class, createCallback(subscriber, false))
                        .addStringParam("commentid", commentId)
                        .addParam("workid", workId)
                        .addParam("isshortvideo", issbvideo)
                        .setCacheTime(5000)
                        .setSmartCache();
                request.setPriority(Request.Priority.IMMEDIATE);
                HttpManager.addRequest(request, tag);
            }
        });
    }

    /**
     * 获取回复
     *
     * @param commentId 评论Id
     * @param workOwner 作品作者Id
     * @param isSbVideo 是否为小视频
     * @param src       请求来源
     * @return Observable
     */
    public Observable<FullCommentReply> getCommentReplies(final String commentId, final String workOwner, final int isSbVideo, final String src) {
        // Replies for one comment with smiley=1. commentid and workowner are strings, isshortvideo
        // is an int, and the request gets IMMEDIATE priority.
        return Observable.create(new Observable.OnSubscribe<FullCommentReply>() {
            @Override
            public void call(Subscriber<? super FullCommentReply> subscriber) {
                String commentsUrl = getActionUrl("getworkcommentreply2");
                GsonRequest request = RequestFactory.getInstance().getRequestType(commentsUrl, FullCommentReply.class, createCallback(subscriber))
                        .addParam("smiley", 1)
                        .addStringParam("commentid", commentId)
                        .addStringParam("workowner", workOwner)
                        .addParam("isshortvideo", isSbVideo)
                        .addStringParam("clksrc", src)
                        .setSmartCache();
                request.setPriority(Request.Priority.IMMEDIATE);
                HttpManager.addRequest(request, new BaseAPI.RequestSubscription(subscriber));
            }
        });
    }

    /**
     * The app's users among the phone contacts: phones are the contacts' numbers, comma separated.
     */
    public Observable<List<FriendBean>> getPhoneFriends(final String phones) {
        // Uses setNoCache rather than the smart caching most neighbouring methods use. phones goes
        // out as one string.
        return Observable.create(new Observable.OnSubscribe<List<FriendBean>>() {
            @Override
            public void call(Subscriber<? super List<FriendBean>> subscriber) {
                String url = getActionUrl("getphonefriends");
                HttpManager.addRequest(RequestFactory.getInstance()
                                .getRequestType(url, new TypeToken<List<FriendBean>>() {}.getType(), createCallback(subscriber))
                                .addStringParam("phones", phones)
                                .setNoCache(),
                        new BaseAPI.RequestSubscription(subscriber));
            }
        });
    }

    /**
     * How the user's own name shows to contacts: nameType 1 a display name, 2 the default name.
     */
    public Observable<Object> updateNote(final int nameType, final String displayName, final String defaultName) {
        // nameType goes out as type, and both names are sent whichever type is chosen. setNoCache
        // is used, as in getPhoneFriends.
        return Observable.create(new Observable.OnSubscribe<Object>() {
            @Override
            public void call(Subscriber<? super Object> subscriber) {
                String url = getActionUrl("updatenote");
                HttpManager.addRequest(RequestFactory.getInstance()
                                .getRequestType(url, Object.class, createCallback(subscriber))
                                .addParam("type", nameType)
                                .addStringParam("displayname", displayName)
                                .addStringParam("defaultname", defaultName)
                                .setNoCache(),
                        new BaseAPI.RequestSubscription(subscriber));
            }
        });
    }

    /**
     * Pair with cancelHidePhoneFriend: same parameter, opposite action. Both file the request
     * under the caller's tag.
     */
    public Observable<String> hidePhoneFriend(Object tag, final String userId) {
        return Observable.create(new Observable.OnSubscribe<String>() {
            @Override
            public void call(Subscriber<? super String> subscriber) {
                String url = getActionUrl("hiddenphonefriend");
                HttpManager.addRequest(RequestFactory.getInstance()
                                .getRequestType(url, String.class, createCallback(subscriber))
                                .addStringParam("userid", userId)
                                .setSmartCache(),
                        tag);
            }
        });
    }

    /**
     * Reverses hidePhoneFriend for the same userid, parsing the reply as a String.
     */
    public Observable<String> cancelHidePhoneFriend(Object tag, final String userId) {
        return Observable.create(new Observable.OnSubscribe<String>() {
            @Override
            public void call(Subscriber<? super String> subscriber) {
                String url = getActionUrl("cancelhiddenphonefriend");
                HttpManager.addRequest(RequestFactory.getInstance()
                                .getRequestType(url, String.class, createCallback(subscriber))
                                .addStringParam("userid", userId)
                                .setSmartCache(),
                        tag);
            }
        });
    }

    /**
     * Fire-and-forget: requestGetWithCallback is given a null callback, so no result reaches the
     * caller.
     */
    public void recordWorkListenTime(Object tag, final String workId, int songId, int itemId,
                                     final String listenTime, int deltaTime, final int issbvideo,
                                     final String dynamicVideoUrl, Map<String, String> option) {
        String url = getActionUrl("recordworklistentime");
        // openpage reads KTVApplication.mWhichPlayerInForeground at call time, and option is
        // merged through addParams after every fixed parameter.
        HttpManager.addRequest(RequestFactory.getInstance().requestGetWithCallback(url, null).addStringParam("workid", workId)
                        .addParam("userid", songId)
                        .addParam("songid", itemId)
                        .addStringParam("listenedtime", listenTime)
                        .addParam("sneak", deltaTime)
                        .addParam("isshortvideo", issbvideo)
                        .addStringParam("position", dynamicVideoUrl)
                        .addStringParam("openpage", KTVApplication.mWhichPlayerInForeground)
                        .addParams(option)
                        .setSmartCache(),
                tag);
    }

    /**
     * 获取会员特权
     */
    public Observable<ArrayList<VIPRightItem>> getMemberPowers(final int userId) {
        // Member privileges for an int user id, parsed into a list of VIPRightItem.
        return Observable.create(new Observable.OnSubscribe<ArrayList<VIPRightItem>>() {
            @Override
            public void call(Subscriber<? super ArrayList<VIPRightItem>> subscriber) {
                String url = getActionUrl("getmemberpower");
                HttpManager.addRequest(RequestFactory.getInstance()
                                .getRequestType(url, (new TypeToken<ArrayList<VIPRightItem>>() {
                                }).getType(), createCallback(subscriber))
                                .addParam("userid", userId)
                                .setSmartCache(),
                        new BaseAPI.RequestSubscription(subscriber));
            }
        });
    }

    /**
     * 获取vip统一配置
     */
    public Observable<String> getMemberConfig() {
        // Returns the VIP config as a raw String through a TypeToken of String, leaving any
        // parsing to the subscriber.
        return Observable.create(new Observable.OnSubscribe<String>() {
            @Override
            public void call(Subscriber<? super String> subscriber) {
                String url = getActionUrl("member.member.getconfig");
                HttpManager.addRequest(RequestFactory.getInstance()
                                .getRequestType(url, (new TypeToken<String>() {
                                }).getType(), createCallback(subscriber))
                                .setSmartCache(),
                        new BaseAPI.RequestSubscription(subscriber));
            }
        });
    }

    /**
     * 获取会员开通信息
     *
     * @return observable
     */
    public Observable<MemberOpenInfo> getMemberPanel(Object tag, final String userId) {
        // Uses its own https host and files the request under the caller's tag. userId goes out as
        // host_userid, with cache time 60 * 1000, smart caching and requestConfig.
        return Observable.create(new Observable.OnSubscribe<MemberOpenInfo>() {
            @Override
            public void call(Subscriber<? super MemberOpenInfo> subscriber) {
                String url = UrlBuilder.buildUrl("https://papi.karaoke.example", "/ktvbox.php", "getmemberpanel");
                HttpManager.addRequest(RequestFactory.getInstance()
                                .getRequestType(url, (new TypeToken<MemberOpenInfo>() {
                                }).getType(), createCallback(subscriber))
                                .addStringParam("host_userid", userId)
                                .setCacheTime(60 * 1000)
                                .setSmartCache().applyConfig(requestConfig),
                        tag);

            }
        });
    }

    /**
     * 获取联合会员收银台配置
     */
    public Observable<UnionMemberModel> getUnionCashierConfig() {
        // No parameters besides requestConfig. The reply is parsed into UnionMemberModel.
        return Observable.create(new Observable.OnSubscribe<UnionMemberModel>() {
            @Override
            public void call(Subscriber<? super UnionMemberModel> subscriber) {
                String url = UrlBuilder.buildUrl("http://api.karaoke.example", "/ktvbox.php", "union.youku.getcashierconf");
                HttpManager.addRequest(RequestFactory.getInstance()
                                .getRequestType(url, (new TypeToken<UnionMemberModel>() {
                                }).getType(), createCallback(subscriber))
                                .setSmartCache().applyConfig(requestConfig),
                        new RequestSubscription(subscriber));

            }
        });

    }

    /**
     * Delegates with an empty clkSrc.
     */
    public Observable<ArrayList<Contributor>> getWorkContributors(Object tag,
                                                                  final int workId, final int start, final int num, final boolean needSelfRank) {
        return getWorkContributors(tag, workId, start, num, needSelfRank, "");
    }

    /**
     * needSelfRank becomes 1 or 0, and clkSrc is attached unconditionally. The request is filed
     * under the caller's tag.
     */
    public Observable<ArrayList<Contributor>> getWorkContributors(Object tag,
                                                                  final int workId, final int start, final int num, final boolean needSelfRank, String clkSrc) {
        return Observable.create(new Observable.OnSubscribe<ArrayList<Contributor>>() {
            @Override
            public void call(Subscriber<? super ArrayList<Contributor>> subscriber) {
                String url = UrlBuilder.buildUrl("http://gapi.karaoke.example", "/ktvboxg.php", "getworkcontributors");
                HttpManager.addRequest(RequestFactory.getInstance()
                                .getRequestType(url, (new TypeToken<ArrayList<Contributor>>() {
                                }).getType(), createCallback(subscriber))
                                .addParam("needselfrank", needSelfRank ? 1 : 0)
                                .addParam("workid", workId)
                                .addParam("start", start)
                                .addParam("num", num)
                                .addStringParam("clksrc", clkSrc)
                                .setSmartCache(),
                        tag);
            }
        });
    }

    /**
     * Callback form of getWorkContributors without clksrc, parsed into a list of Contributor.
     */
    @SuppressWarnings("unchecked")
    public void requestWorkContributors(Object tag, final int workId, final int start, final int num, final boolean needSelfRank, final ApiCallback callback) {
        String url = UrlBuilder.buildUrl("http://gapi.karaoke.example", "/ktvboxg.php", "getworkcontributors");
        HttpManager.addRequest(RequestFactory.getInstance().getRequestType(url, (new TypeToken<ArrayList<Contributor>>() {
                }).getType(), callback)
                        .addParam("needselfrank", needSelfRank ? 1 : 0)
                        .addParam("workid", workId).addParam("start", start)
                        .addParam("num", num).setSmartCache(),
                tag);
    }

    /**
     * 获取礼物类型
     */
    public Observable<JsonObject> getGiftTypes() {
        // isliveroom is fixed at 0, and the reply is kept as a raw JsonObject.
        return Observable.create(new Observable.OnSubscribe<JsonObject>() {
            @Override
            public void call(Subscriber<? super JsonObject> subscriber) {
                String url = UrlBuilder.buildUrl("http://gapi.karaoke.example", "/ktvboxg.php", "getgifttype");
                HttpManager.addRequest(RequestFactory.getInstance()
                                .getRequestType(url, JsonObject.class, createCallback(subscriber))
                                .addParam("isliveroom", 0)
                                .setSmartCache(),
                        new RequestSubscription(subscriber));
            }
        });
    }

    /**
     * Same as getGiftTypes plus isshortvideo, which is mapped from the boolean as 1 or 0.
     */
    public Observable<JsonObject> getGiftTypesWithShortVideo(final boolean isShortVideo) {
        return Observable.create(new Observable.OnSubscribe<JsonObject>() {
            @Override
            public void call(Subscriber<? super JsonObject> subscriber) {
                String url = UrlBuilder.buildUrl("http://gapi.karaoke.example", "/ktvboxg.php", "getgifttype");
                int isSbVideo = isShortVideo ? 1 : 0;
                HttpManager.addRequest(RequestFactory.getInstance()
                                .getRequestType(url, JsonObject.class, createCallback(subscriber))
                                .addParam("isliveroom", 0)
                                .addParam("isshortvideo", isSbVideo)
                                .setSmartCache(),
                        new RequestSubscription(subscriber));
            }
        });
    }

    public Observable<BaseGift<GiftType>> getFreeHandGifts(boolean isSbVideo) {
        // Converted before Observable.create, so the value is fixed when getFreeHandGifts is
        // called, not at subscribe time.
        final int isSbVideoInt = isSbVideo ? 1 : 0;
        return Observable.create(new Observable.OnSubscribe<BaseGift<GiftType>>() {

            @Override
            public void call(
                    Subscriber<? super BaseGift<GiftType>> subscriber) {
                String url = UrlBuilder.buildUrl("http://gapi.karaoke.example", "/ktvbox.php", "gift.freehand.getlist");
                HttpManager.addRequest(RequestFactory.getInstance()
                                .getRequestType(url, (new TypeToken<BaseGift<GiftType>>() {
                                }).getType(), createCallback(subscriber))
                                .addParam("isliveroom", 0)
                                .addParam("isshortvideo", isSbVideoInt)
                                .setSmartCache(),
                        new RequestSubscription(subscriber));
            }
        });
    }

    /**
     * Uploads through postRequestType with imageData attached by addFileParam. timestamp goes out
     * as transactionid, and each subscription uploads again.
     */
    public Observable<String> uploadFreeHandGiftImage(final int timestamp,
                                                      final File imageData, final int amount, final int giftId, final int workId) {
        return Observable.create(new Observable.OnSubscribe<String>() {
            @Override
            public void call(Subscriber<? super String> subscriber) {
                String url = UrlBuilder.buildUrl("http://upimgapi.karaoke.example", "/ktvbox.php", "gift.freehand.uploadandpushimg");
                HttpManager.addRequest(RequestFactory.getInstance()
                        .postRequestType(url, String.class, createCallback(subscriber))
                        .addFileParam("imgdata", imageData)
                        .addParam("transactionid", timestamp)
                        .addParam("amount", amount)
                        .addParam("giftid", giftId)
                        .addParam("workid", workId)
                        .setSmartCache(), new RequestSubscription(subscriber));
            }
        });
    }

    /**
     * Barrage list for one work, parsed into GiftBarrageModel and smart-cached.
     */
    public Observable<GiftBarrageModel> getGiftBarrages(final int workId) {
        return Observable.create(new Observable.OnSubscribe<GiftBarrageModel>() {
            @Override
            public void call(Subscriber<? super GiftBarrageModel> subscriber) {
                String url = UrlBuilder.buildUrl("http://gapi.karaoke.example", "/ktvbox.php", "gift.barrage.getlist");
                HttpManager.addRequest(RequestFactory.getInstance()
                        .getRequestType(url, (new TypeToken<GiftBarrageModel>() {
                        }).getType(), createCallback(subscriber))
                        .addParam("workid", workId)
                        .setSmartCache(), new RequestSubscription(subscriber));
            }
        });
    }

    /**
     * 获取vip礼物列表
     */
    public Observable<BaseGift<GiftType>> getVipGifts() {
        // Uses postRequestType, while getFreeHandGifts fetches the same BaseGift<GiftType> model
        // with getRequestType. isliveroom is fixed at 0.
        return Observable.create(new Observable.OnSubscribe<BaseGift<GiftType>>() {

            @Override
            public void call(Subscriber<? super BaseGift<GiftType>> subscriber) {
                String url = UrlBuilder.buildUrl("http://gapi.karaoke.example", "/ktvboxg.php", "getvipgift");
                HttpManager.addRequest(RequestFactory.getInstance()
                                .postRequestType(url, (new TypeToken<BaseGift<GiftType>>() {
                                }).getType(), createCallback(subscriber))
                                .addParam("isliveroom", 0)
                                .setSmartCache(),
                        new RequestSubscription(subscriber));
            }
        });
    }

    /**
     * No parameters; parsed into GiftTaskType.
     */
    public Observable<GiftTaskType> getGiftTaskDetail() {
        return Observable.create(new Observable.OnSubscribe<GiftTaskType>() {
            @Override
            public void call(Subscriber<? super GiftTaskType> subscriber) {
                String url = UrlBuilder.buildUrl("http://api.karaoke.example", "/ktvbox.php", "gift.task.gettaskdetail");
                HttpManager.addRequest(RequestFactory.getInstance()
                        .getRequestType(url, (new TypeToken<GiftTaskType>() {
                        }).getType(), createCallback(subscriber))
                        .setSmartCache(), new BaseAPI.RequestSubscription(subscriber));
            }
        });
    }

    /**
     * taskid and taskkey go out together. The reply is parsed as an Integer through a TypeToken.
     */
    public Observable<Integer> receiveGiftTaskAward(final int taskid, final String taskkey) {
        return Observable.create(new Observable.OnSubscribe<Integer>() {
            @Override
            public void call(Subscriber<? super Integer> subscriber) {
                String url = UrlBuilder.buildUrl("http://api.karaoke.example", "/ktvbox.php", "gift.task.receiveaward");
                HttpManager.addRequest(RequestFactory.getInstance()
                        .getRequestType(url, (new TypeToken<Integer>() {
                        }).getType(), createCallback(subscriber))
                        .addParam("taskid", taskid)
                        .addStringParam("taskkey", taskkey)
                        .setSmartCache(), new BaseAPI.RequestSubscription(subscriber));
            }
        });
    }

    /**
     * Live host with the ktvboxroom.php script. The list is parsed into LiveActivity items.
     */
    public void requestActivityList(Object tag, final ApiCallback callback) {
        String uid = UrlBuilder.buildUrl("http://live.api.karaoke.example", "/ktvboxroom.php", "getactivitylist");
        HttpManager.addRequest(RequestFactory.getInstance().getRequestType(uid, (new TypeToken<ArrayList<LiveActivity>>() {
                }).getType(), callback)
                        .setSmartCache(),
                tag);
    }

    /**
     * The activity id goes out as id, and the reply is parsed as a String.
     */
    public void followActivity(Object tag, String activityId, final ApiCallback callback) {
        String uid = UrlBuilder.buildUrl("http://live.api.karaoke.example", "/ktvboxroom.php", "followactivity");
        HttpManager.addRequest(RequestFactory.getInstance().getRequestType(uid, (new TypeToken<String>() {
                }).getType(), callback).addStringParam("id", activityId)
                        .setSmartCache(),
                tag);
    }

    /**
     * Same host and key as followActivity, but the reply is parsed as a generic Object.
     */
    public void unfollowActivity(Object tag, String activityId, final ApiCallback callback) {
        String uid = UrlBuilder.buildUrl("http://live.api.karaoke.example", "/ktvboxroom.php", "unfollowactivity");
        HttpManager.addRequest(RequestFactory.getInstance().getRequestType(uid, (new TypeToken<Object>() {
                }).getType(), callback).addStringParam("id", activityId)
                        .setSmartCache(),
                tag);
    }

    /**
     * Work gift list keyed only by workid.
     */
    @SuppressWarnings("unchecked")
    public void requestWorkGiftList(Object tag, final int workId, final ApiCallback callback) {
        String url = UrlBuilder.buildUrl("http://gapi.karaoke.example", "/ktvboxg.php", "getworkgiftlist");
        HttpManager.addRequest(RequestFactory.getInstance().getRequestType(url, (new TypeToken<ArrayList<Gift>>() {
                }).getType(), callback)
                        .addParam("workid", workId).setSmartCache(),
                tag);
    }

    /**
     * Same action as the one-argument overload, with userid added.
     */
    public void requestWorkGiftList(Object tag, int workId, int userId, final ApiCallback callback) {
        String url = UrlBuilder.buildUrl("http://gapi.karaoke.example", "/ktvboxg.php", "getworkgiftlist");
        HttpManager.addRequest(RequestFactory.getInstance().getRequestType(url, (new TypeToken<ArrayList<Gift>>() {
                }).getType(), callback)
                        .addParam("workid", workId)
                        .addParam("userid", userId)
                        .setSmartCache(),
                tag);
    }

    /**
     * No parameters; parsed into MyBagGiftList.
     */
    public void requestMyBagGifts(Object tag, final ApiCallback callback) {
        String url = UrlBuilder.buildUrl("http://api.karaoke.example", "/ktvbox.php", "getmybaggifts");
        HttpManager.addRequest(RequestFactory.getInstance().getRequestType(url, (new TypeToken<MyBagGiftList>() {
                }).getType(), callback)
                        .setSmartCache(),
                tag);
    }

    /**
     * Passes null as the result type. baggid and uniq_key are sent as given.
     */
    public void deleteGift(Object tag, String baggid, String uniq_key, final ApiCallback callback) {
        String url = UrlBuilder.buildUrl("http://api.karaoke.example", "/ktvbox.php", "deletegift");
        HttpManager.addRequest(RequestFactory.getInstance().getRequestType(url, null, callback)
                        .addStringParam("baggid", baggid)
                        .addStringParam("uniq_key", uniq_key)
                        .setSmartCache(),
                tag);
    }


    /**
     * No parameters, with cache time 60000.
     */
    public void requestWorkRecentLuxuryList(Object tag, ApiCallback callback) {
        String url = UrlBuilder.buildUrl("http://gapi.karaoke.example", "/ktvboxg.php", "getworkrecentluxurylist");
        GsonRequest request = RequestFactory.getInstance().getRequestType(url, (new TypeToken<GiftScrollMessage>() {
                }).getType(), callback)
                .setCacheTime(60000);
        // LOW priority lets normal and IMMEDIATE requests in the Volley queue go first.
        request.setPriority(Request.Priority.LOW);
        HttpManager.addRequest(request, tag);
    }


    /**
     * 客户端保活统计
     */
    public void keepAlive(Object tag, final ApiCallback callback) {
        // Null result type and smart caching, then setupRequest before queueing.
        String url = buildServerUrl("statistic.clientstatistic.keepalive");
        GsonRequest request = RequestFactory.getInstance().getRequestType(url, null, callback).setSmartCache();
        setupRequest(request);
        HttpManager.addRequest(request, tag);
    }

    /**
     * All smiley pasters, parsed into EmotionPackageList with cache time 5000.
     */
    public void requestAllSmileyPasters(Object tag, ApiCallback apiCallback) {
        String uid = getActionUrl("getallsmileypaster");
        HttpManager.addRequest(RequestFactory.getInstance().getRequestType(uid, EmotionPackageList.class, apiCallback)
                .setCacheTime(5000), tag);
    }

    /**
     * 商店购买表情
     */
    public void buySmileyPaster(Object tag, String pname, ApiCallback apiCallback) {
        // The purchase goes to the https secure host with requestConfig applied and a null result
        // type.
        String uid = UrlBuilder.buildUrl("https://secure.karaoke.example", "/ktvboxs.php", "buyemopa");
        HttpManager.addRequest(RequestFactory.getInstance().getRequestType(uid, null, apiCallback)
                        .addStringParam("pname", pname)
                        .applyConfig(requestConfig)
                        .setSmartCache(),
                tag);
    }

    /**
     * 获取表情包信息
     */
    public void getSmileyPasterInfo(Object tag, String pname, ApiCallback apiCallback) {
        // pname selects the package, parsed into EmotionPackage.
        String uid = getActionUrl("getsmileypasterinfo");
        HttpManager.addRequest(RequestFactory.getInstance().getRequestType(uid, EmotionPackage.class, apiCallback)
                        .addStringParam("pname", pname)
                        .setSmartCache(),
                tag);
    }

    /**
     * 精选用户作品
     */
    @SuppressWarnings("unchecked")
    public void requestHonoredUserWorks(Object tag, String userId, int start, int num,
                                        final ApiCallback callback) {
        // start and num go out as ints before userid, and the reply is parsed into a list of
        // HonoredUserWork.
        String url = getActionUrl("gethonoreduserworklist");
        HttpManager.addRequest(RequestFactory.getInstance().getRequestType(url, (new TypeToken<ArrayList<HonoredUserWork>>() {
                }).getType(), callback)
                        .addParam("start", start).addParam("num", num).addStringParam("userid", userId)
                        .setSmartCache(),
                tag);
    }

    /**
     * 获取气泡配置信息
     */
    public Observable<BubbleInfo> getBubbleInfo(final String chooseId) {
        // The URL comes from KTVApplication.mServerConfig rather than a fixed host, read at
        // subscribe time.
        return Observable.create(new Observable.OnSubscribe<BubbleInfo>() {
            @Override
            public void call(Subscriber<? super BubbleInfo> subscriber) {
                // The URL is assembled as prefix, chooseId, then .json?, so prefix P with chooseId
                // 12 gives P12.json?. When the config or its prefix is null, the buffer is left
                // empty.
                StringBuffer url = new StringBuffer();
                if (KTVApplication.mServerConfig != null && KTVApplication.mServerConfig.getBubblelistcdn() != null) {
                    url.append(KTVApplication.mServerConfig.getBubblelistcdn());//获取气泡列表的cdn的前半段
                    url.append(chooseId);
                    url.append(".json?");//获取气泡列表的cdn的后半段
                }
                // This callback replaces createCallback so it can decide the emission order itself.
                // The result is always passed to onNext first, even when err is set, and onError
                // follows only when err is non-null. onCompleted is never called. Nothing is
                // emitted once the subscriber has unsubscribed.
                ApiCallback<BubbleInfo> callback = new ApiCallback<BubbleInfo>() {

                    @Override
                    public void handleResult(BubbleInfo result, VolleyError err) {
                        if (subscriber != null && !subscriber.isUnsubscribed()) {
                            subscriber.onNext(result);
                            if (err != null) {
                                subscriber.onError(err);
                            }
                        }
                    }

                };
                // Cache time 86400000 is shared in this class only with requestChatConfig, the
                // largest value either uses.
                HttpManager.addRequest(RequestFactory.getInstance().getRequestType(url.toString(), BubbleInfo.class, callback)
                        .setCacheTime(86400000), new RequestSubscription(subscriber));
            }
        });
    }

    /**
     * 请求聊天配置
     */
    public void requestChatConfig(Object tag, final ApiCallback<ChatConfig> callback) {
        // Same cache time as getBubbleInfo, with setupRequest applied before queueing.
        String url = getActionUrl("chatconfig");
        GsonRequest request = RequestFactory.getInstance().getRequestType(url, ChatConfig.class, callback)
                .setCacheTime(86400000);
        setupRequest(request);
        HttpManager.addRequest(request, tag);
    }

    /**
     * 上报跳转结果
     */
    public void reportSchemeJump(Object tag, String result) {
        // No callback is given, so the report is fire-and-forget. result goes out as cburl.
        String url = getActionUrl("cbschemajumpcallback");
        HttpManager.addRequest(RequestFactory.getInstance().requestGetWithCallback(url, null).addStringParam("cburl", result)
                .setSmartCache(), tag);
    }

    /**
     * 添加作品到赛事
     */
    public void addWorkToCompetition(Object tag, String workId, String competitionId, final ApiCallback callback) {
        String url = getActionUrl("adduserworktocompetition");
        // The signed-in user's id is read at call time and turned into a String by concatenation
        // with "".
        String userId = "" + UserSessionManager.getCurrentUser().getUserid();
        HttpManager.addRequest(RequestFactory.getInstance().getRequestType(url, null, callback)
                        .addStringParam("workid", workId)
                        .addStringParam("competitionid", competitionId)
                        .addStringParam("userid", userId)
                        .setSmartCache(),
                tag);
    }

    /**
     * Queries an external IP lookup service through getIpInfoRequest. ip is appended to the query
     * string as given, with no encoding in this method.
     */
    public Observable<TaobaoIpInfo> getTaobaoIpInfo(final String ip) {
        return Observable.create(new Observable.OnSubscribe<TaobaoIpInfo>() {
            @Override
            public void call(Subscriber<? super TaobaoIpInfo> subscriber) {
                HttpManager.addRequest(RequestFactory.getInstance()
                        .getIpInfoRequest("http://ip.taobao.com/service/getIpInfo.php?ip="
                                + ip, TaobaoIpInfo.class, createCallback(subscriber)),
                        new BaseAPI.RequestSubscription(subscriber));
            }
        });
    }

    /**
     * Bottom recommendations for a work, using cache time 600000 and setSecure rather than smart
     * caching.
     */
    public Observable<ArrayList<UserWork>> getRecommendWorks(final int workId, final int userId) {
        return Observable.create(new Observable.OnSubscribe<ArrayList<UserWork>>() {
            @Override
            public void call(Subscriber<? super ArrayList<UserWork>> subscriber) {
                String url = UrlBuilder.buildUrl("http://api.karaoke.example", "/ktvbox.php", "getrecommendinbottom");
                HttpManager.addRequest(RequestFactory.getInstance()
                                .getRequestType(url, (new TypeToken<ArrayList<UserWork>>() {
                                }).getType(), createCallback(subscriber))
                                .addParam("workid", workId)
                                .addParam("userid", userId)
                                .setCacheTime(600000)
                                .setSecure(),
                        new RequestSubscription(subscriber));
            }
        });
    }

    /**
     * Sensitive word list, smart-cached and secure, with no parameters.
     */
    public Observable<SensitiveWords> getSensitiveWords() {
        return Observable.create(new Observable.OnSubscribe<SensitiveWords>() {
            @Override
            public void call(Subscriber<? super SensitiveWords> subscriber) {
                String url = UrlBuilder.buildUrl("http://api.karaoke.example", "/ktvbox.php", "getsensitiveword");
                HttpManager.addRequest(RequestFactory.getInstance()
                                .getRequestType(url, SensitiveWords.class, createCallback(subscriber)).setSmartCache().setSecure(),
                        new BaseAPI.RequestSubscription(subscriber));
            }
        });
    }

    /**
     * dimension goes out as start and page as num. need_time is the constant 360000 on every call,
     * and cache time is 10000.
     */
    public Observable<List<NearByUserItem>> getRecommendFriends(final String moreType, final int dimension,
                                                                final int page, final String sourceType) {
        return Observable.create(new Observable.OnSubscribe<List<NearByUserItem>>() {
            @Override
            public void call(Subscriber<? super List<NearByUserItem>> subscriber) {
                String url = UrlBuilder.buildUrl("http://api.karaoke.example", "/ktvbox.php", "recommendfriends");
                GsonRequest request = RequestFactory.getInstance()
                        .getRequestType(url, (new TypeToken<List<NearByUserItem>>() {
                        }).getType(), createCallback(subscriber))
                        .addStringParam("label", moreType)
                        .addParam("start", dimension)
                        .addParam("num", page)
                        .addStringParam("getsrc", sourceType)
                        .addParam("need_time", 360000)
                        .setCacheTime(10000);
                // When location is enabled the current coordinates are sent; otherwise both go out
                // as 0.
                if (UserSessionManager.isLocationEnable()) {
                    request.addParam("longitude", UserSessionManager.getUserLocation().getLongitude());
                    request.addParam("latitude", UserSessionManager.getUserLocation().getLatitude());
                } else {
                    request.addParam("longitude", 0);
                    request.addParam("latitude", 0);
                }
                HttpManager.addRequest(request, new RequestSubscription(subscriber));
            }
        });
    }

    /**
     * No parameters, with cache time 10000; parsed into FindFriendTabModel.
     */
    public Observable<FindFriendTabModel> getRecommendFriendsTab() {
        return Observable.create(new Observable.OnSubscribe<FindFriendTabModel>() {
            @Override
            public void call(Subscriber<? super FindFriendTabModel> subscriber) {
                String url = UrlBuilder.buildUrl("http://api.karaoke.example", "/ktvbox.php", "recommendfriendstab");
                HttpManager.addRequest(RequestFactory.getInstance()
                                .getRequestType(url, (new TypeToken<FindFriendTabModel>() {
                                }).getType(), createCallback(subscriber))
                                .setCacheTime(10000),
                        new BaseAPI.RequestSubscription(subscriber));
            }
        });
    }

    /**
     * Uses the same location handling as getRecommendFriends: real coordinates when enabled, 0 and
     * 0 otherwise.
     */
    public Observable<List<FamilyInfo>> getRecommendFamilies() {
        return Observable.create(new Observable.OnSubscribe<List<FamilyInfo>>() {
            @Override
            public void call(Subscriber<? super List<FamilyInfo>> subscriber) {

                String url = UrlBuilder.buildUrl("http://api.karaoke.example", "/ktvbox.php", "getrecommendfamily");
                GsonRequest request = RequestFactory.getInstance()
                        .getRequestType(url, (new TypeToken<List<FamilyInfo>>() {
                        }).getType(), createCallback(subscriber)).setSmartCache();
                if (UserSessionManager.isLocationEnable()) {
                    request.addParam("longitude", UserSessionManager.getUserLocation().getLongitude());
                    request.addParam("latitude", UserSessionManager.getUserLocation().getLatitude());
                } else {
                    request.addParam("longitude", 0);
                    request.addParam("latitude", 0);
                }
                HttpManager.addRequest(request, new BaseAPI.RequestSubscription(subscriber));
            }
        });
    }

    /**
     * Callback form. photoIds is one string sent as photoids.
     */
    public void requestUserPhotoInfo(Object tag, int userId, String photoIds, ApiCallback<List<Photo>> apiCallback) {
        String url = UrlBuilder.buildUrl("http://api.karaoke.example", "/ktvbox.php", "getuserphotoinfo");
        HttpManager.addRequest(RequestFactory.getInstance().getRequestType(url, (new TypeToken<List<Photo>>() {
                }).getType(), apiCallback)
                        .addParam("userid", userId)
                        .addStringParam("photoids", photoIds)
                        .setSmartCache(),
                tag);
    }

    /**
     * Same as the overload above, plus options merged through addParams after userid and photoids.
     */
    public void requestUserPhotoInfo(Object tag, int userId, String photoIds, Map<String, String> options,
                                     ApiCallback<List<Photo>> apiCallback) {
        String url = UrlBuilder.buildUrl("http://api.karaoke.example", "/ktvbox.php", "getuserphotoinfo");
        HttpManager.addRequest(RequestFactory.getInstance().getRequestType(url, (new TypeToken<List<Photo>>() {
                }).getType(), apiCallback)
                        .addParam("userid", userId)
                        .addStringParam("photoids", photoIds)
                        .addParams(options)
                        .setSmartCache(),
                tag);
    }

    /**
     * Observable form of requestUserPhotoInfo without options.
     */
    public Observable<List<Photo>> getUserPhotoInfo(final int userId, final String photoIds) {
        return Observable.create(new Observable.OnSubscribe<List<Photo>>() {
            @Override
            public void call(Subscriber<? super List<Photo>> subscriber) {
                String url = UrlBuilder.buildUrl("http://api.karaoke.example", "/ktvbox.php", "getuserphotoinfo");
                HttpManager.addRequest(RequestFactory.getInstance()
                                .getRequestType(url, (new TypeToken<List<Photo>>() {
                                }).getType(), createCallback(subscriber))
                                .addParam("userid", userId)
                                .addStringParam("photoids", photoIds)
                                .setSmartCache(),
                        new BaseAPI.RequestSubscription(subscriber));

            }
        });
    }

    /**
     * 获取分享配置
     */
    public Observable<ShareConfigItem> getShareConfig(final String source) {
        // source is the only parameter; the reply is parsed into ShareConfigItem.
        return Observable.create(new Observable.OnSubscribe<ShareConfigItem>() {
            @Override
            public void call(Subscriber<? super ShareConfigItem> subscriber) {
                String url = UrlBuilder.buildUrl("http://api.karaoke.example", "/ktvbox.php", "getdynamicshareconfig");
                HttpManager.addRequest(RequestFactory.getInstance()
                                .getRequestType(url, (new TypeToken<ShareConfigItem>() {
                                }).getType(), createCallback(subscriber))
                                .addStringParam("source", source).setSmartCache(),
                        new BaseAPI.RequestSubscription(subscriber));
            }
        });
    }

    /**
     * 官方点评
     */
    public Observable<ShareCardContent> getOfficialEvaluate(final int songId, final int score) {
        // Uses the ktvboxmp.php script. score and songid go out as ints.
        return Observable.create(new Observable.OnSubscribe<ShareCardContent>() {
            @Override
            public void call(Subscriber<? super ShareCardContent> subscriber) {
                String url = UrlBuilder.buildUrl("http://api.karaoke.example", "/ktvboxmp.php", "getofficialevaluate");
                HttpManager.addRequest(RequestFactory.getInstance()
                        .getRequestType(url, (new TypeToken<ShareCardContent>() {
                        }).getType(), createCallback(subscriber))
                        .addParam("score", score)
                        .addParam("songid", songId)
                        .setSmartCache(), new RequestSubscription(subscriber));
            }

        });
    }

    /**
     * 抽奖分享
     */
    public Observable<ShareRewardsModel> drawShareLottery(final int currentUserId, final String activityId) {
        // Each subscription draws again, because the request is created per subscription.
        return Observable.create(new Observable.OnSubscribe<ShareRewardsModel>() {
            @Override
            public void call(Subscriber<? super ShareRewardsModel> subscriber) {
                String url = UrlBuilder.buildUrl("http://api.karaoke.example", "/ktvbox.php", "sharelottery");
                HttpManager.addRequest(RequestFactory.getInstance()
                        .getRequestType(url, (new TypeToken<ShareRewardsModel>() {
                        }).getType(), createCallback(subscriber))
                        .addParam("curuserid", currentUserId)
                        .addStringParam("activityid", activityId)
                        .setSmartCache(), new RequestSubscription(subscriber));
            }
        });
    }

    /**
     * The reply is parsed as a list of plain strings.
     */
    public Observable<ArrayList<String>> getMicrophoneList() {
        return Observable.create(new Observable.OnSubscribe<ArrayList<String>>() {
            @Override
            public void call(Subscriber<? super ArrayList<String>> subscriber) {
                String url = UrlBuilder.buildUrl("http://api.karaoke.example", "/ktvbox.php", "getmicrophonelist");
                HttpManager.addRequest(RequestFactory.getInstance()
                                .getRequestType(url, (new TypeToken<ArrayList<String>>() {
                                }).getType(),
                                        createCallback(subscriber))

                                .setSmartCache(),
                        new BaseAPI.RequestSubscription(subscriber));
            }
        });
    }

    /**
     * 注册完成后的推荐关注：性别,年龄,星座,歌曲Tag
     */
    public Observable<FollowRecommendEntity> getNewUserRecommendations(final int start, final int num,
                                                                       final int gender, final int age, final String constellation, final String songTag) {
        return Observable.create(new Observable.OnSubscribe<FollowRecommendEntity>() {
            @Override
            public void call(Subscriber<? super FollowRecommendEntity> subscriber) {
                String url = UrlBuilder.buildUrl("http://api.karaoke.example", "/ktvbox.php", "recommendfornewusers");
                // Location is checked once into isGpsEnable, and both coordinates follow that
                // check: real values when enabled, 0 otherwise.
                boolean isGpsEnable = UserSessionManager.isLocationEnable();
                HttpManager.addRequest(RequestFactory.getInstance()
                        .getRequestType(url, (new TypeToken<FollowRecommendEntity>() {
                        }).getType(), createCallback(subscriber))
                        .addParam("start", start).addParam("num", num)
                        .addParam("gender", gender).addParam("age", age)
                        .addStringParam("constellation", constellation)
                        .addStringParam("songtag", songTag)
                        .addParam("longitude", isGpsEnable ? UserSessionManager.getUserLocation().getLongitude() : 0)
                        .addParam("latitude", isGpsEnable ? UserSessionManager.getUserLocation().getLatitude() : 0)
                        .setSmartCache(), new RequestSubscription(subscriber));
            }
        });
    }

    /**
     * 注册完成后的歌曲风格标签
     */
    public Observable<SongStyleEntity> getNewUserSongStyles() {
        // No parameters; parsed into SongStyleEntity.
        return Observable.create(new Observable.OnSubscribe<SongStyleEntity>() {
            @Override
            public void call(Subscriber<? super SongStyleEntity> subscriber) {
                String url = UrlBuilder.buildUrl("http://api.karaoke.example", "/ktvbox.php", "newuserselecttag");
                HttpManager.addRequest(RequestFactory.getInstance()
                        .getRequestType(url, (new TypeToken<SongStyleEntity>() {
                        }).getType(), createCallback(subscriber))
                        .setSmartCache(), new RequestSubscription(subscriber));
            }
        });
    }

    /**
     * 回流用户的推荐
     */
    public Observable<RecommendModel> getBackUserRecommendations(final String regeditDay, final int start, final int num) {
        // regeditDay goes out as label, and location is handled as in getRecommendFriends.
        return Observable.create(new Observable.OnSubscribe<RecommendModel>() {
            @Override
            public void call(Subscriber<? super RecommendModel> subscriber) {
                String url = UrlBuilder.buildUrl("http://api.karaoke.example", "/ktvbox.php", "recommendforbackusers");
                GsonRequest request = RequestFactory.getInstance()
                        .getRequestType(url, (new TypeToken<RecommendModel>() {
                        }).getType(), createCallback(subscriber))
                        .addStringParam("label", regeditDay)
                        .addParam("start", start)
                        .addParam("num", num).setSmartCache();
                if (UserSessionManager.isLocationEnable()) {
                    request.addParam("longitude", UserSessionManager.getUserLocation().getLongitude());
                    request.addParam("latitude", UserSessionManager.getUserLocation().getLatitude());
                } else {
                    request.addParam("longitude", 0);
                    request.addParam("latitude", 0);
                }
                HttpManager.addRequest(request, new RequestSubscription(subscriber));
            }
        });
    }

    /**
     * 月卡购买列表
     */
    public Observable<BuyMonthCardInfo> getMonthCardBuyList() {
        // Month card list from the dotted action monthlycard.center.buylist.
        return Observable.create(new Observable.OnSubscribe<BuyMonthCardInfo>() {
            @Override
            public void call(Subscriber<? super BuyMonthCardInfo> subscriber) {
                String url = getActionUrl("monthlycard.center.buylist");
                HttpManager.addRequest(RequestFactory.getInstance()
                                .getRequestType(url, (new TypeToken<BuyMonthCardInfo>() {
                                }).getType(), createCallback(subscriber)).setSmartCache(),
                        new RequestSubscription(subscriber));
            }
        });
    }

    /**
     * 获取播放页最近听众详情
     */
    public Observable<PlayPageRecentListenersDetailModel> getRecentListenerDetail(final String workId, final String mFeedid) {
        // Smart-cached, with both ids sent as strings.
        return Observable.create(new Observable.OnSubscribe<PlayPageRecentListenersDetailModel>() {
            @Override
            public void call(Subscriber<? super PlayPageRecentListenersDetailModel> subscriber) {
                String url = getActionUrl("recent.listener.getdetail");
                HttpManager.addRequest(RequestFactory.getInstance()
                        .getRequestType(url, PlayPageRecentListenersDetailModel.class, createCallback(subscriber))
                        .addStringParam("userid", workId)
                        .addStringParam("workid", mFeedid)
                        .setSmartCache(), new RequestSubscription(subscriber));
            }
        });
    }

    /**
     * 网页唤起应用的上报接口
     */
    public Observable<String> reportWebStartupApp(final String reporturl) {
        // Null result type. reporturl is passed through as given.
        return Observable.create(new Observable.OnSubscribe<String>() {
            @Override
            public void call(Subscriber<? super String> subscriber) {
                String url = getActionUrl("client.record.reportwebstartupapp");
                HttpManager.addRequest(RequestFactory.getInstance()
                        .getRequestType(url, null, createCallback(subscriber))
                        .addStringParam("reporturl", reporturl)
                        .setSmartCache(), new RequestSubscription(subscriber));
            }
        });
    }

    /**
     * 推荐动图
     */
    public Observable<Map<String, List<Photo>>> getRecommendGifs(final int start, final int num) {
        // The reply is a map from string keys to lists of Photo, built through a TypeToken of the
        // nested generic type.
        return Observable.create(new Observable.OnSubscribe<Map<String, List<Photo>>>() {
            @Override
            public void call(Subscriber<? super Map<String, List<Photo>>> subscriber) {
                String url = getActionUrl("work.photo.getrecommendgif");
                HttpManager.addRequest(RequestFactory.getInstance()
                        .getRequestType(url, (new TypeToken<Map<String, List<Photo>>>() {
                        }).getType(), createCallback(subscriber))
                        .addParam("start", start)
                        .addParam("num", num)
                        .setSmartCache(), new RequestSubscription(subscriber));
            }
        });
    }

    /**
     * 必用工具和福利数据
     */
    public Observable<WelfareAndMoreData> getWelfareAndMore() {
        // No parameters; parsed into WelfareAndMoreData.
        return Observable.create(new Observable.OnSubscribe<WelfareAndMoreData>() {
            @Override
            public void call(Subscriber<? super WelfareAndMoreData> subscriber) {
                String url = getActionUrl("mypage.main.layout");
                HttpManager.addRequest(RequestFactory.getInstance()
                        .getRequestType(url, WelfareAndMoreData.class, createCallback(subscriber))
                        .setSmartCache(), new RequestSubscription(subscriber));
            }
        });
    }

    /**
     * 获取新手必送礼物信息
     */
    public Observable<GuideSendGiftModel> getGuideSendGiftInfo() {
        // No parameters; parsed into GuideSendGiftModel.
        return Observable.create(new Observable.OnSubscribe<GuideSendGiftModel>() {
            @Override
            public void call(Subscriber<? super GuideSendGiftModel> subscriber) {
                String url = getActionUrl("gift.guidesendgift.getinfo");
                HttpManager.addRequest(RequestFactory.getInstance()
                        .getRequestType(url, GuideSendGiftModel.class, createCallback(subscriber))
                        .setSmartCache(), new RequestSubscription(subscriber));
            }
        });
    }

    /**
     * 获取会员开通分享信息
     */
    public Observable<MemberShareModel> getMemberShareInfo(final String productId, final int type) {
        // productId is sent under the camel-case key productId, while getMemberProductInfo uses
        // productid.
        return Observable.create(new Observable.OnSubscribe<MemberShareModel>() {
            @Override
            public void call(Subscriber<? super MemberShareModel> subscriber) {
                String url = getActionUrl("activity.memberredenvelope.showsharepopup");
                HttpManager.addRequest(RequestFactory.getInstance()
                        .getRequestType(url, MemberShareModel.class, createCallback(subscriber))
                        .addStringParam("productId", productId)
                        .addParam("type", type)
                        .setSmartCache(), new RequestSubscription(subscriber));
            }
        });
    }

    public Observable<ResultWrapper<String>> getMemberProductInfo(String productId, int type) {
        // Uses the shared requestObservable helper. An empty CacheStrategy array means no cache
        // strategy is passed. productid and type are the only parameters.
        return requestObservable(getActionUrl("member.member.getproductinfo"),
                MapUtil.toMap(MapUtil.KV.create("productid", productId),
                        MapUtil.KV.create("type", type)),
                new TypeToken<ResultWrapper<String>>() {
                }.getType(), new BaseAPI.CacheStrategy[0]);
    }

    /**
     * Follows the same requestObservable pattern as getMemberProductInfo, with null in place of
     * the parameter map and the reply parsed as Object.
     */
    public Observable<Object> recordMemberShowWindow() {
        return requestObservable(getActionUrl("member.member.recordShowWindow"),
                null,
                new TypeToken<Object>() {
                }.getType(),
                new BaseAPI.CacheStrategy[0]);
    }

    /**
     * 退出挽留配置
     */
    public Observable<ExitModel> getExitGuide() {
        // Smart-cached exit guide config with no parameters.
        return Observable.create(new Observable.OnSubscribe<ExitModel>() {

            @Override
            public void call(Subscriber<? super ExitModel> subscriber) {
                String url = getActionUrl("serverconfig.experiment.getexitguide");
                HttpManager.addRequest(RequestFactory.getInstance().getRequestType(url, ExitModel.class, createCallback(subscriber))
                        .setSmartCache(), new RequestSubscription(subscriber));
            }
        });
    }

    /**
     * 获取一元广告配置
     */
    public Observable<OneYuanAdModel> getOneYuanAd(final String userId) {
        // curuserid is the userId passed in. No cache mode is set on this request, unlike its
        // neighbours.
        return Observable.create(new Observable.OnSubscribe<OneYuanAdModel>() {
            @Override
            public void call(Subscriber<? super OneYuanAdModel> subscriber) {
                String url = getActionUrl("mypage.main.oneYuanAdconf");
                GsonRequest requst = RequestFactory.getInstance().getRequestType(url, OneYuanAdModel.class, createCallback(subscriber))
                        .addStringParam("curuserid", userId);
                HttpManager.addRequest(requst, new RequestSubscription(subscriber));
            }
        });
    }

    /**
     * Tells the server the user came back to the app today (once a day, see
     * ActivityUtil.reportBackTime); the reply carries nothing the caller reads.
     */
    public void reportBackTime(Object tag, ApiCallback callback) {
        String url = getActionUrl("reportbacktime");
        // setNoCache is applied. setupRequest then returns the request, which is passed straight
        // into addRequest.
        GsonRequest request = RequestFactory.getInstance().requestGetWithCallback(url, callback).setNoCache();
        HttpManager.addRequest(setupRequest(request), tag);
    }
}
