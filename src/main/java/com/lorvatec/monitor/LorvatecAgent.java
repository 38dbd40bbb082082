/*
 * Collects app and web usage data through one shared singleton and forwards it to recorder and
 * sender helpers. `init` stores the app key and channel, chooses the collector URLs and, on API 14
 * and above, registers a lifecycle listener that starts and stops the `ActivityTracker` on every
 * resume and pause. Older systems rely on the host calling `onPageStart` and `onPageEnd` instead.
 * Custom events, deep-link events and H5 page reports share one rule: a report that comes less
 * than a second after the previous one is dropped. `appContext` is only set by `init`, so `init`
 * must run before the event and web methods.
 */
package com.lorvatec.monitor;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.webkit.WebView;

import com.lorvatec.monitor.common.ComponentUtils;
import com.lorvatec.monitor.common.Initializer;
import com.lorvatec.monitor.common.Logger;
import com.lorvatec.monitor.common.PreferenceHelper;
import com.lorvatec.monitor.tracker.ActivityTracker;
import com.lorvatec.monitor.tracker.EventRecorder;
import com.lorvatec.monitor.tracker.ExtraEventSender;
import com.lorvatec.monitor.web.WebDataSender;
import com.lorvatec.monitor.service.MonitorService;

import java.util.HashMap;
import java.util.Map;

/**
 * SDK操作入口类，开发者调用该类中的方法完成初始化、设置事件、页面等一系列方法.
 * 
 */
public class LorvatecAgent {

    /**
     * Start time of the current page in epoch milliseconds; each resume (or `onPageStart` below
     * API 14) overwrites it, and `sendPageInfo` reports it as PST.
     */
    private long pageStartTime = 0l;

    /**
     * Time of the last `sendPageInfo` call, used for its one-second throttle; it starts at
     * construction time, so a report in the first second after the singleton is created is
     * skipped.
     */
    private long lastPageSendTime = System.currentTimeMillis();

    /**
     * Time of the last `onEvent` call, recorded or not; it also starts at construction time.
     */
    private long lastEventTime = System.currentTimeMillis();

    /**
     * Application context captured by `init`; null until then, and the recorder and sender
     * singletons are obtained with it.
     */
    private Context appContext;
    
    /**
     * EI of the last event that `onEvent` actually recorded; the empty start value means no event
     * has been recorded yet.
     */
    private String lastEventId = "";

    private LorvatecAgent() {
    }

    /**
     * Holder idiom: `INSTANCE` is created when the holder class is first loaded, which the JVM
     * does once and thread-safely on the first `getInstance` call.
     */
    private static class InstanceHolder {
        private final static LorvatecAgent INSTANCE = new LorvatecAgent();
    }

    public synchronized static LorvatecAgent getInstance() {
        return InstanceHolder.INSTANCE;
    }

    /**
     * 根据AppKey计算角标值，更新接收数据服务地址
     * 
     */
    private void updateServerUrls() {
        // Adds up the UTF-16 code units of the key, so both the order of characters and the case
        // of the key do not matter except through their sum.
        int appKeyCode = 0;
        for (int i = 0; i < Constants.appKey.length(); i++) {
            appKeyCode += Constants.appKey.charAt(i);
        }
        // Example: key "ab" gives 97 + 98 = 195, subscript 5, so the primary host is
        // `serverHosts[10]` and the backup is `serverHosts[11]`. An empty key gives 0, so entries
        // 0 and 1 are used.
        int subscript = appKeyCode % 10;
        // Subscripts 0 to 9 reach indexes up to 19, so `serverHosts` must have at least 20
        // entries; consecutive pairs hold a primary host and its backup, and both are served on
        // port 8089.
        Constants.serverUrl = "http://" + Constants.serverHosts[subscript * 2] + ":8089";
        Constants.backupServerUrl = "http://" + Constants.serverHosts[subscript * 2 + 1] + ":8089";
    }

