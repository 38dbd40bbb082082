/*
 * Wraps the server's family (team) endpoints as client calls. Each method builds an action URL
 * with getActionUrl, or getSecureActionUrl for disbanding. It then asks RequestFactory for a
 * GsonRequest typed by class or TypeToken, adds query or form parameters, and passes the request
 * and a tag to HttpManager.addRequest. The callback-style methods take an ApiCallback plus a
 * sender or tag and return nothing. The Observable-returning methods build and queue their request
 * inside OnSubscribe.call, so nothing is sent until someone subscribes. Several calls read the
 * current location or user id from UserSessionManager at call time, so that session state has to
 * be in place before they run.
 */
package com.tortavio.api;

import com.android.volley.Request;
import com.tortavio.api.base.ApiCallback;
import com.tortavio.api.base.GsonRequest;
import com.tortavio.api.base.RequestFactory;
import com.tortavio.check.TortavioVerifyType;
import com.tortavio.family.Workset;
import com.tortavio.family.models.ApplicantInfo;
import com.tortavio.family.models.CheckCreatMsg;
import com.tortavio.family.models.FamilyAccess;
import com.tortavio.family.models.FamilyAdminMember;
import com.tortavio.family.models.FamilyAdress;
import com.tortavio.family.models.FamilyApplyMessage;
import com.tortavio.family.models.FamilyConstMsg;
import com.tortavio.family.models.FamilyInfo;
import com.tortavio.family.models.FamilyInvite;
import com.tortavio.family.models.FamilyLevel;
import com.tortavio.family.models.FamilyRank;
import com.tortavio.family.models.FamilyRecruitList;
import com.tortavio.family.models.WorksetVoteUserList;
import com.tortavio.library.commonUtils.MD5Util;
import com.tortavio.library.commonUtils.ObjUtil;
import com.tortavio.library.commonUtils.StringUtil;
import com.tortavio.message.models.FamilyUserLevelList;
import com.tortavio.models.FamilyLastWorkSet;
import com.tortavio.models.Photo;
import com.tortavio.models.UserLocation;
import com.tortavio.models.UserSessionManager;
import com.tortavio.models.UserWork;
import com.tortavio.net.HttpManager;
import com.tortavio.taskqueue.ITask;
import com.tortavio.taskqueue.TaskError;
import com.tortavio.taskqueue.TaskManager;
import com.tortavio.taskqueue.TaskTracker;
import com.tortavio.utils.JNIUtils;
import com.google.gson.reflect.TypeToken;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import rx.Observable;
import rx.Subscriber;

/**
 * Declares no fields of its own. Each public method builds one request and hands it to
 * HttpManager. The response reaches the caller through the ApiCallback or Subscriber wired into
 * that request.
 */
public class FamilyAPI extends BaseAPI {


    /**
     * 战队基本信息
     */
    public void fetchFamilyInfo(Object sender, String familyId, ApiCallback callback) {
        // fetchFamilyInfoObservable below sends the same action and the same parameters, so a
        // change to this parameter list usually belongs there too.
        String apiName = getActionUrl("getfamilyinfo");
        // hasreview is sent as the fixed value 1. Longitude and latitude are read from
        // UserSessionManager.getUserLocation() when this method runs, and the result is chained
        // directly without a null check.
        HttpManager.addRequest(RequestFactory.getInstance().getRequestClass(apiName, FamilyInfo.class, callback).
                addParam("familyid", familyId).addObjectParam("hasreview", 1).
                addObjectParam("longitude", UserSessionManager.getUserLocation().getLongitude()).
                addObjectParam("latitude", UserSessionManager.getUserLocation().getLatitude()).
                setNoCache(), sender);
    }

    /**
     * 战队基本信息
     */
    public Observable<FamilyInfo> fetchFamilyInfoObservable(Object sender, String familyId) {
        // RxJava's Observable.create runs the OnSubscribe body once per subscription. Two
        // subscribers therefore send two requests, and each one reads the session location anew.
        return Observable.create(new Observable.OnSubscribe<FamilyInfo>() {
            @Override
            public void call(Subscriber<? super FamilyInfo> subSrciber) {
                String apiName = getActionUrl("getfamilyinfo");
                // The subscriber is wrapped with createCallback(..., false), not
                // toApiCallback as in the workset methods, and the caller's sender is the
                // tag.
                HttpManager.addRequest(RequestFactory.getInstance().getRequestClass(apiName, FamilyInfo.class, createCallback(subSrciber, false)).
                        addParam("familyid", familyId).addObjectParam("hasreview", 1).
                        addObjectParam("longitude", UserSessionManager.getUserLocation().getLongitude()).
                        addObjectParam("latitude", UserSessionManager.getUserLocation().getLatitude()).
                        setNoCache(), sender);

            }
        });
    }

