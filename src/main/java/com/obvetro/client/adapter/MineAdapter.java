/*
 * Binds a list of MineModel rows to a RecyclerView and handles row clicks. Each row's set type
 * decides which accessory views appear, and its descrip string carries that row's state: a switch
 * flag, a status code or a badge flag. Click handlers open other activities, record stats, post
 * EventBus events or write settings. Some of them then change a MineModel in the shared list and
 * call notifyDataSetChanged so the next bind shows the new state. The new-hand-task gift path
 * calls the server off the main thread, then returns to the UI thread to show a dialog and write
 * VIP fields into the local user record.
 */
package com.obvetro.client.adapter;

import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.obvetro.client.R;
import com.obvetro.client.activity.AboutUsActivity;
import com.obvetro.client.activity.BrowserActivity;
import com.obvetro.client.activity.LoginBack;
import com.obvetro.client.activity.MineActivityOld;
import com.obvetro.client.activity.MySpreadActivity;
import com.obvetro.client.activity.OriginalIncomeActivity;
import com.obvetro.client.activity.PrivacySettingActivity;
import com.obvetro.client.activity.SettingActivity;
import com.obvetro.client.activity.TransformAccountActivity;
import com.obvetro.client.activity.UserHomePageActivity;
import com.obvetro.client.activity.VerifyCenterActivity;
import com.obvetro.client.activity.VipPrivilegeActivity;
import com.obvetro.client.activity.VipPromoteActivity;
import com.obvetro.client.activity.base.ActivityBase;
import com.obvetro.client.application.MyApplication;
import com.obvetro.client.controller.UserInfoController;
import com.obvetro.client.model.EventModel;
import com.obvetro.client.model.MineModel;
import com.obvetro.client.model.UpdateColumnModel;
import com.obvetro.client.model.UserInfoModel;
import com.obvetro.client.util.ClickStatUtil;
import com.obvetro.client.util.CommClass;
import com.obvetro.client.util.MLog;
import com.obvetro.client.util.MyBottomBarUtil;
import com.obvetro.client.util.NetworkManager;
import com.obvetro.client.util.RequestServerUtil;
import com.obvetro.client.util.SettingHelper;
import com.obvetro.client.util.StatManager;
import com.obvetro.client.util.TextColorSpan;
import com.obvetro.client.widget.ChoiceDialog;

import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONObject;

/**
 * Keeps the host activity for inflating, starting screens, reading userID and IsNightMode, and
 * keeps the caller's list by reference.
 */
public class MineAdapter extends RecyclerView.Adapter{
    private ActivityBase activityBase;
    /**
     * The caller's list object itself, not a copy. Click handlers change its entries in place, so
     * the caller and this adapter always see the same data.
     */
    ArrayList<MineModel> listItem;