    /***
     * 处理Deep Link信息
     * 
     * @param activity
     */
    public void handleDeepLink(final Activity activity) {
        // Only intents that carry a data URI are handled; any other launch intent leaves stored
        // state unchanged.
        Intent intent = activity.getIntent();
        if (intent.getData() != null) {
            Uri deepLinkUri = Uri.parse(intent.getDataString());
            if (deepLinkUri != null) {
                String scheme = deepLinkUri.getScheme();
                String host = deepLinkUri.getHost();
                // Links whose scheme and host differ from the two constants below are ignored, so
                // other deep links of the host app pass through untouched.
                if (DEEP_LINK_SCHEME.equals(scheme) && DEEP_LINK_HOST.equals(host)) {
                    String EgId = deepLinkUri.getQueryParameter("EgId");
                    String EN = deepLinkUri.getQueryParameter("eventName");
                    String EI = deepLinkUri.getQueryParameter("eventId");
                    String EPD = deepLinkUri.getQueryParameter("eventPro");
                    // The EgId value is stored as HUID in the private "WInfo" preferences together
                    // with WT, the time of arrival in milliseconds; `commit` writes synchronously,
                    // so the values are on disk before the activity goes on.
                    if (!TextUtils.isEmpty(EgId)) {
                        String WT = System.currentTimeMillis() + "";
                        SharedPreferences sp = activity.getSharedPreferences("WInfo", activity.MODE_PRIVATE);
                        SharedPreferences.Editor editor = sp.edit();
                        editor.putString("HUID", EgId);
                        editor.putString("WT", WT);
                        editor.commit();
                    }
                    // An event is recorded only when all three parameters are present; it goes
                    // straight to the `EventRecorder` under the keys EN, EI and EPD, without the
                    // one-second throttle of `onEvent`.
                    if (!TextUtils.isEmpty(EI) && !TextUtils.isEmpty(EN) && !TextUtils.isEmpty(EPD)) {
                        Map<String, Object> eventInfo = new HashMap<String, Object>();
                        eventInfo.put("EI", EI);
                        eventInfo.put("EN", EN);
                        eventInfo.put("EPD", EPD);
                        EventRecorder.getInstance(appContext).record(eventInfo);
                    }
                }

            }
        }
    }

    /**
     * 在API 14以下的系统上，需要在页面开始时调用该方法.
     * 
     * @param context
     *            调用该方法的Activity或Fragment所在的Activity
     */
    public void onPageStart(Context context) {
        // From API 14 the registered lifecycle listener does this work, so the check keeps each
        // page from being timed twice.
        if (Build.VERSION.SDK_INT < 14) {
            pageStartTime = System.currentTimeMillis();
            ActivityTracker.getInstance(context).start();
        }
    }

    /**
     * 初始化
     * 
     * @param context
     *            上下文environment
     * @param appKey
     *            应用的唯一标识
     * @param channel
     *            应用所在渠道
     */
    public void init(Context context, String appKey, String channel) {
        // The application context is kept rather than the caller's, so holding it in the singleton
        // does not keep an Activity alive.
        appContext = context.getApplicationContext();
        // The key has to be set before `updateServerUrls`, which derives the collector hosts from
        // it.
        Constants.appKey = appKey;
        Constants.appChannel = channel;
        PreferenceHelper.getInstance(context).setAppKey(appKey);
        PreferenceHelper.getInstance(context).setAppChannel(channel);
        // 更新接收数据服务地址
        updateServerUrls();
        // Calling `init` again overwrites the key, channel and URLs and registers another
        // lifecycle listener, so tracking would start and stop twice per page.
        Initializer.getInstance().init(context);
        // 开启MonitorService
        final Context ctx = context;
        // The service is started only when both checks hold: `isComponentRegistered` returns false
        // and the `MonitorService` class can be loaded.
        if (!ComponentUtils.isComponentRegistered(context, "com.lorvatec.monitor.service.MonitorService")
                && ComponentUtils.isClassPresent("com.lorvatec.monitor.service.MonitorService")) {
            // The service is started from a background thread after a five-second wait so that
            // `init` returns at once; failures, including a refused `startService`, are caught and
            // only logged when logging is on.
            new Thread(new Runnable() {
                @Override
                public void run() {
                    try {
                        Thread.sleep(5000);
                        Intent intent = new Intent(ctx, MonitorService.class);
                        // The key and channel are read from `Constants` when the thread wakes, so
                        // a later `init` within those five seconds changes what the service
                        // receives.
                        intent.putExtra("monitor_app_key", Constants.appKey);
                        intent.putExtra("monitor_app_channel", Constants.appChannel);
                        ctx.startService(intent);
                    } catch (Throwable e) {
                        if (SdkSettings.logEnabled) {
                            Logger.error(Constants.logTag, "initLorvatec -> startService: " + e.toString());
                        }
                    }
                }
            }).start();
        }

        if (Build.VERSION.SDK_INT >= 14) {
            // The cast requires that the application context be an `Application`, as it is for a
            // normal app process.
            Application app = (Application) context.getApplicationContext();
            app.registerActivityLifecycleCallbacks(new ActivityLifecycleListener());
        }
    }

