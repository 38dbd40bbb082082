/*
 * Client-side facade for the user-related server actions. Each method turns its arguments into a
 * GsonRequest from RequestFactory, adds query or file parameters, and hands it to
 * HttpManager.addRequest under a tag. Two calling styles coexist. Callback methods take a tag and
 * an ApiCallback and queue the request at once. Most Observable methods instead build and queue
 * the request inside OnSubscribe.call, so nothing is sent until subscription, each subscription
 * sends again, and createCallback bridges the result into the subscriber. URLs come from
 * buildApiUrl for dotted action names, from the inherited getActionUrl and getSecureActionUrl, or
 * from fixed hosts through UrlBuilder. Shared state is the inherited requestConfig, applied to
 * many requests, plus session user, location and preferences read while each request is built.
 */
package com.tortavio.api;

import android.os.Build;
import android.support.annotation.IntRange;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.android.volley.Request;
import com.android.volley.error.VolleyError;
import com.android.volley.toolbox.http.ProgressListener;
import com.tortavio.api.base.ApiCallback;
import com.tortavio.api.base.ApiWorkCallback;
import com.tortavio.api.base.GsonRequest;
import com.tortavio.api.base.RequestFactory;
import com.tortavio.api.url.UrlBuilder;
import com.tortavio.check.TortavioVerifyType;
import com.tortavio.context.KTVApplication;
import com.tortavio.friends.model.TortavioFamous;
import com.tortavio.friends.model.TortavioFamousParent;
import com.tortavio.library.commonUtils.MD5Util;
import com.tortavio.library.commonUtils.MapUtil;
import com.tortavio.library.commonUtils.ObjUtil;
import com.tortavio.library.commonUtils.StringUtil;
import com.tortavio.library.commonUtils.preference.KTVPrefs;
import com.tortavio.me.model.BackgroundModel;
import com.tortavio.me.setting.wochangba.model.WoTortaVioStatus;
import com.tortavio.message.models.CommonReportIntroModel;
import com.tortavio.message.models.CommonReportModel;
import com.tortavio.message.models.Notice;
import com.tortavio.message.models.SingListModel;
import com.tortavio.models.AwardDailyMission;
import com.tortavio.models.BindPhoneModels;
import com.tortavio.models.ExportUserWork;
import com.tortavio.models.ExternalFriend;
import com.tortavio.models.KTVUser;
import com.tortavio.models.PhotoLikeModel;
import com.tortavio.models.PickRedPocketResult;
import com.tortavio.models.PictureID;
import com.tortavio.models.RedPocket;
import com.tortavio.models.RedPocketHistory;
import com.tortavio.models.SocialAccount;
import com.tortavio.models.Song;
import com.tortavio.models.UserEvent;
import com.tortavio.models.UserInfo;
import com.tortavio.models.UserRelation;
import com.tortavio.models.UserSessionManager;
import com.tortavio.models.UserWork;
import com.tortavio.module.giftdialog.model.GiftPackage;
import com.tortavio.module.globalplay.DisLikeFMResult;
import com.tortavio.module.ktv.square.model.LiveRoomInfo;
import com.tortavio.module.me.social.model.SocializedUser;
import com.tortavio.module.microphone.model.ProductListModel;
import com.tortavio.module.personalize.playerview.PersonalizeUtil;
import com.tortavio.module.user.UserStatus;
import com.tortavio.mychangba.models.UniversityModel;
import com.tortavio.net.HttpManager;
import com.tortavio.player.model.GiftModel;
import com.tortavio.player.model.SeedGiftProgress;
import com.tortavio.taskqueue.ITask;
import com.tortavio.taskqueue.TaskError;
import com.tortavio.taskqueue.TaskManager;
import com.tortavio.taskqueue.TaskTracker;
import com.tortavio.utils.AppUtil;
import com.tortavio.utils.JNIUtils;
import com.tortavio.utils.KTVUtility;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

import rx.Observable;
import rx.Subscriber;

/**
 * 用户相关接口
 */
public class UserAPI extends BaseAPI{
    /**
     * Builds URLs for the dotted action names used in this class, such as
     * "user.user.getuserstatus", against a fixed HTTPS host and the /api.php path. Other actions
     * go through the inherited getActionUrl or getSecureActionUrl, so the builder a method calls
     * decides the URL scheme its request uses. The method is protected and non-static, including
     * when called from the anonymous OnSubscribe classes below. A subclass override therefore
     * redirects every call that goes through it.
     */
    protected String buildApiUrl(String action) {
        return UrlBuilder.buildUrl("https://main.service.example", "/api.php", action);
    }

    /**
     * 创建转发连接
     */
    public static String buildForwardUserWorkUrl(int userWorkId, int userId) {
        // Delegates with an empty source. TextUtils.isEmpty is true for it, so the full builder
        // leaves out opensrc and clksrc, and the link carries only workid, owner and
        // isshortvideo=0.
        return buildForwardUserWorkUrlWithSource(userWorkId, userId, "");
    }

    /**
     * 创建带有来源的连接
     */
    public static String buildForwardUserWorkUrlWithSource(int userWorkId, int userId, String source) {
        // Fixes isShortVideo at 0. That value is still written into the link, because isshortvideo
        // is appended unconditionally in the full builder.
        return buildForwardUserWorkUrlWithShortVideo(userWorkId, userId, source, 0);
    }

    /**
     * 创建带有来源的短视频连接
     */
    public static String buildForwardUserWorkUrlWithShortVideo(int userWorkId, int userId, String source, int isShortVideo) {
        // Passes a null effect id, relying on the StringUtil.isBlank guard in the full builder to
        // keep vrepostid out of the link.
        return buildForwardUserWorkUrlFull(userWorkId, userId, source, isShortVideo, null);
    }
    /**
     * Static, so it needs no UserAPI instance. It appends query pairs to the StringBuilder
     * returned by UrlBuilder.build(), each pair prefixed by '&', which relies on build() ending
     * inside a query string. Values are appended as given, with no encoding done here. Example:
     * userWorkId 501, userId 77, source "feed", isShortVideo 1 and curEffectId "e3" append
     * &workid=501&owner=77&opensrc=feed&clksrc=feed&isshortvideo=1&vrepostid=e3.
     */
    public static String buildForwardUserWorkUrlFull(int userWorkId, int userId, String source, int isShortVideo, String curEffectId) {
        // Uses the plain-HTTP legacy host and the ktvbox.php path directly, not buildApiUrl or
        // getActionUrl. The link format therefore does not change if those instance builders are
        // overridden.
        StringBuilder url = new UrlBuilder()
                .setBaseUrl("http://legacy.service.example")
                .setPath("/ktvbox.php")
                .setAction("forwarduserwork")
                .build();
        url.append("&");

        url.append("workid=");
        url.append(userWorkId);

        url.append("&");

        url.append("owner=");
        url.append(userId);

        // A non-empty source fills both opensrc and clksrc with the same value. A null or empty
        // source omits both pairs together, so the link never carries one without the other.
        if(!TextUtils.isEmpty(source)) {
            url.append("&");
            url.append("opensrc=");
            url.append(source);

            url.append("&");
            url.append("clksrc=");
            url.append(source);
        }
        // isshortvideo is written on every call, even as 0, so every forward link carries this key
        // in the same position, right after owner or the source pairs.
        url.append("&");
        url.append("isshortvideo=");
        url.append(isShortVideo);

        // Only a non-blank effect id adds vrepostid. When present it is always the last pair in
        // the link.
        if(!StringUtil.isBlank(curEffectId)) {
            url.append("&");
            url.append("vrepostid=");
            url.append(curEffectId);
        }
        return url.toString();
    }


    
    /**
     * get daily routine login gifts（每日领取签到任务可领取的奖励包）
     *
     */
    public void getDailyRoutineLoginGifts(Object tag, ApiCallback<AwardDailyMission> callback) {
        // Resolves the action through the inherited getActionUrl and parses the body into
        // AwardDailyMission. The request is marked setNoCache and queued under the caller's tag
        // without requestConfig.
        String url = getActionUrl("getdailyroutinelogingifts");
        GsonRequest request = RequestFactory.getInstance()
                .getRequestClass(url, AwardDailyMission.class, callback)
                .setNoCache();

        HttpManager.addRequest(request, tag);
    }

    /**
     * get daily routine login reward（签到任务领取奖励）
     *
     */
    public void getDailyRoutineLoginReward(Object tag, int giftId, String giftSequence, ApiCallback<String> callback) {
        // giftId goes through addNumberParam under giftid, and giftSequence as text under giftseq.
        // The response body is parsed as a plain String for the callback.
        String url = getActionUrl("getdailyroutineloginreward");
        GsonRequest request = RequestFactory.getInstance()
                .getRequestClass(url, String.class, callback)
                .addNumberParam("giftid", giftId)
                .addParam("giftseq", giftSequence)
                .setNoCache();

        HttpManager.addRequest(request, tag);
    }
    
    /**
     * get user remind nums（获取用户被提醒的条数）
     */
    public void getUserRemindNums(Object tag, ApiCallback<UserEvent> callback) {
        // Sends the area from the static KTVApplication.mAreaBigConfig. That config must be set
        // before this runs, or getArea() is called on null and this method throws before anything
        // is queued.
        String url = buildApiUrl("user.user.getuserremindnums");
        GsonRequest request = RequestFactory.getInstance()
                .getRequestClass(url, UserEvent.class, callback)
                .addParam("area", KTVApplication.mAreaBigConfig.getArea())
                .setNoCache();
        // Volley orders its queue by priority, so this LOW request is dispatched after waiting
        // NORMAL or higher ones. The remind count can arrive after requests the user triggered at
        // the same moment.
        request.setPriority(Request.Priority.LOW);
        HttpManager.addRequest(request, tag);
    }

    /**
     * search user by nickname（按昵称搜索用户）
     */
    public Observable<ArrayList<KTVUser>> searchUsers(final String keyword) {
        // No search happens here. RxJava 1 runs this OnSubscribe once per subscriber, so the
        // request is built and queued at subscription time, and two subscribers send two searches.
        return Observable.create(new Observable.OnSubscribe<ArrayList<KTVUser>>() {
            @Override
            public void call(Subscriber<? super ArrayList<KTVUser>> subscriber) {
                String url = getActionUrl("searchuserbynickname");

                // The TypeToken keeps the generic ArrayList<KTVUser> type so Gson can rebuild the
                // list. createCallback ties the parsed result and any error to this subscriber.
                // keyword is sent as given.
                GsonRequest request = RequestFactory.getInstance()
                        .getRequestType(url, new TypeToken<ArrayList<KTVUser>>(){}.getType(),
                                createCallback(subscriber)).addParam("keyword", keyword).setNoCache();

                // A RequestSubscription wrapping the subscriber is passed where callback methods
                // pass a tag, linking the queued request to this subscription.
                HttpManager.addRequest(request.applyConfig(requestConfig), new RequestSubscription<>(subscriber));
            }
        });
    }

    /**
     * remove recent visitor(删除最近访客)
     *
     **/
    public void removeRecentVisitor(Object tag, int userId, ApiCallback<Object> callback) {
        // The user id is sent as a number under userid. requestGetWithCallback gives the caller
        // only the ApiCallback<Object> result, with no typed model.
        String url = getActionUrl("removerecentvisitor");

        GsonRequest request = RequestFactory.getInstance()
                .requestGetWithCallback(url, callback)
                .addNumberParam("userid", userId)
                .setNoCache();
        HttpManager.addRequest(request.applyConfig(requestConfig), tag);
    }
    
    /**
     * get idol list by key（获取关注列表中的相似用户）
     *
     * @param key  搜索的关健字
     */
    public void getIdolListByKey(Object tag, String key, ApiCallback<List<SocializedUser>> callback) {
        String url = getActionUrl("getidollistbykey");
        GsonRequest request = RequestFactory.getInstance()
                .getRequestType(url, new TypeToken<ArrayList<SocializedUser>>(){}.getType(), callback)
                .addParam("key", key)
                .setNoCache();
        HttpManager.addRequest(request.applyConfig(requestConfig), tag);
    }

    /**
     * add to blacklist（将用户加入黑名单）
     */
    public void addToBlacklist(Object tag, String userId, ApiCallback<Object> callback) {
        // Turns off the caller's callback notify flag before the request is built. The flag is
        // already in place when a response arrives, and it stays changed on that callback object
        // after this call returns.
        String url = getActionUrl("blacklist");
        callback.setNotifyEnabled(false);
        GsonRequest request = RequestFactory.getInstance()
                .requestGetWithCallback(url, callback)
                .addParam("userid", userId)
                .setNoCache();
        HttpManager.addRequest(request.applyConfig(requestConfig), tag);
    }
    /**
     * remove from blacklist（将用户从黑名单中移除）
     */
    public void removeFromBlacklist(Object tag, String userId, ApiCallback<Object> callback) {
        // Same notify handling and parameters as addToBlacklist. The two methods differ only in
        // the action name.
        String url = getActionUrl("removeblacklist");
        callback.setNotifyEnabled(false);
        GsonRequest request = RequestFactory.getInstance()
                .requestGetWithCallback(url, callback)
                .addParam("userid", userId)
                .setNoCache();
        HttpManager.addRequest(request.applyConfig(requestConfig), tag);
    }