    /**
     * 解散战队
     *
     * @param sender
     * @param familyId
     * @param callback
     */
    public void disbandFamily(Object sender, String familyId, String inputCheckCode, String
            securityKey, ApiCallback callback, TortavioVerifyType type) {
        // Unlike the other family calls, this one builds its URL with getSecureActionUrl, and it also
        // sends securityKey after JNIUtils.encodeSsid as "ssid". Keep both together when changing this
        // call.
        String apiName = getSecureActionUrl("ddisbandfamily");
        // Both verification values start empty, so whichever one the chosen type does not use is
        // still sent, as an empty captcha or aliyunsessionid.
        String verifyfy = "";
        String aliyunSessionId = "";
        // For example, with type TORTAVIO the input code goes out as captcha and aliyunsessionid
        // stays empty. ALIYUNCHECK does the reverse. Any other type, or null, sends both empty.
        if (type == TortavioVerifyType.TORTAVIO) {
            verifyfy = inputCheckCode;
        } else if (type == TortavioVerifyType.ALIYUNCHECK) {
            aliyunSessionId = inputCheckCode;
        }

        // The reply is parsed as a String. The request is tagged with the caller's sender, whereas
        // the workset methods tag theirs with a RequestSubscription.
        HttpManager.addRequest(RequestFactory.getInstance().requestGetTyped(apiName, new TypeToken<String>(){}.getType(), callback).
                addParam("familyid", familyId).addParam("captcha", verifyfy).addParam("ssid", JNIUtils.encodeSsid(securityKey)).addParam
                ("aliyunsessionid", aliyunSessionId).applyConfig(requestConfig)
                .setNoCache(), sender);
    }

    //----------------------------------添加战队作品集

    public Observable<Workset> addFamilyWorkset(final String familyid, final String name, final String description) {
        // The request is created inside call, so each subscription sends the add request again. A
        // caller that subscribes twice sends it twice.
        return Observable.create(new Observable.OnSubscribe<Workset>() {
            @Override
            public void call(Subscriber<? super Workset> subscriber) {
                String apiName = getActionUrl("addfamilyworkset");
                // The response is routed through toApiCallback(subscriber), and the request tag is
                // a new RequestSubscription around the same subscriber. name and description are
                // passed through unchanged.
                HttpManager.addRequest(RequestFactory.getInstance().
                        getRequestClass(apiName, Workset.class, toApiCallback(subscriber)).
                        addParam("familyid", familyid).
                        addParam("name", name).
                        addParam("description", description).applyConfig(requestConfig).setNoCache(), new RequestSubscription(subscriber));
            }
        });
    }

    /**
     * The action value decides which fields go out. Only action 1 carries name and description;
     * any other action sends just action and worksetid.
     */
    public Observable<Workset> updateFamilyWorkset(final int action, final String worksetid, final String name, final String description) {
        return Observable.create(new Observable.OnSubscribe<Workset>() {
            @Override
            public void call(Subscriber<? super Workset> subscriber) {
                String apiName = getActionUrl("updatefamilyworksetinfo");
                // The request is held in a local variable rather than queued at once, so the
                // optional fields below can be added to it before it is queued.
                GsonRequest request = RequestFactory.getInstance().
                        getRequestClass(apiName, Workset.class, toApiCallback(subscriber)).
                        addObjectParam("action", action).
                        addParam("worksetid", worksetid).
                        applyConfig(requestConfig).setNoCache();
                // For example, action 1 sends action=1, worksetid, name and description. Action 2
                // sends only action=2 and worksetid, even when name and description are non-null.
                if (action == 1) {
                    request.addParam("name", name).addParam("description", description);
                }
                HttpManager.addRequest(request, new RequestSubscription(subscriber));
            }
        });
    }


    /**
     * start and num are sent as object params for paging, together with familyid. Nothing here
     * checks their range.
     */
    public Observable<ArrayList<Workset>> getFamilyWorksetList(final String familyid, final int start, final int num) {
        return Observable.create(new Observable.OnSubscribe<ArrayList<Workset>>() {
            @Override
            public void call(Subscriber<? super ArrayList<Workset>> subscriber) {
                final String apiName = getActionUrl("getfamilyworksetlist");

                // The anonymous TypeToken subclass keeps the ArrayList<Workset> element type for
                // Gson. A plain class literal could not express the generic list type.
                HttpManager.addRequest(RequestFactory.getInstance().
                        requestGetTyped(apiName, new TypeToken<ArrayList<Workset>>() {
                        }.getType(), toApiCallback(subscriber)).
                        addObjectParam("start", start).
                        addObjectParam("num", num).
                        addParam("familyid", familyid).
                        applyConfig(requestConfig).setNoCache(), new RequestSubscription(subscriber));
            }
        });
    }


    /**
     * The TypeToken names ArrayList<UserWork> while the Observable emits List<UserWork>. This fits
     * because an ArrayList is a List.
     */
    public Observable<List<UserWork>> fetchFamilyWorksetWorks(final String worksetid, final int start, final int num) {
        return Observable.create(new Observable.OnSubscribe<List<UserWork>>() {
            @Override
            public void call(Subscriber<? super List<UserWork>> subscriber) {
                final String apiName = getActionUrl("fetchfamilyworksetwork");

                // Paging works as in getFamilyWorksetList, but the list is keyed by worksetid
                // instead of familyid.
                HttpManager.addRequest(RequestFactory.getInstance().
                        requestGetTyped(apiName, new TypeToken<ArrayList<UserWork>>() {
                        }.getType(), toApiCallback(subscriber)).
                        addObjectParam("start", start).
                        addObjectParam("num", num).
                        addParam("worksetid", worksetid).
                        applyConfig(requestConfig).setNoCache(), new RequestSubscription(subscriber));
            }
        });
    }


