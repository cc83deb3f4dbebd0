/*
 * Shows one user's essays on their home page as a paged RecyclerView, with an optional filter by
 * folder category. On activity creation it reads the UserDataModel from the arguments, sets the
 * folder header and builds the adapter, then loads the first page. Each later page is fetched with
 * the last loaded essay's ID as a cursor once the last item is fully visible. Server calls run on
 * MyApplication's thread pool and report back through runOnUiThread, while isLoadingData stops
 * loads from overlapping. Forward and praise on another user's essays may detour through login or
 * the folder picker, and EventBus subscribers replay those actions and keep counts and deletions
 * in sync.
 */
package com.obvetro.client.activity.fragment;

import android.content.Intent;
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

import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.alibaba.fastjson.JSON;
import com.obvetro.client.R;
import com.obvetro.client.activity.EssayDetailActivity;
import com.obvetro.client.activity.EssayFolderTreeActivity;
import com.obvetro.client.activity.LoginBack;
import com.obvetro.client.adapter.MyEssayAdapter;
import com.obvetro.client.application.MyApplication;
import com.obvetro.client.model.EssayCacheModel;
import com.obvetro.client.model.EventModel;
import com.obvetro.client.model.UserDataModel;
import com.obvetro.client.util.CommClass;
import com.obvetro.client.util.MLog;
import com.obvetro.client.util.NetworkManager;
import com.obvetro.client.util.RequestServerUtil;
import com.obvetro.client.util.StringUtil;
import com.obvetro.client.widget.api.OnItemClickListener;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.Serializable;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONObject;

/**
 * 个人主页的随笔
 */
public class UserHomePageEssayFragment extends BaseFragment {

    @BindView(R.id.rv_list)
    RecyclerView rvList;
    @BindView(R.id.nsv_no_data)
    NestedScrollView nsvNoData;
    @BindView(R.id.tv_no_data)
    TextView tvNoData;
    @BindView(R.id.layoutRelLoading)
    RelativeLayout layoutRelLoading;
    @BindView(R.id.ll_folder)
    LinearLayout llFolder;
    @BindView(R.id.rl_folder)
    RelativeLayout rlFolder;
    @BindView(R.id.iv_folder_icon)
    ImageView ivFolderIcon;
    @BindView(R.id.tv_folder_name)
    TextView tvFolderName;
    @BindView(R.id.tv_num)
    TextView tvNum;
    @BindView(R.id.fl_container)
    FrameLayout flContainer;
    @BindView(R.id.ll_content)
    LinearLayout llContent;

    Unbinder unbinder;

