/*
 * Asks the resave API host for the original article id of owner.articleUtil.artID, using a request
 * that supports guests. It replaces artID with that id when the reply has status 1 and a non-empty
 * originalartid. Whatever happens, the finally block posts ArticleUtilLoadedCallbackTask to the UI
 * thread, so the page's loadedCallback runs only after artID has its final value. Errors are only
 * printed.
 */
package com.obvetro.client.activity.util;

import android.text.TextUtils;

import com.obvetro.client.R;
import com.obvetro.client.util.CommClass;
import com.obvetro.client.util.RequestServerUtil;

import org.json.JSONObject;

class ArticleUtilResolveOriginalTask implements Runnable {
    final ArticleJsBridge owner;

    ArticleUtilResolveOriginalTask(ArticleJsBridge owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        try {
            String jsonString = RequestServerUtil.GetDataStringSupportPostGuest(owner.articleUtil.article.getString(R.string.app_Resaveart_api_host) + "/Ajax/article.ashx?" + CommClass.urlparam + "&op=getoriginalartid&articleid=" + owner.articleUtil.artID, "", true);
            JSONObject jsonObj;
            if (!TextUtils.isEmpty(jsonString) && !jsonString.equals("-2000")) {
                jsonObj = new JSONObject(jsonString);
                if (jsonObj.getInt("status") == 1) {
                    String originalArtId = jsonObj.getString("originalartid");
                    if (!TextUtils.isEmpty(originalArtId)) {
                        owner.articleUtil.artID = originalArtId;
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            owner.articleUtil.article.runOnUiThread(new ArticleUtilLoadedCallbackTask(this));
        }
    }
}
