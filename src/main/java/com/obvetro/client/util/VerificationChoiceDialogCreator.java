/*
 * Builds the two-button dialog that asks the user to verify a phone number before using a feature,
 * and opens ConfirmIdentityNew when the right button is tapped. InnerBuilder writes the page name,
 * title, content and right-button text into static fields that create reads. A value set for one
 * build therefore stays in force for later builds that do not set it. The page name is read when
 * the button is tapped, so it comes from the most recently constructed builder.
 */
package com.obvetro.client.util;

import android.content.DialogInterface;
import android.content.Intent;

import com.obvetro.client.activity.ConfirmIdentityNew;
import com.obvetro.client.activity.base.ActivityBase;
import com.obvetro.client.widget.ChoiceDialog;
import com.obvetro.client.widget.api.OnChoiceDialogClickListener;

public class VerificationChoiceDialogCreator {

    private static ChoiceDialog verificationChoiceDialog;
    private static String content = "根据国家实名制法规要求，需验证手机后才可使用此功能";
    private static String title = "操作失败";
    private static final String TITLE = "操作失败";
    private static String rightButtonText = "去验证";
    private static final String RGIHTTEXT = "去验证";
    private static final String CONTENTTEXT1 = "根据国家实名制法规要求，需验证手机后才可使用此功能";
    private static String fromPage = "";

    /**
     * Returns null if building the dialog throws, so the caller gets no dialog rather than an
     * exception.
     */
    private static ChoiceDialog create(final ActivityBase activityBase) {
        ChoiceDialog created = null;
        try {
            final ChoiceDialog verificationChoiceDialog = new ChoiceDialog(activityBase, activityBase.IsNightMode);
            created = verificationChoiceDialog;
            verificationChoiceDialog.setTitle(title);
            verificationChoiceDialog.setContentText1(content);
            verificationChoiceDialog.setLeftText("取消").setTextColor(0xFF212732);
            verificationChoiceDialog.setRightText(rightButtonText).setTextColor(0xFF11D16D);
            verificationChoiceDialog.setOnChoiceDialogClickListener(new OnChoiceDialogClickListener() {

                @Override
                public boolean onRightClick(String rightText) {
                    // The stat code depends on the description shown. The default content contains
                    // "功能" and gives "56-25-1"; content without that word gives "56-25-2".
                    if (verificationChoiceDialog.getTxtDialogDesc1().getText().toString().contains("功能")) {
                        ClickStatUtil.stat("56-25-1");
                    } else {
                        ClickStatUtil.stat("56-25-2");
                    }
                    // 点击后去实名验证
                    Intent intent = new Intent(activityBase, ConfirmIdentityNew.class);
                    // fromPage is static and read at tap time, so a builder created after this
                    // dialog changes the value sent here.
                    intent.putExtra("fromp", fromPage);
                    activityBase.startActivity(intent);
                    return false;
                }

                @Override
                public boolean onLeftClick(String leftText) {
                    return false;
                }

                @Override
                public boolean onCentreClick() {
                    return false;
                }
            });


            verificationChoiceDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {


                @Override
                public void onDismiss(DialogInterface dialog) {
                }
            });
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return created;
    }

    public static class InnerBuilder {

        ActivityBase activityBase;

        public InnerBuilder(ActivityBase context, String pageName) {
            activityBase = context;
            fromPage = pageName;
        }


        /**
         * The setters write static fields of the outer class, not builder state; each returns this
         * only so calls can be chained.
         */
        public InnerBuilder setTitle(String title) {
            VerificationChoiceDialogCreator.title = title;
            return this;
        }

        public InnerBuilder setContent(String content) {
            VerificationChoiceDialogCreator.content= content;
            return this;
        }

        public InnerBuilder setRightButtonText(String rightButtonText) {
            VerificationChoiceDialogCreator.rightButtonText = rightButtonText;
            return this;
        }

        /**
         * Each build makes a new dialog; its click listener reads that dialog's own text.
         */
        public ChoiceDialog build() {
            return VerificationChoiceDialogCreator.create(activityBase);
        }
    }
}