    /**
     * register by phone(通过手机号注册）
     *
     * @param verifyCode 验证码
     */
    public void registerByPhoneBasic(Object tag, String verifyCode, String phone, String password,
                                     String nickname, String gender, ApiCallback<KTVUser> callback) {
        // Passes empty strings for group and group916, leaving it to the blank checks in
        // registerByPhoneFull whether either is sent.
        registerByPhoneFull(tag, verifyCode, phone, password, nickname, gender, "", "", callback);
    }


    /**
     * register by phone(通过手机号注册）
     */
    public void registerByPhoneFull(Object tag, String verifyCode, String phone, String password,
                                    String nickname, String gender, String group, String group916,
                                    ApiCallback<KTVUser> callback) {
        // Registration goes through getSecureActionUrl, as do registerBySsoFull, registerMember,
        // registerMemberForChat, ssoLogin and loginByEmail. The plain getActionUrl is not used for
        // these.
        String url = getSecureActionUrl("changbaregister");

        // sso_type is the fixed "phone" here. registerBySsoFull uses the same action with the
        // caller's type plus sso_openid and sso_code, in place of verify_code, phone and password.
        GsonRequest request = RequestFactory.getInstance()
                .getRequestClass(url, KTVUser.class, callback)
                .addParam("nickname", nickname)
                .addParam("gender", gender)
                .addParam("sso_type", "phone")
                .addParam("verify_code", verifyCode)
                .addParam("phone", phone)
                .addParam("password", password)
                .setNoCache()
                .applyConfig(requestConfig);

        // The optional group values are added after applyConfig, on the same request object. They
        // are part of what HttpManager sends, because the request is only queued afterwards.
        if (!StringUtil.isBlank(group)) {
            request.addParam("group", group);
        }
        if (!StringUtil.isBlank(group916)) {
            request.addParam("group916", group916);
        }

        HttpManager.addRequest(request, tag);

    }

    /**
     * Same empty-group delegation as registerByPhoneBasic, but to the social-account variant of
     * registration.
     */
    public void registerBySsoBasic(Object tag, String ssoOpenId, String ssoType, String ssoCode,
                                   String nickname, String gender, ApiCallback<KTVUser> callback) {
        registerBySsoFull(tag, ssoOpenId, ssoType, ssoCode, nickname, gender, "", "", callback);
    }

    /**
     * register by social account (用社交账号方式注册）
     */
    public void registerBySsoFull(Object tag, String ssoOpenId, String ssoType, String ssoCode,
                                  String nickname, String gender, String group, String group916,
                                  ApiCallback<KTVUser> callback) {
        String url = getSecureActionUrl("changbaregister");

        GsonRequest request = RequestFactory.getInstance()
                .getRequestClass(url, KTVUser.class, callback)
                .addParam("nickname", nickname)
                .addParam("gender", gender)
                .addParam("sso_type", ssoType)
                .addParam("sso_openid", ssoOpenId)
                .addParam("sso_code", ssoCode)
                .setNoCache()
                .applyConfig(requestConfig);
        // group and group916 are independent: either, both or neither may be added, each by its
        // own blank check.
        if (!StringUtil.isBlank(group)) {
            request.addParam("group", group);
        }
        if (!StringUtil.isBlank(group916)) {
            request.addParam("group916", group916);
        }

        HttpManager.addRequest(request, tag);
    }

    /**
     * @param nickName  昵称
     * @param birthDay  生日
     * @param location  所在地
     * @param signature 个性签名
     */
    public void setUserInfo(Object tag,
                            String nickName, String birthDay, String location,
                            String signature, String sex, ApiCallback<KTVUser> callback) {
        // All five values are added on every call, whichever of them changed. sex is sent under
        // the key gender, and a null argument is handed to addParam as it is.
        String url = getActionUrl("setuserinfo");

        GsonRequest request = RequestFactory.getInstance()
                .getRequestClass(url, KTVUser.class, callback)
                .addParam("nickname", nickName)
                .addParam("birthday", birthDay)
                .addParam("location", location)
                .addParam("signature", signature)
                .addParam("gender", sex)
                .setNoCache();
        HttpManager.addRequest(request.applyConfig(requestConfig), tag);
    }

    /**
     * get user personal info(批量获取用户更多信息)
     */
    public void getUserPersonalInfo(Object tag, String userId, String types, ApiCallback<UserInfo> callback) {
        // types is passed through as one string; this method does not split or check it.
        // requestConfig is not applied here, unlike setUserPersonalInfo.
        String url = getActionUrl("getuserpersonalinfo");
        GsonRequest request = RequestFactory.getInstance()
                .getRequestClass(url, UserInfo.class, callback)
                .addParam("userid", userId)
                .addParam("types", types)
                .setNoCache();
        HttpManager.addRequest(request, tag);
    }

    /**
     * get curuserinfo(获取user信息)
     */
    public void getCurUserInfo(Object tag, String userId, ApiCallback<KTVUser> callback) {
        // The user id is sent as a string under userid, and the body is parsed as KTVUser.
        // requestConfig is not applied.
        String url = getActionUrl("getcuruserinfo");
        GsonRequest request = RequestFactory.getInstance()
                .getRequestClass(url, KTVUser.class, callback)
                .addParam("userid", userId)
                .setNoCache();
        HttpManager.addRequest(request, tag);
    }

    /**
     * get user status（获取用户帐号的状态）
     */
    public void getUserStatus(Object tag, ApiCallback<UserStatus> callback) {
        // Uses the dotted api.php route and adds no parameters of its own. The body is parsed as
        // UserStatus, with setNoCache and no requestConfig.
        String url = buildApiUrl("user.user.getuserstatus");
        GsonRequest request = RequestFactory.getInstance()
                .getRequestClass(url, UserStatus.class, callback)
                .setNoCache();
        HttpManager.addRequest(request, tag);
    }

    /**
     * set user personal info（设置用户的其他信息—单项信息）
     *
     */
    public void setUserPersonalInfo(Object tag, final String type, final String value,
                                    ApiCallback<Object> callback) {
        // Sets one item per call as a type/value pair, so changing several items takes several
        // calls, each its own request.
        String url = getActionUrl("setuserpersonalinfo");
        GsonRequest request = RequestFactory.getInstance()
                .requestGetWithCallback(url, callback)
                .addParam("type", type)
                .addParam("value", value)
                .setNoCache();
        HttpManager.addRequest(request.applyConfig(requestConfig), tag);
    }

    /**
     * upfile uploaduserheadphoto(上传头像)
     */
    public void uploadUserHeadPhoto(Object tag, File file, ApiCallback<KTVUser> callback) {
        // A null file returns before any request is built, and the callback is never invoked.
        // Callers waiting on it get no result or error from this path.
        if (file == null) {
            return;
        }

        // Uploads go to a dedicated upload host over plain HTTP as a POST, with the image attached
        // under the file field imgdata.
        String url = UrlBuilder.buildUrl("http://upload.service.example",
                "/ktvbox.php", "uploaduserheadphoto");
        // userid is read from the current session, so getCurrentUser() must return a user here.
        // photomd5 is whatever was last stored under the image_md5 preference, or empty if nothing
        // was stored; it is not a hash of this file.
        GsonRequest request = RequestFactory.getInstance()
                .postRequestClass(url, KTVUser.class, callback)
                .addFileParam("imgdata", file)
                .addParam("userid", UserSessionManager.getCurrentUser().getUserid() + "")
                .addParam("photomd5", KTVPrefs.getDefault().getString("image_md5", ""))
                .setNoCache();

        HttpManager.addRequest(request.applyConfig(requestConfig), tag);
    }

    /**
     * upload uniphoto（上传普通图片）
     *
     */
    public Observable<PictureID> uploadUniPhoto(final File file, final boolean showDialogWhenRetry){
        // Unlike the head-photo and progress uploads, photomd5 here is computed from the file
        // itself with MD5Util.fileMd5. The hashing runs once per subscription, inside call.
        return Observable.create(new Observable.OnSubscribe<PictureID>() {

            @Override
            public void call(Subscriber<? super PictureID> subscriber) {
                String url = UrlBuilder.buildUrl("http://upload.service.example",
                        "/ktvbox.php", "uploaduniphoto");
                // showDialogWhenRetry is handed to the callback's setNotifyEnabled. This is the
                // same flag the blacklist methods switch off.
                GsonRequest request = RequestFactory.getInstance()
                        .postRequestClass(url, PictureID.class, createCallback(subscriber).setNotifyEnabled(showDialogWhenRetry))
                        .addFileParam("imgdata", file)
                        .addParam("userid", String.valueOf(UserSessionManager.getCurrentUser().getUserid()))
                        .addParam("photomd5", MD5Util.fileMd5(file))
                        .setNoCache();

                HttpManager.addRequest(request.applyConfig(requestConfig), new RequestSubscription<>(subscriber));
            }
        });
    }

    /**
     * 记录原图与方图的关联
     */
    public Observable<String> recordRelatePic( final String photoIdOri, final String photoIdSqua, final int pickSnapSec){
        // Sends the two picture ids as strings and pickSnapSec as a number under snapmsec. It uses
        // the legacy host rather than getActionUrl and does not apply requestConfig.
        return Observable.create(new Observable.OnSubscribe<String>() {
            @Override
            public void call(Subscriber<? super String> subscriber) {
                String url = UrlBuilder.buildUrl("http://legacy.service.example",
                        "/ktvbox.php", "recordrelatepic");
                GsonRequest request = RequestFactory.getInstance()
                        .getRequestClass(url, String.class, createCallback(subscriber))
                        .addParam("photoidori", photoIdOri)
                        .addParam("photoidsqua", photoIdSqua)
                        .addNumberParam("snapmsec", pickSnapSec)
                        .setNoCache();
                HttpManager.addRequest(request, new RequestSubscription<>(subscriber));
            }
        });
    }

    /**
     * upload uniphoto（上传普通图片）
     * 可以带上传进度监听
     *
     */
    public Observable<PictureID> uploadUniPhotoWithProgress(final File file,
                                                            final boolean showDialogWhenRetry,
                                                            @Nullable final ProgressListener progressListener) {
        // Same upload as uploadUniPhoto except for two things: photomd5 comes from the image_md5
        // preference, and a progress listener is attached.
        return Observable.create(new Observable.OnSubscribe<PictureID>() {

            @Override
            public void call(Subscriber<? super PictureID> subscriber) {
                String url = UrlBuilder.buildUrl("http://upload.service.example",
                        "/ktvbox.php", "uploaduniphoto");
                GsonRequest request = RequestFactory.getInstance()
                        .postRequestClass(url, PictureID.class, createCallback(subscriber).setNotifyEnabled(showDialogWhenRetry))
                        .addFileParam("imgdata", file)
                        .addParam("userid", String.valueOf(UserSessionManager.getCurrentUser().getUserid()))
                        .addParam("photomd5", KTVPrefs.getDefault().getString("image_md5", ""))
                        .setNoCache()
                        .applyConfig(requestConfig);
                // progressListener may be null, as its @Nullable annotation allows. It is set on
                // the same request object that is queued below, after applyConfig has run.
                request.setProgressListener(progressListener);

                HttpManager.addRequest(request, new RequestSubscription<>(subscriber));
            }
        });
    }


    /**
     * 检查 ktv token
     */
    public void checkKtvToken(Object tag, ApiCallback<Object> callback) {

        // Carries no parameters of its own. Any token or session values are whatever getActionUrl
        // and requestConfig attach.
        String url = getActionUrl("checkktvtoken");
        GsonRequest request = RequestFactory.getInstance()
                .requestGetWithCallback(url, callback)
                .setNoCache();
        HttpManager.addRequest(request.applyConfig(requestConfig), tag);
    }

    /**
     * check user relation（查询用户之间的关系）
     *
     */
    public void checkUserRelation(Object tag, ApiCallback<List<UserRelation>> callback, String... ids) {
        // Joins the ids with commas: each id is followed by ',' and the final comma is then
        // removed. So ("12", "34") becomes "12,34". With null or no ids the builder stays empty
        // and userids is sent as an empty string.
        StringBuilder useridList = new StringBuilder();
        if (ids != null && ids.length > 0) {
            for (String val : ids) {
                useridList.append(val).append(",");
            }
        }
        // The length check keeps deleteCharAt from running on an empty builder, where index -1
        // would throw StringIndexOutOfBoundsException.
        if (useridList.length() >= 1) {
            useridList.deleteCharAt(useridList.length() - 1);
        }

        String url = buildApiUrl("user.user.checkuserrelation");
        // Uses setForceRefresh and setCacheTime(5000L) instead of setNoCache. What that pair does
        // to repeated relation checks is decided inside GsonRequest.
        GsonRequest request = RequestFactory.getInstance()
                .getRequestType(url, new TypeToken<ArrayList<UserRelation>>() {}.getType(), callback)
                .addParam("userids", useridList.toString())
                .setForceRefresh()
                .setCacheTime(5000L);
        HttpManager.addRequest(request.applyConfig(requestConfig), tag);
    }

