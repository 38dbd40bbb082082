package com.tortavio.api;

import com.tortavio.api.base.ApiCallback;
import com.tortavio.api.base.GsonRequest;
import com.tortavio.api.base.RequestFactory;
import com.tortavio.api.url.UrlBuilder;
import com.tortavio.check.TortavioVerifyType;
import com.tortavio.context.KTVApplication;
import com.tortavio.library.commonUtils.ObjUtil;
import com.tortavio.library.commonUtils.StringUtil;
import com.tortavio.models.KTVUser;
import com.tortavio.models.RegisterCode;
import com.tortavio.net.HttpManager;
import com.tortavio.utils.JNIUtils;

/**
 * 账户相关的api
 */
public class AcountAPI extends BaseAPI {

    /**
     * 获取验证码
     */
    public void registerWithPhone(Object obj,String phone, ApiCallback<RegisterCode> callback) {
        String url = this.getRegisterUrl("registerwithphone");
        GsonRequest request = RequestFactory.getInstance().getRequestClass(url, RegisterCode.class, callback)
                .addParam("phone", phone)
                .applyDefaults();
        HttpManager.addRequest(request, obj);
    }

    /**
     * @param sessionid 二次验证的SessionId
     * @param checkToken 一次本地验证返回的Token
     * @param typeCheck 短信二次验证和阿里云一次本地认证 最后一个参数区分
     */
    public void resetPasswordWithPhone(Object obj, String phone, String sessionid, String checkToken, ApiCallback<RegisterCode> callback, TortavioVerifyType typeCheck) {
        String url = this.getActionUrl("resetpasswordwithphone");

        String captcha = "";
        String aliyunsessionid = "";

        // The one sessionid is sent under captcha for TORTAVIO or under aliyunsessionid for
        // ALIYUNCHECK. Both keys are always sent, the unused one as an empty string. Any other
        // typeCheck, including null, leaves both empty and drops sessionid.
        if (typeCheck == TortavioVerifyType.TORTAVIO) {
            captcha = sessionid;
        } else if (typeCheck == TortavioVerifyType.ALIYUNCHECK) {
            aliyunsessionid = sessionid;
        }

        GsonRequest request = RequestFactory.getInstance().getRequestClass(url, RegisterCode.class, callback)
                .addParam("phone", phone)
                .addParam("captcha", captcha)
                .addParam("aliyunsessionid", aliyunsessionid)
                .addParam("ssid", JNIUtils.encodeSsid(checkToken))
                .applyDefaults();

        HttpManager.addRequest(request, obj);
    }

    /**
     * 输入验证码以后验证有效性
     */
    public void registerWithPhoneVerify(Object obj,String phone, String code,  final ApiCallback<RegisterCode> callback) {
        String url = this.getRegisterUrl("registerwithphoneverify");
        GsonRequest request = RequestFactory.getInstance().getRequestClass(url,  RegisterCode.class, callback)
                .addParam("phone", phone)
                .addParam("code", code)
                .applyDefaults();
        HttpManager.addRequest(request, obj);
    }

    /**
     * 验证码正确与否进行验证
     */
    public void resetPasswordWithPhoneVerify(Object obj,String phone, String code,  final ApiCallback<RegisterCode> callback) {
        String url = this.getActionUrl("resetpasswordwithphoneverify");
        GsonRequest request = RequestFactory.getInstance().getRequestClass(url,  RegisterCode.class, callback)
                .addParam("phone", phone)
                .addParam("code", code)
                .applyDefaults();
        HttpManager.addRequest(request, obj);
    }


    /**
     * 重置密码验证成功以后，去设置新密码
     * @param md5Phone md5后的密码
     * @param checkToken 验证上次验证拿到的checkToken
     */
    public void doResetPasswordWithPhone(Object obj, String phone,  String checkToken, String md5Phone, final ApiCallback callback) {
        String url = this.getActionUrl("doresetpasswordwithphone");
        GsonRequest request = RequestFactory.getInstance().getRequestClass(url, KTVUser.class, callback)
                .addParam("phone", phone)
                .addParam("checktoken", checkToken)
                .addParam("md5pwd", md5Phone)
                .applyDefaults();
        HttpManager.addRequest(request, obj);
    }


