/*
 * Shows circle posts from a shared list of FruitContent in a ListView, and picks one of four row
 * layouts from each post's type: type 0 rows with text, images and article links, type 1 rows with
 * a comment text, type 2 rows with an excerpt, chapter and comment, and a plain layout for any
 * other type. getView creates one holder per new row view and rebinds it on every call. Each bind
 * first runs the shared part (avatar, name, time, likes, comments, delete button and the
 * like/comment popup), then the day or night colours, then the holder's own content. Click
 * handlers read userID, isend, IsNightMode and circlesTaskFruitUtil from the owning
 * CirclesTaskChat when they fire, and either start another screen or hand the post to that helper.
 * getTextLines measures long text to decide how many lines to show and whether a 全文... toggle
 * appears.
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
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obvetro.client.R;
import com.obvetro.client.activity.ArticleActivity;
import com.obvetro.client.activity.CirclesTaskChat;
import com.obvetro.client.activity.PhotoViewListPage;
import com.obvetro.client.activity.TextInfoActivity;
import com.obvetro.client.activity.UserHomePageActivity;
import com.obvetro.client.activity.util.ChatSocketIOUtil;
import com.obvetro.client.model.ActionItem;
import com.obvetro.client.model.BookAnnotationModel;
import com.obvetro.client.model.BookCommentModel;
import com.obvetro.client.model.CircleArtIntentModel;
import com.obvetro.client.model.FruitCommentContent;
import com.obvetro.client.model.FruitContent;
import com.obvetro.client.model.ImgContent;
import com.obvetro.client.model.LikeContent;
import com.obvetro.client.photoselector.model.PhotoModel;
import com.obvetro.client.util.CommClass;
import com.obvetro.client.util.DensityUtil;
import com.obvetro.client.util.ImageUtil;
import com.obvetro.client.util.NetworkManager;
import com.obvetro.client.util.StringUtil;
import com.obvetro.client.util.fruit.ISpanClick;
import com.obvetro.client.widget.MyGridView;
import com.obvetro.client.widget.emoji.ChatEmoji;
import com.obvetro.client.widget.emoji.FaceConversionUtil;
import com.obvetro.client.widget.fruit.CirPopupWindow;
import com.obvetro.client.widget.fruit.CommentDialog;
import com.obvetro.client.widget.fruit.CommentListView;
import com.obvetro.client.widget.fruit.LikeListView;
import com.obvetro.client.widget.fruit.MultiImageView;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.List;

public class FruitAdapter extends BaseAdapter {
    /**
     * The posts shown, held by reference. The adapter only reads this list and never changes it,
     * so callers must call notifyDataSetChanged after they edit it.
     */
    private List<FruitContent> fruitlist;
    /**
     * The owning screen. It is the Context for inflating views and starting activities, and it
     * supplies the current user, the end flag, the night-mode flag and the shared post helper.
     */
    private CirclesTaskChat circlesTaskChat;
    /**
     * Read once in the constructor. getTextLines uses its widthPixels as the base for the row
     * width.
     */
    private DisplayMetrics displayMetrics;

    public FruitAdapter(CirclesTaskChat circlesTaskChat,List<FruitContent> fruitlist){
        this.circlesTaskChat=circlesTaskChat;
        this.fruitlist=fruitlist;
        displayMetrics = circlesTaskChat.getResources().getDisplayMetrics();
    }
    @Override
    public int getCount() {
        return fruitlist.size();
    }

    @Override
    public Object getItem(int position) {
        return fruitlist.get(position);
    }

    /**
     * The position is returned as the id, so an id belongs to a slot in the list and not to a
     * post.
     */
    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * Types 0, 1 and 2 pass through unchanged. Anything above 2 becomes -1, which AdapterView
     * treats as ITEM_VIEW_TYPE_IGNORE, so the list does not recycle views for those rows. For
     * example, fruittype 5 gives -1 and falls to the default branch in getView, and a negative
     * type does the same.
     */
    @Override
    public int getItemViewType(int position) {
        if(fruitlist.get(position).getFruittype()>2){
            return -1;
        }
        return fruitlist.get(position).getFruittype();
    }

    /**
     * getItemViewType returns only 0, 1, 2 or -1, but the count must be at least 3 so that the
     * three real types fit the recycle bin's slots.
     */
    @Override
    public int getViewTypeCount() {
        return 4;
    }

    /**
     * On first use this builds a row view and stores its holder as the view tag. On reuse it takes
     * the holder back from the tag, then binds the post at position. A reused view matches the
     * row's layout because the list only hands back a convertView of the same view type.
     */
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        try {
            ViewHolder viewHolder;
            // For a new view, the holder class picks the layout through getContentViewId, and the
            // base constructor inflates that layout and finds the shared views.
            if(convertView == null){
                switch (getItemViewType(position)){
                    case 0:
                        viewHolder = new NormalViewHolder();
                        break;
                    case 1:
                        viewHolder = new BookCommentViewHolder();
                        break;
                    case 2:
                        viewHolder = new BookAnnotationViewHolder();
                        break;
                    default:
                        viewHolder = new DisableViewHolder();
                        break;
                }
                // The holder is stored as the tag so later calls with this view can recover it
                // without calling findViewById again.
                convertView = viewHolder.getItemView();
                convertView.setTag(viewHolder);
            }else {
                viewHolder = (ViewHolder) convertView.getTag();
            }

            if (viewHolder!=null) {
                viewHolder.onBindViewHolder(position);
            }
        }catch (Exception ex){
            // Any exception during creation or binding is only printed. The row keeps whatever was
            // bound before the failure, and if creation itself failed, convertView is still the
            // value that was passed in.
            ex.printStackTrace();
        }
        return convertView;
    }

    /**
     * Base for all row holders. It owns one inflated item view, the views every layout shares, and
     * a like adapter, comment adapter and popup per holder, all reused across rebinds. Subclasses
     * supply the layout id and bind their own content after calling super.onBindViewHolder.
     */
    private abstract class ViewHolder {
        protected View itemView;
        ImageView headIv ;
        TextView nameTv;
        TextView btn_resend;
        TextView timeTv ;
        LikeListView likeListView ;
        CommentListView commentListView ;
        RelativeLayout btn_showpop ;
        /**
         * Field initializers run before the constructor body, so both adapters already exist when
         * the constructor attaches them to the list views.
         */
        LikeListAdapter likeListAdapter = new LikeListAdapter(circlesTaskChat);
        FruitListCommentAdapter commentListAdapter = new FruitListCommentAdapter(circlesTaskChat);
        /**
         * One popup per holder. initCommonView retitles its first item and replaces its listener
         * on every bind.
         */
        CirPopupWindow cirPopupWindow;
        View lin_dig;
        View view_triangle;
        LinearLayout layout_like_comment;
        TextView btn_showallcontent ;
        RelativeLayout RelativeLayout01;
        LinearLayout digCommentBody;
        TextView deleteBtn;
        /**
         * This calls the subclass getContentViewId before the subclass constructor has run, so
         * every override must return a constant and must not read subclass fields. Each layout
         * used must contain likeListView and commentListView, because adapters are set on them
         * straight away.
         */
        public ViewHolder(){
            // Inflated with a null parent, so the root layout params in the XML are not resolved
            // against the ListView.
            itemView = LayoutInflater.from(circlesTaskChat).inflate(getContentViewId(),null);
            headIv=itemView.findViewById(R.id.headIv);
            nameTv=itemView.findViewById(R.id.nameTv);
            btn_resend=itemView.findViewById(R.id.btn_resend);
            timeTv=itemView.findViewById(R.id.timeTv);
            likeListView=itemView.findViewById(R.id.likeListView);
            commentListView=itemView.findViewById(R.id.commentListView);
            btn_showpop=itemView.findViewById(R.id.btn_showpop);
            likeListView.setAdapter(likeListAdapter);
            commentListView.setAdapter(commentListAdapter);
            cirPopupWindow=new CirPopupWindow(circlesTaskChat);
            lin_dig=itemView.findViewById(R.id.lin_dig);
            view_triangle=itemView.findViewById(R.id.view_triangle);
            layout_like_comment=itemView.findViewById(R.id.layout_like_comment);
            btn_showallcontent=itemView.findViewById(R.id.btn_showallcontent);
            RelativeLayout01=itemView.findViewById(R.id.RelativeLayout01);
            digCommentBody=itemView.findViewById(R.id.digCommentBody);
            deleteBtn=itemView.findViewById(R.id.deleteBtn);
        }
        /**
         * Layout resource for this holder. It is read only from the base constructor.
         */
        protected abstract int getContentViewId();
        public View getItemView(){
            return itemView;
        }
        /**
         * The order is fixed: shared views first, then colours. setResourceByIsNightMode is
         * virtual, so subclass colour overrides also run at this point, before the subclass binds
         * its own text.
         */
        public void onBindViewHolder(int position){
            initCommonView(position);
            setResourceByIsNightMode();
        }

        /**
         * IsNightMode equal to "0" selects day colours, and any other value selects night colours.
         * Subclasses extend this with the colours of their own text views.
         */
        protected void setResourceByIsNightMode(){
            if (circlesTaskChat.IsNightMode.equals("0")) {
                likeListView.setTextColor(Color.BLACK);
                digCommentBody.setBackgroundColor(Color.parseColor("#f3f3f5"));
                view_triangle.setBackgroundResource(R.drawable.im_fruit_triangle);
                lin_dig.setBackgroundColor(Color.parseColor("#d1d1d1"));
                timeTv.setTextColor(0xff999999);
            } else {
                likeListView.setTextColor(Color.parseColor("#767677"));
                digCommentBody.setBackgroundColor(Color.parseColor("#2b2c30"));
                view_triangle.setBackgroundResource(R.drawable.im_fruit_triangle_1);
                lin_dig.setBackgroundColor(Color.parseColor("#464648"));
                timeTv.setTextColor(circlesTaskChat.getResources().getColor(R.color.text_tip_night));
            }
        }

        /**
         * Binds the parts all layouts share from the post at position. It is final, so subclasses
         * cannot replace it. Every listener is created again and captures this post, so a recycled
         * view never acts on the post it showed before.
         */
        public final void initCommonView(final int position){
            final FruitContent fruitContent = fruitlist.get(position);
            // A null or empty like list hides the like row. Otherwise the span listener maps a
            // tapped name back into the same like list.
            if(fruitContent.getLikelist() != null && !fruitContent.getLikelist().isEmpty()){
                likeListView.setVisibility(View.VISIBLE);
                likeListView.setSpanClickListener(new ISpanClick() {
                    @Override
                    public void onClick(int position) {
                        try {

                            // position here is the tapped like's index within getLikelist, not the
                            // row position; it shadows the outer parameter.
                            String userid = fruitContent.getLikelist().get(position).getUserid();
                            // With no connection, a notice shows for 3000 ms and the user's home
                            // page is not opened.
                            if (!NetworkManager.isConnection()) {
                                circlesTaskChat.ShowTiShi("当前网络异常，请稍后重试", 3000);
                                return;
                            }
                            Intent intent = new Intent();
                            intent.putExtra("userID", userid);
                            intent.setClass(circlesTaskChat, UserHomePageActivity.class);
                            circlesTaskChat.startActivity(intent);
                        }catch (Exception ex){
                            ex.printStackTrace();
                        }
                    }
                });
                // The holder's adapter receives this post's like list and is refreshed. The same
                // adapter serves every post this holder shows.
                likeListAdapter.setDatas(fruitContent.getLikelist());
                likeListAdapter.notifyDataSetChanged();
            }else {
                likeListView.setVisibility(View.GONE);
            }

            // The comment list shows only when it is non-empty. Its adapter gets the night flag
            // and the comments, then is refreshed.
            if(fruitContent.getCommentlist() != null && !fruitContent.getCommentlist().isEmpty()){
                commentListView.setVisibility(View.VISIBLE);
                commentListAdapter.setIsNightMode(circlesTaskChat.IsNightMode);
                commentListAdapter.setDatas(fruitContent.getCommentlist());
                commentListAdapter.notifyDataSetChanged();
                commentListView.setOnItemClick(new CommentListView.OnItemClickListener() {
                    @Override
                    public void onItemClick(int commentPosition) {
                        //删除或回复评论
                        FruitCommentContent ccf = fruitContent.getCommentlist()
                                .get(commentPosition);
                        // Tapping your own comment opens the comment dialog in mode 0. canComment
                        // is false when the circle is ended (isend "1") or the post's status is
                        // not MESSAGE_STATUS_SUCCESS2. For example, isend "0" with status SUCCESS2
                        // gives true.
                        if(circlesTaskChat.userID.equals(ccf.getUserid())){// 如果是自己的评论
                            boolean canComment = circlesTaskChat.isend.equals("1") || fruitContent.getSendstatus() != ChatSocketIOUtil.MESSAGE_STATUS_SUCCESS2 ? false : true;
                            new CommentDialog(circlesTaskChat, fruitContent, ccf, 0,circlesTaskChat.isCreater(),canComment).show();
                        } else {
                            // Replying to someone else's comment requires the post to have been
                            // sent successfully; otherwise the tap does nothing.
                            if(fruitContent.getSendstatus() != ChatSocketIOUtil.MESSAGE_STATUS_SUCCESS2){
                                return;
                            }
                            // The post and the tapped comment are stored on the shared helper and
                            // are also passed to showInput.
                            circlesTaskChat.circlesTaskFruitUtil.cfruitContent = fruitContent;
                            circlesTaskChat.circlesTaskFruitUtil.ccommentContentFruit = ccf;
                            circlesTaskChat.circlesTaskFruitUtil.showInput(true,fruitContent,ccf);
                        }
                    }
                });
                // A long press opens the same dialog for any comment, your own or not, using the
                // same canComment rule as a tap.
                commentListView.setOnItemLongClick(new CommentListView.OnItemLongClickListener() {
                    @Override
                    public void onItemLongClick(int commentPosition) {//评论长按
                        FruitCommentContent ccf = fruitContent.getCommentlist().get(commentPosition);
                        boolean canComment = circlesTaskChat.isend.equals("1") || fruitContent.getSendstatus() != ChatSocketIOUtil.MESSAGE_STATUS_SUCCESS2 ? false : true;
                        if(circlesTaskChat.userID.equals(ccf.getUserid())){//如果时自己发的评论
                            new CommentDialog(circlesTaskChat, fruitContent, ccf, 0,circlesTaskChat.isCreater(),canComment).show();
                        } else {
                            new CommentDialog(circlesTaskChat, fruitContent, ccf, 0,circlesTaskChat.isCreater(),canComment).show();
                        }
                    }
                });
            }else {
                commentListView.setVisibility(View.GONE);
            }

            // The divider between likes and comments shows only when both lists are visible. For
            // example, 3 likes and no comments hides it.
            if (commentListView.getVisibility()==View.GONE||likeListView.getVisibility()==View.GONE) {
                lin_dig.setVisibility(View.GONE);
            } else {
                lin_dig.setVisibility(View.VISIBLE);
            }

            // The whole like/comment block is hidden only when both lists are hidden.
            if (commentListView.getVisibility()==View.GONE&&likeListView.getVisibility()==View.GONE) {
                layout_like_comment.setVisibility(View.GONE);
            } else {
                layout_like_comment.setVisibility(View.VISIBLE);
            }


            // Delete is offered only on the current user's own post while isend is "0". The post
            // is stored on the helper before the delete dialog opens.
            if (fruitContent.getUserid().equals(circlesTaskChat.userID)&&circlesTaskChat.isend.equals("0")) {
                deleteBtn.setVisibility(View.VISIBLE);
                deleteBtn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        circlesTaskChat.circlesTaskFruitUtil.cfruitContent = fruitContent;
                        circlesTaskChat.showDeleteFruitDialog();
                    }
                });
            }else {
                deleteBtn.setVisibility(View.GONE);
            }

            // The circle-specific name and avatar from CommClass win when non-empty. Index 0 is
            // the name and index 1 the photo URL, and each falls back separately to the post's own
            // value.
            String nickname = fruitContent.getNickname();
            String faceUrl = fruitContent.getUserphoto();
            //显示圈子内昵称以及圈子内头像
            String[] nameAndPhoto = CommClass.getCirNameAndPhoto(fruitContent.getGroupid(),fruitContent.getUserid());
            if(!TextUtils.isEmpty(nameAndPhoto[0])){
                nickname = nameAndPhoto[0];
            }
            if(!TextUtils.isEmpty(nameAndPhoto[1])){
                faceUrl = nameAndPhoto[1];
            }
            ImageLoader.getInstance().displayImage(faceUrl,headIv, ImageUtil.userHeadOptions);
            nameTv.setText(nickname);
            timeTv.setText(CommClass.GetShowTime(fruitContent.getCreatetime()));
            //更新点赞的PopupWindow显示状态
            final CirPopupWindow cirPopupWindow = this.cirPopupWindow;
            boolean isLike = false;
            // A null like list is treated as empty. The loop stops at the first like whose userid
            // matches the current user.
            for (LikeContent lc : fruitContent.getLikelist() != null ? fruitContent.getLikelist() : new ArrayList<LikeContent>()) {
                if(lc.getUserid().equals(circlesTaskChat.userID)){
                    isLike = true;
                    break;
                }
            }
            // The first popup item reads 取消 when the user already liked the post and 赞 otherwise.
            // The click handler below dispatches on these exact titles, so the two must stay in
            // step.
            if(isLike){
                cirPopupWindow.getmActionItems().get(0).mTitle = "取消";
            } else {
                cirPopupWindow.getmActionItems().get(0).mTitle = "赞";
            }
            cirPopupWindow.setIsNightMode(circlesTaskChat.IsNightMode);
            cirPopupWindow.update();
            // The listener is replaced on every bind, so it always acts on the post now shown.
            cirPopupWindow.setmItemClickListener(
                    new CirPopupWindow.OnItemClickListener() {
                        @Override
                        public void onItemClick(ActionItem mActionItem,int position) {
                            if(mActionItem.mTitle.equals("赞")){// 赞
                                circlesTaskChat.circlesTaskFruitUtil.like(fruitContent);
                            }else if(mActionItem.mTitle.equals("取消")) {//取消
                                circlesTaskChat.circlesTaskFruitUtil.dislike(fruitContent);
                            }else if(mActionItem.mTitle.equals("评论")) {//评论
                                // Commenting from the popup requires status
                                // MESSAGE_STATUS_SUCCESS2. showInput then gets null for the
                                // comment, unlike the reply path, which passes the tapped comment.
                                if(fruitContent.getSendstatus() != ChatSocketIOUtil.MESSAGE_STATUS_SUCCESS2){
                                    return;
                                }
                                circlesTaskChat.circlesTaskFruitUtil.cfruitContent = fruitContent;
                                circlesTaskChat.circlesTaskFruitUtil.showInput(true,fruitContent,null);
                            }
                        }
                    });
            //点击显示点赞评论菜单
            btn_showpop.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Comment entry is enabled only when isend is "0" and the post's status is
                    // SUCCESS2. Both values are read each time the popup opens, not at bind time.
                    boolean canComment = circlesTaskChat.isend.equals("0") && fruitContent.getSendstatus() == ChatSocketIOUtil.MESSAGE_STATUS_SUCCESS2 ? true : false;
                    cirPopupWindow.showPopupWindow(v,canComment);
                }
            });
            //点头像跳转用户主页
            headIv.setOnClickListener(new View.OnClickListener(){
                @Override
                public void onClick(View arg0) {
                    // Avatar and name taps both open the poster's home page with the userID extra,
                    // after the same connection check.
                    if (!NetworkManager.isConnection()) {
                        circlesTaskChat.ShowTiShi("当前网络异常，请稍后重试", 3000);
                        return;
                    }
                    String userid = fruitContent.getUserid();
                    Intent intent = new Intent();
                    intent.putExtra("userID", userid);
                    intent.setClass(circlesTaskChat,
                            UserHomePageActivity.class);
                    circlesTaskChat.startActivity(intent);
                }
            });
            //维护nameTv的onClickListener
            nameTv.setOnClickListener(new View.OnClickListener(){
                @Override
                public void onClick(View arg0) {
                    if (!NetworkManager.isConnection()) {
                        circlesTaskChat.ShowTiShi("当前网络异常，请稍后重试", 3000);
                        return;
                    }
                    String userid = fruitContent.getUserid();
                    Intent intent = new Intent();
                    intent.putExtra("userID", userid);
                    intent.setClass(circlesTaskChat,
                            UserHomePageActivity.class);
                    circlesTaskChat.startActivity(intent);
                }
            });
        }
    }

    /**
     * Layout for type 0: send status, text with an expand toggle or open-in-page, an image grid
     * and an article grid.
     */
    private class NormalViewHolder extends ViewHolder {
        MultiImageView multiImageView;
        TextView contentTv;
        MyGridView artListView; //文章列表;
        TextView sendstatus; //发送状态
        /**
         * Created once per holder, then given the article list again on each bind.
         */
        FruitArtListAdapter fruitArtListAdapter;
        LinearLayout layout_sendfail;
        @Override
        protected int getContentViewId() {
            return R.layout.item_fruit;
        }


        /**
         * Finds the type-0 views after the base constructor has inflated item_fruit. The article
         * grid gets its adapter once, here.
         */
        public NormalViewHolder() {
            super();
            contentTv = itemView.findViewById(R.id.contentTv);

            multiImageView=itemView.findViewById(R.id.multiImagView);
            artListView=itemView.findViewById(R.id.artListView);
            layout_sendfail= itemView.findViewById(R.id.layout_sendfail);
            fruitArtListAdapter=new FruitArtListAdapter(circlesTaskChat);
            artListView.setAdapter(fruitArtListAdapter);
            sendstatus=itemView.findViewById(R.id.sendstatus);

        }

        /**
         * Runs the shared binding and colours first, then binds the send state, text, images and
         * articles of the post at position.
         */
        @Override
        public void onBindViewHolder(final int position) {
            super.onBindViewHolder(position);

            String IsNightMode = circlesTaskChat.IsNightMode;
            final FruitContent fruitContent = fruitlist.get(position);

            // A failed send shows a resend button bound to this post. Sending shows the status
            // view. Any other status hides both.
            if (fruitContent.getSendstatus() == ChatSocketIOUtil.MESSAGE_STATUS_FAIL) {
                sendstatus.setVisibility(View.GONE);
                btn_resend.setVisibility(View.VISIBLE);
                btn_resend.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        circlesTaskChat.circlesTaskFruitUtil.resendFruit(fruitContent);

                    }
                });

            } else if (fruitContent.getSendstatus() == ChatSocketIOUtil.MESSAGE_STATUS_SENDING) {
                sendstatus.setVisibility(View.VISIBLE);
                btn_resend.setVisibility(View.GONE);
            } else {
                btn_resend.setVisibility(View.GONE);
                sendstatus.setVisibility(View.GONE);

            }

            // 设置内容
            btn_showallcontent.setVisibility(View.GONE);
            // Text that is only whitespace hides the text view and skips all measuring below.
            // getFruitcontent must not be null here, because trim is called on it.
            if(TextUtils.isEmpty(fruitContent.getFruitcontent().trim())){
                contentTv.setVisibility(View.GONE);
            }else {
                contentTv.setVisibility(View.VISIBLE);
                // The tag is a flag read by the click listener: only "true" opens the full-text
                // page. It is reset to "" first so a recycled view cannot keep an old "true"
                // before the line count sets it again.
                contentTv.setTag("");
                btn_showallcontent.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        TextView btn = (TextView) v;
                        // Toggles on the button's own text: 全文... expands to 30 lines, and 收起
                        // collapses back to 8.
                        if (btn.getText().toString().equals("全文...")) {
                            btn.setText("收起");
                            contentTv.setMaxLines(30);
                        } else {
                            btn.setText("全文...");
                            contentTv.setMaxLines(8);

                        }

                    }
                });

                String fruit_content = fruitContent.getFruitcontent();
                String fruit_content_decode;
                // The text is URL-decoded first. If a malformed escape throws, the raw text is
                // used instead.
                try{
                    fruit_content_decode= URLDecoder.decode(fruit_content);
                }catch (Exception ex){
                    fruit_content_decode = fruitContent.getFruitcontent();
                }

                // Carriage returns become line feeds before HTML decoding, so getTextLines counts
                // them as line breaks.
                final String content = StringUtil.htmlDecode(fruit_content_decode.replace('\r','\n'));
                /*长文本点击打开文本*/
                contentTv.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Opens TextInfoActivity with the full decoded text, but only for posts
                        // measured at more than 15 lines.
                        if (contentTv.getTag().equals("true")) {
                            Intent intent =  new Intent(circlesTaskChat, TextInfoActivity.class);
                            intent.putExtra("content", content);
                            circlesTaskChat.startActivity(intent);
                        }

                    }
                });

                contentTv.setOnLongClickListener(new View.OnLongClickListener() {
                    @Override
                    public boolean onLongClick(View v) {
                        // A long press on the text opens the dialog in mode 1 with the usual
                        // canComment rule.
                        boolean canComment = circlesTaskChat.isend.equals("1") || fruitContent.getSendstatus() != ChatSocketIOUtil.MESSAGE_STATUS_SUCCESS2 ? false : true;
                        new CommentDialog(circlesTaskChat, fruitContent, null, 1,circlesTaskChat.isCreater(),canComment).show();
                        return true;
                    }
                });

                // The line count picks the layout. 9 to 15 lines shows 6 lines plus the 全文...
                // toggle. Over 15 shows one line in a padded box that opens the full page on tap.
                // 8 or fewer shows up to 20 lines. For example, 12 lines takes the first branch
                // with tag "false".
                final int textLines = getTextLines(content, contentTv);
                if(textLines > 8 && textLines <= 15){
                    contentTv.setMaxLines(6);
                    if (IsNightMode.equals("0")) {
                        contentTv.setBackgroundResource(R.drawable.selector_fruit_content);
                    } else {
                        contentTv.setBackgroundResource(R.color.transparent_background);

                    }
                    contentTv.setPadding(0, 0, 0, 0);
                    btn_showallcontent.setVisibility(View.VISIBLE);
                    btn_showallcontent.setText("全文...");

                    contentTv.setTag("false");
                } else if(textLines > 15){
                    // Over 15 lines, the toggle is hidden and the text view becomes a one-line
                    // preview with 5 dp padding on each side.
                    contentTv.setMaxLines(1);
                    contentTv.setTag("true");
                    int px = DensityUtil.dip2px(circlesTaskChat, 5);
                    if (IsNightMode.equals("0")) {
                        contentTv.setBackgroundResource(R.drawable.selector_fruit_content_1);
                    } else {
                        contentTv.setBackgroundResource(R.drawable.selector_fruit_content_2);
                    }
                    contentTv.setPadding(px, px, px, px);
                    btn_showallcontent.setVisibility(View.GONE);

                } else {
                    // Short text gets no toggle and no tap-to-open, and the padding left by a
                    // longer post on a recycled view is cleared.
                    contentTv.setTag("false");
                    contentTv.setMaxLines(20);
                    if (IsNightMode.equals("0")) {
                        contentTv.setBackgroundResource(R.drawable.selector_fruit_content);
                    } else {
                        contentTv.setBackgroundResource(R.color.transparent_background);
                    }
                    contentTv.setPadding(0, 0, 0, 0);
                    btn_showallcontent.setVisibility(View.GONE);

                }
                contentTv.setText(FaceConversionUtil.getInstace().getExpressionString(circlesTaskChat,content,contentTv));
            }

            // getImglist must not be null. An empty list hides the image grid.
            if(fruitContent.getImglist().isEmpty()){
                multiImageView.setVisibility(View.GONE);
            }else {
                multiImageView.setVisibility(View.VISIBLE);
                multiImageView.setList(fruitContent.getImglist());
                // Tapping any image builds a PhotoModel for every image of the post and opens the
                // viewer at the tapped index.
                multiImageView.setOnItemClickListener(new MultiImageView.OnItemClickListener() {
                    @Override
                    public void onItemClick(View view, int position) {
                        try {
                            ArrayList<PhotoModel> photolist = new ArrayList<PhotoModel>();
                            for (ImgContent ic : fruitContent.getImglist()) {
                                PhotoModel photoModel = new PhotoModel();
                                photoModel.setOriginal(ic.getOriginal());
                                // Each path has middle_340_0 replaced by big_1600_0, and that path
                                // also serves as the big image URL. Paths without that text pass
                                // through unchanged.
                                photoModel.setImagePath(ic.getImgpath().replace("middle_340_0", "big_1600_0"));
                                photoModel.setBigImageUrl(photoModel.getImagePath());
                                // A size that is not a number throws NumberFormatException. It is
                                // caught below, and the viewer is not opened.
                                photoModel.setImageSize(Long.parseLong(ic.getSize()));
                                photolist.add(photoModel);
                            }
                            Intent intent = new Intent(circlesTaskChat, PhotoViewListPage.class);
                            // The current image path gets the same replacement, and the index is
                            // sent as a string; for example, 2 becomes "2".
                            intent.putExtra("currImagePath", fruitContent.getImglist().get(position).getImgpath().replace("middle_340_0", "big_1600_0"));
                            intent.putExtra("currImagePosition", position + "");
                            intent.putExtra("photos", photolist);
                            intent.putExtra("page", "chat");
                            circlesTaskChat.startActivity(intent);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
                // On an image long press, the user's own post that cannot be commented on gets no
                // dialog. Anyone else's post still gets the mode 2 dialog, with canComment passed
                // as computed.
                multiImageView.setOnItemLongClickListener(new CommentListView.OnItemLongClickListener() {
                    @Override
                    public void onItemLongClick(int commentPosition) {
                        boolean canComment = circlesTaskChat.isend.equals("1") || fruitContent.getSendstatus() != ChatSocketIOUtil.MESSAGE_STATUS_SUCCESS2 ? false : true;
                        if(!canComment && fruitContent.getUserid().equals(circlesTaskChat.userID)){
                            return;
                        }
                        new CommentDialog(circlesTaskChat, fruitContent, null, 2,circlesTaskChat.isCreater(),canComment).show();
                    }
                });
            }
            // getArtlist must not be null. An empty list hides the article grid.
            if(fruitContent.getArtlist().isEmpty()){
                artListView.setVisibility(View.GONE);
            }else {
                artListView.setVisibility(View.VISIBLE);
                fruitArtListAdapter.setList(fruitContent.getArtlist());
                fruitArtListAdapter.notifyDataSetChanged();
                // Opens the article screen with a model that names this page as "fruit" and
                // carries the post's group, task, the screen's role and the tapped article id. The
                // screen then slides in from the right.
                artListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                        CircleArtIntentModel circleArtIntentModel = new CircleArtIntentModel();
                        circleArtIntentModel.setFromPage("fruit");
                        circleArtIntentModel.setGroupID(fruitContent.getGroupid());
                        circleArtIntentModel.setTaskID(fruitContent.getTaskid());
                        circleArtIntentModel.setRole(circlesTaskChat.role);
                        circleArtIntentModel.setArtID(fruitContent.getArtlist().get(position).getArtid());
                        Intent intent = new Intent(circlesTaskChat, ArticleActivity.class);
                        intent.putExtra("circle", circleArtIntentModel);
                        circlesTaskChat.startActivity(intent);
                        circlesTaskChat.overridePendingTransition(R.anim.right2center, R.anim.notmove);
                    }
                });
                artListView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
                    @Override
                    public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                        // Same rule as for images, in mode 3. Returning true consumes the long
                        // press, so no item click follows.
                        boolean canComment = circlesTaskChat.isend.equals("1") || fruitContent.getSendstatus() != ChatSocketIOUtil.MESSAGE_STATUS_SUCCESS2 ? false : true;
                        if(!canComment && fruitContent.getUserid().equals(circlesTaskChat.userID)){
                            return true;
                        }
                        new CommentDialog(circlesTaskChat, fruitContent, null, 3,circlesTaskChat.isCreater(),canComment).show();
                        return true;
                    }
                });
            }
        }

        /**
         * Adds the content text colour to the shared colours. This runs inside
         * super.onBindViewHolder, before the text is set.
         */
        @Override
        protected void setResourceByIsNightMode(){
            super.setResourceByIsNightMode();
            if (circlesTaskChat.IsNightMode.equals("0")) {
                contentTv.setTextColor(Color.BLACK);
            } else {
                contentTv.setTextColor(circlesTaskChat.getResources().getColor(
                        R.color.text_tit_night));
            }
        }
    }

    /**
     * Layout for any type above 2: only the shared parts, plus a content view whose colour and
     * background follow night mode. No post text is set on that view.
     */
    public class DisableViewHolder extends ViewHolder {
        TextView contentTv;

        @Override
        protected int getContentViewId() {
            return R.layout.item_fruit_disable;
        }

        public DisableViewHolder() {
            super();
            contentTv = itemView.findViewById(R.id.contentTv);
        }

        @Override
        public void onBindViewHolder(final int position) {
            super.onBindViewHolder(position);
        }

        /**
         * Both colour and background are set here, since this holder's onBindViewHolder does no
         * content work of its own.
         */
        @Override
        protected void setResourceByIsNightMode(){
            super.setResourceByIsNightMode();
            if (circlesTaskChat.IsNightMode.equals("0")) {
                contentTv.setTextColor(Color.BLACK);
                contentTv.setBackgroundResource(R.drawable.selector_delete_art);
            } else {
                contentTv.setTextColor(circlesTaskChat.getResources().getColor(
                        R.color.text_tit_night));
                contentTv.setBackgroundResource(R.drawable.selector_delete_art_night);
            }
        }
    }

    /**
     * 点评批注
     */
    public class BookAnnotationViewHolder extends ViewHolder {
        /**
         * Layout for type 2: an excerpt with its chapter, and a comment text that collapses to 5
         * lines.
         */
        private TextView tvType;
        TextView contentTv;//点评
        TextView annotationTv;//摘录
        private TextView tvBookChapter;

        public BookAnnotationViewHolder() {
            super();
            annotationTv = itemView.findViewById(R.id.annotationTv);
            tvType = itemView.findViewById(R.id.tv_type);
            contentTv = itemView.findViewById(R.id.contentTv);
            tvBookChapter = itemView.findViewById(R.id.tv_book_chapter);
        }

        @Override
        protected int getContentViewId() {
            return R.layout.item_fruit_book_annotation;
        }

        @Override
        public void onBindViewHolder(final int position) {
            super.onBindViewHolder(position);

            String IsNightMode = circlesTaskChat.IsNightMode;
            final FruitContent fruitContent = fruitlist.get(position);

            // 设置内容
            btn_showallcontent.setVisibility(View.GONE);
            // getBookAnnotationModel must not be null for these posts. The excerpt and chapter are
            // URI-decoded, and the chapter gets a leading dash rule.
            BookAnnotationModel bookAnnotationModel = fruitContent.getBookAnnotationModel();
            annotationTv.setText(Uri.decode(bookAnnotationModel.getSigntext()));
            tvBookChapter.setText("── " + Uri.decode(bookAnnotationModel.getChapter()));
            contentTv.setVisibility(View.VISIBLE);
            // Local finals so the listener below captures this holder's views.
            final TextView contentTv = this.contentTv;
            final TextView btn_showallcontent = this.btn_showallcontent;
            // Toggles between unlimited lines (收起) and 5 lines (全文...).
            btn_showallcontent.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    TextView btn = (TextView) v;
                    if (btn.getText().toString().equals("全文...")) {
                        btn.setText("收起");
                        contentTv.setMaxLines(Integer.MAX_VALUE);
                    } else {
                        btn.setText("全文...");
                        contentTv.setMaxLines(5);

                    }

                }
            });

            // The annotation text is URI-decoded, carriage returns become line feeds, then HTML
            // entities are decoded.
            final String content = StringUtil.htmlDecode(Uri.decode(bookAnnotationModel.getAnnotationtext()).replace('\r', '\n'));

            contentTv.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    boolean canComment = circlesTaskChat.isend.equals("1") || fruitContent.getSendstatus() != ChatSocketIOUtil.MESSAGE_STATUS_SUCCESS2 ? false : true;
                    new CommentDialog(circlesTaskChat, fruitContent, null, 1,circlesTaskChat.isCreater(),canComment).show();
                    return true;
                }
            });

            // More than 5 measured lines shows 5 with the toggle; otherwise all lines show with no
            // toggle. For example, 7 lines gives 5 visible lines and 全文....
            final int textLines = getTextLines(content, contentTv);
            if(textLines > 5){
                contentTv.setMaxLines(5);
                if (IsNightMode.equals("0")) {
                    contentTv.setBackgroundResource(R.drawable.selector_fruit_content);
                } else {
                    contentTv.setBackgroundResource(R.color.transparent_background);
                }
                contentTv.setPadding(0, 0, 0, 0);
                btn_showallcontent.setVisibility(View.VISIBLE);
                btn_showallcontent.setText("全文...");

            } else {
                contentTv.setMaxLines(Integer.MAX_VALUE);
                if (IsNightMode.equals("0")) {
                    contentTv.setBackgroundResource(R.drawable.selector_fruit_content);
                } else {
                    contentTv.setBackgroundResource(R.color.transparent_background);
                }
                contentTv.setPadding(0, 0, 0, 0);
                btn_showallcontent.setVisibility(View.GONE);

            }
            contentTv.setText(content);
        }

        /**
         * Colours for the comment, type label, excerpt and chapter: text_tip by day and
         * text_tip_night by night.
         */
        @Override
        protected void setResourceByIsNightMode(){
            super.setResourceByIsNightMode();
            if (circlesTaskChat.IsNightMode.equals("0")) {
                contentTv.setTextColor(Color.BLACK);
                tvType.setTextColor(circlesTaskChat.getResources().getColor(R.color.text_tip));
                annotationTv.setTextColor(circlesTaskChat.getResources().getColor(
                        R.color.text_tip));
                tvBookChapter.setTextColor(circlesTaskChat.getResources().getColor(R.color.text_tip));
            } else {
                contentTv.setTextColor(circlesTaskChat.getResources().getColor(
                        R.color.text_tit_night));
                tvType.setTextColor(circlesTaskChat.getResources().getColor(R.color.text_tip_night));
                annotationTv.setTextColor(circlesTaskChat.getResources().getColor(
                        R.color.text_tip_night));
                tvBookChapter.setTextColor(circlesTaskChat.getResources().getColor(R.color.text_tip_night));
            }
        }
    }

    /**
     * 书籍点评
     */
    public class BookCommentViewHolder extends ViewHolder {
        /**
         * Layout for type 1: a type label and a comment text, using the same 5-line rule as the
         * annotation layout.
         */
        private TextView tvType;
        TextView contentTv;//点评

        public BookCommentViewHolder() {
            super();
            tvType = itemView.findViewById(R.id.tv_type);
            contentTv = itemView.findViewById(R.id.contentTv);
        }

        @Override
        protected int getContentViewId() {
            return R.layout.item_fruit_book_comment;
        }

        /**
         * The visibility of btn_showallcontent is set in both measured branches below, so no reset
         * is done before measuring.
         */
        @Override
        public void onBindViewHolder(final int position) {
            super.onBindViewHolder(position);
            String IsNightMode = circlesTaskChat.IsNightMode;
            final FruitContent fruitContent = fruitlist.get(position);

            // 设置内容
            BookCommentModel bookCommentModel = fruitContent.getBookCommentModel();
            contentTv.setVisibility(View.VISIBLE);
            final TextView contentTv = this.contentTv;
            final TextView btn_showallcontent = this.btn_showallcontent;
            btn_showallcontent.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    TextView btn = (TextView) v;
                    if (btn.getText().toString().equals("全文...")) {
                        btn.setText("收起");
                        contentTv.setMaxLines(Integer.MAX_VALUE);
                    } else {
                        btn.setText("全文...");
                        contentTv.setMaxLines(5);

                    }

                }
            });

            // getBookCommentModel must not be null. The comment is URI-decoded, carriage returns
            // become line feeds, then it is HTML-decoded.
            final String content = StringUtil.htmlDecode(Uri.decode(bookCommentModel.getComment()).replace('\r', '\n'));

            contentTv.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    boolean canComment = circlesTaskChat.isend.equals("1") || fruitContent.getSendstatus() != ChatSocketIOUtil.MESSAGE_STATUS_SUCCESS2 ? false : true;
                    new CommentDialog(circlesTaskChat, fruitContent, null, 1,circlesTaskChat.isCreater(),canComment).show();
                    return true;
                }
            });

            // Same split as the annotation layout: over 5 lines shows 5 plus 全文..., otherwise all
            // lines.
            final int textLines = getTextLines(content, contentTv);
            if(textLines > 5){
                contentTv.setMaxLines(5);
                if (IsNightMode.equals("0")) {
                    contentTv.setBackgroundResource(R.drawable.selector_fruit_content);
                } else {
                    contentTv.setBackgroundResource(R.color.transparent_background);
                }
                contentTv.setPadding(0, 0, 0, 0);
                btn_showallcontent.setVisibility(View.VISIBLE);
                btn_showallcontent.setText("全文...");

            } else {
                contentTv.setMaxLines(Integer.MAX_VALUE);
                if (IsNightMode.equals("0")) {
                    contentTv.setBackgroundResource(R.drawable.selector_fruit_content);
                } else {
                    contentTv.setBackgroundResource(R.color.transparent_background);
                }
                contentTv.setPadding(0, 0, 0, 0);
                btn_showallcontent.setVisibility(View.GONE);

            }
            contentTv.setText(content);
        }

        /**
         * Comment text and type label colours for day or night.
         */
        @Override
        protected void setResourceByIsNightMode(){
            super.setResourceByIsNightMode();
            if (circlesTaskChat.IsNightMode.equals("0")) {
                contentTv.setTextColor(Color.BLACK);
                tvType.setTextColor(circlesTaskChat.getResources().getColor(R.color.text_tip));
            } else {
                contentTv.setTextColor(circlesTaskChat.getResources().getColor(
                        R.color.text_tit_night));
                tvType.setTextColor(circlesTaskChat.getResources().getColor(R.color.text_tip_night));
            }
        }
    }

    /**
     * 计算文本行数
     */
    private int getTextLines(String str, TextView contentTv) {
        // Estimates how many lines str takes in contentTv. It sums glyph widths from the view's
        // paint and wraps when the next glyph no longer fits, and each line feed starts a new
        // line. Empty text gives 1. For example, with a row width of 900 px and 40 px glyphs, 22
        // fit per row, since the 23rd needs 40 > 900 - 880 = 20; so 50 glyphs give 3 lines.
        TextPaint paint = contentTv.getPaint();

        // Extra space per glyph. It is zero, so only glyph widths count.
        float spacing = 0;

        // The row width is the screen width minus 87 dp, taken from the screen so no measured view
        // width is needed.
        float borderWidth=displayMetrics.widthPixels - DensityUtil.dip2px(circlesTaskChat, 87);//单行宽度
        // Each emoji code in the text is replaced by one CJK character, so a code of several
        // characters is measured as a single wide character.
        List<ChatEmoji> emojis = FaceConversionUtil.emojis;
        if (emojis != null) {
            for (ChatEmoji emoji : emojis) {
                str = str.replace(emoji.getCharacter(), "字");
            }
        }

        // widths gets one entry per char of the replaced text, matching chars index for index.
        int count = str.length();
        float[] widths = new float[count];
        char[] chars = str.toCharArray();
        paint.getTextWidths(str, widths);

        int rowNumber = 1;// 不满一行算一行
        float rowSize = 0;// 一行已存数据大小
        for (int i = 0; i < widths.length; i++) {
            float letterWidth = widths[i];// 当前字符的大小
            // A line feed always starts a new row and adds no width.
            if ( chars[i] == '\n'){
                rowNumber++;
                rowSize = 0;
            } else {
                // Wraps when this glyph would overflow the remaining width; the glyph then opens
                // the new row.
                if (spacing + letterWidth > borderWidth - rowSize) {
                    rowNumber++;// 开启新行
                    rowSize = 0;
                }
                rowSize += letterWidth;
            }
        }
        return rowNumber;
    }

}
