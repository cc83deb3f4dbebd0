package com.obvetro.client.activity.fragment;

import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.Color;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSON;
import com.obvetro.client.R;
import com.obvetro.client.activity.GlobalSearchActivity;
import com.obvetro.client.activity.base.ActivityBase;
import com.obvetro.client.activity.base.ListFragmentBase;
import com.obvetro.client.adapter.OriginalActivityAdapter;
import com.obvetro.client.adapter.SearchArtAdapter;
import com.obvetro.client.application.MyApplication;
import com.obvetro.client.model.OriginalActivityModel;
import com.obvetro.client.model.SearchArtModel;
import com.obvetro.client.util.CommClass;
import com.obvetro.client.util.NetworkManager;
import com.obvetro.client.util.RequestServerUtil;
import com.obvetro.client.widget.BaseLoadMoreView;
import com.obvetro.client.widget.ChoiceDialog;
import com.obvetro.client.widget.SearchLoadMoreView;
import com.obvetro.client.widget.api.LoadMoreApi;
import com.obvetro.client.widget.api.OnChoiceDialogClickListener;
import java.util.List;
import org.json.JSONObject;

public class GlobalSearchFragment extends ListFragmentBase implements SearchArtAdapter.OnSelectChangeListener {

    private ConstraintLayout clFootGlobal;
    private View vFootNoMoreBottom;

    /**
     * The artpermission value decides the path. "3" and "4" stop with a hint. "1" and "2" ask for
     * confirmation first, since applying makes the article public. Any other value, including
     * null, checks the activity list at once. The literal-first equals calls keep a null
     * permission from throwing.
     */
    private void originalApplyCheckActivity(final SearchArtModel info) {
        try {
            if ("3".equals(info.getArtpermission())||"4".equals(info.getArtpermission())) {
                activityBase.ShowTiShi("该文章已被审核人员私有，不能申请或声明原创", 3000);
                return;
            }
            //原创申请，检查活动列表
            Runnable getActivity = new Runnable() {
                @Override
                public void run() {
                    try {
                        if (!NetworkManager.isConnection()) {
                            activityBase.ShowTiShi("当前网络异常，请稍后重试", 3000);
                        } else {
                            activityBase.layout_rel_loading.setVisibility(View.VISIBLE);
                            //检查活动列表
                            MyApplication.executeInThreadPool(new Runnable() {
                                @Override
                                public void run() {
                                    try {
                                        String result = RequestServerUtil.GetDataString("/ajax/article.ashx?" + CommClass.urlparam + "&op=getoriginalactivitylist", false);
                                        // An empty body and the literal "-2000" are both reported
                                        // as a network failure.
                                        if (TextUtils.isEmpty(result) || result.equals("-2000")) {
                                            activityBase.runOnUiThread(new Runnable() {
                                                @Override
                                                public void run() {
                                                    activityBase.layout_rel_loading.setVisibility(View.GONE);
                                                    activityBase.ShowTiShi("当前网络异常，请稍后重试", 3000);
                                                }
                                            });
                                        } else {
                                            JSONObject jsonObject = new JSONObject(result);
                                            int status = jsonObject.getInt("status");
                                            // Only status 1 reads "activitylist". Other statuses
                                            // hide the loading view; only 10001, which shows the
                                            // server's URL-decoded message, and -100 show a hint.
                                            // Any other status ends silently.
                                            if (status == 1) {
                                                List<OriginalActivityModel> activityModels = JSON.parseArray(jsonObject.getString("activitylist"), OriginalActivityModel.class);
                                                activityBase.runOnUiThread(new Runnable() {
                                                    @Override
                                                    public void run() {
                                                        activityBase.layout_rel_loading.setVisibility(View.GONE);
                                                        //有奖征文活动列表为空
                                                        if (activityModels.size() == 0) {
                                                            applyOriginal("", info);
                                                        } else {
                                                            final ChoiceDialog choiceDialog = new ChoiceDialog(activityBase);
                                                            choiceDialog.setOnChoiceDialogClickListener(new OnChoiceDialogClickListener() {
                                                                @Override
                                                                public boolean onLeftClick(String content) {
                                                                    // Cancelling rather than dismissing is what triggers
                                                                    // the cancel listener set below.
                                                                    choiceDialog.cancel();
                                                                    return true;
                                                                }

                                                                @Override
                                                                public boolean onRightClick(String content) {
                                                                    //参与有奖征文
                                                                    showOriginalActivityList(activityModels, true, info);
                                                                    return false;
                                                                }

                                                                @Override
                                                                public boolean onCentreClick() {
                                                                    return false;
                                                                }
                                                            });
                                                            choiceDialog.setTitle("有奖征文");
                                                            choiceDialog.setContentText1("原创文章可参加有奖征文活动，是否参加");
                                                            choiceDialog.setLeftText("不参加").setTextColor(Color.BLACK);
                                                            choiceDialog.setRightText("参加").setTextColor(Color.rgb(17, 209, 109));
                                                            // Back press and the "不参加" button both end in
                                                            // cancel(), so either way the article still goes to
                                                            // applyOriginal with an empty activity id; declining
                                                            // the reward activity never drops the application
                                                            // itself.
                                                            choiceDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                                                                @Override
                                                                public void onCancel(DialogInterface dialog) {
                                                                    applyOriginal("", info);
                                                                }
                                                            });
                                                            choiceDialog.show();
                                                        }
                                                    }
                                                });
                                            } else {
                                                activityBase.runOnUiThread(new Runnable() {
                                                    @Override
                                                    public void run() {
                                                        try {
                                                            activityBase.layout_rel_loading.setVisibility(View.GONE);
                                                            if (status == 10001) {
                                                                activityBase.ShowTiShi(Uri.decode(jsonObject.getString("message")), 3000);
                                                            } else if (status == -100) {
                                                                activityBase.ShowTiShi("当前网络异常，请稍后重试", 3000);
                                                            }
                                                        } catch (Exception e3) {
                                                            e3.printStackTrace();
                                                        }
                                                    }
                                                });
                                            }
                                        }
                                    } catch (Exception e2) {
                                        e2.printStackTrace();
                                    }
                                }
                            });
                        }
                    } catch (Exception e1) {
                        e1.printStackTrace();
                    }
                }
            };

