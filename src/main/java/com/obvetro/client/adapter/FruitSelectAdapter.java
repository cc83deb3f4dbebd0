/*
 * Shows a list of FruitContent entries as rows whose layout depends on each entry's fruit type,
 * and lets the user toggle a selected flag on type-0 entries. getView either reuses the holder
 * stored in a recycled row's tag or builds one for the row's view type. Every holder binds in the
 * same order: the shared header, checkbox and tap handling in initCommonView, then the colours
 * picked by IsNightMode, then the subclass's own content. Selection state is kept on the
 * FruitContent objects themselves, so a tap changes the caller's list, asks the hosting
 * ImportFruitActivity to recount and redraws the rows. Text rows estimate their wrapped line count
 * with getTextLines to decide how many lines to show and whether a 全文... toggle appears.
 */
package com.obvetro.client.adapter;

import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.text.TextPaint;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obvetro.client.R;
import com.obvetro.client.activity.ImportFruitActivity;
import com.obvetro.client.activity.PhotoViewListPage;
import com.obvetro.client.activity.TextInfoActivity;
import com.obvetro.client.activity.base.ActivityBase;
import com.obvetro.client.model.BookAnnotationModel;
import com.obvetro.client.model.BookCommentModel;
import com.obvetro.client.model.FruitContent;
import com.obvetro.client.model.ImgContent;
import com.obvetro.client.photoselector.model.PhotoModel;
import com.obvetro.client.util.CommClass;
import com.obvetro.client.util.DensityUtil;
import com.obvetro.client.util.StringUtil;
import com.obvetro.client.widget.MyGridView;
import com.obvetro.client.widget.emoji.ChatEmoji;
import com.obvetro.client.widget.emoji.FaceConversionUtil;
import com.obvetro.client.widget.fruit.CirPopupWindow;
import com.obvetro.client.widget.fruit.CommentListView;
import com.obvetro.client.widget.fruit.LikeListView;
import com.obvetro.client.widget.fruit.MultiImageView;

import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.List;

public class FruitSelectAdapter extends BaseAdapter {

    /**
     * Host activity, used to inflate layouts, read resources and the IsNightMode flag, and start
     * other screens. A row tap also casts it to ImportFruitActivity.
     */
    private ActivityBase activityBase;
    /**
     * Held by reference, not copied. getCount and getItem read it directly, and row taps write
     * selection flags into its items, so the caller and the adapter share one list.
     */
    private List<FruitContent> fruitlist;
    /**
     * Read once when the adapter is built; only widthPixels is used, as the base width in
     * getTextLines.
     */
    private DisplayMetrics displayMetrics;


    public FruitSelectAdapter(ActivityBase activityBase, List<FruitContent> fruitlist) {
        this.activityBase = activityBase;
        this.fruitlist = fruitlist;
        displayMetrics = activityBase.getResources().getDisplayMetrics();
    }

    @Override
    public int getCount() {
        return fruitlist.size();
    }

    @Override
    public Object getItem(int i) {
        return fruitlist.get(i);
    }

    @Override
    public long getItemId(int i) {
        // The id is just the position, so an id names a different item once the list is reordered
        // or changed.
        return i;
    }

    @Override
    public int getViewTypeCount() {
        // Four view types are declared. getItemViewType yields the fruit type itself for values up
        // to 2, and -1 for anything larger.
        return 4;
    }

    @Override
    public int getItemViewType(int position) {
		// -1 is the default for fruit types above 2, and getView sends it to DisableViewHolder;
		// for example, fruit type 5 gives -1. ListView treats -1 as its ignore type, so such rows
		// are not kept for reuse by type.
		int viewtype = -1;
    	if(fruitlist.get(position).getFruittype() <= 2){
    		viewtype=fruitlist.get(position).getFruittype();
    	}
        return viewtype;
    }



