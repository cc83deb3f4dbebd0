/*
 * Lists the articles cached for offline reading in one class, by configuring the base list
 * activity through fields set before and after super.onCreate. Three runnables supply the per-row
 * behaviour: one builds an OfflineArtContentInfo from the shared jsonObject, one marks rows as
 * read and applies night mode, and one restyles the header. The first load calls
 * BindOffLineArt(true, true) on a worker thread once the loading layout is visible. The refresh
 * button and pull-to-refresh call BindOffLineArt(true, false), and reaching the last row calls
 * BindOffLineArt(false, false). Tapping a row opens Article, unless a cache-limit check first asks
 * the user to clean up.
 */
package com.obvetro.client.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obvetro.client.R;
import com.obvetro.client.activity.base.ListActivityBase;
import com.obvetro.client.adapter.OfflineArtListAdapter;
import com.obvetro.client.model.OfflineArtContentInfo;
import com.obvetro.client.util.CacheUtility;
import com.obvetro.client.util.MLog;
import com.obvetro.client.widget.AutoAlphaImageButton;
import com.obvetro.client.widget.ChoiceDialog;
import com.obvetro.client.widget.api.OnChoiceDialogClickListener;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.networkbench.agent.impl.instrumentation.NBSEventTrace;

import java.util.Date;

/**
 * 离线文章列表
 */
public class OfflineArticleList extends ListActivityBase {

    /**
     * Tap target around btn_return. Its click listener closes the page, and its touch listener
     * dims the button while it is pressed.
     */
    RelativeLayout layout_rel_return;//返回按钮


    @Override
    public void onCreate(Bundle savedInstanceState) {
        try {
            // The layouts, page key and page name are assigned before super.onCreate, so they are
            // already in place when the base class's onCreate runs.
            itentExtra = getIntent();
            classname = itentExtra.getStringExtra("classname");
            Layout_Name_0 = R.layout.bubble_mylibrary_userphoto;
            Layout_Name_1 = R.layout.bubble_mylibrary_userphoto_1;
            currentPage = "offlineart";
            MobclickAgentPageNmae="OfflineArticleList";
            super.onCreate(savedInstanceState);
            // tableName depends on cid, so it is built after super.onCreate; cid is not assigned
            // in this class. For a cid of "12" the table is "Cachegl3_12".
            tableName = "Cachegl3_" + cid;
            itemdataName = "RCItem";
            itemdataID = "ID";
            dnPage = "20";
            currGL = "gl3";
            // Reads the shared jsonObject, isread and IsNightMode fields and stores the result in
            // itemContent. A missing key or a value of the wrong type is printed, and itemContent
            // keeps its previous value.
            runnable = new Runnable() {
                @Override
                public void run() {
                    try {
                        itemContent = new OfflineArtContentInfo(jsonObject.getString("Tit"), jsonObject.getString("SNName"), jsonObject.getInt("ID"), jsonObject.getInt("Aid"), isread, IsNightMode);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            };
            // Visits every loaded row, copies the current night-mode value into it, and sets
            // isread to 1 when the row's Aid, as a decimal string, is in arrayIsread. For example,
            // Aid 305 matches the entry "305". Rows that are not found keep their earlier flag, so
            // this never clears a read mark.
            runnabaleIsRead = new Runnable() {
                @Override
                public void run() {
                    for (int i = 0; i < listItem.size(); i++) {
                        OfflineArtContentInfo artinfo = (OfflineArtContentInfo) listItem.get(i);
                        artinfo.setIsNightMode(IsNightMode);//设置是否夜间模式
                        if (arrayIsread.contains(Integer.toString(artinfo.getAid()))) {
                            artinfo.setIsread(1);
                        }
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

            tit_text = (TextView) findViewById(R.id.layout_rel_head);
            tit_text.setText(classname + "(离线)");
            btn_return = (AutoAlphaImageButton) findViewById(R.id.rotate);
            layout_rel_return = (RelativeLayout) findViewById(R.id.flip);
            btn_refresh = (ImageButton) findViewById(R.id.listview_country);
            mPullRefreshListView = (PullToRefreshListView) findViewById(R.id.layout_rel_titbar);
            // list is the inner ListView of the pull-to-refresh widget. The scroll and item
            // listeners go on list, and the refresh listener goes on the wrapper.
            list = mPullRefreshListView.getRefreshableView();

            //返回按钮
            layout_rel_return.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    NBSEventTrace.onClickEvent(v);
                    // Releases listArrayItemID and listHashMapIDS before finishing. The null
                    // checks let this cleanup run again, since the back key repeats the same
                    // steps.
                    try {
                        if (listArrayItemID != null) {
                            listArrayItemID.clear();
                            listArrayItemID = null;
                        }
                        if (listHashMapIDS != null) {
                            listHashMapIDS.clear();
                            listHashMapIDS = null;
                        }
                        finish();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });

            layout_rel_return.setOnTouchListener(new View.OnTouchListener() {

                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    NBSEventTrace.onTouchEvent(v, event);
                    // Only press and release change the alpha. Release restores 1 in day mode
                    // ("0") and 0.4 otherwise. Returning false lets the click listener still
                    // receive the tap.
                    switch (event.getAction()) {
                        case MotionEvent.ACTION_DOWN:
                            btn_return.setAlpha(0.2f);
                            break;
                        case MotionEvent.ACTION_UP:
                            if (IsNightMode.equals("0")) {
                                btn_return.setAlpha(1f);
                            } else {
                                btn_return.setAlpha(0.4f);
                            }
                            break;
                    }
                    return false;
                }
            });

            btn_refresh.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    NBSEventTrace.onClickEvent(v);
                    BindOffLineArt(true, false);
                }
            });

            //拖动刷新事件
            mPullRefreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
                @Override
                public void onRefresh(PullToRefreshBase<ListView> pullToRefreshBase) {
                    BindOffLineArt(true, false);
                }
            });


