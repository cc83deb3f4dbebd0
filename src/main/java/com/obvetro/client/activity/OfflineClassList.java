/*
 * Shows the list of offline content categories and the page's "more" menu, from which the user can
 * start an offline download, open offline settings or clear the offline cache. onCreate wires the
 * views and listeners, builds the adapter over listItem and loads the categories on a worker
 * thread through initOffLineInfo. Worker threads never touch views: RefreshListData and
 * DeleteCacheByType report back through handlerRefresh and handlerClear, which run on the main
 * thread. The static currOfflineClassList lets other code reach the open page. ClosePage is the
 * single exit path for the back key and the return button.
 */
package com.obvetro.client.activity;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obvetro.client.R;
import com.obvetro.client.activity.base.ListActivityBase;
import com.obvetro.client.adapter.OffLineClassListAdapter;
import com.obvetro.client.application.MyApplication;
import com.obvetro.client.model.OffLineClassContentInfo;
import com.obvetro.client.sql.SQLiteCacheStatic;
import com.obvetro.client.util.CacheUtility;
import com.obvetro.client.util.CommClass;
import com.obvetro.client.util.NetworkManager;
import com.obvetro.client.util.OffLineUtility;
import com.obvetro.client.widget.AutoAlphaImageButton;
import com.obvetro.client.widget.ChoiceDialog;
import com.obvetro.client.widget.PromptDialog;
import com.obvetro.client.widget.api.OnChoiceDialogClickListener;
import com.obvetro.client.widget.api.OnPromptDialogClickListener;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.networkbench.agent.impl.instrumentation.NBSEventTrace;

import java.util.Date;

/**
 * 离线内容分类列表
 */
public class OfflineClassList extends ListActivityBase {

    AutoAlphaImageButton btn_more;
    ImageButton btn_downLoad, btn_setting,btn_delete;
    RelativeLayout layout_rel_more_meun, layout_classlist, layout_rel_btn_downLoad,
            layout_rel_btn_more, layout_rel_btn_setting, layout_rel_btn_delete,layout_rel_olfooter, layout_rel_ol_topline,layout_rel_return;
    TextView txt_offlinecachesize, txt_downLoad;
    /**
     * Set to true when DeleteCacheByType starts and reset only when handlerClear handles the
     * result; while it is true, ClosePage refuses to close the page.
     */
    boolean isclearing = false;
    /**
     * Set in onCreate and set back to null by ClosePage and by the "clear now" dialog path, so
     * getCurrInstance returns null once the page has been left through either of those.
     */
    static OfflineClassList currOfflineClassList = null;
    public static OfflineClassList getCurrInstance(){
        return currOfflineClassList;
    }

