/*
 * Static network helpers for emotion images, URL resolution, IP lookup and cookie clearing.
 * Emotion loading prefers a non-empty local file and falls back to a download, or to an image load
 * that writes a PNG cache. resolveUrl wraps requestUrl, which follows 301/302 redirects
 * recursively and records failures in the returned FingerUrl instead of throwing. The IP lookup
 * writes its city and ISP into the application's shared server config. The static block configures
 * AQUtility's debug flag and cache directory once, when the class is first loaded.
 */
package com.tortavio.client;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.text.TextUtils;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.tortavio.R;
import com.tortavio.api.API;
import com.tortavio.context.KTVApplication;
import com.tortavio.emotion.util.EmotionUtil;
import com.tortavio.image.image.ImageManager;
import com.tortavio.image.image.target.ImageTarget;
import com.tortavio.library.commonUtils.AQUtility;
import com.tortavio.library.commonUtils.image.ImageUtil;
import com.tortavio.models.FingerUrl;
import com.tortavio.net.OkHttpClientManager;
import com.tortavio.net.model.TaobaoIpInfo;
import com.tortavio.utils.KTVUIUtility;
import com.tortavio.utils.KTVUtility;
import com.tortavio.utils.uuid.TortavioUUIDs;
import com.qiniu.android.utils.StringUtils;

import java.io.File;

import okhttp3.Request;

import rx.Subscriber;

public class HTTPFetcher {


    static {
        AQUtility.setDebug(true);
        AQUtility.setCacheDir(KTVUtility.getCacheDirectory());
    }


    /**
     * 处理本地加载表情的场景.
     */
    public static void loadEmotionImage(final Context ctx, final String code, final ImageView imageView, final boolean shouldResizeRole) {

        // The remote address and the local cache path are both derived from the same emotion code.
        final String url = EmotionUtil.getAddonPath(code);
        final String filePath = EmotionUtil.resolveAddonPath(code);

        if (filePath != null) {
            File f = new File(filePath);
            // A zero-length file counts as absent, so a truncated cache entry is downloaded again.
            if (f != null && f.exists() && f.length() > 0) {
                ImageManager.loadLocalImage(ctx, filePath, imageView);
                return;
            }

        }

        // On download the stored file is loaded into the view. On failure the view is left
        // unchanged.
        ImageManager.downloadFile(ctx, url, filePath, new ImageManager.FileDownloadCallback() {
            @Override
            public void onDownloaded(File file) {
                final String path = file.getAbsolutePath();
                ImageManager.loadLocalImage(ctx, path, imageView);
            }

            @Override
            public void onDownloadFailed() {
            }
        });


    }

    public static void loadEmotionIntoView(final String code, final View v) {

        final String addonPath = EmotionUtil.getAddonPath(code);
        final String localPath = EmotionUtil.resolveAddonPath(code);

        if (localPath != null) {
            // Checks for a PNG copy under the same name with ".gif" replaced by ".png".
            File f = new File(localPath.replace(".gif", ".png"));
            if (f != null && f.exists() && f.length() > 0) {
                byte[] bytes = AQUtility.readFileBytes(f);
                if (bytes != null) {
                    if (v instanceof TextView) {
                        // Span height defaults to the view's current height, but an Integer tag
                        // under emotion_custom_size overrides it.
                        Integer height = v.getHeight();
                        Object size = v.getTag(R.id.emotion_custom_size);
                        if (size != null) {
                            height = (Integer) size;
                        }
                        ((TextView) v).setText(KTVUIUtility.getEmotionSpan(addonPath, bytes, height));
                    }
                    // Once cached bytes are read, the method ends here for any view type, and only
                    // a TextView gets a span.
                    return;
                }
            }

        }
        ImageTarget target = new ImageTarget<BitmapDrawable>() {

            @Override
            public void onResourceReady(BitmapDrawable drawable) {

                Bitmap bmp = drawable.getBitmap();
                BitmapDrawable bmpDrawable = new BitmapDrawable(bmp);
                if (v instanceof TextView) {
                    // The span is set only when the TextView is still empty, so text set in the
                    // meantime is not overwritten.
                    if (TextUtils.isEmpty(((TextView) v).getText())) {
                        ((TextView) v).setText(KTVUIUtility.getEmotionSpan(addonPath, bmpDrawable, v.getHeight()));
                    }
                }
                // The decoded bitmap is written as a PNG at quality 100 to localPath.
                ImageUtil.compressToBytesAndFile(bmp, localPath, Bitmap.CompressFormat.PNG, 100);
            }
        };

        ImageManager.loadImage(v.getContext(), addonPath, target);


    }

