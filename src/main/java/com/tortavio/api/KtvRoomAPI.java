/*
 * Builds requests against the party endpoint for changing whether a work is public, sharing a
 * work, reading a reservation's status and uploading an image. Each public method gets a
 * UrlBuilder from buildPartyUrl with its action name and adds its query parameters. It then wraps
 * the built URL in a GsonRequest from RequestFactory and passes it to HttpManager together with
 * the caller's target. Results reach the caller through the ApiCallback.
 */
package com.tortavio.api;

import android.content.Context;

import com.tortavio.api.base.ApiCallback;
import com.tortavio.api.base.GsonRequest;
import com.tortavio.api.base.RequestFactory;
import com.tortavio.client.UrlBuilder;
import com.tortavio.context.KTVApplication;
import com.tortavio.library.commonUtils.ObjUtil;
import com.tortavio.library.commonUtils.preference.KTVPrefs;
import com.tortavio.net.HttpManager;
import com.google.gson.JsonObject;

import java.io.File;
import java.util.Random;

public class KtvRoomAPI extends BaseAPI {

    @Deprecated
    public UrlBuilder buildPartyUrl(String action) {
        // The host is chosen from the "ms_debug_host" preference on every call. It defaults to
        // false, so the non-debug host is used unless that flag has been set.
        boolean isDebug = KTVPrefs.getDefault().getBoolean("ms_debug_host", false);

        return new UrlBuilder().setBaseUrl(isDebug ? "http://debug.party-api.example"
                : "http://party-api.example")
                .setPath("/ktvboxparty.php")
                .setAction(action);
    }

    /**
     * 公开|私有作品改变公开还是私有
     * @param partyworkid 作品ID
     */
    public void claimPartyWork(Object target, int partyworkid, int isprivate, ApiCallback<JsonObject> callback) {
        // The area is read from the static KTVApplication.mAreaBigConfig when the call is made, so
        // that config must already be set by then.
        String url = buildPartyUrl("claimpartywork").addParam("partyworkid", partyworkid)
                .addParam("area", KTVApplication.mAreaBigConfig.getArea())
                .addParam("isprivate", isprivate).build();
        // No response type is given here, even though the callback is typed to JsonObject.
        GsonRequest request = RequestFactory.getInstance().getRequestType(url, null, callback).applyDefaults();
        HttpManager.addRequest(request, target);
    }

    /**
     * 分享作品
     *
     * @param partyId  party_id KTV作品id
     * @param callback 回调
     */
    public void shareParty(Object target, int partyId, int source, ApiCallback<JsonObject> callback) {
        String url = buildPartyUrl("shareparty")
                .addParam("party_id", partyId)
                .addParam("source", source)
                .build();
        GsonRequest request = RequestFactory.getInstance().getRequestType(url, null, callback).applyDefaults();
        HttpManager.addRequest(request, target);
    }

    /**
     * 获取KTVRoom订单状态
     *
     * @param reservationId   订单号
     * @param reservationType 订单类型
     * @param callback        回调
     */
    @Deprecated
    public void getReservationStatus(Object target, String reservationId, int reservationType, ApiCallback<JsonObject> callback) {
        String url = buildPartyUrl("getktvreservationstatus")
                .addParam("reservation_id", reservationId)
                .addParam("reservation_type", reservationType)
                .build();
        GsonRequest request = RequestFactory.getInstance().getRequestType(url, null, callback).applyDefaults();
        HttpManager.addRequest(request, target);
    }

    public void uploadImage(Object target,File imgdata,Context context,ApiCallback callback){
        String url=buildPartyUrl("uploadimage").build();
        // This is a POST request whose response is parsed as a String. A new random float is added
        // under the key "&_rd=" on each call, so repeated uploads carry differing parameters.
        GsonRequest request= RequestFactory.getInstance().postRequestType(url,String.class,callback)
                .addParam("&_rd=",new Random().nextFloat()).applyDefaults();
        // The image part is attached only when ObjUtil.isEmpty reports the file as non-empty.
        // Otherwise the request is still sent, with no image.
        if(!ObjUtil.isEmpty(imgdata)){
            request.addFileParam("imgdata",imgdata);
        }
        HttpManager.addRequest(request,target);
    }
}
