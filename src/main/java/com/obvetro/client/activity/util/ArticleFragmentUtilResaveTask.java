package com.obvetro.client.activity.util;

import android.os.Bundle;
import android.os.Message;

import com.alibaba.fastjson.JSON;
import com.obvetro.client.controller.UserInfoController;
import com.obvetro.client.model.EventModel;
import com.obvetro.client.model.MoreArticleModel;
import com.obvetro.client.model.UserInfoModel;
import com.obvetro.client.util.CommClass;
import com.obvetro.client.util.NetworkManager;
import com.obvetro.client.util.RequestServerUtil;
import com.obvetro.client.util.SettingHelper;
import com.obvetro.client.util.network.OkhttpParam;
import com.obvetro.client.widget.ChoiceDialog;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONObject;

class ArticleFragmentUtilResaveTask implements Runnable {
    final ArticleFragmentJsBridge jsBridge;
    final Message message;
    final String url;

    ArticleFragmentUtilResaveTask(ArticleFragmentJsBridge outer, Message message, String url) {
        this.jsBridge = outer;
        this.message = message;
        this.url = url;
    }

    public void run() {
        try {
            this.message.what = -1000;
            this.message.obj = "";
            String data = RequestServerUtil.GetDataString(this.url, "", true);
            if (data != null && !data.equals("-2000") && !data.equals("")) {
                // strip the wrapping parentheses around the JSON object
                data = data.replace("({", "{").replace("})", "}");
                JSONObject doc = new JSONObject(data);
                final String status = doc.optString("status");
                Bundle bundle = new Bundle();
                bundle.putString("artID", status);
                this.message.setData(bundle);
                if (Long.parseLong(status) > 0) {
                    SettingHelper.getInstance().WriteItem("libraryTabPopup_" + SettingHelper.getUserID(), "1");
                    EventBus.getDefault().post(new EventModel<>(133));
                    this.message.obj = doc.getString("url");
                    if (this.jsBridge.fragmentUtil.resaveAndOpen > -1) {
                        this.jsBridge.fragmentUtil.resaveAndOpen = -1;
                        this.jsBridge.fragmentUtil.article.activityBase.runOnUiThread(() -> {
                            ChoiceDialog choiceDialog = new ChoiceDialog(this.jsBridge.fragmentUtil.article.activityBase);
                            choiceDialog.setTitle("转藏成功");
                            choiceDialog.setOnChoiceDialogClickListener(new ArticleFragmentUtilResaveDialogListener(this, status));
                            choiceDialog.setLeftText("暂时不用").setTextColor(-14604494);
                            choiceDialog.setRightText("打开文章").setTextColor(-15609491);
                            choiceDialog.setContentText1("请打开自己收藏的这篇文章进行标记或批注");
                            choiceDialog.show();
                        });
                        return;
                    }
                    UserInfoModel userInfoModel = new UserInfoController().getDataByUserID(SettingHelper.getUserID());
                    if (userInfoModel == null || userInfoModel.getPersonalRecommendSwitch() != 1 || !NetworkManager.isConnection()) {
                        this.jsBridge.fragmentUtil.article.activityBase.runOnUiThread(() -> this.jsBridge.fragmentUtil.article.showCollectPop(this.jsBridge.fragmentUtil.getMoreArticleModels()));
                        return;
                    }
                    JSONObject resultJsonObj = new OkhttpParam.Builder("/ajax/article.ashx?" + CommClass.urlparam + "&op=getpersonalrecommendart&dn=20&firstartid=" + this.jsBridge.fragmentUtil.articleModel.getFirstArtID()).postUserCode(true).build().requestJson();
                    if (resultJsonObj == null || resultJsonObj.optInt("status") != 1) {
                        this.jsBridge.fragmentUtil.article.activityBase.runOnUiThread(() -> this.jsBridge.fragmentUtil.article.showCollectPop(this.jsBridge.fragmentUtil.getMoreArticleModels()));
                        return;
                    }
                    final List<MoreArticleModel> moreArticleModels = JSON.parseArray(resultJsonObj.getString("item"), MoreArticleModel.class);
                    this.jsBridge.fragmentUtil.article.activityBase.runOnUiThread(() -> this.jsBridge.fragmentUtil.article.showCollectPop((ArrayList) moreArticleModels));
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        } finally {
            this.jsBridge.fragmentUtil.handlerAfterResaveArt.sendMessage(this.message);
        }
    }
}
