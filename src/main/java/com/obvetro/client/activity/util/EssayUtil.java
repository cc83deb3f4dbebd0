/*
 * Downloads the essays listed by the getmyessaylist request and stores them in the local essay
 * cache. getNewestEssayBySelf runs on the app's thread pool and does nothing when there is no
 * network. It builds the request with init4GetEssayData, fetches it through RequestServerUtil and
 * passes the response to siteEssayParseJson, whose result code it drops.
 */
package com.obvetro.client.activity.util;

import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.obvetro.client.application.MyApplication;
import com.obvetro.client.controller.EssayCacheController;
import com.obvetro.client.model.EssayCacheModel;
import com.obvetro.client.util.CommClass;
import com.obvetro.client.util.NetworkManager;
import com.obvetro.client.util.RequestServerUtil;
import com.obvetro.client.util.SettingHelper;

import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 *
 * 功能：摘录
*/
public class EssayUtil {
   

    /**
     * 获取自己的最新摘录
    */
    public void getNewestEssayBySelf(){
        try {
            MyApplication.executeInThreadPool((new Runnable() {
                @Override
                public void run() {
                    try {
                    if (!NetworkManager.isConnection())
                        return;
                        String strUrl = init4GetEssayData();
                        if (!TextUtils.isEmpty(strUrl)){
                            String result = RequestServerUtil.GetDataString(strUrl, true);
                            siteEssayParseJson(result);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                }
            }));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Builds a relative request path: the handler path, then CommClass.urlparam, then the fixed
     * op, ot, essayID and dn parameters. The return in finally yields whatever was assigned, which
     * is "" if the assignment never completed.
     */
    public String init4GetEssayData() {
        String strUrlParameter = "";
        try {
            strUrlParameter = CommClass.urlparam
                    + "&op=getmyessaylist&ot=0&essayID=-1&dn=20";

            String strUrl = "/Ajax/essay.ashx?";
            strUrlParameter = strUrl + strUrlParameter;

        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            return strUrlParameter;
        }

    }

    /**
     * Returns 1 after caching at least one essay. It returns 0 for an empty or "-2000" response, a
     * response without status, or an empty essay list. It returns -1 for status "-100" or any
     * exception, including a missing essayinfo field, because the finally block returns result.
     */
    public int  siteEssayParseJson(String jsonStr) {
        int result = -1;
        try {
            String uid = SettingHelper.getInstance().ReadItem("userid");
            if (TextUtils.isEmpty(jsonStr) || jsonStr.equals("-2000")) {
                result = 0;
                return result;
            }
            JSONObject jsonObj = new JSONObject(jsonStr);
            if (jsonObj.has("status")) {
                if (jsonObj.getString("status").equals("-100")) {
                    return result;
                }
                String s = jsonObj.getString("essayinfo");
                List<EssayCacheModel> essayList = JSON.parseArray(s, EssayCacheModel.class);
                if (essayList.size() > 0) {
                    for (int i = 0; i < essayList.size(); i++) {
                        EssayCacheModel model = essayList.get(i);
                        // Each essay is marked with sync state 2, and its URL-encoded content and
                        // non-empty saver name are decoded before insertion. A null content makes
                        // decode throw, so the whole batch is skipped and -1 is returned.
                        model.setIsSync(2);
                        model.setContent(URLDecoder.decode(model.getContent()));
                        if (!TextUtils.isEmpty(model.getSaverFromUserName()))
                            model.setSaverFromUserName(URLDecoder.decode(model.getSaverFromUserName()));
                    }
                    List<EssayCacheModel> cacheList = new ArrayList<>();
                    cacheList.addAll(essayList);
                    // Essays are cached under the uid read from settings at the start of the call.
                    new EssayCacheController(uid).insert(cacheList);
                    result = 1;
                } else {
                    result = 0;
                }
            } else {
                result = 0;
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            return result;
        }
    }
}
