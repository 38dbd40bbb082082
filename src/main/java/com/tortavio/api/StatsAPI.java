/*
 * Sends device info, logs, statistics files, hijack reports and stats reports to several hosts.
 * Callback-style methods queue a request under the caller's target. Observable-style methods build
 * their request on each subscription and hand results to createCallback(subscriber). Files are
 * sent as multipart parameters, and reportStats sends a raw byte body through postStatsReport.
 */
package com.tortavio.api;

import android.net.Uri;
import android.os.Build;

import com.tortavio.api.base.ApiCallback;
import com.tortavio.api.base.GsonRequest;
import com.tortavio.api.base.RequestFactory;
import com.tortavio.api.url.UrlBuilder;
import com.tortavio.library.commonUtils.ObjUtil;
import com.tortavio.net.HttpManager;
import com.tortavio.utils.AppUtil;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;

import java.io.File;
import java.lang.reflect.Type;
import java.util.ArrayList;

import rx.Observable;
import rx.Subscriber;

public class StatsAPI extends BaseAPI {

    @Override
    protected String buildActionUrl(String action) {
        return UrlBuilder.buildUrl("http://api.service.example", "/ktvbox.php", action);
    }

    /**
     * 上传安卓系统相关信息
     * @param infojson  sysinfo信息json格式
     */
    public void reportSysInfo(Object target,String infojson,ApiCallback callback){
        // This URL is the same one buildActionUrl("statandroidsysinfo") gives.
        String url = UrlBuilder.buildUrl("http://api.service.example", "/ktvbox.php", "statandroidsysinfo");
        GsonRequest request = RequestFactory.getInstance().requestPost(url,callback).applyDefaults();
        // A null infojson still sends the POST, just without that parameter.
        if(infojson != null){
            request.addParam("infojson", infojson);
        }
        HttpManager.addRequest(request, target);
    }

    /**
     * 上传terminal日志
     */
    public void uploadClientStats(Object target, File file, ApiCallback callback){
        // Log files go to a separate statistics host under the "logfile" multipart name.
        String url = UrlBuilder.buildUrl("http://stats.internal.example", "/ktvbox.php", "clientStatistics");
        GsonRequest request = RequestFactory.getInstance().requestPost(url,callback).applyDefaults();
        if(file != null){
            request.addFileParam("logfile", file);
        }
        HttpManager.addRequest(request, target);
    }

    /**
     * 上传统计文件
     */
    public Observable<Object> uploadFile(final File file) {
        return Observable.create(new Observable.OnSubscribe<Object>() {
            @Override
            public void call(Subscriber<? super Object> subscriber) {
                String url = UrlBuilder.buildUrl("http://stats.internal.example", "/ktvbox.php", "clientStatistics");
                // The request has no response type. Unlike uploadClientStats, the file is attached
                // without a null check.
                GsonRequest request = RequestFactory.getInstance().postRequestType(url, null, createCallback(subscriber))
                        .applyDefaults();
                request.addFileParam("logfile", file);
                HttpManager.addRequest(request, new RequestSubscription(subscriber));
            }
        });
    }

    /**
     * 上传app日志
     */
    public void uploadLogFile(Object target, File file, ApiCallback callback){
        String url = UrlBuilder.buildUrl("http://log-upload.example", "/upload/ktvboxlogup.php", "uploadlogfile");
        GsonRequest request = RequestFactory.getInstance().requestPost(url,callback).applyDefaults();
        if(file != null){
            request.addFileParam("logfile", file);
        }
        HttpManager.addRequest(request, target);
    }

    /**
     * 获取劫持检测的域名列表
     */
    public void getDomainList(Object target, ApiCallback<ArrayList<String>> callback){
        String url = UrlBuilder.buildUrl("http://api.service.example", "/ktvbox.php", "getdomainlist");
        Type type = new TypeToken<ArrayList<String>>() {}.getType();
        HttpManager.addRequest(RequestFactory.getInstance().getRequestType(url, type, callback).applyDefaults(), target);
    }

