/*
 * Static helpers that read colors, strings, dimensions, arrays, drawables and resource ids from
 * the resources of the context held by the CommonUtilsRuntimeContext singleton. Every method
 * fetches that context at call time, so the singleton must already hold a context before any call.
 * Lookups by id throw Resources.NotFoundException when the id is missing rather than returning a
 * default.
 */
package com.tortavio.library.commonUtils;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.support.annotation.ArrayRes;
import android.support.annotation.ColorInt;
import android.support.annotation.ColorRes;
import android.support.annotation.DimenRes;
import android.support.annotation.DrawableRes;
import android.support.annotation.NonNull;
import android.support.annotation.StringRes;

import com.tortavio.library.commonUtils.context.CommonUtilsRuntimeContext;
import com.tortavio.library.commonUtils.ui.KTVUIUtility2;

/**
 * 资源操作辅助类
 */
public class ResourcesUtil {


    /**
     * 根据resource id 获取ColorStateList
     *
     * @param resId <actions>
     *              <ul>
     *              <li>如果找不到color resouce,直接抛异常</li>
     *              </ul>
     *              </actions>
     */
    public static ColorStateList getColorStateList2(@ColorRes int resId) {
        // Uses the single-argument getColorStateList, so any theme attributes in the color list
        // are not resolved.
        return CommonUtilsRuntimeContext.getInstance().getContext().getResources().getColorStateList(resId);
    }

    /**
     * 根据resource id 获取字符串
     *
     * @param strRes <actions>
     *               <ul>
     *               <li>如果找不到string resouce,直接抛异常</li>
     *               </ul>
     *               </actions>
     */
    public static String getString(@StringRes int strRes) {
        return CommonUtilsRuntimeContext.getInstance().getContext().getString(strRes);
    }

    /***
     * 获取已格式化的字符串资源内容
     *
     * @param resIDString 字符串资源id
     */
    public static String getFormattedString(@StringRes int resIDString,
                                            Object... formatArgs) {
        // Context.getString formats the text the way String.format does, so a mismatch between the
        // format specifiers and formatArgs throws at call time.
        return CommonUtilsRuntimeContext.getInstance().getContext().getString(resIDString, formatArgs);
    }

    /**
     * 根据resource id 获取尺寸
     *
     * @param dimenRes <actions>
     *                 <ul>
     *                 <li>如果找不到尺寸资源直接抛异常</li>
     *                 </ul>
     *                 </actions>
     */
    public static int getDimensionPixelSize2(@DimenRes int dimenRes) {
        // getDimensionPixelSize rounds to whole pixels and keeps any non-zero dimension at one
        // pixel or more.
        return CommonUtilsRuntimeContext.getInstance().getContext().getResources().getDimensionPixelSize(dimenRes);
    }

    public static String[] getStringArray2(@ArrayRes int stringArrayRes) {
        return getResources2().getStringArray(stringArrayRes);
    }

    public static int[] getIntArray2(@ArrayRes int stringArrayRes) {
        return getResources2().getIntArray(stringArrayRes);
    }

    /**
     * 获取Resources 对象
     */
    public static Resources getResources2() {
        return CommonUtilsRuntimeContext.getInstance().getContext().getResources();
    }

    /**
     * 获取缩放的尺寸
     *
     * @param pixel 指定像素值
     * @return 缩放后的大小
     */
    public static float getScaledDimension(int pixel) {
        return KTVUIUtility2.getScaledSize(CommonUtilsRuntimeContext.getInstance().getContext(), pixel);
    }

    public static int getResourceId(@NonNull String resourceName,
                                    String defType) {
        // The application context supplies the app's own package name for the lookup.
        // getIdentifier returns 0 when nothing matches, so a call such as ("app_name", "string")
        // yields 0 if that string is not defined.
        Context context = CommonUtilsRuntimeContext.getInstance().getContext().getApplicationContext();
        return context.getResources().getIdentifier(resourceName, defType,
                context.getPackageName());
    }

    @ColorInt
    public static int getColor2(@ColorRes int colorRes) {
        // API 23 (M) added the getColor overload that takes a theme; passing null resolves the
        // color without one. Older versions fall back to the deprecated single-argument form.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            return getResources2().getColor(colorRes, null);
        } else {
            return getResources2().getColor(colorRes);
        }
    }

    public static Drawable getDrawable2(@DrawableRes int drawableRes) {
        // The drawable is loaded without a theme.
        return getResources2().getDrawable(drawableRes);
    }

}
