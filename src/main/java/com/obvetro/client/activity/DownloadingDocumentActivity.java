/*
 * Shows the queue of document downloads that are not finished and lets the user resume, restart,
 * stop or delete each task, or delete several at once in an edit mode. initView must run before
 * initData, because initData gives the adapter to the list view and calls checkEditable, which
 * both need the views found in initView. The list comes from the DownloadDocumentManager singleton
 * and is handed to the adapter by the same reference. Edit mode is a flag on the adapter, and
 * selection is a flag on each model. The public methods below refresh the screen after the list
 * changes. A connectivity broadcast keeps any open choice dialog's mobile-data warning in step
 * with the network.
 */
package com.obvetro.client.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.graphics.Typeface;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obvetro.client.R;
import com.obvetro.client.activity.base.ActivityBase;
import com.obvetro.client.activity.util.DownloadDocumentManager;
import com.obvetro.client.adapter.MyDownloadDocumentAdapter;
import com.obvetro.client.model.DownloadDocumentModel;
import com.obvetro.client.util.CacheUtility;
import com.obvetro.client.util.FileUtil;
import com.obvetro.client.util.NetworkManager;
import com.obvetro.client.widget.AutoAlphaImageButton;
import com.obvetro.client.widget.PromptDialog;
import com.obvetro.client.widget.VerticalChoiceDialog;
import com.obvetro.client.widget.api.OnChoiceClickListener;
import com.obvetro.client.widget.api.OnPromptDialogClickListener;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.ArrayList;
import java.util.List;

/**
 * All UI state is read back from the adapter and the shared list, not held in extra fields. Almost
 * every method wraps its body in try/catch and only prints the stack trace, so a failure leaves
 * the screen in whatever partial state it had reached.
 */
public class DownloadingDocumentActivity extends ActivityBase {

    private TextView titText;
    private PullToRefreshListView pullToRefreshListView;
    private RelativeLayout layoutRelEditmydownload;
    private AutoAlphaImageButton btnEditmydownload;
    private LinearLayout layoutLineDelete;
    private LinearLayout layoutDelete;
    private TextView btnDelete;
    private ImageView imgBatchDeleteArticle;

    private TextView txtDeleteAll;

    private TextView tvNoData;
    private MyDownloadDocumentAdapter myDownloadDocumentAdapter;

    /**
     * Holds only the most recent choice dialog from ifFailed, ifWaiting or ifStop. hideDialog and
     * onNetworkChanged act on this one dialog, and an earlier dialog is no longer reachable once a
     * new one replaces it.
     */
    private VerticalChoiceDialog verticalChoiceDialog;
    /**
     * Null until registerNetworkChangeListener succeeds, and onDestroy unregisters whatever value
     * this holds.
     */
    private BroadcastReceiver broadcastReceiver;