            // Only "继续" goes on. "取消" returns without side effects, so no loading view or request
            // is started.
            if ("1".equals(info.getArtpermission())||"2".equals(info.getArtpermission())) {
                final ChoiceDialog choiceDialog = new ChoiceDialog(activityBase, activityBase.IsNightMode);
                choiceDialog.setTitle("操作提示");
                choiceDialog.setContentText1("该文章为私有文章，申请或声明原创后会自动变为公开，继续吗？");
                choiceDialog.setLeftText("取消").setTextColor(Color.BLACK);
                choiceDialog.setRightText("继续").setTextColor(Color.rgb(17, 209, 109));
                choiceDialog.setOnChoiceDialogClickListener(new OnChoiceDialogClickListener() {
                    @Override
                    public boolean onRightClick(String content) {
                        getActivity.run();
                        return false;
                    }

                    @Override
                    public boolean onCentreClick() {
                        return false;
                    }

                    @Override
                    public boolean onLeftClick(String content) {
                        return false;
                    }
                });
                choiceDialog.show();
            } else {
                getActivity.run();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Shows the reward activities full screen. When applyOriginal is true, leaving the list still
     * applies without an activity. When false, the list only submits the article to the chosen
     * activity, and "取消" does nothing more.
     */
    private void showOriginalActivityList(final List<OriginalActivityModel> activityModels, final boolean applyOriginal, final SearchArtModel info) {
        try {
            View dialog_list = getLayoutInflater().inflate(R.layout.layout_dialog_original_activity_list, null);
            final Dialog dialog = new Dialog(activityBase, R.style.comment_dialog);
            dialog.setContentView(dialog_list);

            RecyclerView rvList = (RecyclerView) dialog_list.findViewById(R.id.rv_list);
            TextView tvCancel = (TextView) dialog_list.findViewById(R.id.tv_cancel);
            TextView tvSubmit = (TextView) dialog_list.findViewById(R.id.tv_submit);

            // The adapter works on the same list instance, so selections made here are what
            // checkSubmitOriginalActivity later scans.
            OriginalActivityAdapter activityAdapter = new OriginalActivityAdapter(activityModels, activityBase);
            rvList.setAdapter(activityAdapter);
            rvList.setLayoutManager(new LinearLayoutManager(getActivity()));

            tvCancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The dialog is dismissed before continuing so the next dialog or loading view
                    // is not stacked under it.
                    dialog.dismiss();
                    if (applyOriginal) {
                        //直接申请
                        applyOriginal("", info);
                    }
                }
            });

