package com.obvetro.client.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Handler;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import com.obvetro.client.R;
import com.obvetro.client.activity.base.ActivityBase;
import com.obvetro.client.activity.util.DownloadDocumentManager;
import com.obvetro.client.application.MyApplication;
import com.obvetro.client.controller.CacheMylibraryController;
import com.obvetro.client.controller.EssayCacheController;
import com.obvetro.client.controller.UserInfoController;
import com.obvetro.client.model.MyArticleModel;
import com.obvetro.client.sql.SQLiteCacheStatic;
import com.obvetro.client.util.CommClass;
import com.obvetro.client.widget.AutoAlphaImageButton;
import com.obvetro.client.widget.ChoiceDialog;
import com.obvetro.client.widget.api.OnChoiceDialogClickListener;
import com.obvetro.client.widget.api.OnCustomizeDialogOnKeyBackListener;
import java.util.List;

/**
 * Activity for the user's library screen: tab bar, folder menus, offline-download list and the
 * back-key exit flow.
 */
public class MyLibrary extends ActivityBase {
    /*boolean - 类型*/
    private boolean isEditState = false, bDownloadFromVirtualFolder = false;
    /*Button - 类型*/
    private Button btnPop;
    /*LinearLayout - 类型*/
    private LinearLayout llHelpContainer, llHelpArticle, llHelpEssay, layout_rel_imageDegreebg;
    /*RelativeLayout - 类型*/
    RelativeLayout layout_rel_return, layoutWriteMenu, frameNotify,
            layout_rel_bottbar_line/*底部按钮横线*/;
    private RelativeLayout layoutFans, layoutVisit, layoutFolderVirtual, layoutMoreMenu, rlTabBg, rlTabFollow, rlTabFollow1;
    /*textview - 类型*/
    TextView textview_myart, textview_otherart, textview_setting, textview_circle, textview_search;
    private TextView txtLoginTip, tvTabBook, tvTabBook1, tvTabEssay, tvTabEssay1, tvReturnTop;
    public TextView tit_text;
    private TextView btn_Edit;
    /*int - 类型*/
    private int essayCategoryID;
    /*BUTTON - 类型*/
    ImageButton btn_Main, btn_Library, btn_More, btn_circle, btn_Search;
    /*AutoAlphaImageButton - 类型*/
    AutoAlphaImageButton btn_SearchMylib;
    public String CategoryID;
    private View vPopBg;
    private ImageView imgGender;
    private ListView list;
    private UserInfoController userInfoController;
    private boolean isloadingData;
    /**
     * Time of the last back press that showed the exit tip, used for the 2000 ms double-press
     * window.
     */
    private long lastClickBackTime;
    public int currentAdapterType;

