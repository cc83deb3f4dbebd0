/*
 * Builds one row view per element of a mixed list holding ArtInfo, RefInfo, UserInfo or EbookInfo
 * objects, and adds the rows as children of a MyFollowDetailListView instead of working as an
 * Android adapter. bindListView must be called before notifyDataSetChanged. Otherwise the rebuild
 * throws inside its own try block and only prints a stack trace. notifyDataSetChanged clears the
 * list view and calls getView for each position. getView checks the element's runtime type, picks
 * a day or night layout, fills in the fields and attaches click handlers that start other
 * activities. The iType value given at construction decides which comment sections an ebook row
 * shows.
 */
package com.obvetro.client.adapter;

import android.content.Intent;
import android.graphics.Rect;
import android.net.Uri;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obvetro.client.R;
import com.obvetro.client.activity.BookDetailsActivity;
import com.obvetro.client.activity.UserHomePageActivity;
import com.obvetro.client.activity.base.ActivityBase;
import com.obvetro.client.model.myfollow.ArtInfo;
import com.obvetro.client.model.myfollow.EbookInfo;
import com.obvetro.client.model.myfollow.RefInfo;
import com.obvetro.client.model.myfollow.UserInfo;
import com.obvetro.client.util.ArticleLaunchUtil;
import com.obvetro.client.util.ClickStatUtil;
import com.obvetro.client.util.DensityUtil;
import com.obvetro.client.util.ImageUtil;
import com.obvetro.client.util.MLog;
import com.obvetro.client.util.NetworkManager;
import com.obvetro.client.util.StringUtil;
import com.obvetro.client.widget.MyFollowDetailListView;
import com.obvetro.client.widget.VerticalImageSpan;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

/**
 * T has no bound, so getView checks each element against the four model classes at runtime. An
 * element of any other type produces a null view, and notifyDataSetChanged treats that as an error
 * and stops adding rows.
 */
public class MyFollowDetailAdapter<T> {

    ActivityBase activityBase;
    private ArrayList<T> mDatas;
    private MyFollowDetailListView mListview;
    /**
     * Sent as the "userID" extra only when an ArtInfo title is clicked; RefInfo clicks do not
     * include it.
     */
    private String  strArtUserid = "";
    /**
     * Controls the ebook row only: 9 and 10 hide the comment, expand and pick views; 11 shows
     * annotation and sign text; 12 shows comment content alone; any other value leaves the
     * layout's defaults.
     */
    private int iType;

    public MyFollowDetailAdapter(ActivityBase activityBase, ArrayList<T> datas, String strArtUserid,int iType) {
        this.activityBase = activityBase;
        setDatas(datas);
        this.strArtUserid = strArtUserid;
        this.iType = iType;
    }

    public void bindListView(MyFollowDetailListView listview) {
        if (listview == null) {
            throw new IllegalArgumentException("CommentListView is null....");
        }
        this.mListview = listview;
    }

    /**
     * A null argument is replaced with a new empty list, so later reads of mDatas need no null
     * check. A non-null list is kept by reference, so the caller's later changes appear on the
     * next notifyDataSetChanged.
     */
    public void setDatas(ArrayList<T> datas) {
        this.mDatas = datas == null ? new ArrayList<T>() : datas;
    }

    public ArrayList<T> getDatas() {
        return mDatas;
    }

    public int getCount() {
        if (mDatas == null) {
            return 0;
        }
        return mDatas.size();
    }

    /**
     * Returns null only if mDatas is null, which setDatas prevents. A position at or past the size
     * throws here, and a negative one is left to ArrayList.get.
     */
    public T getItem(int position) {
        if (mDatas == null){
            return null;
        }
        if (position >= mDatas.size()) {
            throw new ArrayIndexOutOfBoundsException();
        }
        return mDatas.get(position);
    }

