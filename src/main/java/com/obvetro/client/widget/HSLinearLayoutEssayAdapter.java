/*
 * Builds essay rows into a bound HslibraryListView, inflating one view per item up to a requested
 * count. An item whose essay id equals the sentinel checked in getView becomes a sized "no essay"
 * tip row instead. Night mode is cached in IsNightMode from the activity's stored setting, and
 * getNightMode rebuilds all rows when that setting changes. Thumbnails go through
 * AsyncImageLoader, whose callback finds the target ImageView in the bound container by tag. Call
 * order matters: bindListView must come before notifyDataSetChanged, since an unbound adapter
 * renders nothing.
 */
package com.obvetro.client.widget;

import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.text.SpannableString;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obvetro.client.R;
import com.obvetro.client.activity.HSLibrary;
import com.obvetro.client.activity.MyLibrary;
import com.obvetro.client.activity.base.ActivityBase;
import com.obvetro.client.application.MyApplication;
import com.obvetro.client.model.EssayModel;
import com.obvetro.client.util.AsyncImageLoader;
import com.obvetro.client.util.CacheUtility;
import com.obvetro.client.util.CommClass;
import com.obvetro.client.util.LocalStorageUtil;
import com.obvetro.client.util.SettingHelper;
import com.obvetro.client.util.StringUtil;
import com.obvetro.client.widget.emoji.FaceConversionUtil;
import com.networkbench.agent.impl.instrumentation.NBSEventTrace;

import java.io.File;
import java.util.ArrayList;

/**
 * 文章。文记
 */
public class HSLinearLayoutEssayAdapter  {
	private ArrayList<EssayModel> mDatas;
    private HslibraryListView mListview;
    OnItemClickListener listener;
    ActivityBase activity;
    /**
     * Starts at "0" and is compared with the stored "IsNightMode" setting, so a stored value other
     * than "0" counts as a change on the first check.
     */
    private String IsNightMode = "0";
    private AsyncImageLoader asyncImageLoader;

    public HSLinearLayoutEssayAdapter(ArrayList datas, ActivityBase activity){
    	this.activity = activity;
        setDatas(datas);//数据源
		asyncImageLoader = new AsyncImageLoader(activity);
		// setDatas must run before this because getNightMode reads mDatas.size(). The list is not
		// bound yet, so any rebuild triggered here draws nothing, and the caller must call
		// notifyDataSetChanged after binding.
		getNightMode();
		SettingHelper.getInstance();
    }

    public void setOnItemClickListener(OnItemClickListener listener){
        this.listener = listener;
    }

    public interface OnItemClickListener{
        void onItemClick(int position);
    }
    /**伴随绑定数据*/
    public void bindListView(HslibraryListView listView){
        if(null == listView)
            throw new IllegalArgumentException("CommentListView is null....");
        mListview = listView;
    }

    /**
     * 设置数据源
     * @param datas
     */
    public void setDatas(ArrayList datas) {
        // A null list becomes an empty one. A non-null list is kept as the same object.
        mDatas = null == datas ? new ArrayList<EssayModel>() : datas;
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
    public int getCount(){
        return null == mDatas ? 0 : mDatas.size();
    }

    /**
     * Returns null only if mDatas is null. An index at or past the size throws.
     */
    public EssayModel getItem(int position){
    	EssayModel item = null;
        if (null == mDatas)
            item = null;
        else {
            if (position >= mDatas.size())
                throw new ArrayIndexOutOfBoundsException();
            item = mDatas.get(position);
        }
        return item;
    }
    /**
     * Holds the item of the most recent getView call, and each call overwrites it.
     */
    EssayModel essayInfoItem;
    private View getView(final int position) {
    	View rowView = null;
    	try {
    		essayInfoItem = getItem(position);
	        // Tip row height comes from the MyLibrary current instance or from HSLibrary. Any
	        // other activity type gets height 0.
	        if (essayInfoItem.getEssayid() == -888888888){
                //无文记时的提示项
                int iNoEssayTipHeight = 0;
	            if(activity instanceof MyLibrary){
                    iNoEssayTipHeight = MyLibrary.getCurrInstance().getNoEssayTipHeight();
                }
	            else if(activity instanceof HSLibrary){
                    iNoEssayTipHeight = ((HSLibrary)activity).getNoEssayTipHeight();
                }
                RelativeLayout v;
                try {
                    v = (RelativeLayout) LayoutInflater.from(activity).inflate(R.layout.mylibraryheadnoart,null);
                    // Width fills the parent, and height is the value the host activity reported.
                    AbsListView.LayoutParams mImg=new AbsListView.LayoutParams(AbsListView.LayoutParams.FILL_PARENT, iNoEssayTipHeight);
                    v.setLayoutParams(mImg);
                    TextView txtMylibNoArt = (TextView) v.findViewById(R.id.txtMylibNoArt);
                    if(IsNightMode.equals("1")){
                    	txtMylibNoArt.setBackgroundColor(Color
								.parseColor("#2b2c30"));
                    	txtMylibNoArt.setTextColor(Color
								.parseColor("#666666"));
                    }
                    else{
                    	txtMylibNoArt.setBackgroundColor(Color
								.parseColor("#FFFFFF"));
                    	txtMylibNoArt.setTextColor(Color
								.parseColor("#999999"));
                    }
                    rowView = v;
					// The tip row returns early. If building it throws, execution falls through
					// and the item is rendered as an ordinary essay row.
					return rowView;
                }  catch (Exception e) {
                    e.printStackTrace();
                }
            }
			LayoutInflater inflater = activity.getLayoutInflater();
	        // Night mode picks a different row layout rather than recolouring one.
	        if(IsNightMode.equals("1")){
	        	rowView = inflater.inflate(R.layout.list_items_essay_1, null);
	        }
	        else{
	        	rowView = inflater.inflate(R.layout.list_items_essay, null);
	        }
            rowView.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View arg0) {
                    NBSEventTrace.onClickEvent(arg0);
                    if(listener!=null){
                        listener.onItemClick(position);
                    }
                }
            });
	        
