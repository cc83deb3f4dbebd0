/*
 * Shows one group's article list, reloading the first page from the groupart endpoint on
 * pull-to-refresh and appending the next page when the list is scrolled to its end. Worker threads
 * fill listItemTempe and post a result code to handler, which merges it into listItem (the
 * adapter's backing list) on the main thread and clears the load flags in its finally block.
 * beginLoad lets one load through at a time. Edit mode collects rows in arrayOperation, and a
 * confirmed delete sends them to the server, with handlerDelete removing the deleted rows and
 * lowering artnum. onCreate must build views before loading data.
 */
package com.obvetro.client.activity;

import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obvetro.client.R;
import com.obvetro.client.activity.base.ActivityBase;
import com.obvetro.client.adapter.GroupArtListAdapter;
import com.obvetro.client.application.MyApplication;
import com.obvetro.client.controller.MyGroupArtListController;
import com.obvetro.client.model.CircleArtIntentModel;
import com.obvetro.client.model.MyGroupArtListModel;
import com.obvetro.client.util.CommClass;
import com.obvetro.client.util.DensityUtil;
import com.obvetro.client.util.ImageBitmapUtil;
import com.obvetro.client.util.MLog;
import com.obvetro.client.util.NetworkManager;
import com.obvetro.client.util.RequestServerUtil;
import com.obvetro.client.widget.PromptDialog;
import com.obvetro.client.widget.api.OnPromptDialogClickListener;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class CirclesArtList extends ActivityBase {

    /**
     * The pull-to-refresh wrapper; listView below is its inner ListView, which carries the
     * wrapper's header row, so click positions must be shifted by getHeaderViewsCount.
     */
    private PullToRefreshListView mPullRefreshListView;
    private ListView listView;//列表
    private LinearLayout layout_rel_no;//无数据
    /**
     * Created in initData over listItem itself, so any change to listItem followed by
     * notifyDataSetChanged redraws the rows.
     */
    private GroupArtListAdapter listItemAdapter;//适配器
    private RelativeLayout layout_rel_list;//LIST列表
    /**
     * btn_Delete is enabled only while arrayOperation is non-empty in edit mode; btn_folder stays
     * disabled until the first message reaches handler, whose finally block enables it.
     */
    ImageButton btn_Delete, btn_folder;//按钮
    TextView txt_no_1, txt_no_2, txt_no_3, txt_Delete;//文本
    ImageView img_no;//图片
    RelativeLayout layout_rel_bottbar, layout_rel_folder, relat_delete;//按钮
    private TextView txt_tit;
    /**
     * Read from the "groupid" intent extra and later parsed with Long.parseLong for every
     * downloaded article, so a non-numeric value makes GetArtList fail and post -2000.
     */
    String groupid = "";
    // 当前登陆用户的角色，4群成员
    public String role = "";

    /**
     * Set at the start of onCreate and reset to null in closePage; getCurrInstance returns
     * whatever is stored, which is null before creation and after closePage has run.
     */
    static CirclesArtList currCirclesArtList;//静态当前类
    public static CirclesArtList getCurrInstance() {
        return currCirclesArtList;
    }

    /**
     * Total article count as text, shown in the title; it is parsed with Integer.parseInt whenever
     * it is incremented or reduced, so it must hold digits. A successful page replaces it only
     * when the response carries "artnum".
     */
    String artnum = "0";//文章数量

    /**
     * ID of the last article in the most recent page, sent as artid with ot=1 when loading more;
     * -1 until a page or the cache has been read.
     */
    long minArtid = -1;//最小文章ID


    /**
     * When true, a tap toggles the row's selection instead of opening the article; closePage and
     * an empty list after deletion turn it off again.
     */
    private boolean IsEditState;//标识是否为编辑文章状态
    /**
     * Second busy flag read by beginLoad; handler's finally block resets it together with
     * isloadingData.
     */
    private boolean isRefreshingData = false;
    /**
     * Models picked in edit mode. Created in initData and emptied after a delete result or a
     * successful move.
     */
    public ArrayList<MyGroupArtListModel> arrayOperation = null;//选中项集合
    public List<MyGroupArtListModel> listItem = new ArrayList<MyGroupArtListModel>();//列表资源
    /**
     * Staging list for one page, filled on a worker thread by GetArtList or GetCacheData and
     * copied into listItem by handler cases 1 and 2 on the main thread.
     */
    public List<MyGroupArtListModel> listItemTempe = new ArrayList<MyGroupArtListModel>();//列表临时资源
    /**
     * Article IDs as decimal strings, e.g. "42", whose rows runnabaleIsRead marks as read;
     * handlerRefreshIsReadStatus empties it after each pass.
     */
    public ArrayList<String> arrayIsread = new ArrayList<String>();//标识是否已读

    //记录点击条件
    public boolean IsChecking = false;//是否已经有用户选中
    /**
     * True from delete confirmation until handlerDelete has processed the result; while set, list
     * taps are ignored.
     */
    private boolean IsDeleteing = false;//是否正在删除

    /**
     * Maps an article ID string to a replacement title. runnabaleIsRead applies and then clears
     * it; handlerRefresh case 2 applies it but keeps the entries.
     */
    public HashMap<String, String> EditArticleTit = new HashMap<String, String>();//记录修改的文档标题



    /**
     * Set only through beginLoad and cleared in handler's finally block, in handlerRefresh's
     * catch, and when the scroll listener throws.
     */
    private boolean isloadingData;
    /**
     * true selects a first-page reload and false a load-more; GetArtList uses it for the URL,
     * AddArrayItemID for where IDs go, and handler cases 2 and 3 for replace versus append. Worker
     * threads and the main thread both read it.
     */
    private boolean isDownData;
    /**
     * Inflated before setContentView, attached once as list footer in handler case 1, shown only
     * while a load-more runs and hidden again by every handler message.
     */
    private View footerView;
    private TextView footertxtloading;
    private ImageBitmapUtil bitmapUtil;

    /**
     * Built in initData and run only from handlerRefreshIsReadStatus, so it touches listItem on
     * that handler's thread.
     */
    private Runnable runnabaleIsRead;
    private RelativeLayout layout_classlist;
    private RelativeLayout layout_rel_return;

    //无网络时的刷新界面
    private RelativeLayout layout_rel_refresh;
    private Button btnTryRefresh;
    private ImageView imgTryRefresh;
    private TextView txtTryRefresh;

    /**
     * Article IDs in list order with no duplicates. A reload clears it and closePage sets it to
     * null, which is why every user checks for null.
     */
    public ArrayList<String> listArrayItemID = new ArrayList<String>();//存放文章ID
    /**
     * Same IDs stored as both key and value; cleared and nulled together with listArrayItemID.
     */
    public HashMap<String, String> listHashMapIDS = new HashMap<String, String>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The static reference is published before super.onCreate, and initView runs before
        // initData because initData writes to txt_tit, the loading view and the bottom bar that
        // initView looks up.
        currCirclesArtList = this;
        super.onCreate(savedInstanceState);
        this.initView();
        this.initData();
    }


    /**
     * 初始化数据
     */
    private void initData() {

        //监听文章读取状态线程执行结束之后执行更新UI
        runnabaleIsRead = new Runnable() {

            // Removes the first listItem row matching each selected article's ID, then marks rows
            // whose IDs appear in arrayIsread as read and applies any edited titles. It does not
            // refresh the adapter; its caller does that.
            @Override
            public void run() {
                try {

                    //移除选中项
                    if (arrayOperation.size() > 0) {
                        for (int j = 0; j < arrayOperation.size(); j++) {
                            long artid = arrayOperation.get(j).getArtID();
                            for (int i = 0; i < listItem.size(); i++) {
                                MyGroupArtListModel model = listItem.get(i);
                                // The break stops the inner scan after one removal, so each
                                // selected ID removes at most one row and the loop never continues
                                // over indices shifted by the removal.
                                if (artid == model.getArtID()) {
                                    listItem.remove(model);
                                    break;
                                }

                            }

                        }

                    }

                    //更新已读状态
                    for (int i = 0; i < listItem.size(); i++) {
                        MyGroupArtListModel model = listItem.get(i);
                        // IDs are compared as strings, so the long is turned into text first:
                        // article 42 matches the entry "42".
                        if (arrayIsread.contains("" + model.getArtID())) {
                            model.setIsRead(1);
                        }
                        if (EditArticleTit.containsKey("" + model.getArtID())) {
                            model.setTitle(EditArticleTit.get("" + model.getArtID()));
                        }
                    }
                    // Emptied so the same titles are not applied again on the next pass.
                    EditArticleTit.clear();

                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
        };

        groupid = getIntent().getStringExtra("groupid");
        role = getIntent().getStringExtra("role");

        bitmapUtil = new ImageBitmapUtil();
        arrayOperation = new ArrayList<MyGroupArtListModel>();
        // Receives role as well as the shared listItem; initData can run again from the retry
        // button, which replaces this adapter and the selection list.
        listItemAdapter = new GroupArtListAdapter(this,role, listItem);//初始化适配器



        txt_tit.setText("资料室");

        // The list starts full height with the loading view shown; the first handler message hides
        // the loading view again.
        this.ShowBottomBottbar(false);//隐藏底部
        layout_rel_loading.setVisibility(View.VISIBLE);//显示加载


        // Role "4" gets its own empty-list text, and both branches end by posting message 1 to
        // handler, which fills the list and starts the online load. The other branch only posts
        // from a pool thread, so case 1 still runs on the main thread.
        if(role.equals("4")){
            this.txt_no_1.setText("暂无公开资料");
            handler.sendEmptyMessage(1);
        }else {

            MyApplication.executeInThreadPool(new Runnable() {

                @Override
                public void run() {
                    handler.sendEmptyMessage(1);
                }
            });
        }


    }

    /**
     * 初始化控件
     */
    private void initView() {




        // Inflated with no parent because it is attached to the list later through addFooterView.
        footerView = LayoutInflater.from(this).inflate(R.layout.footer, null);


        // Must come before initBaseUI and every findViewById below, which search this layout.
        setContentView(R.layout.circlesartlist);
        //初始化公共头部

        super.initBaseUI();
        /*没有网络监测*/
        btnTryRefresh = (Button) findViewById(2131296680);
        // The no-network panel starts hidden; handler shows it only when a load fails while
        // listItem is empty.
        layout_rel_refresh = (RelativeLayout) findViewById(2131298705);
        layout_rel_refresh.setVisibility(View.GONE);
        imgTryRefresh = (ImageView) findViewById(2131297552);
        txtTryRefresh = (TextView) findViewById(2131301812);
        // A retry with no connection does nothing; otherwise initData starts the whole first load
        // again.
        btnTryRefresh.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!NetworkManager.isConnection()) {
                    return;
                }
                initData();
            }
        });
        /*没有网络监测*/

        txt_tit = (TextView) findViewById(R.id.txt_tit);

        // Looked up here but never used again in the code shown.
        layout_classlist = (RelativeLayout) findViewById(R.id.layout_classlist);

        mPullRefreshListView = (PullToRefreshListView) findViewById(R.id.pull_refresh_list);

        listView = mPullRefreshListView.getRefreshableView();

        footertxtloading = (TextView) footerView.findViewById(R.id.footertxtloading);


        // layout_rel_loading comes from the base class, which is why it is checked for null.
        if(layout_rel_loading!=null){
            layout_rel_loading.setVisibility(View.VISIBLE);
        }


        layout_rel_no = (LinearLayout) findViewById(R.id.layout_rel_no);

        layout_rel_list = (RelativeLayout) findViewById(R.id.layout_rel_list);

        layout_rel_bottbar = (RelativeLayout) findViewById(R.id.layout_rel_bottbar);
        relat_delete = (RelativeLayout) findViewById(R.id.relat_delete);
        layout_rel_folder = (RelativeLayout) findViewById(R.id.layout_rel_folder);

        layout_rel_folder.setVisibility(View.VISIBLE);

        btn_Delete = (ImageButton) findViewById(R.id.btn_Delete);
        btn_folder = (ImageButton) findViewById(R.id.btn_folder);

        txt_Delete = (TextView) findViewById(R.id.txt_Delete);

        txt_no_1 = (TextView) findViewById(R.id.txt_no_1);
        txt_no_2 = (TextView) findViewById(R.id.txt_no_2);
        txt_no_3 = (TextView) findViewById(R.id.txt_no_3);

        img_no = (ImageView) findViewById(R.id.img_no);


        // The bottom bar, empty view and footer start hidden; handler and EditList decide when
        // each one appears.
        layout_rel_bottbar.setVisibility(View.GONE);
        layout_rel_no.setVisibility(View.GONE);
        footerView.setVisibility(View.GONE);

        btn_folder.setEnabled(false);

        // Both empty-state texts open the same help page in BrowserActivity with identical extras.
        txt_no_2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent();
                intent.putExtra("cirHelpType", "7.5");
                intent.putExtra("frompage", "circleIntroduction");
                intent.setClass(CirclesArtList.this, BrowserActivity.class);
                startActivity(intent);
            }
        });

        txt_no_3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                Intent intent = new Intent();
                intent.putExtra("cirHelpType", "7.5");
                intent.putExtra("frompage", "circleIntroduction");
                intent.setClass(CirclesArtList.this, BrowserActivity.class);
                startActivity(intent);


            }
        });

        // Does nothing with no selection. The network is checked before the dialog opens and again
        // on confirm, since the connection can drop while the dialog is open. Confirming sets
        // IsDeleteing and disables this button until handlerDelete's finally block restores both.
        relat_delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                if (arrayOperation.size() == 0) {
                    return;
                } else {
                    if (!NetworkManager.isConnection()) {
                        ShowTiShi("当前网络异常，请稍后重试", 3000);
                        return;
                    }
                    PromptDialog dialog = new PromptDialog(getActivity(), new OnPromptDialogClickListener() {
                        @Override
                        public void onConfirmClick() {
                            try{
                                if (!NetworkManager.isConnection()) {
                                    ShowTiShi("当前网络异常，请稍后重试", 3000);
                                    return;
                                }
                                IsDeleteing = true;
                                relat_delete.setEnabled(false);
                                DeleteArt();
                            }catch (Exception ex){
                                ex.printStackTrace();
                            }
                        }
                        @Override
                        public void onCancelClick() {

                        }

                        @Override
                        public void onPop1Click() {

                        }
                    });
                    dialog.setConfirmText("确认删除");
                    dialog.show();
                }
            }
        });


        layout_rel_return = (RelativeLayout) findViewById(R.id.layout_rel_return);
        // Goes through closePage, so in edit mode the first tap only leaves edit mode.
        layout_rel_return.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                closePage();
            }
        });

        // Opens CirclesArtFolderTree for this group, passing ActivityName as the parent name and
        // an empty IsEditType.
        layout_rel_folder.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {


                Intent intent = new Intent();
                intent.putExtra("page", "circlesartlist");
                intent.putExtra("groupid", groupid);
                intent.putExtra("role", role);
                intent.putExtra("IsEditType", "");
                intent.putExtra("fatherActivityName", ActivityName);

                intent.setClass(CirclesArtList.this, CirclesArtFolderTree.class);
                startActivity(intent);
            }
        });


        //设置刷新监听器
        mPullRefreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
            // Each pull starts a GetDataTask; if a load is already running, beginLoad rejects it
            // and the task only stops the spinner.
            @Override
            public void onRefresh(PullToRefreshBase<ListView> refreshView) {

                new GetDataTask().execute();
            }
        });

        // 底部添加更多
        listView.setOnScrollListener(new AbsListView.OnScrollListener() {
            // Runs on each scroll state change. The count includes the header and footer, so with
            // one header, 20 rows and a footer the count is 22 and the check passes once position
            // 21, the footer, is visible.
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                try {

                    // 滚动到最后一项时
                    if (view.getLastVisiblePosition() == (view.getCount() - 1)) {
                        if (!NetworkManager.isConnection()) {
                            ShowTiShi("当前网络异常，请稍后重试", 3000);
                            return;
                        }
                        UpRefreshArtList();

                    }
                } catch (Exception ex) {
                    // An exception here resets isloadingData, since no handler message would
                    // arrive to clear it.
                    ex.printStackTrace();
                    isloadingData = false;
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {


            }
        });

      /*创建点击监听*/
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            // IsChecking blocks taps that arrive before the previous one has finished, and
            // IsDeleteing blocks taps while a delete is pending.
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int p, long arg3) {
                try {
                    // The footer row has no model behind it, so a tap on it is dropped.
                    if (view.getId() == R.id.footerviewid) {
                        return;
                    }

                    if (IsChecking) {
                        return;
                    }
                    if (IsDeleteing) {
                        return;
                    }

                    IsChecking = true;//设置正在点击判断

                    // Converts the list position to a listItem index by removing header rows: with
                    // one header, position 1 is listItem index 0.
                    int position =p- listView.getHeaderViewsCount();
                    MyGroupArtListModel model = listItem.get(position);
                    CircleArtIntentModel circleModel;
                    // In edit mode the tap adds an unselected model to arrayOperation or removes a
                    // selected one, sets btn_Delete from the new size, and ChangeListItem then
                    // syncs every row's flag.
                    if (IsEditState) {
                        //编辑状态下的点击事件
                        if (model.isSelected() == false) {
                            arrayOperation.add(model);
                        } else {
                            arrayOperation.remove(model);
                        }
                        if (arrayOperation.size() > 0) {
                            btn_Delete.setEnabled(true);
                        } else {
                            btn_Delete.setEnabled(false);
                        }
                        ChangeListItem();
                    } else {
                        //非编辑状态下的点击事件
                        circleModel = new CircleArtIntentModel();

                        // The article screen gets IDs as strings; the article's CategoryID is
                        // passed as the task ID.
                        circleModel.setFromPage("circlesartlist");
                        circleModel.setGroupID(groupid);
                        circleModel.setTaskID(model.getCategoryID() + "");
                        circleModel.setRole(role);
                        circleModel.setArtID(model.getArtID() + "");


                        Intent intent = new Intent(CirclesArtList.this, ArticleActivity.class);
                        intent.putExtra("circle", circleModel);
                        startActivity(intent);

                        overridePendingTransition(R.anim.right2center, R.anim.notmove);

                    }
                    // Reset on both the normal path and the catch, so one failed tap does not
                    // block later ones.
                    IsChecking = false;//结束点击判断
                } catch (Exception ex) {
                    ex.printStackTrace();
                    IsChecking = false;//结束点击判断
                }
            }
        });
    /*创建点击监听*/

        setResourceByIsNightMode(IsNightMode);//设置日夜间模式资源切换
    }

    /**
     * 公共获取资料室文章列表方法
     */
    private void InitArtList() {

        // With a connection, the reload runs on a pool thread and first claims the load slot;
        // without one, -1000 is posted so handler shows the offline message and the retry panel if
        // the list is empty.
        if (NetworkManager.isConnection()) {
            this.layout_rel_refresh.setVisibility(View.GONE);//隐藏刷新按钮
            MyApplication.executeInThreadPool(new Runnable() {

                @Override
                public void run() {

                    // The busy check and the flag set run together under the activity lock, so
                    // only one of two calls queued close together passes the check.
                    if (!beginLoad()) {
                        return;
                    }

                    isDownData = true;//向下刷新
                    GetArtList();//拉取列表数据

                }
            });

        } else {
            handler.sendEmptyMessage(-1000);
        }
    }


    /**
     * Locks on the activity so that test and set happen as one step. It claims the slot through
     * isloadingData only; handler's finally clears both flags. GetArtList posts to handler on each
     * path, including its catch, so each claim is released.
     */
    private synchronized boolean beginLoad() {
        if (isRefreshingData || isloadingData) {
            return false;
        }
        isloadingData = true;
        return true;
    }

    /**
     * 滚动加载更多
     */
    public void UpRefreshArtList() {

        // Runs on the main thread from the scroll listener. It claims the slot, marks the load as
        // an append and shows the footer before any network work.
        if (!beginLoad()) {
            return;
        }

        isDownData = false;//向上刷新
        footerView.setVisibility(View.VISIBLE);//显示加载更多

        // Offline, the -1000 message hides the footer and releases the slot through handler's
        // finally block.
        if (NetworkManager.isConnection()) {

            MyApplication.executeInThreadPool(new Runnable() {

                @Override
                public void run() {
                    isDownData = false;
                    GetArtList();

                }
            });

        } else {
            handler.sendEmptyMessage(-1000);
        }
    }


    /**
     * 获取文章列表
     */
    private void GetArtList() {
        // Runs on a worker thread. Parsing is wrapped so that any exception becomes a -2000
        // message, which also releases the load slot.
        try {

            // A reload asks for artid=-1&ot=0; a load-more sends the last seen ID with ot=1. For
            // example, after a page ending in article 80 the next request carries artid=80&ot=1.
            // dnPage comes from the base class.
            String url =

                    isDownData ? "/Ajax/groupart.ashx?" + CommClass.urlparam + "&op=getlist&groupid=" + groupid + "&categoryid=-1&dn=" + dnPage + "&artid=-1&ot=0" :
                            "/Ajax/groupart.ashx?" + CommClass.urlparam + "&op=getlist&groupid=" + groupid + "&categoryid=-1&dn=" + dnPage + "&artid=" + minArtid + "&ot=1";



            String reString = RequestServerUtil.GetDataString(url, true);

            MLog.i("获取文章列表", reString);

            // The literal response "-2000" from RequestServerUtil is treated as a failed request
            // and passed on unchanged.
            if (reString.equals("-2000")) {

                handler.sendEmptyMessage(Integer.parseInt("-2000"));
            } else {

                JSONObject jo = new JSONObject(reString);

                int status = jo.getInt("status");
                if (status == 1) {

                    // artnum is overwritten only when the field is present, so a page without it
                    // keeps the earlier total.
                    if (!jo.isNull("artnum")) {


                        artnum = jo.getString("artnum");
                    }
                    JSONArray jsonArray = jo.getJSONArray("artlist");
                    // Only a reload empties the ID lists, so load-more pages are added after IDs
                    // already kept.
                    if (isDownData) {
                        if (this.listArrayItemID != null) {
                            this.listArrayItemID.clear();
                        }
                        if (this.listHashMapIDS != null) {
                            this.listHashMapIDS.clear();
                        }
                    }

                    if (jsonArray.length() > 0) {
                        // The staging list is cleared only when the page has rows; an empty page
                        // posts 3 and handler never reads listItemTempe for it.
                        listItemTempe.clear();
                        for (int i = 0; i < jsonArray.length(); i++) {

                            JSONObject item = jsonArray.getJSONObject(i);
                            MyGroupArtListModel groupArt = new MyGroupArtListModel();

                            groupArt.setArtID(item.getLong("artid"));
                            groupArt.setTitle(item.getString("title"));
                            groupArt.setSaverUserID(item.getInt("uid"));
                            groupArt.setSaverNickname(Uri.decode(item.getString("nickname")));
                            groupArt.setSaveDate(item.getLong("savedate"));
                            groupArt.setPermission(item.getInt("artpermission"));
                            groupArt.setIsRecommend(item.getInt("isRecommend"));
                            groupArt.setArtAttr(item.getInt("artattr"));
                            groupArt.setReadNum(item.getInt("readnum"));
                            groupArt.setCategoryID(item.getLong("CategoryID"));
                            // Group and user IDs come from activity state, not the response; a
                            // non-numeric value throws and the whole page becomes -2000.
                            groupArt.setGroupID(Long.parseLong(groupid));
                            groupArt.setUserID(Integer.parseInt(userID));
                            groupArt.setArtType(item.getInt("arttype"));
                            // With no share source, an article with isRecommend 3 gets share type
                            // 0 and any other gets type 1, both with ID -1 and an empty name.
                            // Otherwise the type and ID are parsed when non-empty, the ID falls
                            // back to -1, and the name is URI-decoded.
                            if (TextUtils.isEmpty(item.getString("sharefromtype"))) {
                                if (groupArt.getIsRecommend() == 3) {
                                    groupArt.setShareFromType(0);
                                    groupArt.setShareFromID(-1);
                                    groupArt.setShareFromName("");
                                } else {
                                    groupArt.setShareFromType(1);
                                    groupArt.setShareFromID(-1);
                                    groupArt.setShareFromName("");
                                }
                            } else {
                                String ShareFromType = item.getString("sharefromtype");
                                if (!TextUtils.isEmpty(ShareFromType)) {
                                    groupArt.setShareFromType(Integer.parseInt(ShareFromType));
                                }
                                String ShareFromID = item.getString("sharefromid");
                                if (!TextUtils.isEmpty(ShareFromID)) {
                                    groupArt.setShareFromID(Integer.parseInt(ShareFromID));
                                } else {
                                    groupArt.setShareFromID(-1);

                                }
                                groupArt.setShareFromName(Uri.decode(item.getString("sharefromname")));
                            }


                            listItemTempe.add(groupArt);

                            // Passes the page index so a reload can insert the ID at the matching
                            // position.
                            AddArrayItemID(i, item.getString("artid"));

                            //最小文章ID
                            if (i == jsonArray.length() - 1) {
                                // Only the page's final entry sets minArtid, which becomes the
                                // starting point of the next load-more.
                                minArtid = item.getLong("artid");
                            }

                        }

                        new ArrayList<MyGroupArtListModel>().addAll(listItemTempe);
                        // listItemTempe is read by handler on the main thread after this message,
                        // so it must not change before case 2 has copied it.
                        handler.sendEmptyMessage(2);
                    } else {
                        handler.sendEmptyMessage(3);
                    }
                } else {
                    // Other server statuses become message codes as they are: -100 shows the
                    // network toast, and a code handler has no case for only releases the load
                    // flags.
                    handler.sendEmptyMessage(status);
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
            handler.sendEmptyMessage(Integer.parseInt("-2000"));
        }
    }

    /**
     * Skips IDs already in the list. A reload inserts at index i so the list follows server order;
     * a load-more appends. The map gets the ID as key and value. The null checks cover lists
     * nulled by closePage.
     */
    public void AddArrayItemID(int i, String artid) {
        try {
            if (this.isDownData) {
                if (this.listArrayItemID != null && !this.listArrayItemID.contains(artid)) {
                    this.listArrayItemID.add(i, artid);
                }
                if (this.listHashMapIDS != null && !this.listHashMapIDS.containsKey(artid)) {
                    this.listHashMapIDS.put(artid, artid);
                }
            } else {
                if (this.listArrayItemID != null && !this.listArrayItemID.contains(artid)) {
                    this.listArrayItemID.add(artid);
                }
                if (this.listHashMapIDS != null && !this.listHashMapIDS.containsKey(artid)) {
                    this.listHashMapIDS.put(artid, artid);
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }




    /**
     * 获取缓存资料室文章列表
     *
     * @return 缓存文章数量
     */
    private int GetCacheData() {

        // Reads up to 20 cached articles for this group and user through MyGroupArtListController
        // into listItemTempe, registers their IDs as a reload and returns how many were read, or 0
        // if an exception stops it first.
        int artlistNum = 0;

        try {

            isDownData = true;//向下刷新
            MyGroupArtListController controller = new MyGroupArtListController(Integer.parseInt(userID));
            listItemTempe = controller.getData(Long.parseLong(groupid), 20);
            artlistNum = listItemTempe.size();

            int index = 0;
            for (int i = 0; i < listItemTempe.size(); i++) {

                AddArrayItemID(index, "" + listItemTempe.get(i).getArtID());
                index++;

                // index equals the count only after the last entry, so minArtid takes the last
                // cached article's ID, the same rule GetArtList uses.
                if (index == artlistNum) {
                    minArtid = listItemTempe.get(i).getArtID();
                }
            }


        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return artlistNum;
    }


    /**
     * 删除文章
     */
    public void DeleteArt() {
        // On a pool thread, sends the selected articles as aidlist and passes the result to
        // handlerDelete; offline, -1000 is posted instead and only shows a toast.
        if (NetworkManager.isConnection()) {
            MyApplication.executeInThreadPool(new Runnable() {

                @Override
                public void run() {
                    try {
                        int status = 0;
                        String param = "";
                        String artids = "";

                        // Builds "artid:categoryid" pairs joined by commas: two selected articles
                        // 12 and 15, both in category 3, give "12:3,15:3" once the trailing comma
                        // is cut.
                        for (int i = 0; i < arrayOperation.size(); i++) {
                            artids = artids + arrayOperation.get(i).getArtID() + ",";
                            param = param + arrayOperation.get(i).getArtID() + ":" + arrayOperation.get(i).getCategoryID() + ",";
                        }
                        // The contains check keeps substring from running on an empty string.
                        if (param.contains(",")) {
                            param = param.substring(0, param.length() - 1);
                        }
                        if (artids.contains(",")) {
                            artids = artids.substring(0, artids.length() - 1);
                        }

                        String url = "/Ajax/groupart.ashx?" + CommClass.urlparam + "&op=del&groupid=" + groupid + "&aidlist=" + param;
                        String reString = RequestServerUtil.GetDataString(url,  true);

                        if (reString.equals("-2000")) {
                            // 网络异常或其他情况
                            handlerDelete.sendEmptyMessage(Integer.parseInt("-2000"));
                        } else {
                            // 返回数据正常
                            JSONObject jo = new JSONObject(reString);
                            status = jo.getInt("status");

                            // The server status becomes the message code, so 1 means full success
                            // and -2 partial success in handlerDelete.
                            Message message = new Message();
                            message.what = status;


                            if (status != 1) {
                                // For a partial delete, the IDs the server did remove travel in
                                // msg.obj as a comma list with the trailing comma dropped;
                                // handlerDelete case -2 removes only those rows.
                                if (status == -2) {


                                    String artidlist = "";
                                    if (!jo.isNull("successArtID")) {
                                        artidlist = jo.getString("successArtID");
                                    }

                                    if (artidlist.endsWith(",")) {
                                        artidlist = artidlist.substring(0, artidlist.length() - 1);
                                    }

                                    if (artidlist.equals("")) {

                                    }
                                    message.obj = artidlist;

                                }
                            }

                            handlerDelete.sendMessage(message);
                        }

                    } catch (Exception ex) {
                        ex.printStackTrace();
                        handlerDelete.sendEmptyMessage(Integer.parseInt("-2000"));
                        return;
                    }
                }
            });

        } else {

            handlerDelete.sendEmptyMessage(-1000);
        }
    }


    /**
     * 取消、恢复编辑状态
     *
     * @param IsEditState 是否进入编辑状态
     */
    private void EditList(boolean IsEditState) {
        // Clears every row's selection, switches the adapter's edit mode, then shows the bottom
        // bar with the selection prompt or hides it and restores the "资料室（n）" title from artnum.
        // It does not empty arrayOperation.
        try {

            if (listItem.size() > 0) {
                for (int i = 0; i < listItem.size(); i++) {
                    MyGroupArtListModel model = listItem.get(i);
                    model.setSelected(false);
                }

            }
            listItemAdapter.setEdit(IsEditState);
            listItemAdapter.notifyDataSetChanged();

            if (IsEditState) {
                relat_delete.setEnabled(true);
                this.ShowBottomBottbar(true);

                txt_tit.setText("请选择需要编辑的文章");


            } else {

                this.ShowBottomBottbar(false);

                txt_tit.setText("资料室（" + artnum + "）");

            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * 改变选中项状态
     */
    private void ChangeListItem() {
        // A row is marked selected exactly when arrayOperation contains its model, so the flags
        // follow the list of picked models. The adapter is refreshed only when listItem has rows.
        try {
            if (listItem.size() > 0) {
                for (int i = 0; i < listItem.size(); i++) {

                    MyGroupArtListModel model = listItem.get(i);
                    if (arrayOperation.contains(model)) {

                        model.setSelected(true);
                    } else {
                        model.setSelected(false);
                    }

                }
                listItemAdapter.notifyDataSetChanged();
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * 处理没有数据时的界面显示
     *
     * @param IsShow 是否显示无数据视图
     */
    private void ShowLayoutView(boolean IsShow) {
        // Role "4" users also lose the two help links in the empty view; the texts stay hidden for
        // later calls because nothing here shows them again.
        if (IsShow) {

            if(role.equals("4")){
                txt_no_2.setVisibility(View.GONE);
                txt_no_3.setVisibility(View.GONE);
            }
            layout_rel_no.setVisibility(View.VISIBLE);
        } else {

            layout_rel_no.setVisibility(View.GONE);
        }
    }

    /**
     * 显示/隐藏底部
     *
     * @param IsShow 是否显示底部栏
     */
    private void ShowBottomBottbar(boolean IsShow) {
        // Rebuilds the list's layout params below the header each time. With the bar shown, the
        // bottom margin equals the bottom_bar_height_int resource converted from dp to px, so the
        // last rows are not hidden behind the bar.
        try {
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
            params.addRule(RelativeLayout.BELOW, R.id.layout_rel_head);
            if (IsShow) {
                params.setMargins(0, 0, 0, DensityUtil.dip2px(this, getResources().getInteger(R.integer.bottom_bar_height_int)));

                layout_rel_bottbar.setVisibility(View.VISIBLE);

            } else {
                params.setMargins(0, 0, 0, 0);
                layout_rel_bottbar.setVisibility(View.GONE);
            }
            layout_rel_list.setLayoutParams(params);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Message 1 confirms a move: it shows a toast, clears every selection flag and empties
     * arrayOperation, but leaves the moved rows in the list.
     */
    public Handler handlermovesuccess = new Handler() {

        @Override
        public void handleMessage(Message msg) {

            if (msg.what == 1) {


                try {


                    ShowTiShi("移动成功", 3000);
                    for (int i = 0; i < listItem.size(); i++) {

                        listItem.get(i).setSelected(false);
                    }
                    listItemAdapter.notifyDataSetChanged();
                    arrayOperation.clear();


                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
        }

    };

    /**
     * Case 1 adds one to artnum, e.g. "12" becomes "13", updates the title and starts an online
     * reload. Case 2 reapplies edited titles and redraws. Any message hides the loading view
     * first.
     */
    public Handler handlerRefresh = new Handler() {

        @Override
        public void handleMessage(Message msg) {

            try {

                layout_rel_loading.setVisibility(View.GONE);

                switch (msg.what) {
                    //刷新资料室文章主题列表UI状态
                    case 1:
                        artnum = "" + (Integer.parseInt(artnum) + 1);
                        txt_tit.setText("资料室（" + artnum + "）");
                        InitArtList();

                        break;
                    case 2:

                        //更新修改过的文章标题
                        for (int i = 0; i < listItem.size(); i++) {
                            MyGroupArtListModel model = listItem.get(i);
                            long aid = model.getArtID();
                            if (EditArticleTit.containsKey("" + aid)) {
                                model.setTitle(EditArticleTit.get("" + aid));
                            }
                        }


                        listItemAdapter.notifyDataSetChanged();
                        break;
                }

            } catch (Exception ex) {
                ex.printStackTrace();
                // Releases the load slot if this handler throws, since InitArtList may not have
                // taken it.
                isloadingData = false;
            }
        }

    };

    /**
     * Applies the result of DeleteArt on the main thread. Each case that removes rows subtracts
     * the number removed from artnum and empties arrayOperation; network codes only show a toast.
     */
    Handler handlerDelete = new Handler() {

        @Override
        public void handleMessage(Message msg) {

            try {

                int count = 0;
                switch (msg.what) {
                    //删除成功
                    case 1:
                        // Removes every row whose ID matches a selected article and counts
                        // removals: with artnum "10" and three rows removed, the title shows 7. An
                        // empty list leaves edit mode and shows the empty view.
                        count = 0;
                        for (int i = 0; i < arrayOperation.size(); i++) {
                            if (arrayOperation.get(i) == null) {
                                continue;
                            }
                            long articleid = arrayOperation.get(i).getArtID();
                            for (int j = 0; j < listItem.size(); j++) {

                                MyGroupArtListModel model = listItem.get(j);
                                if (model.getArtID() == articleid) {
                                    listItem.remove(model);
                                    count++;
                                }

                            }

                        }
                        listItemAdapter.notifyDataSetChanged();
                        ShowTiShi("删除成功", 3000);

                        artnum = "" + (Integer.parseInt(artnum) + count * -1);
                        txt_tit.setText("资料室（" + artnum + "）");
                        if (listItem.size() == 0) {
                            IsEditState = false;
                            EditList(false);
                            ShowLayoutView(true);
                        }
                        arrayOperation.clear();
                        break;
                    // Reads a single article ID from msg.obj and removes matching rows, updating
                    // artnum and the empty view the same way as case 1.
                    case 2:
                        // 删除返回的文章ID
                        long aid = Long.parseLong(msg.obj.toString());
                        for (int i = 0; i < listItem.size(); i++) {

                            long articleid = listItem.get(i).getArtID();
                            if (articleid == aid) {
                                listItem.remove(i);
                                count++;

                            }

                        }
                        listItemAdapter.notifyDataSetChanged();
                        artnum = "" + (Integer.parseInt(artnum) + count * -1);
                        txt_tit.setText("资料室（" + artnum + "）");
                        if (listItem.size() == 0) {
                            ShowLayoutView(true);
                        }

                        arrayOperation.clear();

                        break;
                    case -1000:
                        ShowTiShi("当前网络异常，请稍后重试", 3000);
                        break;
                    case -2000:
                        ShowTiShi("当前网络异常，请稍后重试", 3000);
                        break;
                    case -100:
                        ShowTiShi("当前网络异常，请稍后重试", 3000);
                        break;
                    // msg.obj holds the comma-separated IDs the server did delete; blank entries
                    // are skipped, the matching rows are removed and counted, and the toast
                    // reports a partial failure.
                    case -2:
                        // 部分删除
                        String[] alist = msg.obj.toString().split(",");
                        count = 0;
                        if (alist != null && alist.length > 0) {

                            for (int i = 0; i < alist.length; i++) {
                                if (alist[i] == null || alist[i].equals("")) {
                                    continue;
                                } else {
                                    for (int j = 0; j < listItem.size(); j++) {

                                        if (listItem.get(j).getArtID() == Long.parseLong(alist[i])) {
                                            listItem.remove(j);
                                            count++;
                                        }
                                    }
                                }

                            }

                        }

                        listItemAdapter.notifyDataSetChanged();
                        ShowTiShi("部分删除失败", 3000);
                        artnum = "" + (Integer.parseInt(artnum) + count * -1);
                        txt_tit.setText("资料室（" + artnum + "）");

                        arrayOperation.clear();

                        break;
                }

            } catch (Exception ex) {
                ex.printStackTrace();
            } finally {
                // Runs after every message, including one that throws, so the delete button always
                // becomes usable again.
                IsDeleteing = false;
                relat_delete.setEnabled(true);
            }
        }
    };


    /**
     * Receives every load result. It first hides the loading view, the retry panel and the footer,
     * and its finally block releases both load flags and enables the folder button, whatever the
     * code.
     */
    public Handler handler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            try {

                layout_rel_loading.setVisibility(View.GONE);
                layout_rel_refresh.setVisibility(View.GONE);//隐藏刷新按钮
                footerView.setVisibility(View.GONE);

                int count = 0;
                //加载控制状态的消息集合
                switch (msg.what) {
                    case -1:

                        // 当前网络未链接
                        ShowTiShi("当前网络异常，请稍后重试", 3000);
                        if (listItem.size() == 0) {
                            layout_rel_refresh.setVisibility(View.VISIBLE);//显示刷新按钮
                        }
                        break;
                    // First display: copies staged rows into listItem, adds the footer unless one
                    // is already attached, binds the adapter, keeps the loading view visible while
                    // the list is empty, and starts the online reload.
                    case 1:
                        //更新列表UI

                        txt_tit.setText("资料室（" + artnum + "）");
                        count = 0;
                        for (int i = 0; i < listItemTempe.size(); i++) {
                            count++;
                            listItem.add(listItemTempe.get(i));
                        }

                        if (listView.getFooterViewsCount() == 0) {
                            listView.addFooterView(footerView);
                        }

                        listView.setAdapter(listItemAdapter);

                        if (listItem.size() == 0) {
                            layout_rel_loading.setVisibility(View.VISIBLE);
                        }

                        InitArtList();//执行在线更新

                        break;
                    case -2000:
                        //服务器数据返回异常
                        ShowTiShi("当前网络异常，请稍后重试", 3000);
                        if (listItem.size() == 0) {
                            layout_rel_refresh.setVisibility(View.VISIBLE);//显示刷新按钮
                        }
                        break;
                    case -1000:
                        //当前网络状态异常
                        ShowTiShi("当前网络异常，请稍后重试", 3000);
                        if (listItem.size() == 0) {
                            layout_rel_refresh.setVisibility(View.VISIBLE);//显示刷新按钮
                        }
                        break;
                    case -100:
                        //当前网络状态异常
                        ShowTiShi("当前网络异常，请稍后重试", 3000);

                        break;
                    case 2:
                        // A reload replaces listItem only when the page had rows and appends them
                        // in page order; a load-more appends. Either way the empty view is hidden.
                        if (isDownData) {
                            //向下刷新
                            //更新列表UI
                            txt_tit.setText("资料室（" + artnum + "）");
                            if (listItemTempe.size() > 0) {
                                if (listItem.size() != 0) {
                                    listItem.clear();
                                    if (listItemAdapter != null) {
                                        listItemAdapter.notifyDataSetChanged();
                                    }
                                }
                                for (int i = 0; i < listItemTempe.size(); i++) {
                                    listItem.add(listItemTempe.get(i));
                                }
                                listItemAdapter.notifyDataSetChanged();

                            }


                        } else {
                            //向上刷新
                            for (int i = 0; i < listItemTempe.size(); i++) {
                                listItem.add(listItemTempe.get(i));
                            }
                            listItemAdapter.notifyDataSetChanged();
                        }
                        ShowLayoutView(false);
                        break;
                    // An empty page clears the list only on a reload; after a load-more the
                    // existing rows stay, and the empty view shows only when no rows are left.
                    case 3:
                        //没有数据
                        if (isDownData) {
                            listItem.clear();
                            listItemAdapter.notifyDataSetChanged();
                        }
                        if (listItem.size() == 0) {
                            //显示没有数据视图
                            ShowLayoutView(true);
                        } else {
                            ShowLayoutView(false);
                        }
                        break;
                }

            } catch (Exception ex) {
                ex.printStackTrace();
            } finally {
                // Releasing the slot here, after every message, lets the next load-more or refresh
                // pass beginLoad.
                isloadingData = false;
                isRefreshingData = false;
                btn_folder.setEnabled(true);//允许移动按钮可用

            }
        }

    };


    /**
     * Sent to CirclesArtFolderTree as the "fatherActivityName" extra; nothing in this code changes
     * it from empty.
     */
    private String ActivityName = "";

    /*开启线程更新界面*/
    public Handler handlerRefreshIsReadStatus = new Handler() {

        // Message 1 runs runnabaleIsRead on this handler's thread, then redraws the list and
        // empties arrayIsread so the same IDs are not marked again.
        @Override
        public void handleMessage(Message msg) {


            switch (msg.what) {
                case 1:
                    try {

                        if (runnabaleIsRead != null) {
                            runnabaleIsRead.run();
                        }

                        listItemAdapter.notifyDataSetChanged();
                        arrayIsread.clear();
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                    break;
            }
        }
    };


    /**
     * This is the pull-to-refresh task. It sets isDownData, so the request always reloads the
     * first page.
     */
    public class GetDataTask extends AsyncTask<Void, Void, String[]> {

        @Override
        protected String[] doInBackground(Void... params) {
            try {
                try {


                    // A rejected claim returns at once; onPostExecute still runs and stops the
                    // refresh spinner.
                    if (!beginLoad()) {
                        return null;
                    }

                    isDownData = true;//向下刷新
                    GetArtList();

                    // Holds the task open 500 ms after the request, so the spinner stays up at
                    // least that long after the response.
                    Thread.sleep(500);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                return null;
            } finally {

            }
        }

        @Override
        protected void onPostExecute(String[] result) {
            // Runs on the main thread once the background work returns, whether or not a load
            // happened.
            mPullRefreshListView.onRefreshComplete();
            super.onPostExecute(result);
        }

    }

    /**
     * "0" selects day colours and any other value night colours for the list, title, bottom bar,
     * empty view and retry panel.
     */
    @Override
    public void setResourceByIsNightMode(String IsNightMode) {
        super.setResourceByIsNightMode(IsNightMode);
        if (IsNightMode.equals("0")) {

            mPullRefreshListView.setBackgroundColor(getResources().getColor(R.color.color_body_bg));//列表背景色
            txt_tit.setTextColor(getResources().getColor(R.color.color_head_title));//标题栏文本字体颜色
            layout_rel_bottbar.setBackgroundResource(R.drawable.layer_layout_bottt_bg);
            relat_delete.setBackgroundResource(R.drawable.selector_menu_gb);
            txt_Delete.setTextColor(Color.parseColor("#4d4d4d"));
            txt_no_1.setTextColor(Color.parseColor("#999999"));
            btn_Delete.setAlpha(1f);
            img_no.setAlpha(1f);
            btn_folder.setImageResource(R.drawable.ic_folder);

            txt_no_3.setBackgroundResource(R.drawable.shape_button_default_bg);

            txtTryRefresh.setTextColor(0xFFAAA7A7);
            btnTryRefresh.setBackgroundResource(R.drawable.shape_btn_no_network_refresh);
            imgTryRefresh.setImageResource(R.drawable.ic_refresh);

        } else {

            mPullRefreshListView.setBackgroundColor(getResources().getColor(R.color.bg_level_1_night));//列表背景色
            txt_tit.setTextColor(getResources().getColor(R.color.color_head_title_1));//标题栏文本字体颜色
            layout_rel_bottbar.setBackgroundResource(R.drawable.layer_layout_bottt_bg_1);
            relat_delete.setBackgroundResource(R.drawable.selector_menu_gb_1);
            txt_Delete.setTextColor(Color.parseColor("#666666"));
            txt_no_1.setTextColor(Color.parseColor("#666666"));
            btn_Delete.setAlpha(0.4f);
            img_no.setAlpha(0.4f);
            btn_folder.setImageResource(R.drawable.ic_folder_1);

            txt_no_3.setBackgroundResource(R.drawable.shape_button_default_bg_1);

            txtTryRefresh.setTextColor(0xFF666666);
            btnTryRefresh.setBackgroundResource(R.drawable.shape_btn_no_network_refresh_1);
            imgTryRefresh.setImageResource(R.drawable.ic_refresh_1);


        }
        // This is also called from initView before initData creates the adapter, hence the null
        // check.
        if(listItemAdapter!=null){
            listItemAdapter.notifyDataSetChanged();
        }

    }

    /**
     * In edit mode only leaves edit mode and keeps the page open. Otherwise it empties and nulls
     * both ID lists, finishes the activity and clears the static reference.
     */
    public void closePage() {
        try {


            if (IsEditState) {
                IsEditState = false;
                EditList(false);
                return;

            }

            if(this.listArrayItemID!=null){
                this.listArrayItemID.clear();
                this.listArrayItemID = null;
            }

            if(this.listHashMapIDS!=null){
                this.listHashMapIDS.clear();
                this.listHashMapIDS = null;
            }

            this.finish();
            currCirclesArtList = null;
        } catch (Exception ex) {
            ex.printStackTrace();
        }

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        // Back goes through closePage; no other key is handled, and the method returns false for
        // every key.
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                this.closePage();
                break;
        }
        return false;
    }
}
