/*
 * Renders one item's comments as child views of a CommentListView instead of going through
 * Android's adapter machinery. A caller binds the list view, sets the data and the night flag,
 * then calls notifyDataSetChanged, which clears the container and inflates a fresh row for every
 * comment. Each row is a single TextView holding a clickable author name, an optional reply-target
 * name and the decoded, emoji-converted content. Taps and long presses go to the list view's item
 * listeners only when the row's CircleMovementMethod reports isPassToTv as true.
 */
package com.obvetro.client.adapter;

import android.graphics.Color;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obvetro.client.R;
import com.obvetro.client.activity.CirclesTaskChat;
import com.obvetro.client.activity.base.ActivityBase;
import com.obvetro.client.model.FruitCommentContent;
import com.obvetro.client.util.CommClass;
import com.obvetro.client.util.StringUtil;
import com.obvetro.client.util.fruit.CircleMovementMethod;
import com.obvetro.client.util.fruit.NameClickListener;
import com.obvetro.client.util.fruit.NameClickable;
import com.obvetro.client.widget.emoji.FaceConversionUtil;
import com.obvetro.client.widget.fruit.CommentListView;

import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

/**
 * A plain class, not an Android adapter; the list view is filled only by notifyDataSetChanged.
 */
public class FruitListCommentAdapter {
    private List<FruitCommentContent> mDatas;

    private ActivityBase mContext;

    /**
     * Must be set through bindListView before notifyDataSetChanged; the row handlers also read its
     * listeners at click time.
     */
    private CommentListView mListview;
    /**
     * "1" selects night colors and any other value keeps day colors; a change affects only rows
     * built by the next notifyDataSetChanged.
     */
    private String IsNightMode="0";
    public void setIsNightMode(String isNightMode)
    {
        IsNightMode=isNightMode;
    }
    public FruitListCommentAdapter(ActivityBase context) {
        mContext = context;
        mDatas = new ArrayList<>();
    }

    /**
     * Null data becomes an empty list through setDatas.
     */
    public FruitListCommentAdapter(ActivityBase context, List<FruitCommentContent> datas) {
        mContext = context;
        setDatas(datas);
    }


    /**
     * 绑定listview控件
     * @param listView
     */
    public void bindListView(CommentListView listView) {
        if (listView == null) throw new IllegalArgumentException("CommentListView is null....");
        mListview = listView;
    }

    /**
     * 设置数据
     * @param datas 评论数据列表
     */
    public void setDatas(List<FruitCommentContent> datas) {
        // Keeps the caller's list by reference; replacing null with an empty list means mDatas is
        // never null after construction or this call.
        mDatas = datas == null ? new ArrayList<FruitCommentContent>() : datas;
    }

    public List<FruitCommentContent> getDatas(){
        return mDatas;
    }

    public int getCount() {
        return mDatas == null ? 0 : mDatas.size();
    }


    public FruitCommentContent getItem(int position) {
        if (mDatas == null) return null;
        // Positions at or past the size throw here; negative positions reach List.get, which
        // throws IndexOutOfBoundsException.
        if (position >= mDatas.size()) throw new ArrayIndexOutOfBoundsException();
        return mDatas.get(position);
    }


