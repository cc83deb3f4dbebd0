package com.obvetro.client.activity;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import com.obvetro.client.R;
import com.obvetro.client.activity.base.ActivityBase;
import com.obvetro.client.adapter.MyBookListAdapter;
import com.obvetro.client.application.MyApplication;
import com.obvetro.client.controller.MyEBookCategoryController;
import com.obvetro.client.controller.UserInfoController;
import com.obvetro.client.model.MyEBookCategoryModel;
import com.obvetro.client.model.UserInfoModel;

/**
 * Personal library screen with article, essay, follow and book tabs. Most widgets exist twice, as
 * a plain view and a "1" or "Virtual" twin, and each update is applied to both.
 */
public class MyLibrary extends ActivityBase {

    private RelativeLayout RelFolderOffine;//文件夹浮动置顶离线按钮
    private RelativeLayout RelOffineVirtual;
    private ImageView ivFolderHeaderVirtual;
    private RelativeLayout layoutFolderVirtualTop;
    private RelativeLayout layoutHeadFolderInner;
    private RelativeLayout layoutRelRefresh;
    RelativeLayout layout_rel_manage;
    private ListView list;
    private RelativeLayout rlFolderBookType;
    private RelativeLayout rlFolderBookTypeVirtual;
    private RelativeLayout rlRecyclerView;
    private LinearLayout llNoData;
    private TextView txtFolderNoArtShow;
    private ImageView ivFolderHeader;
    private Button btnJump;
    private TextView tvTabArt;
    private TextView tvTabArt1;
    private TextView tvTabEssay;
    private TextView tvTabEssay1;
    private RelativeLayout rlTabFollow;
    private RelativeLayout rlTabFollow1;
    private TextView tvTabFollow;
    private TextView tvTabFollow1;
    private TextView tvTabBook;
    private TextView tvTabBook1;
    private LinearLayout llHelpContainer;
    private UserInfoController userInfoController;
    private UserInfoModel userInfoModel;
    private MyBookListAdapter myBookListAdapter;
    public String CategoryID;
    public String currentPage;
    /**
     * 电子书分类数据项id
     */
    private int bookCategoryID;
    /**
     * 电子书分类名称
     */
    private String bookCategoryName;

    public int currentAdapterType;
    /**
     * 顶部选中的标签，3--关注 4--书籍
     */
    private int currentTabUIStyle;


    /**
     * Selects which count the folder header shows. The book page passes BookNum.
     */
    public enum enumShowUINum {
        EssayNum,//文件夹头显示是文章数
        LibraryNum,
        FolderNum,
        FollowUnReadNum,
        BookNum
    }