    /**
     * 解析URL到实际格式
     */
    public static FingerUrl resolveUrl(String originUrl) {
        // Always returns a FingerUrl, never throws. After a 200, a missing or non-numeric
        // Content-Length throws NumberFormatException, which is caught, and contentLength is then
        // left unset while the response is still returned.
        FingerUrl fingerUrl = new FingerUrl(originUrl);
        try {
            fingerUrl = requestUrl(originUrl);
            if (fingerUrl.resp != null && fingerUrl.resp.code() == 200) {
                fingerUrl.contentLength = Long.parseLong(fingerUrl.resp.header("Content-Length"));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return fingerUrl;
    }

    public static FingerUrl requestUrl(String originUrl) throws Exception {
        FingerUrl fingerUrl = new FingerUrl(originUrl);

        try {
            Request.Builder bl = new Request.Builder();
            // Every request carries the device UUID header.
            bl.get().header("UUID", TortavioUUIDs.getUUID()).url(originUrl);

            fingerUrl.resp = OkHttpClientManager.getDefaultClient().newCall(bl.build()).execute();
            if (fingerUrl.resp != null) {
                int statusCode = fingerUrl.resp.code();

                // For a 301 or 302, the response is closed and the Location target is requested
                // recursively. The caller receives the FingerUrl from that inner call.
                if (302 == statusCode || 301 == statusCode) {
                    String locationUrl = fingerUrl.resp.header("location");
                    fingerUrl.resp.close();
                    fingerUrl.url = locationUrl;
                    return requestUrl(locationUrl);
                }

                // Any other non-200 status is recorded as text, e.g. "status_code:404", while the
                // response object is kept.
                if (statusCode != 200) {
                    fingerUrl.exception = "status_code:" + statusCode;
                }
            } else {
                fingerUrl.exception = "response is null";
            }
        } catch (Exception e) {
            // Thrown errors become "exception:" plus their message instead of propagating.
            fingerUrl.exception = "exception:" + e.getMessage();
        }
        return fingerUrl;
    }

    public static void fetchTaobaoIpInfo(final Context context, final String ipUrl) {
        // A null or empty URL makes no request. Errors and completion are ignored, and only a
        // non-null result updates the config.
        if (!StringUtils.isNullOrEmpty(ipUrl)) {
            API.getInstance().getCommonUserApi().getTaobaoIpInfo(ipUrl).subscribe(new Subscriber<TaobaoIpInfo>() {
                @Override
                public void onCompleted() {
                }

                @Override
                public void onError(Throwable e) {
                }

                @Override
                public void onNext(TaobaoIpInfo taobaoIpInfo) {
                    applyIpInfo(taobaoIpInfo);

                }

                private void applyIpInfo(TaobaoIpInfo taobaoIpInfo) {
                    if (taobaoIpInfo != null) {
                        KTVApplication.mServerConfig.city = taobaoIpInfo.city;
                        KTVApplication.mServerConfig.isp = taobaoIpInfo.isp;
                    }
                }
            });
        }
    }


    public static void clearCookies(Context context) {
        // clear all cookies:
        CookieSyncManager.createInstance(context);
        CookieManager cm = CookieManager.getInstance();
        cm.removeAllCookie();
    }


}
