/*
 * Binds the rows of a circle's info list as shown to a non-member; each CirCardContent gives a
 * type, a title and a desc. getView restores the row's stored base height and then binds by type:
 * the description is measured after layout to size the row and set isDescExceed, the creation time
 * is formatted, and the creator row parses the JSON string given through setData to show the
 * creator's name and picture. Clicks call back into the hosting CirclesInfoByTourist activity,
 * which must be that type. Any exception during binding is printed and the view built so far is
 * returned.
 */
package com.obvetro.client.adapter;

import android.app.Activity;
import android.graphics.Color;
import android.text.Layout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obvetro.client.R;
import com.obvetro.client.activity.CirclesInfoByTourist;
import com.obvetro.client.activity.base.ActivityBase;
import com.obvetro.client.application.MyApplication;
import com.obvetro.client.model.CirCardContent;
import com.obvetro.client.util.DensityUtil;
import com.obvetro.client.util.ImageUtil;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class CirclesInfoByTouristAdapter extends ArrayAdapter<CirCardContent> {

    private ActivityBase currActivity;
    /**
     * JSON string whose "createuserid" array supplies uid, unname and uphoto from its first
     * object; it must be set through setData before a creator row binds.
     */
    private String data = ""; // 创始人对象
    private String role = ""; // 圈子角色
    /**
     * The creator's uid, written when the creator row binds and read by its click listener at
     * click time.
     */
    private String userid = "";
    public SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
    /**
     * Set by the description measurement and read when the description row is clicked; one value
     * is shared by the whole adapter.
     */
    boolean isDescExceed = false;

    public CirclesInfoByTouristAdapter(ActivityBase activity, List<CirCardContent> listItem, ListView listView) {
        super(activity, 0, listItem);
        this.currActivity = activity;
    }

    public void setData(String data) {
        this.data = data;
    }

    public void setRole(String role) {
        this.role = role;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final Activity context = (Activity) getContext();
        View rowView = convertView;
        // Exceptions from parsing night mode, timestamps or the creator JSON are caught at the end
        // instead of propagating out of getView.
        try {
            final CirCardContent entity = getItem(position);
            final int parseInt = Integer.parseInt(currActivity.IsNightMode); // 0为白天模式 1为夜间模式
            final String type = entity.getType();
            final String desc = entity.getDesc();
            final String tit = entity.getTit();
            if (rowView == null) {
                LayoutInflater inflater = context.getLayoutInflater();
                if (parseInt == 0) {
                    rowView = inflater.inflate(R.layout.list_items_tourist, null);
                } else {
                    rowView = inflater.inflate(R.layout.list_items_tourist, null);
                }
            }

            final LinearLayout finalLinearInfoLyout = (LinearLayout) rowView.findViewById(R.id.linearInfoLyout);
            final RelativeLayout rl = (RelativeLayout) rowView.findViewById(R.id.RelativeLayout01);
            ImageView imgItemUrlBg1 = (ImageView) rowView.findViewById(R.id.ItemImgUrl_1);
            ImageView imgItemUrlBg = (ImageView) rowView.findViewById(R.id.ItemImgUrl_bg_1);
            TextView txtTit = (TextView) rowView.findViewById(R.id.txttit);
            final ImageView finalImageDirect = (ImageView) rowView.findViewById(R.id.imgDirect);
            final TextView txtViewSetDescrip = (TextView) rowView.findViewById(R.id.descrip);
            // The first bind of a freshly inflated row stores its layout height in the tag, so
            // recycled rows keep that original value even after the description row enlarged them.
            if (finalLinearInfoLyout.getTag() == null) {
                finalLinearInfoLyout.setTag(finalLinearInfoLyout.getLayoutParams().height);
            }

            txtViewSetDescrip.setMaxLines(1);

            //重置一些view
            RelativeLayout.LayoutParams baseRp = (RelativeLayout.LayoutParams) finalLinearInfoLyout.getLayoutParams();
            // Resets the height to the stored base so a view recycled from an enlarged description
            // row shrinks back.
            baseRp.height = (Integer) finalLinearInfoLyout.getTag();
            finalLinearInfoLyout.setLayoutParams(baseRp);
            // Lets the posted Runnable detect that this view was rebound to another entity.
            txtViewSetDescrip.setTag(entity);
            // The arrow is hidden by default; only the description and creator rows may show it.
            finalImageDirect.setVisibility(View.GONE);
            txtViewSetDescrip.setVisibility(View.VISIBLE);
            imgItemUrlBg1.setVisibility(View.GONE); //头像
            imgItemUrlBg.setVisibility(View.GONE); //头像边框

            txtTit.setText(tit); //标题


            if (type.equals(CirCardContent.TYPE_UDesc)) {
                txtViewSetDescrip.setMaxLines(5); //最多显示5行
                // 圈子描述
                txtViewSetDescrip.setText(desc.replace("\n", ""));
                //获取到行数并计算高度
                txtViewSetDescrip.post(new Runnable() {
                    @Override
                    public void run() {
                        if (txtViewSetDescrip.getTag() != entity) {
                            return;
                        }
                        int lineCount = txtViewSetDescrip.getLineCount();
                        RelativeLayout.LayoutParams rp = (RelativeLayout.LayoutParams) finalLinearInfoLyout.getLayoutParams();

                        // E.g. four lines give 50 + 3*30 = 140 dp and 200 + 90 = 290 for the host
                        // list; one line keeps 50 dp.
                        if(lineCount > 1) {
                            rp.height = DensityUtil.dip2px(MyApplication.getMyApplication(), 50 + (lineCount-1) * 30);
                            ((CirclesInfoByTourist)CirclesInfoByTouristAdapter.this.currActivity).SetListParam(200 + (lineCount -1) * 30);
                            finalImageDirect.setImageResource(R.drawable.direct_no_frame);
                        }else{
                            rp.height = DensityUtil.dip2px(MyApplication.getMyApplication(),50);
                            finalImageDirect.setVisibility(View.GONE);
                        }
                        // Arrow visibility ends up decided by truncation alone, overriding the
                        // branch above.
                        isDescExceed = hasEllipsized(txtViewSetDescrip);
                        if(isDescExceed){
                            finalImageDirect.setVisibility(View.VISIBLE);
                        }else{
                            finalImageDirect.setVisibility(View.GONE);
                        }

                        finalLinearInfoLyout.setLayoutParams(rp);
                    }
                });
            } else if (type.equals(CirCardContent.TYPE_CreateTime)) {
                Calendar c = Calendar.getInstance();
                // desc must be epoch milliseconds in decimal, or parseLong throws and the catch
                // returns the partly bound row.
                c.setTimeInMillis(Long.parseLong(desc));
                txtViewSetDescrip.setText(sdf.format(c.getTime()));

            } else if (type.equals(CirCardContent.TYPE_CreatePeople)) {

                // A missing key or an empty array throws JSONException, which is caught below.
                JSONObject temp = new JSONObject(data);
                JSONArray createuserid = temp.getJSONArray("createuserid");
                JSONObject person = createuserid.getJSONObject(0);
                userid = person.getString("uid");
                String personName = person.getString("unname");
                String personHeadUrl = person.getString("uphoto");

                imgItemUrlBg1.setScaleType(ImageView.ScaleType.CENTER_CROP);
                // Strings not starting with http are treated as local file paths and get the file
                // scheme.
                if(personHeadUrl.startsWith("http")){
                    ImageLoader.getInstance().displayImage(personHeadUrl, imgItemUrlBg1, ImageUtil.userHeadOptions);
                }else{
                    ImageLoader.getInstance().displayImage("file://" + personHeadUrl, imgItemUrlBg1, ImageUtil.userHeadOptions);
                }

                txtViewSetDescrip.setText(personName);
                imgItemUrlBg1.setVisibility(View.VISIBLE);
                imgItemUrlBg.setVisibility(View.VISIBLE);
                txtViewSetDescrip.setVisibility(View.VISIBLE);
                finalImageDirect.setVisibility(View.VISIBLE);
            }else if (type.equals(CirCardContent.TYPE_Member)){
                    txtViewSetDescrip.setText("加入后可查看");
            }
            // The listener reads isDescExceed and userid at click time, so it sees the values
            // written most recently by any row.
            rl.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (type.equals(CirCardContent.TYPE_UDesc)) {
                        if(isDescExceed) {
                            ((CirclesInfoByTourist) CirclesInfoByTouristAdapter.this.currActivity).showMoreDesc(desc);
                        }
                    } else if (type.equals(CirCardContent.TYPE_CreatePeople)) {
                        ((CirclesInfoByTourist) CirclesInfoByTouristAdapter.this.currActivity).toHsLibrary(userid);
                    }
                }
            });

            // Night mode dims the arrow to 40% opacity and day mode sets it back to full, since a
            // recycled view keeps its alpha.
            if (parseInt == 0) {
                rl.setBackgroundResource(R.drawable.selector_listview_classico_bg);
                imgItemUrlBg.setBackgroundResource(R.drawable.selector_user_head_white_bg);
                txtTit.setTextColor(Color.parseColor("#383838"));
                txtViewSetDescrip.setTextColor(Color.parseColor("#999999"));
                finalImageDirect.setAlpha(1f);
            } else {
                rl.setBackgroundResource(R.drawable.listview_setting_bg_1);
                finalImageDirect.setAlpha(0.4f);
                finalImageDirect.setBackgroundResource(R.drawable.listview_setting_bg_1);
                imgItemUrlBg.setBackgroundResource(R.drawable.selector_user_head_white_bg_1);
                txtTit.setTextColor(context.getResources().getColor(R.color.text_tit_night));
                txtViewSetDescrip.setTextColor(context.getResources().getColor(R.color.text_tip_night));

            }
            return rowView;
        }catch (Exception e){
            e.printStackTrace();
        }
        return rowView;
    }



    /**
     * Returns true only when the TextView has been laid out and its last visible line carries
     * ellipsized characters; before layout getLayout is null and the result is false.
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