    /**
     * Applies the selection for top tab iType (1 to 4) to both copies of the tab bar, folder
     * header and offline button, so the two copies always match. Any other value only records the
     * tab and loads the user model; no view changes.
     */
    private void changeTabUI(int iType) {
        currentTabUIStyle = iType;
        // The model is loaded once and then reused. Later calls skip this while userInfoModel is
        // non-null, so a changed e-book count is seen only after changeToBook reloads it.
        if (!TextUtils.isEmpty(userID) && !userID.equals("0")) {
            if (userInfoModel == null) {
                if (userInfoController == null) {
                    userInfoController = new UserInfoController();
                }
                userInfoModel = userInfoController.getDataByUserID(userID);
            }
        }
        // Only the exact string "0" selects the day colours; any other value takes the night
        // branch.
        if (IsNightMode.equals("0")) {
            switch (iType) {

                case 1:
                    tvTabArt.setSelected(true);
                    tvTabArt1.setSelected(true);
                    tvTabEssay.setSelected(false);
                    tvTabEssay1.setSelected(false);
                    rlTabFollow.setSelected(false);
                    rlTabFollow1.setSelected(false);
                    tvTabBook.setSelected(false);
                    tvTabBook1.setSelected(false);

                    // In day mode the two copies use different colours. The selected tab is
                    // 0xFFF6F6F6 in the plain view and 0xFF1E1E29 in its "1" twin. Unselected tabs
                    // are 0xFF717180 and 0xFFFFFFFF.
                    tvTabArt.setTextColor(0xFFF6F6F6);
                    tvTabArt1.setTextColor(0xFF1E1E29);
                    tvTabEssay.setTextColor(0xFF717180);
                    tvTabEssay1.setTextColor(0xFFFFFFFF);
                    tvTabFollow.setTextColor(0xFF717180);
                    tvTabFollow1.setTextColor(0xFFFFFFFF);
                    tvTabBook.setTextColor(0xFF717180);
                    tvTabBook1.setTextColor(0xFFFFFFFF);


                    // userID must be non-null here. For "0" the folder header is hidden on tabs 1
                    // and 2, but the offline buttons below are still shown.
                    if (userID.equals("0")) {
                        layoutHeadFolderInner.setVisibility(View.GONE);
                        layoutFolderVirtualTop.setVisibility(View.GONE);
                    } else {
                        layoutHeadFolderInner.setVisibility(View.VISIBLE);
                        layoutFolderVirtualTop.setVisibility(View.VISIBLE);
                    }
                    ivFolderHeader.setImageResource(R.drawable.offline_mylib_press);
                    ivFolderHeaderVirtual.setImageResource(R.drawable.offline_mylib_press);

                    RelOffineVirtual.setVisibility(View.VISIBLE);
                    RelFolderOffine.setVisibility(View.VISIBLE);
                    break;

                case 2:
                    tvTabArt.setSelected(false);
                    tvTabArt1.setSelected(false);
                    tvTabEssay.setSelected(true);
                    tvTabEssay1.setSelected(true);
                    rlTabFollow.setSelected(false);
                    rlTabFollow1.setSelected(false);
                    tvTabBook.setSelected(false);
                    tvTabBook1.setSelected(false);
                    tvTabArt.setTextColor(0xFF717180);
                    tvTabArt1.setTextColor(0xFFFFFFFF);
                    tvTabEssay.setTextColor(0xFFF6F6F6);
                    tvTabEssay1.setTextColor(0xFF1E1E29);
                    tvTabFollow.setTextColor(0xFF717180);
                    tvTabFollow1.setTextColor(0xFFFFFFFF);
                    tvTabBook.setTextColor(0xFF717180);
                    tvTabBook1.setTextColor(0xFFFFFFFF);

                    if (userID.equals("0")) {
                        layoutHeadFolderInner.setVisibility(View.GONE);
                        layoutFolderVirtualTop.setVisibility(View.GONE);
                    } else {
                        layoutHeadFolderInner.setVisibility(View.VISIBLE);
                        layoutFolderVirtualTop.setVisibility(View.VISIBLE);
                    }

                    // Tab 2 shows the full-screen folder icon in both header copies; tab 1 shows
                    // the offline icon instead.
                    ivFolderHeader.setImageResource(R.drawable.icon_folder_full_screen);
                    ivFolderHeaderVirtual.setImageResource(R.drawable.icon_folder_full_screen);

                    RelOffineVirtual.setVisibility(View.VISIBLE);
                    RelFolderOffine.setVisibility(View.VISIBLE);
                    break;
                case 3:
                    tvTabArt.setSelected(false);
                    tvTabArt1.setSelected(false);
                    tvTabEssay.setSelected(false);
                    tvTabEssay1.setSelected(false);
                    rlTabFollow.setSelected(true);
                    rlTabFollow1.setSelected(true);
                    tvTabBook.setSelected(false);
                    tvTabBook1.setSelected(false);
                    tvTabArt.setTextColor(0xFF717180);
                    tvTabArt1.setTextColor(0xFFFFFFFF);
                    tvTabEssay.setTextColor(0xFF717180);
                    tvTabEssay1.setTextColor(0xFFFFFFFF);
                    tvTabFollow.setTextColor(0xFFF6F6F6);
                    tvTabFollow1.setTextColor(0xFF1E1E29);
                    tvTabBook.setTextColor(0xFF717180);
                    tvTabBook1.setTextColor(0xFFFFFFFF);
                    // The follow tab always hides the folder header and both offline buttons,
                    // whoever is signed in.
                    layoutHeadFolderInner.setVisibility(View.GONE);
                    layoutFolderVirtualTop.setVisibility(View.GONE);
                    RelOffineVirtual.setVisibility(View.GONE);
                    RelFolderOffine.setVisibility(View.GONE);
                    break;
                case 4://选择书籍
                    tvTabArt.setSelected(false);
                    tvTabArt1.setSelected(false);
                    tvTabEssay.setSelected(false);
                    tvTabEssay1.setSelected(false);
                    rlTabFollow.setSelected(false);
                    rlTabFollow1.setSelected(false);
                    tvTabBook.setSelected(true);
                    tvTabBook1.setSelected(true);
                    tvTabArt.setTextColor(0xFF717180);
                    tvTabArt1.setTextColor(0xFFFFFFFF);
                    tvTabEssay.setTextColor(0xFF717180);
                    tvTabEssay1.setTextColor(0xFFFFFFFF);
                    tvTabFollow.setTextColor(0xFF717180);
                    tvTabFollow1.setTextColor(0xFFFFFFFF);
                    tvTabBook.setTextColor(0xFFF6F6F6);
                    tvTabBook1.setTextColor(0xFF1E1E29);

                    //显示或者隐藏我的文件夹模块
                    try {

                        // userInfoModel stays null for an empty userID or "0", because of the
                        // guard at the top, so those users never see the folder header on the book
                        // tab.
                        if (userInfoModel == null) {
                            layoutHeadFolderInner.setVisibility(View.GONE);
                            layoutFolderVirtualTop.setVisibility(View.GONE);
                        } else {
                            // A positive account-level count shows the header without querying
                            // categories.
                            if (userInfoModel.getEBookNum() == 0) {
                                //查看未分组数据是否空
                                MyEBookCategoryController myEBookCategoryController = new MyEBookCategoryController(userID);
                                // This branch runs only when the user's own e-book count is 0. The
                                // header then depends on the -1000 category alone: it is hidden
                                // when that category is null or empty, and shown otherwise.
                                MyEBookCategoryModel eBookCategoryModel = myEBookCategoryController.getData(-1000);
                                if (eBookCategoryModel == null || eBookCategoryModel.getEBookNum() == 0) {
                                    layoutHeadFolderInner.setVisibility(View.GONE);
                                    layoutFolderVirtualTop.setVisibility(View.GONE);
                                } else {
                                    layoutHeadFolderInner.setVisibility(View.VISIBLE);
                                    layoutFolderVirtualTop.setVisibility(View.VISIBLE);
                                }
                            } else {
                                layoutHeadFolderInner.setVisibility(View.VISIBLE);
                                layoutFolderVirtualTop.setVisibility(View.VISIBLE);
                            }
                        }
                    } catch (Exception e) {
                        // On any exception the folder header keeps whatever visibility the
                        // previous tab left and only the stack trace is logged. The offline
                        // buttons below are still hidden.
                        e.printStackTrace();
                    }

                    // The book tab never shows the offline buttons, whatever the folder-header
                    // outcome above.
                    RelOffineVirtual.setVisibility(View.GONE);
                    RelFolderOffine.setVisibility(View.GONE);
                    break;
            }

        } else {
            switch (iType) {
                case 1:
                    tvTabArt.setSelected(true);
                    tvTabArt1.setSelected(true);
                    tvTabEssay.setSelected(false);
                    tvTabEssay1.setSelected(false);
                    rlTabFollow.setSelected(false);
                    rlTabFollow1.setSelected(false);
                    tvTabBook.setSelected(false);
                    tvTabBook1.setSelected(false);


                    // In night mode both copies share one resource: text_tit_night for the
                    // selected tab and text_tip_night for the rest.
                    tvTabArt.setTextColor(getResources().getColor(R.color.text_tit_night));
                    tvTabArt1.setTextColor(getResources().getColor(R.color.text_tit_night));
                    tvTabEssay.setTextColor(getResources().getColor(R.color.text_tip_night));
                    tvTabEssay1.setTextColor(getResources().getColor(R.color.text_tip_night));
                    tvTabFollow.setTextColor(getResources().getColor(R.color.text_tip_night));
                    tvTabFollow1.setTextColor(getResources().getColor(R.color.text_tip_night));
                    tvTabBook.setTextColor(getResources().getColor(R.color.text_tip_night));
                    tvTabBook1.setTextColor(getResources().getColor(R.color.text_tip_night));


                    if (userID.equals("0")) {
                        layoutHeadFolderInner.setVisibility(View.GONE);
                        layoutFolderVirtualTop.setVisibility(View.GONE);
                    } else {
                        layoutHeadFolderInner.setVisibility(View.VISIBLE);
                        layoutFolderVirtualTop.setVisibility(View.VISIBLE);
                    }
                    ivFolderHeader.setImageResource(R.drawable.offline_mylib_press);
                    ivFolderHeaderVirtual.setImageResource(R.drawable.offline_mylib_press);
                    RelOffineVirtual.setVisibility(View.VISIBLE);
                    RelFolderOffine.setVisibility(View.VISIBLE);
                    break;

                case 2:
                    tvTabArt.setSelected(false);
                    tvTabArt1.setSelected(false);
                    tvTabEssay.setSelected(true);
                    tvTabEssay1.setSelected(true);
                    rlTabFollow.setSelected(false);
                    rlTabFollow1.setSelected(false);
                    tvTabBook.setSelected(false);
                    tvTabBook1.setSelected(false);
                    tvTabArt.setTextColor(getResources().getColor(R.color.text_tip_night));
                    tvTabArt1.setTextColor(getResources().getColor(R.color.text_tip_night));
                    tvTabEssay.setTextColor(getResources().getColor(R.color.text_tit_night));
                    tvTabEssay1.setTextColor(getResources().getColor(R.color.text_tit_night));
                    tvTabFollow.setTextColor(getResources().getColor(R.color.text_tip_night));
                    tvTabFollow1.setTextColor(getResources().getColor(R.color.text_tip_night));
                    tvTabBook.setTextColor(getResources().getColor(R.color.text_tip_night));
                    tvTabBook1.setTextColor(getResources().getColor(R.color.text_tip_night));

                    if (userID.equals("0")) {
                        layoutHeadFolderInner.setVisibility(View.GONE);
                        layoutFolderVirtualTop.setVisibility(View.GONE);
                    } else {
                        layoutHeadFolderInner.setVisibility(View.VISIBLE);
                        layoutFolderVirtualTop.setVisibility(View.VISIBLE);
                    }
                    ivFolderHeader.setImageResource(R.drawable.icon_folder_full_screen);
                    ivFolderHeaderVirtual.setImageResource(R.drawable.icon_folder_full_screen);
                    RelOffineVirtual.setVisibility(View.VISIBLE);
                    RelFolderOffine.setVisibility(View.VISIBLE);
                    break;
                case 3:
                    tvTabArt.setSelected(false);
                    tvTabArt1.setSelected(false);
                    tvTabEssay.setSelected(false);
                    tvTabEssay1.setSelected(false);
                    rlTabFollow.setSelected(true);
                    rlTabFollow1.setSelected(true);
                    tvTabBook.setSelected(false);
                    tvTabBook1.setSelected(false);
                    tvTabArt.setTextColor(getResources().getColor(R.color.text_tip_night));
                    tvTabArt1.setTextColor(getResources().getColor(R.color.text_tip_night));
                    tvTabEssay.setTextColor(getResources().getColor(R.color.text_tip_night));
                    tvTabEssay1.setTextColor(getResources().getColor(R.color.text_tip_night));
                    tvTabFollow.setTextColor(getResources().getColor(R.color.text_tit_night));
                    tvTabFollow1.setTextColor(getResources().getColor(R.color.text_tit_night));
                    tvTabBook.setTextColor(getResources().getColor(R.color.text_tip_night));
                    tvTabBook1.setTextColor(getResources().getColor(R.color.text_tip_night));
                    layoutHeadFolderInner.setVisibility(View.GONE);
                    layoutFolderVirtualTop.setVisibility(View.GONE);
                    RelOffineVirtual.setVisibility(View.GONE);
                    RelFolderOffine.setVisibility(View.GONE);
                    break;
                case 4://选择书籍
                    tvTabArt.setSelected(false);
                    tvTabArt1.setSelected(false);
                    tvTabEssay.setSelected(false);
                    tvTabEssay1.setSelected(false);
                    rlTabFollow.setSelected(false);
                    rlTabFollow1.setSelected(false);
                    tvTabBook.setSelected(true);
                    tvTabBook1.setSelected(true);
                    tvTabArt.setTextColor(getResources().getColor(R.color.text_tip_night));
                    tvTabArt1.setTextColor(getResources().getColor(R.color.text_tip_night));
                    tvTabEssay.setTextColor(getResources().getColor(R.color.text_tip_night));
                    tvTabEssay1.setTextColor(getResources().getColor(R.color.text_tip_night));
                    tvTabFollow.setTextColor(getResources().getColor(R.color.text_tip_night));
                    tvTabFollow1.setTextColor(getResources().getColor(R.color.text_tip_night));
                    tvTabBook.setTextColor(getResources().getColor(R.color.text_tit_night));
                    tvTabBook1.setTextColor(getResources().getColor(R.color.text_tit_night));

                    //显示或者隐藏我的文件夹模块
                    try {

                        if (userInfoModel == null) {
                            layoutHeadFolderInner.setVisibility(View.GONE);
                            layoutFolderVirtualTop.setVisibility(View.GONE);
                        } else {
                            if (userInfoModel.getEBookNum() == 0) {
                                //查看未分组数据是否空
                                MyEBookCategoryController myEBookCategoryController = new MyEBookCategoryController(userID);
                                MyEBookCategoryModel eBookCategoryModel = myEBookCategoryController.getData(-1000);
                                if (eBookCategoryModel == null || eBookCategoryModel.getEBookNum() == 0) {
                                    layoutHeadFolderInner.setVisibility(View.GONE);
                                    layoutFolderVirtualTop.setVisibility(View.GONE);
                                } else {
                                    layoutHeadFolderInner.setVisibility(View.VISIBLE);
                                    layoutFolderVirtualTop.setVisibility(View.VISIBLE);
                                }
                            } else {
                                layoutHeadFolderInner.setVisibility(View.VISIBLE);
                                layoutFolderVirtualTop.setVisibility(View.VISIBLE);
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    RelOffineVirtual.setVisibility(View.GONE);
                    RelFolderOffine.setVisibility(View.GONE);
                    break;
            }

        }
    }



    /**
     * Switches the page to the e-book list. It records the category choice, picks the book
     * category to show, swaps the list adapter and loads the data on the thread pool.
     */
    private void changeToBook() {
        rlFolderBookType.setVisibility(View.VISIBLE);
        rlFolderBookTypeVirtual.setVisibility(View.VISIBLE);
        // The "-4" category is written under a per-user key, so the next visit for this userID can
        // restore the book tab.
        CategoryID = "-4";
        currentPage = "mylibrary";
        llHelpContainer.setVisibility(View.GONE);
        llNoData.setVisibility(View.GONE);

        sh.WriteItem("lastCategoryID_" + userID, CategoryID);

        // userInfoController must already exist here. changeTabUI creates it only when userID is
        // non-empty and not "0".
        UserInfoModel userInfoModel = userInfoController.getDataByUserID(userID);
        // Replaces the model cached by changeTabUI, so later book-tab calls see the current e-book
        // count instead of the first one loaded.
        this.userInfoModel = userInfoModel;
        // bookCategoryID defaults to 0 with the name "电子书". It switches to the -1000 category only
        // when the user has no e-books and that category holds at least one.
        if (userInfoModel == null) {
            bookCategoryID = 0;
            bookCategoryName = "电子书";
        } else {
            if (userInfoModel.getEBookNum() > 0) {
                bookCategoryID = 0;
                bookCategoryName = "电子书";
            } else {
                MyEBookCategoryController myEBookCategoryController = new MyEBookCategoryController(userID);
                MyEBookCategoryModel eBookCategoryModel = myEBookCategoryController.getData(-1000);
                if (eBookCategoryModel != null && eBookCategoryModel.getEBookNum() > 0) {
                    bookCategoryID = eBookCategoryModel.getCategoryID();
                    bookCategoryName = eBookCategoryModel.getCategoryName();
                } else {
                    bookCategoryID = 0;
                    bookCategoryName = "电子书";
                }
            }

        }


        // Unlike lastCategoryID above, this key has no userID suffix, so every account on the
        // device writes the same entry.
        sh.WriteItem("lastBookCategoryID", String.valueOf(bookCategoryID));


        // The refresh layout and recycler container are hidden so the ListView holding
        // myBookListAdapter is the only list on screen.
        layoutRelRefresh.setVisibility(View.GONE);
        rlRecyclerView.setVisibility(View.GONE);
        currentAdapterType = 4;
        // currentAdapterType is set to 4 before the adapter swap, matching tab value 4 in
        // changeTabUI.
        list.setAdapter(myBookListAdapter);

        // For userID "0" nothing is loaded and the empty-state panel is shown with its jump
        // button, while the manage bar is hidden. Every other user goes through initBookListData.
        MyApplication.executeInThreadPool(new Runnable() {
            @Override
            public void run() {
                if (userID.equals("0")) {
                    llNoData.setVisibility(View.VISIBLE);
                    txtFolderNoArtShow.setText("暂无电子书");
                    btnJump.setText("去看看");
                    btnJump.setVisibility(View.VISIBLE);
                    layout_rel_manage.setVisibility(View.GONE);
                } else {
                    initBookListData();
                }
            }
        });

        showRecentRead();//更新显示最近阅读
        // The header label is the category name chosen above, either "电子书" or the -1000 category's
        // own name.
        setFolderheaderViewNum(bookCategoryName, "", enumShowUINum.BookNum, null);
        showReturnTop(false);//隐藏返回顶部按钮
        ShowBottbar(true);//显示底部栏

    }
}