    /**
     * A single Workset is not generic, so it is parsed by class through getRequestClass rather
     * than through a TypeToken.
     */
    public Observable<Workset> getFamilyWorksetInfo(final String worksetid) {
        return Observable.create(new Observable.OnSubscribe<Workset>() {
            @Override
            public void call(Subscriber<? super Workset> subscriber) {
                String apiName = getActionUrl("getfamilyworksetinfo");
                HttpManager.addRequest(RequestFactory.getInstance().getRequestClass(apiName, Workset.class, toApiCallback(subscriber)).
                        addParam("worksetid", worksetid).
                        applyConfig(requestConfig).setNoCache(), new RequestSubscription(subscriber));
            }
        });
    }


    /**
     * The status int is sent under the name runningstatus. The reply is parsed as a plain Object,
     * so subscribers get no typed fields from it.
     */
    public Observable<Object> setFamilyWorksetStatus(final String worksetid, final int status) {
        return Observable.create(new Observable.OnSubscribe<Object>() {
            @Override
            public void call(Subscriber<? super Object> subscriber) {
                String apiName = getActionUrl("setfamilyworksetstatus");
                HttpManager.addRequest(RequestFactory.getInstance().getRequestClass(apiName, Object.class, toApiCallback(subscriber)).
                        addParam("worksetid", worksetid).
                        addObjectParam("runningstatus", status).
                        applyConfig(requestConfig).setNoCache(), new RequestSubscription(subscriber));
            }
        });
    }


    /**
     * action, worksetid and workid are sent unchanged, with the two ints as object params. No
     * value is checked here.
     */
    public Observable<Object> fillFamilyWorksetWork(final int action, final String worksetid, final int workid) {
        return Observable.create(new Observable.OnSubscribe<Object>() {
            @Override
            public void call(Subscriber<? super Object> subscriber) {
                String apiName = getActionUrl("fillfamilyworksetwork");
                HttpManager.addRequest(RequestFactory.getInstance().getRequestClass(apiName, Object.class, toApiCallback(subscriber)).
                        addObjectParam("action", action).
                        addParam("worksetid", worksetid).
                        addObjectParam("workid", workid).
                        applyConfig(requestConfig).setNoCache(), new RequestSubscription(subscriber));
            }
        });
    }

    /**
     * Fetches the voting users of one workset, parsed by class into WorksetVoteUserList.
     */
    public Observable<WorksetVoteUserList> fetchFamilyWorksetUsers(final String worksetid) {
        return Observable.create(new Observable.OnSubscribe<WorksetVoteUserList>() {
            @Override
            public void call(Subscriber<? super WorksetVoteUserList> subscriber) {
                String apiName = getActionUrl("fetchfamilyworksetuser");
                HttpManager.addRequest(RequestFactory.getInstance().getRequestClass(apiName, WorksetVoteUserList.class, toApiCallback(subscriber)).
                        addParam("worksetid", worksetid).
                        applyConfig(requestConfig).setNoCache(), new RequestSubscription(subscriber));
            }
        });
    }


    /**编辑战队**/
    public void editFamily(Object sender, String familyId, String familyName, String slogan, File familyAvatarFile, ApiCallback callback) {
        String apiName = getActionUrl("editfamily");
        // Built with postRequestClass so that a file part can be attached below. The slogan is
        // sent under the name slogen, and the reply is parsed as a String.
        GsonRequest request = RequestFactory.getInstance().postRequestClass(apiName, String.class, callback).
                addParam("name", familyName).
                addParam("slogen", slogan).
                addParam("familyid", familyId).
                setNoCache().applyConfig(requestConfig);
        // When ObjUtil.isNull reports the file as null, no imgdata part is added and the request
        // carries only the text fields.
        if (!ObjUtil.isNull(familyAvatarFile)) {
            request.addFileParam("imgdata", familyAvatarFile);
        }
        HttpManager.addRequest(request, sender);
    }

    /**创建战队**/
    public void createFamily(Object sender, String tagId, String id, String name, String slogan, File avatarFile, String address, boolean isRecruit, ApiCallback callback) {
        String apiName = getActionUrl("createfamily");
        // address is the caller's text, sent as location. The coordinates come from the session at
        // call time. isRecruit becomes 1 when true and 0 when false, sent as isrecuit.
        GsonRequest request = RequestFactory.getInstance().postRequestClass(apiName, FamilyInfo.class, callback).
                addParam("userid", id).
                addParam("name", name).
                addParam("slogen", slogan).
                addParam("location", address).
                addObjectParam("longitude", UserSessionManager.getUserLocation().getLongitude()).
                addObjectParam("latitude", UserSessionManager.getUserLocation().getLatitude()).
                addObjectParam("isrecuit",isRecruit?1:0).
                setNoCache();
        // The shared config is applied as its own statement. The optional avatar and tagid are
        // added to the same request object afterwards and before it is queued.
        request.applyConfig(requestConfig);
        if (!ObjUtil.isNull(avatarFile)) {
            request.addFileParam("imgdata", avatarFile);
        }

        // When StringUtil.isBlank reports tagId as blank, tagid is omitted instead of being sent
        // empty. getNearbyFamilyList follows the same rule.
        if (!StringUtil.isBlank(tagId)) {
            request.addParam("tagid", tagId);
        }
        HttpManager.addRequest(request, sender);
    }

