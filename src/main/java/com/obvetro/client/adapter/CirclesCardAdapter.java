/*
 * Binds each row of a circle's settings list. Each CirclesCardContent carries a setType, a title
 * and a descrip string, and the adapter's role string decides which rows show the right arrow and
 * which react to clicks. getView first resets the recycled row, then applies per-type visibility,
 * day or night styling and a click listener that calls back into the hosting CircleCardActivity,
 * and finally formats the descrip text per type. The description row's height is measured after
 * layout in a posted Runnable, which also sets the isDescExceed flag that the click listener reads
 * later. The host activity must be a CircleCardActivity whenever a row is clicked or a description
 * row is measured.
 */
package com.obvetro.client.adapter;

import android.app.Activity;
import android.text.Layout;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obvetro.client.R;
import com.obvetro.client.activity.CircleCardActivity;
import com.obvetro.client.activity.base.ActivityBase;
import com.obvetro.client.application.MyApplication;
import com.obvetro.client.model.CirclesCardContent;
import com.obvetro.client.util.DensityUtil;
import com.obvetro.client.util.ImageUtil;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.List;

public class CirclesCardAdapter extends ArrayAdapter<CirclesCardContent> {

    /**
     * Host activity: its IsNightMode string picks day or night resources, and it is cast to
     * CircleCardActivity for every callback.
     */
    private ActivityBase currActivity;
    /**
     * Compared against "1", "2" and "3" with equals called on it directly, so it must not be null.
     */
    private String role; //圈子角色
    /**
     * Formats creation timestamps as year-month-day in the default locale.
     */
    public SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
    /**
     * True when the description text was cut off with an ellipsis. It is written by the posted
     * measurement of the description row and read when that row is clicked. One field serves the
     * whole adapter, so the description row measured last decides it.
     */
    boolean isDescExceed = false;

    /**
     * Rows are inflated by hand, so resource id 0 is passed to ArrayAdapter; the list given here
     * is what getItem and getCount read.
     */
    public CirclesCardAdapter(ActivityBase activity, List<CirclesCardContent> listItem, String role) {
        super(activity, 0, listItem);
        this.currActivity= activity;
        this.role = role;
    }

    /**
     * Returns the row for position, reusing convertView when given. Binding order matters: the
     * reset comes first, then the type rules, the theme and the listener, and the text last,
     * because later steps override visibility set by earlier ones.
     */
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        final Activity context = (Activity) getContext();
        final CirclesCardContent entity = getItem(position);
        // IsNightMode must parse as an integer or getView throws NumberFormatException; 0 selects
        // day resources and any other value selects night resources.
        final int parseInt = Integer.parseInt(currActivity.IsNightMode); // 0为白天模式 1为夜间模式
        View rowView = convertView;
        // A recycled convertView is reused as is, which is why every visibility, size and image
        // below is reset before the per-type branches change it.
        if (rowView == null) {
            LayoutInflater inflater = context.getLayoutInflater();
            if (parseInt == 0) {
                rowView = inflater.inflate(R.layout.list_items_cirsetting, null);
            } else {
                rowView = inflater.inflate(R.layout.list_items_cirsetting, null);
            }
        }

        final String setType = entity.getSetType();
        // descrip must not be null because trim is called on it; the trimmed value is what both
        // the click handler and the formatters see.
        final String descrip = entity.getDescrip().trim();
        String setTit = entity.getSetTit();

        View divider = rowView.findViewById(R.id.divider);
        RelativeLayout rl = (RelativeLayout) rowView.findViewById(R.id.RelativeLayout01);
        final RelativeLayout finalLinearInfoLyout = (RelativeLayout) rowView.findViewById(R.id.linearInfoLyout);
        TextView txtTit = (TextView) rowView.findViewById(R.id.txttit);
        final TextView txtViewSetDescrip = (TextView) rowView.findViewById(R.id.txtdescrip);
        final ImageView finalImageDirect = (ImageView) rowView.findViewById(R.id.imgDirect);
        ImageView imgSwitch = (ImageView) rowView.findViewById(R.id.imgWitch);
        ImageView imgItemUrl = (ImageView) rowView.findViewById(R.id.ItemImgUrl);
        ImageView imgItemUrlBg = (ImageView) rowView.findViewById(R.id.ItemImgUrl_bg);


