/*
 * Fills each row of a comment list from a CommentListContentInfo item: unescaped text and author
 * name, time, author ID and an avatar. The avatar comes from AsyncImageLoader. A cached bitmap is
 * shown at once; otherwise a default image stays until the loader's callback finds the row's
 * ImageView again by its URL tag inside the ListView. Tapping the avatar or the name calls
 * goToUserData, which needs the host Activity to be a Comment for the stored user ID, list flag
 * and activity name.
 */
package com.obvetro.util;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obvetro.client.Comment;
import com.obvetro.client.HomePage;
import com.obvetro.client.R;
import com.obvetro.client.activity.UserData;
import com.networkbench.agent.impl.instrumentation.NBSEventTrace;

import java.util.List;

public class CommentListAdapter extends ArrayAdapter<Object> {
	private Activity currActivity;
	private AsyncImageLoader asyncImageLoader;
	private CommClass comm;
	/**
	 * Searched by tag in the image callback, because the row that asked for an image may have been
	 * rebound to another item by the time the image arrives.
	 */
	private ListView listView;
	/**
	 * Read once, at construction, from the Comment activity's settings, so this adapter does not
	 * see a later change of the signed-in user.
	 */
	String userID = "";//当前登录取的用户ID
    
	public CommentListAdapter(Activity activity, List<Object> comminfo, ListView listView, int version) {
		super(activity, 0, comminfo);
		currActivity = activity;
		this.listView = listView;
		asyncImageLoader = new AsyncImageLoader(activity);
		comm = new CommClass(activity);
		// The cast to Comment throws ClassCastException if the adapter is built inside any other
		// Activity.
		userID = ((Comment)currActivity).sh.ReadItem("userid");
	}

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        Activity activity = (Activity) getContext();
        final View rowView;
        View rview = convertView;
        final CommentListContentInfo comminfo = (CommentListContentInfo)getItem(position);  
        Log.i("comminfo", "position:"+position+"==comminfo:"+comminfo.getSCUNN());
        int IsNightMode=Integer.parseInt(comminfo.getIsNightMode());
        if(rview==null){
            LayoutInflater inflater = activity.getLayoutInflater();
            if(IsNightMode==0){
            	rview=inflater.inflate(R.layout.list_items_comment, null);
            }else{
            	rview=inflater.inflate(R.layout.list_items_comment_2, null);
            }
        }
        rowView = rview;
        
        final String imageUrl = comminfo.getImageUrl();
        final String txtCnt = comm.unescape(comminfo.getCnt());
        final String txtSCUNN = comm.unescape(comminfo.getSCUNN());
        final String txtCTime = comminfo.getCTime();
        // Both click listeners capture this ID, and binding a recycled row replaces them with
        // listeners for the new author.
        final int inCUID = comminfo.getCUserID();
        final int iCurrentId = inCUID;
        RelativeLayout RelativeLayout01 = (RelativeLayout) rowView.findViewById(R.id.RelativeLayout01);
        
        RelativeLayout RelativeLayout02 = (RelativeLayout) rowView.findViewById(R.id.RelativeLayout02);
        
        final ImageView imageView = (ImageView) rowView.findViewById(R.id.ItemCFace);         
        TextView txtViewCnt = (TextView) rowView.findViewById(R.id.ItemCnt); 
        TextView txtViewSCNN = (TextView) rowView.findViewById(R.id.ItemSCUNN); 
        TextView txtViewCTime = (TextView) rowView.findViewById(R.id.ItemCTime);
        TextView txtViewCUID = (TextView) rowView.findViewById(R.id.ItemCUserID);
        
        
        // The tag ties this ImageView to its URL. The callback looks the view up by that tag and
        // gets null once the row has been rebound to another URL, so a late image is dropped
        // rather than shown on the wrong row.
        imageView.setTag(imageUrl);
        imageView.setImageResource(R.drawable.touxiang);
        