			TextView txtDate =(TextView)rowView.findViewById(R.id.txtDate);
			TextView verticalLineTop =(TextView)rowView.findViewById(R.id.verticalLineTop);
			RelativeLayout layout =(RelativeLayout)rowView.findViewById(R.id.layoutContent);
			RelativeLayout layoutContentInner =(RelativeLayout)rowView.findViewById(R.id.layoutContentInner);
			ImageView imgEssay =(ImageView)rowView.findViewById(R.id.imgEssay);
			TextView txtContent =(TextView)rowView.findViewById(R.id.txtContent);
			TextView horizontalLine =(TextView)rowView.findViewById(R.id.horizontalLine);
			TextView txtPermission =(TextView)rowView.findViewById(R.id.txtPermission);
			TextView txtForward =(TextView)rowView.findViewById(R.id.txtForward);
			TextView txtComment =(TextView)rowView.findViewById(R.id.txtComment);
			TextView verticalLineBottom =(TextView)rowView.findViewById(R.id.verticalLineBottom);

			String strContent = StringUtil.unescape(essayInfoItem.getContent());
			String strDate = essayInfoItem.getEssayTime();
			String strThumbnail = essayInfoItem.getThumbnail();
			String strPermission = essayInfoItem.getEssaypermission();
			String strResaver = essayInfoItem.getStrSaverFromUsername();
			String strResaverID = essayInfoItem.getStrSaverFromUserID();
			String strForwardNum = essayInfoItem.getForWardNum();
			String strCommentNum = essayInfoItem.getReplyNum();


			// An empty or null date leaves txtDate with whatever the layout defines.
			if(strDate != null && !strDate.equals(""))
			{
				String strShowTime = CommClass.GetShowTime(strDate);
				txtDate.setText(strShowTime);
			}

			
			// The content is passed through FaceConversionUtil to turn expression codes into spans
			// before display.
			SpannableString spannableString = FaceConversionUtil.getInstace().getExpressionString(MyApplication.getMyApplication(), strContent, txtContent);
			txtContent.setText(spannableString);
			txtContent.setVisibility(View.VISIBLE);
			// A non-empty source user id marks a reshare. It shows "转自" with the source name, and
			// the forward and comment counts appear only when non-empty.
			if (strResaverID != null && !strResaverID.equals(""))
			{
				txtPermission.setText("转自  " + strResaver);
				if(strForwardNum != null && !strForwardNum.equals(""))
				{
					txtForward.setText("转发 " + strForwardNum);
					txtForward.setVisibility(View.VISIBLE);
				}
				if(strCommentNum != null && !strCommentNum.equals(""))
				{
					txtComment.setText("评论 " + strCommentNum);
					txtComment.setVisibility(View.VISIBLE);
				}
			} 
			else {
				// Permission "1", "3" or "4" is shown as private, and its counts are hidden with
				// INVISIBLE, which keeps their space. Any other non-null value is public. A null
				// value leaves all three views as inflated.
				if (strPermission != null) {
					if ((strPermission.equals("1") || strPermission.equals("3") || strPermission
							.equals("4"))) {
						txtPermission.setText("私有");
						txtForward.setVisibility(View.INVISIBLE);
						txtComment.setVisibility(View.INVISIBLE);
					}else{
						txtPermission.setText("公开");
						if(strForwardNum != null && !strForwardNum.equals(""))
						{
							txtForward.setText("转发 " + strForwardNum);
							txtForward.setVisibility(View.VISIBLE);
						}
						if(strCommentNum != null && !strCommentNum.equals(""))
						{
							txtComment.setText("评论 " + strCommentNum);
							txtComment.setVisibility(View.VISIBLE);
						}
					}
				}
			}