    /**
     * Get a View that displays the data at the specified position in the data
     * set.
     */
    private View getView(final int position) {
        // A new view is inflated on each call, since rows are rebuilt rather than recycled.
        View view = View.inflate (mContext, R.layout.im_social_item_comment, null);
        TextView commentTv = (TextView) view.findViewById (R.id.commentTv);
        if(IsNightMode.equals("1"))
            commentTv.setTextColor(Color.parseColor("#767677"));
        // Night mode swaps the span background color resource; the same id is passed for both
        // CircleMovementMethod arguments.
        int normalBackGroundColorResId = R.color.name_selector_color;
        if(IsNightMode.equals("1"))
            normalBackGroundColorResId = R.color.color_bg_1;
        final CircleMovementMethod circleMovementMethod = new CircleMovementMethod (normalBackGroundColorResId, normalBackGroundColorResId);
        FruitCommentContent fruitCommentContent = mDatas.get (position);

        String sourceNickname = fruitCommentContent.getNickname ();
        String sourceUserId = fruitCommentContent.getUserid ();

        String subNickname = fruitCommentContent.getTonickname ();
        String subUserId = fruitCommentContent.getTouserid ();

        // Casts the context to CirclesTaskChat to read the group id; a non-empty looked-up name
        // replaces the author's nickname, and the photo is ignored here.
        String cirNameAndPhoto [] = CommClass.getCirNameAndPhoto (((CirclesTaskChat)mContext).groupid, fruitCommentContent.getUserid ());
        if (!TextUtils.isEmpty (cirNameAndPhoto [0])) {
            sourceNickname = cirNameAndPhoto [0];
        }
        cirNameAndPhoto = CommClass.getCirNameAndPhoto (((CirclesTaskChat)mContext).groupid, fruitCommentContent.getTouserid ());
        if (!TextUtils.isEmpty (cirNameAndPhoto [0])) {
            subNickname = cirNameAndPhoto [0];
        }

        SpannableStringBuilder sb = new SpannableStringBuilder();

        // Example: author Bob replying to Ann gives "Bob回复Ann：" plus the content, with Bob as type
        // 0 and Ann as type 1; without a target it is "Bob：" plus the content.
        SpannableString str1 = setClickableSpan (sourceNickname, sourceUserId, 0);
        sb.append(str1);

        if(!TextUtils.isEmpty(subNickname)){
            sb.append("回复");
            SpannableString str2 = setClickableSpan (subNickname, subUserId, 1);
            sb.append(str2);
        }

        sb.append("：");

        //处理评论内容
        String content = fruitCommentContent.getCommentcontent();
        // Falls back to the raw content if URL decoding throws.
        try {
            content = URLDecoder.decode(content);
        } catch (Exception e) {
            content = fruitCommentContent.getCommentcontent();
        }
        SpannableString ss = FaceConversionUtil.getInstace().getExpressionString (mContext, StringUtil.htmlDecode (content.replace ('\r', '\n')) , commentTv);
        sb.append(ss);

        commentTv.setText(sb);
        // The movement method lets the name spans receive taps, and the click handlers below query
        // this same instance.
        commentTv.setMovementMethod (circleMovementMethod);


        commentTv.setOnClickListener (new View.OnClickListener () {
            @Override
            public void onClick(View v) {
                // Forwards the captured position only when the movement method reports the tap as
                // passed to the TextView.
                if (circleMovementMethod.isPassToTv ()) {

                    if (mListview.getOnItemClickListener () != null) {
                        mListview.getOnItemClickListener ().onItemClick (position);
                    }
                }
            }
        });

        commentTv.setOnLongClickListener (new View.OnLongClickListener () {
            @Override
            public boolean onLongClick(View v) {
                if (circleMovementMethod.isPassToTv ()) {
                    if (mListview.getOnItemLongClickListener () != null) {
                        mListview.getOnItemLongClickListener ().onItemLongClick (position);
                        return true;
                    }
                }
                // Returning false leaves the long press unconsumed, so the view may still deliver
                // a normal click on release.
                return false;
            }
        });

        return view;
    }

    /**
     * 将名字设置为可点击的超链接形式。
     */
    private SpannableString setClickableSpan(String name, String userId,  int type) {
        SpannableString spanableInfo = new SpannableString(name);
        // The span covers the whole name, from 0 to its length.
        spanableInfo.setSpan(new NameClickable(new NameClickListener (spanableInfo,userId,mContext),type), 0, spanableInfo.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        return spanableInfo;
    }


    public void notifyDataSetChanged() {
        Objects.requireNonNull ( mListview, "listview is null, please bindListView first..." );
        // Clearing first means every call rebuilds the full list; a null or empty list leaves the
        // container empty.
        mListview.removeAllViews ();

        if (mDatas == null || mDatas.size () == 0) return;

        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams (ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);

        // Example: three comments give three inflated rows added at indexes 0, 1 and 2, each at
        // full width with wrap-content height.
        for (int i = 0; i < mDatas.size (); i++) {
            View view = getView (i);
            Objects.requireNonNull ( view, "listview item layout is null, please check getView()..." );
            mListview.addView (view, i, params);
        }
    }
}