        imageView.setOnClickListener(new View.OnClickListener(){
        	@Override
			public void onClick(View v) {
        		NBSEventTrace.onClickEvent(v);
        		goToUserData(String.valueOf(iCurrentId));
        	}
        });
        
        // Returns a bitmap the loader already holds, or null while the download runs. The callback
        // may fire later with the bitmap, or with null on failure, in which case the default
        // avatar is set.
        Bitmap cacheImage = asyncImageLoader.loadUserUPhotoBitmap(imageUrl,new AsyncImageLoader.UserHeaddCallback() {  
        	@Override  
            public void imageLoaded(Bitmap userhead,String imageUrl) { 
                ImageView imageViewByTag = (ImageView) listView.findViewWithTag(imageUrl);  
                if(imageViewByTag!=null){
	                if (userhead != null) {  
	                	imageViewByTag.setImageBitmap(CommClass.GetBitmpCanvas(userhead));
	                }else{
	                    imageViewByTag.setImageResource(R.drawable.touxiang);  
	                }
                }
            }  
        }); 
        
        if (cacheImage == null) {  
        	imageView.setImageResource(R.drawable.touxiang);
        } else {
        	// Both the cached path and the callback path pass the bitmap through GetBitmpCanvas,
        	// so cached and late-loaded avatars are drawn the same way.
        	imageView.setImageBitmap(CommClass.GetBitmpCanvas(cacheImage));
        }
        

        
        txtViewCnt.setText(txtCnt);
        txtViewSCNN.setText(txtSCUNN);
        //姓名加单击尽情触发跳转
        txtViewSCNN.setOnClickListener(new View.OnClickListener(){
        	@Override
			public void onClick(View v) {
				NBSEventTrace.onClickEvent(v);
        		goToUserData(String.valueOf(iCurrentId));
        	}
        });
        
        txtViewCTime.setText(txtCTime);
        txtViewCUID.setText(Integer.toString(inCUID));
        
        
        
        //刷新背景颜色
        if(IsNightMode==0){
        	// Every background and text colour is set in both modes so a recycled row from the
        	// other mode keeps no leftovers; dark mode uses one flat grey for all three texts.
        	RelativeLayout01.setBackgroundResource(R.drawable.listview_comment_bg);
	        RelativeLayout02.setBackgroundResource(R.drawable.listview_comment_shape_bg);
	        txtViewSCNN.setTextColor(currActivity.getResources().getColor(R.color.btn_button_text));
	        txtViewCTime.setTextColor(currActivity.getResources().getColor(R.color.color_6e));
	        txtViewCnt.setTextColor(currActivity.getResources().getColor(R.color.color_4b));
        }else{
        	RelativeLayout01.setBackgroundResource(R.drawable.listview_comment_bg_1);
	        RelativeLayout02.setBackgroundResource(R.drawable.listview_comment_shape_bg_1);
	        txtViewSCNN.setTextColor(Color.parseColor("#919191"));
	        txtViewCTime.setTextColor(Color.parseColor("#919191"));
	        txtViewCnt.setTextColor(Color.parseColor("#919191"));
        }
        return rowView;
    }
    
    public void setViewImage(ImageView v, int value) {  
        
       v.setImageResource(value);  
    }
    
	/**
	 * Asks the avatar loader to recycle the bitmaps it holds.
	 */
	public void RecycleBitmap(){
		asyncImageLoader.RecycleBitmap();
	}
	
	//点击后跳到用户的信息页面
	public void goToUserData(String vCurId){
		if(userID!=null && userID.equals(vCurId)){
			Intent intent = new Intent();
			intent.setClass(currActivity, UserData.class);
			currActivity.startActivity(intent);
		}else{
			Intent itent = new Intent();
			itent.putExtra("art", "comment");
			itent.putExtra("homePageToList", ((Comment)currActivity).getHomePageToList());
			itent.putExtra("userID",vCurId);//用户ID
			itent.putExtra("fatherActivityName",((Comment)currActivity).ActivityName);
			itent.setClass(currActivity, HomePage.class);
			currActivity.startActivity(itent);
		}
	}
	
}
