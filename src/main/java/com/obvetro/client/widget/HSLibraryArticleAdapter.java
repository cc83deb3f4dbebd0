/*
 * Binds a list of article models to rows showing title, time, an info line and a hidden article
 * id. getView inflates a new row on every call and reads the activity's IsNightMode string. It
 * reformats the time relative to today. It builds the info line either from the author or from the
 * original mark, the source and the read and save counts. It then colours the row by read state
 * and day or night mode. A null list is treated as empty.
 */
package com.obvetro.client.widget;

import android.graphics.Color;
import android.text.SpannableString;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obvetro.client.R;
import com.obvetro.client.activity.base.ActivityBase;
import com.obvetro.client.application.MyApplication;
import com.obvetro.client.model.HSLibraryListContentInfo;
import com.obvetro.client.util.CommClass;
import com.obvetro.client.util.ImageUtil;
import com.obvetro.client.util.StringUtil;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

public class HSLibraryArticleAdapter extends BaseAdapter {

    private ArrayList<HSLibraryListContentInfo> mDatas;
    ActivityBase activity;

    /**
     * The caller's list reference is stored as is. Later changes to it are seen by getCount and
     * getItem.
     */
    public HSLibraryArticleAdapter(ArrayList data, ActivityBase activity) {
        super();
        this.activity = activity;
        this.mDatas = data;
    }

    @Override
    public int getCount() {
        // A null list reports zero rows, so getView is never asked for one.
        return mDatas == null ? 0 : mDatas.size();
    }


    @Override
    public HSLibraryListContentInfo getItem(int position) {
        if (mDatas == null) {
            return null;
        }
        // Positions at or past the end throw. Negative positions reach ArrayList.get, which throws
        // on its own.
        if (position >= getCount()) {
            throw new ArrayIndexOutOfBoundsException();
        }
        return mDatas.get(position);
    }


    @Override
    public long getItemId(int position) {
        // The row id is just the position, so ids shift when items are inserted or removed.
        return position;
    }

