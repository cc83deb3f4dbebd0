package com.obvetro.client.activity.util;

import android.text.TextUtils;

import com.obvetro.client.R;
import com.obvetro.client.util.CommClass;
import com.obvetro.client.util.RequestServerUtil;

import org.json.JSONObject;

/**
 * Replaces artID with the original article id the server reports, then always notifies the page.
 */
class ArticleFragmentUtilResolveOriginalTask implements Runnable {
    final ArticleFragmentJsBridge jsBridge;

    ArticleFragmentUtilResolveOriginalTask(final ArticleFragmentJsBridge jsBridge) {
        this.jsBridge = jsBridge;
    
    }

    @Override
    public void run() {
        try {
            String type = "";
            String url = this.jsBridge.fragmentUtil.article.getString(R.string.app_Resaveart_api_host)+"/Ajax/article.ashx?" + CommClass.urlparam + "&op=getoriginalartid&articleid=" + this.jsBridge.fragmentUtil.artID;
            String json = RequestServerUtil.GetDataStringSupportPostGuest(url,"",true);
            if(!TextUtils.isEmpty(json)&&!json.equals("-2000")){
                JSONObject jsonObject = new JSONObject(json);
                int status = jsonObject.getInt("status");
                if(status==1){
                    type = jsonObject.getString("originalartid");
                    // artID keeps its old value if the request fails, returns "-2000", or gives an
                    // empty id.
                    if (!TextUtils.isEmpty(type)) this.jsBridge.fragmentUtil.artID = type;
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        }finally {
            // Placed in finally so loadedCallback reaches the page whether or not the lookup
            // succeeded.
            this.jsBridge.fragmentUtil.article.activityBase.runOnUiThread(new ArticleFragmentUtilLoadedCallbackTask(this));
        }
    }
}
