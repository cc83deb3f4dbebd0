/*
 * Fills a ListView of circle members from a list of ContactContent and groups the rows under
 * letter headers taken from each member's pinyin. Each row shows an avatar, a nickname and a
 * checkbox that reflects checkstatus. The special "all" entry also shows a remaining-count line.
 * The context must be an ActivityBase: getView reads its night-mode flag and the logged-in userID,
 * and the editer flag set through setEditer decides whether that user's own checkbox appears. Any
 * exception during binding is printed, and the row is still returned as far as it was bound.
 */
package com.obvetro.client.adapter;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obvetro.client.R;
import com.obvetro.client.activity.base.ActivityBase;
import com.obvetro.client.model.ContactContent;
import com.obvetro.client.util.ImageUtil;
import com.obvetro.client.widget.CircleImageView;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.regex.Pattern;

public class SelectCircleMemberAdapter extends BaseAdapter{

	private ArrayList<ContactContent> list;
	private Context context;
	/**
	 * Edit mode affects only the logged-in user's row and takes effect the next time the list
	 * redraws its rows.
	 */
	private boolean editer = false;
	
	public SelectCircleMemberAdapter(Context context,ArrayList<ContactContent> list) {
		this.context = context;
		this.list = list;
	}
	

	@Override
	public int getCount() {
		return list.size();
	}
	
	public boolean getEditer() {
		return editer;
	}


	public void setEditer(boolean editer) {
		this.editer = editer;
	}


	@Override
	public Object getItem(int position) {
		return list.get(position);
	}