    @Override
    public View getView(int position, View converView, ViewGroup viewGroup) {
        ViewHolder holder=null;

        try{
	        // A recycled row already carries its holder in the tag, which relies on ListView
	        // handing back only a view of the same type as this position.
	        if(converView != null) {
	            holder = (ViewHolder) converView.getTag();
	        } else {
	            // A new row: the holder's constructor inflates the layout and looks up its views.
	            int itemViewType = getItemViewType(position);
	            switch (itemViewType) {
	                case 0:
	                    holder = new NormalViewHolder();
	                    break;
	                case 1:
	                    holder = new BookCommentViewHolder();
	                    break;
	                case 2:
	                    holder = new BookAnnotationViewHolder();
	                    break;
	                default:
	                    holder = new DisableViewHolder();
	                    break;
	            }
	            converView = holder.getItemView();
	            // The tag stores the holder so the next reuse of this view skips inflation and
	            // lookup.
	            converView.setTag(holder);
	        }
	
	        // Binding runs on every call, for new and recycled rows alike, because a recycled view
	        // still shows its old item.
	        if (holder!=null){
	            holder.onBindViewHolder(position);
	        }
	    } catch (Exception e) {
        	e.printStackTrace();
        }

        return converView;
    }

    /**
     * Base holder that owns one inflated row. It looks up the views all layouts share and creates
     * per-row adapters for the like and comment lists and a popup window.
     */
    private abstract class ViewHolder {

        /**
         * Inflated with no parent, so the row's own layout params from the XML root are not
         * applied.
         */
        protected View itemView;
        //headLayout
        ImageView headIv;
        TextView nameTv;
        TextView timeTv;
        /**
         * A TextView used as the selection mark; its selected state, set in initCommonView, drives
         * the checkbox drawable.
         */
        TextView checkbox;
        RelativeLayout btn_showpop;
        TextView btn_showallcontent;

        //likeLayout
        LikeListView likeListView;
        LikeListAdapter likeListAdapter;

        CirPopupWindow cirPopupWindow;
        //commentLayout
        CommentListView commentListView;
        FruitListCommentAdapter commentListAdapter;

        View view_triangle,lin_dig;
        LinearLayout layout_like_comment;
        RelativeLayout RelativeLayout01;
        LinearLayout digCommentBody;
        FrameLayout layout_frame;
        TextView deleteBtn,btn_resend;

        public View getItemView() {
            return itemView;
        }

        public ViewHolder() {

            // getContentViewId is called here, in the base constructor, before any subclass field
            // is set. Each implementation therefore only returns a constant layout id.
            itemView = LayoutInflater.from(activityBase).inflate(getContentViewId(), null);
            headIv = (ImageView) itemView.findViewById(R.id.headIv);
            nameTv = (TextView) itemView.findViewById(R.id.nameTv);
            btn_resend = (TextView) itemView.findViewById(R.id.btn_resend);
            timeTv = (TextView) itemView.findViewById(R.id.timeTv);

            likeListView = (LikeListView) itemView.findViewById(R.id.likeListView);
            commentListView = (CommentListView) itemView.findViewById(R.id.commentListView);
            btn_showpop = (RelativeLayout) itemView.findViewById(R.id.btn_showpop);

            // Each row holder gets its own like and comment adapters, so recycled rows do not
            // share list state.
            likeListAdapter = new LikeListAdapter(activityBase);
            likeListView.setAdapter(likeListAdapter);

            commentListAdapter = new FruitListCommentAdapter(activityBase);

            commentListView.setAdapter(commentListAdapter);
            cirPopupWindow = new CirPopupWindow(activityBase);
            lin_dig = itemView.findViewById(R.id.lin_dig);
            view_triangle = itemView.findViewById(R.id.view_triangle);
            layout_like_comment = (LinearLayout) itemView.findViewById(R.id.layout_like_comment);
            btn_showallcontent = (TextView) itemView.findViewById(R.id.btn_showallcontent);
            RelativeLayout01 = (RelativeLayout) itemView.findViewById(R.id.RelativeLayout01);
            digCommentBody = (LinearLayout) itemView.findViewById(R.id.digCommentBody);
            deleteBtn = (TextView) itemView.findViewById(R.id.deleteBtn);
            layout_frame = (FrameLayout) itemView.findViewById(R.id.layout_frame);

            checkbox = (TextView) itemView.findViewById(R.id.checkbox);

        }

        protected abstract int getContentViewId();

