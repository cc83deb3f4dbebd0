/*
 * Sends a flower for the current article to article.ashx with op=sendflower and reports the result
 * to handlerSendFlower. A missing reply, "-2000", a status of -1 or -100, or any exception sends
 * 1. Status 1 sends 2, -2 sends 3 and -4 sends 4, while any other status sends nothing.
 */
package com.obvetro.client.activity.util;

import android.text.TextUtils;

import com.obvetro.client.util.CommClass;
import com.obvetro.client.util.RequestServerUtil;

import org.json.JSONObject;

class ArticleUtilSendFlowerTask implements Runnable {
    final ArticleJsBridge owner;

    ArticleUtilSendFlowerTask(ArticleJsBridge owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        try {
            String jsonString = RequestServerUtil.GetDataString("/Ajax/article.ashx?" + CommClass.urlparam + "&op=sendflower&aid=" + owner.articleUtil.artID, true);
            if (jsonString == null || jsonString.equals("") || jsonString.equals("-2000")) {
                owner.articleUtil.handlerSendFlower.sendEmptyMessage(1);
            } else {
                final JSONObject jsonObj;
                jsonObj = new JSONObject(jsonString);
                String status = jsonObj.getString("status");
                if (status.equals("-1") || status.equals("-100")) {
                    owner.articleUtil.handlerSendFlower.sendEmptyMessage(1);

                } else if (status.equals("1")) {
                    // On success the count string is raised locally before the handler runs, for
                    // example "7" becomes "8". An empty count is left unchanged, and a non-numeric
                    // one throws into the catch, which sends 1 instead of 2.
                    if (!TextUtils.isEmpty(owner.articleUtil.strFlowerNum)) {
                        int intFlowerNum = Integer.parseInt(owner.articleUtil.strFlowerNum);
                        owner.articleUtil.strFlowerNum = Integer.toString(intFlowerNum + 1);
                    }
                    owner.articleUtil.handlerSendFlower.sendEmptyMessage(2);
                } else if (status.equals("-2")) {
                    owner.articleUtil.handlerSendFlower.sendEmptyMessage(3);
                } else if (status.equals("-4")) {
                    owner.articleUtil.handlerSendFlower.sendEmptyMessage(4);
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
            owner.articleUtil.handlerSendFlower.sendEmptyMessage(1);
        }
    }
}