    /**提交申请加入战队请求**/
    public void applyFamilyMember(Object sender, String familyId, String message, ApiCallback callback) {
        String apiName = getActionUrl("applyfamilymember");

        // The applicant's message is sent under comment, and the reply is parsed into
        // FamilyApplyMessage.
        HttpManager.addRequest(RequestFactory.getInstance().requestGetTyped(apiName, new TypeToken<FamilyApplyMessage>(){}.getType(), callback).
                addParam("familyid", familyId).
                addParam("comment", message).setNoCache().applyConfig(requestConfig), sender);
    }

    /**回复申请**/
    public void replyFamilyApplicant(Object sender, String familyId, String userid, boolean isApprove, ApiCallback callback) {
        String apiName = getActionUrl("replyfamilyapplicant");

        // isApprove becomes 1 for approve and 0 for reject. This call uses requestGetWithCallback,
        // so no response type is named, and it calls setNoRetry rather than setNoCache.
        HttpManager.addRequest(RequestFactory.getInstance().requestGetWithCallback(apiName, callback).addParam("familyid", familyId).addParam("userid", userid).addObjectParam("isapprove", isApprove ? 1 : 0).setNoRetry().applyConfig(requestConfig), sender);
    }

    /**设置副队长**/
    public void addFamilyProxyAdmin(Object sender, String familyId, String memberId, ApiCallback callback) {
        String apiName = getActionUrl("addfamilyproxyadmin");

        // memberId is sent as proxyadminid and the reply is parsed as Boolean.
        // deleteFamilyProxyAdmin sends identical parameters to its own action.
        HttpManager.addRequest(RequestFactory.getInstance().requestGetTyped(apiName, new TypeToken<Boolean>(){}.getType(), callback).
                addParam("familyid", familyId).
                addParam("proxyadminid", memberId).setNoCache().applyConfig(requestConfig), sender);
    }

    /**取消副队长**/
    public void deleteFamilyProxyAdmin(Object sender, String familyId, String memberId, ApiCallback callback) {
        String apiName = getActionUrl("deletefamilyproxyadmin");

        // This mirrors addFamilyProxyAdmin; only the action name differs.
        HttpManager.addRequest(RequestFactory.getInstance().requestGetTyped(apiName, new TypeToken<Boolean>(){}.getType(), callback).
                addParam("familyid", familyId).
                addParam("proxyadminid", memberId).setNoCache().applyConfig(requestConfig), sender);
    }

    /**获取战队等级**/
    public void getMemberTitleInfo(Object sender, ApiCallback callback) {
        String apiName = getActionUrl("getmembertitleinfo");

        // No parameters are added besides the shared config; the reply is parsed as a list of
        // FamilyLevel.
        HttpManager.addRequest(RequestFactory.getInstance().requestGetTyped(apiName, new TypeToken<ArrayList<FamilyLevel>>(){}.getType(), callback).setNoCache().applyConfig(requestConfig), sender);
    }

    /**设置战队等级**/
    public void setFamilyMemberTitle(Object sender, String familyid, String membertitleid, ApiCallback callback) {
        String apiName = getActionUrl("setfamilymembertitle");

        // membertitleid is passed through as a string. The reply goes to requestGetWithCallback
        // without a parsed type.
        HttpManager.addRequest(RequestFactory.getInstance().requestGetWithCallback(apiName, callback).
                addParam("familyid", familyid).
                addParam("membertitleid", membertitleid).setNoCache().applyConfig(requestConfig), sender);
    }

    /**查看申请列表**/
    public void getFamilyApplicantList(Object sender, String familyid, int start, int num, ApiCallback callback) {
        String apiName = getActionUrl("getfamilyapplicantlist");

        // start and num are turned into decimal strings by concatenation. For example, start 0 and
        // num 20 are sent as "0" and "20".
        HttpManager.addRequest(RequestFactory.getInstance().requestGetTyped(apiName, new TypeToken<ArrayList<ApplicantInfo>>(){}.getType(), callback).
                addParam("familyid", familyid).
                addParam("start", "" + start).
                addParam("num", "" + num).setNoCache().applyConfig(requestConfig), sender);
    }

    /**获取邀请列表**/
    public void getFamilyInvitationList(Object sender, int start, int num, ApiCallback callback) {
        String apiName = getActionUrl("getfamilyinvitationlist");

        // The request carries only the two paging values, with no family or user id.
        HttpManager.addRequest(RequestFactory.getInstance().requestGetTyped(apiName, new TypeToken<ArrayList<FamilyInvite>>(){}.getType(), callback).
                addParam("start", "" + start).addParam("num", "" + num).setNoCache().applyConfig(requestConfig), sender);
    }

    /**回复邀请**/
    public void replyFamilyInvitation(Object sender, String familyId, String approve, String invitationId, ApiCallback callback) {
        String apiName = getActionUrl("replyfamilyinvitation");

        // approve is a String passed through unchanged as isapprove. replyFamilyApplicant, by
        // contrast, converts a boolean to 1 or 0.
        HttpManager.addRequest(RequestFactory.getInstance().requestGetTyped(apiName, new TypeToken<String>(){}.getType(), callback).
                addParam("isapprove",approve).addParam("familyid", familyId).addParam("invitationid", invitationId).setNoCache().applyConfig(requestConfig), sender);
    }

    /**退出战队**/
    public void quitFamily(Object sender, String familyId, ApiCallback callback) {
        String apiName = getActionUrl("quitfamily");

        // Only familyid is sent, and the reply is parsed as a String.
        HttpManager.addRequest(RequestFactory.getInstance().requestGetTyped(apiName, new TypeToken<String>(){}.getType(), callback).addParam("familyid", familyId).setNoCache().applyConfig(requestConfig), sender);
    }