    ImageView image_bg_arrow;//垂直箭头
    TextView time_text;//上次下载时的时间
    /**
     * Together with offlineDowningCid, this snapshot is compared with freshly read values in
     * RefreshListData to choose between a count-only update and a full reload.
     */
    String offLineStr;//保存的离线分类
    String offlineDowningCid;//保存正在下载的cid
    OffLineUtility offlineUtil;
    /**
     * Last value read for "OfflineEndTime"; onCreate and handlerRefresh cases 1 and 3 reread it
     * before formatting it.
     */
    String time;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        try {

            currOfflineClassList = this;

            // Kept so the "FromNotification" extra can be checked near the end of onCreate.
            itentExtra = getIntent();

            // These layout ids, currentPage and the page name are assigned before super.onCreate
            // so they are already in place when the base class's onCreate runs.
            Layout_Name_0 = R.layout.loginbyqqweb;
            Layout_Name_1 = R.layout.loginbyqqweb_2;

            //初始化
            super.currentPage = "offlineclass";
            super.MobclickAgentPageNmae = "OfflineClassList";
            super.onCreate(savedInstanceState);


            // Assigned to base-class fields. The first copies the current IsNightMode onto every
            // loaded item so the adapter can draw it. The second reapplies the whole day or night
            // theme.
            runnabaleIsRead = new Runnable() {

                @Override
                public void run() {
                    for (int i = 0; i < listItem.size(); i++) {
                        OffLineClassContentInfo classinfo = (OffLineClassContentInfo) listItem.get(i);
                        classinfo.setIsNightMode(IsNightMode);
                    }
                }
            };
            runnableIsNightMode = new Runnable() {

                @Override
                public void run() {
                    SetResourceByIsNightMode();
                }
            };

            initUI();


            // A null IsNightMode or "0" picks the day footer and any other value picks the night
            // footer. The footer must be inflated here because layout_rel_olfooter,
            // layout_rel_ol_topline and time_text below are looked up inside it, not in the
            // activity layout.
            if (IsNightMode != null && !IsNightMode.equals("0")) {
                offlineClassFooterView = LayoutInflater.from(OfflineClassList.this).inflate(R.layout.login_back_2, null);//背景1
            } else {
                offlineClassFooterView = LayoutInflater.from(OfflineClassList.this).inflate(R.layout.login_back, null);//背景0
            }

            layout_classlist = (RelativeLayout) findViewById(R.id.btnChooseFromPhoto);
            layout_rel_btn_downLoad = (RelativeLayout) findViewById(R.id.txtFolderNoArtShow);
            layout_rel_btn_more = (RelativeLayout) findViewById(R.id.layoutHeadFolderInner);
            layout_rel_btn_setting = (RelativeLayout) findViewById(R.id.layoutBrowser);
            layout_rel_btn_delete = (RelativeLayout)findViewById(R.id.txtWeChat);
            layout_rel_more_meun = (RelativeLayout) findViewById(R.id.btnFolderOffine);//点击更多按钮弹出的菜单
            layout_rel_more_meun.setVisibility(View.GONE);//默认未弹出
            layout_rel_info = (RelativeLayout) findViewById(R.id.layoutFolder);
            txt_offlinecachesize = (TextView) findViewById(R.id.txtLineHelpWeChat);
            txt_downLoad = (TextView) findViewById(R.id.imgWeChat);
            tit_text = (TextView) findViewById(R.id.layout_rel_head);

            layout_rel_olfooter = (RelativeLayout) offlineClassFooterView.findViewById(R.id.updateinfotitle_mylibrary_1);
            layout_rel_ol_topline = (RelativeLayout) offlineClassFooterView.findViewById(R.id.downloadPercent_mylibrary_CN);
            time_text = (TextView) offlineClassFooterView.findViewById(R.id.updateinfotitle_mylibrary_2);
            img_arrowhead = (ImageView) findViewById(R.id.imgFloder);
            image_bg_arrow = (ImageView) findViewById(R.id.imgDirectHelpBrowser);
            btn_return = (AutoAlphaImageButton) findViewById(R.id.rotate);
            layout_rel_return= (RelativeLayout) findViewById(R.id.flip);
            btn_refresh = (ImageButton) findViewById(R.id.listview_country);
            btn_downLoad = (ImageButton) findViewById(R.id.layoutWeChat);
            btn_setting = (ImageButton) findViewById(R.id.imgBrowser);
            btn_delete = (ImageButton)findViewById(R.id.imgDirectHelpWeChat);
            btn_more = (AutoAlphaImageButton)findViewById(R.id.iv_img2);

            // 下拉刷新列表
            mPullRefreshListView = (PullToRefreshListView) findViewById(R.id.layout_rel_titbar);
            list = mPullRefreshListView.getRefreshableView();
            list.setFooterDividersEnabled(false);

            // Pull-to-refresh is switched off, so the widget serves as a plain list and reloading
            // happens only through RefreshListData.
            mPullRefreshListView.setMode(PullToRefreshBase.Mode.DISABLED);//设置为不能下拉刷新了
            layout_rel_info.setVisibility(View.GONE);//默认隐藏
            image_bg_arrow.setVisibility(View.GONE);//默认不显示

            // Used only by the download button, which passes it the current connection state.
            offlineUtil = new OffLineUtility(OfflineClassList.this);//下载状态管理

            //设置离线缓存大小
            String size = sh.ReadItem("offlineCacheSize");
            // ReadItem returning null shows a zero size. Otherwise the stored string is parsed as
            // a float and formatted. A non-numeric value throws, and the catch at the end of
            // onCreate then stops the rest of the setup.
            if (size != null) {
                txt_offlinecachesize.setText("清空离线内容 （" + CacheUtility.FormetFileSize(Float.parseFloat(size)) + "）");
            } else {
                txt_offlinecachesize.setText("清空离线内容 （ 0.00KB）");
            }
            //设置上次下载时间
            time = sh.ReadItem("OfflineEndTime");
            // Null or empty means no download has finished yet, so the footer line is hidden
            // rather than showing an empty time.
            if (time != null && !time.equals("")) {
                time_text.setText("上次下载于" + CommClass.getTime(time));
                time_text.setVisibility(View.VISIBLE);
            } else {
                time_text.setVisibility(View.GONE);
            }
            //给全局变量初始化
            offLineStr = sh.ReadItem("offLineStr");
            // Null is normalised to "" so the equals comparisons in RefreshListData can run
            // without a null check.
            if (offLineStr == null) {
                offLineStr = "";
            }
            offlineDowningCid = sh.ReadItem("offlineDowningCid");
            if (offlineDowningCid == null) {
                offlineDowningCid = "";
            }

            // dialog提示层
            final PromptDialog promptDialog = new PromptDialog(getActivity(), new OnPromptDialogClickListener() {
                @Override
                public void onPop1Click() {
                }

                @Override
                public void onConfirmClick() {
                    ShowTiShi("正在处理中...");
                    sh.WriteItem("clearDate_offline", sdf.format(new Date()).toString());
                    // 清空缓存
                    DeleteCacheByType();
                }

                @Override
                public void onCancelClick() {

                }
            });

            /*清空离线缓存*/
            layout_rel_btn_delete.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    NBSEventTrace.onClickEvent(v);
                    // The menu is closed first so it is not left open behind the dialog.
                    ShowLayoutMoreMeun(false);

                    promptDialog.show();
                }
            });
            /*打开离线设置页*/
            layout_rel_btn_setting.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View arg0) {
                    NBSEventTrace.onClickEvent(arg0);
                    ShowLayoutMoreMeun(false);
                    Intent intent = new Intent();
                    // Passes currentPage ("offlineclass") so the settings page knows where it was
                    // opened from.
                    intent.putExtra("FromPage", currentPage);//来源页
                    intent.setClass(OfflineClassList.this, OffLineManagerSet.class);
                    startActivity(intent);
                }
            });
            layout_rel_btn_more.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View arg0) {
                    NBSEventTrace.onClickEvent(arg0);
                    // Toggles the menu: a second tap on the "more" area closes what the first one
                    // opened.
                    if (layout_rel_more_meun.getVisibility() == View.VISIBLE) {
                        ShowLayoutMoreMeun(false);
                    } else {
                        ShowLayoutMoreMeun(true);
                    }
                }
            });
            layout_rel_btn_more.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    NBSEventTrace.onTouchEvent(v, event);
                    // Pressed feedback. Down dims the button to 0.2 and up restores 1 in day mode
                    // or 0.4 in night mode, the same values SetResourceByIsNightMode sets.
                    switch (event.getAction()) {
                        case MotionEvent.ACTION_DOWN:
                            btn_more.setAlpha((float) 0.2);
                            break;
                        case MotionEvent.ACTION_UP:
                            if (IsNightMode.equals("0")) {
                                btn_more.setAlpha((float) 1);
                            } else {
                                btn_more.setAlpha((float) 0.4);
                            }
                            break;
                    }
                    // Returning false leaves the event unconsumed, so the click listener on the
                    // same view still fires and toggles the menu.
                    return false;
                }
            });
            layout_rel_btn_downLoad.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View arg0) {
                    NBSEventTrace.onClickEvent(arg0);
                    // The menu is hidden before the download starts. StartOffLineDownLoad gets
                    // whether there is a connection and the active connection's info, and decides
                    // what to do with them.
                    ShowLayoutMoreMeun(false);
                    // 开始离线下载
                    offlineUtil.StartOffLineDownLoad(NetworkManager.isConnection(), NetworkManager.getActiveConnectionInfo());
                }
            });


            layout_rel_return.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View arg0) {
                    NBSEventTrace.onClickEvent(arg0);
                    ClosePage();
                }
            });
            // Same pressed-alpha feedback as the "more" button, applied to the return button.
            layout_rel_return.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    NBSEventTrace.onTouchEvent(v, event);
                    switch (event.getAction()) {
                        case MotionEvent.ACTION_DOWN:
                            btn_return.setAlpha((float) 0.2);
                            break;
                        case MotionEvent.ACTION_UP:
                            if (IsNightMode.equals("0")) {
                                btn_return.setAlpha((float) 1);
                            } else {
                                btn_return.setAlpha((float) 0.4);
                            }
                            break;
                    }
                    return false;
                }
            });

            // Any touch on the list closes the menu. Returning false keeps scrolling and item
            // clicks working.
            list.setOnTouchListener(new View.OnTouchListener() {

                @Override
                public boolean onTouch(View v, MotionEvent arg1) {
                    NBSEventTrace.onTouchEvent(v, arg1);
                    ShowLayoutMoreMeun(false);//点击空白隐藏更多菜单
                    return false;
                }
            });
            list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                public void onItemClick(AdapterView<?> arg0, View arg1,
                                        int arg2, long arg3) {
                    try {
                        // A clicked row whose root view has the id layout_rel_movebar does
                        // nothing.
                        if (arg1.getId() != R.id.layout_rel_movebar) {
                            //判断当前缓存空间
                            long clearTimes = 0;
                            String clearDate = sh.ReadItem("clearDate_cache");
                            String nowTime = sdf.format(new Date()).toString();
                            // With no recorded clear date, clearTimes stays 0 and only the limit
                            // check below decides. With a date, clearTimes is whole days, for
                            // example 90000 seconds / 86400 = 1.
                            if (clearDate != null) {
                                java.util.Date begin = sdf.parse(clearDate);
                                java.util.Date end = sdf.parse(nowTime);
                                long between = (end.getTime() - begin.getTime()) / 1000;//除以1000是为了转换成秒
                                clearTimes = between / (24 * 3600);
                            }
                            // The limit check is skipped if the cache was cleared less than 2 days
                            // ago. Example: a clear date 1 day old gives clearTimes 1 < 2, so the
                            // page opens even when OverrunLimit is true; at 3 days only a
                            // non-overrun cache passes.
                            if ((clearDate != null && clearTimes < 2) || !CacheUtility.OverrunLimit(CacheUtility.CACHETYPE_LOCAL)) {
                                // This second gate is independent of the size limit. When
                                // hasEnoughMemory fails, AlertDialogResidual is shown and nothing
                                // opens.
                                if (CacheUtility.hasEnoughMemory()) {
                                    //跳转
                                    TextView textCid = (TextView) arg1.findViewById(R.id.ItemAid);
                                    TextView textCN = (TextView) arg1.findViewById(R.id.ItemOLstatus);
                                    TextView btextID = (TextView) arg1.findViewById(R.id.ItemID);
                                    String artNum = btextID.getText().toString().trim();
                                    // The count comes from the row's ItemID text. "0" only shows a
                                    // notice, so empty categories never open an article list.
                                    if (artNum.equals("0")) {
                                        ShowTiShi("该类别下没有离线文章", 3000, true);
                                    } else {
                                        Intent itent = new Intent();
                                        // The cid and class name are read from TextViews in the
                                        // row itself, not from listItem, and passed to
                                        // OfflineArticleList with cFrom "offline".
                                        itent.putExtra("cid", textCid.getText());
                                        itent.putExtra("classname", textCN.getText());
                                        itent.putExtra("cFrom", "offline");
                                        itent.setClass(OfflineClassList.this, OfflineArticleList.class);
                                        startActivity(itent);
                                    }
                                } else {
                                    CacheUtility.AlertDialogResidual(OfflineClassList.this.getActivity());
                                }
                            } else {//缓存空间超标提示
                                // Over-limit path. The dialog title comes from CacheUtility, and
                                // the right button is relabelled to lead to the settings page.
                                String tit = CacheUtility.AlertDialogLimitTit(CacheUtility.CACHETYPE_LOCAL);
                                ChoiceDialog choiceDialog = new ChoiceDialog(OfflineClassList.this.getActivity(), IsNightMode, new OnChoiceDialogClickListener() {
                                    @Override
                                    public boolean onLeftClick(String text) {
                                        return false;
                                    }

                                    @Override
                                    public boolean onRightClick(String text) {
                                        // Recording this date makes the 2-day window in the check
                                        // above apply on later clicks, so the warning is not shown
                                        // again right away.
                                        sh.WriteItem("clearDate_cache", sdf.format(new Date()).toString());
                                        Intent itent = new Intent();
                                        itent.setClass(OfflineClassList.this, Setting.class);
                                        startActivity(itent);
                                        // The static instance is cleared before finish, as
                                        // ClosePage does, because this exit bypasses ClosePage.
                                        currOfflineClassList = null;
                                        OfflineClassList.this.finish();
                                        return false;
                                    }

                                    @Override
                                    public boolean onCentreClick() {
                                        return false;
                                    }
                                });
                                choiceDialog.getTxt_dialog_tit().setGravity(Gravity.LEFT);
                                choiceDialog.getTxt_dialog_tit().setText(tit);
                                choiceDialog.getBtn_dialog_rgiht().setText("现在去清理");
                                choiceDialog.show();
                            }
                        }
                    } catch (Exception e) {
                        // Any failure while parsing dates or reading the row is printed and the
                        // click is ignored.
                        e.printStackTrace();
                    }
                }
            });

            // The adapter wraps the same listItem that the loader, RefreshListData and the
            // handlers change, so each of them only needs notifyDataSetChanged to redraw.
            listItemAdapter = new OffLineClassListAdapter(
                    this,
                    listItem,
                    list);
            // The loading view is shown before the worker thread starts. initOffLineInfo runs off
            // the main thread so the SQLite read does not block onCreate.
            layout_rel_loading.setVisibility(View.VISIBLE);
            // 载入离线分类的数据
            new Thread(new Runnable() {
                public void run() {
                    initOffLineInfo();
                }
            }).start();

            // 针对离线下载页传来的Finish信息关闭Activity
            String strFromNotification = itentExtra.getStringExtra("FromNotification");
            // Opened from the notification with "Finish": if the downloading page is still open,
            // its task is closed and that activity finished.
            if (strFromNotification != null && strFromNotification.equals("Finish")) {
                // 如果当前有下载的Activity打开，就关闭
                OffLineDownLoading offLineObj = OffLineDownLoading.getCurrInstance();
                if (offLineObj != null) {
                    offLineObj.CloseTask();
                    offLineObj.finish();
                }
            }

            /*获取当前夜间模式状态*/
            super.changIsNightMode();
            initBaseUI();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Built on the thread that creates the activity, so handleMessage runs on the main thread.
     * Case 1 redraws after a count-only update and rereads the end time. Case 2 empties the list
     * before a full reload. Case 3 updates only the end time after the reload.
     */
    public Handler handlerRefresh = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    // 刷新ListView的显示
                    listItemAdapter.notifyDataSetChanged();
                    time = sh.ReadItem("OfflineEndTime");

                    // 显示上次离线下载的结束时间
                    if (time != null && !time.equals("")) {
                        time_text.setText("上次下载于" + CommClass.getTime(time));
                        time_text.setVisibility(View.VISIBLE);
                    } else {
                        time_text.setVisibility(View.GONE);
                    }
                    break;
                case 2:
                    // 重新初始化UI
                    listItem.clear();
                    listItemAdapter.notifyDataSetChanged();
                    break;
                case 3:
                    time = sh.ReadItem("OfflineEndTime");
                    // 显示上次离线下载的结束时间
                    if (time != null && !time.equals("")) {
                        time_text.setText("上次下载于" + CommClass.getTime(time));
                        time_text.setVisibility(View.VISIBLE);
                    } else {
                        time_text.setVisibility(View.GONE);
                    }
                    break;
            }
        }
    };
    /**
     * Receives the result of DeleteCacheByType. Case 1 empties the list, shows the info panel and
     * reports success. Case 2 reports failure. Both set isclearing back to false, case 1 in a
     * finally block, so the page can be closed again.
     */
    private Handler handlerClear = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    try {
                        listItem.clear();
                        listItemAdapter.notifyDataSetChanged();
                        layout_rel_info.setVisibility(View.VISIBLE);
                        img_arrowhead.setImageResource(R.drawable.seek_thumb);
                        ShowTiShi("清除成功", 3000, true);
                    } catch (Exception e) {
                        e.printStackTrace();
                    } finally {
                        isclearing = false;
                    }
                    break;
                case 2:
                    ShowTiShi("清除失败", 3000, true);
                    isclearing = false;
                    break;

            }
        }
    };

    // 刷新列表显示
    public void RefreshListData() {
        // Runs on a worker thread. All view changes are sent to handlerRefresh, never made here.
        new Thread(new Runnable() {
            public void run() {
                try {

                    // Fetches the SQLite helper lazily if the base class has not set it yet.
                    if (cache == null)
                        cache = SQLiteCacheStatic.GetSQLiteHelper();

                    // 当离线列表分类内容改变时更新listview的显示
                    String offLineStrTemp = sh.ReadItem("offLineStr");
                    String offlineDowningCidTemp = sh.ReadItem("offlineDowningCid");
                    if (offLineStrTemp == null) {
                        offLineStrTemp = "";
                    }
                    if (offlineDowningCidTemp == null) {
                        offlineDowningCidTemp = "";
                    }

                    // Count-only update when the list is non-empty, the stored category string is
                    // unchanged or empty, and the downloading cid is unchanged. Example: only
                    // article counts moved, so both strings match and the rows stay as they are.
                    if (listItem != null) {
                        // 判断是否是单纯的数据变化，如果是就不需要重新加载页面
                        if (listItem.size() > 0
                                && (offLineStr.equals(offLineStrTemp) || offLineStrTemp
                                .equals(""))
                                && offlineDowningCid.equals(offlineDowningCidTemp)) {
                            // 如果数据发生变化
                            // 1.状态不变，只需要改变离线文章的个数
                            for (int i = 0; i < listItem.size(); i++) {
                                OffLineClassContentInfo offlineContect = (OffLineClassContentInfo) listItem
                                        .get(i);
                                int num = cache
                                        .GetOfflineClassListArtNum(offlineContect
                                                .getCid());
                                // getArtnum is parsed as an int. A non-numeric value throws and
                                // ends the whole refresh through the outer catch. Only counts that
                                // differ are written back.
                                if (num != Integer.parseInt(offlineContect
                                        .getArtnum())) {
                                    offlineContect.setArtnum(Integer
                                            .toString(num));
                                }
                            }
                            // 刷新Listview
                            handlerRefresh.sendEmptyMessage(1);
                        } else {
                            // 2.分类状态发生变化，需要重新加载分类数据
                            offLineStr = offLineStrTemp;
                            offlineDowningCid = offlineDowningCidTemp;
                            // Order matters. The stored strings become the new snapshot, message 2
                            // empties the list, initOffLineInfo reloads on this worker thread, and
                            // message 3 then refreshes the end time.
                            handlerRefresh.sendEmptyMessage(2);
                            initOffLineInfo();
                            handlerRefresh.sendEmptyMessage(3);
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }).start();
    }


    private void DeleteCacheByType() {//清空离线缓存
        // Set before the thread starts, so a back press straight after confirming is already
        // blocked by ClosePage.
        isclearing = true;
        new Thread(new Runnable() {
            public void run() {
                Message msg = new Message();
                try {
                    String size = sh.ReadItem("offlineCacheSize");
                    // A missing size counts as 0. Zero skips the delete call, yet still reports
                    // success (what = 1).
                    if (size == null) {
                        size = "0";
                    }
                    float Newsize = Float.valueOf(size);
                    if (Newsize != 0) {
                        CacheUtility.DeleteCacheByType(CacheUtility.CACHETYPE_OFFLINE);
                    }
                    msg.what = 1;
                } catch (Exception exception) {
                    // A non-numeric stored size or a failing delete lands here and reports
                    // failure.
                    msg.what = 2;
                    exception.printStackTrace();
                } finally {
                    // Sent from finally, so handlerClear always gets exactly one message and
                    // isclearing is always reset.
                    handlerClear.sendMessage(msg);
                }
            }
        }).start();
    }


    /**
     * Opening rereads the cache size each time because clearing or downloading may have changed it
     * since onCreate. A parse failure is caught and leaves the menu as it was.
     */
    private void ShowLayoutMoreMeun(boolean show) {
        try {
            if (show) {
                String size = sh.ReadItem("offlineCacheSize");
                if (size != null) {
                    txt_offlinecachesize.setText("清空离线内容 （" + CacheUtility.FormetFileSize(Float.parseFloat(size)) + "）");
                } else {
                    txt_offlinecachesize.setText("清空离线内容 （0.00KB）");
                }
                layout_rel_more_meun.setVisibility(View.VISIBLE);
                image_bg_arrow.setVisibility(View.VISIBLE);
                if (IsNightMode.equals("0")) {
                    image_bg_arrow.setImageResource(R.drawable.bg_arrow);
                } else {
                    image_bg_arrow.setImageResource(R.drawable.bg_arrow_1);
                }
            } else {
                layout_rel_more_meun.setVisibility(View.GONE);
                image_bg_arrow.setVisibility(View.GONE);
                // Closing also frees the arrow bitmap and restores the "more" button's alpha,
                // undoing the 0.2 pressed state from its touch listener.
                image_bg_arrow.setImageBitmap(null);
                if (IsNightMode.equals("0")) {
                    btn_more.setAlpha((float) 1);
                } else {
                    btn_more.setAlpha((float) 0.4);
                }

            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    //更换日间模式和夜间模式
    public void SetResourceByIsNightMode() {
        // "0" selects the day palette and any other value the night one. Each branch styles the
        // same set of views, so a view added to one branch needs its counterpart in the other.
        IsNightModeUI();
        if (IsNightMode.equals("0")) {
            list.setDivider(new ColorDrawable(MyApplication.getMyApplication().getResources().getColor(R.color.list_item_bg_select_2))); // 设置分割线的颜色
            layout_classlist.setBackgroundColor(Color.parseColor("#F5F5F5"));
            layout_rel_olfooter.setBackgroundColor(Color.parseColor("#F5F5F5"));
            mPullRefreshListView.setBackgroundColor(Color.parseColor("#F5F5F5"));
            list.setBackgroundColor(Color.parseColor("#F5F5F5"));
            layout_rel_ol_topline.setBackgroundColor(Color.parseColor("#dddddd"));
            layout_rel_more_meun.setBackgroundResource(R.drawable.mylibrary_custom_btntryit);
            btn_more.setAlpha((float) 1);
            btn_return.setAlpha((float) 1);
            layout_rel_info.setBackgroundColor(getResources().getColor(R.color.level5_1));
            tit_text.setTextColor(getResources().getColor(R.color.color_emoji_bg_1));
            time_text.setTextColor(Color.parseColor("#848484"));
            btn_downLoad.setBackgroundResource(R.drawable.qrcode);
            btn_setting.setBackgroundResource(R.drawable.btn_send_press);
            btn_delete.setBackgroundResource(R.drawable.btn_delete);
            image_bg_arrow.setImageResource(R.drawable.bg_arrow);

            layout_rel_head.setBackgroundColor(getResources().getColor(R.color.color_dialog_border_1));
        } else {
            mPullRefreshListView.setBackgroundColor(Color.parseColor("#2B2C30"));
            list.setBackgroundColor(Color.parseColor("#2B2C30"));
            list.setDivider(new ColorDrawable(MyApplication.getMyApplication().getResources().getColor(R.color.folder_list_item_default_1))); // 设置分割线的颜色
            layout_classlist.setBackgroundColor(Color.parseColor("#2B2C30"));
            layout_rel_olfooter.setBackgroundColor(Color.parseColor("#2B2C30"));
            layout_rel_ol_topline.setBackgroundColor(Color.parseColor("#464648"));
            layout_rel_more_meun.setBackgroundResource(R.drawable.nanan);
            btn_more.setAlpha((float) 0.4);
            btn_return.setAlpha((float) 0.4);
            layout_rel_info.setBackgroundColor(getResources().getColor(R.color.list_item_bg));
            btn_setting.setBackgroundResource(R.drawable.btn_setting);
            tit_text.setTextColor(getResources().getColor(R.color.color_head_bg));
            time_text.setTextColor(getResources().getColor(R.color.color_64));
            btn_downLoad.setBackgroundResource(R.drawable.quan_task_emoji_btn);
            btn_delete.setBackgroundResource(R.drawable.btn_copy_selector);
            image_bg_arrow.setImageResource(R.drawable.bg_arrow_1);
            layout_rel_head.setBackgroundColor(getResources().getColor(R.color.color_emoji_bg));
        }

        // Items carry their own mode copy for the adapter, so they are updated and redrawn after
        // the page colours change.
        for (int i = 0; i < listItem.size(); i++) {
            OffLineClassContentInfo offlineContect = (OffLineClassContentInfo) listItem
                    .get(i);
            offlineContect.setIsNightMode(IsNightMode);
        }
        listItemAdapter.notifyDataSetChanged();

    }

    // 关闭当前Activity
    private void ClosePage() {
        try {
            // First press only closes an open menu. A further press is refused while a clear is
            // running. Only after that does the page close.
            if (layout_rel_more_meun.getVisibility() == View.VISIBLE) {
                ShowLayoutMoreMeun(false);
            } else {
                if (isclearing) {
                    ShowTiShi("正在清理离线缓存请稍等", 3000, true);
                } else {
                    // The base-class ID collections are cleared and set to null before leaving.
                    if (listArrayItemID != null) {
                        listArrayItemID.clear();
                        listArrayItemID = null;
                    }
                    if (listHashMapIDS != null) {
                        listHashMapIDS.clear();
                        listHashMapIDS = null;
                    }
                    // The static instance is cleared so getCurrInstance stops returning a
                    // finishing page. Main, if it exists, receives message 1 on its offline
                    // refresh handler.
                    currOfflineClassList = null;
                    Main main = Main.getCurrInstance();
                    if (main != null) {
                        main.handlerOfflineRefresh.sendEmptyMessage(1);
                    }
                    finish();
                    // Bitmaps held by the adapter are recycled one second after finish is
                    // requested, not at once.
                    new Handler().postDelayed(new Runnable() {
                        public void run() {
                            ((OffLineClassListAdapter) listItemAdapter)
                                    .RecycleBitmap();
                        }
                    }, 1000);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    //响应屏幕触摸事件
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Touches that reach the activity without being consumed by a child view close the menu.
        ShowLayoutMoreMeun(false);//点击时隐藏更多菜单
        return super.onTouchEvent(event);
    }

    //响应按钮事件
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back goes through ClosePage, so it first dismisses the menu or is blocked during a
        // clear. super.onKeyDown is not called for any key.
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK: // 返回键
                ClosePage();
                break;
            default:
                break;
        }
        return false;
    }

}
