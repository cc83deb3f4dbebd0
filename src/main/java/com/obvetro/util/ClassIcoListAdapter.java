/*
 * Builds each row of a class list from a ClassIcoContentInfo item: name, ID, icon and a direction
 * marker. The item's night-mode string picks the row layout, background and text colours. Its edit
 * and select flags decide whether the marker shows and how the row is highlighted. The host
 * Activity must be a Main: its currSelectClassID marks the current row, and its ClassIcoClick
 * receives taps made outside edit mode. Every drawable comes from one ImageBitmapUtil, which
 * RecycleBitmap releases.
 */
package com.obvetro.util;

import android.app.Activity;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obvetro.client.Main;
import com.obvetro.client.R;
import com.networkbench.agent.impl.instrumentation.NBSEventTrace;

import java.util.List;

public class ClassIcoListAdapter extends ArrayAdapter<Object> {
	private Activity currActivity;
	private CommClass comm;
	/**
	 * Supplies every drawable this adapter shows, so RecycleBitmap only has to release this one
	 * helper.
	 */
	private ImageBitmapUtil imageBitmapUtil = null;
    
	public ClassIcoListAdapter(Activity activity, List<Object> listItem, ListView listView) {
		// Passes 0 as the layout resource because getView inflates its own rows and never uses the
		// ArrayAdapter default view.
		super(activity, 0, listItem);
		currActivity = activity;
		comm=new CommClass(activity);
		imageBitmapUtil = new ImageBitmapUtil(activity);
	}  

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        Activity activity = (Activity) getContext();
        final View rowView;
        View rview = convertView;
        final ClassIcoContentInfo classIco = (ClassIcoContentInfo)getItem(position);  
        
        // Night mode arrives as a string, and any value other than "0" selects the dark variants
        // below; a non-numeric value throws NumberFormatException here.
        int IsNightMode=Integer.parseInt(classIco.getIsNightMode());
        // A recycled convertView is reused as it is, so only a newly made row picks its layout
        // from the mode; for the same reason, everything shown in the row is reset below.
        if(rview==null){
            LayoutInflater inflater = activity.getLayoutInflater();
            if(IsNightMode==0){
            	rview=inflater.inflate(R.layout.list_items_class, null);
            }else{
            	rview=inflater.inflate(R.layout.list_items_class_2, null);
            }
        }
        rowView = rview;
        final String className = comm.unescape(classIco.getClassName());
        final String classId = classIco.getClassId();
        
        
        RelativeLayout RelativeLayout01 = (RelativeLayout) rowView.findViewById(R.id.RelativeLayout01);
        
        ImageView imageViewICO = (ImageView) rowView.findViewById(R.id.ItemImgIco);
        ImageView imageSelect=(ImageView) rowView.findViewById(R.id.ItemImgSelect);
        
        final ImageView imageViewDirect=(ImageView) rowView.findViewById(R.id.ItemDirect);
        
        TextView txtViewClassName = (TextView) rowView.findViewById(R.id.ItemClassName); 
        
