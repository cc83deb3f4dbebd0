package com.obvetro.client.util;

import com.obvetro.client.model.ContactContent;
import com.obvetro.client.model.MobileContent;

import net.sourceforge.pinyin4j.PinyinHelper;
import net.sourceforge.pinyin4j.format.HanyuPinyinCaseType;
import net.sourceforge.pinyin4j.format.HanyuPinyinOutputFormat;
import net.sourceforge.pinyin4j.format.HanyuPinyinToneType;

import java.util.Comparator;

/**
 * Orders contacts ("contact": ContactContent) or address-book entries ("mobile": MobileContent) by
 * pinyin; names starting with a letter come first, the rest ("#") after them.
 */
public class MixComparator implements Comparator<Object> {
    private final String type;

    public MixComparator(String type) {
        this.type = type;
    }

    @Override
    public int compare(Object lhs, Object rhs) {
        String p1 = pinyinOf(lhs);
        String p2 = pinyinOf(rhs);
        boolean w1 = !p1.isEmpty() && Character.isLetter(p1.charAt(0)) && p1.charAt(0) < 128;
        boolean w2 = !p2.isEmpty() && Character.isLetter(p2.charAt(0)) && p2.charAt(0) < 128;
        if (w1 != w2) {
            return w1 ? -1 : 1;
        }
        return p1.compareTo(p2);
    }

    private String pinyinOf(Object o) {
        String pinyin = "mobile".equals(type) ? ((MobileContent) o).getPinyin() : ((ContactContent) o).getPinyin();
        return pinyin == null ? "" : pinyin;
    }

    /** Lower-case pinyin without tones for Chinese characters; other characters are kept, lower-cased. */
    public static String converterToPinYin(String text) {
        if (text == null) {
            return "";
        }
        HanyuPinyinOutputFormat format = new HanyuPinyinOutputFormat();
        format.setCaseType(HanyuPinyinCaseType.LOWERCASE);
        format.setToneType(HanyuPinyinToneType.WITHOUT_TONE);
        StringBuilder sb = new StringBuilder();
        for (char c : text.toCharArray()) {
            String[] pinyins = null;
            if (c > 128) {
                try {
                    pinyins = PinyinHelper.toHanyuPinyinStringArray(c, format);
                } catch (Exception e) {
                    pinyins = null;
                }
            }
            sb.append(pinyins != null && pinyins.length > 0 ? pinyins[0] : String.valueOf(Character.toLowerCase(c)));
        }
        return sb.toString();
    }
}
