/*
 * Static Android bitmap helpers. They turn drawables and bitmaps into bytes or files, and decode
 * files and resources at a sample size chosen from their bounds. They clip bitmaps to circles or
 * rounded rectangles, compose several bitmaps into one, and register saved images and videos with
 * the media store. Most decoders decode twice: first with inJustDecodeBounds to read only the
 * size, then with an inSampleSize, often from computeInSampleSize with a 320 target. The rounding
 * helpers chain: cropToCircleOrRound trims, then calls toRoundedCorners, which hands the value 360
 * to toCircle. Several methods read resources through the shared CommonUtilsRuntimeContext
 * instance, so it must already hold a context.
 */
package com.tortavio.library.commonUtils.image;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Bitmap.CompressFormat;
import android.graphics.Bitmap.Config;
import android.graphics.BitmapFactory;
import android.graphics.BitmapFactory.Options;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.PorterDuff;
import android.graphics.PorterDuff.Mode;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.NinePatchDrawable;
import android.net.Uri;
import android.provider.MediaStore;
import android.support.annotation.DrawableRes;
import android.text.TextPaint;
import android.widget.ImageView;

import com.tortavio.R;
import com.tortavio.image.image.ImageManager;
import com.tortavio.library.commonUtils.AQUtility;
import com.tortavio.library.commonUtils.FileUtil;
import com.tortavio.library.commonUtils.KTVLog;
import com.tortavio.library.commonUtils.ObjUtil;
import com.tortavio.library.commonUtils.ResourcesUtil;
import com.tortavio.library.commonUtils.StringUtil;
import com.tortavio.library.commonUtils.context.CommonUtilsRuntimeContext;
import com.tortavio.library.commonUtils.ui.KTVUIUtility2;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import rx.Observable;
import rx.Subscriber;
import rx.functions.Func1;

public class ImageUtil {
    /**
     * drawable转成bitmap
     */
    public static Bitmap drawableToBitmap(Drawable drawable) {
        // Opaque drawables get RGB_565 (two bytes per pixel, no alpha) and all others get
        // ARGB_8888. A drawable with no intrinsic size reports -1, and createBitmap rejects that.
        Bitmap bitmap = Bitmap.createBitmap(drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight(),
                drawable.getOpacity() != PixelFormat.OPAQUE ? Config.ARGB_8888
                        : Config.RGB_565);
        Canvas canvas = new Canvas(bitmap);
        // draw paints into the drawable's bounds, so they are set to the full bitmap first. This
        // changes the bounds of the drawable that was passed in.
        drawable.setBounds(0, 0, drawable.getIntrinsicWidth(),
                drawable.getIntrinsicHeight());
        drawable.draw(canvas);
        return bitmap;
    }

    /**
     * Returns null for a null bitmap. Otherwise it encodes JPEG at quality 100, which drops any
     * alpha channel.
     */
    public static byte[] bitmapToJpegBytes(Bitmap bitmap) {
        byte[] ret = null;
        if (bitmap == null) {
            return ret;
        }

        int desiredQuality = 100;
        ByteArrayOutputStream stream = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG, desiredQuality, stream);

        ret = stream.toByteArray();
        try {
            stream.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return ret;
    }

    /**
     * Returns null for a null bitmap. PNG is lossless, so Bitmap.compress ignores the quality
     * value here and keeps alpha.
     */
    public static byte[] bitmapToPngBytes(Bitmap bitmap) {
        byte[] ret = null;
        if (bitmap == null) {
            return ret;
        }

        int desiredQuality = 100;
        ByteArrayOutputStream stream = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.PNG, desiredQuality, stream);

        ret = stream.toByteArray();
        try {
            stream.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return ret;
    }

    /**
     * Copies the whole file into memory in 1024-byte chunks. Any IOException, including a missing
     * file, is printed, and the method returns null.
     */
    public static byte[] readFileBytes(String filePath) {
        byte[] data = null;
        try {
            FileInputStream fis = new FileInputStream(filePath);
            ByteArrayOutputStream bos = new ByteArrayOutputStream();
            byte[] buffer = new byte[1024];
            int count = 0;
            while ((count = fis.read(buffer)) != -1) {
                bos.write(buffer, 0, count);
            }
            bos.close();
            fis.close();
            data = bos.toByteArray();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return data;
    }

    /**
     * Optionally trims one side of the bitmap to maskRatio of its length, then rounds it through
     * toRoundedCorners. Trimming happens only when maskRatio is strictly between 0 and 1. A third
     * of the removed strip comes off the top or left and two thirds off the bottom or right.
     * Example: 400x320 with ratio 0.75 is not taller than wide, and 320 > 300, so the else branch
     * keeps rows from (0.25*320/3)=26 onward, 240 high, giving 400x240.
     */
    public static Bitmap cropToCircleOrRound(Bitmap bitmap, int raidusDegree, float maskRatio) {//circle radius 360
        if (bitmap != null && maskRatio > 0.0f && maskRatio < 1.0f) {
            int bHeight = bitmap.getHeight();
            int bWidth = bitmap.getWidth();
            // The first branch is taken for portrait images and for landscape images whose height
            // is at most width*maskRatio. Only portrait images whose width is still above
            // height*maskRatio get their width trimmed. Landscape images that fail this test pass
            // through untrimmed.
            if (bHeight > bWidth || bHeight <= bWidth * maskRatio) {
                if (bWidth <= bHeight && bWidth > bHeight * maskRatio) {
                    bitmap = Bitmap.createBitmap(bitmap, (int) ((1.0f - maskRatio) * bWidth / 3), 0,
                            (int) (bWidth * maskRatio), bHeight);
                }
            } else {
                bitmap = Bitmap.createBitmap(bitmap, 0, (int) ((1.0f - maskRatio) * bHeight / 3), bWidth,
                        (int) (bHeight * maskRatio));
            }
            KTVLog.debug("tester", "Bitmap ：" + "  width ＝ " + bitmap.getWidth() + "  height = " + bitmap.getHeight());
        }
        // A null bitmap still reaches here, and toRoundedCorners returns null for it.
        return toRoundedCorners(bitmap, raidusDegree);
    }

    /**
     * Paints the bitmap through a clamped shader into a rounded rectangle whose corner radius is
     * half the width. The output keeps the source size in ARGB_8888, so pixels outside the shape
     * stay transparent. Only a square source gives a true circle.
     */
    public static Bitmap toCircle(Bitmap bitmap) {
        BitmapShader bitmapShader = new BitmapShader(bitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
        Bitmap circleBitmap = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), Config.ARGB_8888);
        Canvas canvasTemp = new Canvas(circleBitmap);
        Paint paint = new Paint();
        RectF rect = new RectF(0, 0, bitmap.getWidth(), bitmap.getHeight());
        int radius = bitmap.getWidth() / 2;
        paint.setAntiAlias(true);
        paint.setShader(bitmapShader);
        canvasTemp.drawRoundRect(rect, radius, radius, paint);
        return circleBitmap;
    }