    @Override
    public View getView(int position, View view, ViewGroup arg2) {
        HSLibraryListContentInfo model = getItem(position);
        // IsNightMode must be an integer string: "0" selects day resources below, and any other
        // number selects night. A non-numeric value throws here.
        int isNight = Integer.parseInt(activity.IsNightMode);
        LayoutInflater inflater = activity.getLayoutInflater();
        // The recycled view argument is ignored and a fresh row is inflated for every position.
        view = inflater.inflate(R.layout.list_items_hs, null);
        String tit = StringUtil.htmlDecode(model.getTit());
        String author = StringUtil.htmlDecode(model.getSCUNN());
        String showTime = model.getCTime();
        String source = model.getSource();
        String original = model.getOriginal();
        String readNum = model.getReadNum();
        String savenum = model.getSaverNum();
        int aid = model.getAid();
        int artType = model.getArtType();


        RelativeLayout layout_item = (RelativeLayout) view.findViewById(R.id.layout_item_hs);
        RelativeLayout layout_rel_mylibrary_item_line = (RelativeLayout) view.findViewById(R.id.layout_rel_mylibrary_item_line);
        TextView txt_tit = (TextView) view.findViewById(R.id.ItemTit);
        TextView txt_ctime = (TextView) view.findViewById(R.id.ItemSD);
        TextView txt_aid = (TextView) view.findViewById(R.id.ItemAid);

        TextView txt_info = (TextView) view.findViewById(R.id.TxtInfo);

        try {
            // Times containing '-' are treated as dates. Lengths 16, 11 and 5 match the output
            // patterns "yyyy-MM-dd HH:mm", "MM-dd HH:mm" and "HH:mm", so strings already in one of
            // those forms are left unchanged. Other dates are parsed with CommClass.sdf and
            // shortened against today. A date from today shows only "HH:mm". One from this year
            // shows "MM-dd HH:mm". Older dates keep the year.
            if (showTime.indexOf("-") > -1) {
                if (showTime != null && !showTime.equals("") && showTime.length() != 16 && showTime.length() != 11 && showTime.length() != 5) {
                    try {
                        // Today's date is formatted and parsed back through the same format, so
                        // both sides of the comparison have the same precision.
                        String strSysDate = CommClass.sdf.format(new Date()).toString();
                        Date SysDateTime = CommClass.sdf.parse(strSysDate);
                        Date smDateTime = CommClass.sdf.parse(showTime);
                        if (smDateTime != null) {
                            if (smDateTime.getYear() == SysDateTime.getYear()) {
                                if (smDateTime.getMonth() == SysDateTime.getMonth() && smDateTime.getDate() == SysDateTime.getDate()) {
                                    showTime = (new SimpleDateFormat("HH:mm")).format(smDateTime);
                                } else {
                                    showTime = (new SimpleDateFormat("MM-dd HH:mm")).format(smDateTime);
                                }
                            } else {
                                showTime = (new SimpleDateFormat("yyyy-MM-dd HH:mm")).format(smDateTime);
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            } else {
                try {
                    // Times without '-' are converted by CommClass.GetShowTime; on failure the raw
                    // value is shown.
                    showTime = CommClass.GetShowTime(showTime);
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // When StringUtil.getStringSize reports more than 14 for the source, it is cut to its
        // first six characters plus "...". For example, a source of size 20 shows as six
        // characters followed by the ellipsis.
        int IstNumber = StringUtil.getStringSize(source);
        if (IstNumber > 14) {
            source = source.substring(0, 6) + "...";
        }
        txt_info.setText("");
        // With an author, the info line is only "转自" plus the author. Without one, it gets the
        // optional original icon, the source and the read and save counts.
        if (author != null && !author.equals("")) {
            txt_info.append("转自  " + author);
        } else {
            if (original.equals("1")) {
                SpannableString rowStr = ImageUtil.addOriginalIconForList(Integer.parseInt(original), isNight);
                if (rowStr != null) {
                    txt_info.append(rowStr);
                    txt_info.append("  ");
                }
            }
            if (!source.equals("")) {
                Display dp = activity.getWindowManager().getDefaultDisplay();
                int screenWidth = dp.getWidth();
                // On screens 480 px wide or narrower, the source name is dropped and only "摘自..."
                // is shown to save width.
                if (screenWidth <= 480) {
                    txt_info.append("摘自...  ");
                } else {
                    txt_info.append("摘自  " + source + "  ");
                }
            }
            txt_info.append("阅 " + readNum + "  转 " + savenum);
        }
        txt_ctime.setText(showTime);
        // The title text and the document-type icon for artType are both placed by ImageUtil,
        // which clears the view first.
        ImageUtil.addDocumentIcoForArticleTitAfterClear(txt_tit, artType, tit, 16, 20);
        txt_aid.setText(Integer.toString(aid));

        // Read articles get a dimmer title colour than unread ones, with separate values for day
        // and night.
        if (model.getIsread() == 1) {
            if (isNight == 0) {
                txt_tit.setTextColor(MyApplication.getMyApplication().getResources().getColor(R.color.color_7f));
            } else {
                txt_tit.setTextColor(MyApplication.getMyApplication().getResources().getColor(R.color.text_other_night));
            }
        } else {
            if (isNight == 0) {
                txt_tit.setTextColor(MyApplication.getMyApplication().getResources().getColor(R.color.btn_button_text));
            } else {
                txt_tit.setTextColor(MyApplication.getMyApplication().getResources().getColor(R.color.text_tit_night));
            }
        }
        if (isNight == 0) {
            layout_item.setBackgroundResource(R.drawable.listview_bg);
        } else {
            layout_item.setBackgroundResource(R.drawable.listview_mylibrary_bg_1);
        }
        if (isNight == 0) {
            // The divider uses a fixed light grey in day mode and a colour resource in night mode.
            layout_rel_mylibrary_item_line.setBackgroundColor(Color.parseColor("#dddddd"));
        } else {
            layout_rel_mylibrary_item_line.setBackgroundResource(R.color.line_night);
        }
        // The final text colours come from CommClass.getTextColor, keyed by read state, list part
        // and mode string. They are applied last, so they take precedence over the title colour
        // chosen above.
        int TempColorTit = CommClass.getTextColor(MyApplication.getMyApplication(), Integer.toString(model.getIsread()), CommClass.ArtListTitle, activity.IsNightMode);
        int TempColorDetail = CommClass.getTextColor(MyApplication.getMyApplication(), Integer.toString(model.getIsread()), CommClass.ArtListDetail, activity.IsNightMode);
        txt_tit.setTextColor(TempColorTit);
        txt_info.setTextColor(TempColorDetail);
        txt_ctime.setTextColor(TempColorDetail);
        return view;
    }
}