    /**
     * h5页面信息收集
     * 
     * @param context
     * @param hashMap
     */
    public void sendPageInfo(Context context, Map<String, String> hashMap) {
        // A report is sent only when more than 1000 ms have passed since the previous call, for
        // example calls at 0, 600 and 1800 ms send only the last. The timestamp is refreshed on
        // every call, so calls repeated less than a second apart keep being dropped.
        if (lastPageSendTime != 0 && System.currentTimeMillis() - lastPageSendTime > 1000) {
            // The caller's map is changed in place: PST is the start of the current native page,
            // PET is now.
            hashMap.put("PST", pageStartTime + "");
            hashMap.put("PET", System.currentTimeMillis() + "");
            ExtraEventSender.getInstance(appContext).send(hashMap, 0);
        }
        lastPageSendTime = System.currentTimeMillis();
    }

    /**
     * 设置Debug模式接口
     * @param context
     *            上下文environment
     * @param isDebugModel
     *            是否处于调试模式
     */
    public void setDebugMode(Context context, boolean isDebugModel) {
        // Debug state is kept in `Constants`, in `SdkSettings` and in preferences.
        Constants.debugMode = isDebugModel;
        SdkSettings.debugEnabled = isDebugModel;
        PreferenceHelper.getInstance(context).setDebugMode(isDebugModel);
        if (isDebugModel) {
            // In debug mode both the primary and the backup URL point to the staging collector.
            // Because `init` calls `updateServerUrls`, calling `setDebugMode(true)` before `init`
            // is overwritten by the production hosts.
            Constants.serverUrl = "http://staging.example:10031";
            Constants.backupServerUrl = "http://staging.example:10031";
            Logger.error(Constants.debugLogTag, "----------------------" + Constants.serverUrl);
        } else {
            // 更新接收数据服务地址
            updateServerUrls();
        }
    }