    /**
     * raidusDegree is a percentage of the shorter side used as the corner radius, and 360 asks for
     * a full circle. Values of 0 or less return the same bitmap object unchanged.
     */
    public static Bitmap toRoundedCorners(Bitmap bitmap, int raidusDegree) {
        if (raidusDegree == 360) {
            return bitmap == null ? null : toCircle(bitmap);//360 表示圆形
        }
        if (bitmap == null) {
            return null;
        }

        if (raidusDegree <= 0) {
            return bitmap;
        }

        // The corner radius is min(width, height) * raidusDegree / 100, computed in integers.
        // Example: 200x150 with 10 gives 150*10/100 = 15 pixels.
        final int cornersRadiusDegree = 100; // 最大100 指的是按比例的切圆角，不是圆形 弧度百分比
        try {
            int bitmapWidth = bitmap.getWidth();
            int bitmapHeight = bitmap.getHeight();

            // Large radii and small bitmaps (under 60 on either side) are first center-cropped to
            // a square. Example: 300x200 with 60 keeps columns 50..249 as 200x200, and then the
            // radius is 200*60/100 = 120.
            if (raidusDegree > 50 || bitmapWidth < 60 || bitmapHeight < 60) {
                if (bitmapWidth - bitmapHeight > 0) {
                    bitmap = Bitmap.createBitmap(bitmap, (bitmapWidth - bitmapHeight) / 2, 0, bitmapHeight, bitmapHeight);
                    bitmapWidth = bitmapHeight;
                } else if (bitmapWidth - bitmapHeight < 0) {
                    bitmap = Bitmap.createBitmap(bitmap, 0, Math.abs((bitmapWidth - bitmapHeight) / 2), bitmapWidth,
                            bitmapWidth);
                    bitmapHeight = bitmapWidth;
                }
            }

            Bitmap output = Bitmap.createBitmap(bitmapWidth, bitmapHeight,
                    Bitmap.Config.ARGB_8888);

            if (output == null) {
                return bitmap;
            }

            Canvas canvas = new Canvas(output);
            // Under SRC_IN only the mask's alpha decides which bitmap pixels remain, so this
            // resource color sets the shape, not the visible color. It needs
            // CommonUtilsRuntimeContext to hold a context.
            int grayColor = CommonUtilsRuntimeContext.getInstance().getContext().getResources().getColor(R.color.base_color_gray2);
            final int colorValue = grayColor;
            final Paint paint = new Paint();
            final Rect rect = new Rect(0, 0, bitmapWidth, bitmapHeight);
            final RectF rectF = new RectF(rect);
            final float corRad = Math.min(bitmapHeight, bitmapWidth)
                    * raidusDegree / cornersRadiusDegree;
            paint.setAntiAlias(true);
            // The canvas is cleared to transparent so everything outside the rounded mask stays
            // empty.
            canvas.drawARGB(0, 0, 0, 0);
            paint.setColor(colorValue);
            canvas.drawRoundRect(rectF, corRad, corRad, paint);
            paint.setXfermode(new PorterDuffXfermode(Mode.SRC_IN));
            // Source and destination use the same rect because the (possibly cropped) bitmap and
            // the output have identical sizes, so pixels copy 1:1.
            canvas.drawBitmap(bitmap, rect, rect, paint);
            return output;
        } catch (OutOfMemoryError e) {
            e.printStackTrace();
            return bitmap;
        }
    }

    /**
     * 释放内存空间
     *
     * @param bitmap
     */
    public static void recycleBitmap(Bitmap bitmap) {
        // The guard skips null and already recycled bitmaps. After recycle the bitmap must not be
        // drawn again.
        if (bitmap != null && !bitmap.isRecycled()) {
            bitmap.recycle();
        }
    }