    /**设置自动邀请**/
    public void setFamilyAutoInvitation(Object sender, int isAutoInvite, String familyId, int userId, ApiCallback<String> callback) {
        String apiName = getActionUrl("setfamilyautoinvitation");

        // userId and isAutoInvite are sent as object params under curuserid and isautoinvite. The
        // callback is declared ApiCallback<String>, matching the String TypeToken.
        HttpManager.addRequest(RequestFactory.getInstance().requestGetTyped(apiName, new TypeToken<String>(){}
                .getType(), callback).addParam("familyid", familyId).addObjectParam("curuserid", userId).addObjectParam("isautoinvite", isAutoInvite).
                setNoCache().applyConfig(requestConfig), sender);
    }

    /**战队常量**/
    public void getFamilyConstMsg(Object sender, ApiCallback<FamilyConstMsg> callback) {
        String apiName = getActionUrl("getfamilyconstmsg");

        // No parameters are sent. Instead of setNoCache, this request sets a cache time of 5000L,
        // and it does not apply the shared requestConfig.
        HttpManager.addRequest(RequestFactory.getInstance().requestGetTyped(apiName, new TypeToken<FamilyConstMsg>(){}.getType(), callback).setCacheTime(5000L), sender);
    }

    //----------------------@权限-------------------------------------------------
    //使用获取战队 @用户列表接口 得到战队可用用户列表
    public void getFamilyMemberListForAt(Object tag, String familyId, boolean useCache, ApiCallback callback) {
        final String apiName = getActionUrl("getfamilymemberlistforat");
        // The reply is parsed into FamilyAdminMember, the same type used by the member-list calls
        // below.
        GsonRequest request = RequestFactory.getInstance().requestGetTyped(apiName,
                new TypeToken<FamilyAdminMember>() {
                }.getType(), callback).addParam("familyid", familyId);
        // useCache goes straight to Volley's setShouldCache. With false, Volley neither reads nor
        // stores a cached response for this request.
        request.setShouldCache(useCache);
        HttpManager.addRequest(request.applyConfig(requestConfig), tag);
    }


    /**
     * 查看战队成员
     *
     * @param sender
     * @param familyId mID
     * @param membersort 成员排序（默认0  贡献值倒序 1  靠近位置 2）
     * @param start       从第几个成员开始获取
     * @param num         一次要获取成员的数量
     * @param callback
     */
    public void getFamilyMemberListDefault(Object sender, String familyId, int membersort, int
            start, int num, ApiCallback callback) {
        // Delegates to getFamilyMemberList with extraFlag fixed at 0.
        getFamilyMemberList(sender,familyId,membersort,start,num,0,callback);
    }
    /**
     * 查看战队成员
     *
     * @param sender
     * @param familyId mID
     * @param membersort 成员排序（默认0  贡献值倒序 1  靠近位置 2）
     * @param start       从第几个成员开始获取
     * @param num         一次要获取成员的数量
     * @param extraFlag
     * @param callback
     */
    public void getFamilyMemberList(Object sender, String familyId, int membersort, int start, int num, int extraFlag,ApiCallback callback) {
        String apiName = getActionUrl("getfamilymemberlist");
        // Paging values and membersort are sent as strings. setNoCache and then setSmartCache are
        // both called before the shared config is applied.
        GsonRequest request = RequestFactory.getInstance().
                requestGetTyped(apiName, new TypeToken<FamilyAdminMember>(){}.getType(), callback).
                addParam("familyid", familyId).
                addParam("start", "" + start).
                addParam("num", "" + num).
                addParam("membersort", "" +membersort).setNoCache().setSmartCache().applyConfig(requestConfig);

        // Any nonzero start adds fetchtype=member. For example, start 0 sends no fetchtype and
        // start 20 sends fetchtype=member, so the first page differs from later pages by this one
        // parameter.
        if(start!=0){
            //获取完整成员列表，需传参
            request.addParam("fetchtype","member");
        }
        // Coordinates are added only when membersort equals 1, and they are read from the session
        // at call time. Any other membersort sends no location.
        if(membersort == 1){
            request.addObjectParam("longitude", UserSessionManager.getUserLocation().getLongitude()).
            addObjectParam("latitude", UserSessionManager.getUserLocation().getLatitude());
        }

        HttpManager.addRequest(request, sender);
    }

    /**
     * 获取战队不活跃成员列表
     *
     * @param sender
     * @param familyId mID
     * @param callback
     */
    public void getFamilyNoActiveMemberList(Object sender, final String familyId, ApiCallback
            callback) {
        String apiName = getActionUrl("getfamilynoactivememberlist");

        // curuserid comes from UserSessionManager.getCurrentUser().getUserid(), which is chained
        // directly, so the call relies on a current user being present in the session.
        HttpManager.addRequest(RequestFactory.getInstance().requestGetTyped(apiName, new TypeToken<FamilyAdminMember>(){}.getType(), callback).addParam("familyid", familyId).addObjectParam("curuserid", UserSessionManager.getCurrentUser().getUserid()).
                applyConfig(requestConfig).setNoCache(), sender);
    }

