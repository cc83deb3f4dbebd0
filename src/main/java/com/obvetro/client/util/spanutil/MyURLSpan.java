package com.obvetro.client.util.spanutil;

import android.net.Uri;
import android.text.Spannable;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.TextView;

import com.obvetro.client.activity.BrowserActivity;
import com.obvetro.client.activity.base.ActivityBase;
import com.obvetro.client.application.MyApplication;
import com.obvetro.client.util.CommClass;
import com.obvetro.client.util.NetworkManager;
import com.obvetro.client.util.RequestServerUtil;

import org.json.JSONObject;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * A tappable web link in chat text. With checkWhiteList() true a tap first asks the server
 * (chat.ashx op=iswhiteurl); a link it reports as not whitelisted goes to ifNotInWhiteList instead
 * of the browser.
 */
public class MyURLSpan extends ClickableSpan {
    public static final Pattern WEB_URL2 = Pattern.compile("(?:(?:https?|ftp)://|www\\.)[\\w\\-.~:/?#\\[\\]@!$&'()*+,;=%]+", Pattern.CASE_INSENSITIVE);
    public static final Pattern HOST = Pattern.compile("(?:(?<=//)|^)[\\w\\-]+(?:\\.[\\w\\-]+)+");

    public interface IfNotInWhiteList {
        boolean checkWhiteList();

        void ifNotInWhiteList(String url);
    }

    private final String url;
    private final ActivityBase activityBase;
    private final IfNotInWhiteList ifNotInWhiteList;

    private MyURLSpan(String url, ActivityBase activityBase, IfNotInWhiteList ifNotInWhiteList) {
        this.url = url;
        this.activityBase = activityBase;
        this.ifNotInWhiteList = ifNotInWhiteList;
    }

    /** Marks every web link in the text and shows the text in the view. */
    public static void parseLinkText(TextView textView, Spannable text, ActivityBase activityBase, IfNotInWhiteList ifNotInWhiteList) {
        Matcher matcher = WEB_URL2.matcher(text);
        while (matcher.find()) {
            text.setSpan(new MyURLSpan(matcher.group(), activityBase, ifNotInWhiteList), matcher.start(), matcher.end(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        textView.setText(text);
    }

    @Override
    public void onClick(View widget) {
        final String target = url.contains("://") ? url : "http://" + url;
        if (ifNotInWhiteList == null || !ifNotInWhiteList.checkWhiteList() || !NetworkManager.isConnection()) {
            BrowserActivity.launchUrl(activityBase, target);
            return;
        }
        MyApplication.executeInThreadPool(() -> {
            boolean white = true;
            try {
                String data = RequestServerUtil.GetDataStringNoUserCode("/ajax/chat.ashx?" + CommClass.urlparam + "&op=iswhiteurl", "url=" + Uri.encode(url));
                if (!TextUtils.isEmpty(data) && !data.equals("-2000")) {
                    JSONObject json = new JSONObject(data);
                    white = !(json.getInt("status") == 1 && json.getInt("iswhiteurl") == 0);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            final boolean isWhite = white;
            activityBase.runOnUiThread(() -> {
                if (isWhite) {
                    BrowserActivity.launchUrl(activityBase, target);
                } else {
                    ifNotInWhiteList.ifNotInWhiteList(url);
                }
            });
        });
    }
}