        /**
         * 初始化
         *
         * @param position 位置
         */
        public void onBindViewHolder(final int position) {
            // Common parts are bound first and colours second. Subclasses call this before filling
            // their own content, so their backgrounds and padding are applied last.
            initCommonView(position);
            setResourceByIsNightMode();
        }
        protected void setResourceByIsNightMode(){
            // The value "0" selects the first palette (black text, light grey panels); any other
            // value selects the darker one. Both branches set the same checkbox drawable.
            if(activityBase.IsNightMode.equals("0")) {
                likeListView.setTextColor(Color.BLACK);
                digCommentBody.setBackgroundColor(Color.parseColor("#f3f3f5"));
                view_triangle.setBackgroundResource(R.drawable.im_fruit_triangle);
                lin_dig.setBackgroundColor(Color.parseColor("#d1d1d1"));

                timeTv.setTextColor(0xff999999);
                checkbox.setBackgroundResource(R.drawable.checkbox);
            }else{
                likeListView.setTextColor(Color.parseColor("#767677"));
                digCommentBody.setBackgroundColor(Color.parseColor("#2b2c30"));
                view_triangle.setBackgroundResource(R.drawable.im_fruit_triangle_1);
                lin_dig.setBackgroundColor(Color.parseColor("#464648"));
                timeTv.setTextColor(activityBase.getResources().getColor(R.color.text_tip_night));
                checkbox.setBackgroundResource(R.drawable.checkbox);
            }
        }