            tvSubmit.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                    checkSubmitOriginalActivity(activityModels, applyOriginal, info);
                }
            });

            Window dialogWindow = dialog.getWindow();
            WindowManager.LayoutParams lp = dialogWindow.getAttributes();
            // -1 is MATCH_PARENT for both dimensions, making the dialog cover the window.
            lp.width = -1;
            lp.height = -1;
            dialogWindow.setAttributes(lp);
            dialog.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected BaseLoadMoreView getFootView() {
        SearchLoadMoreView loadMoreView = new SearchLoadMoreView(activityBase);
        loadMoreView.setLoadMoreApi(new LoadMoreApi() {
            @Override
            public void noMore() {
                // globalSearchActivity, clFootGlobal and vFootNoMoreBottom must all be assigned
                // before paging can reach the end, or this callback throws.
                if(globalSearchActivity.getLastDimensions()!=2){
                    clFootGlobal.setVisibility(View.VISIBLE);
                    vFootNoMoreBottom.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void error() {

            }

            @Override
            public void loading() {

            }

            @Override
            public void normal() {
            }
        });
        return loadMoreView;
    }

    GlobalSearchActivity globalSearchActivity;

    /**
     * Validates the chosen activity with the server before applying or submitting. It needs a
     * selected model and a connection; otherwise it shows a hint and starts no request.
     */
    private void checkSubmitOriginalActivity(final List<OriginalActivityModel> activityModels, final boolean applyOriginal, final SearchArtModel info) {
        try {
            //找出选中的征文活动
            OriginalActivityModel model = null;
            // The first selected entry wins. If none is selected, model stays null and the user is
            // asked to choose.
            for (int i = 0; i < activityModels.size(); i++) {
                if (activityModels.get(i).isSelected()) {
                    model = activityModels.get(i);
                    break;
                }
            }
            final OriginalActivityModel finalModel = model;
            if (finalModel == null) {
                activityBase.ShowTiShi("请选择要参加的征文活动", 3000);
                return;
            } else if (!NetworkManager.isConnection()) {
                activityBase.ShowTiShi("当前网络异常，请稍后重试", 3000);
                return;
            }
            activityBase.layout_rel_loading.setVisibility(View.VISIBLE);
            //检查活动限制
            MyApplication.executeInThreadPool(new Runnable() {
                @Override
                public void run() {
                    try {
                        // The activity and article ids are appended without encoding, so they are
                        // expected to be URL-safe as given.
                        String result = RequestServerUtil.GetDataString("/ajax/article.ashx?" + CommClass.urlparam + "&op=getactivitypermit&activityid=" + finalModel.getActivityID() + "&articleid=" + info.getAid(), true);
                        if (TextUtils.isEmpty(result) || result.equals("-2000")) {
                            activityBase.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    activityBase.layout_rel_loading.setVisibility(View.GONE);
                                    activityBase.ShowTiShi("当前网络异常，请稍后重试", 3000);
                                }
                            });
                        } else {
                            // The JSON is parsed off the UI thread. Only the status is read here;
                            // permit, artlimit and message are read on the UI thread inside its
                            // own try, so a missing field there only logs.
                            final JSONObject jsonObject = new JSONObject(result);
                            final int status = jsonObject.getInt("status");
                            activityBase.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    try {
                                        activityBase.layout_rel_loading.setVisibility(View.GONE);
                                        if (status == 1) {
                                            int permit = jsonObject.getInt("permit");
                                            int artLimit = jsonObject.getInt("artlimit");
                                            // permit -1 means the user has reached the activity's
                                            // submission limit, shown with artlimit. For example,
                                            // artlimit 3 yields a message saying at most 3
                                            // articles may be submitted.
                                            if (permit == -1) {
                                                final ChoiceDialog choiceDialog = new ChoiceDialog(activityBase);
                                                choiceDialog.setOnChoiceDialogClickListener(new OnChoiceDialogClickListener() {
                                                    @Override
                                                    public boolean onLeftClick(String content) {
                                                        if (applyOriginal) {
                                                            //直接申请
                                                            applyOriginal("", info);
                                                        }
                                                        return false;
                                                    }

                                                    @Override
                                                    public boolean onRightClick(String content) {
                                                        // Goes through cancel() on purpose so the cancel
                                                        // listener reopens the list.
                                                        choiceDialog.cancel();
                                                        return true;
                                                    }

                                                    @Override
                                                    public boolean onCentreClick() {
                                                        return false;
                                                    }
                                                });
                                                // "重新选择" calls cancel(), which lands here and
                                                // reopens the activity list with the same models, so
                                                // the user's earlier selection flags are still set.
                                                // A back press or outside tap also comes here.
                                                choiceDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                                                    @Override
                                                    public void onCancel(DialogInterface dialog) {
                                                        showOriginalActivityList(activityModels, applyOriginal, info);
                                                    }
                                                });
                                                choiceDialog.setTitle("操作提示");
                                                choiceDialog.setContentText1("该征文活动最多可投" + artLimit + "篇原创文章，你的投稿次数已达上限");
                                                choiceDialog.setLeftText("取消").setTextColor(Color.BLACK);
                                                choiceDialog.setRightText("重新选择").setTextColor(Color.rgb(17, 209, 109));
                                                choiceDialog.show();
                                            } else if (permit == -2) {
                                                // permit -2 means the article already joined an
                                                // activity. Comparing joinactivityid with the chosen
                                                // id picks between "already in this one" and
                                                // "already in another". Only one activity per
                                                // article is allowed.
                                                String joinAcitivyid = jsonObject.getString("joinactivityid");
                                                if (TextUtils.equals(joinAcitivyid, finalModel.getActivityID())) {
                                                    ChoiceDialog.showTishiDialog(activityBase, activityBase.IsNightMode, "操作提示", "该文章已参加过本征文活动", "我知道了", Color.rgb(17, 209, 109));
                                                } else {
                                                    ChoiceDialog.showTishiDialog(activityBase, activityBase.IsNightMode, "操作提示", "该文章已参加过其他征文活动，同一篇文章只能参加一个征文活动", "我知道了", Color.rgb(17, 209, 109));
                                                }
                                            } else if (permit == 1) {
                                                //检查通过
                                                if (applyOriginal) {
                                                    //直接申请
                                                    applyOriginal(finalModel.getActivityID(), info);
                                                } else {
                                                    //提交活动
                                                    submitOriginalActivity(finalModel.getActivityID(), info.getAid());
                                                }
                                            }
                                        } else if (status == -100) {
                                            activityBase.ShowTiShi("当前网络异常，请稍后重试", 3000);
                                        } else if (status == 10001) {
                                            activityBase.ShowTiShi(Uri.decode(jsonObject.getString("message")), 3000);
                                        }
                                    } catch (Exception e2) {
                                        e2.printStackTrace();
                                    }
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
     * Joins an article to an activity without a new originality application. It reports success
     * for status 1 and failure for -1. -100 and 10001 are handled as in the other requests, and
     * other statuses show nothing.
     */
    private void submitOriginalActivity(final String activityID, final String aid) {
        try {
            if (!NetworkManager.isConnection()) {
                activityBase.ShowTiShi("当前网络异常，请稍后重试", 3000);
            } else {
                activityBase.layout_rel_loading.setVisibility(View.VISIBLE);
                //提交征文活动
                MyApplication.executeInThreadPool(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            String result = RequestServerUtil.GetDataString("/ajax/article.ashx?" + CommClass.urlparam + "&op=joinartrewardactivity&activityid=" + activityID + "&articleid=" + aid, true);
                            // Same failure rule as the other requests: an empty body or "-2000"
                            // counts as a network error.
                            if (TextUtils.isEmpty(result) || result.equals("-2000")) {
                                activityBase.runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        activityBase.layout_rel_loading.setVisibility(View.GONE);
                                        activityBase.ShowTiShi("当前网络异常，请稍后重试", 3000);
                                    }
                                });
                            } else {
                                final JSONObject jsonObject = new JSONObject(result);
                                final int status = jsonObject.getInt("status");
                                activityBase.runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        try {
                                            activityBase.layout_rel_loading.setVisibility(View.GONE);
                                            if (status == 1) {
                                                activityBase.ShowTiShi("申请成功", 3000);
                                            } else if (status == -1) {
                                                activityBase.ShowTiShi("申请失败", 3000);
                                            } else if (status == -100) {
                                                activityBase.ShowTiShi("当前网络异常，请稍后重试", 3000);
                                            } else if (status == 10001) {
                                                activityBase.ShowTiShi(Uri.decode(jsonObject.getString("message")), 3000);
                                            }
                                        } catch (Exception e2) {
                                            e2.printStackTrace();
                                        }
                                    }
                                });
                            }
                        } catch (Exception e1) {
                            e1.printStackTrace();
                        }
                    }
                });
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
