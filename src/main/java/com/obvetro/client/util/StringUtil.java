/*
 * Static, stateless text helpers for an Android client, covering speech-text cleanup, URL
 * extraction and parsing, pinyin initials, HTML entity decoding and encoding, SHA-1 and MD5 hex
 * digests, and request-parameter signatures. A family of width helpers (getStringSize,
 * StringCount, length, getLength, cutStr, cutStr1, formatOverMax) all rely on isLetter, where a
 * char below 128 counts as one unit and any other char as two. Validators for phone, email,
 * nickname, ID number and password return booleans or numeric status codes, and catch exceptions
 * to fall back to a rejecting result. getTextLines reads the shared static emoji list in
 * FaceConversionUtil, and the span helpers return or set styled text on TextViews.
 */
package com.obvetro.client.util;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.style.ImageSpan;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.obvetro.client.R;
import com.obvetro.client.widget.emoji.ChatEmoji;
import com.obvetro.client.widget.emoji.FaceConversionUtil;

import java.io.UnsupportedEncodingException;
import java.math.BigDecimal;
import java.net.URLDecoder;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import net.sourceforge.pinyin4j.PinyinHelper;
import net.sourceforge.pinyin4j.format.HanyuPinyinCaseType;
import net.sourceforge.pinyin4j.format.HanyuPinyinOutputFormat;
import net.sourceforge.pinyin4j.format.HanyuPinyinToneType;

import org.json.JSONObject;

/**
 * 字符串转换帮助类
 * 
 */
public class StringUtil {

    /**
     * 替换感叹号、分号、问号为句号
     */
    public static String switchToSpeechContent(String text) {
        // Null or empty input comes back unchanged. Otherwise tabs are dropped, and full-width and
        // ASCII '!', ';' and '?' all become the full-width full stop, so "好！好?" becomes "好。好。".
        String result = text;
        if (!TextUtils.isEmpty(text)) {
            result = text.replace("\t", "")
                    .replace("！", "。")
                    .replace("!", "。")
                    .replace("；", "。")
                    .replace(";", "。")
                    .replace("？", "。")
                    .replace("?", "。");
        }
        return result;
    }

    /**
     * 替换全部
     */
    public static String replace(String str, String orginal, String display) {

        // A null argument returns str as it is, so this never throws. String.replace swaps every
        // literal occurrence and does not treat orginal as a regex.
        if (str == null) return str;
        if (orginal == null) return str;
        if (display == null) return str;

        return str.replace(orginal, display);
    }

