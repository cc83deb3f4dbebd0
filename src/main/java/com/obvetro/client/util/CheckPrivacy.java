/*
 * Holds back a caller's next step until the user has dealt with a privacy consent prompt, all on
 * the UI thread. check runs doNext at once if consent is cached in a static flag, or if stored
 * settings show browse-only mode or earlier consent. Otherwise it shows a full-screen consent
 * dialog. Accepting stores consent, sets the flag and runs doNext. Declining opens a second dialog
 * that offers consent again or browse-only mode, and either choice also runs doNext. Both dialogs
 * are registered with the activity through pushDialog and unregistered on dismiss.
 */
package com.obvetro.client.util;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.obvetro.client.R;
import com.obvetro.client.activity.BrowserActivity;
import com.obvetro.client.activity.base.ActivityBase;

public class CheckPrivacy {

    /**
     * Caches consent for the life of the process. It is set only when consent is read from
     * settings or given by a click, and nothing here clears it. Browse-only mode never sets it, so
     * in that mode the settings are read on every check call.
     */
    public static volatile boolean privacyPassed=false;

    /**
     * doNext may be null. The decision is wrapped in runOnUiThread, so the dialogs are built and
     * doNext runs on the UI thread. For example, on a first launch with empty settings the dialog
     * appears; on a later launch where showedPrivacy is "1", doNext runs straight away.
     */
    public static void check(ActivityBase activityBase, Runnable doNext){
        activityBase.runOnUiThread(()->{
            try {
                // Fast path that skips both settings reads once consent is known in this process.
                if (privacyPassed){
                    if(doNext!=null) doNext.run();
                    return;
                }
                // TextUtils.equals handles null, so a missing setting counts as not "1".
                // Browse-only mode is checked before consent, so it bypasses the prompt even
                // though consent was never stored.
                String simpleMode=SettingHelper.getInstance().ReadItem("simpleMode");
                if (TextUtils.equals("1",simpleMode)){
                    if(doNext!=null) doNext.run();
                    return;
                }
                String showedPrivacy=SettingHelper.getInstance().ReadItem("showedPrivacy");
                if (TextUtils.equals("1",showedPrivacy)){
                    // Caches the stored consent so later calls take the fast path.
                    privacyPassed=true;
                    if(doNext!=null) doNext.run();
                    return;
                }

                // Here doNext is not run; it is handed to the dialog buttons, which run it later.
                showPrivacyDialog(activityBase, doNext);
            }catch (Exception e){
                // The exception is only logged and doNext is not run in this case.
                e.printStackTrace();
            }
        });
    }

