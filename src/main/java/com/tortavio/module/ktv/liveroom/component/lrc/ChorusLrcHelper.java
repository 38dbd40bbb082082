/*
 * Builds and caches the badge bitmaps for a two-singer chorus. For each side, an avatar is
 * downloaded, cropped to a circle and drawn centred on a red or white background. A shared
 * background is decoded lazily. Callers tie numeric ids to the left and right sides with setLeftId
 * and setRightId, then getAvatar returns the matching badge, or the shared background for any
 * other id. Images arrive through asynchronous ImageTarget callbacks, so getAvatar can return null
 * until a draw has run. recycleBitmaps frees every bitmap, and release also drops the single
 * instance so the next getInstance builds a fresh one with default ids.
 */
package com.tortavio.module.ktv.liveroom.component.lrc;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.support.annotation.Nullable;

import com.tortavio.R;
import com.tortavio.context.KTVApplication;
import com.tortavio.image.image.ImageManager;
import com.tortavio.image.image.target.ImageTarget;
import com.tortavio.library.commonUtils.ResourcesUtil;
import com.tortavio.library.commonUtils.ui.KTVUIUtility2;
import com.tortavio.utils.KTVUIUtility;

public class ChorusLrcHelper {
    /**
     * Null until the first getInstance and again after release.
     */
    private static ChorusLrcHelper instance;

    /**
     * leftAvatar and rightAvatar briefly hold the raw downloaded image, then are replaced by the
     * finished composite badge at the end of each draw method.
     */
    private Bitmap leftAvatar, rightAvatar, bothBackground;

    private int leftId = 1;
    private int rightId = 2;
    /**
     * Starts equal to the default left id and changes only through setLeftId or setRightId with
     * selected set to true.
     */
    private int selectedId = 1;

    public static ChorusLrcHelper getInstance() {
        if (instance == null) {
            synchronized (ChorusLrcHelper.class) {
                if (instance == null)
                    instance = new ChorusLrcHelper();
            }
        }
        return instance;
    }

    private ChorusLrcHelper() {
    }

    /**
     * The selected flag picks the red background over the white one; the composite is built in the
     * callback, so the badge is not ready when this method returns.
     */
    public void loadLeftAvatar(String url, final boolean selected) {
        ImageTarget<Bitmap> target = new ImageTarget<Bitmap>() {
            @Override
            public void onResourceReady(Bitmap resource) {
                leftAvatar = resource;
                drawLeftAvatar(selected);
            }

            @Override
            public void onLoadFailed(@Nullable Drawable errorDrawable) {
                super.onLoadFailed(errorDrawable);

                // Draws anyway, so a badge exists even when the download fails. Any bitmap held
                // is dropped first, so the default avatar is used.
                leftAvatar = null;
                drawLeftAvatar(selected);
            }
        };

        ImageManager.loadImage(KTVApplication.getApplicationContext(), url, target, ImageManager.ImageType.SMALL);
    }

    public void loadRightAvatar(String url, final boolean selected) {
        ImageTarget<Bitmap> target = new ImageTarget<Bitmap>() {
            @Override
            public void onResourceReady(Bitmap resource) {
                rightAvatar = resource;
                drawRightAvatar(selected);
            }

            @Override
            public void onLoadFailed(@Nullable Drawable errorDrawable) {
                super.onLoadFailed(errorDrawable);

                rightAvatar = null;
                drawRightAvatar(selected);
            }
        };

        ImageManager.loadImage(KTVApplication.getApplicationContext(), url, target, ImageManager.ImageType.SMALL);
    }

    private void drawLeftAvatar(boolean selected) {
        ensureBothBackground();

        // decodeResource gives an immutable bitmap, and a Canvas can only draw into a mutable one,
        // so a mutable ARGB_8888 copy is made.
        Bitmap bitmap = BitmapFactory.decodeResource(ResourcesUtil.getResources2(), selected ? R.drawable.live_chorus_singer_red_bg : R.drawable.live_chorus_singer_white_bg).copy(Bitmap.Config.ARGB_8888, true);

        if (leftAvatar == null)
            leftAvatar = BitmapFactory.decodeResource(ResourcesUtil.getResources2(), com.ixmerix.R.drawable.default_avatar);

        int targetSize = bitmap.getHeight();
        int avatarSize = KTVUIUtility2.dip2px(18);
        // The height is used for both axes, which centres the avatar when the background is
        // square; for example, a 90px background and a 54px avatar give an offset of 18 on each
        // side.
        int offset = (targetSize - avatarSize) / 2;
        Canvas canvas = new Canvas(bitmap);
        leftAvatar = toCircle(leftAvatar, KTVUIUtility2.dip2px(18));
        canvas.drawBitmap(leftAvatar, offset, offset, null);

        // The background copy, with the circle drawn on it, becomes the stored left badge that
        // getAvatar returns.
        leftAvatar = bitmap;
    }

