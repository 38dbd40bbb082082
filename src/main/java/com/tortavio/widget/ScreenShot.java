/*
 * Renders a View into an offscreen bitmap, scaled down when wider than a target size, and writes
 * it as JPEG, by default to fixed files in the image cache folder. Captures retry once at a
 * smaller size with 16-bit pixels when the first render yields no bitmap. The share path also
 * builds a second image with a bottom strip holding a QR code for the share link, a caption and
 * the launcher icon. It saves that image to the cache and the album, registers it with the media
 * store and records its path in lastSavedPath.
 */
package com.tortavio.widget;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.support.annotation.NonNull;
import android.view.View;

import com.tortavio.R;
import com.tortavio.library.commonUtils.FileUtil;
import com.tortavio.library.commonUtils.image.ImageUtil;
import com.tortavio.utils.DensityUtils;
import com.tortavio.utils.KTVUtility;
import com.tortavio.utils.MyPaint;
import com.tortavio.utils.ShareUtil;
import com.google.zxing.client.android.QRCodeCreateUtill;

import java.io.File;

public class ScreenShot {
    /**
     * Shared mutable state: empty at first, then overwritten by each shareView call that renders
     * successfully.
     */
    public static String lastSavedPath = "";

    /**
     * Built once at class load from the cache folder, as are the other paths below.
     */
    public static final String screenShotPath = KTVUtility.getImageCacheDir() + "/screenShot.jpg";
    public static final String screenShot1Path = KTVUtility.getImageCacheDir() + "/screenShot1.jpg";
    public static final String screenShotNoQrCodePath = KTVUtility.getImageCacheDir() + "/screenShotNoQrCode.jpg";
    public static final String screenShotTagPath = KTVUtility.getImageCacheDir() + "/screenShot_tag.jpg";
    public static final String screenShotUPath = KTVUtility.getImageCacheDir() + "/screenShot_U.jpg";
    public static final String screenShotVideoPath = KTVUtility.getImageCacheDir() + "/screenShot_video.jpg";
    public static final String screenShotPPath = KTVUtility.getImageCacheDir() + "/screenShot_P.jpg";
    public static final String screenShotLPath = KTVUtility.getImageCacheDir() + "/screenShot_L.jpg";
    public static final String qrCodePath = KTVUtility.getImageCacheDir() + "/qrcode.jpg";


    /**
     * The overloads fill in defaults in turn: quality 70, the default path and no overlay.
     */
    public static void captureScreen(Activity act, int quality) {
        captureScreen(act, null, quality);
    }

    public static void captureScreen(Activity act, String path, int quality) {
        captureActivity(act, null, path, quality);
    }

    public static void captureActivity(Activity act, Bitmap topLeft, String path, int quality) {
        View view = act.findViewById(android.R.id.content);
        saveViewToFile(view, topLeft, path, quality);
    }


    public static void captureScreen(Activity act) {
        captureScreen(act, 70);

    }

    public static void saveViewToFile(View view, Bitmap overlay, String filePath, int quality) {
        // A null path selects screenShotPath, so two null-path captures overwrite each other.
        if (filePath == null) {
            filePath = screenShotPath;
        }

        File shotFile = new File(filePath);
        if (shotFile != null && shotFile.exists()) {
            shotFile.delete();
        }

        Bitmap screenShot = null;
        // The retry halves the width cap and the bytes per pixel: a 1080 x 1920 view needs
        // 8,294,400 bytes on the first attempt and 1,036,800 on the retry.
        screenShot = renderViewWithBitmap(view, overlay, 1080.0f, Bitmap.Config.ARGB_8888);

        if (screenShot == null) {
            screenShot = renderViewWithBitmap(view, overlay, 540.0f, Bitmap.Config.ARGB_4444);
        }

        ImageUtil.compressToBytesAndFile(screenShot, filePath, Bitmap.CompressFormat.JPEG, quality);
        // Both bitmaps are recycled here, including the caller's overlay, so callers must not use
        // it after this call.
        ImageUtil.recycleBitmap(screenShot);
        ImageUtil.recycleBitmap(overlay);
    }