    /**
     * Observable form of checkUserRelation. The id string is built inside call, once per
     * subscription, with the same comma joining and trailing-comma removal.
     */
    public Observable<ArrayList<UserRelation>> checkUserRelationAsync(Object tag, final String... ids) {
        return Observable.create(new Observable.OnSubscribe<ArrayList<UserRelation>>() {
            @Override
            public void call(Subscriber<? super ArrayList<UserRelation>> subscriber) {
                StringBuilder useridList = new StringBuilder();

                if (ids != null && ids.length > 0) {
                    for (String val : ids) {
                        useridList.append(val).append(",");
                    }
                }

                if (useridList.length() >= 1) {
                    useridList.deleteCharAt(useridList.length() - 1);
                }

                String url = buildApiUrl("user.user.checkuserrelation");
                GsonRequest request = RequestFactory.getInstance()
                        .getRequestType(url,
                                new TypeToken<ArrayList<UserRelation>>(){}.getType(),
                                createCallback(subscriber))
                        .addParam("userids", useridList.toString())
                        .setCacheTime(5000L)
                        .setForceRefresh().setNoCache();
                HttpManager.addRequest(request.applyConfig(requestConfig), tag);
            }
        });
    }

    /**
     * delete user photo(删除普通图片)
     * @param photoid 要删除的图片的ID
     * @param callback ApiCallback<Object>
     */
    public void deleteUserPhoto(Object tag, String photoid, ApiCallback<Object> callback) {
        // The photo id is sent as a string under photoid. Only success or failure reaches the
        // ApiCallback<Object>.
        String url = getActionUrl("deleteuserphoto");


        GsonRequest request = RequestFactory.getInstance()
                .requestGetWithCallback(url, callback)
                .addParam("photoid", photoid)
                .setNoCache();
        HttpManager.addRequest(request.applyConfig(requestConfig), tag);
    }

    /**
     * like photo（点赞一张图片）
     * @param photoId 图片id
     * @param ownerId owner id
     */
    public void likePhoto(Object tag, String photoId, String ownerId, int curUserId,
                          ApiCallback<PhotoLikeModel> callback) {
        // photoid and ownerid go as strings and curUserId as a number. The body is parsed as
        // PhotoLikeModel, the same type unlikePhoto returns.
        String url = getActionUrl("likephoto");
        GsonRequest request = RequestFactory.getInstance()
                .getRequestClass(url, PhotoLikeModel.class, callback)
                .addParam("photoid", photoId)
                .addParam("ownerid", ownerId)
                .addNumberParam("curuserid", curUserId)
                .setNoCache();
        HttpManager.addRequest(request.applyConfig(requestConfig), tag);
    }

    /**
     * unlike photo（取消点赞一张图片）
     *
     * @param photoId 图片id
     */
    public void unlikePhoto(Object tag, String photoId, String ownerId,int curUserId,
                            ApiCallback<PhotoLikeModel> callback) {
        // Mirrors likePhoto except for the action name, so both keep the same three parameters and
        // response type.
        String url = getActionUrl("unlikephoto");
        GsonRequest request = RequestFactory.getInstance()
                .getRequestClass(url, PhotoLikeModel.class, callback)
                .addParam("photoid", photoId)
                .addParam("ownerid", ownerId)
                .addNumberParam("curuserid", curUserId)
                .setNoCache();
        HttpManager.addRequest(request.applyConfig(requestConfig), tag);
    }


    /**
     * set user memo name（设置关注用户的备注名字）
     *
     * @param followuserid 关注的用的id
     * @param memoname 备注名称
     */
    public Observable<Object> setUserMemoName(Object tag, String followuserid, String memoname) {
        // followuserid and memoname are captured by the anonymous class, which Java allows because
        // they are never reassigned. The caller's tag is passed to HttpManager.
        return Observable.create(new Observable.OnSubscribe<Object>() {
            @Override
            public void call(Subscriber<? super Object> subscriber) {
                String url = getActionUrl("setusermemoname");
                GsonRequest request = RequestFactory.getInstance()
                        .getRequestClass(url, Object.class, createCallback(subscriber))
                        .addParam("followuserid", followuserid)
                        .addParam("memoname", memoname)
                        .setNoCache();
                HttpManager.addRequest(request.applyConfig(requestConfig), tag);
            }
        });
    }


    /**
     * 设置作品隐藏
     */
    public Observable<Object> privateMyWork(Object tag, int isHide,
                                            int userWorkId,
                                            final int curUserId,
                                            final int isShortVideo) {

        // isHide is sent under the key ismember, together with the work id, the current user id
        // and isShortVideo. The response class given to getRequestClass is null.
        return Observable.create(new Observable.OnSubscribe<Object>() {
            @Override
            public void call(Subscriber<? super Object> subscriber) {
                String url = getActionUrl("privatemywork");
                GsonRequest request = RequestFactory.getInstance()
                        .getRequestClass(url, null, createCallback(subscriber))
                        .addNumberParam("workid", userWorkId)
                        .addNumberParam("ismember", isHide)
                        .addNumberParam("curuserid", curUserId)
                        .addNumberParam("isshortvideo", isShortVideo)
                        .setNoCache();
                HttpManager.addRequest(request.applyConfig(requestConfig), tag);
            }
        });
    }

    /**
     * 重新发表作品
     */
    public Observable<Object> republishMyWork(final int isCompositeWork,
                                              int userWorkId,
                                              final int curUserId,
                                              final int isShortVideo) {

        // isCompositeWork is sent under ismember too, the key privateMyWork uses for isHide. The
        // two actions share the same four-parameter layout.
        return Observable.create(new Observable.OnSubscribe<Object>() {
            @Override
            public void call(Subscriber<? super Object> subscriber) {
                String url = getActionUrl("republishmywork");
                GsonRequest request = RequestFactory.getInstance()
                        .getRequestClass(url, null, createCallback(subscriber))
                        .addNumberParam("workid", userWorkId)
                        .addNumberParam("ismember", isCompositeWork)
                        .addNumberParam("curuserid", curUserId)
                        .addNumberParam("isshortvideo", isShortVideo)
                        .setNoCache();
                // Passes a RequestSubscription for the subscriber here, whereas privateMyWork
                // passes the caller's tag.
                HttpManager.addRequest(request.applyConfig(requestConfig), new RequestSubscription<Object>(subscriber));
            }
        });
    }

    /**
     * 设置对唱作品隐藏可见
     * @param tag tag
     * @param duetId 合唱作品ID
     */
    public Observable<Object> privateDuet(Object tag, final int duetId) {

        return Observable.create(new Observable.OnSubscribe<Object>() {
            @Override
            public void call(Subscriber<? super Object> subscriber) {
                // The bridging callback is created first in a local variable. Only duetid is sent,
                // with a null response class.
                ApiWorkCallback apiCallback = createCallback(subscriber);
                String url = getActionUrl("privateduet");
                GsonRequest request = RequestFactory.getInstance()
                        .getRequestClass(url, null, apiCallback)
                        .addNumberParam("duetid", duetId)
                        .setNoCache();
                HttpManager.addRequest(request.applyConfig(requestConfig), tag);
            }
        });
    }

    /**
     * 重新发表对唱作品
     * @param tag tag
     * @param duetId 合唱作品ID
     */
    public Observable<Object> republishDuet(Object tag, final int duetId) {

        return Observable.create(new Observable.OnSubscribe<Object>() {
            @Override
            public void call(Subscriber<? super Object> subscriber) {
                ApiWorkCallback apiCallback = createCallback(subscriber);
                // Same as privateDuet, but with the republishduet action.
                String url = getActionUrl("republishduet");
                GsonRequest request = RequestFactory.getInstance()
                        .getRequestClass(url, null, apiCallback)
                        .addNumberParam("duetid", duetId)
                        .setNoCache();
                HttpManager.addRequest(request.applyConfig(requestConfig), tag);
            }
        });
    }

    /**
     * 删除作品留言(删除作品的评论)
     */
    public Observable<Object> deleteWorkCommentDefault(Object tag, String commentId, String workId) {
        // Defaults isShortVideo to 0 for comments on regular works.
        return deleteWorkComment(tag, commentId, workId, 0);
    }

    /**
     * 删除作品留言(删除作品的评论)
     */
    public Observable<Object> deleteWorkComment(Object tag, String commentId, String workId, final int isShortVideo) {
        return Observable.create(new Observable.OnSubscribe<Object>() {
            @Override
            public void call(Subscriber<? super Object> subscriber) {
                String url = getActionUrl("deleteworkcomment");
                // enableErrorToast is called on the bridging callback before the request is built.
                // getGuessToSing and the partner-phone bind and unbind methods do the same.
                GsonRequest request = RequestFactory.getInstance()
                        .getRequestClass(url, Object.class, createCallback(subscriber).enableErrorToast())
                        .addParam("workid", workId)
                        .addParam("commentid", commentId)
                        .addNumberParam("isshortvideo", isShortVideo)
                        .setNoCache();
                HttpManager.addRequest(request.applyConfig(requestConfig), tag);
            }
        });
    }

    /**
     * 删除评论回复
     *
     * @param tag       TAG标记
     * @param commentId 评论ID
     * @param callback  回调
     */
    public void deleteWorkCommentReply(Object tag, String replyId, String workId, String commentId, final int isShortVideo, ApiCallback<Object> callback) {
        // The reply is identified by workid, commentid and replyid together, with isShortVideo
        // sent as a number beside them.
        String url = getActionUrl("deleteworkcommentreply");
        GsonRequest request = RequestFactory.getInstance()
                .requestGetWithCallback(url, callback)
                .addParam("workid", workId)
                .addParam("commentid", commentId)
                .addParam("replyid", replyId)
                .addNumberParam("isshortvideo", isShortVideo)
                .setNoCache();
        HttpManager.addRequest(request.applyConfig(requestConfig), tag);
    }

    /**
     * follow contacts friends（导入通讯录关注好友）
     *
     */
    public Observable<Object> followContactsFriends(final int type) {
        return Observable.create(new Observable.OnSubscribe<Object>() {
            @Override
            public void call(Subscriber<? super Object> subscriber) {
                // In restricted mode, call returns before building anything. No request is queued,
                // and the subscriber receives no onNext, onError or onCompleted from this path.
                if (AppUtil.isRestrictedMode()) {
                    return;
                }
                String url = getActionUrl("followContactsFriends");
                GsonRequest request = RequestFactory.getInstance()
                        .getRequestClass(url, null, createCallback(subscriber))
                        .addParam("userid", UserSessionManager.getCurrentUser().getUserid() + "")
                        .addNumberParam("type", type)
                        .setNoCache();
                HttpManager.addRequest(request.applyConfig(requestConfig), new RequestSubscription<Object>(subscriber));
            }
        });
    }

    public void deletePotentialFollowingUser(Object tag, ApiCallback<String> callback, String userIds) {
        // userIds arrives as one pre-joined string and is added after applyConfig; this method
        // builds no list itself. The body is parsed as String.
        String url = UrlBuilder.buildUrl("http://legacy.service.example",
            "/ktvbox.php", "deletepotentialfollowinguser");
        GsonRequest request  = RequestFactory.getInstance()
                .getRequestClass(url, String.class, callback)
                .setNoCache().applyConfig(requestConfig);
        request.addParam("useridlist", userIds);
        HttpManager.addRequest(request, tag);
    }
    /**
     * batch follow user（批量关注用户）
     */
    public void batchFollowUser(Object tag, ApiCallback<String> callback, String ids,String clksrc,int hoomod,String getsrc,String type) {
        // hoomod is sent as a number under the key givegift. ids goes as a single pre-joined
        // useridlist string.
        String url = UrlBuilder.buildUrl("http://legacy.service.example",
                "/ktvbox.php", "batchfollowuser");
        GsonRequest request =  RequestFactory.getInstance()
                .getRequestClass(url, String.class, callback)
                .addParam("clksrc", clksrc)
                .addParam("getsrc", getsrc)
                .addNumberParam("givegift", hoomod)
                .addParam("useridlist", ids)
                .addParam("getsrc", getsrc)
                .setNoCache().applyConfig(requestConfig);
        // type is added only when TextUtils.isEmpty is false, so null and "" both leave it out.
        if(!TextUtils.isEmpty(type)) {
            request.addParam("type",type);

        }

        HttpManager.addRequest(request, tag);
    }

    /**
     * get guess to sing(获取猜你爱唱)
     *
     */
    public Observable<List<Song>> getGuessToSing(final int page) {
        // The page argument is sent under the key type. The result list is rebuilt through a
        // TypeToken for List<Song>.
        return Observable.create(new Observable.OnSubscribe<List<Song>>() {
            @Override
            public void call(Subscriber<? super List<Song>> subscriber) {
                String url = getActionUrl("recommend.sing.guesstosing");
                GsonRequest request = RequestFactory.getInstance()
                        .getRequestType(url, new TypeToken<List<Song>>(){}.getType(),
                                createCallback(subscriber).enableErrorToast())
                        .addNumberParam("type", page)
                        .setNoCache();
                HttpManager.addRequest(request, new RequestSubscription<List<Song>>(subscriber));
            }
        });
    }

    /**
     * 作品留言
     */
    public Observable<String> giveWorkCommentDefault(String worksId, String touserId,
                                                     String conent, String clkSrc) {
        // Defaults isShortVideo to 0 for regular works.
        return giveWorkComment(worksId, touserId, conent, clkSrc, 0);

    }