    /**
     * Mirrors drawLeftAvatar for the right side, including falling back to the default avatar when
     * no image is held.
     */
    private void drawRightAvatar(boolean selected) {
        ensureBothBackground();

        Bitmap bitmap = BitmapFactory.decodeResource(ResourcesUtil.getResources2(), selected ? R.drawable.live_chorus_singer_red_bg : R.drawable.live_chorus_singer_white_bg).copy(Bitmap.Config.ARGB_8888, true);

        if (rightAvatar == null)
            rightAvatar = BitmapFactory.decodeResource(ResourcesUtil.getResources2(), com.ixmerix.R.drawable.default_avatar);

        int targetSize = bitmap.getHeight();
        int avatarSize = KTVUIUtility2.dip2px(18);
        int offset = (targetSize - avatarSize) / 2;
        Canvas canvas = new Canvas(bitmap);
        rightAvatar = toCircle(rightAvatar, KTVUIUtility2.dip2px(18));
        canvas.drawBitmap(rightAvatar, offset, offset, null);

        rightAvatar = bitmap;
    }

    /**
     * Decodes the shared background once; later calls reuse it until recycleBitmaps clears it.
     */
    private void ensureBothBackground() {
        if (bothBackground == null)
            bothBackground = BitmapFactory.decodeResource(ResourcesUtil.getResources2(), R.drawable.live_chorus_singer_both_bg);
    }

    /**
     * The left id is checked first, so if both sides share one id the left badge is returned.
     */
    public Bitmap getAvatar(int id) {
        if (id == leftId)
            return leftAvatar;

        if (id == rightId)
            return rightAvatar;

        return bothBackground;
    }

    /**
     * Scales the source by targetSize over its width, so a 200x200 image and a 54px target give a
     * factor of 0.27 and a 54x54 result. A circle is filled on a transparent square, and SRC_IN
     * then keeps the image's pixels only where that circle was painted. Passing a null source rect
     * stretches the whole scaled image into the target square.
     */
    private Bitmap toCircle(Bitmap bitmap, int targetSize) {
        int srcWidth = bitmap.getWidth();
        int srcHeight = bitmap.getHeight();

        float scale = targetSize * 1.0f / srcWidth;
        Matrix matrix = new Matrix();
        matrix.postScale(scale, scale);
        bitmap = Bitmap.createBitmap(bitmap, 0, 0, srcWidth, srcHeight, matrix, true);

        Bitmap output = Bitmap.createBitmap(targetSize, targetSize, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(output);
        final Paint paint = new Paint();
        paint.setAntiAlias(true);
        RectF rectF = new RectF(0, 0, targetSize, targetSize);
        canvas.drawRoundRect(rectF, targetSize / 2, targetSize / 2, paint);
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
        canvas.drawBitmap(bitmap, null, rectF, paint);
        return output;
    }

    public int getSelectedId() {
        return selectedId;
    }

    /**
     * When selected is false, the id is mapped to the left side but the selected id stays
     * unchanged.
     */
    public void setLeftId(int id, boolean selected) {
        this.leftId = id;
        if (selected)
            selectedId = id;
    }

    public void setRightId(int id, boolean selected) {
        this.rightId = id;
        if (selected)
            selectedId = id;
    }

    /**
     * Each field is nulled after recycling, so getAvatar returns null instead of a recycled bitmap
     * until new badges are drawn.
     */
    public void recycleBitmaps() {
        if (leftAvatar != null) {
            leftAvatar.recycle();
            leftAvatar = null;
        }
        if (rightAvatar != null) {
            rightAvatar.recycle();
            rightAvatar = null;
        }
        if (bothBackground != null) {
            bothBackground.recycle();
            bothBackground = null;
        }
    }

    public void release() {
        recycleBitmaps();
        instance = null;
    }
}