    public MineAdapter(ActivityBase activity, ArrayList<MineModel> clomun) {
        try {
            this.listItem = clomun;
            this.activityBase = activity;
        }catch (Exception e){
            e.printStackTrace();
        }
    }


    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // attachToRoot is false because the RecyclerView adds the row to its parent itself.
        View view = LayoutInflater.from(activityBase).inflate(R.layout.mine_item_subitem, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public int getItemCount() {
        // The count reads the shared list directly, so any add or remove by the caller must be
        // followed by a notify call.
        return listItem.size();
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // Binding runs inside one try. An exception is only printed, and the row keeps whatever
        // views were set before the failure.
        try {
            ViewHolder viewHolder = (ViewHolder)holder;
            final MineModel mineModel = listItem.get(position);
            MLog.d("onBindViewHolderposition", mineModel.getSetTit() + "==MineAdapter：position：" +position + "==listItem.size()：" + listItem.size());
        if (mineModel != null) {
            // Holders are recycled, so every optional view is hidden first. Each type branch below
            // then shows only what it needs; otherwise a badge or switch from a previous row would
            // stay on screen.
            viewHolder.tvPoint.setVisibility(View.GONE);
            viewHolder.ivWitch.setVisibility(View.GONE);
            viewHolder.ivDirect.setVisibility(View.GONE);
            viewHolder.tvDescrip.setVisibility(View.GONE);
            viewHolder.imgNotIdentify.setVisibility(View.GONE);
            viewHolder.ivTip.setVisibility(View.GONE);
            if (mineModel.getSetType().equals(MineModel.Mine_Type_OpenSaveWeiXin) ||
                    mineModel.getSetType().equals(MineModel.Mine_Type_OpenSaveEssay)) {
                // IsNightMode "0" picks the plain drawables and any other value picks the _1
                // variants. Descrip "true" picks the on image, and any other text picks off.
                if (activityBase.IsNightMode.equals("0")) {
                    if (mineModel.getDescrip().equals("true")) {
                        viewHolder.ivWitch.setImageResource(R.drawable.btn_switch_on);
                    } else {
                        viewHolder.ivWitch.setImageResource(R.drawable.btn_switch_off);
                    }
                } else {
                    if (mineModel.getDescrip().equals("true")) {
                        viewHolder.ivWitch.setImageResource(R.drawable.btn_switch_on_1);
                    } else {
                        viewHolder.ivWitch.setImageResource(R.drawable.btn_switch_off_1);
                    }
                }
                viewHolder.ivWitch.setVisibility(View.VISIBLE);
            } else if (mineModel.getSetType().equals(MineModel.Mine_Type_Authenticate)) {
                viewHolder.imgNotIdentify.setVisibility(View.GONE);
                // Descrip "1" hides the description. Other codes are first mapped to an index and
                // then to text; for example, "-10" gives i=3 and the second failure text. A code
                // outside the five listed keeps i at -1 and matches no case.
                if (mineModel.getDescrip().equals("1")) {
                    viewHolder.tvDescrip.setVisibility(View.GONE);
                } else {
                    int i=-1;
                    switch (mineModel.getDescrip()){
                        case "0":
                            i=0;
                            break;
                        case "2":
                            i=1;
                            break;
                        case "-1":
                            i=2;
                            break;
                        case "-10":
                            i=3;
                            break;
                        case "-11":
                            i=4;
                            break;
                    }
                    switch (i){
                        case 0:
                            // Cases 0, 2 and 3 wrap their text in a TextColorSpan with the same
                            // color value, while cases 1 and 4 set plain text.
                            viewHolder.tvDescrip.setText(TextColorSpan.getTextSpan("待完善", -50384, null));
                            break;
                        case 1:
                            viewHolder.tvDescrip.setText("实名审核中");
                            break;
                        case 2:
                            viewHolder.tvDescrip.setText(TextColorSpan.getTextSpan("实名审核失败", -50384, null));
                            break;
                        case 3:
                            viewHolder.tvDescrip.setText(TextColorSpan.getTextSpan("认证审核失败", -50384, null));
                            break;
                        case 4:
                            viewHolder.tvDescrip.setText("认证审核中");
                            break;
                    }
                    viewHolder.tvDescrip.setVisibility(View.VISIBLE);
                }
                // The arrow shows for this type whatever the status.
                viewHolder.ivDirect.setVisibility(View.VISIBLE);
            } else if (mineModel.getSetType().equals(MineModel.Mine_Type_ABOUT)) {
                // Descrip "1" shows the point badge. The click handler parses this same descrip as
                // an int and sends it on as "rednum".
                if (mineModel.getDescrip().equals("1")) {
                    viewHolder.tvPoint.setVisibility(View.VISIBLE);
                } else {
                    viewHolder.tvPoint.setVisibility(View.GONE);
                }
                viewHolder.ivDirect.setVisibility(View.VISIBLE);
            } else if (mineModel.getSetType().equals(MineModel.Mine_Type_Setting)) {
                // Descrip "1" shows the new-tip image. The click handler later clears this descrip
                // to "", so the tip disappears on the rebind after the click.
                if (mineModel.getDescrip().equals("1")) {
                    viewHolder.ivTip.setImageResource(R.drawable.ic_mine_new_hand_task_status_new);
                    viewHolder.ivTip.setVisibility(View.VISIBLE);
                } else {
                    viewHolder.ivTip.setVisibility(View.GONE);
                }
                viewHolder.ivDirect.setVisibility(View.VISIBLE);
            } else if (mineModel.getSetType().equals(MineModel.Mine_Type_UsingHelp)) {
                // Descrip "1" switches both the description text and the point badge to the
                // new-feedback state.
                if (mineModel.getDescrip().equals("1")) {
                    viewHolder.tvDescrip.setText("你有新反馈");
                    viewHolder.tvPoint.setVisibility(View.VISIBLE);
                } else {
                    viewHolder.tvDescrip.setText("有问题看这里");
                    viewHolder.tvPoint.setVisibility(View.GONE);
                }
                viewHolder.tvDescrip.setVisibility(View.VISIBLE);
                viewHolder.ivDirect.setVisibility(View.VISIBLE);
            } else if (mineModel.getSetType().equals(MineModel.Mine_Type_Share)) {
                // 分享给好友
                viewHolder.tvDescrip.setText("推荐个图给好友");
                viewHolder.tvDescrip.setVisibility(View.VISIBLE);
                viewHolder.ivDirect.setVisibility(View.VISIBLE);
            } else if (mineModel.getSetType().equals(MineModel.Mine_Type_VipPromotion)) {
                if (mineModel.getDescrip().equals("1")) {
                    viewHolder.tvPoint.setVisibility(View.VISIBLE);
                } else {
                    viewHolder.tvPoint.setVisibility(View.GONE);
                }
                // The local user record is read on every bind of this row. For example, an invited
                // count of 3 gives "已邀请3人", while a missing record or a count of 0 falls back to
                // the invite prompt.
                UserInfoController userInfoController = new UserInfoController();
                UserInfoModel userInfoModel = userInfoController.getDataByUserID(activityBase.userID);
                if (userInfoModel != null && userInfoModel.getInvitedNum() > 0) {
                    viewHolder.tvDescrip.setText("已邀请" + userInfoModel.getInvitedNum() + "人");
                }
                else{
                    viewHolder.tvDescrip.setText("邀好友，送会员");
                }
                viewHolder.tvDescrip.setVisibility(View.VISIBLE);
                viewHolder.ivDirect.setVisibility(View.VISIBLE);
            }else if (mineModel.getSetType().equals(MineModel.Mine_Type_New_Hand_Task)){
                // The tip is shown first and hidden again only for statuses other than "1" and
                // "2". TextUtils.equals lets a null descrip fall through to the else branch.
                // onNewHandTaskClicked writes the task status into this descrip as a decimal
                // string.
                viewHolder.ivTip.setVisibility(View.VISIBLE);
                if (TextUtils.equals(mineModel.getDescrip(),"1")){
                    viewHolder.tvDescrip.setText("新手教学，做任务享好礼");
                    viewHolder.ivTip.setImageResource(R.drawable.ic_mine_new_hand_task_status);
                }else if (TextUtils.equals(mineModel.getDescrip(),"2")){
                    viewHolder.tvDescrip.setText("已完成，点击免费领取VIP");
                    viewHolder.ivTip.setImageResource(R.drawable.ic_mine_new_hand_task_status_gift);
                }else{
                    viewHolder.ivTip.setVisibility(View.GONE);
                }
                viewHolder.tvDescrip.setVisibility(View.VISIBLE);
                viewHolder.ivDirect.setVisibility(View.VISIBLE);
            }
            else {
                // Other types, including those handled only on click, show just the arrow.
                viewHolder.ivDirect.setVisibility(View.VISIBLE);
            }
            viewHolder.tvTit.setText(mineModel.getSetTit());
            // Only the last row hides its divider; with 5 items, position 4 hides it. Because this
            // depends on list size, a resize needs the old last row rebound, which
            // notifyDataSetChanged does.
            if(position==listItem.size()-1){
                viewHolder.divider1.setVisibility(View.GONE);
            } else {
                viewHolder.divider1.setVisibility(View.VISIBLE);
            }
            // A new listener is set on each bind and captures the model bound at that moment, so a
            // click always acts on the row's current item.
            viewHolder.RelativeLayout01.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Both branches hand this adapter to the host, which is cast to
                    // MineActivityOld, so these rows only work inside that activity. The adapter
                    // does not change the row's descrip here. Switching off also calls
                    // ChangeValueOfWebCutClosedByUser.
                    if (mineModel.getSetType().equals(MineModel.Mine_Type_OpenSaveWeiXin)) {
                        StatManager.INSTANCE.statClick("a4-p0-b1");
                        if (mineModel.getDescrip().equals("true")) {
                            (((MineActivityOld) activityBase)).SetOpenSaveWeixin(false,MineAdapter.this);
                            ((MineActivityOld) activityBase).ChangeValueOfWebCutClosedByUser();
                        } else {
                            ((MineActivityOld) activityBase).SetOpenSaveWeixin(true,MineAdapter.this);
                        }
                    } else if (mineModel.getSetType().equals(MineModel.Mine_Type_OpenSaveEssay)) {
                        // The stored "OpenSaveEssay" value and the descrip of the list entry at
                        // index 1 are flipped together. This relies on the essay row sitting at
                        // position 1 so that its switch image follows the change.
                        StatManager.INSTANCE.statClick("a4-p0-b2");
                        if (mineModel.getDescrip().equals("true")) {
                            ((MineActivityOld) activityBase).sh.WriteItem("OpenSaveEssay", "false");
                            listItem.get(1).setDescrip("false");
                        } else {
                            ((MineActivityOld) activityBase).sh.WriteItem("OpenSaveEssay", "true");
                            listItem.get(1).setDescrip("true");
                        }
                        // A full refresh rebinds the switch image from the descrip just written.
                        notifyDataSetChanged();

                    } else if (mineModel.getSetType().equals(MineModel.Mine_Type_Authenticate)){
                        // 认证中心
                        activityBase.startActivity(VerifyCenterActivity.class);
                    } else if (mineModel.getSetType().equals(MineModel.Mine_Type_ToGeneral)) {
                        Intent intent = new Intent(activityBase, TransformAccountActivity.class);
                        activityBase.startActivity(intent);
                    } else if (mineModel.getSetType().equals(MineModel.Mine_Type_ActivityData)) {
                        Intent intent = new Intent();
                        intent.setClass(activityBase, OriginalIncomeActivity.class);
                        activityBase.startActivity(intent);
                    } else if (mineModel.getSetType().equals(MineModel.Mine_Type_MyPromotion)) {
                        Intent intent = new Intent(activityBase, MySpreadActivity.class);
                        activityBase.startActivity(intent);
                    } else if (mineModel.getSetType().equals(MineModel.Mine_Type_ABOUT)) {
                        Intent intent = new Intent();
                        // The descrip must be numeric text here; the About row uses "1" for its
                        // badge.
                        intent.putExtra("rednum", Integer.parseInt(mineModel.getDescrip()));
                        intent.setClass(activityBase, AboutUsActivity.class);
                        activityBase.startActivity(intent);
                    } else if (mineModel.getSetType().equals(MineModel.Mine_Type_UsingHelp)) {
                        Intent intent = new Intent();
                        intent.setClass(activityBase, BrowserActivity.class);
                        // BrowserActivity is also opened with "newHandTask" from
                        // onNewHandTaskClicked, and the "frompage" extra tells the two entries
                        // apart.
                        intent.putExtra("frompage", "mine");
                        activityBase.startActivity(intent);
                    } else if (mineModel.getSetType().equals(MineModel.Mine_Type_Share)) {
                        StatManager.INSTANCE.statClick("a4-p0-b3");
                        // Sharing is left to whatever subscribes to this event code on the default
                        // bus; the adapter does nothing more.
                        EventBus.getDefault().post(new EventModel<>(4107));
                    } else if (mineModel.getSetType().equals(MineModel.Mine_Type_Setting)) {
                        // 设置
                        Intent intent = new Intent(activityBase, SettingActivity.class);
                        activityBase.startActivity(intent);
                        // Settings is started before the "appLockSettingClicked" flag is written.
                        // Half a second later the row's descrip is cleared and all rows are
                        // refreshed, which removes the tip image.
                        activityBase.sh.WriteItem("appLockSettingClicked", "1");
                        // 延迟清除提示并全部刷新
                        view.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                mineModel.setDescrip("");
                                notifyDataSetChanged();
                            }
                        }, 500);
                    } else if (mineModel.getSetType().equals(MineModel.Mine_Type_VipPromotion)) {
                        // 邀请送会员
                        activityBase.startActivity(VipPromoteActivity.class);
                        // The red-dot key is per user, built from "invitedNewUserRedDot_" plus
                        // userID. The bottom bar then rechecks so its badge follows the value just
                        // written.
                        SettingHelper.getInstance().WriteItem("invitedNewUserRedDot_" + activityBase.userID, "0");
                        MyBottomBarUtil.getInstance().reCheckSettingRedPoint();
                    } else if (mineModel.getSetType().equals(MineModel.Mine_Type_New_Hand_Task)) {
                        // Stats for this row are recorded inside onNewHandTaskClicked rather than
                        // here.
                        onNewHandTaskClicked(mineModel);
                    }else if (mineModel.getSetType().equals(MineModel.Mine_Type_Privacy)) {
                        activityBase.startActivity(PrivacySettingActivity.class);
                    }else if (mineModel.getSetType().equals(MineModel.Mine_Type_USER_INFO)) {
                        Intent intent = new Intent();
                        // Opens the home page of the signed-in user by passing the host's own
                        // userID.
                        intent.putExtra("userID", activityBase.userID);
                        intent.setClass(activityBase, UserHomePageActivity.class);
                        activityBase.startActivity(intent);
                    }
                }
            });
            // Colors are applied after the content so they suit the current mode; the switch image
            // was already chosen by mode above.
            viewHolder.setResourceForNightMode(viewHolder);
        }
        }catch (Exception e){
            e.printStackTrace();
        }
    }
    /**
     * Chooses among three paths from the local user record. With no record it opens LoginBack and
     * sets newHandLogin on the current MineActivityOld. Task status 2 claims the gift through
     * getPrize. Any other status opens the task page. The click stat at the end is recorded on all
     * three paths.
     */
    private void onNewHandTaskClicked(MineModel mineModel) {
        UserInfoController userInfoController = new UserInfoController();
        UserInfoModel userInfoModel = userInfoController.getDataByUserID(activityBase.userID);
        if (userInfoModel == null) {
            Intent intent = new Intent();
            intent.setClass(activityBase, LoginBack.class);
            activityBase.startActivity(intent);
            MineActivityOld.getCurrInstance().newHandLogin = true;
        } else
        if (userInfoModel.getTaskStatus() == 2) {
            // 免费领取vip
            getPrize();
        } else {
            // 进入新手任务页面
            Intent intent = new Intent(activityBase, BrowserActivity.class);
            intent.putExtra("frompage", "newHandTask");
            activityBase.startActivity(intent);
            // After one second the row's descrip takes the task status from the record read at
            // click time, and all rows refresh. Statuses 1 and 2 then pick the matching tip image
            // in onBindViewHolder.
            activityBase.getRootLayout().postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (userInfoModel != null) {
                        mineModel.setDescrip(Integer.toString(userInfoModel.getTaskStatus()));
                        notifyDataSetChanged();
                    }
                }
            }, 1000);
        }
        ClickStatUtil.stat("56-15-3");
    }
    /**
     * Checks the network first and only shows a three-second message if there is none. The request
     * runs on the app thread pool. An empty result or "-2000" returns silently. The status is then
     * read from the JSON and handled on the UI thread. Statuses other than -100, -1, 1 and 10001
     * show nothing.
     */
    public void getPrize() {
        if (!NetworkManager.isConnection()) {
            activityBase.ShowTiShi("当前网络异常，请稍后重试", 3000);
            return;
        }
        MyApplication.executeInThreadPool(() -> {
            try {
                // The request is relative and carries the shared query string from
                // CommClass.urlparam plus op=newgetgift.
                String url = "/Ajax/NewUserTask.ashx?"+ CommClass.urlparam+"&op=newgetgift";
                String result = RequestServerUtil.GetDataString(url, true);
                if (TextUtils.isEmpty(result) || result.equals("-2000")) {
                    return;
                }
                JSONObject jsonObject = new JSONObject(result);
                // getInt throws if "status" is missing. The outer catch then prints it and nothing
                // is shown.
                int status = jsonObject.getInt("status");
                activityBase.runOnUiThread(() -> {
                    try {
                        switch (status) {
                            case -100: {
                                activityBase.ShowTiShi("当前网络异常，请稍后重试", 3000);
                                break;
                            }
                            case -1: {
                                // Status -1 tells the user the reward was already claimed.
                                // Dismissing the dialog by either button or cancel posts two
                                // EventBus events, codes 70 and 4099.
                                ChoiceDialog dialog = ChoiceDialog.showTishiDialog(activityBase, "", "操作提示", "你已完成任务并领取奖励", "我知道了");
                                dialog.getBtnDialogCentre().setOnClickListener(v -> dialog.dismiss());
                                dialog.setOnDismissListener((di) -> {
                                    EventBus.getDefault().post(new EventModel<>(70));
                                    EventBus.getDefault().post(new EventModel<>(4099));
                                });
                                // The local record is written when the dialog appears, not when it
                                // is dismissed. Task status 3 is not 2, so a later click opens the
                                // task page instead of calling getPrize again.
                                updateUserInfo(jsonObject.getInt("viplevel"), jsonObject.getInt("vipisexpired"), jsonObject.getLong("vipexpiretime"), 3);
                                break;
                            }
                            case 1: {
                                // Status 1 is the successful claim. Its button both dismisses the
                                // dialog and opens VipPrivilegeActivity.
                                ChoiceDialog dialog = ChoiceDialog.showTishiDialog(activityBase,
                                        "",
                                        "完成任务",
                                        "恭喜你成功领取3天VIP",
                                        "去了解VIP权益");
                                dialog.getBtnDialogCentre().setOnClickListener(v -> {
                                    dialog.dismiss();
                                    activityBase.startActivity(VipPrivilegeActivity.class);
                                });
                                // Not cancelable, so back cannot close the dialog; the button is
                                // the only way out, and the dismiss listener fires when it is
                                // pressed.
                                dialog.setCancelable(false);
                                dialog.setOnDismissListener((di) -> {
                                    EventBus.getDefault().post(new EventModel<>(70));
                                    EventBus.getDefault().post(new EventModel<>(4099));
                                });
                                // Same local write as the -1 case, using the VIP values the server
                                // just returned.
                                updateUserInfo(jsonObject.getInt("viplevel"), jsonObject.getInt("vipisexpired"), jsonObject.getLong("vipexpiretime"), 3);
                                break;
                            }
                            case 10001: {
                                // The server message is URL-decoded before display, and optString
                                // avoids an exception when the field is absent.
                                activityBase.ShowTiShi(Uri.decode(jsonObject.optString("message")), 3000);
                                break;
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                });
            } catch (Exception e) {
                e.printStackTrace();
            }
        });
    }

    /**
     * Converts the four values to strings and updates those columns of the local user row for
     * activityBase.userID in one call.
     */
    private void updateUserInfo(int mylevel, int isexpired, long expiretime, int taskStatus) {
        ArrayList<UpdateColumnModel> updateList = new ArrayList<>();
        updateList.add(new UpdateColumnModel("vipLevel", String.valueOf(mylevel)));
        updateList.add(new UpdateColumnModel("vipIsExpired", String.valueOf(isexpired)));
        updateList.add(new UpdateColumnModel("vipExpireTime", String.valueOf(expiretime)));
        updateList.add(new UpdateColumnModel("taskStatus", String.valueOf(taskStatus)));
        UserInfoController userInfoController = new UserInfoController();
        userInfoController.updateByUserID(updateList, activityBase.userID);
    }


    /**
     * Inner class so it can read the adapter's activityBase for night-mode colors. Views are
     * looked up once per holder and reused across binds.
     */
    private class ViewHolder extends RecyclerView.ViewHolder {
        private RelativeLayout RelativeLayout01;
        private RelativeLayout layoutCnt;
        private TextView tvTit, tvDescrip, tvPoint;
        private ImageView ivDirect, ivWitch;
        private View divider1;
        private ImageView imgNotIdentify;
        private ImageView ivTip;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            initView(itemView);
        }

        private void initView(@NonNull View itemView) {
            // RelativeLayout01 is the whole clickable row and also takes the mode background.
            RelativeLayout01 = (RelativeLayout) itemView.findViewById(R.id.RelativeLayout01);
            layoutCnt = (RelativeLayout) itemView.findViewById(R.id.layout_cnt);
            tvTit = (TextView) itemView.findViewById(R.id.tv_tit);
            tvDescrip = (TextView) itemView.findViewById(R.id.tv_descrip);
            tvPoint = (TextView) itemView.findViewById(R.id.tv_point);
            ivDirect = (ImageView) itemView.findViewById(R.id.iv_direct);
            ivWitch = (ImageView) itemView.findViewById(R.id.iv_witch);
            divider1 = itemView.findViewById(R.id.divider1);
            imgNotIdentify = (ImageView) itemView.findViewById(R.id.imgNotIdentify);
            ivTip = (ImageView) itemView.findViewById(R.id.iv_tip);
        }

        /**
         * IsNightMode "0" uses fixed ARGB color ints and the plain drawables, while any other
         * value uses night color resources and the _1 drawables. Exceptions are caught so a failed
         * color lookup does not stop binding.
         */
        public void setResourceForNightMode(ViewHolder viewHolder){
            if (viewHolder != null) {
                try {
                    if (activityBase.IsNightMode.equals("0")) {
                        viewHolder.tvTit.setTextColor(-14604494);
                        viewHolder.tvDescrip.setTextColor(-7630437);
                        viewHolder.ivDirect.setImageResource(R.drawable.direct_no_frame);
                        viewHolder.divider1.setBackgroundColor(-1183762);
                        viewHolder.RelativeLayout01.setBackgroundResource(R.drawable.listview_setting_bg_0);
                        viewHolder.tvPoint.setBackgroundResource(R.drawable.shape_red_point_edge);
                    } else {
                        viewHolder.tvTit.setTextColor(activityBase.getResources().getColor(R.color.text_tit_night));
                        viewHolder.tvDescrip.setTextColor(activityBase.getResources().getColor(R.color.text_tip_night));
                        viewHolder.ivDirect.setImageResource(R.drawable.direct_no_frame_1);
                        viewHolder.divider1.setBackgroundResource(R.color.line_night);
                        viewHolder.RelativeLayout01.setBackgroundResource(R.drawable.listview_setting_bg_0_1);
                        viewHolder.tvPoint.setBackgroundResource(R.drawable.shape_red_point_edge_1);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    }
