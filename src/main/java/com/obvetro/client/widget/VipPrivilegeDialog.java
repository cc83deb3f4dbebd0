/*
 * Shows a full-screen VIP upsell dialog whose icon, headline and visible rows depend on the
 * privilege value, with the monthly price read from the system config. onCreate sizes the window,
 * binds the views, registers with EventBus and fills in the content, in that order. dismiss undoes
 * the EventBus registration. The buttons open either the full privilege list or the VIP details
 * screen and pass the from value through. The dialog also closes itself when an EventBus event
 * with code 4099 arrives.
 */
package com.obvetro.client.widget;

import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.bytedance.sdk.openadsdk.TTDislikeDialogAbstract;
import com.obvetro.client.R;
import com.obvetro.client.activity.VipDetailsActivity;
import com.obvetro.client.activity.VipPrivilegeActivity;
import com.obvetro.client.activity.base.ActivityBase;
import com.obvetro.client.controller.SystemConfigController;
import com.obvetro.client.model.EventModel;
import com.obvetro.client.model.classconfig.SystemConfigModel;
import com.obvetro.client.util.CommClass;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * VIP特权dialog
 */
public class VipPrivilegeDialog extends TTDislikeDialogAbstract {
    @BindView(R.id.tv_desc)
    TextView tvDesc;
    @BindView(R.id.tv_privilege_count)
    TextView tvPrivilegeCount;
    @BindView(R.id.v_divider)
    View vDivider;
    @BindView(R.id.tv_title)
    TextView tvTitle;
    @BindView(R.id.iv_icon)
    ImageView ivIcon;
    @BindView(R.id.tv_price)
    TextView tvPrice;
    @BindView(R.id.ll_except_copy)
    LinearLayout llExceptCopy;
    @BindView(R.id.ll_except_no_ad)
    LinearLayout llExceptNoAd;
    @BindView(R.id.ll_except_print)
    LinearLayout llExceptPrint;
    private ActivityBase activityBase;
    /**
     * Entry-point code that is forwarded unchanged as the from extra and to VipDetailsActivity. It
     * stays 0 unless a constructor sets it.
     */
    private int from;
    //特权 0：无广告，1：复制，2：打印
    private int privilege;

    /**
     * Leaves from and privilege at 0, so this dialog shows the no-ad variant.
     */
    public VipPrivilegeDialog(ActivityBase context) {
        super(context, R.style.comment_dialog);
        this.activityBase = context;
    }

    public VipPrivilegeDialog(ActivityBase context, int from) {
        super(context, R.style.comment_dialog);
        this.activityBase = context;
        this.from = from;
    }

    public VipPrivilegeDialog(ActivityBase context, int from, int privilege) {
        super(context, R.style.comment_dialog);
        this.activityBase = context;
        this.from = from;
        this.privilege = privilege;
    }

    @Override
    public void show() {
        super.show();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initWindowParams();
        // init writes to the bound view fields, so it must run after ButterKnife.bind. The
        // registration here is matched by the unregister in dismiss.
        ButterKnife.bind(this);
        EventBus.getDefault().register(this);
        init();
    }

    private void init() {
        try {
            // When the config is null, the price keeps its layout text. Any exception in this try,
            // including one from the config lookup, skips the rest of init and only prints a stack
            // trace.
            SystemConfigModel systemConfigModel = new SystemConfigController().getAll();
            if (systemConfigModel != null) {
                tvPrice.setText("最低" + CommClass.decimalFormat4.format(systemConfigModel.getVipPrice()) + "元/月");
            }
            // Each case sets the icon and headline and shows at most one of the three except rows.
            // Case 1 also hides the privilege count and its divider. Any other value keeps the
            // layout as inflated.
            switch (privilege) {
                case 0:
                    ivIcon.setImageResource(R.drawable.icon_privilege_no_ad);
                    tvTitle.setText("会员在浏览时，可免除所有\n图文广告，纯净无干扰。");
                    llExceptNoAd.setVisibility(View.VISIBLE);
                    llExceptCopy.setVisibility(View.GONE);
                    llExceptPrint.setVisibility(View.GONE);
                    break;
                case 1:
                    ivIcon.setImageResource(R.drawable.icon_privilege_copy);
                    tvTitle.setText("除了复制，开通个图VIP，还\n可以享受一键打印、免费阅读\n电子书等20项特权");
                    llExceptNoAd.setVisibility(View.GONE);
                    llExceptCopy.setVisibility(View.GONE);
                    llExceptPrint.setVisibility(View.GONE);
                    tvPrivilegeCount.setVisibility(View.GONE);
                    vDivider.setVisibility(View.GONE);
                    break;
                case 2:
                    ivIcon.setImageResource(R.drawable.icon_privilege_print);
                    tvTitle.setText("一键打印文章标题、正文");
                    llExceptNoAd.setVisibility(View.GONE);
                    llExceptCopy.setVisibility(View.GONE);
                    llExceptPrint.setVisibility(View.VISIBLE);
                    break;
                default:
                    break;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void dismiss() {
        // The check stops a repeated dismiss, such as a 4099 event followed by a close tap, from
        // unregistering twice.
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
        super.dismiss();
    }

    /**
     * Delivered on the main thread, so dismiss runs on the UI thread. A null event, or one with
     * any other code, is ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void closeFrame(EventModel eventModel) {
        if (eventModel != null) {
            int EventCode = eventModel.getEventCode();
            if (EventCode == 4099) {
                //关闭VIP页面
                dismiss();
            }
        }
    }

    private void initWindowParams() {
        Window dialogWindow = getWindow();
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        // Both dimensions are MATCH_PARENT, so the dialog window covers the whole screen.
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.MATCH_PARENT;

        dialogWindow.setGravity(Gravity.CENTER);
        dialogWindow.setAttributes(lp);
    }

    @OnClick(R.id.tv_privilege_all)
    public void onTvPrivilegeAllClicked() {
        // Opens the full privilege list and leaves this dialog open underneath.
        Intent intent = new Intent(activityBase, VipPrivilegeActivity.class);
        intent.putExtra("from", from);
        activityBase.startActivity(intent);
    }

    @Override
    public int getLayoutId() {
        return R.layout.dialog_vip_privilege;
    }

    @Override
    public ViewGroup.LayoutParams getLayoutParams() {
        return null;
    }

    @Override
    public int[] getTTDislikeListViewIds() {
        return new int[]{R.id.lv_dislike_custom};
    }

    @OnClick(R.id.iv_close)
    public void onIvCloseClicked() {
        // Dialog.cancel ends by calling dismiss, so the EventBus unregister still happens here.
        this.cancel();
    }

    @OnClick(R.id.tv_open)
    public void onTvOpenClicked() {
        // Starts the details screen before closing, so the same from code reaches it.
        VipDetailsActivity.startVipDetailsActivityWithFrom(getContext(), from);
        dismiss();
    }
}