    public Observable<String> giveWorkComment(String worksId, String touserId, String conent,
                                              String clkSrc, final int isShortVideo) {
        return Observable.create(new Observable.OnSubscribe<String>() {
            @Override
            public void call(Subscriber<? super String> subscriber) {
                String url = getActionUrl("giveworkcomment");
                GsonRequest request = RequestFactory.getInstance().getRequestClass(url, String.class, createCallback(subscriber))
                        .addParam("workid", worksId)
                        .addParam("content", conent)
                        .addParam("workowner", touserId)
                        .addNumberParam("isshortvideo", isShortVideo)
                        .setNoCache().applyConfig(requestConfig);

                if (!TextUtils.isEmpty(clkSrc)) {
                    /*两个参数取值相同*/
                    request.addParam("opensrc", clkSrc);
                    request.addParam("clksrc", clkSrc);
                }
                // The client label is looked up per user: for user id 42 the key is
                // show_phone_model42. When nothing is stored, the literal "Android 客户端" is sent as
                // teltype. The session user must exist here.
                String phoneModel = KTVPrefs.getDefault().getString("show_phone_model" + UserSessionManager.getCurrentUser().getUserid(), "Android 客户端");
                request.addParam("teltype", phoneModel);
                HttpManager.addRequest(request, new RequestSubscription<>(subscriber));
            }
        });
    }

    public void giveWorkTitle(Object tag, String worksId, String conent, ApiCallback<Object> callback) {
        String url = getActionUrl("giveworktitle");
        GsonRequest request = RequestFactory.getInstance()
                .requestGetWithCallback(url, callback)
                .addParam("workid", worksId)
                .addParam("content", conent)
                .setNoCache();
        HttpManager.addRequest(request.applyConfig(requestConfig), tag);
    }

    /**
     * register member(注册成为会员)
     */
    public void registerMember(Object tag, String product, String userId, String rtsrc,
                               ApiCallback<KTVUser> callback) {
        String url = getSecureActionUrl("registermember");
        // A null rtsrc is replaced by the fixed label "其他" before sending; any non-null value,
        // including "", is sent as given.
        String realRtSrc = rtsrc == null ? "其他" : rtsrc;
        GsonRequest request = RequestFactory.getInstance()
                .getRequestClass(url, KTVUser.class, callback)
                .addParam("product", product)
                .addParam("userid", userId)
                .addParam("rtsrc", realRtSrc)
                .setNoCache();

        HttpManager.addRequest(request.applyConfig(requestConfig), tag);
    }
    /**
     * Unlike registerMember, rtsrc is sent unchanged even when null. A non-blank targetId adds
     * chattarget. The request is queued under the caller's tag.
     */
    public Observable<KTVUser> registerMemberForChat(Object tag, String product, String userId, String rtsrc,String targetId) {
        return Observable.create(new Observable.OnSubscribe<KTVUser>() {
            @Override
            public void call(Subscriber<? super KTVUser> subscriber) {
                ApiWorkCallback callback = createCallback(subscriber);
                String url = getSecureActionUrl("registermember");
              GsonRequest request =   RequestFactory.getInstance()
                        .getRequestClass(url, KTVUser.class, callback)
                        .addParam("product", product)
                        .addParam("rtsrc", rtsrc)
                        .addParam("userid", userId)
                        .setNoCache().applyConfig(requestConfig);
                if (!StringUtil.isBlank(targetId)) {
                    request.addParam("chattarget", targetId);
                }
                HttpManager.addRequest(request, tag);
            }
        });

    }

    public void giveGift(Object tag, int workid, int giftid, int giftCount, String captcha, String userId, String baggid,
                         String uniqkey, String clksrc, ApiCallback<Object> callback) {
        // Restricted mode returns before any request is built, and the callback is never called.
        if (AppUtil.isRestrictedMode()) {
            return;
        }
        // Gifts go to a separate HTTPS host with the ktvboxg.php path. ssid is produced by
        // JNIUtils.encodeSsid from the userId argument.
        String url = UrlBuilder.buildUrl("https://gift.service.example",
                "/ktvboxg.php", "givegift");
        GsonRequest request = RequestFactory.getInstance()
                .requestGetWithCallback(url, callback)
                .addNumberParam("workid", workid)
                .addNumberParam("giftid", giftid)
                .addNumberParam("giftnum", giftCount)
                .addParam("captcha", captcha)
                .addParam("clksrc", clksrc)
                .addParam("ssid", JNIUtils.encodeSsid(userId))
                .setNoCache().applyConfig(requestConfig);
        // baggid and uniq_key are optional and added only when not blank. Both are added after
        // applyConfig and before setupRequest.
        if (!StringUtil.isBlank(baggid)) {
            request.addParam("baggid", baggid);
        }
        if (!StringUtil.isBlank(uniqkey)) {
            request.addParam("uniq_key", uniqkey);
        }
        // setupRequest runs after every parameter above has been set.
        setupRequest(request);

        HttpManager.addRequest(request, tag);

    }
    /**
     * Observable counterpart of giveGift. It parses a GiftModel, always sends givesrc, and adds
     * chattarget and gvbackfromwork only when not blank. There is no restricted-mode check in this
     * variant.
     */
    public Observable<GiftModel> giveGiftAsync(Object tag, int workid, int giftid, int giftCount, String captcha,
                                               String userId, String baggid, String givesrc, String uniqkey,
                                               String clksrc,String targetId,String gvBackFromWork) {
        return Observable.create(new Observable.OnSubscribe<GiftModel>() {
            @Override
            public void call(Subscriber<? super GiftModel> subscriber) {
                ApiWorkCallback callback = createCallback(subscriber);
                String url = UrlBuilder.buildUrl("https://gift.service.example",
                        "/ktvboxg.php", "givegift");
                GsonRequest request = RequestFactory.getInstance()
                        .getRequestClass(url, GiftModel.class, callback)
                        .addNumberParam("workid", workid)
                        .addNumberParam("giftid", giftid)
                        .addNumberParam("giftnum", giftCount)
                        .addParam("givesrc", givesrc)
                        .addParam("captcha", captcha)
                        .addParam("clksrc", clksrc)
                        .addParam("ssid", JNIUtils.encodeSsid(userId))
                        .setNoCache().applyConfig(requestConfig);
                if (!StringUtil.isBlank(targetId)) {
                    request.addParam("chattarget", targetId);
                }
                if (!StringUtil.isBlank(baggid)) {
                    request.addParam("baggid", baggid);
                }
                if (!StringUtil.isBlank(uniqkey)) {
                    request.addParam("uniq_key", uniqkey);
                }
                if (!StringUtil.isBlank(gvBackFromWork)) {
                    request.addParam("gvbackfromwork", gvBackFromWork);
                }
                // Every optional parameter above is already on the request when setupRequest
                // receives it, and queueing happens only afterwards.
                setupRequest(request);
                HttpManager.addRequest(request, new RequestSubscription<GiftModel>(subscriber));
            }
        });

    }
    /**
     * get gift rules（获取种子礼物说明）
     *
     */
    public Observable<String> getGiftRules() {
        // Fetches the seed gift rules as a raw String, with no parameters.
        return Observable.create(new Observable.OnSubscribe<String>() {
            @Override
            public void call(Subscriber<? super String> subscriber) {
                String url = getActionUrl("gift.seedgift.getrules");
                GsonRequest request = RequestFactory.getInstance()
                        .getRequestClass(url, String.class, createCallback(subscriber))
                        .setNoCache();
                HttpManager.addRequest(request, new RequestSubscription<String>(subscriber));
            }
        });
    }

    /**
     * get seed gift award 领取种子礼物奖励
     *
     */
    public Observable<String> getSeedGiftAward(final int giftid) {
        return Observable.create(new Observable.OnSubscribe<String>() {
            @Override
            public void call(Subscriber<? super String> subscriber) {
                // Claims the seed gift award for one gift id, sent as a number under giftid. The
                // body is parsed as String.
                String url = getActionUrl("gift.seedgift.getaward");
                GsonRequest request = RequestFactory.getInstance()
                        .getRequestClass(url, String.class, createCallback(subscriber))
                        .addNumberParam("giftid", giftid)
                        .setNoCache();
                HttpManager.addRequest(request, new RequestSubscription<String>(subscriber));
            }
        });

    }

    /**
     * get seed gift progress（获取送种子礼物进度）
     *
     */
    public Observable<SeedGiftProgress> getSeedGiftProgress(final int giftid) {
        return Observable.create(new Observable.OnSubscribe<SeedGiftProgress>() {
            @Override
            public void call(Subscriber<? super SeedGiftProgress> subscriber) {
                // Same giftid parameter as getSeedGiftAward, but the body is parsed into
                // SeedGiftProgress.
                String url = getActionUrl("gift.seedgift.getprogress");
                GsonRequest request = RequestFactory.getInstance()
                        .getRequestClass(url, SeedGiftProgress.class, createCallback(subscriber))
                        .addNumberParam("giftid", giftid)
                        .setNoCache();
                HttpManager.addRequest(request, new RequestSubscription<SeedGiftProgress>(subscriber));
            }
        });

    }

    /**
     * Returns a SocialAccount rather than a KTVUser. ssid is computed from the userid argument,
     * not from the session.
     */
    public void ssoLogin(Object tag, String ssoType, String ssoCode, String
            verifyCode, String userid, ApiCallback<SocialAccount> apiCallback, TortavioVerifyType type) {
        String url = getSecureActionUrl("ssoentry");
        String captcha = "";
        String aliyunSessionId = "";
        // For TORTAVIO the code is sent as captcha, and for ALIYUNCHECK as aliyunsessionid. For any
        // other type, including null, both are empty strings. Both parameters are always present.
        if (type == TortavioVerifyType.TORTAVIO) {
            captcha = verifyCode;
        } else if (type == TortavioVerifyType.ALIYUNCHECK) {
            aliyunSessionId = verifyCode;
        }


        GsonRequest request = RequestFactory.getInstance()
                .getRequestClass(url, SocialAccount.class, apiCallback)
                .addParam("sso_type", ssoType)
                .addParam("sso_code", ssoCode)
                .addParam("captcha", captcha)
                .addParam("aliyunsessionid", aliyunSessionId)
                .addParam("ssid", JNIUtils.encodeSsid(userid))
                .setNoCache();

        HttpManager.addRequest(request, tag);
    }


    /**
     * 邮箱登录
     */
    public void loginByEmail(Object tag,
                                     String email,
                                     String pwd,
                                     String verifyCode,
                                     String userid,
                                     ApiCallback<KTVUser> apiCallback,TortavioVerifyType type) {

        // pwd is sent unchanged under md5pwd; this method does no hashing. The caller passes the
        // value in the form that key expects.
        String url = getSecureActionUrl("llogin");

        String captcha = "";
        String aliyunSessionId = "";
        // verifyCode is routed to captcha or to the session-id parameter by type, exactly as in
        // ssoLogin, and both keys are always sent.
        if (type == TortavioVerifyType.TORTAVIO) {
            captcha = verifyCode;
        } else if (type == TortavioVerifyType.ALIYUNCHECK) {
            aliyunSessionId = verifyCode;
        }



        GsonRequest request = RequestFactory.getInstance()
                .getRequestClass(url, KTVUser.class, apiCallback)
                .addParam("email", email)
                .addParam("md5pwd", pwd)
                .addParam("captcha", captcha)
                .addParam("aliyunsessionid", aliyunSessionId)
                .addParam("ssid", JNIUtils.encodeSsid(userid))
                .setNoCache();

        HttpManager.addRequest(request, tag);

    }

    /**
     * 作品评论回复
     */
    public void replyWorkComment(Object tag, String respondCommentId, String worksId, String repliedUserId,
                   String conent, final int isShortVideo, ApiCallback<String> callback) {
        // Restricted mode returns before building anything, and the callback is not invoked.
        if (AppUtil.isRestrictedMode()) {
            return;
        }
        String url = getActionUrl("replyworkcomment");
        GsonRequest request = RequestFactory.getInstance()
                .getRequestClass(url, String.class, callback)
                .addParam("commentid", respondCommentId)
                .addParam("workid", worksId)
                .addParam("workowner", repliedUserId)
                .addParam("content", conent)
                .addNumberParam("isshortvideo", isShortVideo)
                .setNoCache().applyConfig(requestConfig) ;

        // Same per-user phone-model lookup as giveWorkComment, read from preferences on every call
        // and added after applyConfig.
        String phoneModel = KTVPrefs.getDefault().getString("show_phone_model" + UserSessionManager.getCurrentUser().getUserid(), "Android 客户端");
        request.addParam("teltype", phoneModel);
        HttpManager.addRequest(request, tag);

    }

    /**
     * one gift reply msg（送礼物的留言）
     *
     * @param msg        留言内容
     */
    public Observable<Object> sendGiftReplyAsync(Object tag, final String uidWorkIds, final String msg) {
        return Observable.create(new Observable.OnSubscribe<Object>() {
            @Override
            public void call(Subscriber<? super Object> subscriber) {
                // Sent as a POST through postRequestClass. uidWorkIds is passed through as one
                // string.
                String url = getActionUrl("sendgiftreply");
                GsonRequest request = RequestFactory.getInstance()
                        .postRequestClass(url, Object.class, createCallback(subscriber))
                        .addParam("uidworkids", uidWorkIds)
                        .addParam("msg", msg)
                        .setNoCache();
                HttpManager.addRequest(request.applyConfig(requestConfig), tag);
            }
        });
    }

