/*
 * Renders a list of article entries by inflating one row per item straight into a bound
 * HslibraryListView, a plain LinearLayout with no view recycling. The caller passes the data in
 * the constructor, binds the container with bindListView (HslibraryListView.setAdapter does this),
 * optionally sets a click listener, then calls notifyDataSetChanged. That call clears the
 * container and builds every row through getView. Each row gets a title, a reformatted time, a
 * source and count line, and colours chosen from the item's read flag and the activity's
 * IsNightMode string.
 */
package com.obvetro.client.widget;

import android.graphics.Color;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obvetro.client.R;
import com.obvetro.client.activity.base.ActivityBase;
import com.obvetro.client.application.MyApplication;
import com.obvetro.client.model.HSLibraryListContentInfo;
import com.obvetro.client.util.CommClass;
import com.obvetro.client.util.ImageUtil;
import com.obvetro.client.util.StringUtil;
import com.networkbench.agent.impl.instrumentation.NBSEventTrace;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

public class HSLinearLayoutAdapter {
    /**
     * Never null once the constructor has run, because setDatas replaces a null list with an empty
     * one.
     */
    private ArrayList<HSLibraryListContentInfo> mDatas;
    private HslibraryListView mListview;

    ActivityBase activity;
    /**
     * The listener is read when a click happens, so setting it after rows are built still affects
     * those rows.
     */
    OnItemClickListener listener;

    CommClass comm;

    public void setOnItemClickListener(OnItemClickListener listener){
        this.listener = listener;
    }

    public interface OnItemClickListener{
        void onItemClick(int position);
    }

    public HSLinearLayoutAdapter(ArrayList datas, ActivityBase activity){
        this.activity = activity;
        setDatas(datas);//数据源
        comm=new CommClass();
    }

    /**伴随绑定数据*/
    public void bindListView(HslibraryListView listView){
        if(null == listView)
            throw new IllegalArgumentException("CommentListView is null....");
        mListview = listView;
    }

    /**
     * 设置数据源
     *
     * @param datas
     */
    public void setDatas(ArrayList datas) {
        // A non-null list is stored as given, so later changes the caller makes to it appear on
        // the next notifyDataSetChanged.
        mDatas = null == datas ? new ArrayList<HSLibraryListContentInfo>() : datas;
    }

    /**
     * 获取数据源
     */
    public ArrayList getDatas() {
        return mDatas;
    }

    /**
     * 数据源已有条数
     */
    public int getCount() {
        return null == mDatas ? 0 : mDatas.size();
    }

    /**
     * Returns null only if mDatas is null. An index at or past the size throws here, and a
     * negative index throws from ArrayList.get.
     */
    public HSLibraryListContentInfo getItem(int position) {
        HSLibraryListContentInfo info = null;
        if (null == mDatas)
            info = null;
        else {
            if (position >= mDatas.size())
                throw new ArrayIndexOutOfBoundsException();
            info = mDatas.get(position);
        }
        return info;
    }