    /**
     * 上传 matrix 日志
     */
    public Observable<Object> uploadMatrixLog(final File file) {
        return Observable.create(new Observable.OnSubscribe<Object>() {
            @Override
            public void call(Subscriber<? super Object> subscriber) {
                // Joins brand, model, OS release and app version with underscores, and the next
                // line strips all spaces. For example "Acme", "X 1", "10", "2.3" gives "Acme_X
                // 1_10_2.3", which becomes "Acme_X1_10_2.3".
                String ua = Build.BRAND + "_" + Build.MODEL + "_" + Build.VERSION.RELEASE + "_" + AppUtil.getVersionName();
                GsonRequest builder = RequestFactory.getInstance().postRequestType(
                        "http://192.168.14.220:8200/matrix/upload/", null,
                        createCallback(subscriber))
                        .addParam("ua", ua.replaceAll(" ", ""))
                        .applyDefaults();
                // A null file sends only the ua parameter.
                if (file != null) {
                    builder.addFileParam("log_file", file);
                }
                HttpManager.addRequest(builder, new RequestSubscription(subscriber));
            }
        });
    }

    /**
     * 劫持故障上报
     */
    public void reportHijack(Object target, String accessUrl, String serverIp, String clientIp, String errorCode, String statusCode){
        String url = buildActionUrl("hijackreport");
        try {
            // The callback is null, so the reply is ignored.
            GsonRequest request = RequestFactory.getInstance().requestGetWithCallback(url, null)
                    .addParam("accessurl", accessUrl)
                    .addParam("serverip", serverIp)
                    .addParam("clientip", clientIp)
                    .addParam("errorcode", errorCode)
                    .addParam("statuscode", statusCode)
                    .applyDefaults();
            HttpManager.addRequest(request, target);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * 统计报表上报
     *
     * @param body
     */
    public Observable<JsonObject> reportStats(String body){
        // Shortcut for postStatsReport with the report type "statsreport".
        return postStatsReport("statsreport", body);
    }

    /**
     * 提交报表数据
     * @param reportType
     * @param body
     */
    public Observable<JsonObject> postStatsReport(final String reportType, final String body) {
        return Observable.create(new Observable.OnSubscribe<JsonObject>() {
            @Override
            public void call(Subscriber<? super JsonObject> subscriber) {
                // An empty body fails the subscriber with onError at once, and no request is sent.
                if (ObjUtil.isEmpty(body)) {
                    subscriber.onError(new Exception("Upload Param Error!"));
                    return;
                }
                // Device and app details are appended by hand to the built query string.
                // Uri.encode percent-encodes them, so "Acme X1" becomes "Acme%20X1". app_name is a
                // literal and is appended unencoded.
                StringBuilder urlBuilder = new UrlBuilder().setBaseUrl("http://report.example").setPath("/stats_report.php")
                        .setAction(reportType).build()
                        .append("&device_model=").append(Uri.encode(Build.BRAND + " " + Build.MODEL))
                        .append("&device_version=").append(Uri.encode(Build.VERSION.RELEASE))
                        .append("&app_version=").append(Uri.encode(AppUtil.getVersionName()))
                        .append("&app_name=").append("ktv_android");
                // String.getBytes() with no argument uses the platform default charset, which is
                // UTF-8 on Android. The bytes are posted as the request body.
                GsonRequest requestBuilder = RequestFactory.getInstance().postBytesClass(urlBuilder.toString(),
                        body.getBytes(), null, createCallback(subscriber)).applyDefaults();
                HttpManager.addRequest(requestBuilder, new RequestSubscription(subscriber));
            }
        });
    }

    /**
     * 修音日志上报
     *
     * @param file         log文件
     * @param songId       歌曲id
     * @param workId       作品id
     * @param hasError     检查过程中是否有异常
     */
    public void reportPitchCorrection(Object target, File file, String songId, String workId, String recordId, String hasError, ApiCallback callback) {
        // songid, workid, recordid and haserror are sent as strings exactly as given. The log file
        // is attached only when it is non-null.
        String url = UrlBuilder.buildUrl("http://api.service.example", "/ktvbox.php", "pitchcorrectionlogreport");
        GsonRequest request = RequestFactory.getInstance().requestPost(url, callback)
                .addParam("songid", songId)
                .addParam("workid", workId)
                .addParam("recordid", recordId)
                .addParam("haserror", hasError)
                .applyDefaults();
        if (file != null) {
            request.addFileParam("logfile", file);
        }
        HttpManager.addRequest(request, target);
    }
}
