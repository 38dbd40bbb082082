package com.tortavio.utils;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.content.ContextCompat;
import android.text.InputFilter;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.BackgroundColorSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.ImageSpan;
import android.text.style.StyleSpan;
import android.text.util.Linkify;
import android.util.Log;
import android.util.TypedValue;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.tortavio.context.KTVApplication;
import com.tortavio.models.KTVUser;
import com.tortavio.models.UserLevel;

/**
 * Text and span helpers of the app's screens: user names with level badges, icon and emotion
 * spans, input filters and sizes.
 */
public class KTVUIUtility {

    /**
     * Typeface style of a user name in buildLevelName.
     */
    public static final int DEFAULT_NAME_STYLE = Typeface.BOLD;
    /**
     * Typeface style of the level badge in buildLevelName.
     */
    public static final int DEFAULT_LEVEL_STYLE = Typeface.NORMAL;

    private static final int LEVEL_COLOR = 0xFFFF8A00;
    private static final int VIP_COLOR = 0xFFFF4A6A;

    private static Context context() {
        return KTVApplication.getApplicationContext();
    }

    public static float dip2px(Resources resources, float dip) {
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dip, resources.getDisplayMetrics());
    }

    public static int getDimensionPixelSize(Context context, int dimenRes) {
        return context.getResources().getDimensionPixelSize(dimenRes);
    }

    /**
     * Drops what a nickname cannot hold: line breaks, tabs and emoji (surrogate pairs).
     */
    public static InputFilter createInputFilter() {
        return new InputFilter() {
            @Override
            public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
                StringBuilder kept = new StringBuilder();
                boolean changed = false;
                for (int i = start; i < end; i++) {
                    char c = source.charAt(i);
                    if (Character.isSurrogate(c) || c == '\n' || c == '\r' || c == '\t') {
                        changed = true;
                    } else {
                        kept.append(c);
                    }
                }
                return changed ? kept.toString() : null;
            }
        };
    }

    /**
     * Shows the user's nickname. Optionally adds a VIP icon, a member mark and the rich level
     * badge, colours members' names, cuts the name to maxLength characters (when > 0), and makes
     * the name clickable.
     */
    public static void setUserName(TextView view, KTVUser user, boolean showVip, boolean showMember,
                                   boolean showLevel, boolean colorMember, int maxLength,
                                   View.OnClickListener clickListener) {
        if (user == null) {
            view.setText("");
            return;
        }
        String name = user.getNickname() == null ? "" : user.getNickname();
        if (maxLength > 0 && name.length() > maxLength) {
            name = name.substring(0, maxLength) + "...";
        }
        SpannableStringBuilder sb = new SpannableStringBuilder(name);
        if (colorMember && user.isMember()) {
            sb.setSpan(new ForegroundColorSpan(VIP_COLOR), 0, sb.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        if (showVip && user.getViplevel() > 0) {
            sb.append(" V").append(String.valueOf(user.getViplevel()));
        }
        if (showMember && user.isMember()) {
            appendBadge(sb, "会员", VIP_COLOR, (int) view.getTextSize());
        }
        if (showLevel && user.getUserlevel() != null && user.getUserlevel().getRichLevel() > 0) {
            sb.append(" ").append(getRichLevelText(user.getUserlevel(), true, (int) view.getTextSize()));
        }
        view.setText(sb);
        view.setOnClickListener(clickListener);
        view.setClickable(clickListener != null);
    }

    /**
     * The rich level as a badge "Lv.N" (with a leading star when withIcon), at 80% of textSize.
     */
    public static CharSequence getRichLevelText(UserLevel userLevel, boolean withIcon, int textSize) {
        SpannableStringBuilder sb = new SpannableStringBuilder();
        appendBadge(sb, (withIcon ? "★" : "") + "Lv." + userLevel.getRichLevel(), LEVEL_COLOR, textSize);
        return sb;
    }

    private static void appendBadge(SpannableStringBuilder sb, String text, int color, int textSize) {
        int start = sb.length();
        sb.append(text);
        sb.setSpan(new BackgroundColorSpan(color), start, sb.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        sb.setSpan(new ForegroundColorSpan(Color.WHITE), start, sb.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        if (textSize > 0) {
            sb.setSpan(new AbsoluteSizeSpan(textSize * 4 / 5), start, sb.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
    }

    /**
     * The name in nameStyle (and nameColor unless 0), a space, then the rich level badge in
     * levelStyle. No badge for level 0.
     */
    public static SpannableStringBuilder buildLevelName(String name, int nameStyle, int nameColor, int richLevel,
                                                        int levelStyle, int textSize) {
        SpannableStringBuilder sb = new SpannableStringBuilder(name == null ? "" : name);
        sb.setSpan(new StyleSpan(nameStyle), 0, sb.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        if (nameColor != 0) {
            sb.setSpan(new ForegroundColorSpan(nameColor), 0, sb.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        if (richLevel > 0) {
            sb.append(" ");
            int start = sb.length();
            appendBadge(sb, "Lv." + richLevel, LEVEL_COLOR, textSize);
            sb.setSpan(new StyleSpan(levelStyle), start, sb.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        return sb;
    }

    /**
     * A one-character span showing the drawable at size x size px; aligned to the text's baseline
     * when alignBaseline, else to its bottom. paddingRight adds that many spaces after it.
     */
    public static SpannableString getIconSpan(int resId, int size, boolean alignBaseline, int paddingRight) {
        Drawable drawable = ContextCompat.getDrawable(context(), resId);
        StringBuilder text = new StringBuilder("i");
        for (int i = 0; i < paddingRight; i++) {
            text.append(' ');
        }
        SpannableString span = new SpannableString(text);
        if (drawable != null) {
            drawable.setBounds(0, 0, size, size);
            span.setSpan(new ImageSpan(drawable, alignBaseline ? ImageSpan.ALIGN_BASELINE : ImageSpan.ALIGN_BOTTOM),
                    0, 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        return span;
    }

    /**
     * The emotion code shown as the given image, height px high; the code itself when the bytes
     * are no image.
     */
    public static CharSequence getEmotionSpan(String code, byte[] bytes, int height) {
        Bitmap bitmap = BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
        if (bitmap == null) {
            return code;
        }
        return getEmotionSpan(code, new BitmapDrawable(context().getResources(), bitmap), height);
    }

    public static CharSequence getEmotionSpan(String code, BitmapDrawable drawable, int height) {
        String text = TextUtils.isEmpty(code) ? " " : code;
        int h = height > 0 ? height : drawable.getIntrinsicHeight();
        int w = drawable.getIntrinsicHeight() > 0 ? drawable.getIntrinsicWidth() * h / drawable.getIntrinsicHeight() : h;
        drawable.setBounds(0, 0, w, h);
        SpannableString span = new SpannableString(text);
        span.setSpan(new ImageSpan(drawable, ImageSpan.ALIGN_BOTTOM), 0, text.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        return span;
    }

    /**
     * Sets the text with its web links clickable.
     */
    public static void setRichText(TextView view, CharSequence text) {
        view.setText(text == null ? "" : text);
        Linkify.addLinks(view, Linkify.WEB_URLS);
    }

    /**
     * Logs the error and shows its message in a toast (on the main thread).
     */
    public static void showException(final Throwable e) {
        Log.e("KTVUIUtility", "exception", e);
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(context(), String.valueOf(e.getMessage()), Toast.LENGTH_LONG).show();
            }
        });
    }
}