    /**
     * 获取一条送礼物的回复
     */
    public Observable<String> getOneGiftReplyMsg(Object tag) {
        return Observable.create(new Observable.OnSubscribe<String>() {
            @Override
            public void call(Subscriber<? super String> subscriber) {
                // Fetches one gift-reply message as a String, with no parameters. The caller's tag
                // is passed to HttpManager.
                String url = getActionUrl("getonegiftreplymsg");
                GsonRequest request = RequestFactory.getInstance()
                        .getRequestClass(url, String.class, createCallback(subscriber))
                        .setNoCache();
                HttpManager.addRequest(request.applyConfig(requestConfig), tag);
            }
        });
    }
    /**
     * reply work comment(作品评论回复)
     *
     * @param respondCommentId 对谁进行回复
     * @param worksId          作品id
     * @param repliedUserId    被回复用户id
     * @param conent           回复内容
     */
    public Observable<String> replyWorkCommentAsync(Object tag, String respondCommentId, String worksId,
                                                    String repliedUserId, String conent) {
        return Observable.create(new Observable.OnSubscribe<String>() {
            @Override
            public void call(Subscriber<? super String> subscriber) {
                // Unlike replyWorkComment, no isshortvideo is sent. In restricted mode call
                // returns without signalling the subscriber.
                if (AppUtil.isRestrictedMode()) {
                    return;
                }
                String url = getActionUrl("replyworkcomment");
                GsonRequest request = RequestFactory.getInstance()
                        .getRequestClass(url, String.class, createCallback(subscriber))
                        .addParam("commentid", respondCommentId)
                        .addParam("workid", worksId)
                        .addParam("workowner", repliedUserId)
                        .addParam("content", conent)
                        .setNoCache().applyConfig(requestConfig);
                String phoneModel = KTVPrefs.getDefault().getString("show_phone_model" + UserSessionManager.getCurrentUser().getUserid(), "Android 客户端");
                request.addParam("teltype", phoneModel);
                HttpManager.addRequest(request, tag);
            }
        });
    }

    /**
     * add report（添加举报）
     *
     * @param extend      原因(username、ip)
     * @param type        成员Reportxxx的reportType
     * @param subType     成员类中的成员
     * @param actionId    被举报的数据ID
     */
    public void addReportSimple(Object tag, String extend, int type,
                          int subType, String actionId,final ApiCallback<Object> callback) {
        // Supplies the device client id from AppUtil.getClientId() and no extra params.
        addReport(tag,extend,type,subType,actionId, AppUtil.getClientId(),null,callback);

    }
    public void addReportWithClient(Object tag, String extend, int type,
                                int subType, String actionId,String clientid,final ApiCallback<Object> callback) {
        // Passes the caller's client id. An empty one still falls back to the device id inside
        // addReport.
        addReport(tag,extend,type,subType,actionId, clientid,null,callback);

    }
    public void addReport(Object tag, String extend, int type,
                          int subType, String actionId, String clientId, HashMap<String, String> params,final ApiCallback<Object> callback) {

        // A null or empty clientId falls back to AppUtil.getClientId(), so clientid is always
        // filled.
        if (TextUtils.isEmpty(clientId)) {
            clientId = AppUtil.getClientId();
        }
        String url = buildApiUrl("room.report.addreport");
        // Sent as a POST. model concatenates brand and model with no separator, so brand "Acme"
        // and model "X1" give "AcmeX1". sdk is the integer API level as a string, and extend goes
        // under content.
        GsonRequest request = RequestFactory.getInstance()
                .requestPost(url, callback)
                .addParam("actionid", actionId)
                .addParam("clientid", clientId)
                .addNumberParam("type", type)
                .addNumberParam("subtype", subType)
                .addParam("model", Build.BRAND + Build.MODEL)
                .addParam("sdk", Build.VERSION.SDK_INT + "")
                .addParam("sysversion", Build.VERSION.RELEASE)
                .addParam("content", extend)
                .setNoCache().applyConfig(requestConfig);
        // Extra params are added last, after the fixed fields. How a key that is already present
        // is treated depends on GsonRequest.addParams.
        if (params != null) {
            request.addParams(params);
        }

        HttpManager.addRequest(request, tag);
    }

    /**
     * add report（添加举报）
     *
     * @param extend      原因(username、ip)
     * @param type        成员Reportxxx的reportType
     * @param subType     成员类中的成员
     * @param actionId    被举报的数据ID
     */
    public Observable<Object> addReportAsync(final String extend, final int type, final int subType,
                                             final String actionId, final String clientId,
                                             final HashMap<String, String> params) {
        return Observable.create(new Observable.OnSubscribe<Object>() {
            @Override
            public void call(Subscriber<? super Object> subscriber) {
                // Copies clientId into a local because the captured final parameter cannot be
                // reassigned inside the anonymous class.
                String clientIdTemp = clientId;
                if (TextUtils.isEmpty(clientIdTemp)) {
                    clientIdTemp = AppUtil.getClientId();
                }
                String url = buildApiUrl("room.report.addreport");
                GsonRequest request = RequestFactory.getInstance()
                        .postRequestClass(url, Object.class, createCallback(subscriber))
                        .addParam("actionid", actionId)
                        .addParam("clientid", clientIdTemp)
                        .addNumberParam("type", type)
                        .addNumberParam("subtype", subType)
                        .addParam("model", Build.BRAND + Build.MODEL)
                        .addParam("sdk", Build.VERSION.SDK_INT + "")
                        .addParam("sysversion", Build.VERSION.RELEASE)
                        .addParam("content", extend)
                        .setNoCache().applyConfig(requestConfig);
                if (params != null) {
                    request.addParams(params);
                }
                HttpManager.addRequest(request, new RequestSubscription<Object>(subscriber));
            }
        });
    }

    /**
     * bind phone(绑定手机)
     */
    public void bindPhone(Object tag, String phone, ApiCallback<String> callback) {
        // replaceoldphone is always sent as "1" alongside the phone number.
        String url = getActionUrl("bindphone");
        GsonRequest request = RequestFactory.getInstance()
                .getRequestClass(url, String.class, callback)
                .addParam("phone", phone)
                .addParam("replaceoldphone", "1")
                .setNoCache();
        HttpManager.addRequest(request.applyConfig(requestConfig), tag);
    }
    /**
     * check phone(检查是否绑定手机)
     *
     */
    public Observable<BindPhoneModels> needCheckPhone(final String clksrc) {
        return Observable.create(new Observable.OnSubscribe<BindPhoneModels>() {
            @Override
            public void call(Subscriber<? super BindPhoneModels> subscriber) {
                // Sends the session longitude and latitude as numbers. Instead of setNoCache it
                // sets a cache time of 30*60*1000L = 1,800,000, which is thirty minutes in
                // milliseconds.
                String url = getActionUrl("needcheckphone");
                GsonRequest request = RequestFactory.getInstance()
                        .getRequestClass(url, BindPhoneModels.class, createCallback(subscriber))
                        .addParam("clksrc", clksrc)
                        .addNumberParam("longitude", UserSessionManager.getUserLocation().getLongitude())
                        .addNumberParam("latitude", UserSessionManager.getUserLocation().getLatitude())
                        .setCacheTime(30*60*1000L);
                HttpManager.addRequest(request.applyConfig(requestConfig), new RequestSubscription<BindPhoneModels>(subscriber));
            }
        });
    }

    /**
     * bind phone(绑定手机)
     */
    public Observable<String> bindPhoneForCheckPhone(final String phone) {
        return Observable.create(new Observable.OnSubscribe<String>() {
            @Override
            public void call(Subscriber<? super String> subscriber) {
                // Same phone and replaceoldphone="1" pair as bindPhone, on a separate action,
                // delivered to a subscriber.
                String url = getActionUrl("bindphoneforcheckphone");
                GsonRequest request = RequestFactory.getInstance()
                        .getRequestClass(url, String.class, createCallback(subscriber))
                        .addParam("phone", phone)
                        .addParam("replaceoldphone", "1")
                        .setNoCache();
                HttpManager.addRequest(request.applyConfig(requestConfig), new RequestSubscription<String>(subscriber));
            }
        });
    }
    /**
     * Sends the same three values as verifyCheckCode but to a different action. The body is parsed
     * as KTVUser instead of String.
     */
    public Observable<KTVUser> verifyCheckCodeForCheckPhone(final String phone, final String checkcode, final String pass) {
        return Observable.create(new Observable.OnSubscribe<KTVUser>() {
            @Override
            public void call(Subscriber<? super KTVUser> subscriber) {
                String url = getActionUrl("verifycheckcodeforcheckphone");
                GsonRequest request = RequestFactory.getInstance()
                        .getRequestClass(url, KTVUser.class, createCallback(subscriber))
                        .addParam("phone", phone)
                        .addParam("checkcode", checkcode)
                        .addParam("password", pass)
                        .setNoCache();
                HttpManager.addRequest(request.applyConfig(requestConfig), new RequestSubscription<KTVUser>(subscriber));
            }
        });
    }
    /**
     * verify check code(验证短信)
     *
     */
    public void verifyCheckCode(Object tag, String phone, String checkcode, String pass,
                                ApiCallback<String> callback) {
        // phone, checkcode and password are sent as strings, and the body is parsed as String.
        String url = getActionUrl("verifycheckcode");
        GsonRequest request = RequestFactory.getInstance()
                .getRequestClass(url, String.class, callback)
                .addParam("phone", phone)
                .addParam("checkcode", checkcode)
                .addParam("password", pass)
                .setNoCache();
        HttpManager.addRequest(request.applyConfig(requestConfig), tag);
    }

    /**
     * find friends(查找匹配外部托管账号对应的用户)
     *
     * @param accountType 外部托管账号的类型
     */
    public void findFriends(Object tag, int accountType, ApiCallback<List<ExternalFriend>> callback) {
        // accountType goes as a number under accounttype. The list type is kept through a
        // TypeToken for ArrayList<ExternalFriend>.
        String url = getActionUrl("findfriends");
        GsonRequest request = RequestFactory.getInstance()
                .getRequestType(url, new TypeToken<ArrayList<ExternalFriend>>() {}.getType(), callback)
                .addNumberParam("accounttype", accountType)
                .setNoCache();
        HttpManager.addRequest(request.applyConfig(requestConfig), tag);
    }

    /**
     * Observable twin of findFriends, with the same action and accounttype parameter. The tag
     * argument is not used.
     */
    public Observable<List<ExternalFriend>> findFriendsAsync(Object tag, final int accountType) {
        return Observable.create(new Observable.OnSubscribe<List<ExternalFriend>>() {
            @Override
            public void call(Subscriber<? super List<ExternalFriend>> subscriber) {
                String url = getActionUrl("findfriends");
                GsonRequest request = RequestFactory.getInstance()
                        .getRequestType(url, new TypeToken<ArrayList<ExternalFriend>>() {}.getType(), createCallback(subscriber))
                        .addNumberParam("accounttype", accountType)
                        .setNoCache();
                HttpManager.addRequest(request.applyConfig(requestConfig), new RequestSubscription<List<ExternalFriend>>(subscriber));
            }
        });
    }

    /**
     * refresh sso token（更新sso token字段）
     * @param ssoCode 社交账号唯一识别
     * @param ssoType 社交账号类型
     */
    public void refreshSsoToken(Object tag, String ssoCode, String ssoType,
                                ApiCallback<Object> callback) {
        // Sends the social code and type under sso_code and sso_type, the same keys the
        // registration and login methods use.
        String url = getActionUrl("refreshssotoken");
        GsonRequest request = RequestFactory.getInstance()
                .requestGetWithCallback(url, callback)
                .addParam("sso_code", ssoCode)
                .addParam("sso_type", ssoType)
                .setNoCache();
        HttpManager.addRequest(request.applyConfig(requestConfig), tag);
    }

    /**
     * bind new account(绑定新托管账号或更新已绑定托管账号的访问令牌)
     */
    public void bindNewAccount(Object tag, String accountId, String accessToken, int accountType,
                               ApiCallback<KTVUser> callback) {
        // accounttype goes as a number, while accountid and accesstoken are strings. The body is
        // parsed as KTVUser.
        String url = getActionUrl("bindnewaccount");
        GsonRequest request = RequestFactory.getInstance()
                .getRequestClass(url, KTVUser.class, callback)
                .addParam("accesstoken", accessToken)
                .addNumberParam("accounttype", accountType)
                .addParam("accountid", accountId)
                .setNoCache();
        HttpManager.addRequest(request.applyConfig(requestConfig), tag);
    }

