/*
 * Decides whether to show a VIP promotion dialog and then reports back to the caller's
 * OnResultListener. Each static entry point creates a fresh instance that stores the activity and
 * listener. It then runs quick gates: already shown, guest id "0", and either the launch count or
 * a server switch. If those pass, check() reads the alert interval and count settings on a pool
 * thread, updates per-user counters, and posts the dialog build to the UI thread. Results are 0
 * when no dialog appeared and 1 when the dialog was cancelled; the static showed flag is shared by
 * every instance.
 */
package com.obvetro.client.util;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;

import com.alibaba.fastjson.JSON;
import com.obvetro.client.R;
import com.obvetro.client.activity.VipDetailsActivity;
import com.obvetro.client.activity.VipPrivilegeActivity;
import com.obvetro.client.activity.base.ActivityBase;
import com.obvetro.client.application.MyApplication;
import com.obvetro.client.controller.UserInfoController;
import com.obvetro.client.model.ChannelInfoModel;
import com.obvetro.client.model.UserInfoModel;
import com.obvetro.client.model.VipAlertModel;
import com.obvetro.client.widget.MindMapPrivilegeDialog;
import com.obvetro.client.widget.SpeechTrialDialog;
import com.obvetro.client.widget.api.OnResultListener;

import java.util.Calendar;

public class CheckVipUtil {

    /**
     * Shared across all instances and set only in check(); once true, every later call returns 0
     * at its first gate for the rest of the process, since nothing in this class resets it.
     */
    private static boolean showed;

    /**
     * Set by checkInterval or checkIntervalForMine before anything else; dispatchNext and the
     * runnables in check() read it, so it must be non-null before any result is dispatched.
     */
    private ActivityBase activityBase;
    /**
     * Receives 0 or 1; may be null, in which case results are silently dropped.
     */
    private OnResultListener doNext;

    /**
     * 验证vip
     *
     * @param doNext       继续执行，0 未弹窗 1 弹窗已取消
     */
    public static void checkVIP(ActivityBase activityBase, OnResultListener doNext) {
        // A new instance per call keeps the activity and listener of one caller from being
        // overwritten by another concurrent call.
        CheckVipUtil checkVipUtil = new CheckVipUtil();
        checkVipUtil.checkInterval(activityBase, doNext);
    }

    /**
     * 验证vip
     */
    public static void checkVIPMine(ActivityBase activityBase, OnResultListener doNext) {
        // Same as checkVIP, but gated by the server switch instead of the launch count.
        new CheckVipUtil().checkIntervalForMine(activityBase, doNext);
    }


    private void checkIntervalForMine(ActivityBase activityBase, OnResultListener doNext) {
        // Fields are assigned first because every early return goes through dispatchNext, which
        // reads activityBase and doNext.
        this.activityBase = activityBase;
        this.doNext = doNext;

        // 已弹过则不再弹窗
        if (showed) {
            dispatchNext(0);
            return;
        }

        // 只检查剪切板时，不判断vip弹窗
        if (ToForegroundUtil.checkClipBoardOnly()) {
            // Unlike the other early exits, this path calls the listener directly on the calling
            // thread instead of posting through dispatchNext.
            if (doNext != null) {
                doNext.onResult(0);
            }
            return;
        }

        // 游客不弹窗
        if (activityBase.userID.equals("0")) {
            dispatchNext(0);
            return;
        }

        // Any stored value other than "1", including null or an empty string, turns the dialog
        // off; "1".equals avoids a null dereference.
        String dialogShow = activityBase.sh.ReadItem("mineCheckVipDialog");

        // 后台不控制则不弹窗
        if (!"1".equals(dialogShow)) {
            dispatchNext(0);
            return;
        }

        // 继续验证
        check(activityBase);
    }


    /**
     * 是否出验证vip弹窗
     */