        //重置所有view
        txtViewSetDescrip.setVisibility(View.VISIBLE);//设置描述
        // Tags the description view with this row's entity so the posted Runnable can tell whether
        // the view was rebound to another item before it ran.
        txtViewSetDescrip.setTag(entity);
        imgItemUrl.setVisibility(View.GONE); //头像
        imgItemUrlBg.setVisibility(View.GONE); //头像边框
        imgSwitch.setVisibility(View.GONE); //开关
        // Clears a switch bitmap that a recycled Visible row may still hold.
        imgSwitch.setImageBitmap(null);
        RelativeLayout.LayoutParams rp1 = (RelativeLayout.LayoutParams) finalLinearInfoLyout.getLayoutParams();
        // Base row height is 50 dp; the head row raises it to 64 dp and the description row
        // recomputes it after layout.
        rp1.height = DensityUtil.dip2px(context,50);
        finalLinearInfoLyout.setLayoutParams(rp1);

        txtTit.setText(setTit); //标题
        finalImageDirect.setVisibility(View.VISIBLE); //向右的图标

        // Single line by default; only the description row raises this to five.
        txtViewSetDescrip.setMaxLines(1);

        // 各种情况的显示
        if (!(setType.equals(CirclesCardContent.TYPE_Desc) || setType.equals(CirclesCardContent.TYPE_Tag) || this.role.equals("1") || this.role.equals("2"))) {
            finalImageDirect.setVisibility(View.GONE); //非管理员不显示向右图标
        }
        if (setType.equals(CirclesCardContent.TYPE_Head)) {
            if(!(this.role.equals("1") || this.role.equals("2"))){
                finalImageDirect.setVisibility(View.GONE); //设置头像，如果不是管理员不显示图标
            }
            if (descrip.startsWith("http")) {
                ImageLoader.getInstance().displayImage(descrip, imgItemUrl, ImageUtil.userHeadOptions);
            } else {
                ImageLoader.getInstance().displayImage("file://" + descrip, imgItemUrl, ImageUtil.userHeadOptions);
            }
            if (parseInt == 0) {
                imgItemUrlBg.setImageResource(R.drawable.selector_user_head_white_bg);
            } else {
                imgItemUrlBg.setImageResource(R.drawable.selector_user_head_white_bg_1);
            }

            imgItemUrl.setVisibility(View.VISIBLE);
            imgItemUrlBg.setVisibility(View.VISIBLE);
            // The head row shows the picture in place of the text.
            txtViewSetDescrip.setVisibility(View.GONE);

            RelativeLayout.LayoutParams rp = (RelativeLayout.LayoutParams) finalLinearInfoLyout.getLayoutParams();
            rp.height = DensityUtil.dip2px(context,64);
            finalLinearInfoLyout.setLayoutParams(rp);

        } else if (setType.equals(CirclesCardContent.TYPE_Visible)) {
            // For role "1" or "2" the row becomes a switch: descrip "1" shows the on image and any
            // other value the off image. Other roles see the text set further down.
            if(this.role.equals("1") || this.role.equals("2")) {
                if (descrip.equals("1")) { //1为打开 0为关闭
                    if (parseInt == 0) {
                        imgSwitch.setImageResource(R.drawable.btn_switch_on);
                    } else {
                        imgSwitch.setImageResource(R.drawable.btn_switch_on_1);
                    }
                } else {
                    if (parseInt == 0) {
                        imgSwitch.setImageResource(R.drawable.btn_switch_off);
                    } else {
                        imgSwitch.setImageResource(R.drawable.btn_switch_off_1);
                    }
                }
                txtViewSetDescrip.setVisibility(View.GONE);
                finalImageDirect.setVisibility(View.GONE); //是开关不显示向右剪头
                imgSwitch.setVisibility(View.VISIBLE);
            }else{
                txtViewSetDescrip.setVisibility(View.VISIBLE);
                finalImageDirect.setVisibility(View.GONE); //游客不显示图标
                imgSwitch.setVisibility(View.GONE);
            }

        } else if (setType.equals(CirclesCardContent.TYPE_CreateTime)){
            finalImageDirect.setVisibility(View.GONE); //创建时间不显示图标
        } else if (setType.equals(CirclesCardContent.TYPE_Tag)){
            if (!(this.role.equals("1") || this.role.equals("2"))) {
                // For other roles the tag row keeps its arrow only when tags exist, matching the
                // click rule that blocks role "3" on an empty tag list.
                if (TextUtils.isEmpty(descrip)) {
                    finalImageDirect.setVisibility(View.GONE); //游客不显示图标
                }
            }
        }