    /**
     * unbind account(解绑托管账号)
     */
    public void unbindAccount(Object tag, String accountId, int accountType,
                              ApiCallback<KTVUser> callback) {
        // Like bindNewAccount without the access token. It also parses a KTVUser.
        String url = getActionUrl("unbindaccount");
        GsonRequest request = RequestFactory.getInstance()
                .getRequestClass(url, KTVUser.class, callback)
                .addNumberParam("accounttype", accountType)
                .addParam("accountid", accountId)
                .setNoCache();
        HttpManager.addRequest(request.applyConfig(requestConfig), tag);
    }
    /**
     * 查询收藏的作品
     */
    public Observable<ArrayList<UserWork>> getCollectedWorks(Object tag, final int start, final int num) {
        // start and num page through the collected works. setNoCache is applied as a separate
        // statement after applyConfig, on the same request.
        return Observable.create(new Observable.OnSubscribe<ArrayList<UserWork>>() {
            @Override
            public void call(Subscriber<? super ArrayList<UserWork>> subscriber) {
                String url = getActionUrl("getcollectedworks");
                GsonRequest request = RequestFactory.getInstance()
                        .getRequestType(url, new TypeToken<ArrayList<UserWork>>(){}.getType(),
                                createCallback(subscriber))
                        .addNumberParam("start", start)
                        .addNumberParam("num", num)
                        .applyConfig(requestConfig);
                request.setNoCache();
                HttpManager.addRequest(request, tag);
            }
        });
    }

    /**
     * 收藏作品
     *
     * @param useWork 收藏对象
     * @param isRecom 是否是引用作品的收藏
     */
    public Observable<Boolean> collectWork(final UserWork useWork, final boolean isRecom, final String srcPos) {
        return Observable.create(new Observable.OnSubscribe<Boolean>() {
            @Override
            public void call(Subscriber<? super Boolean> subscriber) {
                String url = getActionUrl("collectwork");
                // An inline ApiCallback replaces createCallback. On a null error it emits true and
                // completes; otherwise it forwards the VolleyError to onError. The Boolean stream
                // therefore never emits false.
                GsonRequest request = RequestFactory.getInstance()
                        .requestGetWithCallback(url, new ApiCallback<Object>() {
                            @Override
                            public void handleResult(Object result, VolleyError error) {
                                if (error == null) {
                                    subscriber.onNext(true);
                                    subscriber.onCompleted();
                                } else {
                                    subscriber.onError(error);
                                }
                            }
                        })
                        .addParams(PersonalizeUtil.getRecommendParams(useWork))
                        .addNumberParam("isrecom", (isRecom ? 1 : 0))
                        .setNoCache()
                        .applyConfig(requestConfig);
                // opensrc is added only for a non-empty srcPos. cancelCollect takes no source at
                // all.
                if (!TextUtils.isEmpty(srcPos)) {
                    request.addParam("opensrc", srcPos);
                }
                HttpManager.addRequest(request, new RequestSubscription<>(subscriber));
            }
        });
    }

    /**
     * 取消收藏作品
     *
     * @param useWork 收藏对象
     * @param isRecom 是否是引用作品的收藏
     */
    public Observable<Boolean> cancelCollect(final UserWork useWork, final boolean isRecom) {
        return Observable.create(new Observable.OnSubscribe<Boolean>() {
            @Override
            public void call(Subscriber<? super Boolean> subscriber) {
                // Same inline true-or-error callback and recommendation params as collectWork,
                // minus the optional opensrc.
                String url = getActionUrl("cancelcollect");
                GsonRequest request = RequestFactory.getInstance()
                        .requestGetWithCallback(url, new ApiCallback<Object>() {
                            @Override
                            public void handleResult(Object result, VolleyError error) {
                                if (error == null) {
                                    subscriber.onNext(true);
                                    subscriber.onCompleted();
                                } else {
                                    subscriber.onError(error);
                                }
                            }
                        })
                        .addParams(PersonalizeUtil.getRecommendParams(useWork))
                        .addNumberParam("isrecom", (isRecom ? 1 : 0))
                        .setNoCache()
                        .applyConfig(requestConfig);
                HttpManager.addRequest(request, new RequestSubscription<>(subscriber));
            }
        });
    }
    /**
     * bind partner phone(绑定或解绑手机)
     *
     */
    public void bindPartnerPhone(Object tag, boolean bind, String phone,
                                   ApiCallback<String> callback) {
        // The bind flag chooses between two action names with the same parameters. specialurl is
        // the fixed string "uni" in both cases.
        String url = getActionUrl(bind ? "bindwochangbaphone" : "unbindwochangbaphone");
        String specialurl = "uni";
        GsonRequest request = RequestFactory.getInstance()
                .requestGetWithCallback(url, callback)
                .addParam("specialurl", specialurl)
                .addParam("phone", phone)
                .setNoCache();
        HttpManager.addRequest(request.applyConfig(requestConfig), tag);
    }

    /**
     * do bind partner phone（绑定手机）
     */
    public Observable<Map<String, String>> doBindPartnerPhone(final String phone) {
        return Observable.create(new Observable.OnSubscribe<Map<String, String>>() {
            @Override
            public void call(Subscriber<? super Map<String, String>> subscriber) {
                // The body is parsed into a Map<String, String> through a TypeToken, and errors
                // are toasted via enableErrorToast.
                String url = getActionUrl("wochangba.wochangbaphone.doBindWochangbaPhone_v2");
                GsonRequest request = RequestFactory.getInstance()
                        .getRequestType(url, new TypeToken<Map<String, String>>() {}.getType(),
                                createCallback(subscriber).enableErrorToast())
                        .addParam("phone", phone)
                        .setNoCache();
                HttpManager.addRequest(request.applyConfig(requestConfig), new RequestSubscription<Map<String, String>>(subscriber));
            }
        });
    }

    /**
     * do unbind partner phone（解除绑定）
     */
    public Observable<WoTortaVioStatus> doUnbindPartnerPhone(String phone, String checkCode,
                                                              final boolean needUniKey) {
        return Observable.create(new Observable.OnSubscribe<WoTortaVioStatus>() {
            @Override
            public void call(Subscriber<? super WoTortaVioStatus> subscriber) {
                String url = getActionUrl("dounbindwochangbaphone");
                GsonRequest request = RequestFactory.getInstance()
                        .getRequestType(url, new TypeToken<WoTortaVioStatus>() {}.getType(),
                                createCallback(subscriber).enableErrorToast())
                        .addParam("specialurl", "uni")
                        .addParam("phone", phone)
                        .addParam("checkcode", checkCode)
                        .setNoCache().applyConfig(requestConfig);
                // unikey is added only when needUniKey is true. It is the MD5 of the client id, an
                // underscore and the session user id, so client id "abc" and user 42 hash the text
                // "abc_42".
                if (needUniKey) {
                    // 唯一标识符
                    String unikey = KTVUtility.getMD5(AppUtil.getClientId() + "_" + UserSessionManager.getCurrentUser().getUserid());
                    request.addParam("unikey", unikey);
                }
                HttpManager.addRequest(request, new RequestSubscription<WoTortaVioStatus>(subscriber));
            }
        });
    }

    /**
     * 获取绑定的手机号码
     */
    public void getPartnerPhoneNumber(Object tag, ApiCallback<JsonObject> callback) {
        String url = getActionUrl("getwochangbaphonenumber");
        // Always sends unikey, computed the same way as in doUnbindPartnerPhone but when this
        // method is called.
        String unikey = KTVUtility.getMD5(AppUtil.getClientId() + "_" + UserSessionManager.getCurrentUser().getUserid());
        GsonRequest request = RequestFactory.getInstance()
                .requestGetWithCallback(url, callback)
                .addParam("unikey", unikey)
                .setNoCache();
        HttpManager.addRequest(request.applyConfig(requestConfig), tag);
    }


    /**
     * get user notice from version 3（获取用户通知消息）
     */
    public Observable<List<Notice>> getUserNoticeFromVersion3(Object tag, String userId, String lastNoticeId) {
        return Observable.create(new Observable.OnSubscribe<List<Notice>>() {
            @Override
            public void call(Subscriber<? super List<Notice>> subscriber) {
                // The unikey here hashes the client id with the userId argument, not the session
                // user, as clientId_userId.
                String url = getActionUrl("getusernotice_fromversion3");
                GsonRequest request = RequestFactory.getInstance()
                        .getRequestType(url, new TypeToken<List<Notice>>() {}.getType(),
                                createCallback(subscriber, false))
                        .addParam("unikey", KTVUtility.getMD5(AppUtil.getClientId() + "_" + userId))
                        .addParam("area", KTVApplication.mAreaBigConfig.getArea())
                        .addParam("lastnoticeid", lastNoticeId)
                        .setNoCache().applyConfig(requestConfig);
                // Coordinates are sent only when the absolute longitude exceeds 1e-6, so a
                // longitude of exactly 0.0 drops both values. Latitude is not checked on its own:
                // longitude 116.4 with latitude 0 still sends both.
                if (Math.abs(UserSessionManager.getUserLocation().getLongitude()) > 1e-6) {
                    request.addNumberParam("longitude", UserSessionManager.getUserLocation().getLongitude());
                    request.addNumberParam("latitude", UserSessionManager.getUserLocation().getLatitude());
                }
                HttpManager.addRequest(request, tag);
            }
        });
    }

    public void getCommonReportMsg(Object tag, String noticeTypeId, String commonId,
                                   int start, int num, boolean reverse, ApiCallback<List<CommonReportModel>> callback) {
        // reverse=true sends sort=asc; otherwise sort=desc. start and num select the page, and the
        // area comes from the static config.
        String url = getActionUrl("getcommonreportmsg");
        String sort = "desc";
        if (reverse) {
            sort = "asc";
        }
        GsonRequest request = RequestFactory.getInstance()
                .getRequestType(url,
                        new TypeToken<ArrayList<CommonReportModel>>() {}.getType(), callback)
                .addParam("noticetypeid", noticeTypeId)
                .addParam("commonid", commonId)
                .addParam("area", KTVApplication.mAreaBigConfig.getArea())
                .addParam("sort", sort)
                .addNumberParam("start", start)
                .addNumberParam("num", num)
                .setNoCache();
        HttpManager.addRequest(request.applyConfig(requestConfig), tag);
    }

    /**
     * get song recommend（推荐唱唱）
     *
     */
    public Observable<List<SingListModel>> getSongRecommend(Object tag, int start, int num) {
        return Observable.create(new Observable.OnSubscribe<List<SingListModel>>() {
            @Override
            public void call(Subscriber<? super List<SingListModel>> subscriber) {
                // start and num page the recommendation list. The caller's tag is passed to
                // HttpManager.
                String url = getActionUrl("notice.notice.getsongrecommend");
                GsonRequest request = RequestFactory.getInstance()
                        .getRequestType(url,
                                new TypeToken<List<SingListModel>>() {}.getType(),
                                createCallback(subscriber))
                        .addNumberParam("start", start)
                        .addNumberParam("num", num)
                        .setNoCache();
                HttpManager.addRequest(request.applyConfig(requestConfig), tag);
            }
        });
    }
    /**
     * get common report info（获取其他消息分类的特定消息分类信息）
     *
     */
    public Observable<CommonReportIntroModel> getCommonReportInfo(Object tag, String noticeTypeId, String commonId) {
        return Observable.create(new Observable.OnSubscribe<CommonReportIntroModel>() {
            @Override
            public void call(Subscriber<? super CommonReportIntroModel> subscriber) {
                // The TypeToken wraps a non-generic class here, so it resolves to plain
                // CommonReportIntroModel.
                String url = getActionUrl("getcommonreportinfo");
                GsonRequest request = RequestFactory.getInstance()
                        .getRequestType(url,
                                new TypeToken<CommonReportIntroModel>() {}.getType(),
                                createCallback(subscriber))
                        .addParam("noticetypeid", noticeTypeId)
                        .addParam("commonid", commonId)
                        .setNoCache();

                HttpManager.addRequest(request.applyConfig(requestConfig), tag);
            }
        });
    }


    /**
     * follow common report info（关注被反馈或系统通知的用户）
     *
     */
    public Observable<Object> followCommonReportInfo(Object tag, final String commonId) {
        return Observable.create(new Observable.OnSubscribe<Object>() {
            @Override
            public void call(Subscriber<? super Object> subscriber) {

                // Sends only commonid and parses the body as Object.
                String url = getActionUrl("followcommonreportinfo");
                GsonRequest request = RequestFactory.getInstance()
                        .getRequestClass(url, Object.class, createCallback(subscriber))
                        .addParam("commonid", commonId)
                        .setNoCache();
                HttpManager.addRequest(request.applyConfig(requestConfig), tag);
            }
        });
    }

    /**
     * cancel follow common report info（取消关注被反馈或系统通知的用户）
     *
     */
    public Observable<Object> cancelFollowCommonReportInfo(Object tag, final String commonId) {
        return Observable.create(new Observable.OnSubscribe<Object>() {
            @Override
            public void call(Subscriber<? super Object> subscriber) {

                // Counterpart of followCommonReportInfo with the same single commonid parameter.
                String url = getActionUrl("cancelfollowcommonreportinfo");
                GsonRequest request = RequestFactory.getInstance()
                        .getRequestClass(url, Object.class, createCallback(subscriber))
                        .addParam("commonid", commonId)
                        .setNoCache();
                HttpManager.addRequest(request.applyConfig(requestConfig), tag);
            }
        });
    }


