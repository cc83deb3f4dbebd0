/*
 * Builds the rows of an article-choosing list, each with an HTML-decoded title carrying an
 * article-type icon, a formatted time and an info line. The info line has three alternatives,
 * tried in order: a permission icon when the permission is "1" to "4"; otherwise a "转自" line
 * naming the source user; otherwise an optional original-work icon, an excerpt source, and read or
 * play counts with save counts. Colours and icon variants follow each article's own night-mode
 * string rather than a global setting. All binding runs inside a try/catch, so a failure is only
 * printed and the row is still returned.
 */
package com.obvetro.client.adapter;

import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obvetro.client.R;
import com.obvetro.client.activity.base.ActivityBase;
import com.obvetro.client.controller.UserInfoController;
import com.obvetro.client.model.MyArticleModel;
import com.obvetro.client.model.UserInfoModel;
import com.obvetro.client.util.CommClass;
import com.obvetro.client.util.ImageUtil;
import com.obvetro.client.util.StringUtil;

import java.util.List;

public class ChooseArticleAdapter extends BaseAdapter {

    private List<MyArticleModel> list;
    private ActivityBase activityBase;

    public ChooseArticleAdapter(List<MyArticleModel> list, ActivityBase activityBase) {
        this.list = list;
        this.activityBase = activityBase;
    }

    @Override
    public int getCount() {
        // The list passed to the constructor must not be null, since its size is read directly.
        return list.size();
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        if (convertView == null) {
            holder = new ViewHolder();
            // Inflating with a null parent means the layout parameters of the XML root are not
            // applied to the row.
            convertView = LayoutInflater.from(activityBase).inflate(R.layout.item_choosearticle, null);
            holder.title = (TextView) convertView.findViewById(R.id.choose_title);
            holder.time = (TextView) convertView.findViewById(R.id.choose_time);
            holder.txtInfo = (TextView) convertView.findViewById(R.id.txtInfo);
            holder.layout_container = (LinearLayout) convertView.findViewById(R.id.layout_container);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        try {
            MyArticleModel bean = list.get(position);
            // This night-mode string is also passed through Integer.parseInt for the icon calls. A
            // non-numeric value throws, the catch below prints it, and the rest of that row's
            // binding is skipped.
            String num = bean.getIsNightMode();
            String realTit = StringUtil.htmlDecode(bean.getTit());
            ImageUtil.addDocumentIcoForArticleTitAfterClear(holder.title, bean.getArtType(), realTit, 16, 20);
            holder.time.setText(CommClass.GetShowTime(bean.getCTime()));

            SpannableStringBuilder sp = new SpannableStringBuilder();
            String permission = bean.getPermission();
            // The info text is cleared first because a recycled view still holds the previous
            // row's text, and the code below only appends.
            holder.txtInfo.setText("");
            if (!TextUtils.isEmpty(permission)
                    && (permission.equals("1") || permission.equals("2") || permission.equals("3") || permission.equals("4"))) {
                //处理权限
                SpannableString ss = ImageUtil.addPermissionIconForList(Integer.parseInt(permission), Integer.parseInt(num));
                if (ss != null) {
                    holder.txtInfo.append(ss);
                }
            } else if (!TextUtils.isEmpty(bean.getSCUNN())) {
                //显示来源
                sp.append("转自" + "  " + bean.getSCUNN());
            } else {
                // The original icon is only considered for "1" or "2". This branch reads the
                // stored user id and looks up the user for every row it binds.
                if (bean.getOriginal().equals("1") || bean.getOriginal().equals("2")) {
                    //处理原创标志
                    int original = 0;
                    String uId = activityBase.sh.ReadItem("userid");
                    UserInfoController ucl = new UserInfoController();
                    UserInfoModel userModel = ucl.getDataByUserID(uId);
                    // Example: with original "2" and a user whose originalUserType is 1, icon type
                    // 1 is used. Otherwise the parsed value is used, so "2" gives 2 and "1" gives
                    // 1.
                    if (userModel != null && userModel.getOriginalUserType() == 1 && bean.getOriginal().equals("2")) {
                        //认证用户
                        original = 1;
                    } else {
                        original = Integer.parseInt(bean.getOriginal());
                    }
                    SpannableString ss = ImageUtil.addOriginalIconForList(original, Integer.parseInt(num));
                    if (ss != null) {
                        holder.txtInfo.append(ss);
                        holder.txtInfo.append("  ");
                    }

                }
                if (!TextUtils.isEmpty(bean.getSource())) {
                    int widthPixels =activityBase.getWindowManager().getDefaultDisplay().getWidth();
                    // On displays 480 pixels wide or narrower, only "摘自..." is shown, without the
                    // source name.
                    if (widthPixels <= 480) {
                        sp.append("摘自..." + "  ");
                    } else {
                        sp.append("摘自" + "  " + bean.getSource() + "  ");
                    }

                }
                // A read count of exactly "-10001" suppresses both counts. An article type of 9
                // labels the first count "播放" instead of "阅读".
                if ((!bean.getReadNum().equals("-10001"))) {
                    if(bean.getArtType()==9){
                        sp.append(bean.getReadNum() + "播放" + "  " + bean.getSaverNum() + "转藏");
                    }else{
                        sp.append(bean.getReadNum() + "阅读" + "  " + bean.getSaverNum() + "转藏");
                    }
                }
            }
            // The text spans are appended after any icon, so the icon always comes first on the
            // line.
            if (sp.length() > 0) {
                holder.txtInfo.append(sp);
            }

            // Only "0" selects the day colours and background; every other value gets the night
            // ones.
            if (num.equals("0")) {
                holder.time.setTextColor((activityBase.getResources().getColor(R.color.color_99)));
                holder.txtInfo.setTextColor((activityBase.getResources().getColor(R.color.color_99)));
                holder.title.setTextColor((activityBase.getResources().getColor(R.color.color_38)));
                holder.layout_container.setBackgroundResource(R.drawable.listview_bg);
            } else {
                holder.title.setTextColor((activityBase.getResources().getColor(R.color.text_tit_night)));
                holder.time.setTextColor((activityBase.getResources().getColor(R.color.text_tip_night)));
                holder.txtInfo.setTextColor((activityBase.getResources().getColor(R.color.text_tip_night)));
                holder.layout_container.setBackgroundResource(R.drawable.listview_bg_1);
            }

        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return convertView;
    }

    private class ViewHolder {
        TextView title;
        TextView time;
        TextView txtInfo;
        LinearLayout layout_container;
    }

}
