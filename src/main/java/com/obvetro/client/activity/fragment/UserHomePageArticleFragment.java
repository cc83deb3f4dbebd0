/*
 * Shows another user's articles as a paged list that can be limited to one category, sorted and
 * filtered. initData reads the user model from the fragment arguments and the category from the
 * host intent, then sets up the folder header and the list, whose first page loads through
 * reloadData and getList. getList builds each page into listItemTemp on pool threads and merges it
 * into listItem on the UI thread, where isLoadingData is cleared and any reload queued in
 * reloadPending runs. EventBus event 29 switches the category and event 28 asks for one more page,
 * while the sort dialog changes orderType, dataType and originalType before reloading. showNoData
 * chooses the empty-state view from the same filter state and count.
 */
package com.obvetro.client.activity.fragment;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.alibaba.fastjson.JSON;
import com.obvetro.client.R;
import com.obvetro.client.activity.FolderTree;
import com.obvetro.client.adapter.UserHomePageArticleAdapter;
import com.obvetro.client.application.MyApplication;
import com.obvetro.client.model.EventModel;
import com.obvetro.client.model.MyArticleModel;
import com.obvetro.client.model.ReadRoomImageModel;
import com.obvetro.client.model.UserDataModel;
import com.obvetro.client.util.ArticleLaunchUtil;
import com.obvetro.client.util.CommClass;
import com.obvetro.client.util.MLog;
import com.obvetro.client.util.NetworkManager;
import com.obvetro.client.util.RequestServerUtil;
import com.obvetro.client.util.StatManager;
import com.obvetro.client.util.StringUtil;
import com.obvetro.client.widget.ArticleSortDialog;
import com.obvetro.client.widget.api.OnItemClickListener;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONArray;
import org.json.JSONObject;

/*
description: 个人主页文章
*/

public class UserHomePageArticleFragment extends BaseFragment {

    /**
     * Header row; a click reaches onRlFolderClicked, which opens the folder picker for this user's
     * categories.
     */
    @BindView(R.id.rl_folder)
    RelativeLayout rlFolder;
    /**
     * The viewed user, read from the "model" argument in initData. Its uid goes into every
     * request, and its UaNum is the count for the all-articles view.
     */
    private UserDataModel userDataModel;
    private LinearLayoutManager linearLayoutManager;
    private UserHomePageArticleAdapter adapter;
    @BindView(R.id.rv_list)
    RecyclerView rvList;
    /**
     * Rows shown by the adapter, which is built on this same list, so it is only changed in place
     * and followed by notifyDataSetChanged.
     */
    private List<MyArticleModel> listItem;
    /**
     * Staging list filled on the request thread and drained into listItem on the UI thread, so
     * rows are only added to the adapter's list there.
     */
    private List<MyArticleModel> listItemTemp;
    /**
     * Set by refreshFromArticle. Each ending of getList clears it, and a successful merge posts
     * event 11 first.
     */
    private boolean tellArticle;
    /**
     * True from the start of getList until one of its UI-thread endings. It blocks scroll paging
     * and event 28, and it makes reloadData queue instead of starting a second load.
     */
    private boolean isLoadingData;
    /**
     * Reload asked for while a load was running; runPendingReload consumes it when that load ends.
     */
    private boolean reloadPending;
    /**
     * Full loading overlay, shown only for loads with isUp false and hidden at each ending of
     * getList.
     */
    @BindView(2131298620)
    RelativeLayout layoutRelLoading;
    @BindView(R.id.ll_folder)
    LinearLayout llFolder;
    @BindView(R.id.tv_folder_name)
    TextView tvFolderName;
    @BindView(R.id.tv_num)
    TextView tvNum;
    @BindView(R.id.iv_folder_icon)
    ImageView ivFolderIcon;
    @BindView(R.id.iv_sort)
    ImageView ivSort;
    @BindView(R.id.nsv_no_data)
    NestedScrollView nsvNoData;
    @BindView(R.id.tv_no_data)
    TextView tvNoData;
    @BindView(R.id.ll_content)
    LinearLayout llContent;
    @BindView(R.id.fl_container)
    FrameLayout flContainer;
    @BindView(R.id.ll_sieve_empty)
    LinearLayout llSieveEmpty;
    @BindView(R.id.tv_sieve_empty)
    TextView tvSieveEmpty;

