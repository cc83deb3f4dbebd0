/*
 * Shows one category of interaction messages about the user in a paged list: comments, resaves,
 * follows, flowers or rewards, chosen by the "type" argument. initData picks the empty-tip text,
 * sets up the adapter and scroll listener, then calls getData. getData fetches a page on a pool
 * thread into modelListTmp, then signals the Handler. The Handler, on the main thread, appends the
 * page to modelList and refreshes the adapter, or shows the load-fail frame. isLoadingData and
 * hasMore, shared between these paths, stop overlapping requests and stop paging once a short page
 * arrives.
 */
package com.obvetro.client.activity.fragment;

import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.alibaba.fastjson.JSON;
import com.obvetro.client.R;
import com.obvetro.client.adapter.LibraryInteractionAdapter;
import com.obvetro.client.application.MyApplication;
import com.obvetro.client.controller.MyMessageController;
import com.obvetro.client.model.EventModel;
import com.obvetro.client.model.LibraryInterationModel;
import com.obvetro.client.model.MsgArtCommentModel;
import com.obvetro.client.model.MsgArtFlowerModel;
import com.obvetro.client.model.MsgArtResavelModel;
import com.obvetro.client.model.MyFansModel;
import com.obvetro.client.model.MyRewardModel;
import com.obvetro.client.util.CommClass;
import com.obvetro.client.util.LoadFailUtil;
import com.obvetro.client.util.LoadingUtil;
import com.obvetro.client.util.MLog;
import com.obvetro.client.util.NetworkManager;
import com.obvetro.client.util.RequestServerUtil;
import com.obvetro.client.util.StringUtil;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONObject;

/**
 * Fragment whose lists, adapter and paging flags stay unset until initData runs with non-null
 * arguments.
 */
public class LibraryInterationFragment extends BaseFragment {

    @BindView(R.id.rv_list)
    RecyclerView rvList;
    @BindView(R.id.fl_container)
    FrameLayout flContainer;
    @BindView(R.id.txtEmptyTip)
    TextView txtEmptyTip;
    /**
     * Page size sent as the dn parameter; a page holding fewer items than this means the server
     * has nothing older.
     */
    private int downloadNum = 20;
    /**
     * Cleared after a page returns fewer than downloadNum items; the scroll listener then stops
     * asking for more.
     */
    private boolean hasMore = true;
    private LibraryInteractionAdapter adapter;
    //3评论 4转藏 5关注 6献花 7赞赏
    private int type;
    /**
     * Backing list shared with the adapter; it is only appended to, on the main thread in the
     * handler.
     */
    private List<LibraryInterationModel> modelList;
    /**
     * Holds the page just parsed on the worker thread until the handler copies it into modelList.
     */
    private List<LibraryInterationModel> modelListTmp;
    private LinearLayoutManager linearLayoutManager;
    /**
     * Set in getData before the request starts and cleared in the handler, so scroll events and
     * retries cannot start a second request while one is in flight.
     */
    private boolean isLoadingData;

    /**
     * Kept in a field so that a re-run of initData from the retry button does not add a second
     * listener to the same RecyclerView.
     */
    private RecyclerView.OnScrollListener onScrollListener;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated without a parent; ButterKnife then binds rvList, flContainer and txtEmptyTip
        // from this view.
        View view = inflater.inflate(R.layout.layout_recycler_view, null, false);
        ButterKnife.bind(this, view);

