package com.obvetro.client.activity;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.alibaba.fastjson.JSON;
import com.obvetro.client.R;
import com.obvetro.client.activity.base.ActivityBase;
import com.obvetro.client.adapter.EssayListAdapter;
import com.obvetro.client.application.MyApplication;
import com.obvetro.client.controller.EssayCacheController;
import com.obvetro.client.model.EssayCacheModel;
import com.obvetro.client.util.BubbleUtil;
import com.obvetro.client.util.CommClass;
import com.obvetro.client.util.MLog;
import com.obvetro.client.util.NetworkManager;
import com.obvetro.client.util.RequestServerUtil;
import com.obvetro.client.widget.AutoAlphaImageButton;
import com.obvetro.client.widget.bubble.HighLight;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.List;
import org.json.JSONArray;
import org.json.JSONObject;

public class MyLibrary extends ActivityBase {

    /**
     * 我的随笔列表数据
     */
    private List<EssayCacheModel> listItemMyEssay;
    /**
     * 临时随笔列表数据
     */
    private List<EssayCacheModel> listItemMyEssayTemp;
    /**
     * 随笔适配器
     */
    private EssayListAdapter listItemAdapterEssay;
    /**
     * 随笔显示的主列表
     */
    private ListView list;
    /**
     * 随笔主列表的Footer
     */
    private View footerView;
    private JSONArray jsonArray;
    /**
     * 标识正在加载数据
     */
    private boolean isloadingDataEssay = false;
    /**
     * 正在上拉加载的随笔ID
     */
    private String essayMinID;
    /**
     * 用来转换更新随笔记录数的ID列表
     */
    private String strEssayIDsForUpdateNum;
    /**
     * 下拉刷新时从网络获取的随笔条数
     */
    private int iUpdateTitRefreshData = 0;
    /**
     * 记录随笔分类ID
     */
    private int essayCategoryID = 0;
    private Runnable runnable;
    RelativeLayout layoutReturnTop, layoutTabBottomMylib;
    private RelativeLayout relSaveArt;
    private RelativeLayout relSaveEssay;
    AutoAlphaImageButton btn_help;

    private HighLight highLightshowBubbleOfHelp, highLightshowBubbleOfDonlowad;

    /**
     * 为true时，查看下载气泡消失后不再显示阅读历史气泡
     */
    private boolean bIsNeedShowBubbleDownloadForDocument = false;

    public Handler handlerMyEssay;
    private Handler handlerRefreshEssayListNum;
    private Handler handlerRefreshArtListNum;
    private Handler handlerRefreshArtType;