    /**
     * 删除一些指定的用户
     *
     * @param sender
     * @param familyId  mID
     * @param deluserids 用户ID列表
     * @param callback   回调
     */
    public void deleteFamilyMemberBatch(Object sender, final String familyId, String deluserids,
                                        ApiCallback callback) {
        String apiName = getActionUrl("deletefamilymemberbatch");

        // The ids arrive as one string and are sent unchanged; no splitting or checking happens
        // here. The acting user id is taken from the session, not from a parameter.
        HttpManager.addRequest(RequestFactory.getInstance().requestGetTyped(apiName, new TypeToken<Boolean>(){}.getType(), callback).
                addParam("familyid", familyId).addParam("deluserids", deluserids).
                addObjectParam("curuserid", UserSessionManager.getCurrentUser().getUserid()).
                setNoCache().applyConfig(requestConfig), sender);
    }

    /**
     * 查看战队相册
     *
     * @param sender
     * @param familyId mID
     * @param callback
     */
    public void getFamilyPhotoList(Object sender, String familyId, ApiCallback callback) {
        String apiName = getActionUrl("getfamilyphotolist");

        // Uses a cache time of 5000L and skips applyConfig(requestConfig), unlike the member-list
        // calls above.
        HttpManager.addRequest(RequestFactory.getInstance().requestGetTyped(apiName, new TypeToken<ArrayList<Photo>>(){}.getType(), callback)
                .addParam("familyid", familyId)
                .setCacheTime(5000L), sender);
    }

    /**
     * 得到战队权限信息
     *
     * @param sender
     * @param familyId mID
     * @param callback
     */
    public void getFamilyAccessAuthority(Object sender, String familyId, ApiCallback callback) {
        String apiName = getActionUrl("getfamilyaccessauthority");
        // The current user id is read from the session. This request calls setNoCache but does not
        // apply the shared requestConfig.
        HttpManager.addRequest(RequestFactory.getInstance().
                requestGetTyped(apiName, new TypeToken<FamilyAccess>() {}.getType(), callback)
                .addObjectParam("curuserid", UserSessionManager.getCurrentUser().getUserid())
                .addParam("familyid", familyId).setNoCache(), sender);

    }

    /**
     * 调整相册的显示顺序
     *
     * @param sender
     * @param familyId    mID
     * @param curuserid   用户ID
     * @param photoidlist 照片ID列表
     * @param callback    回调
     */
    public void adjustFamilyPhotoDisplay(Object sender, String familyId, int curuserid, String
            photoidlist, ApiCallback callback) {
        String apiName = getActionUrl("adjustfamilyphotodisplay");
        // photoidlist is one string giving the new order and is sent unchanged. Here curuserid is
        // supplied by the caller rather than read from the session.
        HttpManager.addRequest(RequestFactory.getInstance().requestGetWithCallback(apiName, callback).addParam
                ("familyid", familyId).addObjectParam("curuserid", curuserid).addParam("photoidlist", photoidlist).setNoCache
                ().applyConfig(requestConfig), sender);
    }

    /**
     * 上传一张战队相片
     *
     * @param sender
     * @param imgFile  图片文件主体
     * @param familyId mID
     * @param curUserId
     * @param callback 回调
     */
    public void uploadFamilyPhoto(final Object sender, final File imgFile, final String familyId, final  int curUserId, final ApiCallback<Photo> callback) {

        // The upload runs as a TaskManager task. The request is built and the file hashed when the
        // task executes, not when this method returns.
        TaskManager.getInstance().addTask(new ITask() {
            @Override
            public void execute(TaskTracker taskTracker) throws TaskError {
                final String apiName =getActionUrl("uploadfamilyphoto");
                // The photo goes out as the imgdata file part, with photomd5 computed by
                // MD5Util.fileMd5 from the same file. The file therefore has to still be readable
                // when the task runs.
                GsonRequest request = RequestFactory.getInstance().postRequestClass(apiName, Photo.class, callback).
                        addFileParam("imgdata", imgFile).addParam("familyid", familyId).
                        addObjectParam("curuserid", curUserId).addParam("photomd5", MD5Util.fileMd5(imgFile)).setNoCache();
                HttpManager.addRequest(request.applyConfig(requestConfig),sender);
            }

            @Override
            public void cancel() {

            }
        });

    }

    /**
     * 设置战队是否免打扰
     *
     * @param sender
     * @param familyId  mID
     * @param keepquiet 是否免打扰
     * @param callback  回调
     */
    public void setKeepQuietFamily(Object sender, String familyId, int keepquiet, ApiCallback
            callback) {
        String apiName = getActionUrl("setkeepquietfamily");

        // keepquiet is sent unchanged as an object param, and the reply is parsed as Boolean.
        HttpManager.addRequest(RequestFactory.getInstance().requestGetTyped(apiName, new TypeToken<Boolean>(){}.getType(), callback).
                addParam("familyid", familyId).
                addObjectParam("keepquiet", keepquiet).
                setNoCache().applyConfig(requestConfig), sender);
    }

    /**
     * @param sender
     * @param userId 用户ID
     * @param familyId mID
     * @param declaremsg 宣传内容
     * @param callback 回调
     */
    public void sendFamilyRecruit(Object sender, int userId, String familyId, String declaremsg,
                                  ApiCallback callback) {
        String path = getActionUrl("sendfamilyrecruit");
        // The promotion text is sent as declaremsg. userId comes from the caller, not from the
        // session.
        HttpManager.addRequest(RequestFactory.getInstance().requestGetWithCallback(path, callback).addParam
                ("familyid", familyId).addObjectParam("curuserid",
                userId).addParam
                ("declaremsg", declaremsg).setNoCache().applyConfig(requestConfig), sender);
    }