    /**
     * 生成账号
     * @param nick 账号id
     * @param idx  密码
     */
    public void initUserAccountId(Object obj, String nick, String idx, ApiCallback<KTVUser> callback) {
        // Unlike the other calls in this class, this request gets the inherited requestConfig set
        // before it is queued.
        String url = this.getActionUrl("iinituseraccountid");
        HttpManager.addRequest(RequestFactory.getInstance().getRequestClass(url, KTVUser.class, callback)
                .addParam("accountid", nick)
                .addParam("password", idx)
                .applyDefaults()
                .applyConfig(requestConfig), obj);
    }


    /**
     * 修改密码
     * @param mPasswordOld 旧密码
     * @param mPasswordNew 新密码
     * @param accessToken 验证token
     * @param session 验证sessionId
     * @param typeCheck 区分短信验证和阿里云验证
     */
    public void changePassword(Object obj, String session, String mPasswordNew, String accessToken, String mPasswordOld, String ptag, ApiCallback<String> callback, TortavioVerifyType typeCheck) {


        // Only one way to authorise is sent. With old password "a1" and token "t9", the token is
        // blanked and only the old password goes out. With no old password and token "t9",
        // old_passwd goes as "". With both empty, both are sent as they came.
        if(!StringUtil.isEmpty(mPasswordOld)){
            //有旧密码时通过旧密码修改
            accessToken = "";
        }else if(!StringUtil.isEmpty(accessToken)){
            //否则通过短信验证的token修改
            mPasswordOld = "";
        }

        String captcha = "";
        String aliyunsessionid = "";

        if (typeCheck == TortavioVerifyType.TORTAVIO) {
            captcha = session;
        } else if (typeCheck == TortavioVerifyType.ALIYUNCHECK) {
            aliyunsessionid = session;
        }

        // Argument order is session, new password, token, old password; all four are Strings, so a
        // swap still compiles.
        String url = this.getActionUrl("cchangepasswd");
        GsonRequest request = RequestFactory.getInstance().getRequestClass(url, String.class, callback)
                .addParam("access_token",  accessToken)
                .addParam("new_passwd", mPasswordNew)
                .addParam("old_passwd", mPasswordOld)
                .addParam("captcha", captcha)
                .addParam("aliyunsessionid", aliyunsessionid)
                .addParam("ssid", JNIUtils.encodeSsid(KTVApplication.getInstance().VERYFY_ID))
                .addParam("sso_type", ptag)
                .applyDefaults();
        HttpManager.addRequest(request, obj);


    }

    /**
     * 首页请求统计请求上传
     * @param failtype 验证错误类型
     * @param logintype 登录类型
     * @param acctype 账号类型
     */
    public void startTortavioStats(Object obj, String pageid,String failtype, String logintype, String acctype) {
        // Uses a fixed host and path rather than getActionUrl, and a null callback, so the result is
        // never reported to anyone.
        String url = UrlBuilder.buildUrl("https://api.karaoke.example", "/ktvboxmp.php", "startchangbastats");
        GsonRequest request = RequestFactory.getInstance().requestGetTyped(url, Object.class, null).applyDefaults();
        // Parameters are added after applyDefaults, and only the ones ObjUtil does not call blank; a blank
        // value is left out of the query rather than sent empty.
        if (!ObjUtil.isBlank(pageid)) {
            request.addParam("pageid",pageid);
        }
        if (!ObjUtil.isBlank(failtype)) {
            request.addParam("failtype",failtype);
        }
        if (!ObjUtil.isBlank(logintype)) {
            request.addParam("logintype",logintype);
        }
        if (!ObjUtil.isBlank(acctype)) {
            request.addParam("acctype",acctype);
        }
        HttpManager.addRequest(request, obj);
    }
}