    /**
     * Inflates a new row on every call with no view reuse, so rebuilding the list costs one
     * inflation per item.
     */
    private View getView(final int position) {
        final HSLibraryListContentInfo hslibraryinfo=getItem(position);

        // A non-numeric mode string throws NumberFormatException. The catch in
        // notifyDataSetChanged absorbs it and no further rows are added.
        int IsNightMode=Integer.parseInt(activity.IsNightMode);
        LayoutInflater inflater=activity.getLayoutInflater();
        View rowView=null;
        rowView=inflater.inflate(R.layout.list_items_hs, null);
        TextView txtViewAid =(TextView)rowView.findViewById(R.id.ItemAid);

        // The click reports the position captured when the row was built, not the row's current
        // index in the container.
        rowView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                NBSEventTrace.onClickEvent(arg0);
                if(listener!=null){
                    listener.onItemClick(position);
                }

            }
        });

        String txtTit = StringUtil.unescape(hslibraryinfo.getTit());
        String txtSCUNN = StringUtil.unescape(hslibraryinfo.getSCUNN());

        String txtCTime = hslibraryinfo.getCTime();
        String strSource = hslibraryinfo.getSource();
        String strOriginal = hslibraryinfo.getOriginal();

        String strReadNum = hslibraryinfo.getReadNum();
        String strSaverNum = hslibraryinfo.getSaverNum();

        int inAid = hslibraryinfo.getAid();
        int iArticleType = hslibraryinfo.getArtType();


        RelativeLayout RelativeLayoutItem=(RelativeLayout)rowView.findViewById(R.id.layout_item_hs);
        RelativeLayout layout_rel_mylibrary_item_line = (RelativeLayout)rowView.findViewById(R.id.layout_rel_mylibrary_item_line);

        TextView txtViewTit=(TextView)rowView.findViewById(R.id.ItemTit);
        TextView txtViewSD =(TextView)rowView.findViewById(R.id.ItemSD);
        TextView textviewInfo =(TextView)rowView.findViewById(R.id.TxtInfo);

        // Times containing '-' whose length matches none of the three display patterns (16, 11 or
        // 5 characters) are parsed with CommClass.sdf. They are then shown as HH:mm for today,
        // MM-dd HH:mm for this year, or the full date otherwise. Values already of one of those
        // lengths are shown unchanged.
        try {
            // 根据日期取得显示时间：
            if (txtCTime.indexOf("-") > -1) {
                if (txtCTime != null && !txtCTime.equals("") && txtCTime.length() != "yyyy-MM-dd HH:mm".length() && txtCTime.length() != "MM-dd HH:mm".length() && txtCTime.length() != "HH:mm".length()) {
                    // Formatting the current time and parsing it back gives nowTime the same
                    // precision as the parsed article time before the day and year fields are
                    // compared.
                    String nTime = CommClass.sdf.format(new Date()).toString();
                    Date nowTime = CommClass.sdf.parse(nTime);
                    Date dsTime = CommClass.sdf.parse(txtCTime);
                    if (dsTime != null) {
                        if (dsTime.getYear() == nowTime.getYear() && dsTime.getMonth() == nowTime.getMonth() && dsTime.getDate() == nowTime.getDate()) {
                            txtCTime = new SimpleDateFormat("HH:mm").format(dsTime);
                        } else if (dsTime.getYear() == nowTime.getYear()) {
                            txtCTime = new SimpleDateFormat("MM-dd HH:mm").format(dsTime);
                        } else {
                            txtCTime = new SimpleDateFormat("yyyy-MM-dd HH:mm").format(dsTime);
                        }
                    }
                }
            } else {
                // Times without '-' are left to CommClass.GetShowTime.
                txtCTime = CommClass.GetShowTime(txtCTime);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // When StringUtil.getStringSize reports more than 14, only the first six characters are
        // kept, plus "...", giving a nine-character source label.
        if (StringUtil.getStringSize(strSource) > 14) {
            strSource = strSource.substring(0,6);
            strSource += "...";
        }
        // Cleared first because everything below uses append, and the row must not carry old text.
        textviewInfo.setText("");
        // A reshared item shows only the reposter name. The original mark, source and read/save
        // counts are skipped for it.
        if (txtSCUNN != null && !txtSCUNN.equals("")) {
            textviewInfo.append("转自  " + txtSCUNN);
        } else {
            if (strOriginal.equals("1")) {
                // The span covers characters 0 to 2, so only the two-character mark turns red and
                // the two trailing spaces stay uncoloured.
                SpannableString spannableOriginal = new SpannableString("原创  ");
                ForegroundColorSpan originalColorSpan = new ForegroundColorSpan(Color.parseColor("#CC0000"));
                spannableOriginal.setSpan(originalColorSpan, 0, 2, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                textviewInfo.append(spannableOriginal);
            }
            if (!strSource.equals("")) {
                // On displays 480 pixels wide or narrower, a fixed placeholder replaces the source
                // name to save space.
                if(this.activity.getWindowManager().getDefaultDisplay().getWidth() <= 480)
                {
                    textviewInfo.append("摘自...  ");
                }
                else
                {
                    textviewInfo.append("摘自  " + strSource + "  ");
                }

            }
            textviewInfo.append("阅 " + strReadNum + "  转 " + strSaverNum);
        }
        txtViewSD.setText(txtCTime);
        ImageUtil.addDocumentIcoForArticleTitAfterClear(txtViewTit,iArticleType, txtTit,16,20);
        txtViewAid.setText(Integer.toString(inAid));

        if (hslibraryinfo.getIsread() == 1)
        {
            if (IsNightMode==0)
            {
                txtViewTit.setTextColor(MyApplication.getMyApplication().getResources().getColor(R.color.color_7f));
            }
            else
            {
                txtViewTit.setTextColor(MyApplication.getMyApplication().getResources().getColor(R.color.color_45));
            }


        } else {
            if (IsNightMode==0)
            {
                txtViewTit.setTextColor(MyApplication.getMyApplication().getResources().getColor(R.color.btn_button_text));
            }
            else
            {
                txtViewTit.setTextColor(MyApplication.getMyApplication().getResources().getColor(R.color.color_66));
            }

        }




        // The row background drawable and the divider colour below both switch on the same
        // night-mode flag.
        if (IsNightMode==0)
        {
            RelativeLayoutItem.setBackgroundResource(R.drawable.listview_bg);
        }
        else
        {
            RelativeLayoutItem.setBackgroundResource(R.drawable.listview_bg_1);
        }



        if (IsNightMode==0)
        {
            layout_rel_mylibrary_item_line.setBackgroundColor(Color
                    .parseColor("#dddddd"));
        }
        else
        {
            layout_rel_mylibrary_item_line.setBackgroundColor(Color
                    .parseColor("#464648"));
        }

        // getTextColor gets the read flag as a string and the raw mode string. Its results set the
        // final title, info and time colours.
        int iTitleColor = comm.getTextColor(MyApplication.getMyApplication(), Integer.toString(hslibraryinfo.getIsread()), comm.ArtListTitle, activity.IsNightMode);
        int iDetailColor = comm.getTextColor(MyApplication.getMyApplication(), Integer.toString(hslibraryinfo.getIsread()), comm.ArtListDetail, activity.IsNightMode);

        txtViewTit.setTextColor(iTitleColor);

        textviewInfo.setTextColor(iDetailColor);
        txtViewSD.setTextColor(iDetailColor);


        return rowView;
    }


    /**
     * If no container is bound, the thrown NullPointerException is caught and printed, so the call
     * does nothing. Every call rebuilds every row from scratch.
     */
    public void notifyDataSetChanged() {
        try {
            if (null == mListview)
                throw new NullPointerException(
                        "listview is null, please bindListView first...");
            mListview.removeAllViews();
            // This runs after removeAllViews, so an empty list still clears rows left from a
            // previous call.
            if (null == mDatas || mDatas.size() == 0) return;
            int iShowSize =mDatas.size();
            for (int i = 0; i < iShowSize; i++) {
                final int index = i;
                View itemView = getView(index);
                if (null == itemView)
                    throw new NullPointerException(
                            "listview item layout is null, please check getView()...");
                // Adding at index i keeps the rows in data order.
                mListview.addView(itemView, index);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