    private void checkInterval(ActivityBase activityBase, OnResultListener doNext) {
        this.activityBase = activityBase;
        this.doNext = doNext;

        // 已弹过则不再弹窗
        if (showed) {
            dispatchNext(0);
            return;
        }

        // 游客不弹窗
        if (activityBase.userID.equals("0")) {
            dispatchNext(0);
            return;
        }

        // 打开次数未超过3次，不弹窗
        String openTimes = activityBase.sh.ReadItem("openTimes");
        // A missing or empty count counts as 0; with "3" the check stops here, with "4" it goes
        // on, so the dialog is considered only from the fourth recorded launch.
        if (Integer.parseInt(TextUtils.isEmpty(openTimes) ? "0" : openTimes) <= 3) {
            dispatchNext(0);
            return;
        }

        // 继续验证
        check(activityBase);
    }

    /**
     * Runs on the shared thread pool because it reads settings and the local user record; every
     * path either dispatches 0, shows the dialog, or ends in the catch with only a printed stack
     * trace.
     */
    private void check(ActivityBase activityBase) {

        MyApplication.executeInThreadPool(new Runnable() {
            @Override
            public void run() {

                try {
                    // 1、查询间隔
                    String vipAlertInterval = SettingHelper.getInstance().ReadItem("vipAlertInterval");
                    // Both settings are JSON objects with separate guest and non-VIP values; the
                    // interval is in days and the other caps how many times the dialog is shown.
                    VipAlertModel vipAlertIntervalModel = JSON.parseObject(vipAlertInterval, VipAlertModel.class);
                    // 2、查询次数
                    String vipAlertTimes = SettingHelper.getInstance().ReadItem("vipAlertTimes");
                    VipAlertModel vipAlertTimesModel = JSON.parseObject(vipAlertTimes, VipAlertModel.class);

                    // Without either configuration no decision can be made, so no dialog is shown.
                    if (vipAlertIntervalModel == null || vipAlertTimesModel == null) {
                        dispatchNext(0);
                        return;
                    }

                    // 3、下一次可出弹窗的时间
                    String vipAlertTimeNext = SettingHelper.getInstance().ReadItem("vipAlertTime_" + activityBase.userID);
                    // Next allowed time is epoch milliseconds stored per user id; an empty value
                    // becomes "0", so the time gate passes on first use.
                    vipAlertTimeNext = TextUtils.isEmpty(vipAlertTimeNext) ? "0" : vipAlertTimeNext;
                    // 4、已出弹窗次数
                    String vipAlertNumTimes = SettingHelper.getInstance().ReadItem("vipAlertNum_" + activityBase.userID);

                    // 5、验证是否出弹窗
                    boolean vip = false;
                    // A user id with no local record is treated like a guest and uses the guest
                    // limits, even though its id is not "0".
                    UserInfoModel dataByUserID = new UserInfoController().getDataByUserID(activityBase.userID);
                    if (dataByUserID == null) {
                        // 游客
                        // 1、是否在出弹框间隔期
                        if (System.currentTimeMillis() < Long.parseLong(vipAlertTimeNext)) {
                            dispatchNext(0);
                            return;
                        }
                        // 2、弹窗出现的次数是否超出控制
                        if (vipAlertTimesModel.getGuest() == 0) {
                            dispatchNext(0);
                            return;
                        } else if (vipAlertTimesModel.getGuest() > 0) {
                            if (!TextUtils.isEmpty(vipAlertNumTimes) && vipAlertTimesModel.getGuest() <= Integer.parseInt(vipAlertNumTimes)) {
                                dispatchNext(0);
                                return;
                            }
                        }

                        // 3、控制再次出弹窗
                        vipAlertNumTimes = TextUtils.isEmpty(vipAlertNumTimes) ? "1" : Integer.toString(Integer.parseInt(vipAlertNumTimes) + 1);
                        // Counter and next time are written before the dialog is built, so this
                        // display counts even if building the dialog later fails.
                        SettingHelper.getInstance().WriteItem("vipAlertNum_" + activityBase.userID, vipAlertNumTimes);

                        // Next allowed time is local midnight today plus interval + 1 days; e.g.
                        // interval 2 on a Monday afternoon gives Thursday 00:00, so the same
                        // calendar day never repeats.
                        Calendar calendar = Calendar.getInstance();
                        calendar.set(Calendar.HOUR_OF_DAY, 0);
                        calendar.set(Calendar.MINUTE, 0);
                        calendar.set(Calendar.SECOND, 0);
                        calendar.set(Calendar.MILLISECOND, 0);
                        calendar.add(Calendar.DATE, vipAlertIntervalModel.getGuest() + 1);
                        vipAlertTimeNext = Long.toString(calendar.getTimeInMillis());
                        SettingHelper.getInstance().WriteItem("vipAlertTime_" + activityBase.userID, vipAlertTimeNext);
                    } else {
                        // 用户
                        // 是否会员
                        vip = dataByUserID.getVipLevel() > 0 && dataByUserID.getVipIsExpired() == 0;
                        // Same interval and count logic as the guest branch, using the non-VIP
                        // fields of both settings.
                        if(!vip){
                            // 1、是否在出弹框间隔期
                            if (System.currentTimeMillis() < Long.parseLong(vipAlertTimeNext)) {
                                dispatchNext(0);
                                return;
                            }
                            // 2、弹窗出现的次数是否超出控制
                            if (vipAlertTimesModel.getUnVipUser() == 0) {
                                dispatchNext(0);
                                return;
                            } else if (vipAlertTimesModel.getUnVipUser() > 0) {
                                if (!TextUtils.isEmpty(vipAlertNumTimes) && vipAlertTimesModel.getUnVipUser() <= Integer.parseInt(vipAlertNumTimes)) {
                                    dispatchNext(0);
                                    return;
                                }
                            }
                            // 3、控制再次出弹窗
                            vipAlertNumTimes = TextUtils.isEmpty(vipAlertNumTimes) ? "1" : Integer.toString(Integer.parseInt(vipAlertNumTimes) + 1);
                            SettingHelper.getInstance().WriteItem("vipAlertNum_" + activityBase.userID, vipAlertNumTimes);

                            Calendar calendar = Calendar.getInstance();
                            calendar.set(Calendar.HOUR_OF_DAY, 0);
                            calendar.set(Calendar.MINUTE, 0);
                            calendar.set(Calendar.SECOND, 0);
                            calendar.set(Calendar.MILLISECOND, 0);
                            calendar.add(Calendar.DATE, vipAlertIntervalModel.getUnVipUser() + 1);
                            vipAlertTimeNext = Long.toString(calendar.getTimeInMillis());
                            SettingHelper.getInstance().WriteItem("vipAlertTime_" + activityBase.userID, vipAlertTimeNext);
                        }else {
                            // 非过期会员只弹窗一次
                            String tipTime = "mylibrary_vip_tip_" + vip + "_" + activityBase.userID;
                            String mylibrary_vip_tip = SettingHelper.getInstance().ReadItem(tipTime);
                            if (TextUtils.equals(mylibrary_vip_tip, "1")) {
                                dispatchNext(0);
                                return;
                            }
                            SettingHelper.getInstance().WriteItem(tipTime, "1");
                        }
                    }

                    // Set on the worker thread before the UI post, so any call that reads it
                    // afterwards stops at its first gate while this dialog is still being built.
                    showed = true;

                    // Copied into a final local so the listeners below can use it.
                    final boolean isVIP = vip;

                    activityBase.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                // vip 弹窗提醒
                                Dialog dialog = new Dialog(activityBase, R.style.comment_dialog);
                                View view = activityBase.getLayoutInflater().inflate(R.layout.dialog_vip_no_tip, null);
                                dialog.setContentView(view);
                                // The close button and the system back or outside-touch cancel all
                                // end here, giving the caller 1.
                                dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                                    @Override
                                    public void onCancel(DialogInterface dialog) {
                                        // 取消提醒，继续执行
                                        dispatchNext(1);
                                    }
                                });
                                ImageView ivClose = view.findViewById(R.id.iv_close);
                                TextView tvOpen = view.findViewById(R.id.tv_open);
                                TextView tvDesc = view.findViewById(R.id.tv_desc);
                                AppCompatImageView ivTitle = view.findViewById(R.id.iv_title);
                                TextView tvTip = view.findViewById(R.id.tv_tip);
                                TextView tvAdNew = view.findViewById(R.id.tv_ad_new);

                                // Members get a "see new privileges" variant and stat page a37,
                                // others get the purchase pitch, stat page a36 and the extra
                                // ad-free view.
                                if (isVIP) {
                                    StatManager.INSTANCE.statPage("a37-p0", activityBase.getStatCode());

                                    tvDesc.setText("已开通个图VIP用户自动享有新增特权！");
                                    ivTitle.setImageResource(R.drawable.ic_dialog_vip_tip_title_vip);
                                    tvOpen.setText("去看看");
                                    tvAdNew.setVisibility(View.GONE);
                                } else {
                                    SpannableStringBuilder sp = new SpannableStringBuilder();
                                    sp.append("优质用户");
                                    // The middle phrase is coloured with the opaque ARGB value;
                                    // the other two parts keep the default text colour.
                                    sp.append(TextColorSpan.getTextSpan("永久无广告，", 0xffd46b08, null));
                                    sp.append("同时享20项专属特权！");
                                    tvDesc.setText(sp);
                                    ivTitle.setImageResource(R.drawable.ic_dialog_vip_tip_title);

                                    StatManager.INSTANCE.statPage("a36-p0", activityBase.getStatCode());

                                    tvOpen.setText("点击获取");
                                    tvAdNew.setVisibility(View.VISIBLE);
                                }
                                ivClose.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        if (isVIP) {
                                            StatManager.INSTANCE.statClick("a37-p0-b1");
                                        } else {
                                            StatManager.INSTANCE.statClick("a36-p0-b1");
                                        }

                                        // cancel() rather than dismiss() so the cancel listener
                                        // runs and the caller receives 1.
                                        dialog.cancel();
                                    }
                                });
                                tvOpen.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        // Members go to the privilege page with its bottom bar
                                        // hidden; others go to the purchase page with source code
                                        // 125 and the shown channel.
                                        if (isVIP) {
                                            Intent intent = new Intent(activityBase, VipPrivilegeActivity.class);
                                            intent.putExtra("hideBottom", true);
                                            activityBase.startActivity(intent);
                                        } else {
                                            // 进入开通会员页
                                            VipDetailsActivity.startVipDetailsActivityWithFrom(activityBase, 125, new ChannelInfoModel("a1-2"));
                                        }