        // Hides the divider under the last row only; the else branch restores it on recycled rows.
        if (position == getCount()-1 ){
            divider.setVisibility(View.GONE);
        }else{
            divider.setVisibility(View.VISIBLE);
        }

        // The theme is applied after the type rules; it changes images and colors but not
        // visibility.
        if (parseInt == 0) {
            rl.setBackgroundResource(R.drawable.selector_listview_classico_bg);
            txtTit.setTextColor(getContext().getResources().getColor(R.color.color_38));
            txtViewSetDescrip.setTextColor(getContext().getResources().getColor(R.color.color_84));
            finalImageDirect.setImageResource(R.drawable.direct_no_frame);
            divider.setBackgroundColor(0xFFd8d8d8);
        } else {
            finalImageDirect.setImageResource(R.drawable.direct_no_frame_1);
            rl.setBackgroundResource(R.drawable.listview_setting_bg_1);
            txtTit.setTextColor(this.getContext().getResources().getColor(R.color.text_tit_night));
            txtViewSetDescrip.setTextColor(this.getContext().getResources().getColor(R.color.text_tip_night));
            divider.setBackgroundColor(getContext().getResources().getColor(R.color.line_night));
        }


        // Captures this binding's setType and descrip; role and isDescExceed are read from the
        // adapter at click time.
        rl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String newvalue = descrip;