        TextView txtViewClassID = (TextView) rowView.findViewById(R.id.ItemClassID);
        
        
        txtViewClassName.setText(className);
        txtViewClassID.setText(classId);
        // Hidden and emptied on every call so a recycled row never keeps the selection image of an
        // earlier item.
        imageSelect.setVisibility(View.GONE);
        imageSelect.setImageDrawable(null);
        //刷新背景颜色
        if(IsNightMode==0){
        	// The drawable background is set first so a recycled row loses any highlight colour an
        	// earlier item gave it; the branches below may then override it with a flat colour.
        	RelativeLayout01.setBackgroundResource(R.drawable.listview_classico_bg);
        }else{
        	RelativeLayout01.setBackgroundResource(R.drawable.listview_classico_bg_1);
        }
        // In edit mode the direction marker is hidden. A selected row gets a highlight background.
        // An unselected row only gets a text colour, and when icons are enabled the move image is
        // loaded into the hidden marker.
        if(classIco.getIsEditStatus()){
        	//如果处于编辑状态
        	imageSelect.setVisibility(View.GONE);
        	imageSelect.setImageDrawable(null);
        	
        	imageViewDirect.setVisibility(View.GONE);
        	//如果是选中状态
        	if(classIco.getIsSelectStatus()){
        		
        		if(IsNightMode==0){
        			RelativeLayout01.setBackgroundColor(currActivity.getResources().getColor(R.color.color_e8_f0));
        			txtViewClassName.setTextColor(currActivity.getResources().getColor(R.color.color_7a));
        		}else{
        			RelativeLayout01.setBackgroundColor(currActivity.getResources().getColor(R.color.list_item_bg_select_2));
        			txtViewClassName.setTextColor(currActivity.getResources().getColor(R.color.color_7a));
        		}
        		
        	}else{//如果是未选中状态
        		
        		if(IsNightMode==0){        			
        			txtViewClassName.setTextColor(currActivity.getResources().getColor(R.color.btn_button_text));
        			if(classIco.getLoadingICO()){
        				imageViewDirect.setImageDrawable(imageBitmapUtil.GetImagedrawable(R.drawable.move));
        			}else{
        				imageViewDirect.setImageDrawable(null);
        			}
        			
        		}else{
        			txtViewClassName.setTextColor(currActivity.getResources().getColor(R.color.color_66));
        			if(classIco.getLoadingICO()){
            			imageViewDirect.setImageDrawable(imageBitmapUtil.GetImagedrawable(R.drawable.move_1));
            		}else{
            			imageViewDirect.setImageDrawable(null);
            		}
        		}
        	}
        }else{//如果不是编辑状态
        	// The marker is made visible again because an earlier edit-mode pass on this recycled
        	// view may have hidden it; the row whose ID string matches Main's current selection
        	// gets a flat highlight.
        	imageViewDirect.setVisibility(View.VISIBLE);
        	if(IsNightMode==0){
        		if(classId.equals(((Main)currActivity).currSelectClassID)){
        			
        			RelativeLayout01.setBackgroundColor(Color.parseColor("#f5fcff"));
        		}
        		
        		txtViewClassName.setTextColor(currActivity.getResources().getColor(R.color.btn_button_text));
        		if(classIco.getLoadingICO()){
        			imageViewDirect.setImageDrawable(imageBitmapUtil.GetImagedrawable(R.drawable.direct));
        		}else{
        			imageViewDirect.setImageDrawable(null);
        		}
        		
        	}else{
        		if(classId.equals(((Main)currActivity).currSelectClassID)){
        			RelativeLayout01.setBackgroundColor(Color.parseColor("#3a434b"));
        		}
        		txtViewClassName.setTextColor(currActivity.getResources().getColor(R.color.color_66));
        		
        		if(classIco.getLoadingICO()){
        			imageViewDirect.setImageDrawable(imageBitmapUtil.GetImagedrawable(R.drawable.direct_1));
        		}else{
        			imageViewDirect.setImageDrawable(null);
        		}
        		
        	}
        	
        }
        // The icon resource is looked up from the class ID parsed as an int together with the
        // mode, so a non-numeric class ID throws here; when getLoadingICO is false the icon is
        // cleared instead.
        if(classIco.getLoadingICO()){
        	//设置图标
        	imageViewICO.setImageDrawable(imageBitmapUtil.GetImagedrawable(CommClass.GetImageResourcesByCID("CLASS_ICO",Integer.parseInt(classId),Integer.toString(IsNightMode))));   
        }else{
        	imageViewICO.setImageDrawable(null);
        }
        
        //栏目点击事件
        RelativeLayout01.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				// The item is captured at bind time, but its edit flag is read again on each tap,
				// so a row tapped while in edit mode never reaches Main.ClassIcoClick.
				NBSEventTrace.onClickEvent(v);
				if(!classIco.getIsEditStatus()){//非编辑状态
					((Main)currActivity).ClassIcoClick(classId);
				}
				
			}
        	   
        });
        return rowView;
    }
    
	/**
	 * Frees both the bitmaps and the drawables cached by imageBitmapUtil, the only source of this
	 * adapter's images.
	 */
	public void RecycleBitmap(){
		imageBitmapUtil.RecycleBitmap();
		imageBitmapUtil.RecycleDrawable();
	}

}
