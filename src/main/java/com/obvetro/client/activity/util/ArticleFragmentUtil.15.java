package com.obvetro.client.activity.util;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;
import com.obvetro.client.R;
import com.obvetro.client.activity.LoginBack;
import com.obvetro.client.activity.UserHomePageActivity;
import com.obvetro.client.activity.base.ActivityBase;
import com.obvetro.client.activity.fragment.ArticleFragment;
import com.obvetro.client.adapter.ArticleFragmentUtilAdapter;
import com.obvetro.client.application.MyApplication;
import com.obvetro.client.controller.UserInfoController;
import com.obvetro.client.model.ArticleUtilModel;
import com.obvetro.client.model.CacheArtContentModel;
import com.obvetro.client.model.DownloadDocumentModel;
import com.obvetro.client.model.EventModel;
import com.obvetro.client.model.GoodCommentModel;
import com.obvetro.client.model.UserInfoModel;
import com.obvetro.client.util.CommClass;
import com.obvetro.client.util.FileUtil;
import com.obvetro.client.util.NetworkManager;
import com.obvetro.client.util.RequestServerUtil;
import com.obvetro.client.util.SettingHelper;
import com.obvetro.client.util.StringUtil;
import com.obvetro.client.util.VerificationChoiceDialogCreator;
import com.obvetro.client.widget.ArticlePopupWindow;
import com.obvetro.client.widget.ChoiceDialog;
import com.obvetro.client.widget.MyProgressDialog;
import com.obvetro.client.widget.api.ArticleOperateListener;
import com.obvetro.client.widget.api.OnChoiceDialogClickListener;
import java.net.URLEncoder;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONObject;

/**
 * Holds the comment, follow, collect and ad state behind one ArticleFragment, and handles its
 * popup and article-operation callbacks.
 */
public class ArticleFragmentUtil implements ArticlePopupWindow.OnPopupClickListener, ArticleOperateListener {

    ArticleFragment article;

    public CacheArtContentModel articleModel;
    public String artID;

    private boolean isVip;     //是否是vip

    //评论与谷粒
    public String currArtUserID;
    /**
     * Maps a reply target (a comment ID, or "-1" for a top-level comment) to its draft text.
     * reply() restores the draft from here, and a successful post resets the entry to an empty
     * string.
     */
    private Map<String, String> commentMap;

    private LinearLayout layoutComment;      // 评论布局
    private EditText etComment;              // 评论内容
    private int inputType;                   // 输入法类型（评论）

    private int commentCount;                //评论数量
    private int isAllowReflection;  //是否允许评论。

    public RecyclerView articleListView;
    private List<ArticleUtilModel> articleUtilModels;
    private ArticleFragmentUtilAdapter articleUtilAdapter;

    /**
     * follow() treats 1 and 3 as already following and 0 and 2 as not following. The server's
     * "isfollow" field overwrites it after each request.
     */
    private int isFollow;  //是否关注
    public Handler handlerFollow;
    public Handler handlerScrolled;

    private TextView tvSaveOthers;          //他人页面收藏

    public ImageView ivCollect;     //收藏按钮
    public TextView tvCollectCount; //收藏数量
    // 底部广告
    CardView flAdContainer;

