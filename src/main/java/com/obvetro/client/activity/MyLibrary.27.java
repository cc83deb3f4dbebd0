package com.obvetro.client.activity;

import android.app.Dialog;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import com.obvetro.client.R;
import com.obvetro.client.activity.base.ActivityBase;
import com.obvetro.client.adapter.MyBookListAdapter;
import com.obvetro.client.adapter.MyFollowListAdapter;
import com.obvetro.client.application.MyApplication;
import com.obvetro.client.controller.MyEBookCategoryController;
import com.obvetro.client.controller.UserInfoController;
import com.obvetro.client.model.EBookRecentReadModel;
import com.obvetro.client.model.MyEBookCategoryModel;
import com.obvetro.client.model.MyEBookModel;
import com.obvetro.client.model.RecommendUserModel;
import com.obvetro.client.model.UserInfoModel;
import com.obvetro.client.util.CircleDataLoadUtil;
import com.obvetro.client.util.CommClass;
import com.obvetro.client.util.NetworkManager;
import com.obvetro.client.util.RequestServerUtil;
import java.util.ArrayList;
import java.util.List;
import org.json.JSONObject;

public class MyLibrary extends ActivityBase {
    public RelativeLayout layout_rel_bottbar;
    RelativeLayout layout_rel_manage;

    private List<EBookRecentReadModel> listRecentModels;

    private RelativeLayout rlRecyclerView;
    private RelativeLayout rlFolderBookType;
    private RelativeLayout rlFolderBookTypeVirtual;

    private ArrayList<RecommendUserModel> listRecommendUser;

    Handler handlerMyFollow;

    private int bookType;

    /**
     * This picks which count setFolderheaderViewNum refreshes. Ebook category changes always pass
     * BookNum.
     */
    public enum enumShowUINum
    {
        EssayNum, LibraryNum, FolderNum, FollowUnReadNum, BookNum
    }
    //图书分类
    private int bookCategoryID;
    private String bookCategoryName;

    private UserInfoController userInfoController;
    private UserInfoModel userInfoModel;