        return view;
    }


    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Runs after the activity exists because initData uses activityBase for the adapter,
        // layout manager and dialogs.
        initData();
    }

    private void initData() {
        // Without arguments nothing is initialized, so adapter and lists stay null and no request
        // is made.
        if(getArguments() == null){
            return;
        }
        // Type codes: 3 comments, 4 resaves, 5 follows, 6 flowers, 7 rewards; any other value
        // leaves the default tip text.
        type = getArguments().getInt("type");
        switch (type){
            case 4:
                txtEmptyTip.setText("你的文章暂无馆友转藏");
                break;
            case 3:
                txtEmptyTip.setText("你的文章暂无馆友评论");
                break;
            case 5:
                txtEmptyTip.setText("还没有馆友关注你");
                break;
            case 6:
                txtEmptyTip.setText("你的文章暂未收到献花");
                break;
            case 7:
                txtEmptyTip.setText("你的文章暂未收到赞赏");
                break;
            default:
                break;
        }

        // Fresh lists and a new adapter are created on every call, so a retry from the fail frame
        // starts again from the first page.
        modelList = new ArrayList<>();
        modelListTmp = new ArrayList<>();
        adapter = new LibraryInteractionAdapter(modelList,activityBase);
        rvList.setAdapter(adapter);
        linearLayoutManager = new LinearLayoutManager(activityBase);
        rvList.setLayoutManager(linearLayoutManager);

        // The listener reads the fields, not captured locals, so after a retry it works with the
        // new adapter and list.
        if (onScrollListener == null) {
            onScrollListener = new RecyclerView.OnScrollListener() {
                @Override
                public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                    // Image loading is paused while the list is dragged or flinging and resumed
                    // once it comes to rest.
                    switch (newState) {
                        case RecyclerView.SCROLL_STATE_IDLE:
                            ImageLoader.getInstance().resume();
                            break;
                        case RecyclerView.SCROLL_STATE_DRAGGING:
                            ImageLoader.getInstance().pause();
                            break;
                        case RecyclerView.SCROLL_STATE_SETTLING:
                            ImageLoader.getInstance().pause();
                            break;
                    }
                }

                @Override
                public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                    // Only downward scrolls (dy > 0) can trigger loading more, and only while the
                    // server may still have older items.
                    if (dy > 0 && hasMore) {
                        // Fires when the last adapter position is fully on screen; with 20 rows it
                        // fires when position 19 is completely visible.
                        if (linearLayoutManager.findLastCompletelyVisibleItemPosition() == adapter.getItemCount() - 1) {
                            if (isLoadingData) {
                                return;
                            }
                            // An empty list means the first load failed or found nothing; retry
                            // goes through the fail frame instead.
                            if (modelList.size() == 0) {
                                return;
                            }
                            if (!NetworkManager.isConnection()) {
                                activityBase.ShowTiShi("当前网络异常，请稍后重试", 3000);
                                return;
                            }
                            MLog.i("MyArticleFragment", "上拉开始加载");
                            // Posting defers getData until after the current scroll callback has
                            // returned.
                            rvList.post(new Runnable() {
                                @Override
                                public void run() {
                                    getData();
                                }
                            });
                        }
                    }
                }

            };
            rvList.addOnScrollListener(onScrollListener);
        }

        // With no connection the fail frame is shown and its click handler retries initData.
        if (!NetworkManager.isConnection()) {
            showLoadFailFrame();
        } else {
            getData();
        }
    }

    /**
     * The retry click does nothing while still offline; once connected it hides the frame and
     * rebuilds everything through initData.
     */
    private void showLoadFailFrame() {
        LoadFailUtil.showLoadFailFrame(flContainer, activityBase, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (NetworkManager.isConnection()) {
                    LoadFailUtil.hideLoadFailFrame(flContainer);
                    initData();
                }
            }
        });
    }

    /**
     * Rebinds all rows so they pick up the new theme; adapter is null if initData returned early.
     */
    @Override
    public void setResourceByIsNightMode() {
        super.setResourceByIsNightMode();

        try {
            if (adapter != null) {
                adapter.notifyDataSetChanged();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Loads the page after the last item in modelList; the first call, with an empty list, asks
     * for the newest page.
     */
    private void getData() {
        try {
            if (!NetworkManager.isConnection()) {
                return;
            }
            // Returns before showing the loading frame, so a second call while loading changes
            // nothing.
            if(isLoadingData){
                return;
            }
            isLoadingData = true;


            LoadingUtil.showLoadingFrame(flContainer, activityBase, false);
            // Request and parsing run off the main thread; every outcome ends in exactly one
            // handler message, which clears isLoadingData.
            MyApplication.executeInThreadPool(new Runnable() {
                @Override
                public void run() {
                    try {
                        // "-1" for both cursors asks for the first page; they are replaced by the
                        // last loaded item's value when the list is not empty.
                        String itemID = "-1";
                        String time = "-1";
                        String url = null;
                        switch (type){
                            case 4:
                                // Types 3 to 6 page by the date of the last item shown, e.g. the
                                // reDate of the 20th resave becomes the time parameter for the
                                // next 20.
                                if (modelList.size() > 0) {
                                    time = "" + modelList.get(modelList.size() - 1).getMsgArtResavelModel().getReDate();
                                }
                                url = getString(R.string.app_Resaveart_api_host) + "/Ajax/message.ashx?" + CommClass.urlparam + "&op=getmyresavemsg&dn=" + downloadNum + "&time=" + time;
                                break;
                            case 3:
                                if (modelList.size() > 0) {
                                    time = "" + modelList.get(modelList.size() - 1).getMsgArtCommentModel().getComDate();
                                }
                                url = getString(R.string.app_Resaveart_api_host) + "/Ajax/message.ashx?" + CommClass.urlparam + "&op=getmycommentmsg&dn=" + downloadNum + "&time=" + time;
                                break;
                            case 5:
                                if (modelList.size() > 0) {
                                    time = "" + modelList.get(modelList.size() - 1).getMyFansModel().getFansDate();
                                }
                                url = getString(R.string.app_Resaveart_api_host) + "/Ajax/message.ashx?" + CommClass.urlparam + "&op=getmyfansmsg&dn=" + downloadNum + "&time=" + time;
                                break;
                            case 6:
                                if (modelList.size() > 0) {
                                    time = "" + modelList.get(modelList.size() - 1).getMsgArtFlowerModel().getFlDate();
                                }
                                url = getString(R.string.app_Resaveart_api_host) + "/Ajax/message.ashx?" + CommClass.urlparam + "&op=getmyflowersmsg&dn=" + downloadNum + "&time=" + time;
                                break;
                            case 7:
                                if (modelList.size() > 0) {
                                    itemID = modelList.get(modelList.size() - 1).getMyRewardModel().getID();
                                }
                                // Rewards come from the account host, use the last item's ID as
                                // the itemid cursor instead of a date, and send ot=0.
                                url = getString(R.string.app_account_api_host) + "/ajax/queryhandler.ashx?" + CommClass.urlparam + "&op=getgainlist&itemid=" + itemID + "&dn=" + downloadNum + "&ot=0";
                                break;
                            default:
                                break;
                        }

                        // A null url reaches this call only for a type outside 3 to 7.
                        String result = RequestServerUtil.GetDataStringWithHost(url, true);
                        // An empty body or the literal "-2000" is treated as a failed request and
                        // sent as -1000.
                        if (!TextUtils.isEmpty(result) && !result.equals("-2000")) {
                            JSONObject json = new JSONObject(result);
                            int status = json.getInt("status");
                            if (status == 1) {
                                // On a successful response, updateNum is called with this type,
                                // zero and userID before the page is parsed.
                                MyMessageController myMessageController = new MyMessageController();
                                myMessageController.updateNum(type, 0,userID);
                                switch (type) {
                                    case 3:
                                        // Each branch clears modelListTmp first, so it holds only
                                        // the current page when the handler appends it.
                                        modelListTmp.clear();
                                        List<MsgArtCommentModel> msgArtCommentModelList = JSON.parseArray(json.getString("data"), MsgArtCommentModel.class);
                                        for (int i = 0; i < msgArtCommentModelList.size(); i++) {
                                            // Titles and comment text are URL-decoded, then
                                            // HTML-decoded without new lines; nicknames are
                                            // URL-decoded only.
                                            msgArtCommentModelList.get(i).setTitle(StringUtil.htmlDecodeNoNewLines(Uri.decode(msgArtCommentModelList.get(i).getTitle())));
                                            msgArtCommentModelList.get(i).setComCnt(StringUtil.htmlDecodeNoNewLines(Uri.decode(msgArtCommentModelList.get(i).getComCnt())));
                                            msgArtCommentModelList.get(i).setComNickName(Uri.decode(msgArtCommentModelList.get(i).getComNickName()));
                                            LibraryInterationModel libraryInterationModel = new LibraryInterationModel();
                                            libraryInterationModel.setType(type);
                                            libraryInterationModel.setMsgArtCommentModel(msgArtCommentModelList.get(i));
                                            modelListTmp.add(libraryInterationModel);
                                        }
                                        break;
                                    case 4:
                                        modelListTmp.clear();
                                        List<MsgArtResavelModel> msgArtResavelModelList = JSON.parseArray(json.getString("data"), MsgArtResavelModel.class);
                                        for (int i = 0; i < msgArtResavelModelList.size(); i++) {
                                            msgArtResavelModelList.get(i).setTitle(StringUtil.htmlDecodeNoNewLines(Uri.decode(msgArtResavelModelList.get(i).getTitle())));
                                            msgArtResavelModelList.get(i).setReNickName(Uri.decode(msgArtResavelModelList.get(i).getReNickName()));
                                            LibraryInterationModel libraryInterationModel = new LibraryInterationModel();
                                            libraryInterationModel.setType(type);
                                            libraryInterationModel.setMsgArtResavelModel(msgArtResavelModelList.get(i));
                                            modelListTmp.add(libraryInterationModel);
                                        }
                                        break;
                                    case 5:
                                        modelListTmp.clear();
                                        List<MyFansModel> myFansModelList = JSON.parseArray(json.getString("data"), MyFansModel.class);
                                        for (int i = 0; i < myFansModelList.size(); i++) {
                                            myFansModelList.get(i).setFansNickName(Uri.decode(myFansModelList.get(i).getFansNickName()));
                                            LibraryInterationModel libraryInterationModel = new LibraryInterationModel();
                                            libraryInterationModel.setType(type);
                                            libraryInterationModel.setMyFansModel(myFansModelList.get(i));
                                            modelListTmp.add(libraryInterationModel);
                                        }
                                        break;
                                    case 6:
                                        modelListTmp.clear();
                                        List<MsgArtFlowerModel> msgArtFlowerModelList = JSON.parseArray(json.getString("data"), MsgArtFlowerModel.class);
                                        for (int i = 0; i < msgArtFlowerModelList.size(); i++) {
                                            msgArtFlowerModelList.get(i).setTitle(StringUtil.htmlDecodeNoNewLines(Uri.decode(msgArtFlowerModelList.get(i).getTitle())));
                                            msgArtFlowerModelList.get(i).setFlNickName(Uri.decode(msgArtFlowerModelList.get(i).getFlNickName()));
                                            LibraryInterationModel libraryInterationModel = new LibraryInterationModel();
                                            libraryInterationModel.setType(type);
                                            libraryInterationModel.setMsgArtFlowerModel(msgArtFlowerModelList.get(i));
                                            modelListTmp.add(libraryInterationModel);
                                        }
                                        break;
                                    case 7:
                                        modelListTmp.clear();
                                        // Reward items are read from "rewardlist" rather than
                                        // "data", and their title, user name and message are
                                        // URL-decoded only.
                                        List<MyRewardModel> myRewardModelList = JSON.parseArray(json.getString("rewardlist"), MyRewardModel.class);
                                        for (int i = 0; i < myRewardModelList.size(); i++) {
                                            MyRewardModel myRewardModel = myRewardModelList.get(i);
                                            myRewardModel.setArticleTitle(Uri.decode(myRewardModel.getArticleTitle()));
                                            myRewardModel.setUserName(Uri.decode(myRewardModel.getUserName()));
                                            myRewardModel.setMsg(Uri.decode(myRewardModel.getMsg()));
                                            LibraryInterationModel libraryInterationModel = new LibraryInterationModel();
                                            libraryInterationModel.setType(type);
                                            libraryInterationModel.setMyRewardModel(myRewardModel);
                                            modelListTmp.add(libraryInterationModel);
                                        }
                                        break;
                                    default:
                                        break;
                                }
                                // Example: with downloadNum 20, a page of 13 items sets hasMore to
                                // false and scrolling loads nothing more.
                                if (modelListTmp.size() < downloadNum) {
                                    hasMore = false;
                                }
                                handler.sendEmptyMessage(1);
                            } else if(status == -100) {
                                handler.sendEmptyMessage(-2000);
                            } else if(status == 10001) {
                                Message msg = new Message();
                                msg.what = 10001;
                                msg.obj = Uri.decode(json.getString("message"));
                                handler.sendMessage(msg);  //消息发送到主线程
                            } else {
                                // Any other status is treated as a general failure.
                                handler.sendEmptyMessage(-1000);
                            }
                        } else {
                            handler.sendEmptyMessage(-1000);
                        }
                    } catch (Exception ex) {
                        ex.printStackTrace();
                        // Parse or network exceptions end as -2000, so isLoadingData is still
                        // cleared and the loading frame is removed.
                        handler.sendEmptyMessage(-2000);
                    }
                }
            });
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Created without a Looper argument, so it uses the looper of the thread that builds the
     * fragment and runs each message there.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            try {
                // Shared steps for every outcome: allow the next request, remove the loading frame
                // and hide the list footer.
                isLoadingData = false;
                LoadingUtil.hideLoadingFrame(flContainer);
                adapter.setFooterViewVisible(false);
                adapter.notifyDataSetChanged();
                switch (msg.what) {
                    case 1:  //数据加载-完成
                        // The page is appended, never replacing earlier items, so the next cursor
                        // comes from the last item of this page.
                        modelList.addAll(modelListTmp);
                        adapter.setHasMore(hasMore);
                        adapter.notifyDataSetChanged();

                        // An empty result hides the RecyclerView.
                        if (modelList.size() == 0) {
                            rvList.setVisibility(View.GONE);
                        } else {
                            rvList.setVisibility(View.VISIBLE);
                        }

                        // The event carries code 56 and the type only while 1 to 20 items are
                        // loaded; a first page of 20 posts it, and a second page bringing the
                        // total to 40 does not.
                        if(modelList.size() <= downloadNum && modelList.size() > 0){
                            EventBus.getDefault().post(new EventModel<>(56, type));
                        }

                        break;
                    // Shows the server's text for 3000 ms, and also the fail frame if nothing has
                    // been loaded yet.
                    case 10001:
                        if (modelList.size() == 0) {
                            showLoadFailFrame();
                        }
                        activityBase.ShowTiShi(msg.obj.toString(), 3000);
                        break;
                    // Failures during paging keep the rows already shown; only a failed first load
                    // replaces the list with the fail frame.
                    case -2000:
                    case -1000:
                    case -100:
                        if (modelList.size() == 0) {
                            showLoadFailFrame();
                        }
                        break;
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
    };

}
