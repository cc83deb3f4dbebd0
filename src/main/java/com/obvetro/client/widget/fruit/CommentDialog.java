/*
 * Popup with copy, report and delete options for a post or a comment. It shows only the options
 * allowed for the current user, the user's role and the tapped area. onCreate loads the layout,
 * sizes the window, then hides options. A click always dismisses first, then copies to the
 * clipboard, opens ReportActivity, or starts the host's delete flow. Only CirclesTaskChat and
 * FruitActivity hosts supply the user data and the delete handling.
 */
package com.obvetro.client.widget.fruit;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.obvetro.client.R;
import com.obvetro.client.activity.CirclesTaskChat;
import com.obvetro.client.activity.FruitActivity;
import com.obvetro.client.activity.ReportActivity;
import com.obvetro.client.activity.base.ActivityBase;
import com.obvetro.client.model.FruitCommentContent;
import com.obvetro.client.model.FruitContent;
import com.obvetro.client.util.CommClass;

import java.net.URLDecoder;

public class CommentDialog extends Dialog implements View.OnClickListener {
    private ActivityBase activityBase;
    /**
     * Selects which visibility rules initView applies and which text the copy option copies.
     */
    private int area = 0;
    private TextView reportTv;
    private View divider1,divider2;
    /**
     * Treated the same as role "1" or "2" in areas 1 to 3.
     */
    private boolean isCreater = false;
    /**
     * When false, delete is hidden whatever the area.
     */
    private boolean candelete = true;
    private FruitCommentContent fruitCommentContent;
    private FruitContent fruitContent;

    public CommentDialog(@NonNull ActivityBase context, FruitContent fruitContent, FruitCommentContent fruitCommentContent, final int area, boolean isCreater, boolean candelete) {
        super(context, R.style.comment_dialog);
        this.activityBase = context;
        this.fruitCommentContent = fruitCommentContent;
        this.fruitContent = fruitContent;
        this.area = area;
        this.isCreater = isCreater;
        this.candelete = candelete;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_comment);

        initWindowParams();