        public final void initCommonView(final int position) {
            // The item is read again on each bind, because a recycled holder must act on its
            // current position.
            final FruitContent fruitContent = fruitlist.get(position);
            // These are hidden on every bind, so a recycled row never shows them.
            layout_like_comment.setVisibility(View.GONE);
            deleteBtn.setVisibility(View.GONE);

            String name = fruitContent.getNickname();
            // A non-empty first entry from the lookup for this group and user replaces the item's
            // nickname; otherwise the nickname stays.
            String[] cirinfo = CommClass.getCirNameAndPhoto(fruitContent.getGroupid(), fruitContent.getUserid());
            if (!TextUtils.isEmpty(cirinfo[0])) {
                name = cirinfo[0];
            }
            headIv.setVisibility(View.GONE);
            checkbox.setVisibility(View.VISIBLE);

            nameTv.setText(name);
            timeTv.setText(CommClass.GetShowTime(fruitContent.getCreatetime()));

            // The listener is replaced on every bind, so it captures this row's item rather than
            // the one the view showed before.
            layout_frame.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Only type-0 items can be toggled; taps on book comment, annotation and
                    // disabled rows do nothing.
                    if(fruitContent.getFruittype() != 0){
                        return;
                    }
                    // Selected flips between 0 and 1. Any non-zero value counts as selected, so a
                    // stored 2 becomes 0 on the first tap.
                    if(fruitContent.getSelected() == 0){
                        fruitContent.setSelected(1);
                    }else {
                        fruitContent.setSelected(0);

                    }
                    ((ImportFruitActivity)activityBase).resetCount();
                    // Before this, the host is cast to ImportFruitActivity and asked to recount,
                    // so this tap needs that activity as host. The refresh then rebinds every
                    // visible row so the checkbox shows the new state.
                    notifyDataSetChanged();
                }
            });

            btn_showpop.setVisibility(View.GONE);
            // The checkbox is selected exactly when the item's selected flag is non-zero.
            if(fruitContent.getSelected() == 0){
                checkbox.setSelected(false);
            }else{
                checkbox.setSelected(true);
            }

        }


    }




    /**
     * 共有对象类型
     */
    private class NormalViewHolder extends ViewHolder {
        TextView contentTv;
        MultiImageView multiImageView;
        FruitArtListAdapter fruitArtListAdapter;
        MyGridView artListView;
        TextView sendstatus;
        LinearLayout layout_sendfail;


        public NormalViewHolder() {
            super();
            contentTv = (TextView) itemView.findViewById(R.id.contentTv);
            multiImageView = (MultiImageView) itemView.findViewById(R.id.multiImagView);
            artListView = (MyGridView) itemView.findViewById(R.id.artListView);
            layout_sendfail = (LinearLayout) itemView.findViewById(R.id.layout_sendfail);
            // The grid that lists the post's articles, filled per bind through this adapter.
            fruitArtListAdapter = new FruitArtListAdapter(activityBase);
            artListView.setAdapter(fruitArtListAdapter);
            sendstatus = (TextView) itemView.findViewById(R.id.sendstatus);

        }

        @Override
        protected int getContentViewId() {

            return R.layout.item_fruit;
        }

        @Override
        public void onBindViewHolder(final int position) {
            // The base bind runs first; the body text, images and article grid follow.
            super.onBindViewHolder(position);
            final String nightmode =  activityBase.IsNightMode;
            final FruitContent fruitContent = fruitlist.get(position);
            // The send-failure strip and the expand button start hidden on every bind and are
            // turned back on only by the branches below.
            layout_sendfail.setVisibility(View.GONE);
            btn_showallcontent.setVisibility(View.GONE);

            // getFruitcontent must not be null, since trim is called on it. Text that is empty or
            // only whitespace hides the view.
            if(TextUtils.isEmpty(fruitContent.getFruitcontent().trim())){
                contentTv.setVisibility(View.GONE);
            } else {
                contentTv.setVisibility(View.VISIBLE);
                String content;
                try {
                    // The one-argument URLDecoder.decode uses the platform default charset and
                    // turns '+' into a space. If the decoding throws, the raw text is shown
                    // instead.
                    content = URLDecoder.decode(fruitContent.getFruitcontent());
                } catch (Exception e) {
                    content=fruitContent.getFruitcontent();
                }
                // The tag is cleared, then each length branch sets "true" or "false"; the content
                // click handler reads it to decide whether to open the full text.
                contentTv.setTag("");
                // Carriage returns become line feeds so that getTextLines counts each one as a
                // line break, and HTML entities are decoded before measuring.
                final String tmpContent =StringUtil.htmlDecode(content.replace('\r','\n'));

                // The button flips on its own label: from 全文... it expands the text to 30 lines,
                // and from 收起 it collapses the text to 8 lines.
                btn_showallcontent.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        TextView tv = (TextView)view;

                        if(tv.getText().toString().equals("全文...")){
                            tv.setText("收起");
                            contentTv.setMaxLines(30);
                        }else{
                            tv.setText("全文...");
                            contentTv.setMaxLines(8);
                        }
                    }
                });
                // Opens the full text in TextInfoActivity only when the tag is "true", which the
                // over-15-lines branch sets.
                contentTv.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if(contentTv.getTag().equals("true")) {
                            Intent intent = new Intent(activityBase, TextInfoActivity.class);
                            intent.putExtra("content", tmpContent);
                            activityBase.startActivity(intent);
                        }

                    }
                });

                // The estimate is taken on the decoded plain text, before emoji spans are applied.
                int linecount = getTextLines(tmpContent,contentTv);


                //超过8行
                if(linecount > 8 && linecount <= 15){
                    contentTv.setMaxLines(6);
                    if(nightmode.equals("0")) {
                        contentTv.setBackgroundResource(R.drawable.selector_fruit_content);
                    }else {
                        contentTv.setBackgroundResource(R.color.transparent_background);
                    }
                    contentTv.setPadding(0, 0, 0, 0);
                    btn_showallcontent.setVisibility(View.VISIBLE);
                    btn_showallcontent.setText("全文...");
                    contentTv.setTag("false");
                }else if(linecount > 15) {
                    // For more than 15 lines, one padded line is shown as a tappable preview that
                    // opens the full text, and the expand button stays hidden. For example, an
                    // estimate of 20 lands here.
                    contentTv.setMaxLines(1);
                    contentTv.setTag("true");
                    int padding5 = DensityUtil.dip2px(activityBase, 5);
                    if(nightmode.equals("0")) {
                        contentTv.setBackgroundResource(R.drawable.selector_fruit_content_1);
                    } else {
                        contentTv.setBackgroundResource(R.drawable.selector_fruit_content_2);
                    }
                    contentTv.setPadding(padding5, padding5, padding5, padding5);
                    btn_showallcontent.setVisibility(View.GONE);
                } else {
                    // For 8 lines or fewer, up to 20 lines are allowed and no expand button is
                    // needed.
                    contentTv.setTag("false");
                    contentTv.setMaxLines(20);
                    if(nightmode.equals("0")) {
                        contentTv.setBackgroundResource(R.drawable.selector_fruit_content);
                    } else {
                        contentTv.setBackgroundResource(R.color.transparent_background);
                    }
                    contentTv.setPadding(0, 0, 0, 0);
                    btn_showallcontent.setVisibility(View.GONE);
                }

                // Emoji codes are turned into images only when setting the text; the line estimate
                // above measured them as single characters.
                contentTv.setText(FaceConversionUtil.getInstace().getExpressionString(activityBase, tmpContent, contentTv));

            }

            // getImglist must not be null; an empty list hides the image grid.
            if (fruitContent.getImglist().isEmpty()) {
                multiImageView.setVisibility(View.GONE);
            } else {
                multiImageView.setVisibility(View.VISIBLE);
                multiImageView.setList(fruitContent.getImglist());
                // Inside this listener, position is the tapped image's index and hides the row
                // position.
                multiImageView.setOnItemClickListener(new MultiImageView.OnItemClickListener() {
                    @Override
                    public void onItemClick(View view, int position) {
                    	try {
	                        // The list for the viewer is rebuilt from every image of the post on
	                        // each tap.
	                        ArrayList<PhotoModel> photos = new ArrayList<PhotoModel>();
	                        for(ImgContent item: fruitContent.getImglist()){
	                        	PhotoModel model = new PhotoModel();
	                        	model.setOriginal(item.getOriginal());
	                        	// Each path has the "middle_340_0" segment swapped for
	                        	// "big_1600_0", and the same swap is applied to the current image
	                        	// path passed below.
	                        	model.setImagePath(item.getImgpath().replace("middle_340_0", "big_1600_0"));
	                        	model.setBigImageUrl(model.getImagePath());
	                        	// A size that is not a whole number makes parseLong throw; the
	                        	// catch below swallows it, and the viewer does not open.
	                        	model.setImageSize(Long.parseLong(item.getSize()));
	                        	photos.add(model);
	                        }
	
	                        Intent it = new Intent(activityBase, PhotoViewListPage.class);
	                        it.putExtra("currImagePath", fruitContent.getImglist().get(position).getImgpath().replace("middle_340_0", "big_1600_0"));
	                        // The index is passed as a String, not an int extra.
	                        it.putExtra("currImagePosition", position+"");
	                        it.putExtra("photos", photos);
	                        it.putExtra("page", "chat");
	                        
	                        activityBase.startActivity(it);
                    	} catch (Exception e) {
    						e.printStackTrace();
    					}
                    }
                });
            }


            if(fruitContent.getArtlist().isEmpty()) {
                artListView.setVisibility(View.GONE);
            } else {
                artListView.setVisibility(View.VISIBLE);
                // The article list is handed over and the grid refreshed on every bind, so a
                // recycled row shows this item's articles.
                fruitArtListAdapter.setList(fruitContent.getArtlist());
                fruitArtListAdapter.notifyDataSetChanged();
            }


        }
        /**
         * Adds the body text colour on top of the shared palette.
         */
        protected void setResourceByIsNightMode(){
            super.setResourceByIsNightMode();
            if(activityBase.IsNightMode.equals("0")) {
                contentTv.setTextColor(Color.BLACK);

            }else{
                contentTv.setTextColor(activityBase.getResources().getColor(R.color.text_tit_night));

            }

        }
    }








    /**
     * 书评
     */
    public class BookCommentViewHolder extends ViewHolder {

        TextView contentTv;
        private TextView tvType;

        public BookCommentViewHolder() {
            super();
            contentTv = (TextView) itemView.findViewById(R.id.contentTv);
            tvType =(TextView) itemView.findViewById(R.id.tv_type);
            // Disabled once, in the constructor; the shared tap handler already ignores this type.
            checkbox.setEnabled(false);
        }

        @Override
        protected int getContentViewId() {

            return R.layout.item_fruit_book_comment;
        }

        @Override
        public void onBindViewHolder(final int position) {
            super.onBindViewHolder(position);
            final String nightmode =  activityBase.IsNightMode;
            FruitContent fruitContent = fruitlist.get(position);

            BookCommentModel bookCommentModel = fruitContent.getBookCommentModel();
            // Uri.decode replaces percent escapes only and leaves '+' as is, unlike URLDecoder in
            // the post row.
            String commentText = Uri.decode(bookCommentModel.getComment());

            contentTv.setVisibility(View.VISIBLE);

            final String tmpContent = StringUtil.htmlDecode(commentText.replace('\r','\n'));
            // Toggles between no line limit and 5 lines, using the button label as the state.
            btn_showallcontent.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    TextView tv = (TextView)view;

                    if(tv.getText().toString().equals("全文...")){
                        tv.setText("收起");
                        contentTv.setMaxLines(Integer.MAX_VALUE);
                    } else {
                        tv.setText("全文...");
                        contentTv.setMaxLines(5);
                    }
                }
            });

            int linecount = getTextLines(tmpContent, contentTv);

            //超过5行
            if(linecount > 5){
                contentTv.setMaxLines(5);
                if(nightmode.equals("0")) {
                    contentTv.setBackgroundResource(R.drawable.selector_fruit_content);
                } else {
                    contentTv.setBackgroundResource(R.color.transparent_background);
                }
                contentTv.setPadding(0, 0, 0, 0);
                btn_showallcontent.setVisibility(View.VISIBLE);
                btn_showallcontent.setText("全文...");
            } else {
                // 5 lines or fewer shows everything. Both branches set the same background, so
                // only the line limit and the button differ.
                contentTv.setMaxLines(Integer.MAX_VALUE);
                if(nightmode.equals("0")) {
                    contentTv.setBackgroundResource(R.drawable.selector_fruit_content);
                } else {
                    contentTv.setBackgroundResource(R.color.transparent_background);
                }
                contentTv.setPadding(0, 0, 0, 0);
                btn_showallcontent.setVisibility(View.GONE);
            }

            // Set as plain text, with no emoji conversion, unlike the post row.
            contentTv.setText(tmpContent);
        }


        protected void setResourceByIsNightMode(){
            super.setResourceByIsNightMode();
            if(activityBase.IsNightMode.equals("0")) {
                contentTv.setTextColor(Color.BLACK);
                tvType.setTextColor(activityBase.getResources().getColor(R.color.text_tip));
            } else {
                contentTv.setTextColor(activityBase.getResources().getColor(R.color.text_tit_night));
                tvType.setTextColor(activityBase.getResources().getColor(R.color.text_tip_night));
            }

        }

    }











    /**
     * 书摘
     */
    public class BookAnnotationViewHolder extends ViewHolder {

        TextView annotationTv, contentTv;
        private TextView tvType;
        private TextView tvBookChapter;

        public BookAnnotationViewHolder() {
            super();
            annotationTv = (TextView) itemView.findViewById(R.id.annotationTv);
            tvType = (TextView) itemView.findViewById(R.id.tv_type);
            contentTv = (TextView) itemView.findViewById(R.id.contentTv);
            tvBookChapter = (TextView) itemView.findViewById(R.id.tv_book_chapter);
        }

        @Override
        protected int getContentViewId() {

            return R.layout.item_fruit_book_annotation;
        }

        @Override
        public void onBindViewHolder(final int position) {
            super.onBindViewHolder(position);
            final String nightmode =  activityBase.IsNightMode;
            FruitContent fruitContent = fruitlist.get(position);
            // Disabled on each bind; the shared tap handler also ignores this fruit type.
            checkbox.setEnabled(false);
            btn_showallcontent.setVisibility(View.GONE);

            BookAnnotationModel bookAnnotationModel = fruitContent.getBookAnnotationModel();
            // The sign text and the chapter are percent-decoded with Uri.decode; the chapter gets
            // a "── " prefix.
            annotationTv.setText(Uri.decode(bookAnnotationModel.getSigntext()));
            tvBookChapter.setText("── " + Uri.decode(bookAnnotationModel.getChapter()));
            contentTv.setVisibility(View.VISIBLE);
            // Local final copies of the same views, used by the click listener below.
            final TextView contentTv = this.contentTv;
            final TextView btn_showallcontent = this.btn_showallcontent;
            btn_showallcontent.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    TextView tv = (TextView)view;

                    if(tv.getText().toString().equals("全文...")){
                        tv.setText("收起");
                        contentTv.setMaxLines(Integer.MAX_VALUE);
                    } else {
                        tv.setText("全文...");
                        contentTv.setMaxLines(5);
                    }
                }
            });

            // The annotation text is decoded, has CR turned into LF and HTML entities decoded
            // before it is measured and shown.
            final String tmpContent = StringUtil.htmlDecode(Uri.decode(bookAnnotationModel.getAnnotationtext()).replace('\r','\n'));
            int linecount = getTextLines(tmpContent,contentTv);

            //超过5行
            if(linecount > 5){
                contentTv.setMaxLines(5);
                if(nightmode.equals("0")) {
                    contentTv.setBackgroundResource(R.drawable.selector_fruit_content);
                } else {
                    contentTv.setBackgroundResource(R.color.transparent_background);
                }
                contentTv.setPadding(0, 0, 0, 0);
                btn_showallcontent.setVisibility(View.VISIBLE);
                btn_showallcontent.setText("全文...");
            } else {
                contentTv.setMaxLines(Integer.MAX_VALUE);
                if(nightmode.equals("0")) {
                    contentTv.setBackgroundResource(R.drawable.selector_fruit_content);
                } else {
                    contentTv.setBackgroundResource(R.color.transparent_background);
                }
                contentTv.setPadding(0, 0, 0, 0);
                btn_showallcontent.setVisibility(View.GONE);
            }

            contentTv.setText(tmpContent);



        }

        protected void setResourceByIsNightMode(){
            super.setResourceByIsNightMode();
            if(activityBase.IsNightMode.equals("0")) {
                contentTv.setTextColor(Color.BLACK);
                tvType.setTextColor(activityBase.getResources().getColor(R.color.text_tip));
                annotationTv.setTextColor(activityBase.getResources().getColor(R.color.text_tip));
                tvBookChapter.setTextColor(activityBase.getResources().getColor(R.color.text_tip));
            } else {
                contentTv.setTextColor(activityBase.getResources().getColor(R.color.text_tit_night));
                tvType.setTextColor(activityBase.getResources().getColor(R.color.text_tip_night));
                annotationTv.setTextColor(activityBase.getResources().getColor(R.color.text_tip_night));
                tvBookChapter.setTextColor(activityBase.getResources().getColor(R.color.text_tip_night));
            }
        }

    }

    /**
     * 不可选的条目
     */
    public class DisableViewHolder extends ViewHolder {

        TextView contentTv;

        /**
         * Only the header and styling are bound for this row; no item text is written into
         * contentTv.
         */
        public DisableViewHolder() {
            super();
            contentTv = (TextView) itemView.findViewById(R.id.contentTv);
        }

        @Override
        protected int getContentViewId() {

            return R.layout.item_fruit_disable;
        }

        @Override
        public void onBindViewHolder(final int position) {
            super.onBindViewHolder(position);
            // The checkbox is disabled so this row never shows as selectable.
            checkbox.setEnabled(false);
        }

        protected void setResourceByIsNightMode(){
            super.setResourceByIsNightMode();
            if(activityBase.IsNightMode.equals("0")) {
                contentTv.setTextColor(Color.BLACK);
                contentTv.setBackgroundResource(R.drawable.selector_delete_art);
            } else {
                contentTv.setTextColor(activityBase.getResources().getColor(R.color.text_tit_night));
                contentTv.setBackgroundResource(R.drawable.selector_delete_art_night);
            }

        }

    }


    /**
     * 判断是否需要显示 全文...按钮
     * @param txt
     * @param tv
     * @return 文本所占行数
     */
    private int getTextLines(String txt, TextView tv) {

        // Measures with the target view's own paint, so the current font and size count.
        TextPaint textPaint = tv.getPaint();
        // The usable width is the screen width minus 87dp. For example, on a 1080px-wide screen at
        // density 3, that is 1080 - 261 = 819px.
        float realwidth  = displayMetrics.widthPixels - DensityUtil.dip2px(activityBase, 87);

        // The emoji list may be null. Each emoji's character sequence is replaced with one CJK
        // character, so it is measured as one glyph-width cell.
        List<ChatEmoji> emojis = FaceConversionUtil.emojis;
        if(emojis !=null)
        {
            for(ChatEmoji emoji: emojis){
                txt = txt.replace(emoji.getCharacter(),"字");
            }
        }
        int len = txt.length();
        float lineWidth = 0;
        // One width per char of the rewritten text, filled by getTextWidths.
        float[] widths = new float[len];
        char[] a = txt.toCharArray();
        textPaint.getTextWidths(txt, widths);
        // Counting starts at one line, so an empty string still yields 1.
        int newLine = 1;
        for (int i = 0; i < len; i++) {
            float charWidth = widths[i];
            //有换行回车情况
            if (a[i]=='\n') {
                newLine += 1;
                lineWidth = 0;
            } else {
                //显示不够
                if ((realwidth - lineWidth) < charWidth) {
                    newLine += 1;
                    lineWidth = 0;
                }
                lineWidth += charWidth;
            }
        }

        // This is an estimate: it wraps per character and ignores word breaks and the view's own
        // padding.
        return newLine;

    }

}