    /**
     * 处理H5页面拦截之后的url信息
     * 
     * @param webView
     * @param pageUrl
     */
    public void handleWebPageUrl(WebView webView, String pageUrl) {
        // URLs containing "/EGJS" are treated as the page asking for the tracking script: the
        // script is run in the page and the URL is not forwarded. Every other URL goes to
        // `WebDataSender`. A null `pageUrl` throws here.
        if (pageUrl.contains("/EGJS")) {
            // 注入统计JS代码
            webView.loadUrl("javascript:!function(){var nullKey=!1,protocol=\"https:\"==window.location.protocol?\"https:\":\"http:\",commonIdUrl=protocol+\"//id-service.example/sdk/a.html\",isWeb=!1,userId=\"\",host=isWeb?protocol+\"//collector.example:8089/\":\"/\",directory=isWeb?\"event?\":\"EGPage\",eventDirectory=isWeb?\"cevent?\":\"EGEvent?\",pageSave=\"\",hash=window.location.hash.substring(window.location.hash.indexOf(\"#\")+1,window.location.hash.length)||\"\",version=\"20160802001\",startParam=isWeb?[\"page\",\"stime\",\"lang\",\"resl\",\"appkey\",\"id\",\"area\",\"pagetitle\",\"version\"]:[\"pageName\"],endParam=isWeb?[\"page\",\"etime\",\"lang\",\"resl\",\"appkey\",\"id\",\"area\",\"pagetitle\",\"version\"]:[\"pageName\"],otherParam=isWeb?[\"uid\",\"pagetag\"]:[],eventParam=isWeb?[\"en\",\"ei\",\"ep\",\"eht\",\"id\",\"appkey\"]:[\"eventName\",\"eventId\",\"eventPro\"],cookie=new function(){this.get=function(e){var n,t=new RegExp(\"(^| )\"+e+\"=([^;]*)(;|$)\");return(n=document.cookie.match(t))?unescape(n[2]):nullKey},this.set=function(e,n){var t=new Date;t.setTime(t.getTime()+94608e7),document.cookie=e+\"=\"+escape(n)+\";expires=\"+t.toGMTString()},this.remove=function(e){var n=new Date;n.setTime(n.getTime()-1);var t=this.get(e);null!=t&&(document.cookie=e+\"=\"+t+\";expires=\"+n.toGMTString())}},session=new function(){this.get=function(e){return window.sessionStorage?window.sessionStorage.getItem(e):cookie.get(e)},this.set=function(e,n){window.sessionStorage?window.sessionStorage.setItem(e,n):cookie.set(e,n)},this.remove=function(e){window.sessionStorage?window.sessionStorage.removeItem(e):cookie.remove(e)}},local=new function(){this.get=function(e){return window.localStorage?window.localStorage.getItem(e):cookie.get(e)},this.set=function(e,n){window.localStorage?window.localStorage.setItem(e,n):cookie.set(e,n)},this.remove=function(e){window.localStorage?window.localStorage.removeItem(e):cookie.remove(e)}},toEncodeURIComponent=function(e){return isWeb?encodeURIComponent(e):e},roUpper=function(e){return e.replace(/(\\w)/,function(e){return e.toUpperCase()})},checkedArray=function(e,n){return\"[object \"+n+\"]\"==={}.toString.call(e)},addListeners=function(e,n,t){e.attachEvent?e.attachEvent(\"on\"+n,function(n){f.call(e,n)}):e.addEventListener&&e.addEventListener(n,t,!nullKey)},listenerHashChange=function(){var e=function(){setEnd(),sendStart()},n=function(){var e=window.location.hash.substring(window.location.hash.indexOf(\"#\")+1,window.location.hash.length)||\"\",n=!(e==hash);return hash=e,n};if(\"object\"==typeof window.onhashchange)if(window.onhashchange){var t=window.onhashchange;window.onhashchange=function(){t(),e()}}else window.onhashchange=e;else setInterval(function(){var t=n();t&&e()},150)},buildIframe=function(e,n){var t=!!document.all,o=navigator.userAgent.toLowerCase().match(/msie ([/d.] + ) /);o&&\"9.0\"!=o[1]||(t=!1),f=t?document.createElement('<iframe name=\"'+n+'\">'):document.createElement(\"iframe\"),f.name=n,f.width=1,f.height=1,f.src=e,f.style.display=\"none\",document.body.appendChild(f),f.onload=function(){sendStart(),this.parentNode.removeChild(this)},f.onerror=function(){userId=(new Date).getTime()+1e3*Math.floor(10*Math.random())+100*Math.floor(10*Math.random())+10*Math.floor(10*Math.random())+Math.floor(10*Math.random()),session.set(\"userId\",userId),sendStart()}},send=function(e){if(!isWeb)return void sendSdk(e);var n=document.createElement(\"script\");n.src=e,n.onload=function(){this.parentNode.removeChild(this)},n.onerror=function(){this.parentNode.removeChild(this)},document.body.appendChild(n)},sendSdk=function(e){var n=document.createElement(\"iframe\");n.src=e,n.style.display=\"none\",n.onload=function(){this.parentNode.removeChild(this)},document.body.appendChild(n)},getEht=getTime=function(){return(new Date).getTime()},getPageName=function(){return(document.title||window.location.pathname)+\"_WEB\"},getStartPage=function(){var e=window.location.protocol+\"//\"+window.location.host+window.location.pathname+window.location.hash;return pageSave=toEncodeURIComponent(e)},getEndPage=function(){return endPage},getResl=function(){return window.screen.width+\"*\"+window.screen.height},getArea=function(){return document&&document.body?document.body.clientWidth+\"*\"+document.body.clientHeight:\"\"},getAppkey=function(){return _fz.appkey||_fz.config.appkey},getLang=function(){return navigator.browserLanguage?navigator.browserLanguage:navigator.language},getPagetitle=function(){return toEncodeURIComponent(document.title||\"\")},getVersion=function(){return version},getStime=function(){return getTime()},getEtime=function(){return endTime},otherP=function(){for(var e=\"\",n=0;n<otherParam.length;n++)window._fz[otherParam[n]]&&(e+=\"&\"+otherParam[n]+\"=\"+window._fz[otherParam[n]]);return e},getStartValue=function(){for(var getPage=getStartPage,url=host+(isWeb?directory:directory+\"Start?\"),i=0;i<startParam.length;i++)i>0&&(url+=\"&\"),url+=startParam[i]+\"=\"+eval(\"get\"+roUpper(startParam[i]))();return url+=otherP()},getEndValue=function(){for(var getPage=getEndPage,url=host+(isWeb?directory:directory+\"End?\"),i=0;i<endParam.length;i++)i>0&&(url+=\"&\"),url+=endParam[i]+\"=\"+eval(\"get\"+roUpper(endParam[i]))();return url+=otherP()},eventSend=function(e){var n=host+eventDirectory+e;send(n)},getId=function(){try{var e=function(e){userId=e.data,local.set(\"userId\",userId)};addListeners(window,\"message\",e)}catch(n){}return userId=local.get(\"userId\"),userId?userId:(buildIframe(commonIdUrl),!1)},endPage=\"\",endTime=\"\",sendStart=function(){var e=getStartValue();send(e);var n=local.get(\"EGPageEndTime\")&&local.get(\"EGPageEndTime\").split(\",\")||\"\";if(n){for(var t=local.get(\"EGPageEnd\")&&local.get(\"EGPageEnd\").split(\",\")||\"\",o=0;o<n.length;o++)endPage=t[o],endTime=n[o],sendEnd();local.remove(\"EGPageEnd\"),local.remove(\"EGPageEndTime\")}},sendEnd=function(){var e=getEndValue();send(e)},setEnd=function(){var e=getTime(),n=pageSave,t=[],o=[];local.get(\"EGPageEnd\")&&(t=local.get(\"EGPageEnd\").split(\",\"),o=local.get(\"EGPageEndTime\").split(\",\")),t.push(n),o.push(e),local.set(\"EGPageEnd\",t.join(\",\")),local.set(\"EGPageEndTime\",o.join(\",\"))},JsonToSpring=function(e){var n=\"\";if(JSON&&JSON.stringify)n=toEncodeURIComponent(JSON.stringify(e));else{var t=\"{\";for(var o in e)t+='\"'+o+'\":\"'+e[o]+'\"';t+=\"}\",n=toEncodeURIComponent(t)}return n},setEventValue=function(obj){for(var url=\"\",i=0;i<eventParam.length;i++){var value=\"\";i>0&&(value+=\"&\"),value+=3>i?checkedArray(obj[i],\"Object\")?eventParam[i]+\"=\"+JsonToSpring(obj[i]):eventParam[i]+\"=\"+toEncodeURIComponent(obj[i]):eventParam[i]+\"=\"+eval(\"get\"+roUpper(eventParam[i]))(),url+=value}return url},setFzInit=function(e){for(var n=0;n<e.length;n++)if(checkedArray(e[n],\"Object\"))for(var t in e[n])window._fz[t]=e[n][t];else!window._fz.appkey&&e[n].length>15&&(window._fz.appkey=e[n])},checkClick=function(){for(var e=document.body.innerHTML,n=e.match(/fz.push\\([\\S\\s]*?\\)/g),t=[],o=0;o<n.length;o++)try{var a=n[o].replace(/fz.push\\(/g,\"\").replace(/\\)/g,\"\"),i=a.split(\",\",2),r=\"{\"+a.split(\"{\")[1];i.push(r),3==i.length&&t.push(i)}catch(c){console.log(c.message)}for(var o=0;o<t.length;o++)_fz.push(t[o][0],t[o][1],t[o][2])},checkDebug=function(){document.body?checkClick():addListeners(window,\"load\",checkClick)},init=function(){var e=window._fz||[];e&&!checkedArray(e,\"Array\")||(setFzInit(e),window._fz.push=function(){var e=setEventValue(arguments);eventSend(e)},window._fz.set=function(){setFzInit(arguments)},window._fz.openApp=function(e){var n=getId();n?location.href=e+\"://com.lorvatec.cn?EgId=\"+n:setTimeout(_fz.openApp,50)}),isWeb?getId()&&sendStart():sendStart(),addListeners(window,\"unload\",setEnd),listenerHashChange(),_fz.debug&&checkDebug()}()}();");
            return;
        }
        // app内webview
        WebDataSender.getInstance(appContext).send(pageUrl);
    }

