package com.tortavio.library.commonUtils;

import android.content.ClipboardManager;
import android.content.Context;
import android.graphics.Color;
import android.os.Build;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.widget.EditText;

import com.tortavio.library.commonUtils.context.CommonUtilsRuntimeContext;
import com.tortavio.library.commonUtils.emotion.EmojiUtil;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.nio.charset.Charset;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 有关文本内容操作的辅助函数
 */
public class StringUtil {
    public static String firstNonEmpty(String... content) {
        if (content == null) {
            return null;
        }
        for (String s : content) {
            if (!TextUtils.isEmpty(s)) {
                return s;
            }
        }
        return null;
    }

    /**
     * 是否包含ASCII
     *
     * @param message 待检测的字符串
     * @return 如果包含ASCII码返回true；否则返回false
     */
    public static boolean hasAsciiChar(String message) {
        byte[] bytes = message.getBytes();
        // 遍历字符串，依次判断字符最高位为不为1，为1时表示非ASCII码。
        for (byte aByte : bytes) {
            if ((aByte & 0x80) == 0) {
                return true;
            }
        }
        return false;
    }

    /**
     * 是否中文标点符号
     */
    public static boolean isChinesePunctuation(char ch) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
            return false;
        } else {
            Character.UnicodeBlock ub = Character.UnicodeBlock.of(ch);
            return ub == Character.UnicodeBlock.GENERAL_PUNCTUATION ||
                    ub == Character.UnicodeBlock.CJK_SYMBOLS_AND_PUNCTUATION ||
                    ub == Character.UnicodeBlock.HALFWIDTH_AND_FULLWIDTH_FORMS ||
                    ub == Character.UnicodeBlock.CJK_COMPATIBILITY_FORMS ||
                    ub == Character.UnicodeBlock.VERTICAL_FORMS;
        }
    }

    /**
     * 包含非法 xml字符
     */
    public static boolean hasInvalidXmlChar(String in) {
        boolean ret = false;
        char current;

        if (isBlank(in)) {
            return ret;
        }
        int len = in.length();
        for (int i = 0; i < len; i++) {
            current = in.charAt(i);
            if (Character.isHighSurrogate(current) && i + 1 < len && Character.isLowSurrogate(in.charAt(i + 1))) {
                i++;
                continue;
            }
            if (!isValidXmlChar(current)) {
                ret = true;
                break;
            }
        }
        return ret;
    }

    /**
     * 判断EditText是否为空
     */
    public static boolean isEditTextEmpty(EditText editText) {
        boolean isEmpty = false;
        String str = editText.getText().toString().trim();
        if (str == null || str.length() <= 0) {
            isEmpty = true;
        }
        return isEmpty;
    }

    public static boolean isPhoneNumber(String value) {
        String telRegex = "(\\d{11})|(\\+\\d{3,})";

        Pattern p = Pattern.compile(telRegex);
        Matcher m = p.matcher(value);
        return m.matches();
    }
    public static boolean isValidUsername(String value) {
        String usernamePattern = "^[a-zA-Z][a-zA-Z\\d_\\-]{5,21}";
        return Pattern.compile(usernamePattern).matcher(value).matches();
    }

    /**
     * 将内容从start到end变成指定的颜色（kColorRes 字符串表示的颜色，例如【#abc9d2】）
     */
    public static SpannableStringBuilder colorText(String content,
                                                   String kColorRes,
                                                   int start,
                                                   int end) {
        SpannableStringBuilder ssb = new SpannableStringBuilder(content);
        ssb.setSpan(new ForegroundColorSpan(Color.parseColor(kColorRes)), start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        return ssb;
    }

    /**
     * 拷贝内容到剪贴板上去
     */
    public static void copyToClipboard(String content, Context context) {
        ClipboardManager cmb = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        cmb.setText(content.trim());
    }

    /**
     * 是否这个str是空白
     *
     * @desc <actions>
     * <ul>
     * <li>当 <code>null</code>,这个为 <code>true</code></li>
     * <li>当 <code>""</code>,这个为 <code>true</code></li>
     * <li>当 <code>"     "</code>,这为 <code>true</code></li>
     * </ul>
     * </actions>
     */
    public static boolean isBlank(final String str) {
        return (str == null || str.length() == 0 || str.trim().length() == 0);
    }

    /**
     * @return true for null or "" (unlike isBlank, whitespace is not empty)
     */
    public static boolean isEmpty(final String str) {
        return str == null || str.length() == 0;
    }

    /**
     * 添加数字千位分隔符
     */
    public static String addThousandsSeparator(String num) {
        String result = "";
        String reverseNum = new StringBuilder(num).reverse().toString();
        for (int i = 0; i < reverseNum.length(); i++) {
            if (i * 3 + 3 > reverseNum.length()) {
                result += reverseNum.substring(i * 3, reverseNum.length());
                break;
            }
            result += reverseNum.substring(i * 3, i * 3 + 3) + ",";

        }
        if (result.endsWith(",")) {
            result = result.substring(0, result.length() - 1);
        }
        return new StringBuilder(result).reverse().toString();
    }

    /**
     * 以字节为单位截取
     */
    public static String truncateBytes(String inputString, int byteSize, String charset) {
        if (isBlank(inputString) || byteSize <= 0) {
            return inputString;
        }

        try {
            if (byteSize > inputString.getBytes(charset).length) {
                byteSize = inputString.getBytes(charset).length;
            }
            byte[] temp = new byte[byteSize];
            int t = 0;
            for (int i = 0; i < inputString.length(); i += Character.charCount(inputString.codePointAt(i))) {
                String character = new String(Character.toChars(inputString.codePointAt(i)));
                byte[] encodeString = character.getBytes(charset);
                if (encodeString.length > byteSize - t) {
                    break;
                }
                for (byte e : encodeString) {
                    temp[t++] = e;
                }
            }
            String ret = new String(temp, 0, t, charset);
            return ret;
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return inputString;
    }

    /**
     * 跟{@code truncateBytes}一致，只不过使用了系统默认的编码格式
     */
    public static String truncateBytesDefault(String inputString, int byteSize) {
        return truncateBytes(inputString, byteSize, Charset.defaultCharset().toString());
    }

    /**
     * 用utf-8进行url解码
     * @param url 原始url
     * @return 解码后的结果
     */
    public static String urlDecode(String url) {
        try {
            return URLDecoder.decode(url, "UTF-8");
        } catch (Exception e) {
            return url;
        }
    }

    /**
     * 正规化数字，负数去掉"-"，长度为0返回""
     *
     * @return  如果s为null，返回""。其余正常
     */
    public static String normalizeNumeric(String s) {
        if (!TextUtils.isEmpty(s)) {
            if (s.contains("-")) {
                s = s.substring(1);
            } else if (s.equals("0")) {
                s = "";
            }
        } else {
            s = "";
        }
        return s;
    }

    /**
     * 字符转为Unicode表示
     */
    public static String toUnicodeEscape(char ch) {
        if (ch < 0x100) {
            if (ch < 0x10) {
                return "\\u000" + Integer.toHexString(ch);
            }
            return "\\u00" + Integer.toHexString(ch);
        } else if (ch < 0x1000) {
            return "\\u0" + Integer.toHexString(ch);
        }
        return "\\u" + Integer.toHexString(ch);
    }

    /**
     * 将毫秒换算成mm:ss格式
     */
    public static String formatDuration(int ms) {

        if (ms < 0) {
            return "00:00";
        }
        int second = ms / 1000;

        StringBuilder sb = new StringBuilder();

        int mm = second / 60;
        int ss = second % 60;

        if (mm < 10) {
            sb.append("0");
            sb.append(mm);
        } else {
            sb.append(mm);
        }
        sb.append(":");
        if (ss < 10) {
            sb.append("0").append(ss);
        } else {
            sb.append(ss);
        }

        return sb.toString();
    }

    public static String stripNonAlphanumeric(String s) {
        return s.replaceAll("[^a-zA-Z0-9\\u4e00-\\u9fa5]", "");
    }

    /**
     * 获取包含中文字符的字符串长度，中文字符长度为2
     */
    public static int getChineseWeightedLength(String content) {
        int length = 0;
        if (content == null) {
            return length;
        }
        char[] contentCharArray = content.toCharArray();
        for (int i = 0; i < contentCharArray.length; i++) {
            length++;
            if (isChineseChar(contentCharArray[i])) {
                length++;
            }
        }
        return length;
    }
    public static boolean isAscii(char c){
        return c / 128 == 0;
    }
    /**
     * 获取包含非ASCII字符的字符串长度，非ASCII字符长度为2
     */
    public static int getNonAsciiWeightedLength(String content) {
        int length = 0;
        if (isBlank(content)) {
            return length;
        }
        char[] contentCharArray = content.toCharArray();
        for (int i = 0; i < contentCharArray.length; i++) {
            length++;
            if (!isAscii(contentCharArray[i])) {
                length++;
            }
        }
        return length;
    }

    /**
     * 计算字符权重，大写英文字母、表情、所有的中文和标点符号的长度均为2，其它ascii字符长度为1，然后按照指定的长度截取
     *
     * @param index   截取的长度
     * @return 省略后的结果
     */
    public static String ellipsize(String content, int index) {
        int numOfRealIndex = findEllipsisIndex(content, index);
        if(numOfRealIndex > 0 && numOfRealIndex != content.length()) {
            return content.substring(0, numOfRealIndex) + "...";
        }
        return content;
    }

    private static int findEllipsisIndex(String content, int index) {
        if (isBlank(content)) {
            return 0;
        }
        int num = 0;
        char[] contentCharArray = content.toCharArray();
        for (int i = 0; i < contentCharArray.length; i++) {
            if (num >= index) {
                return content.offsetByCodePoints(0, content.codePointCount(0, i));
            }
            num++;
            if (isChineseChar(contentCharArray[i]) || isUpperCaseLetter(contentCharArray[i]) || EmojiUtil.isEmoji(contentCharArray[i]) || isChinesePunctuation(contentCharArray[i])) {
                num++;
            }
        }
        return contentCharArray.length;
    }

    public static boolean isChineseChar(char c) {
        boolean result = false;
        if (c >= 0x4e00 && c <= 0x9fa5) {
            result = true;
        }
        return result;
    }

    public static boolean isUpperCaseLetter(char c) {
        boolean result = false;
        if (c >= 0x41 && c <= 0x5a) {
            result = true;
        }
        return result;
    }

    private static boolean isValidXmlChar(char c) {
        return c == 0x09 || c == 0x0A || c == 0x0D || (c >= 0x20 && c <= 0xD7FF) || (c >= 0xE000 && c <= 0xFFFD) || (c >= 0x10000 && c <= 0x10FFFF);
    }

    /**
     * 简化计数结构，万以上的返回"X.X万"，否则返回原始数字值
     *
     * @param count 次数
     */
    public static String formatCompactCount(int count) {
        if (count <= 0) {
            return null;
        }
        if (count / 10000 > 0) {
            return Math.round(count / 10000F * 10) / 10.0f + "万";
        } else {
            return "" + count;
        }
    }

    public static  <K> K fromJson2(String json,
                                    Class<K> classOfT) {
        if (isBlank(json)) return null;
        try {
            return CommonUtilsRuntimeContext.getInstance().getGson().fromJson(json, classOfT);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return null;
    }
}