	@Override
	public long getItemId(int position) {
		return position;
	}
	
	
	 /**
	  * Holds the row's child views and is stored on the row with setTag, so a recycled row skips
	  * findViewById.
	  */
	 private class ViewHolder
     {
     	private CircleImageView icon;
     	private TextView username;
     	private TextView txtChar;
     	private TextView checkbox;
     	private RelativeLayout layout;
     	private RelativeLayout layout_rel_bottom_line;
     	private RelativeLayout layout_item1;
     	private RelativeLayout layout_item2;
     	private TextView tv_count;
     }


	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		try
		{
		ViewHolder vh;
	    if(convertView == null)
	    {
	    	// The row is inflated with a null parent, so the ListView does not supply layout
	    	// params for the root of item_circle_member.
	    	convertView = LayoutInflater.from(context).inflate(R.layout.item_circle_member, null);
	    	vh= new ViewHolder();
	    	vh.icon = (CircleImageView)convertView.findViewById(R.id.ItemImgUrl);
	        vh.username = (TextView)convertView.findViewById(R.id.ItemName);
	        vh.txtChar = (TextView)convertView.findViewById(R.id.txt_char);
	        vh.layout_rel_bottom_line = (RelativeLayout)convertView.findViewById(R.id.layout_rel_bottom_line);
	        vh.layout = (RelativeLayout)convertView.findViewById(R.id.RelativeLayout01);
	        vh.checkbox = (TextView)convertView.findViewById(R.id.checkbox);
	        vh.layout_item1 = (RelativeLayout)convertView.findViewById(R.id.layout_item1);
	        vh.layout_item2 = (RelativeLayout)convertView.findViewById(R.id.layout_item2);
	        vh.tv_count = (TextView)convertView.findViewById(R.id.tv_count);
	        convertView.setTag(vh);
	    }else
	    {
	    	vh=(ViewHolder) convertView.getTag();
	    }
	    
	  //首字母不同于上一项时显示分组标题
	    vh.layout_rel_bottom_line.setVisibility(View.VISIBLE);
        String currentStr =  list.get(position).getPinyin();
		vh.layout_item1.setVisibility(View.VISIBLE);
		vh.layout_item2.setVisibility(View.GONE);
		// Compares the first pinyin character with the previous row's. Example: previous "li",
		// current "wang": 'w' differs from 'l' and is a letter, so the header shows "W". If the
		// current row starts with a non-letter and the previous one with a letter, the header is
		// "#". A later non-letter row gets no header, so "#" appears once, where the letters stop.
		// An empty pinyin gets no header.
		if(!currentStr.equals("")) {
			// A space stands for "no previous letter" at position 0 or after an empty pinyin;
			// isWord(' ') is false.
			char previewChar = ' ';
			if ((position - 1) >= 0) {
				String previewStr = list.get(position - 1).getPinyin();
				if (!previewStr.equals("")) {
					previewChar = previewStr.charAt(0);
				}
			}
			char header = currentStr.charAt(0);
			if (header != previewChar) {
				if (isWord(header)) {
					if (position != 0) {
						vh.txtChar.setVisibility(View.VISIBLE);
					} else {
						vh.txtChar.setVisibility(View.VISIBLE);
					}
					vh.txtChar.setText((header + "").toUpperCase());
				} else if(isWord(previewChar)){
					vh.txtChar.setVisibility(View.VISIBLE);
					vh.txtChar.setText("#");
				}else{
					vh.txtChar.setVisibility(View.GONE);
				}
			} else {
				vh.txtChar.setVisibility(View.GONE);

			}
		}else {
			vh.txtChar.setVisibility(View.GONE);
		}

        
        // Members with no photo URL get the bundled default head image. The others load through
        // ImageLoader with the user-head display options.
        if(TextUtils.isEmpty(list.get(position).getUserphoto())){
        	vh.icon.setImageResource(R.drawable.create_quan_tou_image);
        	}
        else{
        	ImageLoader.getInstance().displayImage(list.get(position).getUserphoto(),vh.icon,ImageUtil.userHeadOptions);
        }

		// Only the entry whose friend id is the literal "all" can show a daily count. For example,
		// arg 3 shows "今天剩余3次", and a negative arg hides the line.
		if(list.get(position).getFrienduserid().equals("all")){//全部
			//当次数less0的时候：空白  其他无变化
			if(list.get(position).getArg()<0){
				vh.tv_count.setVisibility(View.GONE);
			}else{
				vh.tv_count.setVisibility(View.VISIBLE);
				vh.tv_count.setText("今天剩余"+list.get(position).getArg()+"次");
			}
		}else{
			vh.tv_count.setVisibility(View.GONE);
		}

        vh.username.setText(list.get(position).getNickname());
        // The cast throws ClassCastException if the context is not an ActivityBase. The outer
        // catch prints it, and the row is returned only partly bound.
        final String nightMode = ((ActivityBase)context).IsNightMode;

        // The checkbox view's selected state carries the check mark. A checkstatus of "1" means
        // checked; any other value means unchecked.
        if(list.get(position).getCheckstatus().equals("1"))
		    	vh.checkbox.setSelected(true);
	    else
		    	vh.checkbox.setSelected(false);

		    // Checkbox visibility and enabled state depend on editer only for the logged-in user's
		    // row; other rows are shown and enabled. Clickable 1 disables the checkbox.
		    if(list.get(position).getFrienduserid().equals(((ActivityBase)context).userID)) {//为登录用户
				if(editer){
					vh.checkbox.setVisibility(View.VISIBLE);
					if(list.get(position).getClickable() == 1){
						vh.checkbox.setEnabled(false);
					}else{
						vh.checkbox.setEnabled(true);
					}
				}else{
					vh.checkbox.setVisibility(View.GONE);
				}
			}else{
				vh.checkbox.setVisibility(View.VISIBLE);
				vh.checkbox.setEnabled(true);
			}
		    
		   
		    // Every style in both branches is set on each bind, so a recycled row does not keep
		    // the other mode's colours.
		    if(nightMode.equals("0")){
		    	vh.layout.setBackgroundResource(R.drawable.selector_listview_classico_bg);
		    	vh.username.setTextColor(context.getResources().getColor(R.color.color_38));
		    	vh.txtChar.setTextColor(context.getResources().getColor(R.color.color_99));
		    	vh.txtChar.setBackgroundColor(Color.parseColor("#e1e1e1"));
		    	vh.layout_rel_bottom_line.setBackgroundColor(Color.parseColor("#d9d9d9"));
		    	vh.tv_count.setTextColor(Color.parseColor("#999999"));
	        }else{
	        	vh.layout.setBackgroundResource(R.drawable.listview_setting_bg_1);
	        	vh.username.setTextColor(context.getResources().getColor(R.color.text_tit_night));
	        	vh.txtChar.setTextColor(context.getResources().getColor(R.color.text_tip_night));
		    	vh.txtChar.setBackgroundColor(context.getResources().getColor(R.color.bg_level_1_night));
		    	vh.layout_rel_bottom_line.setBackgroundColor(context.getResources().getColor(R.color.line_night));
		    	vh.tv_count.setTextColor(context.getResources().getColor(R.color.text_tip_night));
	        }
		    
	    }
	    catch(Exception ex)
	    {
	    	ex.printStackTrace();
	    }
		return convertView;
	}

	/**
	 * Returns true only for a single ASCII letter, A–Z or a–z. Digits, spaces and Chinese
	 * characters return false.
	 */
	public boolean isWord(char a) {

		Pattern pattern = Pattern.compile("^[A-Za-z]+$");
		boolean isword = pattern.matcher(String.valueOf(a)).matches();
		if (!isword) {
			return false;
		}
		return true;
	}

}