    /**
     * @param sender
     * @param userId 用户ID
     * @param familyId 战队ID
     * @param callback 回调
     */
    public void stopFamilyRecruit(Object sender, int userId, String familyId,
                                  ApiCallback callback) {
        String path = getActionUrl("stopfamilyrecruit");
        // Sends the same familyid and curuserid as sendFamilyRecruit, without declaremsg.
        HttpManager.addRequest(RequestFactory.getInstance().requestGetWithCallback(path, callback).addParam
                ("familyid", familyId).addObjectParam("curuserid",
                userId).setNoCache().applyConfig(requestConfig), sender);
    }

    /**
     * 清空申请战队名单
     * @param sender
     * @param familyId 战队ID
     * @param callback 回调
     */
    public void clearFamilyApplicantList(Object sender, String familyId, ApiCallback callback) {
        String apiName =getActionUrl("clearfamilyapplicantlist");

        // Only familyid is sent, and the reply is parsed as a String.
        HttpManager.addRequest(RequestFactory.getInstance().requestGetTyped(apiName, new TypeToken<String>(){}.getType(), callback).
                addParam("familyid", familyId).
                setNoCache().applyConfig(requestConfig), sender);
    }
    /**
     * 搜索战队
     * @param sender
     * @param keyword 关键字
     * @param callback 回调
     */
    public void searchFamily(Object sender, String keyword, ApiCallback callback) {
        String apiName = getActionUrl("searchfamily");

        // Sends the keyword with the session's coordinates and calls setNoRetry. It uses neither
        // setNoCache nor the shared config.
        HttpManager.addRequest(RequestFactory.getInstance().requestGetTyped(apiName, new TypeToken<ArrayList<FamilyInfo>>(){}.getType(), callback).
                addParam("keyword", keyword).
                addObjectParam("longitude", UserSessionManager.getUserLocation().getLongitude()).
                addObjectParam("latitude", UserSessionManager.getUserLocation().getLatitude()).
                setNoRetry(), sender);
    }

    /**
     *附近的战队
     * @param sender
     * @param start 开始位置
     * @param num 获取数量
     * @param callback 回调
     */
    public void getNearbyFamilyList(Object sender, String tagId, int start, int num, ApiCallback<List<FamilyInfo>> callback) {
        String apiName = getActionUrl("getnearbyfamilylist");
        // Paging values are sent as strings and the coordinates come from the session. The request
        // uses a cache time of 5000L with smart caching and no shared config.
        GsonRequest request = RequestFactory.getInstance().requestGetTyped(apiName, new TypeToken<ArrayList<FamilyInfo>>(){}.getType(), callback).
                addParam("start", "" + start).
                addParam("num", "" + num).addObjectParam("longitude", UserSessionManager.getUserLocation().getLongitude()).
                addObjectParam("latitude", UserSessionManager.getUserLocation().getLatitude()).setCacheTime(5000L).setSmartCache().setSmartCache();
        if (!StringUtil.isBlank(tagId)) {
            request.addParam("tagid", tagId);
        }
        HttpManager.addRequest(request, sender);
    }

    /**
     * 招募中的战队
     * @param tag
     * @param callback
     */
    public void getRecruitFamilyList(Object tag, ApiCallback<FamilyRecruitList> callback) {
        String apiName = getActionUrl("getrecruitfamilylist");
        // Combines a cache time of 5000L with smart caching, and then sets priority IMMEDIATE on
        // the request object.
        GsonRequest request = RequestFactory.getInstance().requestGetTyped(apiName, new TypeToken<FamilyRecruitList>(){}.getType(), callback).setCacheTime(5000L).setSmartCache();
        request.setPriority(Request.Priority.IMMEDIATE);
        // The location is read once into a local and checked for null. When no location is
        // available, the request is sent without coordinates.
        UserLocation location = UserSessionManager.getUserLocation();
        if (location != null) {
            request.addObjectParam("longitude", location.getLongitude()).
                      addObjectParam("latitude", location.getLatitude());
        }
        HttpManager.addRequest(request, tag);
    }

    /**
     * 获得附近建筑
     * @param sender
     * @param fx 经纬度
     * @param fy 经纬度
     * @param start 开始位置
     * @param num 获取数量
     * @param callback 回调
     */
    public void getLocationAround(Object sender, String fx, String fy, int start, int num,
                                  ApiCallback callback) {
        String path = getActionUrl("getlocationaround");
        // fx is sent as latitude and fy as longitude. types is a fixed pipe-separated list of
        // three place categories, and start and num are sent as object params.
        HttpManager.addRequest(RequestFactory.getInstance().requestGetTyped(path, new TypeToken<ArrayList<FamilyAdress>>(){}.getType(), callback).addParam
                ("latitude", fx).addParam("longitude", fy).addParam
                ("types", "写字楼|娱乐|住宅").addObjectParam("start", start).addObjectParam("num",
                num).setNoCache().applyConfig(requestConfig), sender);
    }