    // 发布评论
    public void discuss() {
        // Posts the text in etComment as a comment, or as a reply when etComment's tag holds a
        // comment ID. The request runs on the thread pool, and every result is shown back on the
        // UI thread through articleListView.post.
        try {
            final String content = etComment.getText().toString();
            int length = (int) StringUtil.getLength(content);
            if (length == 0) {
                article.activityBase.ShowTiShi("请输入评论内容", false);
                return;
            }
            // A non-zero length alone is not enough: whitespace-only input must also be rejected
            // here.
            if (content.trim().equals("")) {
                article.activityBase.ShowTiShi("请输入评论内容", false);
                return;
            }
            // The 200 limit is measured with StringUtil.getLength, not String.length().
            if (length <= 200) {
                // The keyboard is hidden before the login check, so it is also gone when the login
                // screen opens.
                CommClass.hindInput(true, article.activityBase, etComment);
                // A user ID of "0" means nobody is logged in. Type 2 tells LoginBack that the
                // login came from commenting.
                if (SettingHelper.getUserID().equals("0")) {
                    Intent intent = new Intent();
                    intent.putExtra("type", 2);
                    intent.putExtra("page", "article");
                    intent.setClass(article.activityBase, LoginBack.class);
                    article.activityBase.startActivity(intent);
                    article.activityBase.overridePendingTransition(R.anim.slide_in_from_bottom, R.anim.notmove);
                    return;
                }
                MyApplication.executeInThreadPool(new Runnable() {
                    @Override
                    public void run() {
                        try {

                            String url = "/Ajax/comment.ashx?" + CommClass.urlparam + "&op=gcref&aid=" + artID;
                            int status = -1;

                            String tagResult = "-1";
                            // reply() sets the tag to the target comment ID. A null tag or "-1"
                            // sends a top-level comment with no rid parameter.
                            if (etComment.getTag() != null) {
                                tagResult = (String) etComment.getTag();
                                if (!tagResult.equals("-1")) {
                                    url += "&rid=" + tagResult;
                                }
                            }

                            // A result of "-2000", like an empty one, falls through to the
                            // network-error message below.
                            String result = RequestServerUtil.GetDataString(url, "code=" + StringUtil.encodeUserCode(SettingHelper.getUserCode()) + "&rcnt=" + URLEncoder.encode(content), true);
                            if (!TextUtils.isEmpty(result) && !result.equals("-2000")) {

                                final JSONObject obj = new JSONObject(result);
                                status = obj.getInt("status");

                                // These copies exist so the UI-thread Runnable can capture them as
                                // final values.
                                final String keyFinal = tagResult;
                                final int finalStatus = status;
                                articleListView.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        switch (finalStatus) {
                                            case 1:
                                                commentCount++;
                                                // Clears the draft for this target so the next
                                                // reply() to it starts empty.
                                                commentMap.put(keyFinal, "");
                                                MyProgressDialog dialog = new MyProgressDialog(article.activityBase);
                                                dialog.setContents("", "", "评论成功");
                                                dialog.setState(MyProgressDialog.STATE.success);
                                                dialog.show();
                                                dialog.dismissAfter(2000);

                                                // Event 107 carries artID so other screens can react
                                                // to the new comment.
                                                EventBus.getDefault().post(new EventModel<>(107, artID));
                                                break;
                                            case 10001:
                                                // Status 10001 shows the server's own URL-encoded
                                                // message.
                                                article.activityBase.ShowTiShi(Uri.decode(obj.optString("message")));
                                                break;
                                            case -2:
                                                article.activityBase.ShowTiShi("对不起，你的账号已被冻结", 3000, true);
                                                break;
                                            case -3: {
                                                new VerificationChoiceDialogCreator.InnerBuilder(article.activityBase, "essayPage").setTitle("手机验证").setContent("根据《互联网用户公众账号信息服务管理规定》，需先进行手机验证后再使用当前功能！")
                                                        .build().show();
                                            }
                                            break;
                                            default:
                                                article.activityBase.ShowTiShi("评论失败", 3000, true);
                                                break;
                                        }
                                    }
                                });
                            } else {
                                articleListView.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        article.activityBase.ShowTiShi("当前网络异常，请稍后重试", 3000, true);
                                    }
                                });
                            }
                        } catch (Exception e) {
                            e.printStackTrace();

                            articleListView.post(new Runnable() {
                                @Override
                                public void run() {
                                    article.activityBase.ShowTiShi("当前网络异常，请稍后重试", 3000, true);
                                }
                            });
                        }
                    }
                });

            } else {
                article.activityBase.ShowTiShi("评论内容200字以内", false);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // 评论
    @Override
    public void reply(GoodCommentModel goodCommentModel) {
        try {
            // Replying is allowed only when isAllowReflection is exactly 1.
            if (isAllowReflection != 1) {
                article.activityBase.ShowTiShi("该文章已关闭评论功能");
                return;
            }
            String commentID = goodCommentModel.getCommentID();
            String userName = goodCommentModel.getUserName();
            // The tag is read by discuss() as the rid of the comment being replied to.
            etComment.setTag(commentID);

            if (commentMap.containsKey(commentID)) {
                String s = commentMap.get(commentID);
                etComment.setText(s);
            } else {
                etComment.setText("");
            }
            etComment.setHint("回复 " + userName + "：");
            layoutComment.setVisibility(View.VISIBLE);

            etComment.requestFocus(); // 获取焦点
            // Deferred with post so the keyboard opens after the layout becomes visible and takes
            // focus.
            etComment.post(new Runnable() {
                @Override
                public void run() {
                    inputType = 0;
                    CommClass.hindInput(false, article.activityBase, etComment);// 显示软键盘
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // 赞赏
    public void reward() {
        article.showPayLayout();
    }

    //收藏按钮背景设置
    public void SetBtnSCBackground() {
        try {
            if (!SettingHelper.getUserID().equals("0")) {
                article.ResaveArtID = CommClass.userIDResaveArtID.get(SettingHelper.getUserID());
                if (article.ResaveArtID != null) {
                    // Counts as saved only when artID maps to a value that is itself also a key in
                    // ResaveArtID.
                    if (article.ResaveArtID.containsKey(artID) && article.ResaveArtID.containsKey(article.ResaveArtID.get(artID))) {
                        ivCollect.setSelected(true);
                        tvCollectCount.setText("已转藏");
                        tvSaveOthers.setText("已转藏");
                    } else {
                        ivCollect.setSelected(false);
                        // The "articleSaveText" setting overrides the default label when it is
                        // non-empty.
                        String s = SettingHelper.getInstance().ReadItem("articleSaveText");
                        if (!TextUtils.isEmpty(s)) {
                            tvCollectCount.setText(s);
                            tvSaveOthers.setText(s);
                        } else {
                            tvCollectCount.setText("一键转藏");
                            tvSaveOthers.setText("一键转藏");
                        }
                    }

                } else {
                    ivCollect.setSelected(false);
                    String s = SettingHelper.getInstance().ReadItem("articleSaveText");
                    if (!TextUtils.isEmpty(s)) {
                        tvCollectCount.setText(s);
                        tvSaveOthers.setText(s);
                    } else {
                        tvCollectCount.setText("一键转藏");
                        tvSaveOthers.setText("一键转藏");
                    }
                }
            } else {
                ivCollect.setSelected(false);
                String s = SettingHelper.getInstance().ReadItem("articleSaveText");
                if (!TextUtils.isEmpty(s)) {
                    tvCollectCount.setText(s);
                    tvSaveOthers.setText(s);
                } else {
                    tvCollectCount.setText("一键转藏");
                    tvSaveOthers.setText("一键转藏");
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Marks comment id as liked and adds one to its count, locally only. Only type 2 entries carry
     * a GoodCommentModel.
     */
    public void addLike(String id) {
        try {
            if (articleUtilModels != null) {
                for (int i = 0; i < articleUtilModels.size(); i++) {
                    if (articleUtilModels.get(i).getType() == 2) {
                        if (articleUtilModels.get(i).getObject() != null) {
                            final GoodCommentModel object = (GoodCommentModel) articleUtilModels.get(i).getObject();
                            // The loop does not stop at the first match: every entry with this ID
                            // is updated, and each one posts its own refresh.
                            if (object.getCommentID().equals(id)) {
                                object.setLike(true);
                                object.setUpNum(object.getUpNum() + 1);
                                handlerScrolled.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        articleUtilAdapter.notifyDataSetChanged();
                                    }
                                });
                            }
                        }

                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // 打开作者主页
    public void toUserHomePage() {
        try {
            // The author page is never opened in young mode or simple mode.
            if (article.youngMode) {
                return;
            }
            if (CommClass.isSimpleMode()) {
                return;
            }
            String sourceID = article.activityBase.getIntent().getStringExtra("hisUserID");
            // If this article was opened from the author's own home page, stay here rather than
            // open that page again.
            if (!TextUtils.isEmpty(sourceID) && sourceID.equals(currArtUserID)) {
                return;
            }
            Intent intent = new Intent(article.activityBase, UserHomePageActivity.class);
            intent.putExtra("userID", currArtUserID);
            article.activityBase.startActivity(intent);//打开用户主页
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Unfollowing asks for confirmation first; following goes straight to the request.
     */
    public void dealFollow() {
        if (CommClass.isGuest()) {  //判断是否是游客
            article.activityBase.startActivity(LoginBack.class);
            return;
        }
        if (isFollow == 1 || isFollow == 3) {

            //关注了的。 取消掉关注
            ChoiceDialog choiceDialog = new ChoiceDialog(article.activityBase, article.activityBase.IsNightMode);
            choiceDialog.getTxtDialogTit().setText("取消关注");
            choiceDialog.setContentText1("确定不再关注该馆友？");
            choiceDialog.setLeftText("取消").setTextColor(Color.BLACK);
            choiceDialog.setRightText("确定").setTextColor(Color.rgb(17, 209, 109));

            choiceDialog.setOnChoiceDialogClickListener(new OnChoiceDialogClickListener() {
                @Override
                public boolean onRightClick(String content) {
                    follow();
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
            follow();
        }
    }

    private void follow() {
        // Type 7 tells LoginBack that the login came from following.
        if (article.sh.ReadItem("userid").equals("0")) {
            Intent intent = new Intent();
            intent.putExtra("page", "article");
            intent.putExtra("type", 7);
            intent.setClass(article.activityBase, LoginBack.class);
            article.activityBase.startActivity(intent);
            article.activityBase.overridePendingTransition(R.anim.slide_in_from_bottom, R.anim.notmove);
            return;
        }
        if (NetworkManager.isConnection()) {
            MyApplication.executeInThreadPool(new Runnable() {
                @Override
                public void run() {
                    try {
                        String result = "";

                        // The endpoint is chosen from isFollow as it was before the request; the
                        // result then replaces it.
                        if ((isFollow != 1) && (isFollow != 3))
                            result = RequestServerUtil.GetDataString("/Ajax/User.ashx?" + CommClass.urlparam + "&op=followUser&uid=" + currArtUserID + "&reqType=java", true);
                        else
                            result = RequestServerUtil.GetDataString("/Ajax/User.ashx?" + CommClass.urlparam + "&op=cancelFollowUser&uid=" + currArtUserID + "&reqType=java", true);


                        // An empty or "-2000" result sends no message, so handlerFollow never
                        // hears about that attempt.
                        if (!TextUtils.isEmpty(result) && !result.equals("-2000")) {
                            JSONObject obj = new JSONObject(result);

                            // what holds the server status. obj is the JSONObject for status 1 and
                            // for unknown statuses, the decoded message string for 10001, and null
                            // for 2.
                            Message msg = new Message();
                            msg.what = obj.getInt("status");

                            String userId = article.sh.ReadItem("userid");
                            if (msg.what == 1 && userId != null) {
                                isFollow = obj.optInt("isfollow", isFollow);
                                msg.obj = obj;

                                UserInfoController dao = new UserInfoController();
                                UserInfoModel userInfoModel = dao.getDataByUserID(userId);
                                if (userInfoModel != null) {
                                    // Keeps the user's cached follow count in the local DB in
                                    // step: minus one when the new state is 0 or 2, plus one
                                    // otherwise, and never below 0.
                                    int followCount = userInfoModel.getFollowNum();
                                    if (isFollow == 0 || isFollow == 2)
                                        --followCount;
                                    else
                                        ++followCount;
                                    if (followCount < 0)
                                        followCount = 0;
                                    dao.updateByUserID("followNum", followCount, userId);
                                }
                                // Event 121 sends the new isFollow value together with the
                                // author's ID.
                                EventBus.getDefault().post(new EventModel.Builder<>().bindEventCode(121).bindData(isFollow).bindStr1(currArtUserID).build());

                            } else if (msg.what == 2) {
                                // Status 2 updates isFollow but leaves the cached follow count and
                                // the event untouched.
                                isFollow = obj.optInt("isfollow", isFollow);
                            } else if (msg.what == 10001) {
                                msg.obj = Uri.decode(obj.getString("message"));
                            } else {
                                msg.obj = obj;
                            }
                            handlerFollow.sendMessage(msg);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
        } else {
            article.activityBase.ShowTiShi("当前网络异常，请稍后重试", 3000, true);
        }
    }

    // 文档文件下载
    public void onDownloadDocumentStatusChange(DownloadDocumentModel downloadDocumentModel) {
        try {
            // A non-numeric artID throws here and is swallowed by the catch, so the update is
            // dropped.
            if (Long.parseLong(artID) != downloadDocumentModel.getArticleID()) {
                return;
            }
            int downloadStatus = downloadDocumentModel.getDownloadStatus();
            // The progress is a fraction scaled to a whole percent and truncated; 0.375 becomes
            // 37.
            int downloadProgress = (int) (downloadDocumentModel.getDownloadProgress() * 100.d);
            updateDownloadProgress(downloadStatus, downloadProgress);
            // Status 3 is the only one that opens the local file.
            if (downloadStatus == 3) {
                String localDocumentUrl = downloadDocumentModel.getLocalDocumentUrl();
                FileUtil.openFile(article.activityBase, localDocumentUrl);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Event codes 1, 4099 and 70 trigger a fresh VIP check. This runs on the main thread, so the
     * list and the adapter are changed on the UI thread.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onNewVip(EventModel eventModel) {
        try {
            if (eventModel != null && (eventModel.getEventCode() == 1 || eventModel.getEventCode() == 4099 || eventModel.getEventCode() == 70)) {
                isVip = CommClass.isVip();
                checkVipCard();
                // Ads stay when the user is not VIP and ads are still enabled. Otherwise the ad
                // entries and the bottom ad are removed.
                if (!isVip && CommClass.showAd()) {
                    return;
                }
                if (articleUtilModels != null && articleUtilAdapter != null) {
                    // iterator.remove() is used so entries can be removed while iterating. Types
                    // 4, 5 and 7 are the ones dropped here.
                    Iterator<ArticleUtilModel> iterator = articleUtilModels.iterator();
                    while (iterator.hasNext()) {
                        ArticleUtilModel next = iterator.next();
                        if (next.getType() == 4 || next.getType() == 5 || next.getType() == 7) {
                            iterator.remove();
                        }
                    }
                    articleUtilAdapter.notifyDataSetChanged();
                }
                flAdContainer.setVisibility(View.GONE);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public boolean isDocument() {
        int artType = articleModel.getArtType();
        // Document types are 51 through 56, both ends included.
        return 51 <= artType && artType <= 56;
    }

    public boolean isXMind() {
        return articleModel.getArtType() == 7;
    }

}