    private static void showPrivacyDialog(ActivityBase activityBase, Runnable doNext){
        Dialog dialog = new Dialog(activityBase, R.style.comment_dialog);
        View view= activityBase.getLayoutInflater().inflate(R.layout.dialog_privacy,null);

        dialog.setContentView(view);
        TextView tvOpen=view.findViewById(R.id.tv_open);
        tvOpen.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Consent is persisted before doNext runs, so later check calls and later launches
                // skip the dialog.
                SettingHelper.getInstance().WriteItem("showedPrivacy", "1");
                privacyPassed=true;
                dialog.dismiss();
                if(doNext!=null) doNext.run();
            }
        });

        TextView tvExit=view.findViewById(R.id.tv_exit);
        tvExit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Dismissing fires the dismiss listener, which unregisters this dialog before the
                // second one is pushed. doNext is passed along instead of run.
                dialog.dismiss();

                showSimpleDialog(activityBase, doNext);
            }
        });

        TextView tvDesc=view.findViewById(R.id.tv_desc);
        SpannableStringBuilder ssBuilder=new SpannableStringBuilder();
        ssBuilder.append("感谢您使用个人图书馆！\n\n" +
                "为了更好的保障您的个人权益，在您使用个人图书馆前，请务必审慎阅读");
        // Each link span opens BrowserActivity with a frompage extra that selects the page. This
        // dialog uses three values: privacypolicy, useragreement and threeSdk.
        ssBuilder.append(
                TextColorSpan.getTextSpan("《隐私政策》",0xff4281cb,v->{
                    Intent intent = new Intent();
                    intent.setClass(activityBase, BrowserActivity.class);
                    intent.putExtra("frompage", "privacypolicy");
                    activityBase.startActivity(intent);
                })
        );
        ssBuilder.append("及");
        ssBuilder.append(
                TextColorSpan.getTextSpan("《服务条款》",0xff4281cb, v->{
                    Intent intent = new Intent();
                    intent.setClass(activityBase, BrowserActivity.class);
                    intent.putExtra("frompage", "useragreement");
                    activityBase.startActivity(intent);
                })
        );

        ssBuilder.append("，以帮助您了解个人图书馆对您个人信息的收集/保存/使用/共享披露/保护等情况，以及您享有的相关权利。\n\n");
        ssBuilder.append("1.为向您提供账号注册/登录服务，个人图书馆将收集您主动提供的身份信息，包括：手机号码、验证码、邮箱信息、密码、第三方登录的个人信息等用于账号注册/登录的信息。\n\n");
        ssBuilder.append("2.为向您提供信息的发布、保存、离线阅读、交流互动功能，个人图书馆可能会申请您的相机、相册、麦克风权限。\n\n");
        ssBuilder.append("3.个人图书馆仅会根据您使用具体功能的需要，收集需要的用户信息、系统权限（包括相机、相册、麦克风、设备信息等）且仅在您授权同意后，在您授权的范围内进行访问。\n\n");
        ssBuilder.append("4.未经您的授权同意，个人图书馆不会和任何第三方共享您的个人信息，第三方SDK服务商的具体信息，请您查阅");
        ssBuilder.append(
                TextColorSpan.getTextSpan("《安卓第三方SDK目录》",0xff4281cb, v->{
                    Intent intent = new Intent();
                    intent.setClass(activityBase, BrowserActivity.class);
                    intent.putExtra("frompage", "threeSdk");
                    activityBase.startActivity(intent);
                })
        );
        ssBuilder.append("。\n\n");
        ssBuilder.append("5.您可以在使用个人图书馆过程中访问、更正、删除您的个人信息并管理您的授权。\n\n");
        ssBuilder.append("如您对以上内容有任何疑问，可拨打4001234567与个人图书馆联系。\n\n");
        ssBuilder.append("如您同意以上的内容，请点击“同意并继续”，开始使用个人图书馆的产品和服务！");
        tvDesc.setText(ssBuilder);
        // Without LinkMovementMethod the TextView would not pass taps to the clickable spans, and
        // the links would do nothing.
        tvDesc.setMovementMethod(new LinkMovementMethod());

        // Back presses and outside touches cannot close the dialog, so only the two buttons end it
        // and one of the handled paths always runs.
        dialog.setCancelable(false);

        Window dialogWindow = dialog.getWindow();
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        // Both dimensions are MATCH_PARENT, so the dialog window fills the screen.
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.MATCH_PARENT;
        dialogWindow.setGravity(Gravity.CENTER);
        dialogWindow.setAttributes(lp);

        // Pairs with the pushDialog call below, so the activity stops tracking the dialog however
        // it is dismissed.
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface d) {
                activityBase.removeDialog(dialog);
            }
        });
        activityBase.pushDialog(dialog);
        dialog.show();

        // Recorded each time the first dialog is shown; the second dialog records nothing.
        ClickStatUtil.stat("56-16-1");

    }

    /**
     * Reuses the first dialog's layout and changes its title and body text. Its accept button
     * behaves the same as in the first dialog.
     */
    private static void showSimpleDialog(ActivityBase activityBase, Runnable doNext){
        Dialog dialog = new Dialog(activityBase, R.style.comment_dialog);
        View view= activityBase.getLayoutInflater().inflate(R.layout.dialog_privacy,null);

        dialog.setContentView(view);
        TextView tvOpen=view.findViewById(R.id.tv_open);
        tvOpen.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Same consent path as the first dialog, so consenting here is stored just as if
                // it had been given first time.
                SettingHelper.getInstance().WriteItem("showedPrivacy", "1");
                privacyPassed=true;
                dialog.dismiss();
                if(doNext!=null) doNext.run();
            }
        });

        TextView tvExit=view.findViewById(R.id.tv_exit);
        tvExit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();

                // Only simpleMode is stored; privacyPassed stays false and showedPrivacy stays
                // unset. On the next check, the simpleMode read runs doNext without any dialog.
                SettingHelper.getInstance().WriteItem("simpleMode", "1");
                if(doNext!=null) doNext.run();
            }
        });

        // Only this dialog sets a title in code; the first dialog keeps whatever title the layout
        // defines.
        TextView tv=view.findViewById(R.id.tv_title);
        tv.setText("温馨提示");

        TextView tvDesc=view.findViewById(R.id.tv_desc);
        SpannableStringBuilder ssBuilder=new SpannableStringBuilder();
        ssBuilder.append(
                "如您确认不同意"
        );
        ssBuilder.append(
                TextColorSpan.getTextSpan("《隐私政策》",0xff4281cb,v->{
                    Intent intent = new Intent();
                    intent.setClass(activityBase, BrowserActivity.class);
                    intent.putExtra("frompage", "privacypolicy");
                    activityBase.startActivity(intent);
                })
        );
        ssBuilder.append("和");
        ssBuilder.append(
                TextColorSpan.getTextSpan("《服务条款》",0xff4281cb, v->{
                    Intent intent = new Intent();
                    intent.setClass(activityBase, BrowserActivity.class);
                    intent.putExtra("frompage", "useragreement");
                    activityBase.startActivity(intent);
                })
        );
        ssBuilder.append("，基本业务功能将无法使用，您可选择进入仅浏览功能模式。\n");
        ssBuilder.append("在仅浏览功能模式下，我们将会向您提供内容有限的浏览和搜索服务；除相关法律法规强制要求外，我们不会收集任何个人信息。\n");
        ssBuilder.append("您同意");
        // The two links appear a second time here, each as a new span with its own click handler.
        ssBuilder.append(
                TextColorSpan.getTextSpan("《隐私政策》",0xff4281cb, v->{
                    Intent intent = new Intent();
                    intent.setClass(activityBase, BrowserActivity.class);
                    intent.putExtra("frompage", "privacypolicy");
                    activityBase.startActivity(intent);
                })
        );
        ssBuilder.append("和");
        ssBuilder.append(
                TextColorSpan.getTextSpan("《服务条款》",0xff4281cb, v->{
                    Intent intent = new Intent();
                    intent.setClass(activityBase, BrowserActivity.class);
                    intent.putExtra("frompage", "useragreement");
                    activityBase.startActivity(intent);
                })
        );


        ssBuilder.append("后，即可接受我们所提供的内容更为丰富、功能更加完整的相关信息与服务。");
        tvDesc.setText(ssBuilder);
        tvDesc.setMovementMethod(new LinkMovementMethod());

        dialog.setCancelable(false);

        Window dialogWindow = dialog.getWindow();
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.MATCH_PARENT;
        dialogWindow.setGravity(Gravity.CENTER);
        dialogWindow.setAttributes(lp);

        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface d) {
                activityBase.removeDialog(dialog);
            }
        });
        activityBase.pushDialog(dialog);
        dialog.show();
    }
}