                if (setType.equals(CirclesCardContent.TYPE_Desc)) {  //跳转到圈子简介editPage
                    String role = CirclesCardAdapter.this.role;
                    if (role.equals("1") || role.equals("2")) {
                        ((CircleCardActivity) CirclesCardAdapter.this.currActivity).ToCirclesEditPage(CirclesCardContent.TYPE_Desc, descrip);
                    } else {
                        // Other roles can open the description only when the latest measurement
                        // found it truncated.
                        if (isDescExceed) { //只有显示不完整才能点
                            ((CircleCardActivity) CirclesCardAdapter.this.currActivity).ToCirclesEditPage(CirclesCardContent.TYPE_Desc, descrip);
                        }
                    }
                } else if (setType.equals(CirclesCardContent.TYPE_Tag)){ //标签
                    // Clickable unless role is "3" and descrip is empty.
                    if(!CirclesCardAdapter.this.role.equals("3") || !TextUtils.isEmpty(descrip)){ //角色3且无标签时不可点击
                        ((CircleCardActivity) CirclesCardAdapter.this.currActivity).toCircleTag();
                    }

                }else { //下面的item只有管理员才能点击
                    // Every remaining type acts only for role "1" or "2"; CreateTime and any
                    // unlisted type do nothing on click.
                    if (CirclesCardAdapter.this.role.equals("1") || CirclesCardAdapter.this.role.equals("2")) {
                        if (setType.equals(CirclesCardContent.TYPE_Head)) {
                            ((CircleCardActivity) CirclesCardAdapter.this.currActivity).ShowLayoutToGroupPhoto();
                        } else if (setType.equals(CirclesCardContent.TYPE_Name)) {
                            ((CircleCardActivity) CirclesCardAdapter.this.currActivity).ToCirclesEditPage(CirclesCardContent.TYPE_Name, descrip);
                        } else if (setType.equals(CirclesCardContent.TYPE_Gtype)) {
                            ((CircleCardActivity) CirclesCardAdapter.this.currActivity).showChooseCircleType();
                        } else if (setType.equals(CirclesCardContent.TYPE_Maxnum)) {
                            ((CircleCardActivity) CirclesCardAdapter.this.currActivity).showChooseMemberNumberList();
                        } else if (setType.equals(CirclesCardContent.TYPE_Maxsubnum)) {
                            ((CircleCardActivity) CirclesCardAdapter.this.currActivity).showChooseThemeNumberList();
                        } else if (setType.equals(CirclesCardContent.TYPE_Amdin)) {
                            ((CircleCardActivity) CirclesCardAdapter.this.currActivity).ToCirManageAdmin();
                        } else if (setType.equals(CirclesCardContent.TYPE_PublicTheme)) {
                            ((CircleCardActivity) CirclesCardAdapter.this.currActivity).ToPublicTheme();
                        } else if (setType.equals(CirclesCardContent.TYPE_CreateTheme)) { //谁可以创建话题
                            ((CircleCardActivity) CirclesCardAdapter.this.currActivity).ToCreateTheme();
                        } else if (setType.equals(CirclesCardContent.TYPE_Visible)) { //是否可视
                            // Sends the toggled value: "0" becomes "1", and "1" or any other value
                            // becomes "0".
                            if (!newvalue.equals("0")) {
                                newvalue = "0";
                            } else {
                                newvalue = "1";
                            }
                            ((CircleCardActivity) CirclesCardAdapter.this.currActivity).EditVisible(newvalue);
                        }
                    }
                }
            }
        });


        // Text formatting runs last, so branches here can still override the arrow visibility set
        // above.
        if(setType.equals(CirclesCardContent.TYPE_CreateTime)){
            Calendar c = Calendar.getInstance();
            // descrip must be epoch milliseconds in decimal digits, otherwise Long.parseLong
            // throws and getView fails.
            c.setTimeInMillis(Long.parseLong(descrip));
            txtViewSetDescrip.setText(sdf.format(c.getTime())); //创建时间
        }else if (setType.equals(CirclesCardContent.TYPE_Gtype)) { //圈子类型
            String descripType = "";
            // Codes "1" to "4" map to fixed labels and any other code leaves the text empty; code
            // "4" also hides the arrow.
            if (descrip.equals("1")) {
                descripType = "兴趣爱好圈";
            } else if (descrip.equals("2")) {
                descripType = "同学圈";
            } else if (descrip.equals("3")) {
                descripType = "同事圈";
            } else if (descrip.equals("4")) {
                finalImageDirect.setVisibility(View.GONE); // 读书圈不可修改 隐藏下面的箭头
                descripType = "读书圈";
            }
            txtViewSetDescrip.setText(descripType);
        } else if (setType.equals(CirclesCardContent.TYPE_Maxsubnum)) { //最大子话题
            // Shows the number followed by a counter suffix.
            txtViewSetDescrip.setText(descrip + "个");
        } else if (setType.equals(CirclesCardContent.TYPE_Desc)) { //计算圈子简介高度
            txtViewSetDescrip.setMaxLines(5); //最多显示5行
            txtViewSetDescrip.setEllipsize(TextUtils.TruncateAt.END);

            // Newlines are removed so the line count reflects wrapping only.
            txtViewSetDescrip.setText(descrip.replace("\n", ""));
            //获取到行数并计算高度
            txtViewSetDescrip.post(new Runnable() {
                @Override
                public void run() {
                    // Skips the update when the recycled view now belongs to another entity, so a
                    // stale measurement does not resize the wrong row.
                    if (txtViewSetDescrip.getTag() != entity) {
                        return;
                    }
                    int lineCount = txtViewSetDescrip.getLineCount();
                    RelativeLayout.LayoutParams rp = (RelativeLayout.LayoutParams) finalLinearInfoLyout.getLayoutParams();
                    // The row grows 30 dp per extra line: three lines give 50 + 2*30 = 110 dp, and
                    // the host list receives 270 + 60 = 330.
                    rp.height = DensityUtil.dip2px(MyApplication.getMyApplication(),50 + (lineCount - 1) * 30);
                    ((CircleCardActivity)currActivity).SetListParam1(270 + (lineCount - 1) * 30);
                    isDescExceed = hasEllipsized(txtViewSetDescrip);

                    // Decides the arrow for this row again, overriding the rules applied during
                    // binding.
                    if(!TextUtils.isEmpty(role) && (role.equals("1") || role.equals("2"))){
                        finalImageDirect.setVisibility(View.VISIBLE); //管理员总是显示
                    }else{
                        if(isDescExceed){
                            finalImageDirect.setVisibility(View.VISIBLE); //游客是否显示由isDescExceed决定
                        }else{
                            finalImageDirect.setVisibility(View.GONE); //描述文字
                        }

                    }

                    // Passing the params back through setLayoutParams requests a new layout;
                    // changing the height field alone would not.
                    finalLinearInfoLyout.setLayoutParams(rp);
                }
            });
            txtViewSetDescrip.setVisibility(View.VISIBLE);
        } else if (setType.equals(CirclesCardContent.TYPE_Visible)) {

            // Only "1" reads as visible; any other value reads as not visible.
            if (descrip.equals("1")) {
                txtViewSetDescrip.setText("可见");
            } else {
                txtViewSetDescrip.setText("不可见");
            }
        }else if (setType.equals(CirclesCardContent.TYPE_CreateTheme)){
            String createThemeType = "";
            // Codes "1" to "3" map to labels; other codes show empty text.
            if (descrip.equals("1")) {
                createThemeType = "管理员";
            } else if (descrip.equals("2")) {
                createThemeType = "所有成员";
            } else if (descrip.equals("3")) {
                createThemeType = "部分成员";
            }
            txtViewSetDescrip.setText(createThemeType);
        } else if (setType.equals(CirclesCardContent.TYPE_Tag)){
                // For an empty tag list, role "3" gets one message and every other role gets
                // another.
                if(TextUtils.isEmpty(descrip)) {
                    if(role.equals("3")){
                        txtViewSetDescrip.setText("暂无标签");
                    }else {
                        txtViewSetDescrip.setText("还没有打标签~");
                    }

                }else {
                    String str = "";
                    // The separator token is turned into a comma and the result is split on
                    // commas; a descrip made only of separators splits into nothing and shows
                    // empty text.
                    String[] temp = descrip.replace("$360doc$",",").split(",");
                    // With two or more tags, the first two are shown joined by a comma, and if
                    // that exceeds 12 characters only the first is kept. E.g. "ab,cd,ef" shows
                    // "ab,cd", while "abcdefgh,ijklm" (14 characters) shows "abcdefgh".
                    if (temp.length >= 2) {
                        for (int i = 0; i < 2; i++) {
                            str += temp[i];
                            if (i < 1) {
                                str += ",";
                            }
                        }
                        if(str.length() > 12){
                           str = str.substring(0,str.indexOf(","));
                        }
                    }else if(temp.length == 1){
                        str = temp[0];
                    }
                    txtViewSetDescrip.setText(str);
                }
        } else {
            // Types without a formatter, such as name or maximum member count, show descrip
            // unchanged.
            txtViewSetDescrip.setText(descrip);
        }

        return rowView;
    }


    /**
     * True only when the view has a layout and its last line has ellipsized characters. Before the
     * first layout getLayout returns null and the result is false. With five max lines and END
     * truncation, text longer than five lines ellipsizes the fifth.
     */
    public boolean hasEllipsized(TextView tv) {
        boolean ellipsized = false;
        Layout layout = tv.getLayout();
        if (layout != null) {
            int lines = layout.getLineCount();
            if (lines > 0 && layout.getEllipsisCount(lines - 1) > 0) {
                ellipsized = true;
            }
        }

        return ellipsized;

    }


}