    /**
     * 屏幕截图
     *
     * @param view
     * @param overlay    叠加图片
     * @param targetSize
     * @param pixelMode
     * @return
     */
    private static Bitmap renderViewWithBitmap(View view, Bitmap overlay, float targetSize, Bitmap.Config pixelMode) {
        // Returns null when bitmap allocation fails; a failure while drawing instead returns the
        // partly drawn bitmap, because both kinds of error are caught and logged.
        Bitmap bitmap = null;
        try {
            Rect outRect = new Rect();
            view.getWindowVisibleDisplayFrame(outRect);
            int statusBarHeight = outRect.top;

            int width = view.getMeasuredWidth();
            int height = view.getMeasuredHeight();
            float SCALE_RATE = 1.0f;
            // Scaling only shrinks: a 1440 px wide view with target 1080 gets scale 0.75 and a
            // 1080 px bitmap, while a 720 px view stays at 1.0.
            if (width > targetSize) {
                SCALE_RATE = targetSize / width;
            }

            bitmap = Bitmap.createBitmap((int) (width * SCALE_RATE), (int) (height * SCALE_RATE), pixelMode);
            Canvas canvas = new Canvas(bitmap);
            int saveCount = canvas.save();
            // A white background makes transparent areas come out white in the JPEG, which has no
            // alpha.
            canvas.drawColor(Color.WHITE);
            canvas.scale(SCALE_RATE, SCALE_RATE);
            view.draw(canvas);
            // Restoring the scale before the overlay keeps the overlay in bitmap pixels rather
            // than view pixels.
            canvas.restoreToCount(saveCount);


            if (overlay != null) {
                // The overlay is likewise capped at the target width and drawn at the top-left
                // corner over the capture.
                float IMG_SCALE_RATE = targetSize / overlay.getWidth() < 1.0f ? targetSize / overlay.getWidth() : 1.0f;
                Rect desRect = new Rect(0, 0, (int) (overlay.getWidth() * IMG_SCALE_RATE), (int) (overlay.getHeight() * IMG_SCALE_RATE) + 1);
                canvas.drawBitmap(overlay, null, desRect, new MyPaint());
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        } catch (OutOfMemoryError err) {
            err.printStackTrace();
        }
        return bitmap;
    }

    public static void shareView(Context context, View view, int shareTo, boolean isDuet) {
        File file = new File(screenShotPath);

        if (file.exists()) {
            file.delete();
        }

        // The target is the laid-out width, so the first render keeps full size unless the
        // measured width is larger; the fallback caps it at 250 px with 16-bit pixels.
        Bitmap screenShot = renderView(view, (float) view.getWidth(),
                Bitmap.Config.ARGB_8888);

        if (screenShot == null) {
            screenShot = renderView(view, 250f, Bitmap.Config.ARGB_4444);
        }

        // If both renders fail nothing is written, and the old file at screenShotPath has already
        // been deleted.
        if (screenShot != null) {
            ImageUtil.compressToBytesAndFile(screenShot, ScreenShot.screenShotNoQrCodePath,
                    Bitmap.CompressFormat.JPEG, 70);
            String reallyShareUrl = ShareUtil.getShareUrl(shareTo);
            String qrcodeContent = reallyShareUrl;
            if (isDuet) {
                qrcodeContent = reallyShareUrl + "?isduet=true&isPostShare=true";
            } else {
                qrcodeContent = reallyShareUrl + "?isPostShare=true";
            }
            int qrw = DensityUtils.dip2px(context, 40);
            Bitmap qrcode = QRCodeCreateUtill.createQRImage(qrcodeContent
                    , qrw, qrw, null);
            Bitmap temp = composeShareImage(context, screenShot, qrcode);
            ImageUtil.recycleBitmap(screenShot);
            ImageUtil.recycleBitmap(qrcode);
            // The composed image is written twice: to screenShotPath, and under a
            // millisecond-timestamp name in the album folder, which is then registered with the
            // media store.
            ImageUtil.compressToBytesAndFile(temp, ScreenShot.screenShotPath,
                    Bitmap.CompressFormat.JPEG, 70);

            ScreenShot.lastSavedPath = KTVUtility.getAlbumDir() + File.separator + System.currentTimeMillis() + ".jpg";
            ScreenShot.saveBitmap(temp, ScreenShot.lastSavedPath);
            ImageUtil.insertImageToMediaStore(context, new File(ScreenShot.lastSavedPath));
            ImageUtil.recycleBitmap(temp);
        }
    }

    @NonNull
    private static Bitmap composeShareImage(Context context, Bitmap screenShot, Bitmap qrcode) {
        // The output is as wide as the screenshot and 60dp taller; the extra strip is painted
        // white and holds the QR code, the caption and the icon.
        Bitmap temp = Bitmap.createBitmap(screenShot.getWidth(), screenShot.getHeight() + DensityUtils.dip2px(context, 60),
                Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(temp);

        RectF rect1 = new RectF(0, 0, screenShot.getWidth(), screenShot.getHeight());
        canvas.drawBitmap(screenShot, null, rect1, null);

        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(Color.WHITE);
        canvas.drawRect(0, screenShot.getHeight(), temp.getWidth(), temp.getHeight(), paint);
        String str = "扫码听听这首歌";
        paint.setTextSize(DensityUtils.sp2px(context, 12));
        float textWidth = DensityUtils.dip2px(context, 50) + paint.measureText(str);
        int qrcodeInset = DensityUtils.dip2px(context, 10);
        // Centres the 40dp QR square in the 60dp strip: top = shot height + 30dp − 20dp, which is
        // 10dp below the screenshot, with a 10dp left inset.
        int rectTop = screenShot.getHeight() + DensityUtils.dip2px(context, 60) / 2 - DensityUtils.dip2px(context, 40) / 2;
        rect1 = new RectF(qrcodeInset, rectTop, qrcodeInset + DensityUtils.dip2px(context, 40), rectTop + DensityUtils.dip2px(context, 40));
        canvas.drawBitmap(qrcode, null, rect1, null);
        paint.setColor(Color.parseColor("#AAAAAAAA"));
        Paint.FontMetrics fm = paint.getFontMetrics();
        float fontHeight = (float) Math.ceil(fm.descent - fm.ascent);
        // The caption starts 50dp right of the QR inset, with its baseline half a font height
        // below the strip's centre line.
        canvas.drawText(str, qrcodeInset + DensityUtils.dip2px(context, 50), screenShot.getHeight() + DensityUtils.dip2px(context, 60) / 2 + fontHeight / 2, paint);
        int iconWidth = DensityUtils.dip2px(context, 32);
        int iconHeight = DensityUtils.dip2px(context, 32);
        // The 32dp icon sits 14dp from the right edge, centred vertically in the strip like the QR
        // code.
        int iconInsetX = screenShot.getWidth() - DensityUtils.dip2px(context, 14) - iconWidth;
        int iconInsetY = screenShot.getHeight() + DensityUtils.dip2px(context, 60) / 2 - iconHeight / 2;
        Bitmap icon = BitmapFactory.decodeResource(context.getResources(), R.drawable.ic_launcher);
        rect1 = new RectF(iconInsetX, iconInsetY, iconInsetX + iconWidth, iconInsetY + iconHeight);
        canvas.drawBitmap(icon, null, rect1, null);
        return temp;
    }



    /**
     * Same render as the private overlay variant, without the overlay: null on allocation failure,
     * a partly drawn bitmap on a later failure.
     */
    public static Bitmap renderView(View aView, float targetSize, Bitmap.Config pixelMode) {
        Bitmap bitmap = null;
        try {
            Rect outRect = new Rect();
            aView.getWindowVisibleDisplayFrame(outRect);

            int width = aView.getMeasuredWidth();
            int height = aView.getMeasuredHeight();
            float SCALE_RATE = 1.0f;
            if (width > targetSize) {
                SCALE_RATE = targetSize / width;
            }
            bitmap = Bitmap.createBitmap((int) (width * SCALE_RATE), (int) (height * SCALE_RATE), pixelMode);

            Canvas canvas = new Canvas(bitmap);
            int saveCount = canvas.save();


            canvas.drawColor(Color.WHITE);
            canvas.translate(0, 0);
            canvas.scale(SCALE_RATE, SCALE_RATE);

            aView.draw(canvas);
            canvas.restoreToCount(saveCount);

        } catch (Exception ex) {
            ex.printStackTrace();
        } catch (OutOfMemoryError err) {
            err.printStackTrace();
        }

        return bitmap;

    }

    public static void saveBitmap(Bitmap bitmap, String path) {
        // A null path is ignored and an existing file is replaced; the bitmap is not recycled, so
        // the caller keeps ownership.
        if (path == null) return;
        if (FileUtil.fileExists(path)) {
            FileUtil.deleteFile(path);
        }
        ImageUtil.compressToBytesAndFile(bitmap, path, Bitmap.CompressFormat.JPEG, 70);
    }
}