        initView();

    }
    private void initWindowParams(){
        Window dialogWindow = getWindow();
        WindowManager windowManager = (WindowManager) activityBase.getSystemService(Context.WINDOW_SERVICE);
        Display d = windowManager.getDefaultDisplay(); // 获取屏幕宽、高用
        // Example: a display 1080 px wide gives lp.width 864; height stays as the style sets it.
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        // 宽度设置为屏幕宽度的0.8
        lp.width = (int) (d.getWidth() * 0.8); // 宽度为主屏幕宽度的80%
        // 设置对话框位置
        dialogWindow.setGravity(Gravity.CENTER);
        // 设置对话框大小
        dialogWindow.setAttributes(lp);

    }
    private void initView(){
        TextView copyTv = (TextView) findViewById(R.id.copyTv);
        copyTv.setOnClickListener(this);
        divider1 = findViewById(R.id.divider1);
        divider2 = findViewById(R.id.divider2);
        TextView deleteTv = (TextView) findViewById(R.id.deleteTv);
        deleteTv.setOnClickListener(this);
        reportTv = (TextView) findViewById(R.id.reportTv);
        reportTv.setOnClickListener(this);
        // Both stay empty for any other host, so role matches neither "1" nor "2" and userid
        // matches no author id.
        String role = "";
        String userid = "";
        if (activityBase instanceof CirclesTaskChat) {
            role = ((CirclesTaskChat) activityBase).role;
            userid = ((CirclesTaskChat) activityBase).userID;
        }else if(activityBase instanceof FruitActivity){
            role = ((FruitActivity) activityBase).role;
            userid = ((FruitActivity) activityBase).userID;
        }

        // Applied before the switch, and the switch only hides views, so candelete false always
        // wins.
        if (!candelete){
            divider2.setVisibility(View.GONE);
            deleteTv.setVisibility(View.GONE);
        }
        // Any area outside 0 to 3 keeps all options except those hidden by candelete.
        switch (area){
            case 0://评论内容
                // Area 0 needs a non-null fruitCommentContent. Report is never shown here, and
                // delete is shown only to the comment's author.
                if (!userid.equals(fruitCommentContent.getUserid())){
                    divider2.setVisibility(View.GONE);
                    deleteTv.setVisibility(View.GONE);
                }
                divider1.setVisibility(View.GONE);
                reportTv.setVisibility(View.GONE);

                break;
            case 1://见闻内容
                // Role "1", role "2" or the creator keep delete, and also see report unless they
                // wrote the post. Other users see report if they are not the author, or delete
                // instead of report if they are. Example: role "3", not creator, author of the
                // post, so copy and delete remain.
                if ((role.equals("1")||role.equals("2")) || isCreater){
                    if (userid.equals(fruitContent.getUserid())){
                        divider1.setVisibility(View.GONE);
                        reportTv.setVisibility(View.GONE);
                    }
                }else if (!userid.equals(fruitContent.getUserid())){
                    divider2.setVisibility(View.GONE);
                    deleteTv.setVisibility(View.GONE);
                }else {
                    divider1.setVisibility(View.GONE);
                    reportTv.setVisibility(View.GONE);

                }
                break;
            case 2://评论中的作者发言
            case 3://主持人发言
                // Copy is never offered in areas 2 and 3. A privileged non-author sees both report
                // and delete. The author sees delete only. Anyone else sees report only.
                // fruitContent must be non-null here.
                divider1.setVisibility(View.GONE);
                copyTv.setVisibility(View.GONE);
                if (!(role.equals("1")||role.equals("2")) && !isCreater && !userid.equals(fruitContent.getUserid())){
                    divider2.setVisibility(View.GONE);
                    deleteTv.setVisibility(View.GONE);
                }else if (userid.equals(fruitContent.getUserid())){
                    divider2.setVisibility(View.GONE);
                    reportTv.setVisibility(View.GONE);
                }
                break;
        }

        // "0" uses the drawable background; any other value uses a flat dark color.
        if (activityBase.IsNightMode.equals("0")){
            copyTv.setBackgroundResource(R.drawable.shape_commentdialog_bg);
            reportTv.setBackgroundResource(R.drawable.shape_commentdialog_bg);
            deleteTv.setBackgroundResource(R.drawable.shape_commentdialog_bg);
        }else {
            copyTv.setBackgroundColor(Color.parseColor("#464648"));
            reportTv.setBackgroundColor(Color.parseColor("#464648"));
            deleteTv.setBackgroundColor(Color.parseColor("#464648"));
        }

    }

    @Override
    public void onClick(View v) {
        // Dismissal happens before the switch, so the dialog closes even when the id matches no
        // case.
        dismiss();
        switch (v.getId()){
            case R.id.copyTv:
                // The text is URL-decoded before it is copied, so a '+' becomes a space. Copy does
                // nothing for areas 2 and 3.
                if(area == 1){//见闻主体
                    if (fruitContent != null)
                        CommClass.setClipboardText(URLDecoder.decode(fruitContent.getFruitcontent()));
                }else if(area == 0){//评论内容
                    if (fruitCommentContent != null)
                        CommClass.setClipboardText(URLDecoder.decode(fruitCommentContent.getCommentcontent()));
                }
                break;
            case R.id.reportTv:
                // The report always uses the post's ids and type 6, even when the dialog was
                // opened from a comment.
                if (fruitContent != null){
                    Intent intent_report = new Intent(activityBase,
                            ReportActivity.class);
                    intent_report.putExtra("type",6);
                    intent_report.putExtra("contentid",fruitContent.getFruitid());
                    intent_report.putExtra("byuserid",fruitContent.getUserid());
                    intent_report.putExtra("groupid",fruitContent.getGroupid());
                    intent_report.putExtra("taskid",fruitContent.getTaskid());
                    activityBase.startActivity(intent_report);
                }
                break;
            case R.id.deleteTv:
                // For area 0, the comment and the post are handed to the host's helper, which then
                // deletes the comment. Other areas open the host's post-deletion dialog. With any
                // other host, nothing happens.
                if (activityBase instanceof CirclesTaskChat){
                    if(area == 0){//评论内容
                        ((CirclesTaskChat) activityBase).circlesTaskFruitUtil.cfruitContent = fruitContent;
                        ((CirclesTaskChat) activityBase).circlesTaskFruitUtil.ccommentContentFruit = fruitCommentContent;
                        ((CirclesTaskChat) activityBase).circlesTaskFruitUtil.deleteComment();
                    }else {
                        ((CirclesTaskChat) activityBase).circlesTaskFruitUtil.cfruitContent = fruitContent;
                        ((CirclesTaskChat) activityBase).showDeleteFruitDialog();
                    }
                }else if (activityBase instanceof FruitActivity){
                    // For FruitActivity only the comment is handed over; showDeleteFruitDialog
                    // takes no argument from here.
                    if(area == 0){//评论内容
                        ((FruitActivity) activityBase).ccommentContentFruit = fruitCommentContent;
                        ((FruitActivity) activityBase).deleteComment();
                    }else {
                        ((FruitActivity) activityBase).showDeleteFruitDialog();
                    }
                }

                break;
        }

    }
}
