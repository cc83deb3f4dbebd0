/*
 * Builds the child rows of a MyFollowDetailListView by hand from a list of followed items, instead
 * of going through an Android adapter. Data comes in through the constructor or setDatas.
 * bindListView must be called before notifyDataSetChanged, which clears the list view and adds
 * rows that getView inflates one at a time. getView picks a layout from each item's runtime type
 * (ArtInfo, RefInfo or UserInfo) and from the night-mode string, fills it, and attaches click
 * listeners that start Article, HomePage or HSLibrary. The context must be an ActivityBase, since
 * getView casts it before inflating any row.
 */
package com.obvetro.client.widget;

import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import android.text.SpannableStringBuilder;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obvetro.client.R;
import com.obvetro.client.activity.Article;
import com.obvetro.client.activity.HSLibrary;
import com.obvetro.client.activity.HomePage;
import com.obvetro.client.activity.base.ActivityBase;
import com.obvetro.client.model.myfollow.ArtInfo;
import com.obvetro.client.model.myfollow.RefInfo;
import com.obvetro.client.model.myfollow.UserInfo;
import com.obvetro.client.util.CacheUtility;
import com.obvetro.client.util.DensityUtil;
import com.obvetro.client.util.ImageUtil;
import com.obvetro.client.util.MLog;
import com.obvetro.client.util.NetworkManager;
import com.obvetro.client.util.StringUtil;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

/**
 * Although generic, only ArtInfo, RefInfo and UserInfo items get a row; any other type leaves the
 * row null, which makes notifyDataSetChanged stop at that item.
 */
public class MyFollowDetailAdapter<T>
{
    private ArrayList<T> mDatas;
    /**
     * "0" selects the day layouts; any other value selects the layouts ending in "_1". A null
     * value makes getView fail before inflating, so it returns null.
     */
    private String isNightMode="0";
    /**
     * Sent as the "userID" extra when an article or comment row opens Article; it is the same for
     * every row, not the id of the row's item.
     */
    private String strArtUserid="";
    private Context mContext;
    /**
     * Null until bindListView is called; notifyDataSetChanged refuses to run without it.
     */
    private MyFollowDetailListView mListview;
    public MyFollowDetailAdapter(Context context,ArrayList<T> datas,String strArtUserid,String isNightMode)
    {
        mContext=context;
        // setDatas swaps a null list for an empty one, so mDatas is non-null after construction.
        setDatas(datas);
        this.strArtUserid=strArtUserid;
        this.isNightMode=isNightMode;
    }
    public void bindListView(MyFollowDetailListView lv)
    {
        // Rejecting null here means notifyDataSetChanged's null check only fails when the view was
        // never bound.
        if(lv==null)
        {
            throw new IllegalArgumentException("CommentListView is null....");
        }
        mListview=lv;
    }
    public void setDatas(ArrayList<T> datas)
    {
        // The caller's list is kept by reference, so changes to it show up on the next
        // notifyDataSetChanged.
        mDatas=datas==null?new ArrayList<T>():datas;
    }
    
    public ArrayList<T> getDatas()
    {
        return mDatas;
    }

    public int getCount()
    {
        return mDatas==null?0:mDatas.size();
    }

    public T getItem(int i)
    {
        if(mDatas==null)
        {
            return null;
        }
        // An index at or past the size throws ArrayIndexOutOfBoundsException here; a negative
        // index reaches ArrayList.get, which throws its own IndexOutOfBoundsException.
        if(i>=mDatas.size())
        {
            throw new ArrayIndexOutOfBoundsException();
        }
        return mDatas.get(i);
    }


