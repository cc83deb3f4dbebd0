package com.obvetro.client.widget.emoji;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.obvetro.client.widget.VerticalImageSpan;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class FaceConversionUtil {
    private static final FaceConversionUtil instance = new FaceConversionUtil();
    public static List<ChatEmoji> emojis;
    private final Map<String, ChatEmoji> emojiMap = new HashMap<>();
    private final Map<String, Drawable> drawables = new HashMap<>();
    private Pattern pattern;

    public static FaceConversionUtil getInstace() {
        return instance;
    }

    public synchronized void getFileText(Context context) {
        if (emojis != null) return;
        List<String> lines = FileUtils.getEmojiFile(context);
        List<ChatEmoji> list = new ArrayList<>();
        StringBuilder regex = new StringBuilder();
        if (lines != null) {
            for (String line : lines) {
                String[] arr = line.split(",");
                if (arr.length != 2) continue;
                String name = arr[0].contains(".") ? arr[0].substring(0, arr[0].lastIndexOf('.')) : arr[0];
                int id = context.getResources().getIdentifier(name, "drawable", context.getPackageName());
                if (id == 0) continue;
                ChatEmoji emoji = new ChatEmoji(id, name, arr[1]);
                list.add(emoji);
                emojiMap.put(arr[1], emoji);
                if (regex.length() > 0) regex.append('|');
                regex.append(Pattern.quote(arr[1]));
            }
        }
        pattern = regex.length() == 0 ? null : Pattern.compile(regex.toString());
        emojis = list;
    }

    public SpannableString getExpressionString(Context context, String str) {
        return getExpressionString(context, str, null);
    }

    public SpannableString getExpressionString(Context context, String str, TextView textView) {
        SpannableString span = new SpannableString(str == null ? "" : str);
        getFileText(context.getApplicationContext());
        if (pattern == null || TextUtils.isEmpty(str)) return span;
        int size = (int) ((textView != null ? textView.getTextSize() : 16 * context.getResources().getDisplayMetrics().scaledDensity) * 1.2f);
        Matcher matcher = pattern.matcher(str);
        while (matcher.find()) {
            ChatEmoji emoji = emojiMap.get(matcher.group());
            Drawable drawable = getDrawable(context, emoji);
            if (drawable == null) continue;
            drawable = drawable.getConstantState().newDrawable().mutate();
            drawable.setBounds(0, 0, size, size);
            span.setSpan(new VerticalImageSpan(drawable), matcher.start(), matcher.end(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        return span;
    }

    public String getExpressionImageHTML(String str) {
        if (pattern == null || TextUtils.isEmpty(str)) return str;
        Matcher matcher = pattern.matcher(str);
        StringBuffer sb = new StringBuffer();
        while (matcher.find()) {
            ChatEmoji emoji = emojiMap.get(matcher.group());
            matcher.appendReplacement(sb, Matcher.quoteReplacement("<img src=\"file:///android_res/drawable/"
                    + emoji.getFaceName() + ".png\" style=\"width:1.2em;height:1.2em;vertical-align:middle\"/>"));
        }
        matcher.appendTail(sb);
        return sb.toString();
    }

    public synchronized void RecycleBitmap() {
        drawables.clear();
    }

    synchronized Drawable getDrawable(Context context, ChatEmoji emoji) {
        if (emoji == null) return null;
        Drawable drawable = drawables.get(emoji.getCharacter());
        if (drawable == null) {
            drawable = ContextCompat.getDrawable(context, emoji.getId());
            if (drawable != null) drawables.put(emoji.getCharacter(), drawable);
        }
        return drawable;
    }
}
