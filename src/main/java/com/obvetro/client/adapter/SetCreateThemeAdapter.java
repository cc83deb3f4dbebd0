/*
 * Renders the list for choosing who may create themes: three kinds of option rows (manager, all,
 * part) and member rows with an avatar, a selection checkbox and an alphabetic section header.
 * getView picks the layout half from the entry's type string and takes the selected state from its
 * checkstatus. It draws a member's header letter by comparing the first pinyin character with the
 * previous row's. Colours follow the activity's night-mode flag, and any exception during binding
 * is caught so the row is returned as far as it was bound.
 */
package com.obvetro.client.adapter;

import android.graphics.Color;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obvetro.client.R;
import com.obvetro.client.activity.base.ActivityBase;
import com.obvetro.client.model.ContactContent;
import com.obvetro.client.util.ImageUtil;
import com.obvetro.client.widget.CircleImageView;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class SetCreateThemeAdapter extends BaseAdapter {

    /**
     * These values are compared with ContactContent.getType(); every type other than the first
     * three is drawn as a member row.
     */
    public final static String TYPE_MANAGER = "manager";
    public final static String TYPE_ALL = "all";
    public final static String TYPE_PART = "part";
    public final static String TYPE_MEMBER = "member";
    private boolean hindMember;

    public void setHindMember(boolean hindMember) {
        this.hindMember = hindMember;
    }


    private ActivityBase activityBase;
    /**
     * Read by reference; the header logic also reads the previous element, so the order of the
     * list sets where headers appear.
     */
    private List<ContactContent> list;

    public SetCreateThemeAdapter(ActivityBase activityBase, List<ContactContent> list) {
        this.activityBase = activityBase;
        this.list = list;
    }

    @Override
    public int getCount() {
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
        try {
            ViewHolder vh = null;
            if (convertView == null) {
                // With a null parent, the root's layout width and height attributes are not
                // applied.
                convertView = LayoutInflater.from(activityBase).inflate(R.layout.item_circle_member, null);
                vh = new ViewHolder();
                vh.icon = (CircleImageView) convertView.findViewById(R.id.ItemImgUrl);
                vh.username = (TextView) convertView.findViewById(R.id.ItemName);
                vh.txtChar = (TextView) convertView.findViewById(R.id.txt_char);
                vh.layout_rel_bottom_line = (RelativeLayout) convertView.findViewById(R.id.layout_rel_bottom_line);
                vh.layout = (RelativeLayout) convertView.findViewById(R.id.RelativeLayout01);
                vh.checkbox = (TextView) convertView.findViewById(R.id.checkbox);
                vh.layout_item2 = convertView.findViewById(R.id.layout_item2);
                vh.layout_item1 = convertView.findViewById(R.id.layout_item1);
                vh.checkbox1 = convertView.findViewById(R.id.checkbox1);
                vh.indicate = convertView.findViewById(R.id.indicate);
                vh.ItemName1 = (TextView) convertView.findViewById(R.id.ItemName1);
                vh.ItemNameInfo = (TextView) convertView.findViewById(R.id.ItemNameInfo);
                convertView.setTag(vh);
            } else {
                vh = (ViewHolder) convertView.getTag();
            }


            ContactContent bean = list.get(position);
            // The bottom line is hidden on every row regardless of type.
            vh.layout_rel_bottom_line.setVisibility(View.GONE);
            String type = bean.getType();
            String pinyin = bean.getPinyin();
            // Only member rows with a non-empty pinyin can get a section header; every other row
            // hides it.
            if (type.equals(TYPE_MEMBER)) {
                if (!TextUtils.isEmpty(pinyin)) {
                    char currentChar = pinyin.charAt(0);
                    // A blank stands in for "no previous letter" when this is the first row or the
                    // previous pinyin is empty.
                    char tempChar = ' ';
                    int tempPos = position - 1;
                    if (tempPos >= 0) {
                        ContactContent bean2 = list.get(tempPos);
                        if (!TextUtils.isEmpty(bean2.getPinyin())) {
                            tempChar = bean2.getPinyin().charAt(0);
                        }
                    }
                    // A header appears only where the first character changes. For example, after
                    // "li" a "wang" row shows "W", and a second "wang..." row shows none. The
                    // comparison is case-sensitive, so 'w' and 'W' count as different.
                    if (currentChar != tempChar) {
                        if (isWord(currentChar)) {
                            if (position != 0) {
                                vh.txtChar.setVisibility(View.VISIBLE);
                            } else {
                                vh.txtChar.setVisibility(View.VISIBLE);
                            }
                            vh.txtChar.setText(String.valueOf(currentChar).toUpperCase());
                        } else {
                            // A non-letter start gets a "#" header only when the previous row
                            // began with a letter. That puts one "#" at the boundary; a non-letter
                            // at position 0 (previous is the blank) gets none.
                            if (isWord(tempChar)) {
                                vh.txtChar.setVisibility(View.VISIBLE);
                                vh.txtChar.setText("#");
                            } else {
                                vh.txtChar.setVisibility(View.GONE);
                            }
                        }
                    } else {
                        vh.txtChar.setVisibility(View.GONE);
                    }
                } else {
                    vh.txtChar.setVisibility(View.GONE);
                }
            } else {
                vh.txtChar.setVisibility(View.GONE);
            }

            // Option rows use the second layout and show a tick when checkstatus is "1". INVISIBLE
            // keeps the tick's space so the labels do not shift.
            if (type.equals(TYPE_MANAGER) || type.equals(TYPE_ALL) || type.equals(TYPE_PART)) {
                vh.layout_item1.setVisibility(View.GONE);
                vh.layout_item2.setVisibility(View.VISIBLE);

                vh.ItemName1.setText(bean.getNickname());
                if (bean.getCheckstatus().equals("1")) {
                    vh.checkbox1.setVisibility(View.VISIBLE);
                } else {
                    vh.checkbox1.setVisibility(View.INVISIBLE);
                }
                // The fixed labels here overwrite the nickname set above. They read "Administrator
                // / only administrators can create", "All members / all members can create" and
                // "Some members / besides administrators, selected members can also create".
                if (type.equals(TYPE_MANAGER)) {
                    vh.ItemName1.setText("管理员");
                    vh.ItemNameInfo.setText("仅管理员可创建");
                    vh.indicate.setVisibility(View.GONE);
                } else if (type.equals(TYPE_ALL)) {
                    vh.ItemName1.setText("所有成员");
                    vh.ItemNameInfo.setText("所有成员可创建");
                    vh.indicate.setVisibility(View.GONE);
                } else if (type.equals(TYPE_PART)) {
                    vh.ItemName1.setText("部分成员");
                    vh.ItemNameInfo.setText("除管理员外，选中的成员也可以创建");
                    vh.indicate.setVisibility(View.VISIBLE);
                    // Exactly three rows shows the down arrow; any other list size shows the up
                    // arrow.
                    if(list.size()==3){
                        vh.indicate.setImageResource(R.drawable.personal_info_quan_down_ico);
                    }else{
                        vh.indicate.setImageResource(R.drawable.personal_info_quan_up_ico);
                    }
                }
            } else {
                vh.layout_item1.setVisibility(View.VISIBLE);
                vh.layout_item2.setVisibility(View.GONE);
                // Member rows show the avatar and nickname, and checkstatus "1" marks the checkbox
                // as selected.
                ImageLoader.getInstance().displayImage(bean.getUserphoto(), vh.icon, ImageUtil.userHeadOptions);
                vh.username.setText(bean.getNickname());
                if (bean.getCheckstatus().equals("1")) {
                    vh.checkbox.setSelected(true);
                } else {
                    vh.checkbox.setSelected(false);
                }
                vh.checkbox.setVisibility(View.VISIBLE);
                // A clickable value of 1 disables the checkbox while still showing its selected
                // state.
                if (bean.getClickable() == 1) {
                    vh.checkbox.setEnabled(false);
                } else {
                    vh.checkbox.setEnabled(true);
                }
            }

            // Day mode applies when the flag is "0"; both modes use the same checkbox drawable,
            // and night mode dims the arrow to 40% opacity.
            if (activityBase.IsNightMode.equals("0")) {
                vh.username.setTextColor(activityBase.getResources().getColor(R.color.color_38));
                vh.ItemName1.setTextColor(activityBase.getResources().getColor(R.color.color_38));
                vh.txtChar.setTextColor(activityBase.getResources().getColor(R.color.color_99));
                vh.layout_item2.setBackgroundResource(R.drawable.layer_list_input);
                vh.layout_item1.setBackgroundResource(R.drawable.layer_list_input);
                vh.txtChar.setBackgroundColor(Color.parseColor("#e1e1e1"));
                vh.checkbox.setBackgroundResource(R.drawable.checkbox);
                vh.indicate.setAlpha(1f);
                   vh.ItemNameInfo.setTextColor(Color.parseColor("#999999"));
            } else {
                vh.layout_item2.setBackgroundResource(R.drawable.layer_list_input_1);
                vh.layout_item1.setBackgroundResource(R.drawable.layer_list_input_1);
                vh.username.setTextColor(activityBase.getResources().getColor(R.color.text_tit_night));
                vh.ItemName1.setTextColor(activityBase.getResources().getColor(R.color.text_tit_night));
                vh.txtChar.setTextColor(activityBase.getResources().getColor(R.color.text_tip_night));
                vh.txtChar.setBackgroundColor(activityBase.getResources().getColor(R.color.bg_level_1_night));
                vh.checkbox.setBackgroundResource(R.drawable.checkbox);
                vh.indicate.setAlpha(0.4f);
                vh.ItemNameInfo.setTextColor(activityBase.getResources().getColor(R.color.text_tip_night));
            }
        } catch (Exception e) {
            // Binding stops at the failing step, and the partly bound row is still returned below.
            e.printStackTrace();
        } catch (Throwable e) {
        }
        return convertView;
    }

    private class ViewHolder {
        CircleImageView icon;
        TextView username;
        TextView txtChar;
        RelativeLayout layout_rel_bottom_line;
        RelativeLayout layout;
        TextView checkbox, checkbox1;

        RelativeLayout layout_item2;
        RelativeLayout layout_item1;
        ImageView indicate;
        TextView ItemName1, ItemNameInfo;
    }

    // 判断一个字符是否是英文字母
    public boolean isWord(char ch) {
        // Matches one character against ASCII letters only, so digits, symbols, the blank
        // placeholder and non-Latin characters all return false.
        Matcher matcher = Pattern.compile("^[A-Za-z]+$").matcher(String.valueOf(ch));
        if (!matcher.matches()) {
            return false;
        } else {
            return true;
        }
    }
}