    /**
     * Uses setCacheOnly where the neighbouring report calls use setNoCache. The message is looked
     * up by msgid alone.
     */
    public void getCommonReportMsgByMsgId(Object tag, String msgId, ApiCallback<CommonReportModel> callback) {
        String url = getActionUrl("getcommonreportmsgbymsgid");
        GsonRequest request = RequestFactory.getInstance()
                .getRequestType(url,
                        new TypeToken<CommonReportModel>() {}.getType(), callback)
                .addParam("msgid", msgId)
                .setCacheOnly()
                .applyConfig(requestConfig);
        HttpManager.addRequest(request, tag);
    }

	public Observable<String> setSneakAndNorlSwitch( final int onlySoundBox) {
        return Observable.create(new Observable.OnSubscribe<String>() {
            // This url is a field of the anonymous OnSubscribe, so getActionUrl runs once, when
            // setSneakAndNorlSwitch is called. Every later subscription reuses the same string.
            String url = getActionUrl("setsneakandnorlswitch");

            @Override
            public void call(Subscriber<? super String> subscriber) {
                // Sent as a POST; onlySoundBox goes as a number under the key switch.
                GsonRequest request = RequestFactory.getInstance()
                        .postRequestClass(url, String.class, createCallback(subscriber))
                        .addNumberParam("switch", onlySoundBox)
                        .setNoCache();
                HttpManager.addRequest(request, new RequestSubscription<String>(subscriber));
            }
        });
    }

    /**
     * set no contact switch（设置拒收陌生人私信开关）
     *
     */
    public void setNoContactSwitch(Object tag, int onlySoundBox, ApiCallback<String> callback) {
        // Uses the same switch key as setSneakAndNorlSwitch, but as a GET with a caller callback
        // and requestConfig applied.
        String url = getActionUrl("setnocontactswitch");

        GsonRequest request = RequestFactory.getInstance()
                .requestGetWithCallback(url, callback)
                .addNumberParam("switch", onlySoundBox)
                .setNoCache();
        HttpManager.addRequest(request.applyConfig(requestConfig), tag);

    }

    /**
     * 设置用户所在的区域
     *
     * @param area 区域类型
     * @param apiCallback ApiCallback<String>
     */
    public void setClientArea(Object tag, String area, ApiCallback<String> apiCallback) {
        // The area string goes to setclientarea2. requestConfig is not applied.
        String url = getActionUrl("setclientarea2");
        GsonRequest request = RequestFactory.getInstance()
                .requestGetWithCallback(url, apiCallback)
                .addParam("area", area)
                .setNoCache();
        HttpManager.addRequest(request, tag);
    }

    /**
     * 上报推送回调
     */
    public void pushCallback(Object tag, String cbValue, String pushMethod, int areNotificationsEnabled) {
        String url = getActionUrl("pushcallback");
        // A null callback is passed, so no result reaches any caller. cbmd5 is the MD5 of cbValue,
        // or "" when cbValue is null.
        GsonRequest request = RequestFactory.getInstance()
                .requestGetWithCallback(url, null)
                .addParam("pushmethod", pushMethod)
                .addParam("cbvalue", cbValue)
                .addParam("cbmd5", cbValue != null ? KTVUtility.getMD5(cbValue) : "")
                .addNumberParam("areNotificationsEnabled", areNotificationsEnabled)
                .setNoCache();

        HttpManager.addRequest(request, tag);
    }

    public Observable<Object> reportPushClick(String pushId, String pushType) {
        return Observable.create(new Observable.OnSubscribe<Object>() {
            @Override
            public void call(Subscriber<? super Object> subscriber) {
                // pushType is sent under pushsource. TypeToken<Object> lets any JSON body through
                // as a generic Object.
                String url = buildApiUrl("client.push.pushclick");
                GsonRequest request = RequestFactory.getInstance()
                        .getRequestType(url, new TypeToken<Object>() {}.getType(), createCallback(subscriber))
                        .addParam("pushid", pushId)
                        .addParam("pushsource", pushType)
                        .setNoCache();

                HttpManager.addRequest(request, new RequestSubscription<Object>(subscriber));
            }
        });
    }

    /**
     * 向指定地址提交备注
     *
     * @param url    请求地址
     * @param remark 备注内容
     */
    public void addRemark(Object tag, String url, String remark, ApiCallback<String> callback) {
        // The caller supplies the full URL, so the remark goes wherever that URL points; no action
        // builder is involved. applyConfig runs before setNoCache here.
        GsonRequest request = RequestFactory.getInstance()
                .getRequestClass(url, String.class, callback)
                .addParam("remark", remark)
                .applyConfig(requestConfig)
                .setNoCache();

        HttpManager.addRequest(request, tag);
    }

    /**
     * get exporting userwork status（获取导出视频、音频的状态）
     *
     */
    public void getExportingUserWorkStatus(Object tag, ApiCallback<ArrayList<ExportUserWork>> callback) {
        // Takes no parameters. The body is parsed through a TypeToken into
        // ArrayList<ExportUserWork>.
        String url = getActionUrl("getexportinguserworkstatus");
        GsonRequest request = RequestFactory.getInstance()
                .getRequestType(url,
                        new TypeToken<ArrayList<ExportUserWork>>() {}.getType(), callback)
                .setNoCache();
        HttpManager.addRequest(request.applyConfig(requestConfig), tag);
    }

    public void exportUserWork(Object tag, int workId, boolean istvideo, ApiCallback<String> callback) {
        // Defaults isShortVideo to 0.
        exportUserWorkWithShortVideo(tag,workId,istvideo,0,callback);
    }

    /**
     * export user work（导出视频、音频）
     *
     * @param workId 作品id
     * @param istvideo true:导出视频,false:导出音频
     */
    public void exportUserWorkWithShortVideo(Object tag, int workId, boolean istvideo, final int isShortVideo,ApiCallback<String> callback) {
        String url = getActionUrl("exportuserwork");
        // istvideo is converted to isvideo=1 or 0, with workid and isShortVideo sent as numbers.
        GsonRequest request = RequestFactory.getInstance()
                .getRequestClass(url, String.class, callback)
                .addNumberParam("workid", workId)
                .addNumberParam("isvideo", istvideo ? 1 : 0)
                .addNumberParam("isshortvideo", isShortVideo)
                .setNoCache();
        HttpManager.addRequest(request.applyConfig(requestConfig), tag);
    }

    public void getUploadImgAndTag(Object tag, String songId, String score, String songName,
                                   ApiCallback<JSONObject> callback) {
        // Parses into org.json.JSONObject through the Gson request. The nickname comes from the
        // session user, and score is sent as a string under scorerate.
        String url = getActionUrl("getUploadImgAndTag");
        GsonRequest request = RequestFactory.getInstance()
                .getRequestClass(url, JSONObject.class, callback)
                .addParam("songid", songId)
                .addParam("scorerate", score)
                .addParam("nickname", UserSessionManager.getCurrentUser().getNickname())
                .addParam("songname", songName)
                .setNoCache()
                .applyConfig(requestConfig);

        HttpManager.addRequest(request, tag);

    }


    public void setTopUserWorkDefault(Object tag, int type, String workId, ApiCallback<String> callback) {
        // Defaults isShortVideo to 0.
        setTopUserWork(tag,type,workId,0,callback);
    }

    /**
     * @param tag      TAG标记
     * @param type     2:合唱作品,其他:普通作品
     * @param workId   作品ID
     * @param callback 回调
     */
    public void setTopUserWork(Object tag, int type, String workId, final int isShortVideo, ApiCallback<String> callback) {
        // type 2 sends the id under duetid; any other type sends it under workid. For example,
        // type 2 with workId "88" sends duetid=88 alongside type=2. userid is taken from the
        // session.
        String relateIdKey = type == 2 ? "duetid" : "workid";
        String url = getActionUrl("settopuserwork");
        GsonRequest request = RequestFactory.getInstance()
                .requestGetWithCallback(url, callback)
                .addParam("userid", UserSessionManager.getCurrentUser().getUserid() + "")
                .addNumberParam("type", type)
                .addParam(relateIdKey, workId + "")
                .addNumberParam("isshortvideo", isShortVideo)
                .setNoCache();
        HttpManager.addRequest(request.applyConfig(requestConfig), tag);

    }

    public void uploadBackgroundPhotoDefault(final Object tag, final File file, final String id, ApiCallback callback) {
        // Passes an empty vipBackgroundScene. It is still sent as viphomepage, because that
        // parameter is added unconditionally.
        uploadBackgroundPhoto(tag, file, id , callback, "");
    }

    /**
     * upload user photo for background（上传背景图片）
     */
    public void uploadBackgroundPhoto(final Object tag, final File file, final String id, ApiCallback callback, final String vipBackgroundScene) {

        // The request is built only when TaskManager runs this task's execute, not directly in
        // this method. The file hashing in MD5Util.fileMd5 happens there too.
        TaskManager.getInstance().addTask(new ITask() {

            @Override
            public void cancel() {

            }

            @Override
            public void execute(TaskTracker task) throws TaskError {

                String url = buildApiUrl("user.user.uploaduserphotoforbackground");
                // A null id parses the response as KTVUser; any non-null id parses it as
                // LiveRoomInfo. roomid itself is sent only for a non-blank id.
                GsonRequest request = RequestFactory.getInstance()
                        .postRequestClass(url, id == null ? KTVUser.class : LiveRoomInfo.class, callback)
                        .setNoCache()
                        .addParam("viphomepage", vipBackgroundScene)
                        .applyConfig(requestConfig);

                // The file and its computed photomd5 are added together, or neither when
                // ObjUtil.isNull reports no file.
                if (!ObjUtil.isNull(file)){
                    request.addFileParam("imgdata", file);
                    request.addParam("photomd5", MD5Util.fileMd5(file));
                }
                if (!StringUtil.isBlank(id)){
                    request.addParam("roomid", id);
                }


                HttpManager.addRequest(request, tag);
            }
        });


    }

    /**
     * get background by pgc（获取背景图片）
     *
     */
    public Observable<ArrayList<BackgroundModel>> getBackgroundByPgc() {
        return Observable.create(new Observable.OnSubscribe<ArrayList<BackgroundModel>>() {
            @Override
            public void call(Subscriber<? super ArrayList<BackgroundModel>> subscriber) {
                // Takes no parameters. The list is rebuilt through a TypeToken for
                // ArrayList<BackgroundModel>.
                String url = getActionUrl("getbackgroundbypgc");
                GsonRequest request = RequestFactory.getInstance()
                        .getRequestType(url,
                                new TypeToken<ArrayList<BackgroundModel>>() {}.getType(),
                                createCallback(subscriber))
                        .applyConfig(requestConfig)
                        .setNoCache();
                HttpManager.addRequest(request, new RequestSubscription<ArrayList<BackgroundModel>>(subscriber));
            }
        });
    }


    public Observable<KTVUser> setBackgroundByPgc(final int photoId) {
        return Observable.create(new Observable.OnSubscribe<KTVUser>() {
            @Override
            public void call(Subscriber<? super KTVUser> subscriber) {
                // photoId goes as a number under id, and the updated user comes back as KTVUser.
                String url = getActionUrl("setbackgroundbypgc");
                GsonRequest request = RequestFactory.getInstance()
                        .getRequestClass(url, KTVUser.class, createCallback(subscriber))
                        .addNumberParam("id", photoId)
                        .applyConfig(requestConfig)
                        .setNoCache();
                HttpManager.addRequest(request, new RequestSubscription<KTVUser>(subscriber));
            }
        });
    }

    /**
     * get famous（获取顶部大V用户列表（第一页显示））
     */
    public Observable<TortavioFamousParent> getFamous(Object tag) {
        return Observable.create(new Observable.OnSubscribe<TortavioFamousParent>() {
            @Override
            public void call(Subscriber<? super TortavioFamousParent> subscriber) {
                // Takes no parameters and parses into TortavioFamousParent. The caller's tag is
                // passed to HttpManager.
                String url = getActionUrl("getFamous");

                GsonRequest request = RequestFactory.getInstance()
                        .getRequestClass(url,
                                TortavioFamousParent.class, createCallback(subscriber))
                        .applyConfig(requestConfig)
                        .setNoCache();

                HttpManager.addRequest(request, tag);
            }
        });
    }


    /**
     * get famous more（获取顶部大V用户列表（点进查看更多的时候显示））
     *
     */
    public Observable<ArrayList<TortavioFamous>> getFamousMore(Object tag, final int start, final int num, final int sex) {
        return Observable.create(new Observable.OnSubscribe<ArrayList<TortavioFamous>>() {
            @Override
            public void call(Subscriber<? super ArrayList<TortavioFamous>> subscriber) {
                // start and num page the list, and sex is sent as a number under the key type.
                String url = getActionUrl("getFamousMore");

                GsonRequest request = RequestFactory.getInstance().getRequestType(url,
                        new TypeToken<ArrayList<TortavioFamous>>() {}.getType(),  createCallback(subscriber))
                        .addNumberParam("start", start)
                        .addNumberParam("num", num)
                        .addNumberParam("type", sex)
                        .applyConfig(requestConfig)
                        .setNoCache();

                HttpManager.addRequest(request, tag);
            }
        });
    }

