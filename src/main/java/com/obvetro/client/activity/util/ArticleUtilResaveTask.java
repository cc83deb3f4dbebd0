/*
 * Sends the resave request for url on a worker thread and always hands the prepared message to
 * handlerAfterResaveArt from the finally block. The message starts as what=-1000 with an empty
 * obj, and these values remain when the request fails or the reply is empty or "-2000". Otherwise
 * what becomes the parsed status. A positive status also puts the returned url in obj. In that
 * case, when resaveAndOpen is non-negative, it is reset to -1 and a dialog offers to open the new
 * article, whose id is the status text.
 */
package com.obvetro.client.activity.util;

import android.os.Message;

import com.obvetro.client.util.RequestServerUtil;
import com.obvetro.client.widget.ChoiceDialog;

import org.json.JSONObject;

class ArticleUtilResaveTask implements Runnable {
    final ArticleJsBridge owner;
    final Message message;
    final String url;

    ArticleUtilResaveTask(ArticleJsBridge owner, Message message, String url) {
        this.owner = owner;
        this.message = message;
        this.url = url;
    }

    @Override
    public void run() {
        try {
            message.what = -1000;
            message.obj = "";
            String jsonString = RequestServerUtil.GetDataString(url, "", true);
            JSONObject jsonObj;
            if (!jsonString.equals("-2000") && jsonString != null && !jsonString.equals("")) {
                // Replaces every "({" and "})" with plain braces, so a reply such as
                // ({"status":"5"}) parses as a JSON object.
                jsonString = jsonString.replace("({", "{").replace("})", "}");
                jsonObj = new JSONObject(jsonString);
                final String status = jsonObj.getString("status").toString();
                message.what = Integer.parseInt(status);
                if (Integer.parseInt(status) > 0) {
                    message.obj = jsonObj.getString("url").toString();
                    if (owner.articleUtil.resaveAndOpen > -1) {
                        owner.articleUtil.resaveAndOpen = -1;
                        owner.articleUtil.article.runOnUiThread(() -> {
                            ChoiceDialog dialog = new ChoiceDialog(owner.articleUtil.article);
                            dialog.setTitle("转藏成功");
                            dialog.setOnChoiceDialogClickListener(new ArticleUtilResaveDialogListener(ArticleUtilResaveTask.this, status));
                            dialog.setLeftText("暂时不用").setTextColor(-14604494);
                            dialog.setRightText("打开文章").setTextColor(-16268960);
                            dialog.setContentText1("请打开自己收藏的这篇文章进行标记或批注");
                            dialog.show();
                        });
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            owner.articleUtil.handlerAfterResaveArt.sendMessage(message);
        }
    }
}