    /**
     * 根据position提取出ListItem
     */
    private View getView(int position)
    {
        // Inflates a fresh row for every call, with no view reuse. It returns null when the item
        // type is not handled or when a failure happens before inflation.
        RelativeLayout rltView=null;
        try
        {
            // If the context is not an ActivityBase, this cast throws before anything is inflated;
            // the catch below then leaves the result null.
            final ActivityBase activityBase = (ActivityBase)mContext;
            T tInner=mDatas.get(position);
            if(tInner instanceof ArtInfo)
            {
            	final ArtInfo artInfo = (ArtInfo) tInner;
                if(isNightMode.equals("0"))
                {
                    // Inflating with a null parent means the root's layout attributes from the XML
                    // are not applied; addView in notifyDataSetChanged decides the row's layout
                    // params.
                    rltView=(RelativeLayout) ((ActivityBase) mContext).getLayoutInflater().inflate(R.layout.layout_myfollow_inner_item_art, null);
                }
                else
                {
                    rltView=(RelativeLayout) ((ActivityBase) mContext).getLayoutInflater().inflate(R.layout.layout_myfollow_inner_item_art_1, null);
                }
                
                TextView txtInnerContent=(TextView)rltView.findViewById(R.id.txtInnerContent);
                int iArticleType = artInfo.getArttype();
                SpannableStringBuilder title = new SpannableStringBuilder();

                // When original is 1, the title is prefixed with a 20dp square ic_original image
                // span and a space.
                if(artInfo.getOriginal()==1){
                    title.append(VerticalImageSpan.getImageSpan(R.drawable.ic_original,new Rect(0,0,DensityUtil.dip2px(activityBase,20), DensityUtil.dip2px(activityBase,20))));
                    title.append(" ");
                }
                title.append(artInfo.getArttitle());

                // The title is not set with setText here; ImageUtil receives the text view,
                // article type and built title and puts the text in place.
                ImageUtil.addDocumentIcoForArticleTitAfterClear(txtInnerContent,iArticleType,title,16,20);

                txtInnerContent.setOnClickListener(new View.OnClickListener()
                {
                    @Override
                    public void onClick(View v)
                    {
                        // The article opens only when CacheUtility reports enough memory;
                        // otherwise its dialog is shown and nothing starts.
                        if(CacheUtility.hasEnoughMemory())
                        { 
                        	Intent itent = new Intent();
                            itent.putExtra("art", "hslibrary");
                            itent.putExtra("userID", strArtUserid);
                            // The article id fills both "artID" and "itemid"; the comment rows
                            // below send the same set of extras.
                            itent.putExtra("artID", artInfo.getArtid());
                            itent.putExtra("itemid", artInfo.getArtid());
                            itent.putExtra("cid", "-60");
                            itent.putExtra("fatherActivityName", "");
                            itent.putExtra("cFrom", "search");
                            itent.setClass((ActivityBase) mContext, Article.class);
                            MLog.d("cgashx", "阅览室我的关注类别1.this");
                            activityBase.startActivity(itent);
                        }
                        else
                        {
                            CacheUtility.AlertDialogResidual(activityBase);
                        }
                    }
                });
                
            }
            else if(tInner instanceof RefInfo)
            {
                final RefInfo refInfo = (RefInfo) tInner;
                if(isNightMode.equals("0"))
                {
                    rltView=(RelativeLayout) ((ActivityBase) mContext).getLayoutInflater().inflate(R.layout.layout_myfollow_inner_item_comment, null);
                }
                else
                {
                    rltView=(RelativeLayout) ((ActivityBase) mContext).getLayoutInflater().inflate(R.layout.layout_myfollow_inner_item_comment_1, null);
                }
                TextView txtInnerContent=(TextView)rltView.findViewById(R.id.txtInnerContent);
                int iArticleType = refInfo.getArttype();
                SpannableStringBuilder title = new SpannableStringBuilder();

                if(refInfo.getOriginal()==1){
                    title.append(VerticalImageSpan.getImageSpan(R.drawable.ic_original,new Rect(0,0,DensityUtil.dip2px(activityBase,20), DensityUtil.dip2px(activityBase,20))));
                    title.append(" ");
                }
                title.append(refInfo.getArttitle());

                ImageUtil.addDocumentIcoForArticleTitAfterClear(txtInnerContent,iArticleType,title,16,20);
                // When the title wraps past two lines, it is cut three characters before the end
                // of the second line and "..." is appended. For example, if the second line ends
                // at index 40, characters 0 to 36 are kept.
                if (txtInnerContent.getLineCount() > 2)
                {
                    int lineEndIndex = txtInnerContent.getLayout().getLineEnd(1);
                    String text = txtInnerContent.getText().subSequence(0, lineEndIndex - 3) + "...";
                    txtInnerContent.setText(text);
                }
                txtInnerContent.setVisibility(View.VISIBLE);
                
                TextView txtComment=(TextView)rltView.findViewById(R.id.txtComment);
                // The comment body goes in its own view; only the title above is clickable.
                txtComment.setText(refInfo.getRefcontent());
                
                txtInnerContent.setOnClickListener(new View.OnClickListener()
                {
                    @Override
                    public void onClick(View v)
                    {
                        if(CacheUtility.hasEnoughMemory())
                        { 
                        	Intent itent = new Intent();
                            itent.putExtra("art", "hslibrary");
                            itent.putExtra("userID", strArtUserid);
                            itent.putExtra("artID", refInfo.getArtid());
                            itent.putExtra("itemid", refInfo.getArtid());
                            itent.putExtra("cid", "-60");
                            itent.putExtra("fatherActivityName", "");
                            itent.putExtra("cFrom", "search");
                            itent.setClass((ActivityBase) mContext, Article.class);
                            MLog.d("cgashx", "阅览室我的关注类别2.this");
                            activityBase.startActivity(itent);
                        }
                        else
                        {
                            CacheUtility.AlertDialogResidual(activityBase);
                        }
                    }
                });
            }
            else if(tInner instanceof UserInfo)
            {
                final UserInfo userInfo = (UserInfo) tInner;
                if(isNightMode.equals("0"))
                {
                    rltView=(RelativeLayout) ((ActivityBase) mContext).getLayoutInflater().inflate(R.layout.layout_myfollow_inner_item_follow, null);
                }
                else
                {
                    rltView=(RelativeLayout) ((ActivityBase) mContext).getLayoutInflater().inflate(R.layout.layout_myfollow_inner_item_follow_1, null);
                }
                // The whole row is clickable for users, unlike the other two types, where only the
                // title text is.
                rltView.setOnClickListener(new View.OnClickListener()
                {
                    @Override
                    public void onClick(View v)
                    {
                        // Without a network connection, a notice is shown for 3000 ms and nothing
                        // is opened.
                        if( !NetworkManager.isConnection())
                        {
                            activityBase.ShowTiShi("\u5f53\u524d\u7f51\u7edc\u5f02\u5e38\uff0c\u8bf7\u7a0d\u540e\u91cd\u8bd5", 3000);
                            return;
                        }
                        Intent itent = new Intent();
                        // If the row is the signed-in user (the activity's userID matches),
                        // HomePage opens in "EssayPage" mode. Any other user opens HSLibrary with
                        // homePageToList set to "true".
                        if(((ActivityBase) mContext).userID.equals(userInfo.getUserid()))
                        {
                            itent.putExtra("art", "EssayPage");
                            itent.putExtra("homePageToList", "");
                            itent.putExtra("userID", userInfo.getUserid());
                            itent.setClass((ActivityBase) mContext, HomePage.class);
                        }
                        else
                        {
                            if( !NetworkManager.isConnection())
                            {
                                activityBase.ShowTiShi("\u5f53\u524d\u7f51\u7edc\u5f02\u5e38\uff0c\u8bf7\u7a0d\u540e\u91cd\u8bd5", 3000);
                                return;
                            }
                            else
                            {
                                itent.putExtra("userID", userInfo.getUserid());
                                itent.putExtra("homePageToList", "true");
                                itent.setClass((ActivityBase) mContext, HSLibrary.class);
                            }
                        }
                        activityBase.startActivity(itent);
                    }
                });
                TextView txtInnerContent=(TextView)rltView.findViewById(R.id.txtInnerContent);
                String strName = userInfo.getUsername();
                // Names that StringUtil sizes above 14 are cut to their first 7 characters plus
                // "...".
                if (StringUtil.getStringSize(strName) > 14)
                {
                    strName = strName.substring(0, 7);
                    strName = strName + "...";
                }
                txtInnerContent.setText(strName);
                ImageView imgInnerUserHead=(ImageView)rltView.findViewById(R.id.imgInnerUserHead);
                String strUserPhotoPath = userInfo.getUserphoto();
                if (strUserPhotoPath.startsWith("http"))
                {
                    ImageLoader.getInstance().displayImage(strUserPhotoPath, imgInnerUserHead);
                }
                else
                {
                    ImageLoader.getInstance().displayImage("file://" + strUserPhotoPath, imgInnerUserHead);
                }
            }
        }
        catch(Exception e)
        {
            // rltView keeps whatever was inflated before the failure. A failure after inflation
            // therefore returns a partly filled row, and one before inflation returns null.
            e.printStackTrace();
        }
        catch(Throwable e)
        {
            // errors are swallowed; whatever layout was built is returned
        }
         
        return rltView;
    }





    /**
     * 更新数据并刷新
     */
    public void notifyDataSetChanged(int iDispalySize)
    {
        // Rebuilds the list from scratch: it removes every child, then adds rows 0 to
        // min(iDispalySize, size) - 1 in order. For example, a display size of 10 with 4 items
        // adds 4 rows, and a display size of 0 only clears the list.
        try
    	{
            if(mListview==null)
            {
                // Thrown and caught below, so an unbound adapter only prints a stack trace and
                // leaves the screen unchanged.
                throw new NullPointerException("listview is null, please bindListView first...");
            }
            mListview.removeAllViews();
            if(mDatas==null||mDatas.size()==0)
            {
                return;
            }

            int iShowSize= Math.min(iDispalySize,mDatas.size());
            for(int i=0;i<iShowSize;i++)
            {
                View vLayout=getView(i);
                // A null row ends the loop through the catch below; rows already added stay, and
                // later items are skipped.
                if(vLayout==null)
                {
                    throw new NullPointerException("listview item layout is null, please check getView()...");
                }
                // Because the list was just cleared, adding at index i keeps the child order the
                // same as the data order.
                mListview.addView(vLayout,i);
            }
    	}
    	catch(Exception e)
    	{
    		e.printStackTrace();
    	}
    }
}