    /**
     * 上拉刷新随笔列表数据
     *
     */
    public void UPRefreshEssayData() {
        try {

            // This shares the loading flag with initEssayListData, so a pull-up is ignored while
            // any essay load is in progress.
            if (isloadingDataEssay) {
                return;
            }
            isloadingDataEssay = true;
            if (footerView != null && footerView.getVisibility() == View.GONE) {
                footerView.setVisibility(View.VISIBLE);
            }
            if (listItemMyEssay.size() <= 0) {
                if (footerView != null) {
                    footerView.setVisibility(View.GONE);
                }
                return;
            }
            EssayCacheModel eaTemp = listItemMyEssay.get(listItemMyEssay.size() - 1);
            // An item with this ID is treated as the end of the list: the loading flag is cleared
            // and no page is requested.
            if (eaTemp.getEssayID() == -888888888) {
                MLog.d("zero", "无随笔提示项，不可上拉刷新");
                isloadingDataEssay = false;
                return;
            }

            long FCT = eaTemp.getEssayTime();
            // The last item's ID is the paging cursor for the server request (ot=1). The offline
            // path pages by that item's time (FCT) instead.
            essayMinID = String.valueOf(eaTemp.getEssayID());
            // An essay time of 0 on the last item means there is nothing more to page, so the
            // footer is hidden and no request is made.
            if (FCT == 0) { //没有了
                if (footerView != null) {
                    footerView.setVisibility(View.GONE);
                }
                return;
            }
            //先从网络获取
            try {
                if (NetworkManager.isConnection()) {
                    MyApplication.executeInThreadPool(new Runnable() {
                        @Override
                        public void run() {
                            Message message = new Message();
                            if (NetworkManager.isConnection()) {
                                //获取更多数据从网络
                                String readerList = "/Ajax/essay.ashx?" + CommClass.urlparam + "&op=getmyessaylist&ot=1&essayID=" + essayMinID + "&dn=" + "20" + "&categoryid=" + essayCategoryID;
                                readerList = RequestServerUtil.GetDataString(readerList, true);
                                // On success, message 4 carries arg1 = -1. Otherwise arg1 keeps
                                // its default of 0, so the handler can tell "more data" from
                                // "nothing new or failed" by arg1 alone.
                                if (siteEssayParseJson(readerList,false,true)==1) {
                                    message.what = 4;
                                    message.arg1 = -1;
                                } else {
                                    message.what = 4;
                                }
                            } else {
                                // The connection can drop between the check on the calling thread
                                // and this worker run. In that case message 3 is sent instead of a
                                // request.
                                message.what = 3;
                            }
                            handlerMyEssay.sendMessage(message);
                        }
                    });
                    return;
                }
                //没有网络从本地获取
                EssayCacheController essayCacheController = new EssayCacheController(userID);
                // Without a connection, the next 20 essays older than FCT are read from the local
                // cache for the current category.
                listItemMyEssayTemp = essayCacheController.getData(Integer.parseInt("20"), FCT, essayCategoryID, false);
                if (listItemMyEssayTemp.size() == 0) {
                    ShowTiShi("当前网络异常，请稍后重试", 3000);
                    return;
                } else {
                    // The IDs are joined with commas and the trailing comma is dropped. For
                    // example, essays 5 and 7 give "5,7", which is sent as essayidlist to get
                    // their counts.
                    strEssayIDsForUpdateNum = "";
                    for (int i = 0; i < listItemMyEssayTemp.size(); i++) {
                        EssayCacheModel deTemp = listItemMyEssayTemp.get(i);
                        // Cached content and sender names are stored URL-encoded and must be
                        // decoded before display. An empty sender name is left as it is.
                        deTemp.setContent(URLDecoder.decode(deTemp.getContent()));
                        if (!TextUtils.isEmpty(deTemp.getSaverFromUserName())) {
                            deTemp.setSaverFromUserName(URLDecoder.decode(deTemp.getSaverFromUserName()));
                        }
                    }
                    listItemMyEssay.addAll(listItemMyEssayTemp);
                }
                //组成数量刷新列表
                for (int i = 0; i < listItemMyEssayTemp.size(); i++) {
                    strEssayIDsForUpdateNum += listItemMyEssayTemp.get(i).getEssayID() + ",";
                }
                if (strEssayIDsForUpdateNum.endsWith(",")) {
                    strEssayIDsForUpdateNum = strEssayIDsForUpdateNum.substring(0, strEssayIDsForUpdateNum.length() - 1);
                }

                if (footerView != null) {
                    footerView.setVisibility(View.GONE);
                }
                isloadingDataEssay = false;
                listItemAdapterEssay.notifyDataSetChanged();//通知刷新随笔列表
                // The comma was already trimmed above, so this check normally finds nothing to
                // remove.
                if (strEssayIDsForUpdateNum.endsWith(",")) {
                    strEssayIDsForUpdateNum = strEssayIDsForUpdateNum.substring(0, strEssayIDsForUpdateNum.length() - 1);
                }
                // With no IDs, no count request is made. getEssayNumFormWeb also rejects an empty
                // string.
                if (!strEssayIDsForUpdateNum.equals("")) {
                    getEssayNumFormWeb(strEssayIDsForUpdateNum);
                }
            } catch (Exception ex) {
                ex.printStackTrace();
                if (footerView != null) {
                    footerView.setVisibility(View.GONE);
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * 下载获取自己的随笔列表数据
     */
    public void initEssayListData() {
        // This guard stops a second concurrent load. Every completion path must clear
        // isloadingDataEssay, or later loads are skipped.
        if (isloadingDataEssay) {
            return;
        }
        isloadingDataEssay = true;
        try {
            //开始加载本地的随笔数据
            final EssayCacheController essayCacheController = new EssayCacheController(userID);

            final Runnable netDataRunable = new Runnable() {
                @Override
                public void run() {
                    //开始从网络下载
                    MyApplication.executeInThreadPool(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                if (NetworkManager.isConnection()) {
                                    String readerList = "/Ajax/essay.ashx?" + CommClass.urlparam + "&op=getmyessaylist&ot=0&essayID=-1&dn=" + "20" + "&categoryid=" + essayCategoryID;
                                    readerList = RequestServerUtil.GetDataString(readerList, true);
                                    // resultStatus 0 (which includes an empty or "-2000" body)
                                    // sends the same message 1 as success, with no list rebuilt in
                                    // this branch.
                                    int resultStatus = siteEssayParseJson(readerList, true, false);
                                    if (resultStatus == 1) {
                                        // After a successful save, the first page is re-read from
                                        // the local cache with category 0, not taken from the
                                        // parsed list. The essayCategoryID field only affects the
                                        // request URL.
                                        listItemMyEssayTemp = essayCacheController.getData(Integer.parseInt("20"), 0, 0, false);
                                        for (int i = 0; i < listItemMyEssayTemp.size(); i++) {
                                            EssayCacheModel aTemp = listItemMyEssayTemp.get(i);
                                            aTemp.setIsSync(2);
                                            aTemp.setContent(URLDecoder.decode(aTemp.getContent()));
                                            if (!TextUtils.isEmpty(aTemp.getSaverFromUserName())) {
                                                aTemp.setSaverFromUserName(URLDecoder.decode(aTemp.getSaverFromUserName()));
                                            }
                                        }
                                        //用来通知刷新获取随笔记录数列表
                                        strEssayIDsForUpdateNum = "";
                                        for (int i = 0; i < listItemMyEssayTemp.size(); i++) {
                                            strEssayIDsForUpdateNum += listItemMyEssayTemp.get(i).getEssayID() + ",";
                                        }
                                        if (strEssayIDsForUpdateNum.endsWith(",")) {
                                            strEssayIDsForUpdateNum = strEssayIDsForUpdateNum.substring(0, strEssayIDsForUpdateNum.length() - 1);
                                        }
                                        handlerMyEssay.sendEmptyMessage(1);//通知页面更新
                                    } else if (resultStatus == 0) {
                                        handlerMyEssay.sendEmptyMessage(1);
                                    } else {
                                        //网络异常
                                        handlerMyEssay.sendEmptyMessage(-2000);
                                    }
                                } else {
                                    handlerMyEssay.sendEmptyMessage(-1000);
                                }
                            } catch (Exception ex) {
                                ex.printStackTrace();
                            }
                        }
                    });
                }
            };

            //加载界面数据
            listItemMyEssayTemp = essayCacheController.getData(Integer.parseInt("20"), 0, 0, false);
            if (listItemMyEssayTemp.size() > 0) {
                //填充内容
                strEssayIDsForUpdateNum = "";
                for (int i = 0; i < listItemMyEssayTemp.size(); i++) {
                    EssayCacheModel deTemp = listItemMyEssayTemp.get(i);
                    deTemp.setContent(URLDecoder.decode(deTemp.getContent()));
                    if (!TextUtils.isEmpty(deTemp.getSaverFromUserName())) {
                        deTemp.setSaverFromUserName(URLDecoder.decode(deTemp.getSaverFromUserName()));
                    }
                }
                for (int i = 0; i < listItemMyEssayTemp.size(); i++) {
                    strEssayIDsForUpdateNum += listItemMyEssayTemp.get(i).getEssayID() + ",";
                }
                if (strEssayIDsForUpdateNum.endsWith(",")) {
                    strEssayIDsForUpdateNum = strEssayIDsForUpdateNum.substring(0, strEssayIDsForUpdateNum.length() - 1);
                }

                Message message = new Message();
                message.what = 1;
                // The cached page is shown first, and the network fetch is handed over in
                // message.obj instead of being started here.
                message.obj = netDataRunable;
                handlerMyEssay.sendMessage(message);
            } else {
                // With an empty cache there is nothing to show, so the fetch starts at once. The
                // runnable itself only posts work to the thread pool.
                netDataRunable.run();
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * 解析获取的随笔数据
     *
     * @param jsonStr        网络获取的数据
     * @param isdown         是否是下拉刷新获取随笔
     * @param isNeedSave2Temp 与isdown同为true时记录获取的随笔条数
     * @return 1:有数据 0:加载完毕 -1:异常
     */
    public int siteEssayParseJson(String jsonStr,boolean isdown,boolean isNeedSave2Temp) {
        // The return code is 1 when essays were parsed and saved to the cache. It is 0 for an
        // empty body, "-2000", a body without "status", an empty list, or any Throwable that is
        // not an Exception. It is -1 for status "-100" or a parse Exception.
        try {
            try {
                if (TextUtils.isEmpty(jsonStr) || jsonStr.equals("-2000")) {
                    return 0;
                }
                JSONObject json = new JSONObject(jsonStr);
                if (json.has("status")) {
                    if (!json.getString("status").equals("-100")) {
                        // This runs on a pool thread and replaces the shared listItemMyEssayTemp
                        // field, the same field the UI-thread paths assign.
                        listItemMyEssayTemp = JSON.parseArray(json.getString("essayinfo"), EssayCacheModel.class);
                        if (listItemMyEssayTemp.size() > 0) {
                            // The shown callers pass (true, false) and (false, true), so this
                            // count is only set by a caller that passes both flags as true.
                            if (isdown&&isNeedSave2Temp) {
                                //下拉刷新从网络取数据时记录需要同步完成的数量
                                iUpdateTitRefreshData = listItemMyEssayTemp.size();
                            }
                            //初始化同步数据状态
                            for (int i = 0; i < listItemMyEssayTemp.size(); i++) {
                                EssayCacheModel aTemp = listItemMyEssayTemp.get(i);
                                aTemp.setIsSync(2);
                                aTemp.setContent(URLDecoder.decode(aTemp.getContent()));
                                if (!TextUtils.isEmpty(aTemp.getSaverFromUserName())) {
                                    aTemp.setSaverFromUserName(URLDecoder.decode(aTemp.getSaverFromUserName()));
                                }
                            }
                            //保存数据
                            String UID = sh.ReadItem("userid");
                            // The controller gets its own list instance rather than the shared
                            // field.
                            List<EssayCacheModel> listItemMyEssayTempSave = new ArrayList<>();
                            listItemMyEssayTempSave.addAll(listItemMyEssayTemp);
                            EssayCacheController controller = new EssayCacheController(UID);
                            controller.insert(listItemMyEssayTempSave);
                            return 1;
                        }
                    } else {
                        return -1;
                    }
                }
                return 0;
            } catch (Exception ex) {
                ex.printStackTrace();
                return -1;
            }
        } catch (Throwable t) {
            return 0;
        }
    }

    /**
     * 返回主页顶部
     */
    public void returnTop() {
        // A null list, before the view is set up, makes this a no-op.
        try {
            if (list != null) {
                list.smoothScrollToPosition(0);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * 切换返回顶部按钮与底部标签栏的显示
     */
    private void showReturnTop(boolean bReturnTop) {
        try {
            // While either save panel is open, the return-top button and the bottom tab bar are
            // left untouched.
            if (relSaveArt.getVisibility() == View.VISIBLE || relSaveEssay.getVisibility() == View.VISIBLE) {
                return;
            }
            // The return-top button and the bottom tab bar are kept mutually exclusive: showing
            // one hides the other. Visibility is only set when it actually changes.
            if (layoutReturnTop != null) {
                if (bReturnTop) {
                    if (layoutReturnTop.getVisibility() != View.VISIBLE) {
                        layoutReturnTop.setVisibility(View.VISIBLE);
                    }
                    if (layoutTabBottomMylib.getVisibility() != View.GONE) {
                        layoutTabBottomMylib.setVisibility(View.GONE);
                    }
                } else {
                    if (layoutReturnTop.getVisibility() != View.GONE) {
                        layoutReturnTop.setVisibility(View.GONE);
                    }
                    if (layoutTabBottomMylib.getVisibility() != View.VISIBLE) {
                        layoutTabBottomMylib.setVisibility(View.VISIBLE);
                    }
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * 通知刷新获取随笔条数
     */
    public void getEssayNumFormWeb(final String strEssayIDs) {
        // Nothing is sent for an empty ID list or without a connection. The result array goes to
        // handlerRefreshEssayListNum as message 1, and only when status is "1".
        if (!strEssayIDs.equals("") && NetworkManager.isConnection()) {
            MyApplication.executeInThreadPool(new Runnable() {
                @Override
                public void run() {
                    try {
                        String urlEssayNum = "/Ajax/essay.ashx?" + CommClass.urlparam + "&op=getessaynum&essayidlist=" + strEssayIDs;
                        String res = RequestServerUtil.GetDataString(urlEssayNum, true);
                        // "-2000" and an empty body both mean the request failed, and they are
                        // dropped silently.
                        if (res.equals("-2000") || TextUtils.isEmpty(res)) {
                            //网络异常
                        } else {
                            JSONObject jsonObjectEssayNum = new JSONObject(res);
                            if (jsonObjectEssayNum.getString("status").equals("1")) {
                                JSONArray jsonArrayEssayNum = jsonObjectEssayNum.getJSONArray("essaynum");
                                Message message = new Message();
                                message.what = 1;
                                message.obj = jsonArrayEssayNum;
                                handlerRefreshEssayListNum.sendMessage(message);
                            }
                        }

                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                }
            });
        }
    }

    /**
     * 通知刷新获取文章阅读数
     */
    public void getArtNumFormWeb(final String strArtIDs) {
        // Same pattern as the essay counts. The "artnum" array is posted as message 1 to
        // handlerRefreshArtListNum, and only on status "1".
        if (!strArtIDs.equals("") && NetworkManager.isConnection()) {
            MyApplication.executeInThreadPool(new Runnable() {
                @Override
                public void run() {
                    try {
                        String urlEssayNum = "/Ajax/article.ashx?" + CommClass.urlparam + "&op=getArtNum&aid=" + strArtIDs;
                        String res = RequestServerUtil.GetDataString(urlEssayNum, true);
                        MLog.d("cgashx", "调用接口根据文章号获取文章阅读数转换数");
                        MLog.d("cgashx", "文章号" + strArtIDs);
                        MLog.d("cgashx", "结果" + res);
                        MLog.d("cgashx", "----------------------------------------------------");
                        if (res.equals("-2000") || TextUtils.isEmpty(res)) {
                            //网络异常
                        } else {
                            JSONObject jsonObjectArtNum = new JSONObject(res);
                            if (jsonObjectArtNum.getString("status").equals("1")) {
                                JSONArray jsonArrayArtNum = jsonObjectArtNum.getJSONArray("artnum");
                                Message message = new Message();
                                message.what = 1;
                                message.obj = jsonArrayArtNum;
                                handlerRefreshArtListNum.sendMessage(message);
                            }
                        }
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                }
            });
        }
    }

    /**
     * 通知刷新获取文章类型
     */
    public void getArtTypeFormWeb(final String strArtIDs) {
        // The "item" array from getarttype is posted as message 1 to handlerRefreshArtType, and
        // only on status "1". Failures are dropped.
        if (!strArtIDs.equals("") && NetworkManager.isConnection()) {
            MyApplication.executeInThreadPool(new Runnable() {
                @Override
                public void run() {
                    try {
                        String urlEssayNum = "/Ajax/article.ashx?" + CommClass.urlparam + "&op=getarttype&aid=" + strArtIDs;
                        String res = RequestServerUtil.GetDataString(urlEssayNum, true);
                        if (res.equals("-2000") || TextUtils.isEmpty(res)) {
                            //网络异常
                        } else {
                            JSONObject jsonObjectArtNum = new JSONObject(res);
                            if (jsonObjectArtNum.getString("status").equals("1")) {
                                JSONArray jsonArrayArtNum = jsonObjectArtNum.getJSONArray("item");
                                Message message = new Message();
                                message.what = 1;
                                message.obj = jsonArrayArtNum;
                                handlerRefreshArtType.sendMessage(message);
                            }
                        }
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                }
            });
        }
    }

    /**
     * 显示帮助气泡
     */
    private void showBubbleOfHelp() {
        String act_showBubble = sh.ReadItem("Bubble_mylibrary_Help");
        // The help bubble appears only while the stored flag is "0" and userID is "0". Once shown,
        // the flag becomes "1", so it does not appear again.
        boolean bShowBubble = act_showBubble != null && act_showBubble.equals("0") && userID.equals("0");
        MLog.d("cgbubble", "进入显示帮助气泡流程");
        try {
            int w = ((WindowManager) getActivity().getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getWidth();
            // The condition is always true, so the first layout is always used.
            int iObject = "0".equals("0") ? R.layout.bubble_mylibrary_help : R.layout.bubble_mylibrary_help_1;
            // Any earlier bubble is removed before a new one is created, so only one help bubble
            // exists at a time.
            if (highLightshowBubbleOfHelp != null) {
                highLightshowBubbleOfHelp.remove();
                highLightshowBubbleOfHelp = null;
            }
            highLightshowBubbleOfHelp = BubbleUtil.showBubbleRightBottom(highLightshowBubbleOfHelp, getActivity(), w, btn_help, iObject, 0, bShowBubble, -1, -1, new BubbleUtil.IOuterMethod() {
                @Override
                public void dealNotNeedAppear() {
                    MLog.d("cgbubble", "不需要显示帮助气泡");
                    MLog.d("cgbubble", "------------------------------------------------------");
                    showBubbleOfGuestPhoto();
                }

                @Override
                public void dealAfterAppear() {
                    MLog.d("cgbubble", "显示完帮助气泡后修改sh值");
                    sh.WriteItem("Bubble_mylibrary_Help", "1");
                }

                @Override
                public void dealAfterDisappear() {
                    MLog.d("cgbubble", "关闭帮助气泡");
                    MLog.d("cgbubble", "------------------------------------------------------");
                    showBubbleOfGuestPhoto();
                }
            });
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * 显示查看下载气泡
     */
    private void showBubbleOfDonlowad() {
        String act_showBubble = sh.ReadItem("Bubble_mylibrary_firstdownart");
        // The download bubble appears only while the stored flag is "1" and the user is not "0".
        // Once shown, the flag is set to "2".
        boolean bShowBubble = act_showBubble != null && act_showBubble.equals("1") && !userID.equals("0");
        MLog.d("cgbubble", "进入显示查看下载气泡流程");
        try {
            int w = ((WindowManager) getActivity().getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getWidth();
            int iObject = "0".equals("0") ? R.layout.bubble_mylibrary_download : R.layout.bubble_mylibrary_download_1;
            if (highLightshowBubbleOfDonlowad != null) {
                highLightshowBubbleOfDonlowad.remove();
                highLightshowBubbleOfDonlowad = null;
            }
            highLightshowBubbleOfDonlowad = BubbleUtil.showBubbleRightBottom(highLightshowBubbleOfDonlowad, getActivity(), w, btn_help, iObject, 0, bShowBubble, -1, -1, new BubbleUtil.IOuterMethod() {
                @Override
                public void dealNotNeedAppear() {
                    MLog.d("cgbubble", "不需要显示查看下载气泡");
                    MLog.d("cgbubble", "------------------------------------------------------");
                    // While bIsNeedShowBubbleDownloadForDocument is true, the read-history bubble
                    // is not chained after this one.
                    if (!bIsNeedShowBubbleDownloadForDocument) {
                        showBubbleOfReadHistory();
                    }
                }

                @Override
                public void dealAfterAppear() {
                    MLog.d("cgbubble", "显示完查看下载气泡后修改sh值");
                    sh.WriteItem("Bubble_mylibrary_firstdownart", "2");
                }

                @Override
                public void dealAfterDisappear() {
                    MLog.d("cgbubble", "关闭查看下载气泡");
                    MLog.d("cgbubble", "------------------------------------------------------");
                    if (!bIsNeedShowBubbleDownloadForDocument) {
                        showBubbleOfReadHistory();
                    }
                }
            });
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

}