    /**
     * Enables or disables the edit, return and search controls together. An exception from a view
     * that is not yet bound is logged and not rethrown.
     */
    private void setButtonEnable(boolean enable) {
        try {
            btn_Edit.setEnabled(enable);
            layout_rel_return.setEnabled(enable);
            btn_SearchMylib.setEnabled(enable);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    //销毁页面
    public void ClosePage() {
        try {
            finish();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Key code 4 is the Android back key. Each branch below handles one back press and stops
        // at the first overlay or state it finds.
        if (keyCode == 4) {
            try {
                // The title is hidden on every back press, even when the press only closes a menu.
                tit_text.setVisibility(View.GONE);
                // Restores the virtual folder layout hidden during a download started from it.
                // This runs before the menu checks, so it happens even when the press only closes
                // a menu.
                if (bDownloadFromVirtualFolder) {
                    bDownloadFromVirtualFolder = false;
                    layoutFolderVirtual.setVisibility(View.VISIBLE);
                }
                // An open write or more menu is closed first, and the press ends there without any
                // exit prompt.
                if (layoutWriteMenu != null && layoutWriteMenu.getVisibility() == View.VISIBLE) {
                    layoutWriteMenu.setVisibility(View.GONE);
                    return false;
                }
                if (layoutMoreMenu != null && layoutMoreMenu.getVisibility() == View.VISIBLE) {
                    layoutMoreMenu.setVisibility(View.GONE);
                    return false;
                }
                // Outside edit state the back key means leaving the page. In edit state it leaves
                // edit mode instead.
                if (!isEditState) {
                    String message = "";
                    //sql状态为正在下载文章，退出后停止
                    String DownStatus = sh.ReadItem("MyLibraryDownStatus");
                    if (DownStatus != null) {
                        if (DownStatus.equals("1")) {
                            message = "检测到你正在进行文章离线操作，退出后会停止操作，确定要退出吗";
                        } else {
                            message = "确定要退出吗";
                        }
                    } else {
                        message = "确定要退出吗";
                    }
                    ChoiceDialog myDialog = new ChoiceDialog(getActivity(), IsNightMode, new OnChoiceDialogClickListener() {
                        @Override
                        public boolean onLeftClick(String tag) {
                            return false;
                        }

                        @Override
                        public boolean onRightClick(String tag) {
                            closePageForce();
                            //下载文章服务,离线图片服务结束
                            DownloadDocumentManager.getInstance().checkAndStop();
                            return false;
                        }

                        @Override
                        public boolean onCentreClick() {
                            return false;
                        }
                    });
                    // Idle case: no dialog is shown. The download manager may take over the press
                    // first. If it returns true, its runnable later closes the page and stops
                    // downloads.
                    if (message.equals("确定要退出吗")) {
                        if (DownloadDocumentManager.getInstance().toBackground(getActivity(), new Runnable() {
                            @Override
                            public void run() {
                                closePageForce();
                                //下载文章服务,离线图片服务结束
                                DownloadDocumentManager.getInstance().stopDownload(null);
                            }
                        })) {
                            return true;
                        } else if (System.currentTimeMillis() - this.lastClickBackTime > 2000L) {
                            ShowTiShi("再按一次返回键退出", 3000, true);
                            this.lastClickBackTime = System.currentTimeMillis();
                        } else {
                            this.ClosePage();
                        }
                        return true;
                    }
                    // This point is reached only when a download is running, so the dialog warns
                    // that leaving stops it.
                    myDialog.getTxtDialogTit().setGravity(Gravity.LEFT);

                    myDialog.getTxtDialogTit().setText(message);
                    myDialog.setOnCustomizeDialogOnKeyBackListener(new OnCustomizeDialogOnKeyBackListener() {
                        @Override
                        public void onKeyBackDeal() {
                        }
                    });
                    // A visible notify frame takes priority. It is hidden and the dialog is not
                    // shown on this press.
                    if (frameNotify.getVisibility() == View.VISIBLE) {
                        frameNotify.setVisibility(View.GONE);
                        return false;
                    } else {
                        myDialog.show();
                    }
                } else {
                    // While data is loading, edit state is kept so the list is not reset mid-load.
                    if (isloadingData) {
                        ShowTiShi("正在加载数据,请稍后", 3000, true);
                    } else {
                        cancelList();
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return false;
    }

    /**
     * Exit path used once the user confirms. The stop flag is written only when the download
     * status is "1". After that the page finishes, the app is flagged as not running, and library
     * sync is stopped.
     */
    private void closePageForce() {
        try {
            String DownStatus = sh.ReadItem("MyLibraryDownStatus");
            if (DownStatus != null) {
                if (DownStatus.equals("1")) {
                    sh.WriteItem("StopMyDownLoad", "true");
                }
            }
            ClosePage();
            CommClass.IsAppShowAndRunning = false;
            CommClass.StopMyLibSyncNormal(null, 0);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    public List<MyArticleModel> listItem;
    /**
     * Marks the article with id artid as downloaded (OLstatus 1) and asks the handler to refresh.
     * This runs on a pool thread and changes listItem outside the UI thread. Only the first
     * matching article is changed.
     */
    public void RefreshDownListData(final String artid) {

        MyApplication.executeInThreadPool(new Runnable() {
            @Override
            public void run() {
                try {
                    if (cache == null)
                        cache = SQLiteCacheStatic.GetSQLiteHelper();
                    for (int i=0;i<listItem.size();i++){
                        MyArticleModel artListModel= listItem.get(i);
                        // A non-numeric artid, or a null listItem, throws inside the try. The
                        // exception is logged and no refresh message is sent.
                        if(artListModel.getAid()==Integer.parseInt(artid)){
                            artListModel.setOLstatus(1);
                            break;
                        }
                    }
                    // Message 1 is sent even when no article matched, so the list refreshes either
                    // way.
                    handlerRefreshDown.sendEmptyMessage(1);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

    }
    /**
     * Receives message 1 from RefreshDownListData. It must be set before that method runs.
     */
    private Handler handlerRefreshDown;

    /**
     * Highlights tab position 0 to 4 in the bottom bar. The pressed tab gets the pressed drawable
     * and -13421773 text, the others -3815995. A position outside 0 to 4 changes no tab, but the
     * bar line, background and write button are still styled.
     */
    private void setTabBottomStyle(int position) {
        IsNightMode="0";
        if (IsNightMode.equals("0")) {
            switch (position) {
                case 0:
                    btn_Search.setBackgroundResource(R.drawable.tabbottom_contacts_unpress_1);
                    textview_search.setTextColor(-3815995);
                    btn_Main.setBackgroundResource(R.drawable.tabbottom_readroom_unpress);
                    textview_otherart.setTextColor(-3815995);
                    btn_More.setBackgroundResource(R.drawable.tabbottom_setting_unpress);
                    textview_setting.setTextColor(-3815995);
                    btn_Library.setBackgroundResource(R.drawable.tabbottom_homepage_press);
                    textview_myart.setTextColor(-13421773);
                    // Only position 0 also colors the return-to-top text.
                    tvReturnTop.setTextColor(-13421773);
                    btn_circle.setBackgroundResource(R.drawable.tabbottom_circle_unpress);
                    textview_circle.setTextColor(-3815995);
                    break;
                case 1:
                    btn_Search.setBackgroundResource(R.drawable.tabbottom_contacts_unpress_1);
                    textview_search.setTextColor(-3815995);
                    btn_Main.setBackgroundResource(R.drawable.tabbottom_readroom_press);
                    textview_otherart.setTextColor(-13421773);
                    btn_More.setBackgroundResource(R.drawable.tabbottom_setting_unpress);
                    textview_setting.setTextColor(-3815995);
                    btn_Library.setBackgroundResource(R.drawable.tabbottom_homepage_unpress);
                    textview_myart.setTextColor(-3815995);
                    btn_circle.setBackgroundResource(R.drawable.tabbottom_circle_unpress);
                    textview_circle.setTextColor(-3815995);
                    break;
                case 2:

                    btn_Search.setBackgroundResource(R.drawable.tabbottom_contacts_unpress_1);
                    textview_search.setTextColor(-3815995);
                    btn_Main.setBackgroundResource(R.drawable.tabbottom_readroom_unpress);
                    textview_otherart.setTextColor(-3815995);
                    btn_More.setBackgroundResource(R.drawable.tabbottom_setting_unpress);
                    textview_setting.setTextColor(-3815995);
                    btn_Library.setBackgroundResource(R.drawable.tabbottom_homepage_unpress);
                    textview_myart.setTextColor(-3815995);
                    btn_circle.setBackgroundResource(R.drawable.tabbottom_circle_press);
                    textview_circle.setTextColor(-13421773);
                    break;
                case 3:
                    btn_Search.setBackgroundResource(R.drawable.tabbottom_contacts_unpress_1);
                    textview_search.setTextColor(-3815995);
                    btn_Main.setBackgroundResource(R.drawable.tabbottom_readroom_unpress);
                    textview_otherart.setTextColor(-3815995);
                    btn_More.setBackgroundResource(R.drawable.tabbottom_setting_press);
                    textview_setting.setTextColor(-13421773);
                    btn_Library.setBackgroundResource(R.drawable.tabbottom_homepage_unpress);
                    textview_myart.setTextColor(-3815995);
                    btn_circle.setBackgroundResource(R.drawable.tabbottom_circle_press);
                    textview_circle.setTextColor(-3815995);
                    break;
                // Position 4 uses its own drawables and hex colors instead of the ones shared by
                // positions 0 to 3.
                case 4:
                    btn_Main.setBackgroundResource(R.drawable.tabbottom_readroom_unpress);
                    textview_otherart.setTextColor(Color.parseColor("#7b7e82"));
                    btn_Search.setBackgroundResource(R.drawable.tabbottom_contacts_unpress);
                    textview_search.setTextColor(Color.parseColor("#7b7e82"));
                    btn_Library.setBackgroundResource(R.drawable.tabbottom_homepage_unpress);
                    textview_myart.setTextColor(Color.parseColor("#7b7e82"));
                    btn_More.setBackgroundResource(R.drawable.tabbottom_setting_press);
                    textview_setting.setTextColor(Color.parseColor("#07c160"));
                    btn_circle.setBackgroundResource(R.drawable.tabbottom_circle_unpress);
                    textview_circle.setTextColor(Color.parseColor("#7b7e82"));
                    break;
            }
            layout_rel_bottbar_line.setBackgroundColor(Color.parseColor("#d8d8d8"));
            rlTabBg.setBackgroundColor(Color.WHITE);
            vPopBg.setBackgroundResource(R.drawable.icon_addwriting_bg);
            btnPop.setBackgroundResource(R.drawable.icon_addwriting);
        } else {
            switch (position) {
                case 0:
                    btn_Search.setBackgroundResource(R.drawable.tabbottom_contacts_unpress_1);
                    textview_search.setTextColor(getResources().getColor(R.color.text_other_night));
                    btn_Main.setBackgroundResource(R.drawable.tabbottom_readroom_unpress_1);
                    textview_otherart.setTextColor(getResources().getColor(R.color.text_other_night));
                    btn_More.setBackgroundResource(R.drawable.tabbottom_setting_unpress_1);
                    textview_setting.setTextColor(getResources().getColor(R.color.text_other_night));
                    btn_Library.setBackgroundResource(R.drawable.tabbottom_homepage_press_1);
                    textview_myart.setTextColor(getResources().getColor(R.color.text_tit_night));
                    tvReturnTop.setTextColor(getResources().getColor(R.color.text_tit_night));
                    btn_circle.setBackgroundResource(R.drawable.tabbottom_circle_unpress_1);
                    textview_circle.setTextColor(getResources().getColor(R.color.text_other_night));
                    break;
                case 1:
                    btn_Search.setBackgroundResource(R.drawable.tabbottom_contacts_unpress_1);
                    textview_search.setTextColor(getResources().getColor(R.color.text_other_night));
                    btn_Main.setBackgroundResource(R.drawable.tabbottom_readroom_press_1);
                    textview_otherart.setTextColor(getResources().getColor(R.color.text_other_night));
                    btn_More.setBackgroundResource(R.drawable.tabbottom_setting_unpress_1);
                    textview_setting.setTextColor(getResources().getColor(R.color.text_other_night));
                    btn_Library.setBackgroundResource(R.drawable.tabbottom_homepage_unpress_1);
                    textview_myart.setTextColor(getResources().getColor(R.color.text_other_night));
                    btn_circle.setBackgroundResource(R.drawable.tabbottom_circle_unpress_1);
                    textview_circle.setTextColor(getResources().getColor(R.color.text_other_night));
                    break;
                case 2:
                    btn_Search.setBackgroundResource(R.drawable.tabbottom_contacts_unpress_1);
                    textview_search.setTextColor(getResources().getColor(R.color.text_other_night));
                    btn_Main.setBackgroundResource(R.drawable.tabbottom_readroom_unpress_1);
                    textview_otherart.setTextColor(getResources().getColor(R.color.text_other_night));
                    btn_More.setBackgroundResource(R.drawable.tabbottom_setting_unpress_1);
                    textview_setting.setTextColor(getResources().getColor(R.color.text_other_night));
                    btn_Library.setBackgroundResource(R.drawable.tabbottom_homepage_unpress_1);
                    textview_myart.setTextColor(getResources().getColor(R.color.text_other_night));
                    btn_circle.setBackgroundResource(R.drawable.tabbottom_circle_press_1);
                    textview_circle.setTextColor(getResources().getColor(R.color.text_other_night));
                    break;
                case 3:

                    btn_Search.setBackgroundResource(R.drawable.tabbottom_contacts_unpress_1);
                    textview_search.setTextColor(getResources().getColor(R.color.text_other_night));
                    btn_Main.setBackgroundResource(R.drawable.tabbottom_readroom_unpress_1);
                    textview_otherart.setTextColor(getResources().getColor(R.color.text_other_night));
                    btn_More.setBackgroundResource(R.drawable.tabbottom_setting_press_1);
                    textview_setting.setTextColor(getResources().getColor(R.color.text_tit_night));
                    btn_Library.setBackgroundResource(R.drawable.tabbottom_homepage_unpress_1);
                    textview_myart.setTextColor(getResources().getColor(R.color.text_other_night));
                    btn_circle.setBackgroundResource(R.drawable.tabbottom_circle_press_1);
                    textview_circle.setTextColor(getResources().getColor(R.color.text_other_night));
                    break;
                case 4:
                    btn_Main.setBackgroundResource(R.drawable.tabbottom_readroom_unpress);
                    textview_otherart.setTextColor(Color.parseColor("#7b7e82"));
                    btn_Search.setBackgroundResource(R.drawable.tabbottom_contacts_unpress);
                    textview_search.setTextColor(Color.parseColor("#7b7e82"));
                    btn_Library.setBackgroundResource(R.drawable.tabbottom_homepage_unpress);
                    textview_myart.setTextColor(Color.parseColor("#7b7e82"));
                    btn_More.setBackgroundResource(R.drawable.tabbottom_setting_press);
                    textview_setting.setTextColor(Color.parseColor("#07c160"));
                    btn_circle.setBackgroundResource(R.drawable.tabbottom_circle_unpress);
                    textview_circle.setTextColor(Color.parseColor("#7b7e82"));
                    break;
            }
            layout_rel_bottbar_line.setBackgroundResource(R.color.line_night);
            rlTabBg.setBackgroundResource(R.color.bg_level_2_night);
            vPopBg.setBackgroundResource(R.drawable.icon_addwriting_bg_1);
            btnPop.setBackgroundResource(R.drawable.icon_addwriting);
        }
    }

    /**
     * 显示 viewpager 帮助
     *
     * @param isShow
     */
    public void showViewPagerHelp(boolean isShow) {
        // The help overlay shows only at the root. Article help shows when CategoryID is empty,
        // and essay help shows when essayCategoryID is 0. Inside a folder, or for any other
        // adapter type, the whole container is hidden.
        try {
            if (isShow) {
                llHelpContainer.setVisibility(View.VISIBLE);
                if (currentAdapterType == 1) {
                    llHelpEssay.setVisibility(View.GONE);
                    if (TextUtils.isEmpty(CategoryID)) {
                        llHelpArticle.setVisibility(View.VISIBLE);
                    } else {
                        llHelpArticle.setVisibility(View.GONE);
                        // The container is hidden too, so no empty overlay is left on screen.
                        llHelpContainer.setVisibility(View.GONE);
                    }
                } else if (currentAdapterType == 2) {
                    llHelpArticle.setVisibility(View.GONE);
                    if (essayCategoryID == 0) {
                        llHelpEssay.setVisibility(View.VISIBLE);
                    } else {
                        llHelpContainer.setVisibility(View.GONE);
                        llHelpEssay.setVisibility(View.GONE);
                    }
                } else {
                    llHelpContainer.setVisibility(View.GONE);
                }
            } else {
                llHelpContainer.setVisibility(View.GONE);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Switches the header to the logged-in layout. It shows the user, visit, fans and tab views
     * and hides the login tip. Tab backgrounds follow IsNightMode, which must be set before this
     * is called.
     */
    private void userInitUI() {
        layoutVisit.setVisibility(View.VISIBLE);
        layoutFans.setVisibility(View.VISIBLE);
        imgGender.setVisibility(View.VISIBLE);
        rlTabFollow.setVisibility(View.VISIBLE);

        if (IsNightMode.equals("0")) {
            tvTabEssay.setBackgroundResource(R.drawable.selector_library_tab_center);
            tvTabEssay1.setBackgroundResource(R.drawable.selector_library_tab_center_virtual);
            tvTabBook.setBackgroundResource(R.drawable.selector_library_tab_center);
            tvTabBook1.setBackgroundResource(R.drawable.selector_library_tab_center_virtual);
        } else {
            tvTabEssay.setBackgroundResource(R.drawable.selector_library_tab_center_1);
            tvTabEssay1.setBackgroundResource(R.drawable.selector_library_tab_center_1);
            tvTabBook.setBackgroundResource(R.drawable.selector_library_tab_center_1);
            tvTabBook1.setBackgroundResource(R.drawable.selector_library_tab_center_1);

        }

        rlTabFollow1.setVisibility(View.VISIBLE);
        layout_rel_imageDegreebg.setVisibility(View.VISIBLE);
        txtLoginTip.setVisibility(View.GONE);
    }

    public String getTitText() {
        return tit_text.getText().toString();
    }

    /**
     * Opens the folder screen for the current list type. Nothing happens until the list has an
     * adapter, or for types other than 1, 2 and 4.
     */
    public void showFolderMenu() {
        try {
            if (list.getAdapter() == null) {
                return;
            }

            if (currentAdapterType == 1) {// 文章
                // The server count arrives as a string. A null or non-numeric value makes parseInt
                // throw, which is logged, and no screen opens.
                String artNumByServer = userInfoController.getArticleNumByUserID(userID);
                int artNumByLocal = new CacheMylibraryController().getLocalNewArticleNum(-1);
                // The total is local new articles plus the server count. Example: server "120" and
                // 3 local gives articleNum 123.
                int artNum = artNumByLocal + Integer.parseInt(artNumByServer);
                Intent intent = new Intent();//传递数据
                intent.putExtra("mode", 1);
                intent.putExtra("articleNum", artNum);
                intent.setClass(getContext(), FolderTree.class);
                startActivity(intent);
                overridePendingTransition(R.anim.notmove, R.anim.slide_out_to_bottom);

            } else if (currentAdapterType == 2) {// 闪记文件夹
                String essayNumByServer = userInfoController.getEssayNumByUserID(userID);

                EssayCacheController controller = new EssayCacheController(userID);
                int essayNumByLocal = controller.getLocalNewEssayNum(-1);
                // Same sum for essays. Example: server "40" and 2 local gives essayNum 42.
                int essayNum = essayNumByLocal + Integer.parseInt(essayNumByServer);

                Intent intent = new Intent();//传递数据
                intent.putExtra("mode", 1);
                intent.putExtra("essayNum", essayNum);
                intent.setClass(getContext(), EssayFolderTreeActivity.class);
                // Request code 1000 identifies the essay folder result. The article folder screen
                // above is started without a result.
                startActivityForResult(intent, 1000);
                overridePendingTransition(R.anim.notmove, R.anim.slide_out_to_bottom);
            } else if (currentAdapterType == 4) {// 电子书
                Intent intent = new Intent();//传递数据
                intent.putExtra("mode", 1);
                intent.setClass(getContext(), MyEBookFolderActivity.class);
                // Request code 1004 identifies the e-book folder result.
                startActivityForResult(intent, 1004);
                overridePendingTransition(R.anim.notmove, R.anim.slide_out_to_bottom);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

}