    /**
     * 在API 14以下的系统上，需要在页面结束时调用该方法.
     * 
     * @param context
     *            调用该方法的Activity或Fragment所在的Activity
     */
    public void onPageEnd(Context context) {
        // Pairs with `onPageStart`; from API 14 the listener's `onActivityPaused` stops the
        // tracker instead.
        if (Build.VERSION.SDK_INT < 14) {
            ActivityTracker.getInstance(context).stop();
        }
    }

    /**
     * 事件点击监控接口，设置始监控事件
     * 
     * @param context
     *            上下文environment
     * @param eventMap
     *            自定义事件对象,参数值均为String类型,包含数据结构如下：EN:自定义事件名字;EI:自定义事件ID;EPD:事件自定义属性;
     */
    public void onEvent(Context context, Map<String, Object> eventMap) {

        // Records when a previous event exists and the new EI differs, or when more than 1000 ms
        // passed since the last call. Example: A at 0 ms is recorded, A again at 500 ms is
        // dropped, B at 700 ms is recorded because the ID changed. Right after construction, with
        // `lastEventId` empty, an event is dropped until a second has passed.
        if ((!TextUtils.isEmpty(lastEventId) && !lastEventId.equals(eventMap.get("EI")))
                || (lastEventTime != 0 && System.currentTimeMillis() - lastEventTime > 1000)) {
            EventRecorder.getInstance(appContext).record(eventMap);
            // The EI value must be a String or null; any other type throws `ClassCastException`
            // here, after the event was already recorded.
            this.lastEventId = (String) eventMap.get("EI");
        }
        // Updated even when the event is dropped, so a stream of identical events less than a
        // second apart keeps being dropped.
        lastEventTime = System.currentTimeMillis();
    }