    /**
     * Backing list handed to the adapter in initList. It is only ever cleared, appended to or
     * trimmed and never reassigned, so the adapter keeps seeing the same instance.
     */
    private List<EssayCacheModel> listItem;
    /**
     * Holds one parsed page. The worker thread replaces it with fastjson's result, and the
     * UI-thread callback then appends it to listItem and empties it.
     */
    private List<EssayCacheModel> listItemTemp;
    private MyEssayAdapter adapter;
    private LinearLayoutManager linearLayoutManager;
    /**
     * Zero, the int default, stands for "all essays". Any other value comes from the folder picker
     * result in changeEssayCategory and is sent as categoryid with each list request.
     */
    private int categoryID;
    /**
     * Essay count of the selected non-zero category, taken from the picker result. When categoryID
     * is 0, the profile's getUessayNum is used instead.
     */
    private int essayNum;
    private String categoryName;
    /**
     * Set to true on the UI thread before a list request starts. Every outcome of getList's worker
     * sets it back to false on the UI thread: empty response, status -100, success, missing
     * essayinfo or exception.
     */
    private boolean isLoadingData;
    /**
     * Essay the user last tried to forward or praise. It is kept so the login replay in onLogin
     * and the picker result in onActivityResult can act on it later.
     */
    private EssayCacheModel currentModel;
    private UserDataModel userDataModel;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registration lasts from onCreate to onDestroy, so the three @Subscribe handlers also run
        // while the view is being rebuilt.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Unregister runs only when this fragment is still registered.
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.layout_user_home_page_article, null);

        unbinder = ButterKnife.bind(this, view);

        // Night-mode colours are applied here because the views were bound on the line above. The
        // adapter does not exist yet, hence the null check inside setResourceByIsNightMode.
        setResourceByIsNightMode();
        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Runs after onCreateView, so every @BindView field is already set when initData touches
        // the views.
        initData();
    }

    private void initData() {
        // Precondition: the arguments hold a Serializable UserDataModel under "model". Without it,
        // later calls on userDataModel throw, and their catch blocks swallow the exception.
        userDataModel = (UserDataModel) getArguments().getSerializable("model");
        // The folder header is hidden here, and nothing else in this class makes it visible again.
        llFolder.setVisibility(View.GONE);
        initFolder();
        initList();
    }

    private void initFolder() {
        try {
            // With the default category 0, the header shows the "all" label. For other categories,
            // categoryName was already set by changeEssayCategory before this runs.
            if (categoryID == 0) {
                //默认全部随笔
                categoryName = "全部";
            }
            updateCategoryUI();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * TextUtils.equals treats two nulls as equal and one null as unequal, so an absent viewer ID
     * matches only a profile with no uid.
     */
    private boolean isMine() {
        return TextUtils.equals(userID, userDataModel.getUid());
    }

    private void initList() {
        try {
            linearLayoutManager = new LinearLayoutManager(activityBase);
            rvList.setLayoutManager(linearLayoutManager);

            listItem = new ArrayList<>();
            listItemTemp = new ArrayList<>();
            // The third argument tells the adapter whether the viewer owns this profile. The value
            // is fixed when the adapter is built, while isMine is checked again on every click.
            adapter = new MyEssayAdapter(activityBase, listItem, userID.equals(userDataModel.getUid()));
            //随笔点击事件
            adapter.setEssayClickListener(new MyEssayAdapter.EssayClickListener() {
                @Override
                public void forwardClick(int position) {
                    if (isMine()) {
                        Intent intent = new Intent(activityBase, EssayDetailActivity.class);
                        // Extras passed to EssayDetailActivity: the profile owner's sex (as a
                        // string), creation time, name, ID and photo, the current category ID and
                        // name, and the tapped essay.
                        intent.putExtra("frompage", "hslibrary");
                        intent.putExtra("userSex", Integer.toString(userDataModel.getUsex()));
                        intent.putExtra("createTime", userDataModel.getCtime());
                        intent.putExtra("otherUsername", userDataModel.getUnName());
                        intent.putExtra("otherUserID", userDataModel.getUid());
                        intent.putExtra("otherUserImg", userDataModel.getUphoto());
                        intent.putExtra("categoryID", categoryID);
                        intent.putExtra("categoryName", categoryName);
                        // The essay goes in as a Serializable extra. The position indexes listItem
                        // directly, so it must match the adapter's data positions.
                        intent.putExtra("essayModel", (Serializable) listItem.get(position));
                        startActivity(intent);
                    } else
                        forward(listItem.get(position), 0, 0);
                }

                @Override
                public void commentClick(int position) {
                    if (isMine()) {
                        Intent intent = new Intent(activityBase, EssayDetailActivity.class);
                        intent.putExtra("frompage", "hslibrary");
                        intent.putExtra("userSex", Integer.toString(userDataModel.getUsex()));
                        intent.putExtra("createTime", userDataModel.getCtime());
                        intent.putExtra("otherUsername", userDataModel.getUnName());
                        intent.putExtra("otherUserID", userDataModel.getUid());
                        intent.putExtra("otherUserImg", userDataModel.getUphoto());
                        intent.putExtra("categoryID", categoryID);
                        intent.putExtra("categoryName", categoryName);
                        intent.putExtra("essayModel", (Serializable) listItem.get(position));
                        startActivity(intent);
                    } else
                        comment(listItem.get(position));
                }

                @Override
                public void praiseClick(int position) {
                    if (isMine()) {
                        Intent intent = new Intent(activityBase, EssayDetailActivity.class);
                        intent.putExtra("frompage", "hslibrary");
                        intent.putExtra("userSex", Integer.toString(userDataModel.getUsex()));
                        intent.putExtra("createTime", userDataModel.getCtime());
                        intent.putExtra("otherUsername", userDataModel.getUnName());
                        intent.putExtra("otherUserID", userDataModel.getUid());
                        intent.putExtra("otherUserImg", userDataModel.getUphoto());
                        intent.putExtra("categoryID", categoryID);
                        intent.putExtra("categoryName", categoryName);
                        intent.putExtra("essayModel", (Serializable) listItem.get(position));
                        startActivity(intent);
                    } else
                        praise(listItem.get(position));
                }
            });

            // Tapping a row opens the detail screen whether or not the viewer owns the profile.
            adapter.setOnItemClickListener(new OnItemClickListener() {
                @Override
                public void onItemClick(View v, int position) {
                    Intent intent = new Intent(activityBase, EssayDetailActivity.class);
                    intent.putExtra("frompage", "hslibrary");
                    intent.putExtra("userSex", Integer.toString(userDataModel.getUsex()));
                    intent.putExtra("createTime", userDataModel.getCtime());
                    intent.putExtra("otherUsername", userDataModel.getUnName());
                    intent.putExtra("otherUserID", userDataModel.getUid());
                    intent.putExtra("otherUserImg", userDataModel.getUphoto());
                    intent.putExtra("categoryID", categoryID);
                    intent.putExtra("categoryName", categoryName);
                    intent.putExtra("essayModel", (Serializable) listItem.get(position));
                    startActivity(intent);
                }
            });

            rvList.setAdapter(adapter);

            // This listener drives paging and pauses image loading during flings.
            rvList.setOnScrollListener(scrollListener);

            // Starts with an empty list, so getList sends the first-page cursor of -1.
            reloadData();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 滚动监听
     */
    private RecyclerView.OnScrollListener scrollListener = new RecyclerView.OnScrollListener() {
        // Time of the last page request the listener started, used to throttle triggers.
        long lastTime;
        boolean up;

        @Override
        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
            try {
                // A dy of 0 counts as upward. RecyclerView calls onScrolled with 0,0 after a
                // layout pass, so a first page too short to scroll can still reach the last-item
                // check below.
                up = dy >= 0;
            } catch (Exception e1) {
                e1.printStackTrace();
            }

            try {
                //RecyclerView加载下一页数据代码
                if (up) {
                    // Triggers once the last adapter position is completely visible.
                    if (linearLayoutManager.findLastCompletelyVisibleItemPosition() == adapter.getItemCount() - 1) {//上拉加载
                        long currentTime = System.currentTimeMillis();
                        // Throttle example: with lastTime at 1000 ms, a trigger at 1300 is dropped
                        // (300 < 500), while one at 1600 goes through and sets lastTime to 1600.
                        if (currentTime - lastTime < 500)
                            return;
                        if (isLoadingData)
                            return;
                        // Paging never starts from an empty list; reloadData loads the first page
                        // itself.
                        if (listItem.size() == 0)
                            return;
                        lastTime = currentTime;
                        MLog.i("MyArticleFragment", "上拉开始加载");
                        // The footer change and the request are posted because RecyclerView
                        // rejects adapter updates made from inside its scroll callback.
                        rvList.post(new Runnable() {
                            @Override
                            public void run() {
                                adapter.setFooterViewVisible(true);
                                getList();
                            }
                        });
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
            // Image loading is paused while the list is being dragged or is settling, and resumed
            // once it comes to rest.
            switch (newState) {
                case RecyclerView.SCROLL_STATE_IDLE:
                    ImageLoader.getInstance().resume();
                    break;
                case RecyclerView.SCROLL_STATE_DRAGGING:
                case RecyclerView.SCROLL_STATE_SETTLING:
                    ImageLoader.getInstance().pause();
                    break;
            }
        }
    };

    /**
     * 评论
     *
     * @param model
     */
    public void comment(EssayCacheModel model) {
        try {
            // Returns on the owner's page; the adapter listener already sends the owner to the
            // detail screen.
            if (userDataModel.getUid().equals(userID)) {
                return;
            }
            //进入随笔详情
            Intent intent = new Intent(activityBase, EssayDetailActivity.class);
            intent.putExtra("frompage", "hslibrary");
            intent.putExtra("userSex", Integer.toString(userDataModel.getUsex()));
            intent.putExtra("createTime", userDataModel.getCtime());
            intent.putExtra("otherUsername", userDataModel.getUnName());
            intent.putExtra("otherUserID", userDataModel.getUid());
            intent.putExtra("otherUserImg", userDataModel.getUphoto());
            intent.putExtra("categoryID", categoryID);
            intent.putExtra("categoryName", categoryName);
            intent.putExtra("essayModel", model);
            startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 对随笔点赞
     *
     * @param model
     */
    public void praise(EssayCacheModel model) {
        try {
            // On the owner's page, praise is a no-op, as is praising an essay already marked as
            // praised.
            if (userDataModel.getUid().equals(userID))
                return;

            if (model.isPraised())
                return;

            if (NetworkManager.isConnection()) {
                // Saved before the login check, so a later login event can replay praise on this
                // essay.
                currentModel = model;

                // A stored "userid" of "0" sends the user to LoginBack tagged hslibrary_praise.
                // onLogin then replays praise when it receives event 27 with data 4.
                if (sh.ReadItem("userid").equals("0")) {
                    Intent intentLogin = new Intent();
                    intentLogin.putExtra("page", "hslibrary_praise");
                    intentLogin.setClass(activityBase, LoginBack.class);
                    startActivity(intentLogin);
                    activityBase.overridePendingTransition(R.anim.slide_in_from_bottom, R.anim.notmove);
                    return;
                }

                // Captured as final for the worker, so a later change to currentModel does not
                // change which essay this request is about.
                final EssayCacheModel model1 = currentModel;
                MyApplication.executeInThreadPool(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            String strUrl = "/ajax/essay.ashx?" + CommClass.urlparam +
                                    "&op=thumbsup&essayid=" + model1.getEssayID();
                            String response = RequestServerUtil.GetDataString(strUrl, true);
                            // An empty response or the literal "-2000" counts as a network
                            // failure. A reply that is not JSON makes the parse below throw, and
                            // the catch shows the same message.
                            if (TextUtils.isEmpty(response) || response.equals("-2000")) {
                                activityBase.runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        activityBase.ShowTiShi("当前网络异常，请稍后重试", 3000);
                                    }
                                });
                                return;
                            }

                            // The status is read on the worker and acted on in the UI-thread
                            // runnable. Statuses not handled below change nothing.
                            final int status = new JSONObject(response).getInt("status");
                            activityBase.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    if (status == 1) {
                                        //点赞成功
                                        model1.setPraised(true);
                                        // A successful praise is applied locally with no reload,
                                        // for example a count of 5 becomes 6 and the row is marked
                                        // as praised.
                                        model1.setThumbUpNum(model1.getThumbUpNum() + 1);
                                        adapter.notifyDataSetChanged();
                                    } else if (status == -1) {
                                        //已点过赞
                                        activityBase.ShowTiShi("你已经点过赞了", 3000);
                                        // Status -1 marks the essay as praised without raising the
                                        // count, so the button state matches the server.
                                        model1.setPraised(true);
                                        adapter.notifyDataSetChanged();
                                    } else if (status == -2) {
                                        //不可对自己点赞
                                        activityBase.ShowTiShi("不能点赞自己的随笔", 3000);
                                    } else if (status == -100) {
                                        activityBase.ShowTiShi("当前网络异常，请稍后重试", 3000);
                                    }

                                }
                            });
                        } catch (Exception e) {
                            e.printStackTrace();
                            activityBase.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    activityBase.ShowTiShi("当前网络异常，请稍后重试", 3000);
                                }
                            });
                        }
                    }
                });

            } else {
                activityBase.ShowTiShi("当前网络异常，请稍后重试", 3000);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    //登录回调
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onLogin(EventModel<Integer> integerEventModel) {
        // Type erasure means every EventModel post reaches all three subscribers here, whatever
        // its type argument, so each handler filters on its own event code.
        try {
            if (integerEventModel == null) {
                return;
            }

            if (integerEventModel.getEventCode() == 27) {
                // Data 3 replays forward from the start (category 0, so the picker opens), and
                // data 4 replays praise. Both act on currentModel as saved before the login
                // screen.
                if (integerEventModel.getData() == 3)//forward
                    forward(currentModel, 0, 0);
                else if (integerEventModel.getData() == 4)
                    praise(currentModel);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 刷新列表
     */
    private void reloadData() {
        try {
            // Nothing happens while a page is still loading.
            if (isLoadingData) {
                return;
            }
            // The list is cleared first so getList sends the first-page cursor of -1 and the old
            // rows disappear right away.
            listItem.clear();
            adapter.notifyDataSetChanged();
            // Posts event code 2 with false. The subscribers in this class ignore that code.
            EventBus.getDefault().post(new EventModel<>(2, false));

            getList();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 获取随笔列表
     */
    private void getList() {
        try {
            if (isLoadingData) {
                // The footer may have just been shown by the scroll listener, so it is hidden
                // again when the call is skipped.
                adapter.setFooterViewVisible(false);
                return;
            }

            // When offline, the request is skipped and showNoData chooses between the empty
            // message and the list as it stands.
            if (!NetworkManager.isConnection()) {
                adapter.setFooterViewVisible(false);
                activityBase.ShowTiShi("当前网络异常，请稍后重试", 3000);
                showNoData();
                return;
            }

            // The flag is set on the UI thread before the worker starts, so scroll triggers in
            // between return early.
            isLoadingData = true;
            layoutRelLoading.setVisibility(View.VISIBLE);
            MyApplication.executeInThreadPool(new Runnable() {
                @Override
                public void run() {
                    try {
                        // Page cursor: -1 for the first page, otherwise the last loaded essay's
                        // ID. For example, if the final row has ID 812, essayID=812 is sent.
                        int essayID = -1;
                        if (listItem.size() > 0) {
                            essayID = listItem.get(listItem.size() - 1).getEssayID();
                        }

                        // The request also carries the profile's uid and categoryID, so a category
                        // change followed by reloadData fetches from the new folder.
                        String strUrl = "/Ajax/essay.ashx?" + CommClass.urlparam +
                                "&op=getotheressaylist" +
                                "&userID=" + userDataModel.getUid() + "" +
                                "&ot=1" +
                                "&essayID=" + essayID +
                                "&dn=20" +
                                "&categoryid=" + categoryID;

                        String response = RequestServerUtil.GetDataString(strUrl, false);
                        // Same failure test as praise and forward. This path also shows the
                        // message and resets the loading state.
                        if (TextUtils.isEmpty(response) || response.equals("-2000")) {
                            activityBase.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    try {
                                        isLoadingData = false;
                                        layoutRelLoading.setVisibility(View.GONE);
                                        adapter.setFooterViewVisible(false);
                                        activityBase.ShowTiShi("当前网络异常，请稍后重试", 3000);
                                        showNoData();
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                }
                            });
                            return;
                        }

                        JSONObject jsonObject = new JSONObject(response);
                        // Here status is read as a string, and "-100" is handled like a network
                        // failure.
                        if (jsonObject.getString("status").equals("-100")) {
                            activityBase.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    try {
                                        isLoadingData = false;
                                        layoutRelLoading.setVisibility(View.GONE);
                                        adapter.setFooterViewVisible(false);
                                        activityBase.ShowTiShi("当前网络异常，请稍后重试", 3000);
                                        showNoData();
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                }
                            });
                            return;
                        }

                        if (jsonObject.has("essayinfo")) {
                            // fastjson maps each entry of essayinfo to an EssayCacheModel and
                            // replaces listItemTemp with the resulting list.
                            listItemTemp = JSON.parseArray(jsonObject.getString("essayinfo"), EssayCacheModel.class);
                            if (listItemTemp.size() > 0) {
                                for (int i = 0; i < listItemTemp.size(); i++) {
                                    EssayCacheModel model_temp = listItemTemp.get(i);
                                    // Each fetched essay is given sync state 2.
                                    model_temp.setIsSync(2);
                                    // The one-argument URLDecoder.decode uses the platform default
                                    // charset and turns '+' into a space. Null content makes it
                                    // throw, which sends this page to onListLoadFailed.
                                    model_temp.setContent(URLDecoder.decode(model_temp.getContent()));
                                    if (!TextUtils.isEmpty(model_temp.getSaverFromUserName())) {
                                        model_temp.setSaverFromUserName(URLDecoder.decode(model_temp.getSaverFromUserName()));
                                    }
                                }
                            }

                            activityBase.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    try {
                                        isLoadingData = false;
                                        layoutRelLoading.setVisibility(View.GONE);

                                        // The merge happens on the UI thread. An empty page still
                                        // hides the footer and loader, but leaves the list
                                        // unchanged.
                                        listItem.addAll(listItemTemp);
                                        listItemTemp.clear();
                                        adapter.notifyDataSetChanged();
                                        adapter.setFooterViewVisible(false);
                                        showNoData();
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                }
                            });
                        } else {
                            // A reply without essayinfo is treated as a failure, but no message is
                            // shown.
                            onListLoadFailed();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        onListLoadFailed();
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Shared failure cleanup: clears the loading flag, hides the loader and footer and re-checks
     * the empty state. Unlike the network paths, it shows no message.
     */
    private void onListLoadFailed() {
        activityBase.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    isLoadingData = false;
                    layoutRelLoading.setVisibility(View.GONE);
                    adapter.setFooterViewVisible(false);
                    showNoData();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    private void showNoData() {
        // Posts to the UI thread itself, so it is safe to call from the worker or from UI
        // callbacks.
        activityBase.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    if (listItem.size() == 0) {
                        // The empty text depends on the count: in category 0 it uses the profile's
                        // total, otherwise essayNum. A total of 0 shows "empty", while a total of
                        // 12 with no rows loaded shows "no public essays".
                        if (categoryID == 0) {
                            if (userDataModel.getUessayNum() == 0) {
                                tvNoData.setText("空空如也");
                            } else {
                                tvNoData.setText("暂无公开随笔");
                            }
                            nsvNoData.setVisibility(View.VISIBLE);
                        } else {
                            if (essayNum == 0) {
                                tvNoData.setText("空空如也");
                            } else {
                                tvNoData.setText("暂无公开随笔");
                            }
                            nsvNoData.setVisibility(View.VISIBLE);
                        }
                        rvList.setVisibility(View.GONE);
                    } else {
                        // A non-empty list hides the placeholder and shows the RecyclerView again.
                        nsvNoData.setVisibility(View.GONE);
                        rvList.setVisibility(View.VISIBLE);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * 转发操作
     *
     * @param model
     */
    public void forward(EssayCacheModel model, int selectCategoryID, int permission) {
        try {
            // On the owner's page, forward is a no-op.
            if (userDataModel.getUid().equals(userID)) {
                return;
            }
            if (NetworkManager.isConnection()) {
                // Saved before the login check and before the picker opens, since both resume from
                // callbacks that read currentModel.
                currentModel = model;

                // A logged-out user goes to LoginBack tagged hslibrary_forward. Event 27 with data
                // 3 later restarts forward at the picker step.
                if (sh.ReadItem("userid").equals("0")) {
                    Intent intentLogin = new Intent();
                    intentLogin.putExtra("page", "hslibrary_forward");
                    intentLogin.setClass(activityBase, LoginBack.class);
                    startActivity(intentLogin);
                    activityBase.overridePendingTransition(R.anim.slide_in_from_bottom, R.anim.notmove);
                    return;
                }

                // Category 0 means no folder has been chosen yet. The picker opens in half-screen
                // mode with permission and convention options and a default selection of 4, and
                // its result comes back as request 10001.
                if (selectCategoryID == 0) {
                    //打开文件夹列表
                    Intent intent = new Intent();
                    intent.putExtra("halfScreen", true);
                    intent.putExtra("translucent", true);
                    intent.putExtra("showPermission", true);
                    intent.putExtra("showConvention", true);
                    intent.putExtra("btnSaveText", "发 布");
                    intent.putExtra("defaultSelectedCategoryID", 4);
                    intent.setClass(getContext(), EssayFolderTreeActivity.class);
                    startActivityForResult(intent, 10001);
                    activityBase.overridePendingTransition(R.anim.notmove, R.anim.slide_out_to_bottom);
                    return;
                }

                final EssayCacheModel model1 = currentModel;
                MyApplication.executeInThreadPool(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            // Re-saves the essay into the chosen category with the chosen
                            // permission. Both values come from the picker's result intent.
                            String strUrl = "/ajax/essay.ashx?" + CommClass.urlparam +
                                    "&op=resaveessay" +
                                    "&essayid=" + model1.getEssayID() +
                                    "&categoryid=" + selectCategoryID +
                                    "&permission=" + permission;
                            String response = RequestServerUtil.GetDataString(strUrl, true);
                            if (TextUtils.isEmpty(response) || response.equals("-2000")) {
                                activityBase.runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        activityBase.ShowTiShi("当前网络异常，请稍后重试", 3000);
                                    }
                                });
                                return;
                            }

                            final int status = new JSONObject(response).getInt("status");
                            activityBase.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    if (status == 1) {
                                        //转发成功
                                        activityBase.ShowTiShi("转发成功", 3000);
                                        // A successful forward raises the row's count locally, for
                                        // example from 2 to 3. It then posts event 6 with arg1 0
                                        // and the same "all" label initFolder uses for category 0.
                                        model1.setForwardNum(model1.getForwardNum() + 1);
                                        adapter.notifyDataSetChanged();
                                        EventBus.getDefault().post(new EventModel.Builder<EssayCacheModel>().bindEventCode(6)
                                                .bindArg1(0L).bindStr1("全部").build());
                                    } else if (status == -2) {
                                        //已转发过
                                        activityBase.ShowTiShi("你已经转发过该随笔了", 3000);
                                    } else if (status == -200) {
                                        //随笔已删除
                                        activityBase.ShowTiShi("该随笔已删除", 3000);
                                    } else if (status == -100) {
                                        activityBase.ShowTiShi("当前网络异常，请稍后重试", 3000);
                                    }

                                }
                            });
                        } catch (Exception e) {
                            e.printStackTrace();
                            activityBase.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    activityBase.ShowTiShi("当前网络异常，请稍后重试", 3000);
                                }
                            });
                        }
                    }
                });

            } else {
                activityBase.ShowTiShi("当前网络异常，请稍后重试", 3000);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 更新文件夹分类UI
     */
    private void updateCategoryUI() {
        try {
            // Category 0 shows the profile's total in brackets, for example "(12)". Other
            // categories show essayNum.
            if (categoryID == 0) {
                tvFolderName.setText(categoryName);
                tvNum.setText("(" + userDataModel.getUessayNum() + ")");
            } else {
                String temp_categoryName = categoryName;
                // A name measuring over 14 by StringUtil.getStringSize is shortened with
                // cutStr1(name, 7) before display. Shorter names are shown unchanged.
                if (StringUtil.getStringSize(temp_categoryName) > 14) {
                    temp_categoryName = StringUtil.cutStr1(temp_categoryName, 7) ;
                }
                tvFolderName.setText(temp_categoryName);
                tvNum.setText("(" + essayNum + ")");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 转发时，选择“文件夹”和“发布权限”返回数据后会回到onActivityResult方法中
     *
     * @param requestCode
     * @param resultCode
     * @param data
     */
    @Override
    public void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
        try {
            activityBase.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    try {
                        // Request 10001 is the forward picker, and request 1000 is the folder
                        // switch from onRlFolderClicked. Both require result code 1000 and are
                        // ignored otherwise.
                        if (requestCode == 10001 && resultCode == 1000) {
                            if (data == null) {
                                return;
                            }

                            // Forward goes ahead only when the result carries "resave". A missing
                            // categoryID defaults to 0, which makes forward open the picker again.
                            if (data.hasExtra("resave")) {
                                // This local shadows the field, so forwarding into a folder does
                                // not change which category the list shows.
                                int categoryID = data.getIntExtra("categoryID", 0);
                                int permission = data.getIntExtra("permission", 0);

                                forward(currentModel, categoryID, permission);
                            }
                        } else if (requestCode == 1000 && resultCode == 1000) {
                            //切换文件夹
                            changeEssayCategory(data);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void changeEssayCategory(Intent data) {
        if (data == null) {
            return;
        }
        try {
            // A missing categoryID extra gives 0, which switches the list back to all essays and
            // makes initFolder relabel it.
            categoryID = data.getIntExtra("categoryID", 0);
            categoryName = data.getStringExtra("categoryName");
            essayNum = data.getIntExtra("essayNum", 0);
            // The header is relabelled first, then the list is cleared and the first page of the
            // new category requested.
            initFolder();
            reloadData();
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    @OnClick(R.id.rl_folder)
    public void onRlFolderClicked() {
        try {
            if (!NetworkManager.isConnection()) {
                activityBase.ShowTiShi("当前网络异常，请稍后重试", 3000);
                return;
            }

            Intent intent = new Intent();
            // Opens the picker in mode 1 for another user's folders, passing isMine as false and
            // the profile's total as essayNum. The result comes back as request 1000.
            intent.putExtra("mode", 1);
            intent.putExtra("isMine", false);
            intent.putExtra("otherUserID", userDataModel.getUid());
            intent.putExtra("essayNum", userDataModel.getUessayNum());
            intent.setClass(getContext(), EssayFolderTreeActivity.class);
            startActivityForResult(intent, 1000);
            activityBase.overridePendingTransition(R.anim.notmove, R.anim.slide_out_to_bottom);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void setResourceByIsNightMode() {
        try {
            super.setResourceByIsNightMode();
            // An IsNightMode of "0" selects the day drawables and colours; any other value selects
            // the night set.
            if (activityBase.IsNightMode.equals("0")) {
                llFolder.setBackgroundResource(R.drawable.shape_head_bg);

                tvFolderName.setTextColor(getResources().getColor(R.color.color_head_title));
                tvNum.setTextColor(0xFF8B919B);

                ivFolderIcon.setImageResource(R.drawable.ic_my_lib_folder);
            } else {
                llFolder.setBackgroundResource(R.drawable.shape_head_bg_1);

                tvFolderName.setTextColor(getResources().getColor(R.color.text_tit_night));
                tvNum.setTextColor(getResources().getColor(R.color.text_tit_night));

                ivFolderIcon.setImageResource(R.drawable.ic_my_lib_folder_1);
            }
            // Rows are redrawn so the adapter can pick up the new mode. The adapter is still null
            // on the first call from onCreateView.
            if (adapter != null)
                adapter.notifyDataSetChanged();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    //更新随笔评论数回调
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void updateEssayNumCallback(EventModel<EssayCacheModel> essayCacheModelEventModel) {
        try {
            if (essayCacheModelEventModel == null) {
                return;
            }

            // Event 35 copies reply and forward counts from the detail screen into the matching
            // row. Only the first row with that essay ID is updated.
            if (essayCacheModelEventModel.getEventCode() == 35) {
                EssayCacheModel model = essayCacheModelEventModel.getData();
                if (model == null) {
                    return;
                }

                for (int i = 0; i < listItem.size(); i++) {
                    if (listItem.get(i).getEssayID() == model.getEssayID()) {
                        EssayCacheModel model1 = listItem.get(i);
                        model1.setReplyNum(model.getReplyNum());
                        model1.setForwardNum(model.getForwardNum());
                        adapter.notifyDataSetChanged();
                        break;
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 删除随笔回调
     *
     * @param integerEventModel
     */

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void deleteEssayCallback(EventModel<Integer> integerEventModel) {
        try {
            if (integerEventModel == null) {
                return;
            }

            // Event 36 carries a deleted essay's ID and is handled only on the owner's own page.
            if (integerEventModel.getEventCode() == 36) {

                if (!userID.equals(userDataModel.getUid())) {
                    return;
                }

                int essayID = integerEventModel.getData();
                for (int i = 0; i < listItem.size(); i++) {
                    if (listItem.get(i).getEssayID() == essayID) {
                        // The loop breaks right after removing the row, so the index shift caused
                        // by the removal does not matter.
                        listItem.remove(i);
                        adapter.notifyDataSetChanged();
                        if (categoryID == 0) {
                            // The matching count drops by one and never goes below zero: 1 becomes
                            // 0, and 0 stays 0.
                            userDataModel.setUessayNum(userDataModel.getUessayNum() > 0 ? userDataModel.getUessayNum() - 1 : 0);
                        } else {
                            essayNum = essayNum > 0 ? essayNum - 1 : 0;
                        }
                        // Refreshes the header count after the decrement.
                        initFolder();
                        // Once the last visible row is deleted, the list reloads from the first
                        // page, since the scroll listener never pages from an empty list.
                        if (listItem.size() == 0) {
                            reloadData();
                        }
                        break;
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