    public static String getUrl(String url) {
        try {
            if (!url.trim().equals("")) {
                Pattern p = Pattern
                        .compile("(http|ftp|https):\\/\\/[\\w\\-_]+(\\.[\\w\\-_]+)+([\\w\\-\\.,@?^!=%&amp;:/~\\+#\\*]*[\\w\\-\\@?^!=%&amp;/~\\+#\\*])?");
                Matcher m = p.matcher(url);
                // Each find overwrites url, so the last URL found in the text is returned. With no
                // match, the input comes back unchanged. A null url throws inside the try and is
                // returned as null.
                while (m.find()) {
                    url = m.group();
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return url;
    }

    /**
     * 获得文章标题首字母
     */
    public static String getTitleInitial(String source) {
        StringBuffer sb = new StringBuffer();
        try {
            HanyuPinyinOutputFormat format = new HanyuPinyinOutputFormat();
            format.setCaseType(HanyuPinyinCaseType.UPPERCASE);
            format.setToneType(HanyuPinyinToneType.WITHOUT_TONE);
            // For each char in the numeric range 19968..40869, the first letter of its first
            // pinyin reading is appended, uppercase and without tone. Lowercase ASCII is
            // upper-cased by subtracting 32 (97 'a' becomes 65 'A'), and digits are kept.
            // Everything else, including uppercase ASCII, is dropped, so "Ab3" gives "B3". If a
            // lookup fails, the catch ends the loop and returns the initials built so far.
            for (int i = 0; i < source.length(); i++) {
                char word = source.charAt(i);
                if (word >= 19968 && word <= 40869) {
                    String[] results = PinyinHelper.toHanyuPinyinStringArray(word, format);
                    sb.append(results[0].charAt(0));
                } else if (word >= 'a' && word <= 'z') {
                    sb.append((char) (word - 32));
                } else if (word >= '0' && word <= '9') {
                    sb.append(word);
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return sb.toString();
    }

    /**
     * 规范显示url
     *
     * @param sUrl 路径
     * @return 显示用的路径
     */
    public static String getDisplayUrl(String sUrl) {
        if (!sUrl.startsWith("http"))
            sUrl = "file://" + sUrl;

        return sUrl;
    }

    /**
     * 判断url是否合法 http或https或ftp开头
     *
     * @param sUrl 路径
     * @return 是否
     */
    public static boolean isHttpOK(String sUrl) {
        // Unlike getUrl, matches() requires the whole string to fit the pattern. Blank input, or
        // null input (the NullPointerException is caught), returns false.
        try {
            if (!sUrl.trim().equals(""))
                return sUrl
                        .matches("(http|ftp|https):\\/\\/[\\w\\-_]+(\\.[\\w\\-_]+)+([\\w\\-\\.,@?^!=%&amp;:/~\\+#\\*]*[\\w\\-\\@?^!=%&amp;/~\\+#\\*])?");
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return false;
    }

    public static JSONObject getJSONObject(String data) {
        // Callers must check for null: it is returned for null or empty text and for any parse
        // failure.
        if (TextUtils.isEmpty(data)) {
            return null;
        }
        try {
            JSONObject jsonObject = new JSONObject(data);
            return jsonObject;
        } catch (Throwable e) {
            return null;
        }
    }

    /**
     * 转为sqlite特殊字符
     *
     * @param key 关键字
     * @return 转义后的字符串
     */
    public static String sqliteEscape(String key) {
        // Order matters. Doubling "/" first keeps the "/" prefixes added by the later steps from
        // being doubled again. A single quote is doubled as in a SQL string literal, so "a_b'c"
        // becomes "a/_b''c".
        key = key.replace("/", "//");
        key = key.replace("'", "''");
        key = key.replace("[", "/[");
        key = key.replace("]", "/]");
        key = key.replace("%", "/%");
        key = key.replace("&", "/&");
        key = key.replace("_", "/_");
        key = key.replace("(", "/(");
        key = key.replace(")", "/)");
        return key;
    }

    /**
     * SHA1加密
     *
     * @param str 待加密字符串
     * @return 加密结果
     */
    public static String sha1(String str) {
        // Returns 40 lowercase hex chars of the SHA-1 of the UTF-8 bytes. Any failure, including a
        // null input caught by the last catch, yields an empty string.
        String strDes = "";
        try {
            MessageDigest md = MessageDigest.getInstance("SHA-1");
            md.update(str.getBytes("utf-8"));
            byte[] digesta = md.digest();
            StringBuffer strbuf = new StringBuffer();
            //将密文byte转换为string形式
            for (int i = 0; i < digesta.length; i++) {
                // Masking with 0xff turns the signed byte into 0..255. One-digit results get a
                // leading 0, so 0x0a prints as "0a" and each byte always gives two chars.
                int rep = digesta[i] & 0xff;
                String nstr = Integer.toHexString(rep);
                if (nstr.length() < 2) {
                    strbuf.append(0);
                }
                strbuf.append(nstr);
            }
            strDes = strbuf.toString();
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return strDes;
    }

    /**
     * 参数排序并加密
     *
     * @param params 参数
     * @return 字符串
     */
    public static String sortAndEncode(ArrayList<String> params) {
        params.add("os=android");
        params.add("ver=1.0.0.0");
        String[] paramsArr = params.toArray(new String[params.size()]);
        Arrays.sort(paramsArr);
        String newParamsStr = "";
        for (String param : paramsArr) {
            newParamsStr += param;
        }
        return StringUtil.sha1(newParamsStr).toUpperCase();
    }

    /**
     * 参数排序并加密
     *
     * @param params 参数
     * @return 字符串
     */
    public static String sortAndEncode(String params) {
        // Gives the same digest as the list overload for the same pairs. When params is empty, the
        // leading empty element sorts first and adds nothing to the joined text.
        String pm = params + "&os=android&ver=1.0.0.0";
        String[] paramsArr = pm.split("&");
        Arrays.sort(paramsArr);
        String newParamsStr = "";
        for (String param : paramsArr) {
            newParamsStr += param;
        }
        return StringUtil.sha1(newParamsStr).toUpperCase();
    }

    /**
     * Differs from sortAndEncode: it sorts case-insensitively, adds no os/ver pairs, and skips
     * pairs whose split on "=" gives one piece ("a" or "a="). Each kept pair is URL-decoded and
     * only its value is trimmed. "B=2&a= 1" hashes "a=1B=2".
     */
    public static String sortAndencode(String params) {
        String[] arrParam = params.split("&");
        Arrays.sort(arrParam, String.CASE_INSENSITIVE_ORDER);
        String param_sha1 = "";
        for (String param_ : arrParam) {
            String param_Key = param_;
            String[] eq = param_Key.split("=");
            if (eq == null || eq.length == 1) {
                continue;
            }
            try {
                // The single-argument URLDecoder.decode uses the platform default charset. If
                // decoding throws, the raw pair is appended instead.
                param_Key = URLDecoder.decode(param_Key);
                param_Key = param_Key.substring(0, param_Key.indexOf("=") + 1)
                        + param_Key.substring(param_Key.indexOf("=") + 1).trim();
                param_sha1 += param_Key;
            } catch (Exception ex) {
                ex.printStackTrace();
                param_sha1 += param_Key;
            }
        }
        return sha1(param_sha1).toUpperCase();
    }

    public static String paramEncode(String dataStr) {
        String strDes = "";
        try {
            MessageDigest md = MessageDigest.getInstance("SHA-1");
            md.update(dataStr.getBytes("utf-8"));
            byte[] digesta = md.digest();
            // The 20 digest bytes are read as UTF-8 text rather than as hex, so this string
            // differs from what sha1 returns for the same input. Any failure gives an empty
            // string.
            strDes = new String(digesta, "utf-8");
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        } catch (Exception e) {

        }
        return strDes;
    }

    /**
     * 获取字符串尺寸(一个汉字等于两个字母)
     *
     * @param strSub 字符串
     * @return 结果
     */
    public static int getStringSize(final String strSub) {
        // Each char below 128 adds 1 and every other char adds 2, so "ab中" gives 4. Null or empty
        // gives 0.
        if (TextUtils.isEmpty(strSub)) {
            return 0;
        }
        int strSubLen = 0;
        for (int i = 0; i < strSub.length(); i++) {
            char cc = strSub.charAt(i);
            if (!isLetter(cc))
                strSubLen += 2;
            else
                strSubLen += 1;
        }
        return strSubLen;
    }

    public static String formatOverMax(String str, int max) {
        if (getStringSize(str) > max) {
            // The cut length is in pairs of units, and cutStr doubles it. With max 10 and
            // "abcdefghijkl" (width 12), size is 4, so 8 units are kept: "abcdefgh...".
            int size = max / 2 - 1;
            str = cutStr(str, size) + "...";
        }
        return str;
    }

    /**
     * 是否全是数字
     *
     * @param str 字符串
     * @return true 是 false 否
     */
    public static boolean isNumeric(String str) {
        // An empty string returns true because the loop never runs. Character.isDigit also accepts
        // non-ASCII digits. A null argument throws.
        for (int i = 0; i < str.length(); i++) {
            if (!Character.isDigit(str.charAt(i)))
                return false;
        }
        return true;
    }

    /**
     * 验证是否为整数
     *
     * @param str 字符串
     * @return true 是 false 否
     */
    public static boolean isInteger(String str) {
        // Because the digits part is '*', the pattern also accepts "", "+" and "-". getIntByString
        // relies on parseInt throwing for these, and for values outside int range, and falls back
        // to 0.
        Pattern pattern = Pattern.compile("^[-\\+]?[\\d]*$");
        return pattern.matcher(str).matches();
    }

    /**
     * MD5加密
     *
     * @param str 待加密字符串
     * @return 加密结果
     */
    public static String md5Encrypt(String str) {
        byte[] digesta = null;
        try {
            // 得到一个md5的算法使用者
            MessageDigest md5 = MessageDigest.getInstance("MD5");
            // 输入要加密的内容
            md5.update(str.getBytes());
            // 得到加密结果
            digesta = md5.digest();
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }

        if (digesta != null) {
            //将byte转化成16进制
            StringBuffer hexString = new StringBuffer("");
            for (int i = 0; i < digesta.length; i++) {
                int val = digesta[i];
                // Adding 256 to a negative byte has the same effect as masking with 0xff: -1
                // becomes 255 and prints "ff".
                if (val < 0) {
                    val += 256;
                }
                if (val < 16) {
                    hexString.append("0");
                }
                hexString.append(Integer.toHexString(val));
            }
            return hexString.toString();
        }
        return null;
    }

    /**
     * 截取字符串
     *
     * @param str 字符串
     * @param len 截取长度
     * @return 结果
     */
    public static String cutStr(String str, int len) {
        // len is given in pairs and converted to units. A char is appended while at least 2 units
        // remain. With exactly 1 left, only a char below 128 fits, so a wide char is never
        // half-included. cutStr("a中b", 1) returns "a".
        len = len * 2;
        String rtnStr = "";
        for (int i = 0; i < str.length(); i++) {
            char cc = str.charAt(i);
            int strSubLen = 0;
            if (!isLetter(cc)) {
                strSubLen = 2;
            } else {
                strSubLen = 1;
            }
            if (len >= 2) {
                rtnStr += String.valueOf(str.charAt(i));
            } else if (len == 1) {
                if (isLetter(str.charAt(i)))
                    rtnStr += String.valueOf(str.charAt(i));
            }
            // The budget keeps falling even after it runs out, and the loop still walks to the end
            // of the string without appending anything more.
            len = len - strSubLen;
        }
        return rtnStr;
    }

    /**
     * 截取字符串并加上三个省略号
     *
     * @param str 字符串
     * @param len 截取长度
     * @return 结果
     */
    public static String cutStr1(String str, int len) {
        String rtnStr = "";
        // The budget is one unit less than len*2 so the appended "..." has room, and the cut only
        // happens when the total width exceeds len*2. cutStr1("abcdef", 2) keeps 'a' and 'b' at
        // budgets 3 and 2, then 'c' at budget 1, giving "abc...".
        len = len * 2 - 1;
        if (StringCount(str) > len + 1) {
            for (int i = 0; i < str.length(); i++) {
                char cc = str.charAt(i);
                int strSubLen = 0;
                if (!isLetter(cc)) {
                    strSubLen = 2;
                } else {
                    strSubLen = 1;
                }
                if (len >= 2) {
                    rtnStr += String.valueOf(str.charAt(i));
                } else if (len == 1) {
                    if (isLetter(str.charAt(i)))
                        rtnStr += String.valueOf(str.charAt(i));
                }
                len = len - strSubLen;
            }
            return rtnStr + "...";
        }
        return str;
    }

    public static int StringCount(String strSub) {
        // Counts the same way as getStringSize, but returns 0 for null only, since an empty string
        // already counts 0.
        if (strSub == null)
            return 0;
        int strSubLen = 0;
        for (int i = 0; i < strSub.length(); i++) {
            char cc = strSub.charAt(i);
            if (!isLetter(cc))
                strSubLen += 2;
            else
                strSubLen += 1;
        }
        return strSubLen;
    }

    /**
     * HTML转码
     *
     * @param str 待编码字符串
     * @return 编码后字符串
     */
    public static String htmlDecode(String str) {
        if (str == null) return "";
        // 转换十进制unicode
        int pos;
        // The search restarts from the front after each replacement. It stops at the first "&#"
        // that lacks a later ";" or whose body is not a decimal number (for example "&#x41;"), so
        // any later references stay as they are. "a&#65;b&lt;" becomes "aAb<".
        while (true) {
            pos = str.indexOf("&#");
            if (pos < 0) break;
            int pos2 = str.indexOf(";", pos + 2);
            if (pos2 < 0) break;
            try {
                char c = (char) Integer.parseInt(str.substring(pos + 2, pos2));
                str = str.substring(0, pos) + c + str.substring(pos2 + 1);
            } catch (Exception ex) {
                break;
            }
        }
        // 转换实体
        return str.replace("&amp;", "&")
                .replace("&quot;", "\"")
                .replace("&lt;", "<")
                .replace("&gt;", ">")
                .replace("&nbsp;", " ")
                .replace("<br>", " \n")
                .replace("<br/>", " \n");
    }

    /**
     * HTML转码
     *
     * @param str 待编码字符串
     * @return 编码后字符串
     */
    public static String htmlDecodeNoNewLines(String str) {
        if (str == null) return "";
        // 转换十进制unicode
        int pos;
        // The numeric-reference loop is the same as in htmlDecode. The difference is at the end,
        // where &nbsp; and both <br> forms are removed instead of turned into a space or newline.
        while (true) {
            pos = str.indexOf("&#");
            if (pos < 0) break;
            int pos2 = str.indexOf(";", pos + 2);
            if (pos2 < 0) break;
            try {
                char c = (char) Integer.parseInt(str.substring(pos + 2, pos2));
                str = str.substring(0, pos) + c + str.substring(pos2 + 1);
            } catch (Exception ex) {
                break;
            }
        }
        // 转换实体
        return str.replace("&amp;", "&")
                .replace("&quot;", "\"")
                .replace("&lt;", "<")
                .replace("&gt;", ">")
                .replace("&nbsp;", "")
                .replace("<br>", "")
                .replace("<br/>", "");
    }

    /**
     * A file name made from text: HTML entities decoded, the characters that file systems refuse
     * replaced by "-", cut to 80 characters.
     */
    public static String textToFileName(String text) {
        // Null is treated as empty. Backslash, slash, colon, star, question mark, quote, angle
        // brackets, pipe, CR and LF each become "-". cutStr's argument counts pairs, so up to 160
        // units are kept: 80 wide chars or 160 chars below 128.
        String name = htmlDecode(text == null ? "" : text).replaceAll("[\\\\/:*?\"<>|\r\n]", "-").trim();
        return cutStr(name, 80);
    }

    public static String unescape(String str) {
        return htmlDecode(str);
    }

    public static String unEscape(String str) {
        return htmlDecode(str);
    }

    public static String unescapeNoNewLines(String str) {
        return htmlDecodeNoNewLines(str);
    }

    /**
     * HTMLEncode
     *
     * @param str 待编码字符串
     * @return 编码后字符串
     */
    public static String htmlEncode(String str) {
        if (str == null) return "";
        // "&" is encoded first so the entities added by the later steps keep their own "&". CR and
        // LF each become <br/>, so "a<b\r\n" gives "a&lt;b<br/><br/>".
        return str.replace("&", "&amp;")
                .replace("\"", "&quot;")
                .replace("<", "&lt;")
                .replace(">", "&gt;")
                .replace(" ", "&nbsp;")
                .replace("\n", "<br/>")
                .replace("\r", "<br/>")
                .replace("\t", "&emsp;");
    }

    /**
     * 字符是否是一个英文字母
     *
     * @param c 要判断的字符
     * @return true 是字母
     */
    public static boolean isLetter(char c) {
        // c / 128 is 0 exactly when c is below 128. So any ASCII char, including digits, spaces
        // and punctuation, counts here as a one-unit "letter".
        int k = 0x80;
        return c / k == 0;
    }

    /**
     * 字符是否是泛英文字母
     *
     * @param c 要判断的字符
     * @return true 是字母
     */
    public static boolean isEnglishLetter(char c) {
        // Accepts any cased Unicode letter, such as Greek, not only A–Z. Chars without case, such
        // as CJK, give false.
        return Character.isUpperCase(c) || Character.isLowerCase(c);
    }

    /**
     * 判断字符是否为空
     *
     * @param strParam 字符串
     * @return 结果
     */
    public static boolean isNull(String strParam) {
        // Besides null and blank input, the text "null" in any case with surrounding spaces counts
        // as empty, for example " NULL ".
        return strParam == null || strParam.trim().equals("") || strParam.trim().equalsIgnoreCase("null");
    }

    /**
     * 获取字符串长度(一个字母等于一个长度,一个汉字等于两个长度)
     *
     * @param value 字符串
     * @return 结果
     */
    public static int length(String value) {
        if (value == null) {
            return 0;
        }
        int valueLength = 0;
        for (int i = 0; i < value.length(); i++) {
            // Adds 1 per char plus 1 more for chars of 128 and above, giving the same totals as
            // getStringSize.
            valueLength++;
            if (!isLetter(value.charAt(i)))
                valueLength++;
        }
        return valueLength;
    }

    /**
     * 获取字符串长度(一个汉字等于一个长度,两个字母等于一个长度)
     *
     * @param value 字符串
     * @return 结果
     */
    public static double getLength(String value) {
        double valueLength = 0;
        // Chars below 128 count half and the rest count one, and the sum is rounded up: "abc" is
        // 1.5, giving 2.0. A null argument throws.
        for (int i = 0; i < value.length(); i++) {
            if (!isLetter(value.charAt(i)))
                valueLength += 1;
            else
                valueLength += 0.5;
        }
        return Math.ceil(valueLength);
    }

    /**
     * 加密算法
     * <p>
     * (1)将md5 32个标准结果作为基础验证
     * (2)md5 16个字节的结果返回来都是32个16进制的字符
     * <p>
     * useage:  String pwd = MD5("111111")
     *
     * @param pwd
     * @return string
     */
    public static String MD5(String pwd) {

        //确定计算方法
        MessageDigest md5 = null;
        StringBuffer MD5Pwd = new StringBuffer();
        try {
            md5 = MessageDigest.getInstance("MD5");

            try {
                // Each char is cast straight to a byte, keeping its low 8 bits, instead of being
                // encoded through a charset. ASCII input therefore hashes the same as in
                // md5Encrypt. A null pwd throws inside the inner try, and the method returns an
                // empty string.
                byte[] pwdToBytes = new byte[pwd.length()];
                for (int i = 0; i < pwd.length(); i++) {
                    pwdToBytes[i] = (byte) pwd.charAt(i);
                }

                byte[] digestPwd = md5.digest(pwdToBytes);
                for (int i = 0; i < digestPwd.length; i++) {
                    int digest = digestPwd[i];
                    digest = digest & 0xff;//解决byte数据负值变正

                    if (digest < 16) {
                        MD5Pwd.append("0");
                    }
                    MD5Pwd.append(Integer.toHexString(digest));
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        } catch (Exception ex) {
            // An empty string is returned only when getInstance fails. Failures after that are
            // handled by the inner catch, which returns whatever hex was built.
            ex.printStackTrace();
            return "";
        }

        return MD5Pwd.toString();
    }


    /**
     * 字符串转换成json格式
     *
     * @param s 待转换字符串
     * @return json格式字符串
     */
    public static String String2Json(String s) {
        if (s == null) {
            MLog.w("StringUtil", "String2Json input is null");
            return "";
        }

        // The 20 extra chars of capacity leave room for escapes. The output has no surrounding
        // quotes. Control chars other than the five handled below pass through as they are.
        StringBuilder sb = new StringBuilder(s.length() + 20);
        for (int i = 0; i < s.length(); i++) {
            char c = s.charAt(i);
            switch (c) {
                case '\"':
                    sb.append("\\\"");
                    break;
                case '\\':
                    sb.append("\\\\");
                    break;
                case '/':
                    sb.append("\\/");
                    break;
                case '\b':
                    sb.append("\\b");
                    break;
                case '\f':
                    sb.append("\\f");
                    break;
                case '\n':
                    sb.append("\\n");
                    break;
                case '\r':
                    sb.append("\\r");
                    break;
                case '\t':
                    sb.append("\\t");
                    break;
                default:
                    sb.append(c);
            }

        }
        return sb.toString();
    }

    public static String encodeUserCode(String userCode) {
        try {
            // Uri.encode percent-encodes the UTF-8 bytes of everything except unreserved chars. If
            // it throws, the original text is returned.
            userCode = Uri.encode(userCode);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return userCode;
    }


    /**
     * 检查手机号是否合法
     *
     * @param phoneNum        手机号
     * @param iChooseCountryNo 是否是国外,0表示大陆,其他为国外
     * @return true 合法 false 不合法
     */
    public static boolean isPhoneOK(String phoneNum, int iChooseCountryNo) {
        try {
            if ( !phoneNum.trim().equals("")) {
                // The number must first be 5 to 15 ASCII digits. Country 0 also requires exactly
                // 11 digits starting with 1, while any other country accepts the first check
                // alone. "12345" fails for 0 but passes for 1. Null is caught and gives false.
                if (phoneNum.matches("^[0-9]{5,15}$")){
                    if (iChooseCountryNo == 0) {
                        return  phoneNum.matches("^1\\d{10}$");
                    } else {
                        return true;
                    }
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return false;
    }

    /**
     * 检查Email是否合法
     *
     * @param email 邮箱
     * @return true 合法 false 不合法
     */
    public static boolean isEmailOK(String email) {
        try {
            if (!email.trim().equals("")) {
                if (email.matches("^\\w+([-+.]\\w+)*@\\w+([-.]\\w+)*\\.\\w+([-.]\\w+)*$")) {
                    return true;
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return false;
    }

    /**
     * 检查用户名是否合法,一个汉字等于两个字母
     *
     * @param un 用户名
     * @return 状态:1 合法 8 空 3 长度超限 4不合法
     */
    public static int CheckNickName(String un) {
        // Status codes: 8 for blank, 3 for too long, 1 for valid, and 4 for disallowed chars or an
        // exception such as null input. The text is not trimmed before matching, so inner or edge
        // spaces give 4.
        try {
            if (!un.trim().equals("")) {
                // Each char outside \x00-\xff is replaced by "**" so it counts twice. The limit of
                // 14 therefore allows 7 such chars or 14 single-byte chars. The length is checked
                // first, so an over-long name with bad chars returns 3.
                if (un.replaceAll("[^\\x00-\\xff]", "**").length() > 14) {
                    return 3;
                }
                if (un.matches("^[a-zA-Z0-9_\u4e00-\u9fa5]+$")) {
                    return 1;
                }else{
                    return 4;
                }
            }else{
                return 8;
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return 4;
    }


    /**
     * 校验18位身份证号格式
     */
    public static boolean checkIdentityCardCode(String identityCode) {
        if (TextUtils.isEmpty(identityCode)) {
            return false;
        }
        // Because the length must be exactly 18, the input can match only the 18-char alternative.
        // That form is six digits, a four-digit year starting 1–9, month 00–12, day 00–31, then
        // four digits or three digits plus X/x.
        if (identityCode.length() != 18) {
            return false;
        }
        String reg = "^(^[1-9]\\d{7}((0\\d)|(1[0-2]))(([0|1|2]\\d)|3[0-1])\\d{3}$)|(^[1-9]\\d{5}[1-9]\\d{3}((0\\d)|(1[0-2]))(([0|1|2]\\d)|3[0-1])((\\d{4})|\\d{3}[Xx])$)$";
        return identityCode.matches(reg);
    }

    /**
     * 将字符串转换为int,不是整数或转换失败时返回0.
     */
    public static int getIntByString(String iStr) {
        try {
            // Returns 0 when the text fails the isInteger pattern and when parseInt throws, for
            // example on "-" or "99999999999".
            if (isInteger(iStr)) {
                return Integer.parseInt(iStr);
            }
        } catch (Exception ex) {

        }
        return 0;
    }

    /**
     * 对统计使用数字进行格式化，目标样式为xxx.x万
     *
     * @param strNum 待格式化字符串
     * @return 结果
     */
    public static String formatNumRounded(String strNum) {
        String strFormat = "0";
        if (TextUtils.isEmpty(strNum)) {
            return strFormat;
        }

        try {
            // Values under 10000 return the input text unchanged. Otherwise the value is divided
            // by 10000 and rounded half-up (mode 4) to one decimal, and double's toString keeps
            // ".0". "123456" gives "12.3万" and "150000" gives "15.0万". Unparseable text gives "0".
            double clickCount = Double.parseDouble(strNum) / 10000;
            if (clickCount >= 1) {
                BigDecimal b = new BigDecimal(clickCount);
                strFormat = b.setScale(1, 4).doubleValue() + "万";
            } else {
                strFormat = strNum;
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        return strFormat;
    }

    /**
     * 去除字符串首尾指定的字串（类似.net tirm()）
     *
     * @param strOriginal 待处理字符串
     * @param strSymbol   特定字符串
     * @return 结果字符
     */
    public static String trimCustom(String strOriginal, String strSymbol) {
        // At most one occurrence is removed at each end: "--a--" with "-" gives "-a-". If the
        // whole string equals the symbol, the first removal leaves "" and the end check then
        // fails.
        if (strOriginal.startsWith(strSymbol))
            strOriginal = strOriginal.substring(strSymbol.length());
        if (strOriginal.endsWith(strSymbol))
            strOriginal = strOriginal.substring(0,
                    strOriginal.length() - strSymbol.length());
        return strOriginal;
    }

    /**
     * 去除字符串全部空白符
     *
     * @param str 字符串
     * @return 结果字符
     */
    public static String replaceBlank(String str) {
        String dest = "";
        if (str != null) {
            // Because "\\s*" also matches the empty string, replaceAll visits every position, but
            // only whitespace runs are removed. \s already covers tab, CR and LF, so "a b\n"
            // becomes "ab".
            Pattern p = Pattern.compile("\\s*|\t|\r|\n");
            Matcher m = p.matcher(str);
            dest = m.replaceAll("");
        }
        return dest;
    }

    /**
     * 隐藏手机号
     *
     * @param username 手机号
     * @return 结果
     */
    public static String getHidePhoneString(String username) {
        if (username == null) return "";
        int usernameLength = username.length();
        String userResult = "";

        // Strings longer than 8 chars keep indices 0–2 and everything from index 7, so
        // "13812345678" becomes "138****5678". Shorter strings star two positions near the middle.
        if (usernameLength > 8) {
            userResult = username.substring(0, 3) + "****" + username.substring(7);
        } else if (usernameLength % 2 != 0) {
            for (int i = 0; i < usernameLength; i++) {
                char un = username.charAt(i);
                // For odd length n, indices (n+1)/2 and the next one are starred, so "12345"
                // becomes "123**". For n=1 both indices fall past the end and the string is
                // unchanged.
                if (i == (usernameLength + 1) / 2 || i == (usernameLength + 1) / 2 + 1) {
                    userResult += "*";
                } else {
                    userResult += un;
                }
            }
        } else {
            for (int i = 0; i < usernameLength; i++) {
                char un = username.charAt(i);
                // For even length n, indices n/2 and n/2+1 are starred: "123456" becomes "123**6"
                // and "12345678" becomes "1234**78".
                if (i == usernameLength / 2 || i == usernameLength / 2 + 1) {
                    userResult += "*";
                } else {
                    userResult += un;
                }
            }
        }
        return userResult;
    }

    //验证身份证号是否合法
    public static boolean personIdValidation(String text) {
        try {
            if (text == null || text.equals("")) {
                return false;
            }
            // Unlike checkIdentityCardCode there is no 18-char length check, so the 15-char
            // alternative of the pattern can also match here.
            String reg1 = "^(^[1-9]\\d{7}((0\\d)|(1[0-2]))(([0|1|2]\\d)|3[0-1])\\d{3}$)|(^[1-9]\\d{5}[1-9]\\d{3}((0\\d)|(1[0-2]))(([0|1|2]\\d)|3[0-1])((\\d{4})|\\d{3}[Xx])$)$";
            return text.matches(reg1);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return false;
    }

    /**
     * 判断密码是否合法
     *
     * @param password 密码
     * @return 状态:1 合法 6密码太过简单 10 未填密码  5 密码不合法
     */
    public static int CheckPassword(String password) {
        try {
            if (!password.trim().equals("")) {
                // Status codes: 10 for blank, 5 for wrong length or chars (or a caught exception,
                // such as null), 6 for too simple, 1 for accepted. The password must be 6 to 16
                // chars, each an ASCII letter, a digit or one of the listed symbols. A space is
                // not allowed.
                if (password
                        .matches("^([a-zA-Z0-9]|[~!@#$%^&*()_+`\\-\\{\\]\\}\\[\\]"
                                + "|\\\\:;<>?,.\\/'\"]){6,16}$")) {
                    if (!isSimplePWD(password)) {
                        return 1;
                    } else {
                        return 6;
                    }
                } else {
                    return 5;
                }
            } else {
                return 10;
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return 5;
    }

    // 从第二个字符起相邻字符的差值都相同时视为简单密码
    public static boolean isSimplePWD(String pws) {
        // The first char is ignored. The difference between chars 1 and 2 must repeat for every
        // later neighbour pair, so "x123456" and "a111111" are simple, and "abcdeg" is not,
        // because its last step is 2. Strings shorter than 3 chars throw here, but CheckPassword
        // only calls this after the 6-char minimum has passed.
        String preValue = pws.substring(1, 2);
        int preStep = pws.substring(2, 3).charAt(0) - preValue.charAt(0);
        for (int i = 3; i < pws.length(); i++) {
            String currValue = pws.substring(i, i + 1);
            int currStep = currValue.charAt(0) - pws.substring(i - 1, i).charAt(0);
            if (currStep != preStep) {
                return false;
            }
        }
        return true;
    }

    /**
     * 格式化耗时
     *
     * @param time 时间
     * @return 结果字符串
     */
    public static String formatTime(long time) {
        DecimalFormat nf = new DecimalFormat("00");
        DecimalFormat nf1 = new DecimalFormat("00");
        long ss = 1000;
        long mi = ss * 60;
        long hh = mi * 60;
        long dd = hh * 24;
        // time is in milliseconds and is broken into days, hours, minutes and fractional seconds.
        // The day part is shown only when above 0. 90061500 gives 1 day, 1 h, 1 min and 1.5 s,
        // printed as "1天01小时01分02秒" because "00" rounds 1.5 half-even to 2.
        long day = time / dd;
        long hour = (time - day * dd) / hh;
        long minute = (time - day * dd - hour * hh) / mi;
        float second = (time - day * dd - hour * hh - minute * mi) / (float) ss;
        StringBuffer sb = new StringBuffer();

        if (day > 0) {
            sb.append(day + "天");
        }

        sb.append(nf.format(hour) + "小时");
        sb.append(nf.format(minute) + "分");
        sb.append(nf1.format(second) + "秒");
        return sb.toString();
    }

    public static String trimStart(String str, char pStr) {
        String destStr = str;
        try {
            // Removes every leading pStr, not just one. A null str throws into the Exception
            // branch, which returns str unchanged (null).
            while (destStr.length() > 0 && destStr.charAt(0) == pStr) {
                destStr = destStr.substring(1);
            }
            return destStr;
        } catch (Exception ex) {
            try {
                ex.printStackTrace();
            } catch (Throwable ex2) {
            }
        } catch (Throwable ex) {
            // Only a non-Exception Throwable, such as an Error, reaches this branch, and it
            // returns the partly trimmed text.
            str = destStr;
        }

        return str;
    }

    public static String trimEnd(String str, char pStr) {
        String destStr = str;
        try {
            // Mirrors trimStart but strips repeated trailing chars, so "x.." with '.' gives "x".
            while (destStr.length() > 0 && destStr.charAt(destStr.length() - 1) == pStr) {
                destStr = destStr.substring(0, destStr.length() - 1);
            }
            return destStr;
        } catch (Exception ex) {
            try {
                ex.printStackTrace();
            } catch (Throwable ex2) {
            }
        } catch (Throwable ex) {
            str = destStr;
        }

        return str;
    }

    public static String trimEnd(String str, char[] pStr) {
        String destStr = str;
        boolean isIn = false;

        try {
            // Strips trailing chars while the last one is in pStr. isIn becomes true once the
            // inner loop reaches the final set element without a match, and that ends the outer
            // loop. An empty set leaves the string unchanged. "ab,;" with {',', ';'} gives "ab".
            while (destStr.length() > 0 && pStr.length > 0) {
                char strChar = destStr.charAt(destStr.length() - 1);

                for (int i = 0; i < pStr.length; i++) {
                    if (strChar == pStr[i]) {
                        isIn = false;
                        destStr = destStr.substring(0, destStr.length() - 1);
                        break;
                    } else if (i == pStr.length - 1) {
                        isIn = true;
                        break;
                    }
                }
                if (isIn == true) break;
            }
            return destStr;
        } catch (Exception ex) {
            try {
                ex.printStackTrace();
            } catch (Throwable ex2) {
            }
        } catch (Throwable ex) {
            str = destStr;
        }

        return str;
    }

    public static String trimStart(String str, char[] pStr) {
        String destStr = str;
        boolean isIn = false;

        try {
            // This is the leading-side twin of the char[] trimEnd above: "  ;x" with {' ', ';'}
            // gives "x".
            while (destStr.length() > 0 && pStr.length > 0) {
                char strChar = destStr.charAt(0);

                for (int i = 0; i < pStr.length; i++) {
                    if (strChar == pStr[i]) {
                        isIn = false;
                        destStr = destStr.substring(1);
                        break;
                    } else if (i == pStr.length - 1) {
                        isIn = true;
                        break;
                    }
                }
                if (isIn == true) break;
            }
            return destStr;
        } catch (Exception ex) {
            try {
                ex.printStackTrace();
            } catch (Throwable ex2) {
            }
        } catch (Throwable ex) {
            str = destStr;
        }

        return str;
    }

    /**
     * 拆分字符串，以防Split函数的坑
     *
     * @param strInfo  原始字符串
     * @param strSplit 分隔符
     * @return 拆分后的结果
     */
    public static String[] split(String strInfo, String strSplit) {
        int iStartIndex = 0;
        int iLen = 0;
        // The first pass counts separator occurrences, and the array gets one more slot than that.
        // Empty pieces between, before or after separators are kept, and the separator is literal,
        // unlike String.split. split("a,,b,", ",") gives ["a", "", "b", ""].
        while (iStartIndex != -1) {
            int iPos = strInfo.indexOf(strSplit, iStartIndex);
            if (iPos == -1) {
                break;
            }
            iStartIndex = iPos + strSplit.length();
            iLen++;
        }

        iLen++;

        String[] result = new String[iLen];

        iStartIndex = 0;
        for (int i = 0; i < result.length; i++) {
            int iPos = strInfo.indexOf(strSplit, iStartIndex);
            if (iPos == -1) {
                // The last slot always finds no further separator and takes the rest of the
                // string, which is "" when the text ends with a separator.
                result[i] = strInfo.substring(iStartIndex);
            } else {
                result[i] = strInfo.substring(iStartIndex, iPos);
            }
            iStartIndex = iPos + strSplit.length();
        }
        return result;
    }

    /**
     * 计算某段字符串在textView中的显示行数，
     * 计算过程中有的表情会被计算成空字符导致行数计算错误
     *
     * @param content  字符串文字内容
     * @param textView 显示的textView
     * @param testWidth 可以显示的宽度
     * @return 行数
     */
    public static int getTextLines(String content, TextView textView, int testWidth) {
        int lines;
        TextPaint paint = textView.getPaint();

        float textWidth = testWidth;

        // Each emoji's character text is replaced by one CJK char so the paint measures it with
        // the width of a glyph. The list is the static one shared through FaceConversionUtil, and
        // it is skipped while null.
        List<ChatEmoji> emotions = FaceConversionUtil.emojis;
        if (emotions != null) {
            for (ChatEmoji emotion : emotions) {
                content = content.replace(emotion.getCharacter(), "字");
            }
        }

        int textLength = content.length();

        float[] textWidthArr = new float[textLength];

        paint.getTextWidths(content, textWidthArr);


        float slideLineWidth = 0;
        // The wrap is simulated char by char rather than at word boundaries. A new line starts on
        // '\n' or when the remaining width is smaller than the next char. With width 100 and chars
        // 30 wide, each line holds 3, so 7 chars give 3 lines. Empty content gives 1.
        lines = 1;
        for (int j = 0; j < textWidthArr.length; j++) {
            float wordWidth = textWidthArr[j];
            char currWord = content.charAt(j);

            if (currWord == '\n') {
                lines++;
                slideLineWidth = 0;
            } else {
                if (textWidth - slideLineWidth < wordWidth) {
                    lines++;
                    slideLineWidth = 0;
                }
                slideLineWidth += wordWidth;
            }
        }
        return lines;
    }

    /**
     * 为段落换行添加段落空白处理
     * 在每段结束处添加一个空白图片来设置段间距
     *
     * @param context      页面上下文
     * @param tv           显示内容的TextView
     * @param rawString    原始的TextView的文字内容
     * @param spaceHeight  所需要的段间距高度 pix
     * @param lineSpaceExtra 已设置过的行间距 pix
     */
    public static void setParagraphSpacing(Context context,
                                           TextView tv,
                                           String rawString,
                                           int spaceHeight,
                                           int lineSpaceExtra) {
        // Text without a newline is set plainly, with no spans.
        if (rawString.contains("\n") == false) {
            tv.setText(rawString);
            return;
        }
        float lineHeight = tv.getLineHeight();
        // Each "\n" becomes "\n\r". The "\r" after every break is the char the ImageSpan later
        // replaces, and the image's height adds the paragraph gap.
        rawString = rawString.replace("\n", "\n\r");

        int indexOfDou = rawString.indexOf("\n\r");
        List<Integer> indexList = new ArrayList<>();
        // The first index is added without a check because the earlier contains test guarantees a
        // match. Each later search starts 2 chars on to skip the pair just found.
        indexList.add(indexOfDou);
        while (indexOfDou != -1) {
            indexOfDou += 2;
            indexOfDou = rawString.indexOf("\n\r", indexOfDou);

            if (indexOfDou != -1) {
                indexList.add(indexOfDou);
            }
        }

        //由于换行的空白存在行间的问题，因此空白行距要比所需的段间距少一个行间距

        SpannableString spaceSpan = new SpannableString(rawString);
        Drawable emptyDrawable = ContextCompat.getDrawable(context, R.drawable.paragraph_space);
        float density = context.getResources().getDisplayMetrics().density;
        // The drawable is 1 px wide, and lineSpaceExtra and spaceHeight are multiplied by the
        // screen density here. With lineHeight 60, lineSpaceExtra 5, spaceHeight 10 and density 2,
        // the height is (60-10)/1.2 + 5*2 = 51.67, which truncates to 51. The same drawable object
        // is shared by all the spans.
        emptyDrawable.setBounds(0, 0, 1, (int) ((lineHeight - lineSpaceExtra * density)/1.2 + (spaceHeight - lineSpaceExtra) * density));
        for (int idx : indexList) {
            // The span covers idx+1 to idx+2, which is the inserted '\r' and not the '\n'.
            spaceSpan.setSpan(new ImageSpan(emptyDrawable), idx + 1, idx + 2, SpannableString.SPAN_EXCLUSIVE_EXCLUSIVE);
        }

        tv.setText(spaceSpan);
    }

    /**
     *     get param from url
     * @param url url地址
     * @return  参数键值的集合
     */
    public static Map<String, String> getUrlParams(String url) {
        Map<String, String> param = new HashMap<String, String>();
        try {
            // indexOf returns -1 when there is no "?", and +1 turns that into 0, so the whole
            // string is parsed as the query.
            String[] params = url.substring(url.indexOf("?") + 1).split("&");
            if (params != null) {
                for (String kv : params) {
                    String[] eq = kv.split("=");
                    // Pairs without a value, such as "b=" or "b", are skipped. The key runs up to
                    // the first "=", the value is the trimmed rest and is not URL-decoded, and a
                    // repeated key keeps its last value. "x?a=1&b=&c=2=3" gives {a=1, c=2=3}.
                    if (eq == null || eq.length == 1) {
                        continue;
                    }

                    String key = kv.substring(0, kv.indexOf("="));
                    String value = kv.substring(kv.indexOf("=") + 1).trim();
                    param.put(key, value);
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return param;
    }

    /**
     * 显示时间时长
     *
     * @param duration 时长秒数
     * @return 时长字符串
     */
    public static String getDurationText(int duration) {
        DecimalFormat df = new DecimalFormat("00");
        // duration is in seconds. Hours appear only when above 0, and they are not folded into
        // days: 65 gives "01:05" and 3725 gives "01:02:05".
        int ss = duration % 60;
        int mins = duration / 60;

        int mm = mins % 60;
        int hh = mins / 60;
        if (hh > 0) {
            return df.format(hh) + ":" + df.format(mm) + ":" + df.format(ss);
        } else {
            return df.format(mm) + ":" + df.format(ss);
        }
    }

    /**
     * 高亮关键字
     *
     * @param source 原字符串
     * @param keyword 关键字
     * @return 高亮的文字
     */
    public static CharSequence markHighlight(String source, String keyword) {

        if (TextUtils.isEmpty(keyword)) {
            return source;
        }
        SpannableStringBuilder builder = new SpannableStringBuilder(source);
        // Pattern.quote makes the keyword literal, and matching here is case-sensitive, unlike the
        // list overload. The match positions come from the unchanged source string while the
        // replacements go into the builder.
        Pattern p = Pattern.compile(Pattern.quote(keyword));

        // 循环匹配
        Matcher m = p.matcher(source);
        while (m.find()) {
            // 改变前景
            builder.replace(m.start(), m.end(), TextColorSpan.getTextSpan(keyword, 0xff11d16d, null));
        }
        return builder;
    }

    /**
     * 高亮关键字
     *
     * @param source 原字符串
     * @param highlightList 关键字列表
     * @return 高亮的文字
     */
    public static CharSequence markHighlight(String source, List<String> highlightList) {

        if (CommClass.isEmptyList(highlightList)) {
            return source;
        }
        final int textColor = 0xff11d16d;
        SpannableStringBuilder spannable = new SpannableStringBuilder(source);
        for (int i = 0; i < highlightList.size(); i++) {
            String keyword = highlightList.get(i);
            if (TextUtils.isEmpty(keyword)) {
                continue;
            }
            // Matching is case-insensitive, and empty keywords are skipped. Spans are set on the
            // existing text instead of replacing it, so the characters stay the same and
            // overlapping keywords each get their own span.
            Matcher matcher = Pattern.compile(Pattern.quote(keyword), Pattern.CASE_INSENSITIVE).matcher(source);
            while (matcher.find()) {
                int start = matcher.start();
                int end = matcher.end();

                spannable.setSpan(new TextColorSpan(null, textColor),
                        start, end, SpannableString.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
        }
        return spannable;
    }

    /**
     * 格式化一串数字，将指定位置替换*显示
     *
     * @param src       需要格式化显示的数字串
     * @param index     需要格式化的开始位置
     * @param formatNum 需要格式化的个数
     * @return 格式化后的
     */
    public static String formatStringToShow(String src, int index, int formatNum) {
        if (TextUtils.isEmpty(src)) {
            return "";
        }

        StringBuffer buffer = new StringBuffer();
        char[] arr = src.toCharArray();
        for (int i = 0; i < arr.length; i++) {
            // Chars with index from index up to index+formatNum-1 become "*": ("13812345678", 3,
            // 4) gives "138****5678". An index past the end masks nothing.
            if (i >= index && i < index + formatNum) {
                buffer.append("*");
            } else {
                buffer.append(arr[i]);
            }
        }

        return buffer.toString();
    }

    public static String second2Time(int second) {
        // Negative input gives "00:00:00". Otherwise the result is always HH:MM:SS, with fields
        // padded only below 10, so 59 gives "00:00:59" and 3725 gives "01:02:05".
        if (second < 0) {
            return "00:00:00";
        }
        int hour = second / 3600;
        int minute = (second % 3600) / 60;
        int sencond = second % 60;
        String strTime = "";
        if (hour > 0) {
            strTime = (hour < 10 ? "0" + hour : hour) + ":";
        } else {
            strTime += "00:";
        }
        strTime += (minute < 10 ? "0" + minute : minute) + ":";
        strTime += (sencond < 10 ? "0" + sencond : sencond);
        return strTime;
    }
}