    /**
     * flush Data
     */
    public void flushData(Context context) {
        // Flushes pending tracker data, then blocks the calling thread for 300 ms; an interrupt
        // during the wait is printed and swallowed, and the thread's interrupt flag stays cleared.
        ActivityTracker.getInstance(context).flush();
        try {
            Thread.sleep(300);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
    }

    /**
     * DeepLink 信息协议
     */
    public static final String DEEP_LINK_SCHEME = "h5sdk";

    public static final String DEEP_LINK_HOST = "com.lorvatec.cn";

    /**
     * Lifecycle hooks used from API 14 in place of manual page calls; only resume and pause do any
     * work.
     */
    @TargetApi(14)
    private class ActivityLifecycleListener implements Application.ActivityLifecycleCallbacks {

        public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
            
        }

        public void onActivityStarted(Activity activity) {
            
        }

        /**
         * Resume marks the start of a page: it stamps `pageStartTime` and starts the tracker.
         * Tracker failures are caught so they do not escape into the host Activity's callback.
         */
        public void onActivityResumed(Activity activity) {
            Logger.debug(Constants.logTag, activity.getClass().getSimpleName() + "  onResume");
            pageStartTime = System.currentTimeMillis();
            try {
                ActivityTracker.getInstance(activity).start();
            } catch (Throwable e) {
                if (SdkSettings.logEnabled) {
                    Logger.error(Constants.logTag, "onActivityResumed: " + e.toString());
                }
            }
        }

        /**
         * Pause ends the page started on resume; as in resume, tracker exceptions are caught and
         * logged only when logging is enabled.
         */
        public void onActivityPaused(Activity activity) {
            Logger.debug(Constants.logTag, activity.getClass().getSimpleName() + " onPause");
            try {
                ActivityTracker.getInstance(activity).stop();
            } catch (Throwable e) {
                if (SdkSettings.logEnabled) {
                    Logger.error(Constants.logTag, "onActivityPaused: " + e.toString());
                }
            }
        }

        public void onActivityStopped(Activity activity) {
            
        }

        public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
            
        }

        public void onActivityDestroyed(Activity activity) {
            
        }
    }
}
