package com.obvetro.client.activity.fragment;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ListView;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.obvetro.client.R;
import com.obvetro.client.adapter.MyFollowFragmentListAdapter;
import com.obvetro.client.application.MyApplication;
import com.obvetro.client.controller.FollowEventController;
import com.obvetro.client.model.FollowEventModel;
import com.obvetro.client.model.myfollow.EssayInfo;
import com.obvetro.client.model.myfollow.ReEssayInfo;
import com.obvetro.client.util.CommClass;
import com.obvetro.client.util.RequestServerUtil;

import java.net.URLEncoder;
import java.util.ArrayList;

import org.json.JSONObject;

/**
 * 我的关注-单个分类
 */
public class MyFollowItemFragment extends ReadRoomBaseFragment {

    public ListView listView;
    public int iSelectedPosition = -1;
    private View layoutComment;
    private EditText etComment;
    private final ArrayList<FollowEventModel> listItem = new ArrayList<>();
    private MyFollowFragmentListAdapter adapter;
    private String currInputEventID;
    private String commentEssayID;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.layout_my_follow_item, null);
        listView = view.findViewById(R.id.listView);
        layoutComment = view.findViewById(R.id.layout_comment);
        etComment = view.findViewById(R.id.et_comment);
        view.findViewById(R.id.btn_send).setOnClickListener(v -> sendComment());
        return view;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        int type = getArguments() == null ? 0 : getArguments().getInt("type");
        FollowEventController controller = new FollowEventController(userID);
        listItem.clear();
        listItem.addAll(type == 0 ? controller.getFollowEventAllType(-1.0, true) : controller.getFollowEventSpecialType(-1.0, type, true));
        adapter = new MyFollowFragmentListAdapter(activityBase, listItem, this);
        listView.setAdapter(adapter);
    }

    public void setCurrInputEvenID(String eventID) {
        currInputEventID = eventID;
    }

    public void forwardEssay(final String essayID, final String eventID) {
        MyApplication.executeInThreadPool(() -> {
            String message = "当前网络异常，请稍后重试";
            try {
                String data = RequestServerUtil.GetDataString("/Ajax/essay.ashx?" + CommClass.urlparam + "&op=resaveessay&essayID=" + essayID + "&categoryid=0&permission=0", true);
                if (!data.equals("-2000")) {
                    String status = CommClass.getDataFromJsonObj(new JSONObject(data), "status");
                    if (status.equals("1")) {
                        message = "转发随笔成功";
                        activityBase.runOnUiThread(() -> addOneAfterForwardSuccess(eventID));
                    } else if (status.equals("-2")) {
                        message = "你已经转发过该随笔了";
                    } else if (status.equals("-200")) {
                        message = "该随笔已删除";
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            final String tip = message;
            activityBase.runOnUiThread(() -> activityBase.ShowTiShi(tip));
        });
    }

    public void showCommentLayout(String essayID, String eventID) {
        commentEssayID = essayID;
        currInputEventID = eventID;
        layoutComment.setVisibility(View.VISIBLE);
        etComment.requestFocus();
        ((InputMethodManager) activityBase.getSystemService(Context.INPUT_METHOD_SERVICE)).showSoftInput(etComment, 0);
    }

    public void hindCommentLayout() {
        if (layoutComment == null || layoutComment.getVisibility() != View.VISIBLE) {
            return;
        }
        layoutComment.setVisibility(View.GONE);
        ((InputMethodManager) activityBase.getSystemService(Context.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(etComment.getWindowToken(), 0);
    }

    private void sendComment() {
        final String content = etComment.getText().toString().trim();
        final String essayID = commentEssayID;
        final String eventID = currInputEventID;
        if (TextUtils.isEmpty(content) || TextUtils.isEmpty(essayID)) {
            return;
        }
        hindCommentLayout();
        MyApplication.executeInThreadPool(() -> {
            try {
                String result = RequestServerUtil.GetDataString("/Ajax/essay.ashx?" + CommClass.urlparam + "&op=replyessay&essayID=" + essayID + "&replyCon=" + URLEncoder.encode(content, "UTF-8"), true);
                boolean success = !result.equals("-2000") && CommClass.getDataFromJsonObj(new JSONObject(result), "status").equals("1");
                activityBase.runOnUiThread(() -> {
                    if (success) {
                        etComment.setText("");
                        Fragment parent = getParentFragment();
                        if (parent instanceof MyFollowFragment) {
                            ((MyFollowFragment) parent).addOneCommentCount(eventID);
                        } else {
                            addOneAfterCommentSuccess(eventID);
                        }
                    } else {
                        activityBase.ShowTiShi("评论失败，请稍后重试");
                    }
                });
            } catch (Exception e) {
                e.printStackTrace();
                activityBase.runOnUiThread(() -> activityBase.ShowTiShi("评论失败，请稍后重试"));
            }
        });
    }

    public void addOneAfterCommentSuccess(String eventID) {
        FollowEventModel model = findEvent(eventID);
        if (model == null) {
            return;
        }
        Object detail = model.getListDetail().get(0);
        if (detail instanceof EssayInfo) {
            EssayInfo info = (EssayInfo) detail;
            info.setReplynum(String.valueOf(Integer.parseInt(info.getReplynum()) + 1));
        } else if (detail instanceof ReEssayInfo) {
            ReEssayInfo info = (ReEssayInfo) detail;
            info.setReplynum(String.valueOf(Integer.parseInt(info.getReplynum()) + 1));
        }
        adapter.notifyDataSetChanged();
    }

    private void addOneAfterForwardSuccess(String eventID) {
        FollowEventModel model = findEvent(eventID);
        if (model != null && model.getListDetail().get(0) instanceof EssayInfo) {
            EssayInfo info = (EssayInfo) model.getListDetail().get(0);
            info.setForwardnum(String.valueOf(Integer.parseInt(info.getForwardnum()) + 1));
            adapter.notifyDataSetChanged();
        }
    }

    private FollowEventModel findEvent(String eventID) {
        if (TextUtils.isEmpty(eventID)) {
            return null;
        }
        for (FollowEventModel model : listItem) {
            if (eventID.equals(model.getEventID())) {
                return model;
            }
        }
        return null;
    }
}