    /**
     * Inflates a fresh view on every call, with no recycling. Any exception is printed and
     * swallowed, and the return in finally hands back whatever view was assigned by then, which
     * may be null or only partly bound.
     */
    private View getView(final int position) {
        View view = null;
        try {
            T tObj = mDatas.get(position);
            if (tObj instanceof ArtInfo) {
                final ArtInfo artInfo = (ArtInfo) tObj;

                // IsNightMode equal to "0" selects the day layout; any other value selects the
                // layout with the _1 suffix. Each branch below follows the same rule.
                if (activityBase.IsNightMode.equals("0")){
                    view =(RelativeLayout) activityBase.getLayoutInflater().inflate(R.layout.layout_myfollow_inner_item_art, null);
                }else{
                    view =(RelativeLayout) activityBase.getLayoutInflater().inflate(R.layout.layout_myfollow_inner_item_art_1, null);
                }
                TextView txtContent = (TextView) view.findViewById(R.id.txtInnerContent);
                int arttype = artInfo.getArttype();
                SpannableStringBuilder sb = new SpannableStringBuilder();
                // An original flag of 1 puts an inline icon, 20dp square, before the title,
                // followed by a space that separates it from the text.
                if (artInfo.getOriginal() == 1) {
                    sb.append(VerticalImageSpan.getImageSpan(R.drawable.ic_original, new Rect(0, 0, DensityUtil.dip2px(activityBase, 20), DensityUtil.dip2px(activityBase, 20))));
                    sb.append(" ");
                }
                // The title is HTML-decoded here, while RefInfo titles below are appended without
                // decoding.
                sb.append(StringUtil.htmlDecode(artInfo.getArttitle()));
                ImageUtil.addDocumentIcoForArticleTitAfterClear(txtContent, arttype, sb, 16, 20);
                txtContent.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent1 = new Intent();
                        intent1.putExtra("art", "hslibrary");
                        intent1.putExtra("userID", strArtUserid);
                        intent1.putExtra("artID", artInfo.getArtid());
                        intent1.putExtra("itemid", artInfo.getArtid());
                        intent1.putExtra("cid", "-60");
                        intent1.putExtra("fatherActivityName", "");
                        intent1.putExtra("cFrom", "search");
                        ArticleLaunchUtil.INSTANCE.launch(activityBase, intent1, artInfo.getArttype());

                    }
                });
            } else if (tObj instanceof RefInfo) {
                final RefInfo refInfo = (RefInfo) tObj;
                if (activityBase.IsNightMode.equals("0")){
                    view =(RelativeLayout) activityBase.getLayoutInflater().inflate(R.layout.layout_myfollow_inner_item_comment, null);
                }else{
                    view =(RelativeLayout) activityBase.getLayoutInflater().inflate(R.layout.layout_myfollow_inner_item_comment_1, null);
                }
                TextView tTitle = (TextView) view.findViewById(R.id.txtInnerContent);
                int arttype = refInfo.getArttype();
                SpannableStringBuilder sb = new SpannableStringBuilder();
                if (refInfo.getOriginal() == 1) {
                    sb.append(VerticalImageSpan.getImageSpan(R.drawable.ic_original, new Rect(0, 0, DensityUtil.dip2px(activityBase, 20), DensityUtil.dip2px(activityBase, 20))));
                    sb.append(" ");
                }
                sb.append(refInfo.getArttitle());
                ImageUtil.addDocumentIcoForArticleTitAfterClear(tTitle, arttype, sb, 16, 20);
                // Limits the title to two lines. getLineEnd(1) is the character offset where the
                // second line ends; three characters are dropped there and "..." is appended. For
                // example, an offset of 40 keeps characters 0 to 36 followed by "...".
                if (tTitle.getLineCount() > 2) {
                    int index = tTitle.getLayout().getLineEnd(1);
                    tTitle.setText(tTitle.getText().subSequence(0, index - 3) + "...");
                }
                tTitle.setVisibility(View.VISIBLE);
                TextView txtComment = (TextView) view.findViewById(R.id.txtComment);
                txtComment.setText(refInfo.getRefcontent());
                tTitle.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent1 = new Intent();
                        intent1.putExtra("art", "hslibrary");
                        intent1.putExtra("artID", refInfo.getArtid());
                        intent1.putExtra("itemid", refInfo.getArtid());
                        intent1.putExtra("cid", "-60");
                        intent1.putExtra("fatherActivityName", "");
                        intent1.putExtra("cFrom", "search");
                        MLog.d("cgashx","阅览室我的关注类别2.this");
                        ArticleLaunchUtil.INSTANCE.launch(activityBase, intent1, refInfo.getArttype());

                    }
                });
            } else if (tObj instanceof UserInfo) {
                final UserInfo userInfo = (UserInfo) tObj;
                if (activityBase.IsNightMode.equals("0")){
                    view =(RelativeLayout) activityBase.getLayoutInflater().inflate(R.layout.layout_myfollow_inner_item_follow, null);
                }else{
                    view =(RelativeLayout) activityBase.getLayoutInflater().inflate(R.layout.layout_myfollow_inner_item_follow_1, null);
                }
                // The whole row is clickable. Without a connection it shows a notice for 3000 ms
                // and does not open the user's page.
                view.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        if (!NetworkManager.isConnection()) {
                            activityBase.ShowTiShi("当前网络异常，请稍后重试", 3000);
                            return;
                        }
                        Intent intent = new Intent();
                        intent.putExtra("userID", userInfo.getUserid());
                        intent.setClass(activityBase, UserHomePageActivity.class);
                        activityBase.startActivity(intent);

                    }
                });
                TextView txtContent = (TextView) view.findViewById(R.id.txtInnerContent);
                String userName = userInfo.getUsername();
                // A name whose StringUtil size is over 14 is shortened to its first seven
                // characters plus "...". For example, a name measuring 15 shows as seven
                // characters and an ellipsis.
                if (StringUtil.getStringSize(userName) > 14)
                    userName = userName.substring(0, 7) + "...";
                txtContent.setText(userName);
                ImageView imgHead = (ImageView) view.findViewById(R.id.imgInnerUserHead);
                String userPhoto = userInfo.getUserphoto();
                if (userPhoto.startsWith("http")) {
                    ImageLoader.getInstance().displayImage(userPhoto, imgHead);
                } else {
                    ImageLoader.getInstance().displayImage("file://" + userPhoto, imgHead);
                }
            } else if (tObj instanceof EbookInfo) {
                if (activityBase.IsNightMode.equals("0")){
                    view = activityBase.getLayoutInflater().inflate(R.layout.item_trends_book, null);
                }else{
                    view = activityBase.getLayoutInflater().inflate(R.layout.item_trends_book_1, null);
                }

                TextView tvComment = view.findViewById(R.id.tv_comment);
                TextView tvExpand = view.findViewById(R.id.tv_expand);
                LinearLayout llPick =view.findViewById(R.id.ll_pick);
                TextView tvPick = view.findViewById(R.id.tv_pick);
                ImageView ivCover = view.findViewById(R.id.iv_cover);
                TextView tvBookName = view.findViewById(R.id.tv_book_name);
                TextView tvAuthor = view.findViewById(R.id.tv_author);
                TextView tvDesc = view.findViewById(R.id.tv_desc);
                LinearLayout llContent = view.findViewById(R.id.ll_content);
                TextView tvEBook = view.findViewById(R.id.tv_e_book);

                // Reads the same element as tObj, this time through the bounds-checked getItem.
                final EbookInfo ebookInfo = (EbookInfo) getItem(position);
                if(ebookInfo.getProductType()==5){
                    tvEBook.setVisibility(View.GONE);
                } else {
                    tvEBook.setVisibility(View.GONE);
                }
                ImageLoader.getInstance().displayImage(ebookInfo.getProductPhoto(),ivCover);
                // The product fields arrive URL-encoded, and Uri.decode turns their %xx escapes
                // back into text before display.
                tvBookName.setText(Uri.decode(ebookInfo.getProductName()));
                tvAuthor.setText(Uri.decode(ebookInfo.getProductAuthor()));
                tvDesc.setText(Uri.decode(ebookInfo.getIntroduction()));

                // Tapping the content opens book details for this product ID. The click statistic
                // is recorded only when the host activity is a UserHomePageActivity.
                llContent.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent;
                        intent = new Intent(activityBase,BookDetailsActivity.class);
                        intent.putExtra("producttype",1);
                        intent.putExtra("productid",ebookInfo.getProductID());
                        activityBase.startActivity(intent);
                        if (activityBase instanceof UserHomePageActivity) {
                            ClickStatUtil.stat("56-12-17");
                        }
                    }
                });

                switch (iType){
                    case 9:
                        tvComment.setVisibility(View.GONE);
                        tvExpand.setVisibility(View.GONE);
                        llPick.setVisibility(View.GONE);
                        break;
                    case 10:
                        tvComment.setVisibility(View.GONE);
                        tvExpand.setVisibility(View.GONE);
                        llPick.setVisibility(View.GONE);
                        break;
                    case 11:
                        tvComment.setVisibility(View.VISIBLE);
                        llPick.setVisibility(View.VISIBLE);
                        tvComment.setText(Uri.decode(ebookInfo.getAnnotationText()));
                        tvPick.setText(Uri.decode(ebookInfo.getSignText()));
                        break;
                    case 12:
                        tvComment.setVisibility(View.VISIBLE);
                        llPick.setVisibility(View.GONE);
                        tvComment.setText(Uri.decode(ebookInfo.getCommentContent()));
                        break;
                }
                if(iType==11||iType==12) {
                    // The measuring width is the screen width minus 30dp. For example, a 1080px
                    // screen where dip2px returns 90 leaves 990px for counting lines.
                    int width = activityBase.getResources().getDisplayMetrics().widthPixels - DensityUtil.dip2px(activityBase, 30);
                    int lines2;

                    // Measures the same decoded text the switch placed in tvComment: the
                    // annotation for type 11 and the comment content for type 12.
                    lines2 = StringUtil.getTextLines(iType == 11 ? Uri.decode(ebookInfo.getAnnotationText()) : Uri.decode(ebookInfo.getCommentContent()), tvComment, width);

                    // The toggle appears only past five lines. Its state is kept on ebookInfo, so
                    // a rebuild through notifyDataSetChanged restores whether the row was expanded
                    // or collapsed.
                    if (lines2 > 5) {
                        tvExpand.setVisibility(View.VISIBLE);
                        if (ebookInfo.isExpand()) {
                            tvExpand.setText("收起");
                            tvComment.setMaxLines(Integer.MAX_VALUE);
                            tvComment.setEllipsize(TextUtils.TruncateAt.END);
                        } else {
                            tvExpand.setText("展开");
                            tvComment.setMaxLines(5);
                            tvComment.setEllipsize(TextUtils.TruncateAt.END);
                        }

                        tvExpand.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // Flips the model's flag first, then applies the matching line
                                // limit and label straight to this row, so no rebuild is needed.
                                ebookInfo.setExpand(!ebookInfo.isExpand());
                                if (ebookInfo.isExpand()) {
                                    tvExpand.setText("收起");
                                    tvComment.setMaxLines(Integer.MAX_VALUE);
                                    tvComment.setEllipsize(TextUtils.TruncateAt.END);
                                } else {
                                    tvExpand.setText("展开");
                                    tvComment.setMaxLines(5);
                                    tvComment.setEllipsize(TextUtils.TruncateAt.END);
                                }
                            }
                        });
                    } else {
                        // At five lines or fewer there is no toggle, and the text keeps whatever
                        // limits the layout sets.
                        tvExpand.setVisibility(View.GONE);
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            return view;
        }
    }

    /**
     * size limits how many rows are built to min(size, item count). For example, size 3 with 10
     * items shows the first 3, and a size of 0 or less shows none.
     */
    public void notifyDataSetChanged(int size) {
        try {
            if (mListview == null) {
                throw new NullPointerException("listview is null, please bindListView first...");
            }

            // Old children are removed before the empty check, so an empty data list leaves the
            // view empty rather than stale.
            mListview.removeAllViews();
            if (mDatas == null || mDatas.size() == 0) {
                return;
            }

            int itemCount = Math.min(size, mDatas.size());
            for (int i = 0; i < itemCount; i++) {
                View convertView = getView(i);
                if (convertView == null) {
                    // Thrown inside the try block, so it ends the loop: rows already added stay,
                    // and the remaining positions are not shown.
                    throw new NullPointerException("listview item layout is null, please check getView()...");
                }
                mListview.addView(convertView, i);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }



}