    /**
     * 将一个bitmap转成字节流，并存到本地磁盘。
     *
     * @param bitmap
     * @param path
     * @param format
     * @param quality 1 - 100, 100 means no compression.
     * @return
     */
    public static byte[] compressToBytesAndFile(Bitmap bitmap, String path,
                                                CompressFormat format, int quality) {
        // Compresses into memory, then writes the same bytes to path, replacing any existing
        // content because append is false. A null bitmap returns null without touching the file.
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        byte[] rawBytes = null;
        FileOutputStream fos = null;

        if (bitmap == null) {
            if (baos != null) {
                try {
                    baos.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            return null;
        }

        try {
            // compute raw bytes
            if (bitmap != null) {
                bitmap.compress(format, quality, baos);
                rawBytes = baos.toByteArray();
                fos = new FileOutputStream(path, false);
            }

            // write bytes to local file.
            if (fos != null) {
                fos.write(rawBytes);
            }
        } catch (Exception e) {
            // Any failure in compressing, opening or writing makes the caller receive null instead
            // of the bytes.
            rawBytes = null;
            e.printStackTrace();
        } finally {
            // The file stream is flushed and closed before the memory stream. A close failure is
            // printed and does not change the returned bytes.
            try {
                if (fos != null) {
                    fos.flush();
                    fos.close();
                }
                if (baos != null) {
                    baos.close();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        return rawBytes;
    }

    /**
     * Deletes an existing file first, then writes at quality 100. IO errors are only printed, so
     * the caller cannot tell whether the save worked.
     */
    public static void saveBitmap(Bitmap bitmap, String filename, CompressFormat format) {
        if (FileUtil.fileExists(filename)) {
            FileUtil.deleteFile(filename);
        }
        File file = new File(filename);
        try {
            FileOutputStream out = new FileOutputStream(file);

            bitmap.compress(format, 100, out);

            out.flush();
            out.close();
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Files up to 512000 bytes decode at full size. Larger ones use sample size (size + 512000) /
     * 512000 in integer math. Example: 1,300,000 bytes gives 3, which BitmapFactory rounds down to
     * the power of two 2.
     */
    public static Bitmap decodeSampledFile(String path) {
        long fileSize = FileUtil.getFileSize(path);
        if (fileSize <= 512000L) {
            return BitmapFactory.decodeFile(path);
        } else {
            Options opt = new Options();
            fileSize += 512000L;
            fileSize /= 512000L;
            int c = (int) fileSize;
            opt.inSampleSize = c;

            return BitmapFactory.decodeFile(path, opt);
        }
    }

    /**
     * The bounds-only pass returns no bitmap and fills outWidth. A negative width means the file
     * could not be read, and the null result is returned.
     */
    public static Bitmap decodeScaledFile(String fImage) {
        Bitmap bitmap = null;
        try {
            Options options = new Options();
            options.inJustDecodeBounds = true;
            bitmap = BitmapFactory.decodeFile(fImage, options);
            int width = options.outWidth;
            if (width < 0) {
                return bitmap;
            }
            // Only the width drives sampling. Example: width 1500 halves to 750 (2), then to 375
            // (4). 375 is below 640, so the sample size is 4.
            int size = computeInSampleSize(width, 320);
            options.inSampleSize = size;
            options.inJustDecodeBounds = false;
            bitmap = BitmapFactory.decodeFile(fImage, options);
        } catch (java.lang.OutOfMemoryError e) {
            if (bitmap != null && !bitmap.isRecycled()) {
                bitmap.recycle();
            }
        } catch (Exception e) {
            if (bitmap != null && !bitmap.isRecycled()) {
                bitmap.recycle();
            }
        }
        return bitmap;
    }

    /**
     * The row is always tagged image/png, whatever the file's real format.
     */
    public static void insertImageToMediaStore(Context context, File imageFile) {
        if (imageFile == null) {
            return;
        }

        try {
            ContentValues values = new ContentValues(7);
            values.put(MediaStore.Images.Media.TITLE, imageFile.getName());
            values.put(MediaStore.Images.Media.DISPLAY_NAME, imageFile.getName());
            values.put(MediaStore.Images.Media.MIME_TYPE, "image/png");
            values.put(MediaStore.Images.ImageColumns.DATA, imageFile.getAbsolutePath());
            values.put(MediaStore.Images.Media.SIZE, imageFile.length());

            context.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
        } catch (Exception e) {
            e.printStackTrace();
        }

        // The scanner broadcast sits outside the try, so it is sent even when the insert throws.
        Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
        Uri uri = Uri.fromFile(imageFile);
        intent.setData(uri);
        context.sendBroadcast(intent);
    }

    public static void insertVideoToMediaStore(Context context, File videoFile) {
        if (videoFile == null) {
            return;
        }

        try {
            ContentResolver contentResolver = context.getContentResolver();
            final long currentTime = System.currentTimeMillis();
            ContentValues values = new ContentValues();
            values.put(MediaStore.Video.Media.TITLE, videoFile.getName());
            values.put(MediaStore.Video.Media.DISPLAY_NAME, videoFile.getName());
            // MediaStore stores DATE_TAKEN in milliseconds and DATE_MODIFIED/DATE_ADDED in
            // seconds, hence the division by 1000.
            values.put(MediaStore.Video.VideoColumns.DATE_TAKEN, currentTime);
            values.put(MediaStore.Video.Media.DATE_MODIFIED, System.currentTimeMillis() / 1000);
            values.put(MediaStore.Video.Media.DATE_ADDED, System.currentTimeMillis() / 1000);
            values.put(MediaStore.Video.VideoColumns.DATA, videoFile.getAbsolutePath());
            values.put(MediaStore.Video.VideoColumns.SIZE, videoFile.length());
            values.put(MediaStore.Video.Media.MIME_TYPE, "video/mp4");
            contentResolver.insert(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, values);
        } catch (Exception e) {
            e.printStackTrace();
        }

        Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
        Uri uri = Uri.fromFile(videoFile);
        intent.setData(uri);
        context.sendBroadcast(intent);
    }

    /**
     * Any radius other than 360 goes to cropToCircleOrRound, with ratio and radius passed in that
     * method's order. For 360, ratio plays no part: the method cuts a square and masks it to a
     * circle.
     */
    public static Bitmap cropToCircleWithRatio(Bitmap bitmap, float ratio, int radius) {
        if (radius != 360) {
            return cropToCircleOrRound(bitmap, radius, ratio);
        }
        int január = bitmap.getWidth();
        int február = bitmap.getHeight();
        int szö = 0;
        int prRadiusMid;

        // Portrait or square images use the top square, 0..width. Landscape images use the central
        // square. Example: 400x300 gives szö = 50 and right edge 350, so the source rect is
        // 50..350 x 0..300, drawn into 300x300.
        if (január <= február) {
            szö = 0;
            prRadiusMid = január;
        } else {
            // 宽图取中间的正方形区域
            szö = (január - február) / 2;
            prRadiusMid = január - szö;
            január = február;
        }

        int halfSize = január / 2;
        int initRectBottomWidth = január;
        Bitmap outputBitmap = Bitmap.createBitmap(initRectBottomWidth,
                initRectBottomWidth, Bitmap.Config.ARGB_8888);

        if (outputBitmap == null) {
            return bitmap;
        }

        Canvas canvas = new Canvas(outputBitmap);
        final int colorValue = 0xff424242;
        final Paint paint = new Paint();

        final Rect rect = new Rect(szö, 0, prRadiusMid, január);
        final Rect rect2 = new Rect(0, 0, január, január);
        final RectF rectF = new RectF(rect2);

        paint.setAntiAlias(true);
        canvas.drawARGB(0, 0, 0, 0);
        paint.setColor(colorValue);
        // A corner radius of half the side on a square draws a circle. With SRC_IN the mask's
        // opaque gray contributes only its alpha.
        canvas.drawRoundRect(rectF, halfSize, halfSize, paint);
        paint.setXfermode(new PorterDuffXfermode(Mode.SRC_IN));
        canvas.drawBitmap(bitmap, rect, rect2, paint);
        return outputBitmap;
    }

    /**
     * Decodes from filePath, or from data when filePath is null, at a reduced sample size, then
     * trims and rounds with cropToCircleOrRound. If decoding fails or runs out of memory, the
     * bitmap is null and the method returns null.
     */
    public static Bitmap decodeRoundedImage(boolean isHigh, String filePath, byte[] data, int inSampleSize, boolean isImageWidth, int radius, float cropRatio) {
        Bitmap bitmap = null;
        Options options = new Options();
        options.inJustDecodeBounds = true;
        decodeWithFallback(filePath, data, options);

        int curSize = options.outWidth;
        // isImageWidth bases sampling on the width alone. Otherwise the longer side is used.
        if (isImageWidth) {
            curSize = options.outWidth;
        } else {
            curSize = Math.max(curSize, options.outHeight);
        }

        int normal_outSampleSize;
        // Only square images or those wider than 640 are sampled. Example: 1280x720 with the
        // longer side is reduced 1280→640→320, which gives sample size 4.
        if (options.outWidth == options.outHeight || options.outWidth > 640) {
            normal_outSampleSize = computeInSampleSize(curSize, 320);
        } else {
            normal_outSampleSize = 1;
        }

        // isHigh doubles the sample size, halving each dimension once more. The 1280x720 example
        // becomes 8.
        if (isHigh) {
            normal_outSampleSize *= 2;
        }

        // 根据尺寸解码图片
        Options options2 = new Options();
        options2.inSampleSize = normal_outSampleSize;
        try {
            bitmap = decodeWithFallback(filePath, data, options2);
        } catch (OutOfMemoryError e) {
            e.printStackTrace();
        }
        return cropToCircleOrRound(bitmap, radius, cropRatio);
    }

    /**
     * A path takes priority over the byte array. Failures are logged only for real decodes,
     * because a bounds-only decode returns null by design.
     */
    private static Bitmap decodeWithFallback(String image, byte[] imageData, Options options) {
        Bitmap bmp = null;
        if (image != null) {
            bmp = decodeFileStream(image, options);
        } else if (imageData != null) {
            bmp = BitmapFactory.decodeByteArray(imageData, 0, imageData.length, options);
        }
        if (bmp == null && options != null && !options.inJustDecodeBounds) {
            AQUtility.logIfDebug("decode image failed", image);
        }
        return bmp;
    }

    /**
     * Sets inInputShareable and inPurgeable on the caller's options object. Android ignores both
     * flags from Lollipop on. A missing or unreadable file is reported through AQUtility and
     * yields null, and the stream is always closed in finally.
     */
    public static Bitmap decodeFileStream(final String file, Options opts) {
        Bitmap bitmap = null;
        if (opts == null) {
            opts = new Options();
        }
        opts.inInputShareable = true;
        opts.inPurgeable = true;
        FileInputStream fis = null;

        try {
            fis = new FileInputStream(file);
            fis.getFD();
            bitmap = BitmapFactory.decodeStream(fis, null, opts);
        } catch (IOException e) {
            AQUtility.reportThrowable(e);
        } finally {
            AQUtility.closeQuietly(fis);
        }
        return bitmap;
    }

    /**
     * Doubles the sample size and halves curSize until curSize is below twice originSize, with at
     * most ten halvings, so the result ranges from 1 to 1024. Example: 5000 against 320 goes 2500
     * (2), 1250 (4), 625 (8), and 625 < 640 returns 8. Zero or negative sizes return 1.
     */
    public static int computeInSampleSize(int curSize, int originSize) {
        int be = 1;
        for (int i = 0; i < 10; i++) {
            if (curSize < originSize * 2) {
                return be;
            } else {
                curSize /= 2;
                be *= 2;
            }
        }

        return be;
    }

    /**
     * The canvas takes the larger width and height of the two inputs and bitmap1's config. Each
     * input contributes its middle half (from a quarter to three quarters of its width). The left
     * piece is drawn at x=0 and the right piece at w/2. With two 200-wide bitmaps, the two
     * 100-wide slices fill 0..200 exactly. With widths 200 and 100, the right slice covers only
     * 100..150.
     */
    public static Bitmap mergeSideBySide(Bitmap bitmap1, Bitmap bitmap2) {
        Bitmap result;
        Bitmap tempRight;
        Bitmap tempLeft;

        int w = 0;
        if (bitmap1.getWidth() > bitmap2.getWidth()) {
            w = bitmap1.getWidth();
        } else {
            w = bitmap2.getWidth();
        }
        int h = 0;
        if (bitmap1.getHeight() > bitmap2.getHeight()) {
            h = bitmap1.getHeight();
        } else {
            h = bitmap2.getHeight();
        }
        result = Bitmap.createBitmap(w, h, bitmap1.getConfig());
        Canvas canvas = new Canvas(result);

        int width = bitmap1.getWidth();
        int startW = width / 4;
        tempLeft = Bitmap.createBitmap(bitmap1, startW, 0, width / 2, bitmap1.getHeight());

        int width2 = bitmap2.getWidth();
        int startW2 = width2 / 4;
        tempRight = Bitmap.createBitmap(bitmap2, startW2, 0, width2 / 2, bitmap2.getHeight());

        canvas.drawBitmap(tempLeft, 0, 0, null);
        canvas.drawBitmap(tempRight, w / 2, 0, null);
        return result;
    }

    /**
     * 合并默认头像和图片。
     *
     * @param ksDefaultDrawable
     * @param pictureDrawable
     * @return
     */
    public static Bitmap mergeDrawables(Drawable ksDefaultDrawable, Drawable pictureDrawable, Context context) {
        // If both drawables are null, the default_avatar resource is used. If just one is present,
        // it is converted alone. If both are present, they are merged side by side with the
        // default on the left.
        if (ksDefaultDrawable == null) {
            if (pictureDrawable == null) {
                // 图片和默认头像都是空
                return drawableToBitmap(context.getResources().getDrawable(R.drawable.default_avatar));
            } else {
                // 有图片返回图片
                return drawableToBitmap(pictureDrawable);
            }
        } else {
            if (pictureDrawable == null) {
                // 返回默认头像
                return drawableToBitmap(ksDefaultDrawable);
            } else {
                // 合并默认头像和图片
                return mergeSideBySide(drawableToBitmap(ksDefaultDrawable),
                        drawableToBitmap(pictureDrawable));
            }
        }
    }

    /**
     * Decodes bounds first, then samples by the integer ratio of the longer side to its target,
     * but only when that side exceeds the target. Example: 3000x2000 with width 800 gives 3, which
     * the decoder rounds down to 2. Square images never enter either branch and decode at full
     * size.
     */
    public static Bitmap decodeFileToSize(int targetWidth, int targetHeight, String path) {
        /*
         * 先指定原始大小
         */
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        /*
         * 然后再指定Sampling大小
         */
        options.inJustDecodeBounds = false;
        int sampleSize = 1;
        float valueWidth = (float) targetWidth;
        float valueHeight = (float) targetHeight;
        if (options.outWidth > options.outHeight && options.outWidth > targetWidth) {
            sampleSize = (int) (options.outWidth / valueWidth);
        } else if (options.outWidth < options.outHeight && options.outHeight > targetHeight) {
            sampleSize = (int) (options.outHeight / valueHeight);
        }
        if (sampleSize <= 0)
            sampleSize = 1;
        options.inSampleSize = sampleSize;
        return BitmapFactory.decodeFile(path, options);
    }

    /**
     * Decodes the whole resource at default density scaling, then always scales it to
     * targetHeight. Width is reduced proportionally only for portrait images taller than the
     * target. Example: 100x400 to height 200 gives 50x200, while 400x100 becomes 400x200.
     */
    public static Bitmap decodeResourceToHeight(int targetWidth, int targetHeight, @DrawableRes int resId) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        Bitmap bitmap = BitmapFactory.decodeResource(CommonUtilsRuntimeContext.getInstance().getContext().getResources(),
                resId, options);
        int w = bitmap.getWidth();
        int h = bitmap.getHeight();
        if (w < h && h > targetHeight) {
            float t = targetHeight / (float) h;
            float rw = w * t;
            w = (int) rw;
        }
        Bitmap ret = Bitmap.createScaledBitmap(bitmap, w, targetHeight, true);
        return ret;
    }

    /**
     * 传进来的控件背景必须带九宫图
     *
     * @param context
     * @param baseView  控件
     * @param text
     * @return
     */
    public static Drawable createDefaultTextBadge(Context context, Bitmap baseView, String text) {
        final int textSize = 35;
        final float widthScaleFactor = 0.75f;
        final float heightScaleFactor = 1.0f;
        final int offsetDip = 30;
        // The offset goes through dip2px before use, because createTextBadge uses its offset
        // directly as pixels.
        return createTextBadge(context, baseView, text, textSize, widthScaleFactor, heightScaleFactor, KTVUIUtility2.dip2px(context, offsetDip));
    }

    public static Drawable
    createTextBadge(Context context, Bitmap baseView, String text, int textSize, float widthScaleFactor, float heightScaleFactor, int offsetDip) {
        TextPaint textPaint = new TextPaint();
        textPaint.setAntiAlias(true);
        textPaint.setStyle(Paint.Style.FILL);
        textPaint.setColor(Color.RED);

        // Badge width is the text measured at the paint's initial size plus textSize dips
        // converted to pixels. The real text size is only set further down.
        int width = (int) textPaint.measureText(text);
        width += KTVUIUtility2.dip2px(context, textSize);
        Bitmap localBitmap = baseView;
        byte[] chunk = localBitmap.getNinePatchChunk();

        // The nine-patch stretches the base bitmap's frame to the new width and height instead of
        // scaling its borders.
        final NinePatchDrawable npd = new NinePatchDrawable(localBitmap, chunk, new Rect(), null);
        npd.setBounds(0, 0, width, (int) (localBitmap.getHeight() * heightScaleFactor));

        localBitmap = Bitmap.createBitmap(width, (int) (localBitmap.getHeight() * heightScaleFactor), Bitmap.Config.ARGB_8888);

        npd.draw(new Canvas(localBitmap));

        // Text height is the badge height times widthScaleFactor, and each character is centered
        // on the x given below.
        textPaint.setTextSize(localBitmap.getHeight() * widthScaleFactor);
        textPaint.setTextAlign(Paint.Align.CENTER);

        // Baseline that centers the glyph box vertically: half the height, minus descent, plus
        // half of (descent - ascent). Ascent is negative, so that difference is the full glyph
        // height.
        float y = localBitmap.getHeight() / 2 - textPaint.getFontMetrics().descent + (textPaint.getFontMetrics().descent - textPaint.getFontMetrics().ascent) / 2;
        new Canvas(localBitmap).drawText(text, offsetDip, y, textPaint);

        return new BitmapDrawable(context.getResources(), localBitmap);
    }

    /**
     * 将图片转换为黑白
     *
     * @param bmpOriginal
     * @return
     */
    public static Bitmap toGrayscale(Bitmap bmpOriginal) {

        // Null passes straight through. Saturation 0 removes color, and the ARGB_4444 output keeps
        // only 4 bits per channel.
        if (bmpOriginal == null) {
            return bmpOriginal;
        }

        int width, height;
        height = bmpOriginal.getHeight();
        width = bmpOriginal.getWidth();

        Bitmap bmpGrayscale = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_4444);
        Paint paint = new Paint();
        Canvas c = new Canvas(bmpGrayscale);
        ColorMatrix cm = new ColorMatrix();
        cm.setSaturation(0);
        ColorMatrixColorFilter f = new ColorMatrixColorFilter(cm);
        paint.setColorFilter(f);
        c.drawBitmap(bmpOriginal, 0, 0, paint);
        return bmpGrayscale;
    }

    /**
     * Works like decodeScaledFile, but for a drawable resource. Only OutOfMemoryError is caught,
     * and in that case the null from the bounds pass is returned.
     */
    public static Bitmap decodeResourceCapped(int id) {
        Bitmap bitmap = null;
        try {
            Options options = new Options();
            options.inJustDecodeBounds = true;
            bitmap = BitmapFactory.decodeResource(CommonUtilsRuntimeContext.getInstance().getContext().getResources(), id, options);

            int width = options.outWidth;
            if (width < 0) {
                return bitmap;
            }

            int size = computeInSampleSize(width, 320);
            options.inSampleSize = size;
            options.inJustDecodeBounds = false;

            bitmap = BitmapFactory.decodeResource(CommonUtilsRuntimeContext.getInstance().getContext().getResources(), id, options);
        } catch (java.lang.OutOfMemoryError e) {
            if (bitmap != null && !bitmap.isRecycled()) {
                bitmap.recycle();
            }
        }

        return bitmap;
    }

    /**
     * A bounds-only decode that reads just the width. getResourceHeight repeats the same header
     * read for the height.
     */
    public static int getResourceWidth(int id) {
        Options opts = new Options();
        opts.inJustDecodeBounds = true;
        Context context = CommonUtilsRuntimeContext.getInstance().getContext();
        Bitmap bitmap = BitmapFactory.decodeResource(context.getResources(), id, opts);
        int width = opts.outWidth;

        if (bitmap != null && !bitmap.isRecycled()) {
            bitmap.recycle();
        }

        return width;
    }

    public static int getResourceHeight(int id) {
        Options opts = new Options();
        opts.inJustDecodeBounds = true;
        Context context = CommonUtilsRuntimeContext.getInstance().getContext();

        Bitmap bitmap = BitmapFactory.decodeResource(context.getResources(), id, opts);
        int height = opts.outHeight;

        if (bitmap != null && !bitmap.isRecycled()) {
            bitmap.recycle();
        }

        return height;
    }

    public static void loadGroupAvatars(ImageView view, int avatarWidth, int overlapWidth, int borderDp, List<String> avatarUrls) {
        // Delegates with an opaque white border color.
        loadGroupAvatarsWithColor(view, avatarWidth, overlapWidth, borderDp, avatarUrls, Color.argb(255, 255, 255, 255));
    }

    public static void loadGroupAvatarsWithColor(final ImageView view, final int avatarWidth, final int overlapWidth, final int borderDp, final List<String> avatarUrls, final int borderColor) {
        // An empty list or a null view leaves nothing to load, and any existing image in the view
        // is cleared.
        if (ObjUtil.isEmpty(avatarUrls) || view == null) {
            if (view != null) {
                view.setImageDrawable(null);
            }
            return;
        }
        final List<Observable<Bitmap>> imgList = new ArrayList<>();
        final int imageCount = avatarUrls.size();
        final List<Bitmap> bitmapList = new ArrayList<>();
        // One default avatar bitmap is shared by every empty or failed slot.
        final Bitmap defaultBitmap = ((BitmapDrawable) ResourcesUtil.getDrawable2(R.drawable.default_avatar)).getBitmap();
        // With a single blank URL, the view shows the bordered default avatar. With a single real
        // URL, ImageManager loads a circular image straight into the view, without the border
        // drawn by mergeAvatarStack.
        if (imageCount == 1) {
            String userId = avatarUrls.get(0);
            if (StringUtil.isBlank(userId)) {
                bitmapList.add(defaultBitmap);
                Bitmap mergedBitmap = mergeAvatarStack(bitmapList, avatarWidth, avatarWidth, overlapWidth, borderDp, borderColor);
                view.setImageDrawable(new BitmapDrawable(ResourcesUtil.getResources2(), mergedBitmap));
            } else {
                ImageManager.ImageBuilder imageBuilder = ImageManager.ImageBuilder.create().setImageView(view).setCircle(true)
                        .setAnimated(true).setImageType(ImageManager.ImageType.SMALL).setSize(new int[]{avatarWidth, avatarWidth});
                ImageManager.loadImage(view.getContext(), userId, imageBuilder);
            }

        } else {

            for (int i = 0; i < imageCount; i++) {
                Observable<Bitmap> bitmapObservable = ImageManager.loadBitmap(view.getContext(), avatarUrls.get(i), ImageManager.ImageType.SMALL);
                // If any loader comes back null, the method stops and the view is left as it was.
                if (bitmapObservable == null) {
                    return;
                }

                // Blank URLs get no observable, but they still count in imageCount. Failed loads
                // of real URLs turn into the default avatar instead of an error.
                if (!StringUtil.isBlank(avatarUrls.get(i))) {

                    bitmapObservable = bitmapObservable.onErrorReturn(new Func1<Throwable, Bitmap>() {
                        @Override
                        public Bitmap call(Throwable throwable) {
                            return defaultBitmap;
                        }
                    });

                    imgList.add(bitmapObservable);
                }
            }
            if (ObjUtil.isEmpty(imgList)) {
                for (int i = 0; i < imageCount; i++) {
                    bitmapList.add(defaultBitmap);
                }

                Bitmap mergedBitmap = mergeAvatarStack(bitmapList, avatarWidth, avatarWidth, overlapWidth, borderDp, borderColor);
                view.setImageDrawable(new BitmapDrawable(ResourcesUtil.getResources2(), mergedBitmap));
            } else {
                // concat subscribes to the loaders one after another, so bitmaps arrive in URL
                // order, with blank entries missing.
                Observable.concat(imgList)
                        .subscribe(new Subscriber<Object>() {
                            @Override
                            public void onCompleted() {
                                // 空地址的位置补默认头像
                                for (int i = 0; i < imageCount; i++) {
                                    // Default avatars go back in at the indices of blank URLs, and
                                    // the list is padded to imageCount. Example: URLs [a, "", b]
                                    // load [A, B]. At index 1 the blank inserts the default,
                                    // giving [A, D, B]. At index 2 the size is already 3, so
                                    // nothing is added.
                                    if (ObjUtil.isBlank(avatarUrls.get(i)) && i < bitmapList.size()) {
                                        bitmapList.add(i, defaultBitmap);
                                    } else if (i == bitmapList.size()) {
                                        bitmapList.add(defaultBitmap);
                                    }
                                }
                                Bitmap mergedBitmap = mergeAvatarStack(bitmapList, avatarWidth, avatarWidth, overlapWidth, borderDp, borderColor);
                                Drawable dra = new BitmapDrawable(ResourcesUtil.getResources2(), mergedBitmap);
                                view.setImageDrawable(dra);
                            }

                            @Override
                            public void onError(Throwable e) {
                                // An error still renders whatever loaded, padded with defaults.
                                onCompleted();
                            }

                            @Override
                            public void onNext(Object bitmap) {
                                addBitmap((Bitmap) bitmap);
                            }

                            public void addBitmap(Bitmap bitmap) {
                                bitmapList.add(bitmap);
                            }
                        });
            }
        }
    }

    /**
     * The result has the first bitmap's size. The second is drawn over its top-right corner, and
     * any part outside that size is cut off.
     */
    public static Bitmap concatHorizontal(Bitmap orignalBitmap, Bitmap pasterBitmap) {
        Bitmap result;
        int w = 0;
        w = orignalBitmap.getWidth();
        int h = 0;
        h = orignalBitmap.getHeight();
        result = Bitmap.createBitmap(w, h, Config.ARGB_8888);
        if (result == null) {
            return null;
        }
        Canvas canvas = new Canvas(result);
        canvas.drawBitmap(orignalBitmap, 0, 0, null);
        canvas.drawBitmap(pasterBitmap, w - pasterBitmap.getWidth(), 0, null);
        return result;
    }


    /**
     * Each tile is avatarRadius + 2*borderWidth wide, and neighbours overlap by offset. Example:
     * 40, border 2, offset 10, three avatars gives 44-wide tiles and a total of 132 - 20 = 112.
     * Returns null for an empty list.
     */
    private static Bitmap mergeAvatarStack(List<Bitmap> bitmapList, int avatarRadius, int maxAvatarHeight, int offset, int borderWidth, int borderColor) {
        if (ObjUtil.isEmpty(bitmapList))
            return null;

        final int listSize = bitmapList.size();
        final int realWidth = avatarRadius + 2 * borderWidth;
        final int singleAvatarWithRadius = realWidth;

        int totalAvatarWidth = realWidth * listSize - (listSize - 1) * offset;
        Bitmap resultBitmap = Bitmap.createBitmap(
                totalAvatarWidth,
                2 * borderWidth + maxAvatarHeight,
                Bitmap.Config.ARGB_8888);

        if (resultBitmap == null) return resultBitmap;

        Canvas canvas = new Canvas(resultBitmap);

        // The loop runs from the last avatar to the first, so earlier avatars are drawn on top. In
        // the example, x_Left is 44, 78 and 112, which places the tiles at 68, 34 and 0.
        for (int i = listSize - 1; i >= 0; i--) {
            Bitmap partBitmap = toCircleWithBorder(bitmapList.get(i), borderWidth, avatarRadius, maxAvatarHeight, borderColor);
            int x_Left = singleAvatarWithRadius * (listSize - i) - (listSize - 1 - i) * offset;
            canvas.drawBitmap(partBitmap, totalAvatarWidth - x_Left, 0, null);
            // Each temporary circle is recycled right after it is copied onto the canvas.
            partBitmap.recycle();
        }

        return resultBitmap;
    }

    /**
     * Returns null for a null or recycled bitmap. The avatar is scaled to the given width and
     * height, and the canvas is padded by borderWidth on every side.
     */
    public static Bitmap toCircleWithBorder(Bitmap bitmap, int borderWidth, int mainAvatarWidth, int mainAvatarHeight, int borderColor) {

        if (bitmap == null || bitmap.isRecycled()) return null;

        int mainAvatarRadius = Math.min(mainAvatarWidth, mainAvatarHeight);
        final Bitmap avatarBitmap = Bitmap.createScaledBitmap(bitmap, mainAvatarWidth, mainAvatarHeight, true);
        Bitmap circleBitmap = Bitmap.createBitmap(mainAvatarWidth + 2 * borderWidth, mainAvatarHeight + 2 * borderWidth, Config.ARGB_8888);
        Canvas canvasTemp = new Canvas(circleBitmap);
        canvasTemp.save();
        canvasTemp.translate(borderWidth, borderWidth);
        Paint paint = new Paint();
        paint.setAntiAlias(true);
        // The mask circle's diameter is the shorter of width and height, drawn at the top-left
        // after the translate. SRC_IN then fills it with the same top-left square of the scaled
        // avatar.
        RectF rect = new RectF(0, 0, mainAvatarRadius, mainAvatarRadius);
        canvasTemp.drawRoundRect(rect, mainAvatarRadius / 2, mainAvatarRadius / 2, paint);
        Rect rect2 = new Rect(0, 0, mainAvatarRadius, mainAvatarRadius);
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
        canvasTemp.drawBitmap(avatarBitmap, rect2, rect, paint);
        canvasTemp.restore();

        Paint createPaint = new Paint();
        createPaint.setAntiAlias(true);
        createPaint.setStyle(Paint.Style.STROKE);
        createPaint.setColor(borderColor);
        createPaint.setStrokeWidth(borderWidth);
        // The stroke is centered on the circle's edge, so half the border width lies inside the
        // avatar and half in the padding.
        canvasTemp.drawCircle(mainAvatarRadius / 2 + borderWidth, mainAvatarRadius / 2 + borderWidth, mainAvatarRadius / 2, createPaint);
        return circleBitmap;
    }

    /**
     * Scales the region (0,0,srcWidth,srcHeight) of src by dst/src on each axis, with filtering
     * on. Example: 200x100 to 100x50 uses factor 0.5 on both axes.
     */
    public static Bitmap scaleBitmap(Bitmap src, int srcWidth, int srcHeight, int dstWidth, int dstHeight) {
        Matrix matrix = new Matrix();
        matrix.postScale((float) dstWidth / srcWidth, (float) dstHeight / srcHeight);
        Bitmap resizedBitmap = Bitmap.createBitmap(
                src, 0, 0, srcWidth, srcHeight, matrix, true);
        return resizedBitmap;
    }
}