    /**
     * 检查创建战队能力
     * @param sender
     * @param userId 用户ID
     * @param callback 回调
     */
    public void checkAbilityOfCreateFamily(Object sender, String userId, ApiCallback callback) {
        String apiName = getActionUrl("checkabilityofcreatefamily");
        // userid is a string from the caller, and the reply is parsed into CheckCreatMsg.
        HttpManager.addRequest(RequestFactory.getInstance().requestGetTyped(apiName, new TypeToken<CheckCreatMsg>(){}.getType(), callback).
                addParam("userid", userId).
                setNoCache().applyConfig(requestConfig), sender);
    }

    /**
     * 战队贡献排行榜
     * @param sender
     * @param callback 回调
     */
    public void getFamilyActivityRank(Object sender, ApiCallback callback,int curuserid,int
            start,int num,String
            fetchType) {
        String apiName = getActionUrl("getfamilyactivityrank");
        // The callback is the second parameter here, before curuserid, start, num and fetchType.
        // Paging uses object params, the coordinates come from the session, and caching is 5000L
        // plus smart caching.
        HttpManager.addRequest(RequestFactory.getInstance().getRequestClass(apiName, FamilyRank.class,
                callback)
                .addObjectParam("curuserid",curuserid)
                .addObjectParam("start",start)
                .addObjectParam("num",num)
                .addObjectParam("longitude", UserSessionManager.getUserLocation().getLongitude())
                .addObjectParam("latitude", UserSessionManager.getUserLocation().getLatitude())
                .addParam("fetchtype",fetchType)
                .setCacheTime(5000L).setSmartCache(), sender);
    }


    /**
     * 获取战队头衔等级列表
     * @param sender
     * @param callback
     */
    public void getFamilyTitleList(Object sender, String familyId,
                                   ApiCallback<FamilyUserLevelList> callback) {
        String apiName = getActionUrl("getfamilytitlelist");
        // Parsed by class into FamilyUserLevelList, with familyid as the only parameter.
        HttpManager.addRequest(RequestFactory.getInstance().getRequestClass(apiName, FamilyUserLevelList.class,
                callback).addParam("familyid",familyId).setNoCache().applyConfig(requestConfig), sender);
    }

    /**
     * 发送邀请
     * @param tag
     * @param userids
     * @param familyId
     * @param callback
     */
    public void sendFamilyInvitation(Object tag, String userids, String familyId, ApiCallback callback) {
        String apiName = getActionUrl("sendfamilyinvitation");
        // userids is a single string passed through unchanged, with no response type named.
        HttpManager.addRequest(RequestFactory.getInstance().requestGetWithCallback(apiName,callback)
                .addParam("userids", userids).addParam("familyid", familyId).setNoCache().applyConfig(requestConfig), tag);
    }

    public void getRecruitFamilyNum(Object tag, ApiCallback callback){
        String path = getActionUrl("getrecruitfamilynum");

        // The reply is parsed as Integer, and nothing besides the shared config is sent.
        HttpManager.addRequest(RequestFactory.getInstance().requestGetTyped(path,new TypeToken<Integer>(){}.getType(),callback).setNoCache().applyConfig(requestConfig), tag);
    }

    /**
     * 获取战队最后一首作品集
     */
    public Observable<FamilyLastWorkSet> getFamilyLastWorkSet(final String familyId) {
        // Deferred like the workset Observables: each subscription sends one request for the
        // family's last workset, parsed into FamilyLastWorkSet.
        return Observable.create(new Observable.OnSubscribe<FamilyLastWorkSet>() {
            @Override
            public void call(Subscriber<? super FamilyLastWorkSet> subscriber) {
                String apiName = getActionUrl("getfamilylastworkset");
                // Here toApiCallback(subscriber) is also passed as the request tag, where the
                // other Observable methods pass a RequestSubscription.
                HttpManager.addRequest(RequestFactory.getInstance().requestGetTyped(apiName, new TypeToken<FamilyLastWorkSet>(){}.getType(), toApiCallback(subscriber)).addParam("familyid", familyId).setNoCache(), toApiCallback(subscriber));
            }
        });
    }

    /**
     * 加入战队聊天
     */
    public void joinFamilyChat(Object tag,String familyId,String curUserId,ApiCallback<String> callback){
        String apiName = getActionUrl("joinfamilychat");
        // joinFamilyChat, exitFamilyChat and kickOutFromFamily send curUserId as a string param,
        // parse the reply as String and do not apply the shared requestConfig.
        HttpManager.addRequest(RequestFactory.getInstance().getRequestClass(apiName, String.class, callback).addParam("familyid", familyId).addParam("curuserid", curUserId).setNoCache(), tag);
    }

    /**
     * 离开战队聊天
     */
    public void exitFamilyChat(Object tag,String familyId,String curUserId,ApiCallback<String> callback){
        String apiName = getActionUrl("exitfamilychat");
        HttpManager.addRequest(RequestFactory.getInstance().getRequestClass(apiName, String.class, callback).addParam("familyid", familyId).addParam("curuserid", curUserId).setNoCache(), tag);
    }

    /**
     * 踢出战队成员
     */
    public void kickOutFromFamily(Object tag,String familyId,String curUserId,String kickedUserId,ApiCallback<String> callback){
        String apiName = getActionUrl("kickoutfromfamily");
        // The removed member's id goes as kickeduserid, alongside the acting user's curuserid and
        // the familyid.
        HttpManager.addRequest(RequestFactory.getInstance().getRequestClass(apiName, String.class, callback).addParam("familyid", familyId).addParam("curuserid", curUserId).addParam("kickeduserid", kickedUserId).setNoCache(), tag);
    }
}