			if(strThumbnail != null && !strThumbnail.equals(""))
			{
				if(IsNightMode.equals("1"))
					imgEssay.setAlpha(0.4f);
				else
					imgEssay.setAlpha(1f);
				String strSavePath = strThumbnail;
				imgEssay.setVisibility(View.VISIBLE);
				
				// The thumbnail string is used directly when it names an existing file. Otherwise
				// the local cache path from LocalStorageUtil is used.
				File f = new File(strSavePath);
				if (!f.exists()) {
					strSavePath = LocalStorageUtil.getPath(strThumbnail,
							CacheUtility.CACHETYPE_LOCAL, 1, "");
				}

				// The callback finds the image view by tag with the string it is given, so it can
				// only update this view when that string equals this path.
				imgEssay.setTag(strSavePath);
				imgEssay.setImageResource(R.drawable.imgloading);

				Drawable cachedImage = asyncImageLoader.loadDrawable(
						strThumbnail, strSavePath,
						new AsyncImageLoader.ImageCallback() {

							public void imageLoaded(Drawable imageDrawable,
													String imageUrl) {
								// A callback arriving while no container is bound is dropped.
								if (null == mListview)
									return;
								ImageView imageViewByTag = (ImageView) mListview
										.findViewWithTag(imageUrl);

								if (imageViewByTag != null) {
									if (imageDrawable != null) {
										imageViewByTag
												.setImageDrawable(imageDrawable);
									} else {
										imageViewByTag
												.setImageResource(R.drawable.imgloading);
									}
								}
							}
						});
				// A null return means the image is not cached yet, so the loading placeholder
				// stays until the callback fills it.
				if (cachedImage == null) {
					
					imgEssay.setImageResource(R.drawable.imgloading);
				} else {
					imgEssay.setImageDrawable(cachedImage);
				}
			}else{
				imgEssay.setVisibility(View.GONE);
			}
			
			// Only the item at index getCount()-1 hides its bottom connector line; for example,
			// with 5 items only index 4 does.
			if(position == (getCount()-1)){
				verticalLineBottom.setVisibility(View.GONE);
			}else{
				verticalLineBottom.setVisibility(View.VISIBLE);
			}
    	}
		catch (Exception e) {
			e.printStackTrace();
		}


        return rowView;
    }

    /**
     * Shows min(displaySize, item count) rows, so displaySize 10 with 25 items gives 10 rows, and
     * zero or a negative size gives none.
     */
    public void notifyDataSetChanged(int displaySize) {
        try {
        	if (null != mListview)
        	{
        		mListview.removeAllViews();
                if (!(null == mDatas || mDatas.size() == 0))
                {
                	int iShowSize = Math.min(displaySize, mDatas.size());
                    for (int i = 0; i < iShowSize; i++) {
                        final int index = i;
                        View itemView = getView(index);
                        if (null == itemView)
                            throw new NullPointerException(
                                    "listview item layout is null, please check getView()...");
                        mListview.addView(itemView, index);
                    }
                }                	
        	}
            
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    
  //获取当前模式
  	public void getNightMode()
  	{
  		// Reads the stored setting through the activity's sh helper and rebuilds only when the
  		// value differs from the cached one.
  		String IsNightModeCurrent = activity.sh.ReadItem("IsNightMode");
  		if (IsNightModeCurrent.equals(IsNightMode)) {
  			
  		}
  		else
  		{
  			IsNightMode = IsNightModeCurrent;
  			// A rebuild triggered here uses the full list size, ignoring any smaller displaySize
  			// an earlier call used.
  			notifyDataSetChanged(mDatas.size());
  		}
  		
  	}
}
