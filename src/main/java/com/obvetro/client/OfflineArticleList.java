/*
 * Shows the cached articles of one class offline, in a pull-to-refresh list filled through the
 * inherited BindOffLineArt. onCreate sets base-class fields, calls super.onCreate, and assigns
 * three Runnables to inherited fields. It then wires the return, refresh, pull, scroll and
 * item-click listeners and starts the first bind on a background thread. Tapping an article opens
 * Article with offline extras, or shows a dialog sending the user to Setting when the local cache
 * limit is hit. The back key and the return button run the same teardown.
 */
package com.obvetro.client;

import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import com.obvetro.util.CacheUtility;
import com.obvetro.util.ListActivityBase;
import com.obvetro.util.OfflineArtContentInfo;
import com.obvetro.util.OfflineArtListAdapter;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshBase.OnRefreshListener;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.networkbench.agent.impl.instrumentation.NBSEventTrace;

import java.util.Date;

/**
 * List activity for offline articles; all state it touches (listItem, cid, sh, sdf, dialog views)
 * is inherited from ListActivityBase.
 */
public class OfflineArticleList extends ListActivityBase {

    /**
     * The layout ids, currentPage and page name are assigned before super.onCreate, while
     * tableName and the other cache fields are assigned after it. So tableName takes whatever cid
     * holds once the base has run, e.g. cid 7 gives Cachegl3_7.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Any exception during setup is only printed, leaving the activity with whatever listeners
        // were attached before the failure.
        try {
            itentExtra = getIntent();
            classname = itentExtra.getStringExtra("classname");

            Layout_Name_0 = R.layout.classartlist;
            Layout_Name_1 = R.layout.classartlist_2;
            currentPage = "offlineart";

            MobclickAgentPageNmae = "OfflineArticleList";
            super.onCreate(savedInstanceState);

            tableName = "Cachegl3_" + cid;
            itemdataName = "RCItem";
            itemdataID = "ID";
            dnPage = "20";
            currGL = "gl3";

            // Builds one list entry from the current jsonObject's Tit, SNName, ID and Aid plus the
            // current isread and IsNightMode, storing it in itemContent; if a key is missing, the
            // exception is printed and itemContent keeps its previous value.
            runnable = new Runnable() {
                @Override
                public void run() {
                    try {
                        itemContent = new OfflineArtContentInfo(jsonObject.getString("Tit"), jsonObject.getString("SNName"), jsonObject.getInt("ID"), jsonObject.getInt("Aid"), isread, IsNightMode);
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                }
            };

            // Applies the current night mode to every entry and marks as read (1) each entry whose
            // Aid, as a decimal string, is in arrayIsread, e.g. Aid 305 matches "305". Entries not
            // found are left as they are, never reset to unread, and the cast expects every
            // element to be an OfflineArtContentInfo.
            runnabaleIsRead = new Runnable() {
                @Override
                public void run() {
                    for (int i = 0; i < listItem.size(); i++) {
                        OfflineArtContentInfo artinfo = (OfflineArtContentInfo) listItem.get(i);
                        artinfo.setIsNightMode(IsNightMode);
                        if (arrayIsread.contains(Integer.toString(artinfo.getAid())))
                            artinfo.setIsread(1);
                    }
                }
            };

            // Night-mode refresh simply delegates to SetResourceByIsNightMode.
            runnableIsNightMode = new Runnable() {
                @Override
                public void run() {
                    SetResourceByIsNightMode();
                }
            };

            initUI();

            tit_text = (TextView) findViewById(R.id.tit_text);
            // The title is the class name plus the offline marker; if the "classname" extra is
            // absent, string concatenation shows "null(离线)".
            tit_text.setText(classname + "(离线)");
            btn_return = (ImageButton) findViewById(R.id.btn_return);
            btn_refresh = (ImageButton) findViewById(R.id.btn_refresh);

            mPullRefreshListView = (PullToRefreshListView) findViewById(R.id.pull_refresh_list);
            // The listeners below attach to this inner ListView, not to the pull-to-refresh
            // wrapper.
            list = mPullRefreshListView.getRefreshableView();

            //返回按钮
            btn_return.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    NBSEventTrace.onClickEvent(v);
                    try {
                        // Teardown order: drop both ID collections, unregister the receiver,
                        // finish, then SetLayout, which still runs after finish() because finish
                        // does not stop this method.
                        if (listArrayItemID != null) {
                            listArrayItemID.clear();
                            listArrayItemID = null;
                        }
                        if (listHashMapIDS != null) {
                            listHashMapIDS.clear();
                            listHashMapIDS = null;
                        }
                        unRegisterReciver();
                        finish();
                        SetLayout();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });

            //刷新按钮
            btn_refresh.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    NBSEventTrace.onClickEvent(v);
                    // Same call as pull-to-refresh; the initial load differs only in passing true
                    // as the second argument.
                    BindOffLineArt(true, false);
                }
            });

            //下拉刷新
            mPullRefreshListView.setOnRefreshListener(new OnRefreshListener<ListView>() {
                @Override
                public void onRefresh(PullToRefreshBase<ListView> refreshView) {
                    BindOffLineArt(true, false);
                }
            });

            //添加底部加载
            list.setOnScrollListener(new OnScrollListener() {
                @Override
                public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                }

                @Override
                public void onScrollStateChanged(AbsListView view, int scrollState) {
                    try {
                        // scrolledX is recorded only when scrolling stops, while scrolledY is
                        // taken on every state change as the first child's top offset, or 0 when
                        // the list has no children.
                        if (scrollState == SCROLL_STATE_IDLE) {
                            scrolledX = list.getFirstVisiblePosition();
                        }

                        if (listItemAdapter != null) {
                            View v = list.getChildAt(0);
                            scrolledY = (v == null) ? 0 : v.getTop();
                        }


                        // Loads more when the final row is visible, e.g. with 20 rows when the
                        // last visible position is 19; this fires on each state change while at
                        // the bottom, not once.
                        if (view.getLastVisiblePosition() == view.getCount() - 1) {
                            BindOffLineArt(false, false);
                        }
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                }
            });

            list.setOnItemClickListener(new OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
                    try {
                        // Taps on the footer row are ignored.
                        if (arg1.getId() != R.id.footerviewid) {
                            // clearTimes stays 0 when no clear date was ever stored; the null
                            // check below keeps that 0 from counting as a recent clear.
                            long clearTimes = 0;
                            String clearDate = sh.ReadItem("clearDate_cache");
                            String nowTime = sdf.format(new Date()).toString();	//当前时间
                            if (clearDate != null) {
                                Date begin = sdf.parse(clearDate);
                                Date end = sdf.parse(nowTime);
                                // Whole days since the last clear: milliseconds to seconds, then
                                // integer division by 86400, e.g. 47 hours gives 169200 s and 1
                                // day.
                                long between = (end.getTime() - begin.getTime()) / 1000;	//除以1000是为了转换成秒
                                clearTimes = between / (24 * 3600);
                            }

                            //判断是否超出缓存容量
                            if (clearDate != null && clearTimes < 2 || !CacheUtility.OverrunLimit(CacheUtility.CACHETYPE_LOCAL)) {
                                //判断SD卡是否还有空间
                                if (CacheUtility.hasEnoughMemory()) {
                                    // The row's ID and Aid come from TextViews in the item layout
                                    // and are passed on as strings, together with the lowercased
                                    // currentPage "offlineart".
                                    TextView textID = (TextView) arg1.findViewById(R.id.ItemID);
                                    TextView textAid = (TextView) arg1.findViewById(R.id.ItemAid);
                                    Intent itent = new Intent();
                                    itent.putExtra("artID", textAid.getText().toString());
                                    itent.putExtra("art", currentPage.toLowerCase());
                                    itent.putExtra("itemid", textID.getText().toString());
                                    itent.putExtra("cid", cid);
                                    itent.putExtra("fatherActivityName", ActivityName);
                                    itent.putExtra("cFrom", "offline");//离线查看器
                                    itent.setClass(OfflineArticleList.this, Article.class);
                                    startActivity(itent);
                                } else {//磁盘空间不足
                                    // Enough cache room but too little free storage only raises an
                                    // alert; no article is opened.
                                    CacheUtility.AlertDialogResidual();
                                }
                            } else {//缓存达到容量，需要清一下了
                                // Reuses the inherited system dialog views, replacing the confirm
                                // button's listener on every such tap.
                                String tit = CacheUtility.AlertDialogLimitTit(CacheUtility.CACHETYPE_LOCAL);
                                txt_systemdialog_tit.setGravity(Gravity.LEFT);//靠左边
                                txt_systemdialog_tit.setText(tit);
                                btn_confirm_systemdialog.setText("现在去清理");
                                btn_confirm_systemdialog.setOnClickListener(new OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        //点击现在去清理
                                        NBSEventTrace.onClickEvent(v);
                                        layout_rel_system_dialog.setVisibility(View.GONE);
                                        // Storing now as clearDate_cache starts a two-day window
                                        // in which articles open even while the cache is over its
                                        // limit.
                                        sh.WriteItem("clearDate_cache", sdf.format(new Date()).toString());
                                        Intent itent = new Intent();
                                        itent.setClass(OfflineArticleList.this, Setting.class);
                                        startActivity(itent);
                                        unRegisterReciver();
                                        finish();
                                    }
                                });

                                // IsNightMode "0" selects the default resources and any other
                                // value selects the _1 variants, the same rule as
                                // SetResourceByIsNightMode.
                                if (IsNightMode.equals("0")) {
                                    layout_rel_system_dialog_content.setBackgroundResource(R.drawable.shape_system_dialog);
                                    sysDialogHorizontalLine.setBackgroundResource(R.color.color_dialog_border);
                                    sysDialogVerticalLine.setBackgroundResource(R.color.color_dialog_border);
                                } else {
                                    layout_rel_system_dialog_content.setBackgroundResource(R.drawable.shape_system_dialog_1);
                                    sysDialogHorizontalLine.setBackgroundResource(R.color.color_dialog_border_1);
                                    sysDialogVerticalLine.setBackgroundResource(R.color.color_dialog_border_1);
                                }
                                layout_rel_system_dialog.setVisibility(View.VISIBLE);
                            }
                        }
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                }
            });

            // The adapter receives the shared listItem and the ListView itself.
            listItemAdapter = new OfflineArtListAdapter(OfflineArticleList.this, listItem, list);
            txt_loading.setVisibility(View.VISIBLE);

            //开启新线程进行界面绑定
            new Thread(new Runnable() {
                @Override
                public void run() {
                    BindOffLineArt(true, true);
                }
            }).start();

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    //设置资源
    public void SetResourceByIsNightMode() {
        // IsNightModeUI is applied first, then only the return button background and title color
        // are switched here.
        IsNightModeUI();
        if (IsNightMode.equals("0")) {
            btn_return.setBackgroundResource(R.drawable.btn_return_selector);
            tit_text.setTextColor(getResources().getColor(R.color.list_tit));
        } else {
            btn_return.setBackgroundResource(R.drawable.btn_return_selector_1);
            tit_text.setTextColor(getResources().getColor(R.color.color_66));
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only the back key is handled; it repeats the return button's teardown, including
        // SetLayout after finish().
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK: // 拦截返回
                try {
                    if (listArrayItemID != null) {
                        listArrayItemID.clear();
                        listArrayItemID = null;
                    }
                    if (listHashMapIDS != null) {
                        listHashMapIDS.clear();
                        listHashMapIDS = null;
                    }
                    unRegisterReciver();
                    finish();
                    SetLayout();
                } catch (Exception e) {
                    e.printStackTrace();
                }
        }
        // false is returned for every key, the back key included, so the event is reported as not
        // consumed.
        return false;
    }
}
