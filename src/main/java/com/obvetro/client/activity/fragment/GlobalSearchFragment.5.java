package com.obvetro.client.activity.fragment;

import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import butterknife.OnClick;
import com.obvetro.client.R;
import com.obvetro.client.activity.FolderTree;
import com.obvetro.client.activity.MyDownLoading;
import com.obvetro.client.activity.base.ListFragmentBase;
import com.obvetro.client.adapter.SearchArtAdapter;
import com.obvetro.client.application.MyApplication;
import com.obvetro.client.controller.CacheMylibraryController;
import com.obvetro.client.controller.UserInfoController;
import com.obvetro.client.model.ChannelInfoModel;
import com.obvetro.client.model.EventModel;
import com.obvetro.client.model.SearchArtModel;
import com.obvetro.client.model.UserInfoModel;
import com.obvetro.client.util.CacheUtility;
import com.obvetro.client.util.ClickStatUtil;
import com.obvetro.client.util.CommClass;
import com.obvetro.client.util.MLog;
import com.obvetro.client.util.NetworkManager;
import com.obvetro.client.util.OffLineUtility;
import com.obvetro.client.util.RequestServerUtil;
import com.obvetro.client.util.StatManager;
import com.obvetro.client.widget.BuyVipDialog;
import com.obvetro.client.widget.ChoiceDialog;
import com.obvetro.client.widget.MyProgressDialog;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONObject;

// Article operations of the search list: the more-actions dialog, pinning to top,
// download to the library, and moving articles into a folder.
public class GlobalSearchFragment extends ListFragmentBase implements SearchArtAdapter.OnSelectChangeListener {
    private String tab;

