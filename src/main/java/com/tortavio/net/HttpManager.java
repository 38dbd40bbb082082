/*
 * Builds one process-wide Volley request queue over OkHttp, with URL rewriting and a disk cache,
 * and sends every request through it. Each added request is tagged, given a sequence header by
 * attachSeqHeader, then queued. Cancelling uses the same tag to drop matching requests from the
 * queue and from GlobalExecutor. A tag is either the class name of a caller object or an
 * IRequestTag instance, so a request can only be cancelled by the cancel method that matches the
 * add method used.
 */
package com.tortavio.net;

import android.os.Looper;
import android.support.annotation.NonNull;

import cn.sharesdk.analysis.util.PreferencesHelper;

import com.android.volley.GlobalExecutor;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.cache.DiskBasedCache;
import com.android.volley.misc.Utils;
import com.android.volley.toolbox.BasicNetwork;
import com.android.volley.toolbox.http.AbstractHttpStack;
import com.android.volley.toolbox.http.OkHttpStack;
import com.tortavio.api.base.GsonRequest;
import com.tortavio.api.url.TortavioUrlRewriter;
import com.tortavio.context.KTVApplication;
import com.tortavio.library.commonUtils.AQUtility;
import com.tortavio.utils.TortavioConstants;

import java.util.HashMap;

public class HttpManager {

    /**
     * Created and started when the class is first loaded, which reads the application context at
     * that moment to place the disk cache.
     */
    public final static RequestQueue requestQueue = createRequestQueue();

    private static int requestCounter = 0;

    public static RequestQueue createRequestQueue() {
        AbstractHttpStack httpStack = new OkHttpStack();
        httpStack.setUrlRewriter(new TortavioUrlRewriter());
        BasicNetwork network = new BasicNetwork(httpStack);
        DiskBasedCache cache = new DiskBasedCache(Utils.getDiskCacheDir(KTVApplication.getApplicationContext(), "volley"));
        // The queue runs four network dispatcher threads, and requests are only dispatched after
        // start() is called.
        RequestQueue queue = new RequestQueue(cache, network, 4);
        queue.start();
        return queue;
    }

	/**
     * 添加一个请求
     * @param request 请求
     * @deprecated object has been replaced by IRequestTag tag
     */
    @Deprecated
    public static void addRequest(Request<?> request, Object object){
        // A null object falls back to the application context, so all such requests share that
        // class name as their tag and are cancelled together.
        request.setTag((Object) (object == null ? KTVApplication.getApplicationContext() : object).getClass().getName());
        attachSeqHeader(request);

        requestQueue.add(request);
    }

    public static <T extends IRequestTag>void addRequest(Request<?> request, @NonNull T tag){
        request.setTag(tag);
        attachSeqHeader(request);

        requestQueue.add(request);
    }

    private static void attachSeqHeader(Request<?> request) {
        // 网络请求增加时间 和 计数的 序列号
        long timeStamp = System.currentTimeMillis() / 1000;
        // The counter starts at 0, rises once per request and is never reset, so the first two
        // requests get n=0 and n=1.
        int id = requestCounter++;
        int activeDays = PreferencesHelper.getInstance(KTVApplication
                .getApplicationContext()).getActiveDays();
        HashMap<String, String> headers = new HashMap<String, String>();
        // With timeStamp 1000, id 5 and 3 active days, the header value reads t=1000;n=5;d=3.
        headers.put("Cb-X-Seqid", "t=" + timeStamp + ";n=" + id + ";d=" + activeDays);
        // Only a GsonRequest receives the header, but every other request type still uses up a
        // counter value.
        if (request instanceof GsonRequest) {
            ((GsonRequest<?>) request).setHeaders(headers);
        }
    }

    public static void cancelAllRequests(Object object){

        // Unlike cancelRequest, this throws when called off the main thread instead of posting the
        // work there.
        if (Looper.getMainLooper() != Looper.myLooper()) {
            throw new RuntimeException("cancelAllRequest should run in UI Thread.");
        }


        // This matches the class-name tags set by the deprecated addRequest, not IRequestTag tags.
        String tag = object.getClass().getName();
        HttpManager.requestQueue.cancelAll(tag);
        GlobalExecutor.cancel(tag);
    }

    public static <T extends IRequestTag> void cancelRequest(@NonNull final T tag){
        Runnable run = new Runnable() {
            @Override
            public void run() {
                HttpManager.requestQueue.cancelAll(tag);
                GlobalExecutor.cancel(tag);
            }
        };

        // Off the main thread the cancellation is posted, so this method returns before any
        // request is cancelled.
        if (Looper.getMainLooper() != Looper.myLooper()) {
            AQUtility.runOnMainThread(run);
        } else {
            run.run();
        }
    }

    public static String getConfigValue(){
        return TortavioConstants.configValue;
    }

}