    /**
     * This hides the loading view first. When offline, a request for the next batch shows a
     * 3-second toast, and a first load shows the no-follow tip instead.
     */
    public void displayRecommendUsers(boolean isChangeNext) {
        try {
            layout_rel_loading.setVisibility(View.GONE);
            if (NetworkManager.isConnection()) {
                getRecommendUsers();
            }
            else
            {
                if(isChangeNext) {
                    ShowTiShi("当前网络异常，请稍后重试", 3000, true);
                }
                else {
                    showNoFollowTip();
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    public void dealFollow(final boolean bIsFollowed, final String followUserID) {
        if (NetworkManager.isConnection()) {
            MyApplication.executeInThreadPool(new Runnable() {
                @Override
                public void run() {
                    try {
                        String strUrl = "";
                        if (bIsFollowed) {
                            strUrl = "/Ajax/User.ashx?" + CommClass.urlparam + "&op=cancelFollowUser&uid=" + followUserID + "&reqType=java";
                        } else {
                            strUrl = "/Ajax/User.ashx?" + CommClass.urlparam + "&op=followUser&uid=" + followUserID + "&reqType=java";
                        }
                        String strDataMy = RequestServerUtil.GetDataString(strUrl, true);
                        // An empty reply and "-2000" both count as failure, and nothing changes in
                        // either case. Only status 1 updates the stored follow count and the list.
                        if (!TextUtils.isEmpty(strDataMy) && !strDataMy.equals("-2000")) {
                            JSONObject jsonObjectLoginTemp = new JSONObject(strDataMy);

                            Message msg = new Message();
                            msg.what = jsonObjectLoginTemp.getInt("status");

                            String myUserId = sh.ReadItem("userid");
                            if (msg.what == 1 && myUserId != null) {
                                //更改个人信息关注数
                                UserInfoController userInfoController = new UserInfoController();
                                UserInfoModel myUserInfo = userInfoController.getDataByUserID(myUserId);
                                if (myUserInfo != null) {
                                    int followNum = myUserInfo.getFollowNum();
                                    if (bIsFollowed) {
                                        followNum--;
                                    } else {
                                        followNum++;
                                    }
                                    // The stored follow count is clamped at 0, so cancelling a
                                    // follow when the count is already 0 keeps it at 0 instead of
                                    // -1.
                                    userInfoController.updateByUserID("followNum", followNum < 0 ? 0 : followNum, myUserId);
                                }

                                // This runs on a pool thread, so the list and adapter change is
                                // posted through handlerMyFollow and not done here.
                                handlerMyFollow.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        // The new state is the opposite of the old one: a
                                        // successful cancel passes false and a successful follow
                                        // passes true.
                                        dealFollowSuccess(followUserID, !bIsFollowed);
                                    }
                                });
                            }
                        }
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                }
            });

        } else {
            ShowTiShi("当前网络异常，请稍后重试", 3000, true);
        }
    }

    public void dealFollowSuccess(String dealUserID, boolean isFollowed) {
        try {
            if (listRecommendUser != null) {
                for (int i = 0; i < listRecommendUser.size(); i++) {
                    RecommendUserModel recommendUser = listRecommendUser.get(i);
                    // Only the first user with a matching ID is updated. The adapter is refreshed
                    // even when no entry matches.
                    if (recommendUser.getUserID().equals(dealUserID)) {
                        recommendUser.setFollowed(isFollowed);
                        break;
                    }
                }
                listItemAdapterFollow.setListRecommendUser(listRecommendUser);
                listItemAdapterFollow.notifyDataSetChanged();
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * This returns true only when the stored record exists and its isValid equals 1. A missing
     * record or any exception gives false.
     */
    public boolean judgeUserIsVerify() {
        try {
            int isValid = -1;
            try {
                userInfoModel = userInfoController.getDataByUserID(userID);
                if (userInfoModel != null) {
                    isValid = userInfoModel.getIsValid();
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            }

            if (isValid == 1) {
                return true;
            }
        } catch (Throwable e) {
        }

        return false;
    }

    private void checkCircleData() {
        try {
            // Circle data is never started for userID "0".
            if (userID.equals("0")) {
                return;
            }
            String initCircle = sh.ReadItem("initcircle_" + userID);
            // Circle data is loaded when the per-user flag is missing or "0". The flag key
            // includes userID, so each account is checked on its own.
            if (TextUtils.isEmpty(initCircle) || initCircle.equals("0")) {
                CircleDataLoadUtil.initCircleData(false);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * The wallet tip is shown at most once per install. A missing flag is read as "0", and the
     * flag is set to "1" as soon as the dialog is shown, not when it is closed.
     */
    private void checkShowWalletTip(final boolean isTourist) {
        try {
            String showWalletTip = sh.ReadItem("showWalletTip");
            if (TextUtils.isEmpty(showWalletTip)) {
                showWalletTip = "0";
            }
            if (showWalletTip.equals("0")) {
                final Dialog dialog = new Dialog(getActivity(), R.style.comment_dialog);
                View viewFlip = getLayoutInflater().inflate(R.layout.layout_tip_open_wallet_update, null);

                View.OnClickListener onClickListener = new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                    }
                };

                viewFlip.findViewById(R.id.iv_close).setOnClickListener(onClickListener);
                viewFlip.findViewById(R.id.tv_ignore).setOnClickListener(onClickListener);

                Button btnToOpen = (Button) viewFlip.findViewById(R.id.btn_to_open);
                // Tourists only get a dismiss button. Others are sent to MyWalletActivity, and
                // this page is then closed.
                if (isTourist) {
                    btnToOpen.setText("我知道了");
                } else {
                    btnToOpen.setText("申请开通");
                }
                btnToOpen.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                        if (!isTourist) {
                            startActivity(new Intent(getActivity(), MyWalletActivity.class));
                            closePageForce();
                        }
                    }
                });
                dialog.setContentView(viewFlip);
                Window dialogWindow = dialog.getWindow();
                WindowManager.LayoutParams params = dialogWindow.getAttributes();  // 获取对话框当前的参数值
                // The dialog fills the whole window, so the tip layout draws its own backdrop and
                // close controls.
                params.width = WindowManager.LayoutParams.MATCH_PARENT;
                params.height = WindowManager.LayoutParams.MATCH_PARENT;
                dialogWindow.setAttributes(params);  // 设置生效

                dialog.show();

                sh.WriteItem("showWalletTip", "1");
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    private String forwardEssayID;
    private String forwardEventID;

    @Override
    protected void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
        // Result code 1000 carries an essay result: request 1001 forwards, 1000 changes category
        // and 1002 moves. Result code 1004 with request 1004 is the only path that changes the
        // ebook category. Any other result code is ignored.
        if (resultCode == 1000) {
            if (data == null) {
                return;
            }
            try {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            if (requestCode == 1001) {
                                //转发文章
                                int categoryID = data.getIntExtra("categoryID", 0);
                                int permission = data.getIntExtra("permission", 0);
                                forwardEssay(forwardEssayID, forwardEventID, categoryID, permission);
                            } else if (requestCode == 1000) {
                                int categoryID = data.getIntExtra("categoryID", 0);
                                String categoryName = data.getStringExtra("categoryName");
                                changeEssayCategory(categoryID, categoryName);
                            } else if (requestCode == 1002) {
                                int categoryID = data.getIntExtra("categoryID", 0);
                                moveEssay(categoryID);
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
        else
        {
            try {
                if (resultCode == 1004)
                {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                if (requestCode == 1004) {
                                    int categoryID = data.getIntExtra("categoryID", 0);
                                    String categoryName = data.getStringExtra("categoryName");
                                    changeEBookCategory(categoryID, categoryName);
                                }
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


    }

    /**
     * Switching category resets bookType to 0 and saves the ID under "lastBookCategoryID". It also
     * empties the list before initBookListData reloads it, so rows from the old category never
     * show while loading.
     */
    private void changeEBookCategory(int categoryID, String categoryName) {
        bookCategoryID = categoryID;
        bookCategoryName = categoryName;

        bookType = 0;
        updateBookTypeUI();
        sh.WriteItem("lastBookCategoryID", bookCategoryID+"");
        //刷新文件夹选项数
        setFolderheaderViewNum(bookCategoryName, "", enumShowUINum.BookNum, null);

        listItemEBook.clear();
        myBookListAdapter.notifyDataSetChanged();

        layout_rel_manage.setVisibility(View.GONE);
        llNoData.setVisibility(View.GONE);
        btnJump.setVisibility(View.GONE);

        if (layout_rel_bottbar != null) {
            layout_rel_bottbar.setVisibility(View.VISIBLE);
        }

        // For -1000 the recent-read strip and the category navigation are both hidden. Otherwise
        // the book adapter is set on the list again.
        if (bookCategoryID == -1000) { //所有图书的情况
            //隐藏最近阅读组件
            rlRecyclerView.setVisibility(View.GONE);
            //隐藏分类导航组件
            rlFolderBookType.setVisibility(View.GONE);
            rlFolderBookTypeVirtual.setVisibility(View.GONE);
        } else {
            //显示列表
            list.setAdapter(myBookListAdapter);
            //显示最近阅读组件
            if (listRecentModels != null && listRecentModels.size() > 0) {
                rlRecyclerView.setVisibility(View.VISIBLE);
            }
            //显示分类导航组件
            rlFolderBookType.setVisibility(View.VISIBLE);
            //展开分类导航组件
            rlFolderBookTypeVirtual.setVisibility(View.VISIBLE);
        }

        initBookListData();
    }

    /**
     * 删除选中的电子书
     *
     * @param productIDArray
     */
    public void onBookManageFinished(final String[] productIDArray) {
        try {
            if (layout_rel_bottbar != null) {
                layout_rel_bottbar.setVisibility(View.VISIBLE);
            }
            if (productIDArray == null || productIDArray.length == 0) {
                return;
            }

            List<MyEBookModel> listItemEBookDispose = new ArrayList<>();
            for (int i = 0; i < productIDArray.length; i++) {
                if (TextUtils.isEmpty(productIDArray[i])) {
                    continue;
                }
                long productID = Long.parseLong(productIDArray[i]);
                // There is no break here, so every list entry with this productID is removed,
                // duplicates included.
                for (int j = 0; j < listItemEBook.size(); j++) {
                    if (listItemEBook.get(j).getProductID() == productID) {
                        listItemEBookDispose.add(listItemEBook.get(j));
                    }
                }
            }

            if (listItemEBookDispose.size() > 0) {
                listItemEBook.removeAll(listItemEBookDispose);
                myBookListAdapter.notifyDataSetChanged();

                // The user record is read again here so the fallback below works from the stored
                // ebook count, not from the list held in memory.
                userInfoModel = userInfoController.getDataByUserID(userID);

                //刷新文件夹选项数
                setFolderheaderViewNum(bookCategoryName, "", enumShowUINum.BookNum, null);

                changeTabUI(4);
                showRecentRead();

                //需要定位到取一个有书可读的分类
                if (listItemEBook.size() == 0) {
                    if (bookCategoryID == 0) {
                        //当前分类为电子书
                        if (userInfoModel.getEBookNum() > 0) {
                            //电子书大于0，定位到电子书
                            changeEBookCategory(0, "电子书");
                        }  else {
                            //定位到所有图书
                            MyEBookCategoryController categoryController = new MyEBookCategoryController(userID);
                            MyEBookCategoryModel categoryAll = categoryController.getData(-1000);
                            if (categoryAll != null && categoryAll.getEBookNum() > 0) {
                                //所有图书大于0，定位到所有图书
                                changeEBookCategory(-1000, categoryAll.getCategoryName());
                            } else {
                                //都为空，显示缺省页
                                showBookList();
                            }
                        }
                    } else {
                        //当前是自定义分类
                        MyEBookCategoryController categoryController = new MyEBookCategoryController(userID);
                        MyEBookCategoryModel categoryModel = categoryController.getData(bookCategoryID);
                        // A custom category whose stored count is still above zero keeps its
                        // place, even though the list shown is empty.
                        if (categoryModel != null && categoryModel.getEBookNum() > 0) {
                            //自定义分类还有数据
                            showBookList();
                        } else {
                            //自定义分类为空
                            if (userInfoModel.getEBookNum() > 0) {
                                //定位到电子书
                                changeEBookCategory(0, "电子书");
                            } else {
                                //定位到所有图书
                                MyEBookCategoryModel categoryAll = categoryController.getData(-1000);
                                if (categoryAll != null && categoryAll.getEBookNum() > 0) {
                                    //所有图书大于0，定位到所有图书
                                    changeEBookCategory(-1000, categoryAll.getCategoryName());
                                } else {
                                    //都为空，显示缺省页
                                    showBookList();
                                }
                            }
                        }
                    }
                }
            }

        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }


    private ListView list;
    private MyBookListAdapter myBookListAdapter;
    private List<MyEBookModel> listItemEBook;


    private LinearLayout llNoData;
    private Button btnJump;



    private MyFollowListAdapter listItemAdapterFollow;


}