                                        // dismiss() does not fire the cancel listener, so after
                                        // this button the caller receives no result.
                                        dialog.dismiss();
                                    }
                                });

                                // One listener maps each privilege icon id to its Privilege value;
                                // iv_more passes null, and the speech and mind-map ids open their
                                // own dialogs instead; the VIP dialog stays open in all these
                                // cases.
                                View.OnClickListener viewClick = v -> {
                                    switch (v.getId()) {
                                        case R.id.iv_ad:
                                            //关于去广告
                                            VipPrivilegeActivity.startActivity(activityBase, VipPrivilegeActivity.Privilege.NO_AD, 1);
                                            break;
                                        case R.id.iv_article_top:
                                            //文章置顶
                                            VipPrivilegeActivity.startActivity(activityBase, VipPrivilegeActivity.Privilege.ARTICLE_TOP, 1);
                                            break;
                                        case R.id.iv_book_free:
                                            //关于免费看
                                            VipPrivilegeActivity.startActivity(activityBase, VipPrivilegeActivity.Privilege.FREE_BOOK, 1);
                                            break;
                                        case R.id.iv_copy:
                                            //关于限制复制字数
                                            VipPrivilegeActivity.startActivity(activityBase, VipPrivilegeActivity.Privilege.COPY, 1);
                                            break;
                                        case R.id.iv_discount:
                                            //关于图书折扣
                                            VipPrivilegeActivity.startActivity(activityBase, VipPrivilegeActivity.Privilege.BOOK_DISCOUNT, 1);
                                            break;
                                        case R.id.iv_download:
                                            //关于下载器
                                            VipPrivilegeActivity.startActivity(activityBase, VipPrivilegeActivity.Privilege.DOWNLOAD, 1);
                                            break;
                                        case R.id.iv_export_pdf:
                                            //关于导出pdf
                                            VipPrivilegeActivity.startActivity(activityBase, VipPrivilegeActivity.Privilege.EXPORT_PDF, 1);
                                            break;
                                        case R.id.iv_export_image:
                                            //关于导出长图
                                            VipPrivilegeActivity.startActivity(activityBase, VipPrivilegeActivity.Privilege.EXPORT_IMAGE, 1);
                                            break;
                                        case R.id.iv_file_clear:
                                            //关于付费区域展示
                                            VipPrivilegeActivity.startActivity(activityBase, VipPrivilegeActivity.Privilege.FILE_CLEAR, 1);
                                            break;
                                        case R.id.iv_full_read:
                                            //关于全屏阅读
                                            VipPrivilegeActivity.startActivity(activityBase, VipPrivilegeActivity.Privilege.FULL_SCREEN_READ, 1);
                                            break;
                                        case R.id.iv_lock:
                                            //关于加锁
                                            VipPrivilegeActivity.startActivity(activityBase, VipPrivilegeActivity.Privilege.LOCK, 1);
                                            break;
                                        case R.id.iv_more:
                                            //关于更多特权
                                            VipPrivilegeActivity.startActivity(activityBase, null, 1);
                                            break;
                                        case R.id.iv_ocr:
                                            //关于图片识别
                                            VipPrivilegeActivity.startActivity(activityBase, VipPrivilegeActivity.Privilege.OCR, 1);
                                            break;
                                        case R.id.iv_print:
                                            //关于打印文章
                                            VipPrivilegeActivity.startActivity(activityBase, VipPrivilegeActivity.Privilege.PRINT_ARTICLE, 1);
                                            break;
                                        case R.id.iv_qian:
                                            //关于编辑前缀
                                            VipPrivilegeActivity.startActivity(activityBase, VipPrivilegeActivity.Privilege.QIAN, 1);
                                            break;
                                        case R.id.iv_category:
                                            //关于设置分类
                                            VipPrivilegeActivity.startActivity(activityBase, VipPrivilegeActivity.Privilege.CATEGORY_COUNT, 1);
                                            break;
                                        case R.id.iv_follow:
                                            //关于设置追更
                                            VipPrivilegeActivity.startActivity(activityBase, VipPrivilegeActivity.Privilege.FOLLOW, 1);
                                            break;
                                        case R.id.iv_upload:
                                            //关于批量上传
                                            VipPrivilegeActivity.startActivity(activityBase, VipPrivilegeActivity.Privilege.BATCH_DOC_UPLOAD, 1);
                                            break;
                                        case R.id.iv_service:
                                            //关于优先服务
                                            VipPrivilegeActivity.startActivity(activityBase, VipPrivilegeActivity.Privilege.SERVICE, 1);
                                            break;
                                        case R.id.iv_ai:
                                            //关于人工智能
                                            VipPrivilegeActivity.startActivity(activityBase, VipPrivilegeActivity.Privilege.AI, 1);
                                            break;
                                        case R.id.iv_vip:
                                            // 关于会员图标
                                            VipPrivilegeActivity.startActivity(activityBase, VipPrivilegeActivity.Privilege.VIP_ICON, 1);
                                            break;
                                        case R.id.iv_speech:
                                        case R.id.tv_speech_trial:
                                            // 关于语音设置
                                            new SpeechTrialDialog(activityBase).show();
                                            break;
                                        case R.id.iv_map_style:
                                        case R.id.tv_map_click:
                                            // 关于导图设置
                                            new MindMapPrivilegeDialog(activityBase).show();
                                            break;
                                    }

                                };
                                // Every id handled in the switch is registered here; if the layout
                                // lacks one of them, findViewById returns null, the call throws,
                                // and the catch below skips showing the dialog.
                                view.findViewById(R.id.iv_article_top).setOnClickListener(viewClick);
                                view.findViewById(R.id.iv_file_clear).setOnClickListener(viewClick);
                                view.findViewById(R.id.iv_ad).setOnClickListener(viewClick);
                                view.findViewById(R.id.iv_book_free).setOnClickListener(viewClick);
                                view.findViewById(R.id.iv_discount).setOnClickListener(viewClick);
                                view.findViewById(R.id.iv_upload).setOnClickListener(viewClick);
                                view.findViewById(R.id.iv_full_read).setOnClickListener(viewClick);
                                view.findViewById(R.id.iv_follow).setOnClickListener(viewClick);
                                view.findViewById(R.id.iv_lock).setOnClickListener(viewClick);
                                view.findViewById(R.id.iv_category).setOnClickListener(viewClick);
                                view.findViewById(R.id.iv_more).setOnClickListener(viewClick);
                                view.findViewById(R.id.iv_export_pdf).setOnClickListener(viewClick);
                                view.findViewById(R.id.iv_export_image).setOnClickListener(viewClick);
                                view.findViewById(R.id.iv_print).setOnClickListener(viewClick);
                                view.findViewById(R.id.iv_service).setOnClickListener(viewClick);
                                view.findViewById(R.id.iv_speech).setOnClickListener(viewClick);
                                view.findViewById(R.id.iv_map_style).setOnClickListener(viewClick);
                                view.findViewById(R.id.iv_vip).setOnClickListener(viewClick);
                                view.findViewById(R.id.tv_speech_trial).setOnClickListener(viewClick);
                                view.findViewById(R.id.tv_map_click).setOnClickListener(viewClick);
                                view.findViewById(R.id.iv_ocr).setOnClickListener(viewClick);
                                view.findViewById(R.id.iv_qian).setOnClickListener(viewClick);
                                view.findViewById(R.id.iv_download).setOnClickListener(viewClick);
                                view.findViewById(R.id.iv_copy).setOnClickListener(viewClick);
                                view.findViewById(R.id.iv_ai).setOnClickListener(viewClick);


                                // The window fills the screen in both directions, so the layout
                                // itself handles placement and the dimmed backdrop.
                                Window window = dialog.getWindow();
                                WindowManager.LayoutParams params = window.getAttributes();
                                params.width = WindowManager.LayoutParams.MATCH_PARENT;
                                params.height = WindowManager.LayoutParams.MATCH_PARENT;
                                window.setGravity(Gravity.CENTER);
                                window.setAttributes(params);
                                // Registered with the activity while open; the dismiss listener
                                // removes it again, and cancel() also ends in a dismiss.
                                activityBase.pushDialog(dialog);
                                dialog.setOnDismissListener(d -> activityBase.removeDialog(dialog));
                                dialog.show();

                            } catch (Exception e) {
                                // Any failure while building the dialog is only printed: showed
                                // stays true and no result is dispatched.
                                e.printStackTrace();
                            }

                        }
                    });

                } catch (Exception e) {
                    // Covers parse errors in stored numbers or settings; as above, nothing is
                    // dispatched from here.
                    e.printStackTrace();
                }

            }

        });

    }

    /**
     * Posts through runOnUiThread so the listener runs on the main thread, directly if already
     * there; the null check makes a missing listener a no-op.
     */
    private void dispatchNext(int type) {
        activityBase.runOnUiThread(() -> {
            if (doNext != null)
                doNext.onResult(type);
        });
    }

}