            list.setOnScrollListener(new AbsListView.OnScrollListener() {//列表滚动事件


                @Override
                public void onScrollStateChanged(AbsListView view, int scrollState) {

                    try {
                        // State 0 is the idle state, and only then is the first visible position
                        // saved to scrolledX. Once the adapter exists, scrolledY takes the top
                        // offset of the first child on every state change, or 0 when there are no
                        // children.
                        if (scrollState == 0) {
                            scrolledX = list.getFirstVisiblePosition();
                        }
                        if (listItemAdapter != null) {
                            View vw = list.getChildAt(0);
                            scrolledY = vw == null ? 0 : vw.getTop();
                        }


                        // The next page is requested whenever the scroll state changes while the
                        // last row is visible.
                        if (view.getLastVisiblePosition() == (view.getCount() - 1)) {
                            BindOffLineArt(false, false);
                        }


                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                public void onScroll(AbsListView view, int firstVisibleItem,
                                     int visibleItemCount, int totalItemCount) {

                }


            });

            //列表项目事件
            list.setOnItemClickListener(new AdapterView.OnItemClickListener() {

                @Override
                public void onItemClick(AdapterView<?> parent, View itemView, int position, long id) {
                    try {
                        // Taps on a view whose id is layout_rel_movebar are ignored.
                        if (itemView.getId() != R.id.layout_rel_movebar) {

                            //清理提醒日期2天
                            long clearTimes = 0;
                            // clearTimes counts whole days between the stored clearDate_cache and
                            // now. Both values pass through sdf first, so they share its
                            // precision, and 3.5 days of milliseconds divides down to 3. With no
                            // stored date, clearTimes stays 0.
                            String clearDate = sh.ReadItem("clearDate_cache");
                            String nowTime = sdf.format(new Date()).toString();
                            if (clearDate != null) {
                                Date begin = sdf.parse(clearDate);
                                Date end = sdf.parse(nowTime);
                                clearTimes = (end.getTime() - begin.getTime()) / 1000 / 86400;
                            }


                            // The cleanup prompt appears only when the local cache is over its
                            // limit and no cleanup was chosen in the last 2 days. With no stored
                            // date, the date condition passes. For example, a cleanup 1 day ago
                            // gives clearTimes 1, which is under 2, so the prompt is skipped.
                            if (!(clearDate != null && clearTimes < 2) && (CacheUtility.OverrunLimit(CacheUtility.CACHETYPE_LOCAL))) {
                                String tit = CacheUtility.AlertDialogLimitTit(CacheUtility.CACHETYPE_LOCAL);
                                //去设置页面
                                ChoiceDialog choiceDialog = new ChoiceDialog(getActivity(), IsNightMode, new OnChoiceDialogClickListener() {
                                    @Override
                                    public boolean onRightClick(String s) {
                                        // Choosing to clean records today as clearDate_cache,
                                        // which silences the prompt for 2 days, then opens Setting
                                        // and closes this list.
                                        sh.WriteItem("clearDate_cache", sdf.format(new Date()).toString());
                                        Intent itent = new Intent();
                                        itent.setClass(OfflineArticleList.this, Setting.class);
                                        startActivity(itent);
                                        finish();
                                        return false;
                                    }

                                    @Override
                                    public boolean onLeftClick(String s) {
                                        return false;
                                    }

                                    @Override
                                    public boolean onCentreClick() {
                                        return false;
                                    }
                                });
                                // The title is left-aligned and filled with the limit message from
                                // CacheUtility.AlertDialogLimitTit.
                                choiceDialog.getTxt_dialog_tit().setGravity(Gravity.LEFT);
                                choiceDialog.getTxt_dialog_tit().setText(tit);
                                choiceDialog.getBtn_dialog_rgiht().setText("现在去清理");
                                choiceDialog.show();
                            } else {
                                // Without the prompt, the article opens only when
                                // CacheUtility.hasEnoughMemory passes; otherwise
                                // CacheUtility.AlertDialogResidual is shown.
                                if (CacheUtility.hasEnoughMemory()) {
                                    // The item id and article id are read back from text views
                                    // inside the tapped row, so each row must hold them as text.
                                    // cFrom is sent as "offline".
                                    TextView textID = (TextView) itemView.findViewById(R.id.imgHelp);
                                    TextView textAid = (TextView) itemView.findViewById(R.id.layout_rel_bottom_shadow);
                                    Intent itent = new Intent();
                                    itent.putExtra("artID", textAid.getText().toString());
                                    itent.putExtra("art", currentPage.toLowerCase());
                                    itent.putExtra("itemid", textID.getText().toString());
                                    itent.putExtra("cid", cid);
                                    itent.putExtra("fatherActivityName", ActivityName);
                                    itent.putExtra("cFrom", "offline");
                                    itent.setClass(OfflineArticleList.this, Article.class);
                                    MLog.d("cgashx", "OfflineArticleList.this");
                                    startActivity(itent);
                                } else {
                                    CacheUtility.AlertDialogResidual(getActivity());
                                }
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

            });

            listItemAdapter = new OfflineArtListAdapter(OfflineArticleList.this, listItem, list);


            // Any IsNightMode value other than "0" or "1" leaves the alpha unchanged here.
            if (IsNightMode.equals("0")) {
                btn_return.setAlpha(1f);
            } else if (IsNightMode.equals("1")) {
                btn_return.setAlpha(0.4f);
            }
            // The loading layout is made visible on the UI thread before the first bind starts on
            // its own thread.
            layout_rel_loading.setVisibility(View.VISIBLE);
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

    /**
     * Runs IsNightModeUI, then styles the back button, title, header and list background. "0" gets
     * the day colours and full alpha; any other value gets the dark set and alpha 0.4.
     * runnableIsNightMode calls this method.
     */
    public void SetResourceByIsNightMode() {
        IsNightModeUI();
        if (IsNightMode.equals("0")) {
            btn_return.setAlpha(1f);
            tit_text.setTextColor(getResources().getColor(R.color.color_emoji_bg_1));
            layout_rel_head.setBackgroundColor(getResources().getColor(R.color.color_dialog_border_1));
            list.setBackgroundColor(Color.parseColor("#F5F5F5"));
        } else {

            btn_return.setAlpha(0.4f);
            tit_text.setTextColor(getResources().getColor(R.color.color_head_bg));
            layout_rel_head.setBackgroundColor(getResources().getColor(R.color.color_emoji_bg));
            list.setBackgroundColor(Color.parseColor("#2B2C30"));
        }

    }

    /**
     * Back releases the ID collections and finishes, as the return area does. Other keys are
     * ignored, and every key returns false without reaching super.onKeyDown.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                try {
                    if (listArrayItemID != null) {
                        listArrayItemID.clear();
                        listArrayItemID = null;
                    }
                    if (listHashMapIDS != null) {
                        listHashMapIDS.clear();
                        listHashMapIDS = null;
                    }
                    finish();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
        }
        return false;
    }

}