	/**
	 * Returns a URL string instead of issuing a request. The common params are appended first.
	 * seret is then computed over the URL built so far and appended, and _userinfo is computed
	 * over the URL including seret. Reordering these appends changes what each JNIUtils value
	 * covers.
	 */
	public String getUserDataDbUrl() {
        StringBuilder url = new StringBuilder(buildApiUrl("user.user.getuserdatadb"));
        url.append(getCommonParams());
        String userId = String.valueOf(UserSessionManager.getCurrentUser().getUserid());
        String token = UserSessionManager.getCurrentUser().getToken();
        url.append("&seret=" + JNIUtils.getSecret(userId, token, url.toString()));
        url.append("&_userinfo=" + JNIUtils.getUserInfo(url.toString(), userId, token));
        return url.toString();
    }
    public Observable<String> cancelCollectShortVideo(final int nType,final int nDataId,final int nUserWorkId) {
        return Observable.create(new Observable.OnSubscribe<String>() {
            @Override
            public void call(Subscriber<? super String> subscriber) {
                // type, dataid and userworkid are all sent as numbers, and the body is parsed as
                // String.
                String url = getActionUrl("cancelcollectshortvideo");

                GsonRequest request = RequestFactory.getInstance().getRequestClass(url,
                       String.class,  createCallback(subscriber))
                        .addNumberParam("type", nType)
                        .addNumberParam("dataid", nDataId)
                        .addNumberParam("userworkid", nUserWorkId)
                        .setNoCache();

                HttpManager.addRequest(request, new RequestSubscription<String>(subscriber));
            }
        });
    }

    /**
     * 红包_get gift package config（获取礼物包配置）
     */
    public Observable<ArrayList<GiftPackage>> getGiftPackageConfig() {
        return Observable.create(new Observable.OnSubscribe<ArrayList<GiftPackage>>() {
            @Override
            public void call(Subscriber<? super ArrayList<GiftPackage>> subscriber) {
                // Takes no parameters. The list is rebuilt through a TypeToken for
                // ArrayList<GiftPackage>.
                String url = getActionUrl("getgiftpackageconfig");
                GsonRequest request = RequestFactory.getInstance()
                        .getRequestType(url,
                                new TypeToken<ArrayList<GiftPackage>>() {}.getType(),
                                createCallback(subscriber))
                        .setNoCache();
                HttpManager.addRequest(request, new RequestSubscription<ArrayList<GiftPackage>>(subscriber));
            }
        });
    }

    /**
     * 红包_get gift package in work（获取送礼物包首页信息）
     *
     * @param workId
     */
    public Observable<RedPocket> getGiftPackageInWork(final int workId) {
        return Observable.create(new Observable.OnSubscribe<RedPocket>() {
            @Override
            public void call(Subscriber<? super RedPocket> subscriber) {
                // workId goes as a number, and the body is parsed as RedPocket.
                String url = getActionUrl("getgiftpackageinwork");
                GsonRequest request = RequestFactory.getInstance()
                        .getRequestClass(url, RedPocket.class, createCallback(subscriber))
                        .addNumberParam("workid", workId)
                        .setNoCache();
                HttpManager.addRequest(request, new RequestSubscription<RedPocket>(subscriber));
            }
        });
    }

    /**
     * 红包_pick gift package（领取礼物包）
     *
     * @param workId
     * @param giftPackageId
     */
    public Observable<PickRedPocketResult> pickGiftPackage(final int workId, final String giftPackageId, final int isFollow,final int isShare) {
        return Observable.create(new Observable.OnSubscribe<PickRedPocketResult>() {
            @Override
            public void call(Subscriber<? super PickRedPocketResult> subscriber) {
                // isFollow and isShare go as numbers beside the work id, and giftPackageId as a
                // string.
                String url = getActionUrl("pickgiftpackage");
                GsonRequest request = RequestFactory.getInstance()
                        .getRequestClass(url, PickRedPocketResult.class, createCallback(subscriber))
                        .addNumberParam("workid", workId)
                        .addParam("giftpackageid", giftPackageId)
                        .addNumberParam("isfollow", isFollow)
                        .addNumberParam("isshare", isShare)
                        .setNoCache();
                HttpManager.addRequest(request, new RequestSubscription<PickRedPocketResult>(subscriber));
            }
        });
    }


    /**
     * get gift package history（获取礼物包历史）
     *
     * @param workId
     * @param giftPackageId
     */
    public Observable<RedPocketHistory> getGiftPackageHistory(final int workId, final String giftPackageId) {
        return Observable.create(new Observable.OnSubscribe<RedPocketHistory>() {
            @Override
            public void call(Subscriber<? super RedPocketHistory> subscriber) {
                // Same workid and giftpackageid pair as pickGiftPackage, parsed as
                // RedPocketHistory.
                String url = getActionUrl("getgiftpackagehistory");
                GsonRequest request = RequestFactory.getInstance()
                        .getRequestClass(url, RedPocketHistory.class, createCallback(subscriber))
                        .addNumberParam("workid", workId)
                        .addParam("giftpackageid", giftPackageId)
                        .setNoCache();
                HttpManager.addRequest(request, new RequestSubscription<RedPocketHistory>(subscriber));
            }
        });
    }


    /**
     * 修改作品标题
     */
    public Observable<Object> updateWorkTitle(final String type,final int worksid, final String content) {
        return Observable.create(new Observable.OnSubscribe<Object>() {
            @Override
            public void call(Subscriber<? super Object> subscriber) {
                // Unlike giveWorkTitle, this sends a type string and a numeric workid.
                String url = getActionUrl("updateworktitle");

                GsonRequest request = RequestFactory.getInstance()
                        .getRequestClass(url, Object.class, createCallback(subscriber))
                        .addParam("type", type)
                        .addNumberParam("workid", worksid)
                        .addParam("content", content)
                        .setNoCache();

                HttpManager.addRequest(request, new RequestSubscription<Object>(subscriber));
            }
        });
    }

    public Observable<List<UserWork>> recommendFm(){
        return Observable.create(new Observable.OnSubscribe<List<UserWork>>() {
            @Override
            public void call(Subscriber<? super List<UserWork>> subscriber) {
                // Takes no parameters. The list is rebuilt through a TypeToken for List<UserWork>.
                String url = getActionUrl("recommend.listen.recommendfm");
                GsonRequest request = RequestFactory.getInstance()
                        .getRequestType(url,new TypeToken<List<UserWork>>(){}.getType(),createCallback(subscriber))
                        .setNoCache();
                HttpManager.addRequest(request,new RequestSubscription<List<UserWork>>(subscriber));
            }
        });
    }

    public Observable<DisLikeFMResult> dislikeFm(@NonNull UserWork userWork){
        // The work id is read before the Observable is created. userWork must be non-null at call
        // time, and later changes to it do not affect the request.
        final int workId = userWork.getWorkId();
        return Observable.create(new Observable.OnSubscribe<DisLikeFMResult>() {
            @Override
            public void call(Subscriber<? super DisLikeFMResult> subscriber) {
                String url = getActionUrl("recommend.listen.dislikefm");
                GsonRequest request = RequestFactory.getInstance()
                        .getRequestClass(url,DisLikeFMResult.class,createCallback(subscriber))
                        .addNumberParam("workid",workId)
                        .setNoCache();
                HttpManager.addRequest(request,new RequestSubscription<DisLikeFMResult>(subscriber));
            }
        });
    }

    public Observable<List<Notice>> getFunctionCardInfo(int... ids) {
        // When ObjUtil.isEmpty reports no ids, an Observable of Collections.emptyList() is
        // returned and no request is made.
        if (ObjUtil.isEmpty(ids)) {
            return Observable.just(Collections.<Notice>emptyList());
        } else {
            // Joins the ids with commas and no trailing separator, so (3, 7, 9) gives "3,7,9".
            StringBuilder sb = new StringBuilder();
            sb.append(ids[0]);
            for (int i = 1; i < ids.length; i++) {
                sb.append("," + ids[i]);
            }
            return requestObservable(getActionUrl("notice.notice.getfunctioncardinfo"), Collections.singletonMap("bigtypeid", sb.toString()),
                    new TypeToken<List<Notice>>(){}.getType(), false);
        }
    }

    public Observable<Object> silenceNotice(@IntRange(from = 0, to = 2) int type,
                                            final String specificity,
                                            @IntRange(from = 0, to = 1) int needSilence) {
        // The URL is built eagerly, when silenceNotice is called, and handed to the inherited
        // requestObservable with the parameter map.
        final String url = getActionUrl("notice.notice.silence");
        return requestObservable(url, MapUtil.toMap(MapUtil.KV.create("type", type), MapUtil.KV.create
                ("dataid", specificity), MapUtil.KV.create("switch", needSilence)), new TypeToken<Object>(){}
                .getType());
    }

    /**
     * 接收礼物
     */
    public Observable<String> receiveGift() {
        return Observable.create(new Observable.OnSubscribe<String>() {
            @Override
            public void call(Subscriber<? super String> subscriber) {
                // Takes no parameters and parses the body as String.
                String url = getActionUrl("user.callback.receivegift");
                GsonRequest request = RequestFactory.getInstance()
                    .getRequestClass(url,String.class,createCallback(subscriber))
                    .setNoCache();
                HttpManager.addRequest(request,new RequestSubscription<String>(subscriber));
            }
        });
    }

    public Observable<String> changeZrcEff(int workId,String curEff) {
        // Copies the arguments into final locals for the anonymous class. curEff is sent under
        // zrceff.
        final int workIdf = workId;
        final String curEffectf = curEff;
        return Observable.create(new Observable.OnSubscribe<String>() {
            @Override
            public void call(Subscriber<? super String> subscriber) {
                String url = getActionUrl("work.work.changezrceff");
                GsonRequest request = RequestFactory.getInstance()
                        .getRequestClass(url,String.class,createCallback(subscriber))
                        .addNumberParam("workid",workIdf)
                        .addParam("zrceff",curEffectf)
                        .setNoCache();
                HttpManager.addRequest(request,new RequestSubscription<String>(subscriber));
            }
        });
    }

    /**
     * isLocation chooses one lookup: true sends the session coordinates and no keyword; false
     * sends only the keyword.
     */
    public Observable<UniversityModel> searchUniversity(boolean isLocation,String keyword){
        final boolean isLocationF =isLocation;
        final String keywordF=keyword;
        return Observable.create(new Observable.OnSubscribe<UniversityModel>() {
            @Override
            public void call(Subscriber<? super UniversityModel> subscriber) {
                String url = getActionUrl("user.user.searchuniversity");
                GsonRequest request = RequestFactory.getInstance().getRequestType(url,
                        new TypeToken<UniversityModel>(){}.getType(),createCallback(subscriber)).setNoCache();
                if (isLocationF) {
                    request.addNumberParam("longitude",
                        UserSessionManager.getUserLocation().getLongitude());
                    request.addNumberParam("latitude",
                        UserSessionManager.getUserLocation().getLatitude());
                }else {
                    request.addParam("keyword",keywordF);
                }
                HttpManager.addRequest(request,new RequestSubscription<UniversityModel>(subscriber));

            }
        });
    }


    public Observable<ProductListModel> getProductList(int workId) {
        final int workIdF = workId;
        return Observable.create(new Observable.OnSubscribe<ProductListModel>() {
            @Override
            public void call(Subscriber<? super ProductListModel> subscriber) {
                // workId is sent as a number, and the body is parsed as ProductListModel.
                String url = getActionUrl("work.product.getproductlist");
                GsonRequest request = RequestFactory.getInstance()
                        .getRequestClass(url, ProductListModel.class, createCallback(subscriber))
                        .addNumberParam("workid", workIdF)
                        .setNoCache();
                HttpManager.addRequest(request, new RequestSubscription<ProductListModel>(subscriber));
            }
        });
    }

    public Observable<Object> addWorkProduct(int workIdF, String productId, String subName) {
        return Observable.create(new Observable.OnSubscribe<Object>() {
            @Override
            public void call(Subscriber<? super Object> subscriber) {
                // productId and subName go as strings beside the numeric workid.
                String url = getActionUrl("work.product.addworkproduct");
                GsonRequest request = RequestFactory.getInstance()
                        .getRequestClass(url,Object.class,createCallback(subscriber))
                        .addParam("productid",productId)
                        .addNumberParam("workid",workIdF)
                        .addParam("subname",subName)
                        .setNoCache();
                HttpManager.addRequest(request,new RequestSubscription<Object >(subscriber));
            }
        });
    }

    public Observable<Object> removeProductFromWork(int workId, String productId) {
        return Observable.create(new Observable.OnSubscribe<Object>() {
            @Override
            public void call(Subscriber<? super Object> subscriber) {
                // Mirrors addWorkProduct without subname.
                String url = getActionUrl("work.product.removeproductfromwork");
                GsonRequest request = RequestFactory.getInstance()
                        .getRequestClass(url,Object.class,createCallback(subscriber))
                        .addParam("productid",productId)
                        .addNumberParam("workid",workId)
                        .setNoCache();
                HttpManager.addRequest(request,new RequestSubscription<Object>(subscriber));
            }
        });
    }


    /**
     * Accepts its arguments and returns at once without building a request.
     */
    public void noop(Object tag, final String vod, final String videoUrl) {
        return;
    }
}
