/*
 * Builds the account endpoints of the main API as RxJava Observables. Each request path is an
 * action name that buildUrl joins to one fixed host and script. The request is created and handed
 * to HttpManager only when the Observable is subscribed, and the response goes to the callback
 * that createCallback builds for that subscriber, so each subscription sends its own request.
 * Callers pass a request tag that travels with the request. registerClientInfo is the exception:
 * it sends at once and reports to a plain ApiCallback.
 */
package com.ixmerix.api;

import android.os.Build;

import com.android.volley.Request;
import com.tortavio.api.BaseAPI;
import com.tortavio.api.base.ApiCallback;
import com.tortavio.api.base.GsonRequest;
import com.tortavio.api.base.RequestFactory;
import com.tortavio.api.url.UrlBuilder;
import com.tortavio.models.KTVUser;
import com.tortavio.models.SocialAccount;
import com.tortavio.net.HttpManager;
import com.google.gson.JsonObject;

import java.io.File;

import rx.Observable;
import rx.Subscriber;

public class LHAccountApi extends BaseAPI {

    private static final String TAG = "LHAccountApi";

    /**
     * Every endpoint in this class goes through this one host and script; only the action name
     * varies, e.g. "account.login.logout".
     */
    protected String buildUrl(String actionPath) {
        return UrlBuilder.buildUrl("https://api.service.example", "/api.php",
                actionPath);
    }

    public Observable<JsonObject> requestSmsCode(
            final Object requestTag,
            final String phoneNumber) {
        return Observable.create(new Observable.OnSubscribe<JsonObject>() {
            @Override
            public void call(Subscriber<? super JsonObject> subscriber) {
                // Only the phone number is sent. The code the user receives is later passed as the
                // code parameter of loginBySocialAccount.
                String actionPath = buildUrl("account.login.sendsmscode");
                GsonRequest request = RequestFactory.getInstance()
                        .getRequestClass(actionPath,
                                JsonObject.class, createCallback(subscriber))
                        .addParam("phone", phoneNumber)
                        .enableCache();
                HttpManager.addRequest(request, requestTag);
            }
        });
    }

    public Observable<SocialAccount> loginBySocialAccount(
            final Object requestTag,
            final String type,
            final String openId,
            final String code) {
        return Observable.create(new Observable.OnSubscribe<SocialAccount>() {

            @Override
            public void call(Subscriber<? super SocialAccount> subscriber) {
                // type picks the login kind and openid the identity within it. For phone login the
                // presenter passes "phone", the phone number and the SMS code.
                String actionPath = buildUrl("account.login.login");
                GsonRequest request = RequestFactory.getInstance()
                        .getRequestClass(actionPath,
                                SocialAccount.class, createCallback(subscriber))
                        .addParam("type", type)
                        .addParam("openid", openId)
                        .addParam("code", code)
                        .enableCache();
                HttpManager.addRequest(request, requestTag);
            }
        });
    }

    /**
     * Turns a WeChat authorization code into its access token: the result holds access_token,
     * openid and expires_in (seconds).
     */
    public Observable<JsonObject> getWeixinAccessToken(
            final Object requestTag,
            final String code) {
        return Observable.create(new Observable.OnSubscribe<JsonObject>() {
            @Override
            public void call(Subscriber<? super JsonObject> subscriber) {
                // Unlike the other requests in this class, this one does not call enableCache.
                String actionPath = buildUrl("account.login.weixinaccesstoken");
                GsonRequest request = RequestFactory.getInstance()
                        .getRequestClass(actionPath,
                                JsonObject.class, createCallback(subscriber))
                        .addParam("code", code);
                HttpManager.addRequest(request, requestTag);
            }
        });
    }

    /**
     * source is sent under the key "type", the same key loginBySocialAccount uses for the login kind.
     */
    public Observable<SocialAccount> register(
            final Object requestTag,
            final String source,
            final String openId,
            final String token,
            final String gender,
            final String nickname,
            final String birthday) {
        return Observable.create(new Observable.OnSubscribe<SocialAccount>() {

            @Override
            public void call(Subscriber<? super SocialAccount> subscriber) {
                // Sends the sign-up profile fields together with the same type and openid pair
                // that login uses, and parses the reply as a SocialAccount.
                String actionPath = buildUrl("account.register.userregister");
                GsonRequest request = RequestFactory.getInstance()
                        .getRequestClass(actionPath,
                                SocialAccount.class, createCallback(subscriber))
                        .addParam("type", source)
                        .addParam("openid", openId)
                        .addParam("token", token)
                        .addParam("gender", gender)
                        .addParam("nickname", nickname)
                        .addParam("birthday", birthday)
                        .enableCache();
                HttpManager.addRequest(request, requestTag);
            }
        });
    }


    public Observable<KTVUser> uploadHeadPhoto(
            final Object requestTag,
            final File imageFile) {
        return Observable.create(new Observable.OnSubscribe<KTVUser>() {
            @Override
            public void call(Subscriber<? super KTVUser> subscriber) {
                String actionPath = buildUrl("account.update.update");
                // The only POST request in this class. The image file goes under imgdata, type
                // marks the update as a head photo, and the reply is parsed as the updated user.
                GsonRequest request = RequestFactory.getInstance()
                        .postRequestClass(actionPath, KTVUser.class, createCallback(subscriber))
                        .addFileParam("imgdata", imageFile)
                        .addParam("type", "headphoto")
                        .enableCache();
                HttpManager.addRequest(request, requestTag);
            }
        });
    }


    public void registerClientInfo(
            final Object requestTag,
            final String miId,
            final ApiCallback callback) {
        // Sends immediately on each call rather than on subscription. device is brand and model
        // joined by a colon, e.g. "Brand:Model".
        String actionPath = buildUrl("client.clientinfo.register");
        GsonRequest request = RequestFactory.getInstance()
                .requestGetWithCallback(actionPath, callback)
                .addParam("xiaomi", miId)
                .addParam("device", Build.BRAND + ":" + Build.MODEL)
                .enableCache();
        // Volley dispatches queued requests of higher priority ahead of this one.
        request.setPriority(Request.Priority.LOW);
        HttpManager.addRequest(request, requestTag);
    }

    public Observable<Object> logout(final Object requestTag) {
        return Observable.create(new Observable.OnSubscribe<Object>() {
            @Override
            public void call(Subscriber<? super Object> subscriber) {
                // No parameters are added, and the reply is parsed only as a plain Object.
                String actionPath = buildUrl("account.login.logout");
                GsonRequest request = RequestFactory.getInstance()
                        .getRequestClass(actionPath, Object.class, createCallback(subscriber))
                        .enableCache();
                HttpManager.addRequest(request, requestTag);
            }
        });
    }
}