    /**
     * Category filter, where empty means all articles. initFolder turns null into empty, and the
     * value is sent as ctgyID in every page request and passed on when an article is opened.
     */
    private String categoryID;
    private String categoryName;
    /**
     * Count shown beside the folder name. In the all-articles view updateCategoryUI copies it from
     * UaNum, otherwise it comes from requestCategoryInfo or event 29. Zero disables the sort
     * button and picks the plain empty text in showNoData.
     */
    private int artNum;
    /**
     * Sort order sent as ordertype. It starts at 1, and in the all-articles view the dialog's 1
     * and 2 are stored as 7 and 6.
     */
    private int orderType = 1;
    /**
     * Content types sent comma-joined as datatype. The single value 0, with originalType 1, is
     * what showNoData treats as the unfiltered state.
     */
    private ArrayList<Integer> dataType = new ArrayList<>();
    /**
     * Sent as originaltype; 1 is the default and part of the unfiltered check in showNoData.
     */
    private int originalType;
    Unbinder unbinder;

    /**
     * Sets the default filter before any view or event can read it: datatype 0 and originaltype 1.
     */
    public UserHomePageArticleFragment() {
        dataType.clear();
        dataType.add(0);
        originalType = 1;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registered here and unregistered in onDestroy, so the handlers for events 28 and 29 stay
        // active for the whole fragment, not only while a view exists.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The isRegistered check means unregister only runs for a subscriber that is registered.
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.layout_user_home_page_article, null);
        // The views bound here are used by every later method, so initData and the event handlers
        // depend on this having run.
        unbinder = ButterKnife.bind(this, view);
        ivSort.setVisibility(View.VISIBLE);
        // Styles the header right after binding; the adapter is still null at this point, so only
        // the header changes.
        this.setResourceByIsNightMode();
        return view;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // initData runs here because it needs both the bound views and the host activity's intent.
        initData();
    }

    private void initData() {
        // Precondition: the fragment arguments must carry a UserDataModel under "model", and it
        // must be set before any request is built.
        userDataModel = (UserDataModel) getArguments().getSerializable("model");
        // The category and its name come from the host activity's intent, not from the fragment
        // arguments.
        categoryID = activityBase.getIntent().getStringExtra("categoryID");
        categoryName = activityBase.getIntent().getStringExtra("categoryName");
        // A specific category needs its own count from the server; the all-articles count is
        // already in userDataModel.
        if (!TextUtils.isEmpty(categoryID)) {
            requestCategoryInfo();
        }
        // initFolder runs before initList so that categoryID is never null when the first request
        // is built.
        initFolder();
        initList();
    }

    /**
     * Fetches the user's category list on a pool thread and copies the ArtNum of the entry
     * matching categoryID into artNum. Nothing changes offline, on an empty or -2000 reply, on a
     * status other than 1, when no entry matches, or when parsing throws.
     */
    private void requestCategoryInfo() {
        if (!NetworkManager.isConnection()) {
            return;
        }
        MyApplication.executeInThreadPool(() -> {
            try {
                String url = "/Ajax/User.ashx?" + CommClass.urlparam + "&op=getOtherCategory&uid=" + userDataModel.getUid();
                String info = RequestServerUtil.GetDataString(url, false);
                if (TextUtils.isEmpty(info) || info.equals("-2000")) return;
                JSONObject jsonObect = new JSONObject(info);
                int status = jsonObect.getInt("status");
                if (status == 1) {
                    JSONArray array = jsonObect.getJSONArray("Items");
                    for (int i = 0; i < array.length(); i++) {
                        JSONObject jsonObject2 = array.getJSONObject(i);
                        String ctgyID = jsonObject2.getString("CategoryID");
                        int artNum = jsonObject2.getInt("ArtNum");
                        // Only the first matching entry is used; the loop stops after posting it
                        // to the UI thread.
                        if (TextUtils.equals(categoryID, ctgyID)) {
                            activityBase.runOnUiThread(() -> {
                                // Checked again on the UI thread because event 29 may have changed
                                // categoryID while the request ran; a count for the old category
                                // is then dropped.
                                if (TextUtils.equals(categoryID, ctgyID)) {
                                    this.artNum = artNum;
                                    updateCategoryUI();
                                }
                            });
                            break;
                        }
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        });
    }

    private void initList() {
        try {
            linearLayoutManager = new LinearLayoutManager(activityBase);
            rvList.setLayoutManager(linearLayoutManager);
            listItem = new ArrayList<>();
            listItemTemp = new ArrayList<>();
            adapter = new UserHomePageArticleAdapter(listItem, activityBase);
            adapter.setOnItemClickListener(new OnItemClickListener() {
                @Override
                public void onItemClick(View view, int position) {
                    // Positions outside listItem are ignored, so a click on a row that is not an
                    // article does nothing.
                    if (position < 0 || position >= listItem.size()) return;
                    MyArticleModel myArticleModel = listItem.get(position);
                    Intent intent = new Intent();
                    intent.putExtra("art", "hslibrary");
                    // When an item has a firstAid it opens under that id instead of its own aid.
                    // The id list below and the event 11 list in getList make the same choice.
                    if (TextUtils.isEmpty(myArticleModel.getFirstAid())) {
                        intent.putExtra("artID", String.valueOf(myArticleModel.getAid()));
                        intent.putExtra("itemid", String.valueOf(myArticleModel.getAid()));
                    } else {
                        intent.putExtra("artID", myArticleModel.getFirstAid());
                        intent.putExtra("itemid", myArticleModel.getFirstAid());
                    }
                    intent.putExtra("cid", "-50");
                    intent.putExtra("hisUserID", userDataModel.getUid());
                    intent.putExtra("categoryID", categoryID);
                    // The opened article gets the ids of all loaded rows in list order, plus a map
                    // of each id to itself. Example: aids 5 and 8, where 8 has firstAid "3", give
                    // the list [5, 3].
                    ArrayList<String> aidList = new ArrayList<>();
                    HashMap<String, String> map = new HashMap<>();
                    for (int i = 0; i < listItem.size(); i++) {
                        String aid = String.valueOf(listItem.get(i).getAid());
                        String firstAid = listItem.get(i).getFirstAid();
                        if (TextUtils.isEmpty(firstAid)) {
                            aidList.add(aid);
                            map.put(aid, aid);
                        } else {
                            aidList.add(firstAid);
                            map.put(firstAid, firstAid);
                        }
                    }
                    intent.putExtra("map", map);
                    intent.putExtra("list", aidList);
                    String saverName = myArticleModel.getSCUNN();
                    String saverID = myArticleModel.getSaverID();
                    // Saver name and id are passed only when the name is neither null nor empty.
                    if (saverName != null && !saverName.equals("")) {
                        intent.putExtra("saverName", saverName);
                        intent.putExtra("saverUserID", saverID);
                    }
                    ArticleLaunchUtil.INSTANCE.launch(activityBase, intent, myArticleModel.getArtType());
                }
            });
            rvList.setAdapter(adapter);

            // Starts the next page when the last row shows while scrolling down, and pauses image
            // loading while the list moves.
            rvList.setOnScrollListener(new RecyclerView.OnScrollListener() {
                // State kept by this listener alone: whether the last scroll moved down, and when
                // it last started a page request.
                boolean up;
                long lastTime;

                @Override
                public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                    try {
                        // A dy of 0 also counts as downward, so a callback with no movement can
                        // still trigger paging.
                        up = dy >= 0;
                    } catch (Exception e1) {
                        e1.printStackTrace();
                    }
                    try {
                        if (up) //判断是下滚
                        {
                            // The last adapter position must be visible, and that position comes
                            // from getItemCount, the adapter's own count.
                            if (linearLayoutManager.findLastVisibleItemPosition() == adapter.getItemCount() - 1)//判断是否显示最后一项
                            {
                                long nowTime = System.currentTimeMillis();//当前时间
                                // Example: a request started at 1000 ms blocks further requests
                                // until 1500 ms. lastTime only moves when a request actually
                                // starts, so refused attempts do not extend the wait.
                                if (nowTime - lastTime < 500)//两次显示事件小于500ms 再次进入不处理
                                {
                                    return;
                                }
                                if (isLoadingData) {
                                    return;
                                }
                                // An empty list has no last aid to page from, so paging waits for
                                // a first page.
                                if (listItem.size() == 0) {
                                    return;
                                }
                                lastTime = nowTime;
                                MLog.i("MyArticleFragment", "上拉开始加载");
                                // Posted so the footer change and the request run after this
                                // scroll callback instead of inside it.
                                rvList.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        adapter.setFooterViewVisible(true);
                                        getList(true);
                                    }
                                });
                            }
                        }
                    } catch (Exception e1) {
                        e1.printStackTrace();
                    }
                }

                @Override
                public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                    switch (newState) {
                        case RecyclerView.SCROLL_STATE_DRAGGING:
                        case RecyclerView.SCROLL_STATE_SETTLING: {
                            // Image loading pauses while the list is dragged or settling and
                            // resumes when it is idle, which holds image work until scrolling
                            // stops.
                            ImageLoader.getInstance().pause();
                            break;
                        }
                        case RecyclerView.SCROLL_STATE_IDLE: {
                            ImageLoader.getInstance().resume();
                            break;
                        }
                    }
                }});
            // Loads the first page; isLoadingData is still false here, so the load starts at once.
            reloadData();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void reloadData() {
        try {
            // A reload requested during a load is queued and runs once that load ends.
            if (isLoadingData) {
                reloadPending = true;
                return;
            }
            // Clearing first makes getList send aid -1, and showNoData then judges the new result
            // on its own.
            listItem.clear();
            adapter.notifyDataSetChanged();
            getList(false);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Fetches one page and appends it to listItem. isUp true is a scroll-triggered next page shown
     * with the footer; false shows the overlay instead. Each of the five UI-thread endings
     * (success, empty page, bad reply, exception, offline) clears isLoadingData and tellArticle,
     * hides the loading views and calls runPendingReload.
     */
    private void getList(final boolean isUp) {
        try {
            if (!isUp) {
                layoutRelLoading.setVisibility(View.VISIBLE);
            }
            // Set before any thread starts, so a scroll or event 28 arriving in the meantime is
            // refused and a reload is queued.
            isLoadingData = true;
            MyApplication.executeInThreadPool(new Runnable() {
                @Override
                public void run() {
                    try {
                        // The connection check runs on this pool task, and the request runs in a
                        // second pool task.
                        if (NetworkManager.isConnection()) {
                            isLoadingData = true;
                            MyApplication.executeInThreadPool(new Runnable() {
                                @Override
                                public void run() {
                                    try {
                                        String aid;
                                        // The last loaded aid is sent as the cursor, or -1 for an
                                        // empty list, so a reload always starts from the
                                        // beginning.
                                        if (listItem.size() > 0) {
                                            aid = String.valueOf(listItem.get(listItem.size() - 1).getAid());
                                        } else {
                                            aid = "-1";
                                        }
                                        StringBuffer buffer = new StringBuffer();
                                        // The types are joined with commas and the trailing comma
                                        // is removed: [0, 2] becomes "0,2", and an empty list
                                        // gives an empty string.
                                        for (int type : dataType) {
                                            buffer.append(type);
                                            buffer.append(",");
                                        }
                                        if (buffer.toString().endsWith(",")) {
                                            buffer.deleteCharAt(buffer.length() - 1);
                                        }
                                        // The query carries the current category, sort and
                                        // filters, so a change to any of them goes through
                                        // reloadData and pages from old and new settings are not
                                        // mixed.
                                        String info = RequestServerUtil.GetDataString("/Ajax/MyFiles.ashx?" + CommClass.urlparam
                                                + "&op=getotherartlistnew&aid=" + aid + "&ot=1&dn=" + activityBase.dnPage + "&ctgyID=" + categoryID
                                                + "&uid=" + userDataModel.getUid() + "&ordertype=" + orderType + "&datatype=" + buffer + "&originaltype=" + originalType, false);
                                        // Empty and -2000 replies go to the branch below that
                                        // shows the network notice.
                                        if (!TextUtils.isEmpty(info) && !info.equals("-2000")) {
                                            JSONObject jsonObect = new JSONObject(info);
                                            // NAItem is required; a reply without it throws and
                                            // ends up in the exception branch.
                                            JSONArray data = jsonObect.getJSONArray("NAItem");
                                            if (data.length() > 0) {
                                                MyArticleModel m;
                                                for (int i = 0; i < data.length(); i++) {
                                                    JSONObject jsonObject2 = data.getJSONObject(i);
                                                    String title = jsonObject2.getString("Tit");
                                                    String ctgyID = jsonObject2.getString("CategoryID");
                                                    String permission = jsonObject2.getString("Permission");
                                                    // The user id may arrive as UID or Uid; if both are
                                                    // missing, an empty string is used.
                                                    String uid = "";
                                                    if (jsonObject2.has("UID")) {
                                                        uid = jsonObject2.getString("UID");
                                                    } else if (jsonObject2.has("Uid")) {
                                                        uid = jsonObject2.getString("Uid");
                                                    }
                                                    // Tit, UName, SD, Aid, CategoryID and Permission are
                                                    // required, and a missing one throws for the whole
                                                    // page. UName is URI-decoded before it is stored.
                                                    m = new MyArticleModel(title, Uri.decode(jsonObject2.getString("UName")), jsonObject2.getString("SD"), jsonObject2.getLong("Aid"), 0, activityBase.IsNightMode, false, "0", ctgyID, 0, 0, permission, uid);
                                                    // Optional fields are set only when present; istop
                                                    // and duration use optInt and default to 0 when they
                                                    // are absent.
                                                    if (jsonObject2.has("ReadN")) {
                                                        m.setReadNum(jsonObject2.getString("ReadN"));
                                                    }
                                                    if (jsonObject2.has("SaveN")) {
                                                        m.setSaverNum(jsonObject2.getString("SaveN"));
                                                    }
                                                    if (jsonObject2.has("source")) {
                                                        m.setSource(jsonObject2.getString("source"));
                                                    }
                                                    if (jsonObject2.has("original")) {
                                                        m.setOriginal(jsonObject2.getString("original"));
                                                    }
                                                    if (jsonObject2.has("arttype")) {
                                                        m.setArtType(jsonObject2.getInt("arttype"));
                                                    }
                                                    if (jsonObject2.has("imagepath")) {
                                                        // imagepath holds a JSON array string that fastjson
                                                        // parses into image models.
                                                        m.setImagePath(JSON.parseArray(jsonObject2.getString("imagepath"), ReadRoomImageModel.class));
                                                    }
                                                    if (jsonObject2.has("isextractimage")) {
                                                        m.setIsExtractImage(jsonObject2.getInt("isextractimage"));
                                                    }
                                                    if (jsonObject2.has("firstartid")) {
                                                        m.setFirstAid(jsonObject2.getString("firstartid"));
                                                    }
                                                    m.setIsTop(jsonObject2.optInt("istop", 0));
                                                    m.SetIsShowUploadImg(false);
                                                    m.setDuration(jsonObject2.optInt("duration"));
                                                    listItemTemp.add(m);
                                                }
                                                // The merge runs on the UI thread, so the adapter's
                                                // list only changes there.
                                                activityBase.runOnUiThread(new Runnable() {
                                                    @Override
                                                    public void run() {
                                                        try {
                                                            layoutRelLoading.setVisibility(View.GONE);
                                                            isLoadingData = false;
                                                            // The staged items are cleared right after the copy,
                                                            // so the next page starts from an empty stage.
                                                            listItem.addAll(listItemTemp);
                                                            listItemTemp.clear();
                                                            if (isUp) {
                                                                adapter.setFooterViewVisible(false);
                                                            }
                                                            adapter.notifyDataSetChanged();
                                                            // showNoData runs before any queued reload, which
                                                            // then clears the list and starts over.
                                                            showNoData();
                                                            // Set by refreshFromArticle. After that extra page
                                                            // is merged, the full aid list and an aid-to-aid map
                                                            // are posted as event 11 so the listener gets every
                                                            // loaded item, not just the new ones. The keys follow
                                                            // the item click: firstAid when present, else the
                                                            // plain aid.
                                                            if (tellArticle) {
                                                                tellArticle = false;
                                                                ArrayList<String> list = new ArrayList<>();
                                                                HashMap<String, String> map = new HashMap<>();
                                                                for (int i = 0; i < listItem.size(); i++) {
                                                                    String key = TextUtils.isEmpty(listItem.get(i).getFirstAid()) ? String.valueOf(listItem.get(i).getAid()) : listItem.get(i).getFirstAid();
                                                                    list.add(key);
                                                                    map.put(key, key);
                                                                }
                                                                EventBus.getDefault().post(new EventModel.Builder<>().bindEventCode(11).bindObj1(list).bindObj2(map).build());
                                                            }
                                                            runPendingReload();
                                                        } catch (Exception e1) {
                                                            e1.printStackTrace();
                                                        }
                                                    }
                                                });
                                            } else {
                                                // An empty page adds nothing and leaves the current
                                                // rows. On a first load this leads to the empty
                                                // state, and on a next page it only hides the
                                                // footer.
                                                activityBase.runOnUiThread(new Runnable() {
                                                    @Override
                                                    public void run() {
                                                        tellArticle = false;
                                                        isLoadingData = false;
                                                        layoutRelLoading.setVisibility(View.GONE);
                                                        adapter.setFooterViewVisible(false);
                                                        showNoData();
                                                        runPendingReload();
                                                    }
                                                });
                                            }

                                        } else {
                                            // A reply that is empty or -2000 shows the network
                                            // notice for 3000 ms and leaves the list unchanged.
                                            activityBase.runOnUiThread(new Runnable() {
                                                @Override
                                                public void run() {
                                                    adapter.setFooterViewVisible(false);
                                                    tellArticle = false;
                                                    isLoadingData = false;
                                                    layoutRelLoading.setVisibility(View.GONE);
                                                    activityBase.ShowTiShi("当前网络异常，请稍后重试", 3000);
                                                    showNoData();
                                                    runPendingReload();
                                                }
                                            });
                                        }
                                    } catch (Exception e1) {
                                        e1.printStackTrace();
                                        activityBase.runOnUiThread(new Runnable() {
                                            @Override
                                            public void run() {
                                                // Items staged before the error are dropped here, so
                                                // a partial page is never merged by a later load.
                                                listItemTemp.clear();
                                                adapter.setFooterViewVisible(false);
                                                tellArticle = false;
                                                isLoadingData = false;
                                                layoutRelLoading.setVisibility(View.GONE);
                                                showNoData();
                                                runPendingReload();
                                            }
                                        });
                                    }
                                }
                            });
                        } else {
                            // Offline: the request is never made, the notice is shown and the load
                            // ends with the list unchanged.
                            activityBase.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    adapter.setFooterViewVisible(false);
                                    tellArticle = false;
                                    isLoadingData = false;
                                    layoutRelLoading.setVisibility(View.GONE);
                                    activityBase.ShowTiShi("当前网络异常，请稍后重试", 3000);
                                    showNoData();
                                    runPendingReload();
                                }
                            });
                        }
                    } catch (Exception e1) {
                        e1.printStackTrace();
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Called at each ending of getList, after isLoadingData has been cleared, so the queued
     * reloadData starts at once. Clearing the flag first means the queued reload runs only once.
     */
    private void runPendingReload() {
        if (reloadPending) {
            reloadPending = false;
            reloadData();
        }
    }

    /**
     * Sets the empty-state view and the sort button. With no rows and the default filter it shows
     * the text message: the plain empty text when the count is 0, otherwise the no-public-articles
     * text. With any other filter it shows the filter-empty panel instead, whose text also opens
     * the sort dialog.
     */
    private void showNoData() {
        activityBase.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    if (listItem.size() == 0) {
                        if (originalType == 1 && dataType.contains(0)) {
                            if (TextUtils.isEmpty(categoryID)) {
                                // In the all-articles view the user's UaNum decides which text is
                                // shown; in a category, artNum decides.
                                if (userDataModel.getUaNum() == 0) {
                                    tvNoData.setText("空空如也");
                                } else {
                                    tvNoData.setText("暂无公开文章");
                                }
                            } else {
                                if (artNum == 0) {
                                    tvNoData.setText("空空如也");
                                } else {
                                    tvNoData.setText("暂无公开文章");
                                }
                            }
                            tvNoData.setVisibility(View.VISIBLE);
                            llSieveEmpty.setVisibility(View.GONE);
                            nsvNoData.setVisibility(View.VISIBLE);
                        } else {
                            tvNoData.setVisibility(View.GONE);
                            llSieveEmpty.setVisibility(View.VISIBLE);
                            nsvNoData.setVisibility(View.VISIBLE);
                        }
                    } else {
                        nsvNoData.setVisibility(View.GONE);
                    }
                    // Sorting is disabled and dimmed when artNum is 0, whatever the list holds.
                    if (artNum == 0) {
                        ivSort.setEnabled(false);
                        ivSort.setAlpha(0.5f);
                    } else {
                        ivSort.setEnabled(true);
                        ivSort.setAlpha(1f);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    private boolean hasData(int aid) {
        if (CommClass.isEmptyList(listItem)) return false;
        for (int i = 0; i < listItem.size(); i++) {
            if (listItem.get(i).getAid() == aid) return true;
        }
        return false;
    }

    /**
     * Turns a null categoryID into empty and names the all-articles view before refreshing the
     * header. The name is replaced only when the id is empty.
     */
    private void initFolder() {
        try {
            if (categoryID == null) {
                categoryID = "";
            }
            if (categoryID.equals("")) {
                categoryName = "全部";
            }
            updateCategoryUI();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * For all articles it shows categoryName with the user's UaNum and also stores that count in
     * artNum. For a category it shows the stored artNum, and a name whose StringUtil size is above
     * 14 is shortened with cutStr1 at 7.
     */
    private void updateCategoryUI() {
        try {
            llFolder.setVisibility(View.VISIBLE);
            if (TextUtils.isEmpty(categoryID)) {
                tvFolderName.setText(categoryName);
                artNum = userDataModel.getUaNum();
                tvNum.setText("(" + artNum + ")");
            } else {
                String folderText = categoryName;
                if (StringUtil.getStringSize(categoryName) > 14) {
                    folderText = StringUtil.cutStr1(categoryName, 7);
                }
                tvFolderName.setText(folderText);
                tvNum.setText("(" + artNum + ")");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Event 28 asks for one more page and is dropped while a load runs. getList(false) does not
     * clear the list, so it appends after the last aid while still showing the overlay.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void refreshFromArticle(EventModel model) {
        try {
            if (model != null && model.getEventCode() == 28) {
                if (isLoadingData) return;
                tellArticle = true;
                getList(false);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @OnClick(R.id.rl_folder)
    public void onRlFolderClicked() {
        try {
            // When offline, only the network notice is shown and the picker stays closed.
            if (!NetworkManager.isConnection()) {
                activityBase.ShowTiShi("当前网络异常，请稍后重试", 3000);
                return;
            }
            // Opens FolderTree in select mode for this user with the user's total count. This
            // fragment learns of a category change only through event 29 in onCategoryChange.
            Intent selectCategoryIntent = new Intent();
            selectCategoryIntent.putExtra("mode", 1);
            selectCategoryIntent.putExtra("isMine", false);
            selectCategoryIntent.putExtra("type", "select");
            selectCategoryIntent.putExtra("otherUserID", userDataModel.getUid());
            selectCategoryIntent.putExtra("articleNum", userDataModel.getUaNum());
            selectCategoryIntent.setClass(getContext(), FolderTree.class);
            startActivity(selectCategoryIntent);
            activityBase.overridePendingTransition(R.anim.notmove, R.anim.slide_out_to_bottom);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Event 29 carries the new category id in str1, its name in str2 and its count in str3.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onCategoryChange(EventModel model) {
        try {
            if (model != null && model.getEventCode() == 29) {
                categoryID = model.getStr1();
                categoryName = model.getStr2();
                // The count is taken only for a non-empty id that comes with a count. For all
                // articles, updateCategoryUI takes the count from the user model instead. A
                // non-numeric str3 throws, which skips initFolder and the reload after the id and
                // name are set.
                if (!TextUtils.isEmpty(categoryID) && !TextUtils.isEmpty(model.getStr3())) {
                    artNum = Integer.parseInt(model.getStr3());
                }
                // Order 2 is stored only in the category view, so it falls back to 1 when
                // switching to all articles.
                if (orderType == 2 && TextUtils.isEmpty(categoryID)) {
                    orderType = 1;
                }
                // initFolder runs before reloadData, so the header and the empty-state counts
                // match the new category before results arrive.
                initFolder();
                reloadData();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void setResourceByIsNightMode() {
        super.setResourceByIsNightMode();
        try {
            if (activityBase.IsNightMode.equals("0")) {
                llFolder.setBackgroundResource(R.drawable.shape_head_bg);
                tvFolderName.setTextColor(getResources().getColor(R.color.color_head_title));
                tvNum.setTextColor(-7630437);
                ivFolderIcon.setImageResource(R.drawable.ic_my_lib_folder);
                ivSort.setImageResource(R.drawable.ic_sort);
            } else {
                llFolder.setBackgroundResource(R.drawable.shape_head_bg_1);
                tvFolderName.setTextColor(getResources().getColor(R.color.text_tit_night));
                tvNum.setTextColor(getResources().getColor(R.color.text_tit_night));
                ivFolderIcon.setImageResource(R.drawable.ic_my_lib_folder_1);
                ivSort.setImageResource(R.drawable.ic_sort_1);
            }
            // The first call comes from onCreateView, before initList creates the adapter, so the
            // rows are redrawn only once it exists.
            if (adapter != null) {
                adapter.notifyDataSetChanged();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @OnClick({R.id.iv_sort, R.id.tv_sieve_empty})
    public void onIvSortClicked() {
        // the "all articles" view uses order types 7/6 for what the dialog shows as 1/2
        int heartType = orderType;
        if (heartType == 7) {
            heartType = 1;
        } else if (heartType == 6) {
            heartType = 2;
        }

        // The dialog gets the current order, types and originalType. The listener copies its
        // results into dataType in place instead of replacing the list.
        ArticleSortDialog dialog = new ArticleSortDialog(activityBase, heartType, dataType, 1, originalType, false);
        dialog.setOnSortListener((orderType, dataType, permissionType, originalType) -> {
            this.dataType.clear();
            this.dataType.addAll(dataType);
            this.originalType = originalType;
            // Example: choosing order 1 in the all-articles view stores 7, and reopening the
            // dialog maps 7 back to 1. In a category view 1 and 2 are stored as chosen.
            if (TextUtils.isEmpty(categoryID)) {
                if (orderType == 1) {
                    orderType = 7;
                } else if (orderType == 2) {
                    orderType = 6;
                }
            }
            this.orderType = orderType;
            // If a load is running, the reload is queued and runs when that load ends.
            reloadData();
        });
        dialog.show();
        // Records a page statistic each time the sort dialog opens.
        StatManager.INSTANCE.statPage("a13-p2",activityBase.getNextStatCode());
    }
}