    /**
     * Builds the bottom sheet for the current selection. Each row dismisses the dialog before it
     * acts, so the sheet never stays open behind a prompt or a new screen.
     */
    @OnClick(R.id.ll_operate_more)
    public void onLlOperateMoreClicked() {
        try {
            View view = LayoutInflater.from(activityBase).inflate(R.layout.dialog_operate_more, null);
            Dialog BottomDialog = new Dialog(activityBase, R.style.pop_bottom_dialog);
            BottomDialog.setContentView(view);

            Window window = BottomDialog.getWindow();
            WindowManager.LayoutParams lp = window.getAttributes();
            // The window is stretched to fill the screen so that fl_container covers everything
            // around the sheet; tapping it dismisses the dialog like the cancel button.
            lp.width = WindowManager.LayoutParams.MATCH_PARENT;
            lp.height = WindowManager.LayoutParams.MATCH_PARENT;
            window.setGravity(Gravity.CENTER);
            window.setAttributes(lp);

            FrameLayout flContainer = (FrameLayout) view.findViewById(R.id.fl_container);
            RelativeLayout rlArticleTop = (RelativeLayout) view.findViewById(R.id.rl_article_top);
            TextView tvArticleTop = (TextView) view.findViewById(R.id.tv_article_top);
            ImageView ivArticleTop = (ImageView) view.findViewById(R.id.iv_article_top);
            TextView tvOriginal = (TextView) view.findViewById(R.id.tv_original);
            TextView tvCancel = (TextView) view.findViewById(R.id.tv_cancel);
            flContainer.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    BottomDialog.dismiss();
                }
            });
            tvOriginal.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    BottomDialog.dismiss();
                    onLlOperateOriginalClicked();
                }
            });
            tvCancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    BottomDialog.dismiss();
                }
            });
            // The dialog is shown before the selection is read. Texts and listeners are then set
            // on the already visible views.
            BottomDialog.show();
            List<SearchArtModel> selectList = new ArrayList<>();
            List<SearchArtModel> data = adapter.getData();
            for (SearchArtModel mode : data) {
                if (mode.isSelected()) {
                    selectList.add(mode);
                }
            }

            //显示文案
            UserInfoModel userInfoModel = new UserInfoController().getDataByUserID(userID);
            // Only an original user type of 1 gets the declare label. A missing user record falls
            // back to the apply label.
            if (userInfoModel != null && userInfoModel.getOriginalUserType() == 1) {
                tvOriginal.setText("声明原创");
            } else {
                tvOriginal.setText("申请原创");
            }

            int size = selectList.size();
            // With nothing selected, the top row still offers pinning.
            // onRlOperateArticleTopClicked then reports the empty selection, so the dim alpha is
            // only a hint.
            if (size == 0) {
                tvOriginal.setAlpha(0.5f);
                tvArticleTop.setAlpha(0.5f);
                tvArticleTop.setText("置顶");
                ivArticleTop.setVisibility(View.VISIBLE);
                rlArticleTop.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        BottomDialog.dismiss();
                        //引导置顶
                        onRlOperateArticleTopClicked(true);
                    }
                });
            } else if (size == 1) {
                tvOriginal.setAlpha(1f);
                tvArticleTop.setAlpha(1f);
                // getIsTop is 1 for a pinned article and 0 otherwise. A single selection toggles
                // to the opposite state.
                if (selectList.get(0).getIsTop() == 1) {
                    tvArticleTop.setText("取消置顶");
                    ivArticleTop.setVisibility(View.GONE);
                    rlArticleTop.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            BottomDialog.dismiss();
                            //取消置顶
                            onRlOperateArticleTopClicked(false);
                        }
                    });
                } else {
                    tvArticleTop.setText("置顶");
                    ivArticleTop.setVisibility(View.VISIBLE);
                    rlArticleTop.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            BottomDialog.dismiss();
                            //置顶
                            onRlOperateArticleTopClicked(true);
                        }
                    });
                }
            } else {
                // With several selected, every branch ends in onRlOperateArticleTopClicked, which
                // refuses batches. The label only reflects whether all, none or some are pinned.
                tvOriginal.setAlpha(0.5f);
                tvArticleTop.setAlpha(0.5f);
                //计算出置顶文章数
                int topArt = 0;
                // The flags are 0 or 1, so their sum counts the pinned articles. For example, 3
                // selected with flags 1, 0, 1 gives 2, which is neither 0 nor 3, so the mixed
                // branch offers pinning.
                for (int i = 0; i < selectList.size(); i++) {
                    topArt += selectList.get(i).getIsTop();
                }
                if (topArt == selectList.size()) {
                    tvArticleTop.setText("取消置顶");
                    ivArticleTop.setVisibility(View.GONE);
                    rlArticleTop.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            BottomDialog.dismiss();
                            //取消置顶
                            onRlOperateArticleTopClicked(false);
                        }
                    });
                } else if (topArt == 0) {
                    tvArticleTop.setText("置顶");
                    ivArticleTop.setVisibility(View.VISIBLE);
                    rlArticleTop.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            BottomDialog.dismiss();
                            onRlOperateArticleTopClicked(true);
                        }
                    });
                } else {
                    tvArticleTop.setText("置顶");
                    ivArticleTop.setVisibility(View.VISIBLE);
                    rlArticleTop.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            BottomDialog.dismiss();
                            onRlOperateArticleTopClicked(true);
                        }
                    });
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Pins (true) or unpins (false) exactly one selected article. The click is counted before
     * validation, so rejected attempts are still recorded.
     */
    public void onRlOperateArticleTopClicked(boolean isTop) {
        try {
            StatManager.INSTANCE.statClick("a18-p1-b18");
            List<SearchArtModel> selectList = new ArrayList<>();
            List<SearchArtModel> data = adapter.getData();
            for (SearchArtModel mode : data) {
                if (mode.isSelected()) {
                    selectList.add(mode);
                }
            }
            int size = selectList.size();
            if (size == 0) {
                activityBase.ShowTiShi("请选择文章", 3000);
                return;
            }
            if (isTop) {
                if (size > 1) {
                    activityBase.ShowTiShi("不支持批量置顶", 3000);
                    return;
                }
                // Only pinning needs VIP. Non-members get the purchase dialog instead. Unpinning
                // is never gated.
                if (CommClass.isVip()) {
                    setTop(selectList.get(0), 1);
                } else {
                    //引导开通会员
                    BuyVipDialog buyVipDialog = new BuyVipDialog(activityBase, 265, new ChannelInfoModel("a7-1"));
                    buyVipDialog.show();
                }
            } else {
                if (size > 1) {
                    activityBase.ShowTiShi("不支持批量取消置顶", 3000);
                    return;
                }
                setTop(selectList.get(0), 0);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * isTop is 1 to pin and 0 to unpin. The network check runs before the loading overlay is
     * shown, so an offline tap leaves no overlay to hide.
     */
    private void setTop(final SearchArtModel model, final int isTop) {
        try {
            if (!NetworkManager.isConnection()) {
                activityBase.ShowTiShi("当前网络异常，请稍后重试", 3000, true);
                return;
            }
            activityBase.layout_rel_loading.setVisibility(View.VISIBLE);
            MyApplication.executeInThreadPool(new Runnable() {
                @Override
                public void run() {
                    try {
                        // The request runs on the thread pool. Every UI change below goes back
                        // through runOnUiThread.
                        String url = "/Ajax/article.ashx?" + CommClass.urlparam + "&articleid=" + model.getAid();
                        if (isTop == 1) {//置顶/取消置顶(1置顶 0取消置顶)
                            url += "&op=arttop";
                        } else {
                            url += "&op=cancelarttop";
                        }
                        String loadingDataFromServer = RequestServerUtil.GetDataString(url, true);
                        // An empty reply and "-2000" both take the network error path. Only other
                        // replies are parsed as JSON.
                        if (!TextUtils.isEmpty(loadingDataFromServer) && !loadingDataFromServer.equals("-2000")) {
                            JSONObject objectDate = new JSONObject(loadingDataFromServer);
                            final int status = objectDate.getInt("status");
                            // On success the cached rank value and top flag are stored first. Then
                            // event 116 is posted on the UI thread, with arg1 as the new flag and
                            // the aid as data.
                            if (status == 1) {
                                long value = objectDate.getLong("rankvalue");
                                CacheMylibraryController controller = new CacheMylibraryController();
                                controller.updateArticleRankValue(model.getAid(), value);
                                controller.updateArticleIsTop(model.getAid(), isTop);
                                activityBase.runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        activityBase.layout_rel_loading.setVisibility(View.GONE);
                                        EventBus.getDefault().post(new EventModel.Builder<String>().bindEventCode(116).bindArg1(isTop).bindData(model.getAid()).build());
                                    }
                                });
                            } else {
                                activityBase.runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        try {
                                            activityBase.layout_rel_loading.setVisibility(View.GONE);
                                            // Only -100 and 10001 show a message, and 10001 shows
                                            // the URL-decoded server text. Any other failing
                                            // status only hides the overlay.
                                            if (status == -100) {
                                                activityBase.ShowTiShi("当前网络异常，请稍后重试", 3000);
                                            } else if (status == 10001) {
                                                activityBase.ShowTiShi(Uri.decode(objectDate.optString("message")), 3000);
                                            }
                                        } catch (Exception ex) {
                                            ex.printStackTrace();
                                        }
                                    }
                                });
                            }
                        } else {
                            activityBase.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    try {
                                        activityBase.layout_rel_loading.setVisibility(View.GONE);
                                        activityBase.ShowTiShi("当前网络异常，请稍后重试", 3000);
                                    } catch (Exception ex) {
                                        ex.printStackTrace();
                                    }
                                }
                            });
                        }
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                }
            });
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Receives every EventModel<String> post on the main thread, so the code and the tab are
     * checked first. Matching rows are deselected and take the new flag from arg1.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onTopChanged(EventModel<String> message) {
        try {
            if (message.getEventCode() == 116 && tab.equals("文章")) {
                List<SearchArtModel> data = adapter.getData();
                for (int i = 0; i < data.size(); i++) {
                    if (TextUtils.equals(data.get(i).getAid(), message.getData())) {
                        data.get(i).setSelected(false);
                        data.get(i).setIsTop((int) message.getArg1());
                        adapter.notifyDataSetChanged();
                    }
                }
                // Called after the loop so the selection-dependent UI reflects the deselected rows
                // before the success toast.
                onSelectChange();
                MyProgressDialog dialog = new MyProgressDialog(activityBase);
                dialog.setState(MyProgressDialog.STATE.success);
                if (message.getArg1() == 1) {
                    dialog.setContents("", "", "已置顶");
                } else {
                    dialog.setContents("", "", "已取消置顶");
                }
                dialog.show();
                dialog.dismissAfter(2000L);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * The checks run from cheapest to most involved, and each failing check returns before
     * download is reached.
     */
    @OnClick(R.id.ll_operate_download)
    public void onLlOperateDownloadClicked() {
        try {
            StatManager.INSTANCE.statClick("a18-p1-b17");
            List<SearchArtModel> selectList = new ArrayList<>();
            List<SearchArtModel> data = adapter.getData();
            for (SearchArtModel mode : data) {
                if (mode.isSelected()) {
                    selectList.add(mode);
                }
            }
            int size = selectList.size();
            if (size == 0) {
                activityBase.ShowTiShi("请选择文章", 3000);
                return;
            }
            // A single video gets its own message before the network check, so it shows even
            // offline. Videos in larger selections are caught by the loop below.
            if (size == 1 && selectList.get(0).getArttype() == 9) {
                ChoiceDialog.showTishiDialog(activityBase, activityBase.IsNightMode, "操作提示", "视频暂不支持离线", "我知道了");
                return;
            }
            if (!NetworkManager.isConnection()) {
                activityBase.ShowTiShi("当前网络异常，请稍后重试", 3000, true);
                return;
            }
            // A download status of "1" with nothing actually downloading is stale. It is reset to
            // "0" and the mark is cleared, and then the new download may start.
            if (sh.ReadItem("MyLibraryDownStatus") != null && sh.ReadItem("MyLibraryDownStatus").equals("1")) {
                boolean IsDowning = OffLineUtility.GetIsStatusDowning();
                if (IsDowning) {
                    String listMark = sh.ReadItem("MyLibraryListDataMark");
                    listMark = listMark == null ? "" : listMark;
                    // For an article download the mark holds a name before ":"; that part is
                    // shown. The mark "我摘的" is the one download writes, so that case reopens the
                    // progress screen instead of a prompt.
                    if (listMark.indexOf(":artcile") != -1) {
                        activityBase.ShowTiShi("正在离线文章：【" + listMark.split(":")[0] + "】请稍后", 3000, false);
                    } else if (listMark.equals("我摘的")) {
                        Intent intent = new Intent();
                        intent.setClass(activityBase, MyDownLoading.class);
                        startActivity(intent);
                        activityBase.overridePendingTransition(R.anim.right2center, R.anim.notmove);
                    } else {
                        activityBase.ShowTiShi("正在离线文章,请稍后", 3000, true);
                    }
                    return;
                } else {
                    sh.WriteItem("MyLibraryDownStatus", "0");
                    sh.WriteItem("MyLibraryListDataMark", "");
                }

            }
            if (sh.ReadItem("MyLibraryDeleteStatus") != null && sh.ReadItem("MyLibraryDeleteStatus").equals("1")) {
                activityBase.ShowTiShi("正在删除数据,请稍后", 3000, true);
                return;
            }
            //检查是否包含文档或视频
            for (int i = 0; i < selectList.size(); i++) {
                // Arttype 51 to 56 gets the document message and 9 the video message. The first
                // match stops the whole download, so the rest of the selection is not checked.
                if (51 <= selectList.get(i).getArttype() && selectList.get(i).getArttype() <= 56) {
                    if (selectList.size() == 1) {
                        ChoiceDialog.showTishiDialog(activityBase, activityBase.IsNightMode, "操作提示", "此处不支持文档离线功能，打开对应文档后，在正文页点击右上角“…”，可进行离线操作！", "我知道了");
                    } else {
                        ChoiceDialog.showTishiDialog(activityBase, activityBase.IsNightMode, "操作提示", "选中的列表中包含文档，此处不支持文档离线功能，打开对应文档后，在正文页点击右上角“…”，可进行离线操作！", "我知道了");
                    }
                    return;
                }
                if (selectList.get(i).getArttype() == 9) {
                    ChoiceDialog.showTishiDialog(activityBase, activityBase.IsNightMode, "操作提示", "选中的列表中包含视频，对视频取消选中后，重新进行离线操作", "我知道了");
                    return;
                }
            }
            //缓存空间不足，引导清理
            if (!CacheUtility.hasEnoughMemory()) {
                CacheUtility.AlertDialogResidual(activityBase);
                return;
            }
            //文章离线
            download(selectList);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * An empty list returns at once, which also keeps an empty id string out of the stored state.
     */
    private void download(List<SearchArtModel> list) {
        try {
            if (list.size() == 0) {
                return;
            }
            final List<SearchArtModel> tmpList = list;
            activityBase.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    try {
                        // Joins the aids with commas. For aids "11" and "12" the loop gives
                        // "11,12," and the trailing comma is dropped, giving "11,12".
                        StringBuffer sb = new StringBuffer();
                        for (int i = 0; i < tmpList.size(); i++) {
                            sb.append(tmpList.get(i).getAid()).append(",");
                        }
                        if (sb.toString().endsWith(",")) {
                            sb.deleteCharAt(sb.length() - 1);
                        }
                        // The counters and id lists are reset before the progress screen opens and
                        // before the download starts, so they begin from this batch.
                        sh.WriteItem("MyLibraryListDataMark", "我摘的");
                        sh.WriteItem("MyDownloadedCurrCount", "0");//重置已下载数量
                        sh.WriteItem("MyDownloadedAllCount", Integer.toString(tmpList.size()));//重置要下载的总数
                        sh.WriteItem("MyDowningArtID", "");//重置当前正在下载的文章ID
                        sh.WriteItem("MyDownArtIDS", sb.toString());
                        sh.WriteItem("MyArtDownfinishedArtID", "");//重置空下载完成的文章ID
                        sh.WriteItem("MyArtDownLoserArtID", "");//重置空下载失败的文章ID
                        Intent intent = new Intent();
                        intent.setClass(activityBase, MyDownLoading.class);//显示进度的
                        intent.putExtra("strArtIDs", sb.toString());
                        startActivity(intent);
                        activityBase.overridePendingTransition(R.anim.right2center, R.anim.notmove);
                        // The status is set to "1" only after the mark and counters are written. A
                        // later tap then sees a running download with the "我摘的" mark.
                        sh.WriteItem("MyLibraryDownStatus", "1");
                        sh.WriteItem("StopMyDownLoad", "false");
                        MLog.d("cgdown", "开始下载）");
                        OffLineUtility DWUtility = new OffLineUtility(activityBase.getContext());
                        DWUtility.DownLoadArticleToMyLibrary(sb.toString(), "-100", userID, 2, "0", "", null, false);
                        // The selection is cleared one second later, after the progress screen was
                        // started.
                        new Handler().postDelayed(() -> clearSelect(), 1000);
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                }
            });
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    @OnClick({R.id.ll_operate_move})
    public void onLlOperateMoveClicked() {
        try {
            StatManager.INSTANCE.statClick("a18-p1-b14");
            List<SearchArtModel> selectList = new ArrayList<>();
            List<SearchArtModel> data = adapter.getData();
            for (SearchArtModel mode : data) {
                if (mode.isSelected()) {
                    selectList.add(mode);
                }
            }
            if (selectList.size() == 0) {
                activityBase.ShowTiShi("请选择文章", 3000);
                return;
            }
            if (!NetworkManager.isConnection()) {
                activityBase.ShowTiShi("当前网络异常，请稍后重试", 3000);
                return;
            }
            // Runs only after the empty and network checks pass.
            ClickStatUtil.stat(null, "52-11-2");
            // Same comma join as download. For aids "11" and "12" the result is "11,12".
            StringBuffer sb = new StringBuffer();
            for (int i = 0; i < selectList.size(); i++) {
                sb.append(selectList.get(i).getAid()).append(",");
            }
            if (sb.toString().endsWith(",")) {
                sb.deleteCharAt(sb.length() - 1);
            }
            Intent intent = new Intent();
            intent.putExtra("type", "move");
            intent.putExtra("launchFrom", "search");
            intent.putExtra("CategoryID", "");
            intent.putExtra("page", "mylibrary");
            intent.putExtra("artIDs", sb.toString());
            intent.setClass(activityBase, FolderTree.class);
            startActivity(intent);
            activityBase.overridePendingTransition(R.anim.right2center, R.anim.notmove);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Also receives every EventModel<String> post. Only code 12 clears the selection, one second
     * later.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onArticleMoved(EventModel<String> message) {
        try {
            if (message != null) {
                if (message.getEventCode() == 12) {
                    new Handler().postDelayed(() -> clearSelect(), 1000);
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

}
