/*
 * Replaces configured official-account texts in messages, either as plain text or as clickable
 * colored spans that open a chat with that account. init loads the replacement list from settings
 * as JSON, and both format methods read that list, so nothing is replaced until init has run.
 */
package com.obvetro.client.util;

import android.graphics.Color;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.obvetro.client.activity.base.ActivityBase;
import com.obvetro.client.model.FeedbackOfficialAccountModel;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * <p>Description: 官方聊天号码转为昵称工具</p>
 */
public class OfficialAccountUtil {

    private static final List<FeedbackOfficialAccountModel> officialList = new ArrayList<>();

    public static void init() {
        // The list is cleared first, so calling init again replaces its contents instead of
        // appending duplicates.
        officialList.clear();
        String json = SettingHelper.getInstance().ReadItem("feedbackOfficialAccount");
        if (!TextUtils.isEmpty(json)) {
            List<FeedbackOfficialAccountModel> list = JSON.parseArray(json, FeedbackOfficialAccountModel.class);
            if (list != null && list.size() > 0) {
                officialList.addAll(list);
            }
        }
    }

    public static String formatString(String content) {
        for (FeedbackOfficialAccountModel item : officialList) {
            // This is a literal replacement applied item by item, so a later item also sees text
            // produced by earlier ones.
            content = content.replace(item.getOriginalText(), item.getReplaceToText());
        }
        return content;
    }

    public static void formatSpannable(SpannableStringBuilder spannableString, ActivityBase ctx) {
        for (FeedbackOfficialAccountModel item : officialList) {
            // Here originalText is treated as a case-insensitive regular expression, not as a
            // literal.
            Pattern p = Pattern.compile(item.getOriginalText(), Pattern.CASE_INSENSITIVE);
            Matcher m = p.matcher(spannableString);
            int from = 0;
            // find(from) resets the matcher, so each search reads the already edited builder. The
            // length check keeps from in range after an empty match at the end.
            while (from <= spannableString.length() && m.find(from)) {
                CharSequence span = TextColorSpan.getTextSpan(item.getReplaceToText(), Color.parseColor("#576B95"), view -> ToChatUtil.Companion.toChat(ctx, item.getUserID(), null));
                int start = m.start();
                boolean empty = m.end() == start;
                spannableString.replace(
                        start,
                        m.end(),
                        span
                );
                // Searching resumes after the inserted span so its text is not matched again, and
                // one further after an empty match; a match at 5..9 replaced by a 6-char span
                // resumes at 11.
                from = start + span.length() + (empty ? 1 : 0);
            }
        }
    }
}
