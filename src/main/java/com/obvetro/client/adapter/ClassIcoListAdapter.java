/*
 * Adapter that turns each ClassIcoContentInfo item into a list row for the Main activity, choosing
 * layout and colours from the item's night-mode string and its edit, select and icon-loading
 * flags. getView reuses a recycled row when given one, fills the name and id text, then applies
 * one of three styles: edit mode and selected, edit mode and unselected, or normal mode, where the
 * row matching Main's currSelectClassID is highlighted. Drawables come from one shared
 * ImageBitmapUtil, which RecycleBitmap releases. Taps on rows outside edit mode go to
 * Main.ClassIcoClick.
 */
package com.obvetro.client.adapter;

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

import com.obvetro.client.R;
import com.obvetro.client.activity.Main;
import com.obvetro.client.model.ClassIcoContentInfo;
import com.obvetro.client.util.CommClass;
import com.obvetro.client.util.ImageBitmapUtil;
import com.obvetro.client.util.StringUtil;
import com.networkbench.agent.impl.instrumentation.NBSEventTrace;

import java.util.List;

public class ClassIcoListAdapter extends ArrayAdapter<Object>{
    /**
     * Stored as Activity but cast to Main in getView, so the adapter must be built with a Main or
     * the cast throws ClassCastException.
     */
    private  Activity currActivity = null;
    private CommClass comm;
    /**
     * Created once per adapter and used for every row's drawables, so RecycleBitmap acts on the
     * one helper that supplied all of them.
     */
    private ImageBitmapUtil imageBitmapUtil = null;

        /**
         * The ListView argument is not stored; resource id 0 goes to the super constructor because
         * getView inflates its own layouts.
         */
        public ClassIcoListAdapter(Activity context, List<Object> objects,ListView l) {
            super(context, 0, objects);
            this.currActivity = context;
            comm = new CommClass();
            imageBitmapUtil = new ImageBitmapUtil();
        }