    /**
     * The same reference is passed to the adapter in initData. A change to this list therefore
     * shows on screen only after notifyDataSetChanged, which notifyListView calls.
     */
    private List<DownloadDocumentModel> downloadDocumentModels;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The views must exist first: initData sets the adapter on pullToRefreshListView and
        // toggles layoutRelEditmydownload through checkEditable.
        initView();
        initData();
    }

    private void initData() {
        try {
            // Registers this activity with the manager before the list is read, so the manager
            // holds the activity from the start.
            DownloadDocumentManager.getInstance().registerDownloadingActivity(this);
            downloadDocumentModels = DownloadDocumentManager.getInstance().getDownloadInfoList();
            // The first argument false is passed to the adapter's constructor, and the adapter
            // starts outside edit mode as far as this class relies on it.
            myDownloadDocumentAdapter = new MyDownloadDocumentAdapter(false,getActivity(), downloadDocumentModels);
            pullToRefreshListView.setAdapter(myDownloadDocumentAdapter);
            // Shows or hides the edit button for the list's state at start.
            checkEditable();
            // Done last. If an earlier step throws, the catch skips this call, the receiver is
            // never registered and the field stays null.
            registerNetworkChangeListener();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void registerNetworkChangeListener() {
        try {
            broadcastReceiver = new BroadcastReceiver() {
                @Override
                public void onReceive(Context context, Intent intent) {
                    try {
                        onNetworkChanged();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            };
            // CONNECTIVITY_ACTION fires on each network change. The receiver does not look at the
            // intent; it defers to onNetworkChanged, which queries NetworkManager itself.
            registerReceiver(broadcastReceiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onDestroy() {
        try {
            // Inside its own try so that a failed unregister, for example when registration never
            // happened, still lets super.onDestroy run.
            unregisterReceiver(broadcastReceiver);
        } catch (Exception e) {
            e.printStackTrace();
        }
        super.onDestroy();
    }

    /**
     * Re-syncs the list rows, the delete button's look and the edit button's visibility after the
     * shared list or a model's status changes.
     */
    public void notifyListView() {
        try {
            myDownloadDocumentAdapter.notifyDataSetChanged();
            setBtnDeleteEnable();
            // checkEditable runs before the empty-list check, so while still editing the edit
            // button stays hidden. setEdit(false) then calls checkEditable again and hides it for
            // the now-empty list.
            checkEditable();
            //若当前列表处于编辑状态但是列表剩余item为0，则直接退出编辑状态
            if(myDownloadDocumentAdapter.isEditing() && downloadDocumentModels.size() == 0) {
                setEdit(false);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The edit button shows only when the list is non-null, has at least one item and the adapter
     * is not editing. A null list is treated the same as an empty one.
     */
    private void checkEditable(){
        try {
            if (null == downloadDocumentModels || downloadDocumentModels.size() == 0) {
                layoutRelEditmydownload.setVisibility(View.GONE);
            } else {
                if(myDownloadDocumentAdapter.isEditing()) {
                    layoutRelEditmydownload.setVisibility(View.GONE);
                } else {
                    layoutRelEditmydownload.setVisibility(View.VISIBLE);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Dismisses the tracked choice dialog only if it exists and is showing, so calling this twice
     * or before any dialog was built does nothing.
     */
    public void hideDialog() {
        try {
            if (verticalChoiceDialog != null && verticalChoiceDialog.isShowing()) {
                verticalChoiceDialog.dismiss();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void initView() {
        try {
            // initBaseUI runs right after setContentView, and the next lines use layoutRelReturn,
            // which this class does not set itself.
            setContentView(R.layout.activity_downloading_document);
            initBaseUI();
            pullToRefreshListView = (PullToRefreshListView) findViewById(R.id.pull_refresh_list);
            // The top-left return area first leaves edit mode if it is active, and only closes the
            // activity from normal mode, the same as onKeyDown does for the back key.
            layoutRelReturn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if(myDownloadDocumentAdapter.isEditing()) {
                        setEdit(false);
                    } else {
                        finish();
                    }
                }
            });
            titText = (TextView) findViewById(R.id.tit_text);
            layoutRelEditmydownload = (RelativeLayout) findViewById(R.id.layout_rel_editmydownload);
            // Toggles edit mode, though while editing setEdit(true) hides this button, so in
            // practice this click only enters edit mode.
            layoutRelEditmydownload.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (myDownloadDocumentAdapter.isEditing()) {
                        setEdit(false);
                    } else {
                        setEdit(true);
                    }
                }
            });
            btnEditmydownload = (AutoAlphaImageButton) findViewById(R.id.btn_editmydownload);
            layoutLineDelete = (LinearLayout) findViewById(R.id.layout_line_delete);
            btnDelete = (TextView) findViewById(R.id.btn_Delete);
            layoutDelete = (LinearLayout)findViewById(R.id.layout_delete);
            layoutDelete.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Does nothing unless at least one model is selected, so no confirmation
                    // appears for an empty selection.
                    if(!checkDeletable()) {
                        return;
                    }
                    PromptDialog promptDialog = new PromptDialog(getActivity(), new OnPromptDialogClickListener() {
                        @Override
                        public void onConfirmClick() {
                            // Only the confirm button acts. Cancel and the third callback are left
                            // empty, so the dialog just closes.
                            delete(false);
                        }
                        @Override
                        public void onCancelClick() {

                        }

                        @Override
                        public void onPop1Click() {

                        }

                    });
                    promptDialog.setConfirmText("确定删除吗");
                    promptDialog.show();
                }
            });
            imgBatchDeleteArticle = (ImageView) findViewById(R.id.imgBatchDeleteArticle);
            txtDeleteAll = (TextView) findViewById(R.id.txtDeleteAll);
            txtDeleteAll.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // An empty list skips the confirmation. Unlike checkDeletable, this does not
                    // guard against a null list.
                    if (downloadDocumentModels.size() == 0) {
                        return;
                    }
                    PromptDialog promptDialog = new PromptDialog(getActivity(), new OnPromptDialogClickListener() {
                        @Override
                        public void onConfirmClick() {
                            delete(true);
                        }
                        @Override
                        public void onCancelClick() {

                        }

                        @Override
                        public void onPop1Click() {

                        }
                    });
                    promptDialog.setConfirmText("确定删除吗");
                    promptDialog.show();
                }
            });
            tvNoData = (TextView)findViewById(R.id.tv_no_data);
            pullToRefreshListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    // Clicks on a view with the footer id are ignored before any index is
                    // computed.
                    if (view.getId() == R.id.footerviewid) {
                        return;
                    } else {
                        // The click position counts the list's header views, so they are
                        // subtracted. For example, position 3 with one header selects index 2 of
                        // the list.
                        DownloadDocumentModel downloadDocumentModel = downloadDocumentModels.get(position -
                                pullToRefreshListView.getRefreshableView().getHeaderViewsCount());
                        // In edit mode a tap only flips the item's selection and refreshes the
                        // delete button. Outside edit mode it opens the action for the download's
                        // status.
                        if(myDownloadDocumentAdapter.isEditing()) {
                            downloadDocumentModel.setSelected(!downloadDocumentModel.isSelected());
                            myDownloadDocumentAdapter.notifyDataSetChanged();
                            setBtnDeleteEnable();
                        } else {
                            // -1 failed, 0 waiting, 1 downloading, 2 stopped
                            switch (downloadDocumentModel.getDownloadStatus()) {
                                case -1:
                                    ifFailed(downloadDocumentModel);
                                    break;
                                case 0:
                                    ifWaiting(downloadDocumentModel);
                                    break;
                                case 1:
                                    ifDownloading();
                                    break;
                                case 2:
                                    ifStop(downloadDocumentModel);
                                    break;
                            }
                        }
                    }
                }
            });
            // Applies the current theme once the views exist. The adapter does not exist yet,
            // which is why setResourceByIsNightMode checks it for null.
            setResourceByIsNightMode(IsNightMode);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Handles a stopped task. On WIFI it resumes at once after a storage check. On any other
     * connection, including none, it asks first with a dialog that can resume or delete the task.
     */
    private void ifStop(final DownloadDocumentModel downloadDocumentModel) {
        try {
            // Any result other than "WIFI" takes the dialog path, including no connection. This is
            // why the first button checks isConnection again before resuming.
            if (!NetworkManager.getActiveConnectionInfo().equals("WIFI")) {
                verticalChoiceDialog = new VerticalChoiceDialog(getActivity(), new OnChoiceClickListener() {
                    @Override
                    public boolean onFirstClick() {
                        if (!NetworkManager.isConnection()) {
                            ShowTiShi("当前网络异常，请稍后重试", 3000);
                            return false;
                        }
                        if (!CacheUtility.hasEnoughMemory()) {
                            ShowTiShi("离线失败，手机存储空间不足", 3000);
                            return false;
                        }
                        // stopDownload is called with null before startDownload, the same pair
                        // used in ifFailed, ifWaiting and the WIFI branch below.
                        DownloadDocumentManager.getInstance().stopDownload(null);
                        DownloadDocumentManager.getInstance().startDownload(downloadDocumentModel);
                        // Every callback returns false, the same in all three dialog builders.
                        return false;
                    }

                    @Override
                    public boolean onSecondClick() {
                        DownloadDocumentManager.getInstance().deleteTask(downloadDocumentModel);
                        return false;
                    }

                    @Override
                    public boolean onThirdClick() {
                        return false;
                    }
                });
                verticalChoiceDialog.setTitle("继续离线该文档");
                verticalChoiceDialog.setFirstButtonText("继续离线");
                verticalChoiceDialog.setSecondButtonText("删除任务");
                verticalChoiceDialog.setSecondButtonColor(0xFFFF3B30);
                verticalChoiceDialog.setFirstButtonTypeface(Typeface.DEFAULT);
                // The estimate is the file size minus progress times size. With a size of 1000 and
                // a progress of 0.25, 1000 - 250 = 750 is passed to formatFileSize1.
                verticalChoiceDialog.setDescription("当前为移动网络，大约消耗" + FileUtil.formatFileSize1(downloadDocumentModel.getFileSize() - downloadDocumentModel.getDownloadProgress() * downloadDocumentModel.getFileSize()) + "流量");
                // The warning is turned off when there is no connection or the connection is WIFI.
                // This is the same test onNetworkChanged uses later.
                if (!NetworkManager.isConnection() || NetworkManager.getActiveConnectionInfo().equals("WIFI")) {
                    verticalChoiceDialog.setDescriptionEnabled(false);
                }
                verticalChoiceDialog.setDescriptionColor(0xFFFF3B30);
                verticalChoiceDialog.show();
            } else {
                if (!CacheUtility.hasEnoughMemory()) {
                    ShowTiShi("离线失败，手机存储空间不足", 3000);
                    return;
                }
                DownloadDocumentManager.getInstance().stopDownload(null);
                DownloadDocumentManager.getInstance().startDownload(downloadDocumentModel);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Tapping a running task calls stopDownload(null). Only on WIFI does it then call
     * startAutoDownload, so on mobile data or no connection the tap only stops it.
     */
    private void ifDownloading() {
        try {
            DownloadDocumentManager.getInstance().stopDownload(null);
            if(NetworkManager.getActiveConnectionInfo().equals("WIFI")){
                DownloadDocumentManager.getInstance().startAutoDownload();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    //根据当前列表是否处于编辑状态，相应的设置列表所有item的状态
    private void setEdit(boolean isEdit) {
        // Entering edit mode shows the delete bar and the delete-all text and hides the edit
        // button, then styles the delete button for the current selection.
        try {
            if(isEdit){
                layoutLineDelete.setVisibility(View.VISIBLE);
                myDownloadDocumentAdapter.setEditing(true);
                myDownloadDocumentAdapter.notifyDataSetChanged();
                layoutRelEditmydownload.setVisibility(View.GONE);
                txtDeleteAll.setVisibility(View.VISIBLE);
                setBtnDeleteEnable();
            } else{
                //遍历取消当前可能被选中的item
                for(int i=0;i<downloadDocumentModels.size();i++){
                    DownloadDocumentModel downloadDocumentModel = downloadDocumentModels.get(i);
                    downloadDocumentModel.setSelected(false);
                }
                layoutLineDelete.setVisibility(View.GONE);
                myDownloadDocumentAdapter.setEditing(false);
                myDownloadDocumentAdapter.notifyDataSetChanged();
                // Re-decides the edit button here instead of making it visible, so it stays hidden
                // when the list is empty.
                checkEditable();
                txtDeleteAll.setVisibility(View.GONE);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // While editing, the back key only leaves edit mode and consumes the event. Otherwise the
        // base class handles it.
        if (keyCode == KeyEvent.KEYCODE_BACK && myDownloadDocumentAdapter.isEditing()) {
            setEdit(false);
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Handles a failed task. Unlike the waiting and stopped cases it always shows the dialog, even
     * on WIFI, and its first button does not check connectivity before restarting.
     */
    private void ifFailed(final DownloadDocumentModel downloadDocumentModel) {
        try {
            verticalChoiceDialog = new VerticalChoiceDialog(getActivity(), new OnChoiceClickListener() {
                @Override
                public boolean onFirstClick() {
                    if (!CacheUtility.hasEnoughMemory()) {
                        ShowTiShi("离线失败，手机存储空间不足", 3000);
                        return false;
                    }
                    DownloadDocumentManager.getInstance().stopDownload(null);
                    DownloadDocumentManager.getInstance().startDownload(downloadDocumentModel);
                    return false;
                }

                @Override
                public boolean onSecondClick() {
                    DownloadDocumentManager.getInstance().deleteTask(downloadDocumentModel);
                    return false;
                }

                @Override
                public boolean onThirdClick() {
                    return false;
                }
            });
            verticalChoiceDialog.setTitle("重新离线该文档");
            verticalChoiceDialog.setFirstButtonText("重新离线");
            verticalChoiceDialog.setSecondButtonText("删除任务");
            verticalChoiceDialog.setSecondButtonColor(0xFFFF3B30);
            verticalChoiceDialog.setFirstButtonTypeface(Typeface.DEFAULT);
            // The estimate uses the full file size here, with no progress subtracted.
            verticalChoiceDialog.setDescription("当前为移动网络，大约消耗" + FileUtil.formatFileSize1(downloadDocumentModel.getFileSize()) + "流量");
            verticalChoiceDialog.setDescriptionColor(0xFFFF3B30);
            if (!NetworkManager.isConnection() || NetworkManager.getActiveConnectionInfo().equals("WIFI")) {
                verticalChoiceDialog.setDescriptionEnabled(false);
            }
            verticalChoiceDialog.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Handles a waiting task with the same WIFI and dialog split as ifStop. The only differences
     * are the dialog texts and that the estimate is the full file size.
     */
    private void ifWaiting(final DownloadDocumentModel downloadDocumentModel) {
        try {
            if (!NetworkManager.getActiveConnectionInfo().equals("WIFI")) {
                verticalChoiceDialog = new VerticalChoiceDialog(getActivity(), new OnChoiceClickListener() {
                    @Override
                    public boolean onFirstClick() {
                        if (!NetworkManager.isConnection()) {
                            ShowTiShi("当前网络异常，请稍后重试", 3000);
                            return false;
                        }
                        if (!CacheUtility.hasEnoughMemory()) {
                            ShowTiShi("离线失败，手机存储空间不足", 3000);
                            return false;
                        }
                        DownloadDocumentManager.getInstance().stopDownload(null);
                        DownloadDocumentManager.getInstance().startDownload(downloadDocumentModel);
                        return false;
                    }

                    @Override
                    public boolean onSecondClick() {
                        DownloadDocumentManager.getInstance().deleteTask(downloadDocumentModel);
                        return false;
                    }

                    @Override
                    public boolean onThirdClick() {
                        return false;
                    }
                });
                verticalChoiceDialog.setTitle("离线该文档");
                verticalChoiceDialog.setFirstButtonText("立即离线");
                verticalChoiceDialog.setSecondButtonText("删除任务");
                verticalChoiceDialog.setSecondButtonColor(0xFFFF3B30);
                verticalChoiceDialog.setFirstButtonTypeface(Typeface.DEFAULT);
                verticalChoiceDialog.setDescription("当前为移动网络，大约消耗" + FileUtil.formatFileSize1(downloadDocumentModel.getFileSize()) + "流量");
                if (!NetworkManager.isConnection() || NetworkManager.getActiveConnectionInfo().equals("WIFI")) {
                    verticalChoiceDialog.setDescriptionEnabled(false);
                }
                verticalChoiceDialog.setDescriptionColor(0xFFFF3B30);
                verticalChoiceDialog.show();
            } else {
                if (!CacheUtility.hasEnoughMemory()) {
                    ShowTiShi("离线失败，手机存储空间不足", 3000);
                    return;
                }
                DownloadDocumentManager.getInstance().stopDownload(null);
                DownloadDocumentManager.getInstance().startDownload(downloadDocumentModel);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Keeps an open dialog's mobile-data warning accurate. It is enabled only when connected on a
     * non-WIFI network and disabled otherwise. A closed or missing dialog is left alone.
     */
    public void onNetworkChanged() {
        try {
            if (NetworkManager.isConnection() && !NetworkManager.getActiveConnectionInfo().equals("WIFI")) {
                if (verticalChoiceDialog != null && verticalChoiceDialog.isShowing()) {
                    verticalChoiceDialog.setDescriptionEnabled(true);
                }
            } else {
                if (verticalChoiceDialog != null && verticalChoiceDialog.isShowing()) {
                    verticalChoiceDialog.setDescriptionEnabled(false);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * With deleteAll the manager receives null. Otherwise it receives a new list of just the
     * selected models. The local list shadows the field, which is reached through this.
     */
    public void delete(boolean deleteAll) {
        try {
            if(deleteAll){
                DownloadDocumentManager.getInstance().deleteTask(null);
            } else {
                List<DownloadDocumentModel> downloadDocumentModels = new ArrayList<>();
                for(int i=0;i<this.downloadDocumentModels.size();i++){
                    if(this.downloadDocumentModels.get(i).isSelected()){
                        downloadDocumentModels.add(this.downloadDocumentModels.get(i));
                    }
                }
                DownloadDocumentManager.getInstance().deleteTaskInBatches(downloadDocumentModels);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Only shows the empty-data text when the list is empty. Nothing in this class hides it again.
     */
    public void onDownloadFinished() {
        try {
            if (downloadDocumentModels.size() == 0) {
                tvNoData.setVisibility(View.VISIBLE);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns true as soon as any model is selected. A null or empty list returns false.
     */
    public boolean checkDeletable() {
        if(downloadDocumentModels == null)
            return false;
        for(int i=0;i<downloadDocumentModels.size();i++){
            if(downloadDocumentModels.get(i).isSelected()){
                return true;
            }
        }
        return false;
    }

    /**
     * Picks one of four icon and text-colour pairs from two tests: whether anything is selected,
     * and whether IsNightMode equals "0".
     */
    private void setBtnDeleteEnable() {
        if (!checkDeletable()) {
            if (IsNightMode.equals("0")) {
                imgBatchDeleteArticle.setImageResource(R.drawable.ic_mylib_manager_delete);
                btnDelete.setTextColor(Color.parseColor("#999999"));
            } else {
                imgBatchDeleteArticle.setImageResource(R.drawable.ic_mylib_manager_delete_1);
                btnDelete.setTextColor(Color.parseColor("#333333"));
            }
        } else {
            if (IsNightMode.equals("0")) {
                imgBatchDeleteArticle.setImageResource(R.drawable.ic_mylib_manager_delete_checked);
                btnDelete.setTextColor(Color.parseColor("#333333"));
            } else {
                imgBatchDeleteArticle.setImageResource(R.drawable.ic_mylib_manager_delete_checked_1);
                btnDelete.setTextColor(Color.parseColor("#666666"));
            }
        }
    }

    @Override
    public void setResourceByIsNightMode(String IsNightMode) {
        // The base class is updated first. The overrides below then restyle this screen's views,
        // and the "0" branch uses the non-"_1" resources.
        super.setResourceByIsNightMode(IsNightMode);
        try {
            if (IsNightMode.equals("0")) {
                titText.setTextColor(getResources().getColor(R.color.color_head_title));
                txtDeleteAll.setTextColor(0xFFFFFFFF);
                layoutLineDelete.setBackgroundColor(0xFFF9F9F9);
                pullToRefreshListView.setBackgroundColor(0xFFFFFFFF);
                btnEditmydownload.setAlpha(1.0f);
            } else {
                titText.setTextColor(getResources().getColor(R.color.color_head_title_1));
                txtDeleteAll.setTextColor(0xFF666666);
                layoutLineDelete.setBackgroundColor(0xFF181818);
                pullToRefreshListView.setBackgroundColor(0xFF1E1E21);
                btnEditmydownload.setAlpha(0.4f);
            }
            // The first call comes from initView before initData builds the adapter, so the
            // adapter can still be null here.
            if(myDownloadDocumentAdapter != null) {
                myDownloadDocumentAdapter.notifyDataSetChanged();
            }
            // Runs on every theme change so the delete button picks up the palette for the current
            // selection.
            setBtnDeleteEnable();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