        public View getView(int position, View convertView, ViewGroup parent) {
            Activity activity = (Activity) getContext();

            View rowView = convertView;

            final ClassIcoContentInfo classIco = (ClassIcoContentInfo) getItem(position);
            // Integer.parseInt throws NumberFormatException if the string is null or not numeric;
            // 0 selects the day style and any other number the night style.
            int IsNightMode =  Integer.parseInt(classIco.getIsNightMode());


                // A recycled convertView keeps the layout it was first inflated with, so a reused
                // row whose item changed night mode keeps the old layout.
                if (rowView == null) {
                    LayoutInflater inflater = activity.getLayoutInflater();
                    if (IsNightMode==0){
                        rowView = inflater.inflate(R.layout.item_select_img, null);
                    }
                    else {
                        rowView = inflater.inflate(R.layout.item_style_card, null);
                    }
                }




            String className = classIco.getClassName();
            className = StringUtil.unescape(className);
            final String classId = classIco.getClassId();


            RelativeLayout RelativeLayout01 = (RelativeLayout) rowView.findViewById(R.id.tv_hint);
            final ImageView imageViewICO = (ImageView)rowView.findViewById(R.id.verticalLine);
            ImageView imageSelect = (ImageView)rowView.findViewById(R.id.horizontalRecyclerView);
            ImageView imageViewDirect = (ImageView)rowView.findViewById(R.id.layout_styleswitch);

            TextView txtViewClassName = (TextView)rowView.findViewById(R.id.layout_head);
            TextView txtViewClassID =  (TextView)rowView.findViewById(R.id.v_verticalLineHead);

            txtViewClassName.setText(className);
            txtViewClassID.setText(classId);

            // Clears state a recycled row may carry from its previous item before this item is
            // styled.
            imageSelect.setVisibility(View.GONE);
            imageSelect.setImageDrawable(null);


            // The background drawable set here is the base; the selected and current-class
            // branches below override it with a solid colour.
            if (IsNightMode==0){
                RelativeLayout01.setBackgroundResource(R.drawable.listviewitem_bg_search);
            }
            else {
                RelativeLayout01.setBackgroundResource(R.drawable.listviewitem_bg_search_1);
            }


           // In edit mode the direction image is hidden and the click listener ignores taps.
           if(classIco.getIsEditStatus()){

               imageSelect.setVisibility(View.GONE);
               imageSelect.setImageDrawable(null);
               imageViewDirect.setVisibility(View.GONE);
               // Selected rows in edit mode get the same highlight text colour in both modes; only
               // the solid background colour differs.
               if(classIco.getIsSelectStatus()){
                   if (IsNightMode==0){
                       RelativeLayout01.setBackgroundColor(currActivity.getResources().getColor(R.color.color_e8));
                       txtViewClassName.setTextColor(currActivity.getResources().getColor(R.color.color_6ec));
                   }
                   else {
                       RelativeLayout01.setBackgroundColor(currActivity.getResources().getColor(R.color.list_item_bg_select));
                       txtViewClassName.setTextColor(currActivity.getResources().getColor(R.color.color_6ec));

                   }

               }
               else {
                   if (IsNightMode==0){
                       txtViewClassName.setTextColor(currActivity.getResources().getColor(R.color.bg_pictxtcolor));
                       if (classIco.getLoadingICO()){
                           imageViewDirect.setImageDrawable(imageBitmapUtil.GetImagedrawable(R.drawable.new_article_mylib));
                       }
                       else {
                           imageViewDirect.setImageDrawable(null);
                       }

                   }
                   else {
                       txtViewClassName.setTextColor(currActivity.getResources().getColor(R.color.color_64));
                       if (classIco.getLoadingICO()){
                           imageViewDirect.setImageDrawable(imageBitmapUtil.GetImagedrawable(R.drawable.new_article_mylib_1));
                       }
                       else {
                           imageViewDirect.setImageDrawable(null);
                       }

                   }

               }

           }
           else {
               imageViewDirect.setVisibility(View.VISIBLE);
               if (IsNightMode==0){
                   // Only the row whose classId equals Main's currSelectClassID gets the highlight
                   // colour; a null currSelectClassID compares false, but a null classId would
                   // throw NullPointerException.
                   if (classId.equals(((Main)currActivity).currSelectClassID)){
                       RelativeLayout01.setBackgroundColor(Color.parseColor("#f5fcff"));
                   }
                   txtViewClassName.setTextColor(currActivity.getResources().getColor(R.color.bg_pictxtcolor));
                   if (classIco.getLoadingICO()){
                       imageViewDirect.setImageDrawable(imageBitmapUtil.GetImagedrawable(R.drawable.fontbtn_selector));
                   }
                   else {
                       imageViewDirect.setImageDrawable(null);
                   }

               }
               else {
                   if (classId.equals(((Main)currActivity).currSelectClassID)){
                       RelativeLayout01.setBackgroundColor(Color.parseColor("#3a434b"));
                   }
                   txtViewClassName.setTextColor(currActivity.getResources().getColor(R.color.color_64));
                   if (classIco.getLoadingICO()){
                       imageViewDirect.setImageDrawable(imageBitmapUtil.GetImagedrawable(R.drawable.fontbtn_selector_1));
                   }
                   else {
                       imageViewDirect.setImageDrawable(null);
                   }
               }

           }

            if(classIco.getLoadingICO())
            {
                // classId must be numeric or parseInt throws; e.g. classId "12" in night mode 1
                // passes "CLASS_ICO", 12 and "1".
                imageViewICO.setImageDrawable(imageBitmapUtil.GetImagedrawable(CommClass.GetImageResourcesByCID("CLASS_ICO",Integer.parseInt(classId),Integer.toString(IsNightMode))));
            }else{
                imageViewICO.setImageDrawable(null);
            }


            // A new listener is attached on every bind, so a recycled row always reports this
            // item's classId; the edit flag is read at tap time, not bind time.
            RelativeLayout01.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(final View v) {
                    NBSEventTrace.onClickEvent(v);
                    if (!classIco.getIsEditStatus()){
                        ((Main)currActivity).ClassIcoClick(classId);
                    }
                }
            });

            return rowView;
        }


    public void  RecycleBitmap()
    {
        // Releases the shared helper's bitmaps and then its drawables.
        imageBitmapUtil.RecycleBitmap();
        imageBitmapUtil.RecycleDrawable();
    }
}
