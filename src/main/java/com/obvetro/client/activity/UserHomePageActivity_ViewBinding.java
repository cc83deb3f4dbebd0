/*
 * Connects an activity to the views of its inflated layout and routes taps on them to the
 * activity's handlers. The constructor looks up each required view by resource id under a root
 * view, stores it in a field of the target activity, and for twelve views also attaches a click
 * listener that calls one handler on the target. Those twelve views are also kept in this object
 * so that unbind can later detach their listeners. unbind must run at most once after
 * construction; it clears the target's view fields, removes the listeners and drops every
 * reference this object holds.
 */
package com.obvetro.client.activity;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.viewpager.widget.ViewPager;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.obvetro.client.R;
import com.google.android.material.appbar.AppBarLayout;

/**
 * Implements ButterKnife's Unbinder contract: one instance is created per binding of an activity,
 * and calling unbind releases what the constructor attached.
 */
public class UserHomePageActivity_ViewBinding implements Unbinder {
    /**
     * Non-null from construction until the first unbind call, which sets it to null; a null value
     * is how a second unbind call is detected.
     */
    private UserHomePageActivity target;

    /**
     * Each of these fields holds the same view whose listener was set in the constructor, so
     * unbind can reach it even after the target's own field has been nulled.
     */
    private View tvTabArticleClickView;
    private View tvTabEssayClickView;
    private View tvTabTrendsClickView;
    private View ivHeadBgClickView;
    private View ivEditClickView;
    private View ivFollowClickView;
    private View ivChatClickView;
    private View tvTabMoreClickView;
    private View rlReturnClickView;
    private View ivSearchClickView;
    private View tvTabBookClickView;
    private View ivShareClickView;

    /**
     * Uses the window's decor view as the search root, so every id below is looked up across the
     * whole activity window; the activity's content must already be set or the required lookups
     * fail.
     */
    public UserHomePageActivity_ViewBinding(UserHomePageActivity target) {
        this(target, target.getWindow().getDecorView());
    }

    /**
     * Binding order follows the statements below; if any required id is absent or of the wrong
     * type, ButterKnife's Utils throws at that statement and the fields after it stay unset.
     */
    public UserHomePageActivity_ViewBinding(final UserHomePageActivity target, View source) {
        this.target = target;

        // findRequiredViewAsType finds the view by id and casts it to the given class; the quoted
        // text only names the field and is used in the error message if the lookup fails.
        target.flHead = Utils.findRequiredViewAsType(source, R.id.fl_head, "field 'flHead'", FrameLayout.class);
        target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'tvTitle'", TextView.class);
        // Reused holder for each view that needs both a field and a click listener, so the same
        // instance is cast, stored and given the listener.
        View view;
        // The description names both the field and the handler so a failure message tells which
        // binding broke.
        view = Utils.findRequiredView(source, R.id.tv_tab_article, "field 'tvTabArticle' and method 'onTvTabArticleClicked'");
        // castView checks the already-found view against TextView; a layout that uses another
        // widget type under this id fails here rather than at first use.
        target.tvTabArticle = Utils.castView(view, R.id.tv_tab_article, "field 'tvTabArticle'", TextView.class);
        // Keeping the view here is what lets unbind remove this listener later.
        tvTabArticleClickView = view;
        // DebouncingOnClickListener filters rapid repeated clicks before forwarding to doClick, so
        // a quick double tap normally reaches the handler once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                // Captures the constructor's final target directly, not this.target, so the
                // handler still reaches the activity if a click is dispatched after unbind nulls
                // the field.
                target.onTvTabArticleClicked();
            }
        });
        view = Utils.findRequiredView(source, R.id.tv_tab_essay, "field 'tvTabEssay' and method 'onTvTabEssayClicked'");
        target.tvTabEssay = Utils.castView(view, R.id.tv_tab_essay, "field 'tvTabEssay'", TextView.class);
        tvTabEssayClickView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onTvTabEssayClicked();
            }
        });
        view = Utils.findRequiredView(source, R.id.tv_tab_trends, "field 'tvTabTrends' and method 'onTvTabTrendsClicked'");
        target.tvTabTrends = Utils.castView(view, R.id.tv_tab_trends, "field 'tvTabTrends'", TextView.class);
        tvTabTrendsClickView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onTvTabTrendsClicked();
            }
        });
        // Bound as a plain View with no cast, so any widget type under this id is accepted.
        target.vIndicate = Utils.findRequiredView(source, R.id.v_indicate, "field 'vIndicate'");
        target.rlTabInner = Utils.findRequiredViewAsType(source, R.id.rl_tab_inner, "field 'rlTabInner'", RelativeLayout.class);
        target.txtMyFollowNum = Utils.findRequiredViewAsType(source, R.id.txt_MyFollowNum, "field 'txtMyFollowNum'", TextView.class);
        target.rlHead = Utils.findRequiredViewAsType(source, R.id.rl_head, "field 'rlHead'", RelativeLayout.class);
        target.ablHead = Utils.findRequiredViewAsType(source, R.id.abl_head, "field 'ablHead'", AppBarLayout.class);
        target.vpContent = Utils.findRequiredViewAsType(source, R.id.vp_content, "field 'vpContent'", ViewPager.class);
        target.clContent = Utils.findRequiredViewAsType(source, R.id.cl_content, "field 'clContent'", CoordinatorLayout.class);
        view = Utils.findRequiredView(source, R.id.iv_head_bg, "field 'ivHeadBg' and method 'onIvHeadBgClicked'");
        target.ivHeadBg = Utils.castView(view, R.id.iv_head_bg, "field 'ivHeadBg'", ImageView.class);
        ivHeadBgClickView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onIvHeadBgClicked();
            }
        });
        // The handler name differs from the field name; the listener calls onTvEditClicked on the
        // target when ivEdit is tapped, and renaming either side means updating this string and
        // the call together.
        view = Utils.findRequiredView(source, R.id.iv_edit, "field 'ivEdit' and method 'onTvEditClicked'");
        target.ivEdit = Utils.castView(view, R.id.iv_edit, "field 'ivEdit'", ImageView.class);
        ivEditClickView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onTvEditClicked();
            }
        });
        view = Utils.findRequiredView(source, R.id.iv_follow, "field 'ivFollow' and method 'onIvFollowClicked'");
        target.ivFollow = Utils.castView(view, R.id.iv_follow, "field 'ivFollow'", ImageView.class);
        ivFollowClickView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onIvFollowClicked();
            }
        });
        // Another untyped lookup; vDivider only needs View methods, so no cast check is made.
        target.vDivider = Utils.findRequiredView(source, R.id.v_divider, "field 'vDivider'");
        view = Utils.findRequiredView(source, R.id.iv_chat, "field 'ivChat' and method 'onIvChatClicked'");
        target.ivChat = Utils.castView(view, R.id.iv_chat, "field 'ivChat'", ImageView.class);
        ivChatClickView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onIvChatClicked();
            }
        });
        target.tvFansText = Utils.findRequiredViewAsType(source, R.id.tv_fans_text, "field 'tvFansText'", TextView.class);
        target.tvArticleCount = Utils.findRequiredViewAsType(source, R.id.tv_article_count, "field 'tvArticleCount'", TextView.class);
        target.tvArticleCountText = Utils.findRequiredViewAsType(source, R.id.tv_article_count_text, "field 'tvArticleCountText'", TextView.class);
        target.tvVisitorText = Utils.findRequiredViewAsType(source, R.id.tv_visitor_text, "field 'tvVisitorText'", TextView.class);
        target.tvIp = Utils.findRequiredViewAsType(source, R.id.tv_ip, "field 'tvIp'", TextView.class);
        target.llVerify = Utils.findRequiredViewAsType(source, R.id.ll_verify, "field 'llVerify'", LinearLayout.class);
        target.llVerifyInfo1 = Utils.findRequiredViewAsType(source, R.id.ll_verify_info_1, "field 'llVerifyInfo1'", LinearLayout.class);
        target.llVerifyInfo2 = Utils.findRequiredViewAsType(source, R.id.ll_verify_info_2, "field 'llVerifyInfo2'", LinearLayout.class);
        target.tvVerifyInfo = Utils.findRequiredViewAsType(source, R.id.tv_verify_info, "field 'tvVerifyInfo'", TextView.class);
        target.tvVerifyInfo2 = Utils.findRequiredViewAsType(source, R.id.tv_verify_info2, "field 'tvVerifyInfo2'", TextView.class);
        target.ivVerifyInfo = Utils.findRequiredViewAsType(source, R.id.iv_verify_info, "field 'ivVerifyInfo'", ImageView.class);
        target.ivVerifyInfo2 = Utils.findRequiredViewAsType(source, R.id.iv_verify_info2, "field 'ivVerifyInfo2'", ImageView.class);
        target.tvFans = Utils.findRequiredViewAsType(source, R.id.tv_fans, "field 'tvFans'", TextView.class);
        target.tvVisitor = Utils.findRequiredViewAsType(source, R.id.tv_visitor, "field 'tvVisitor'", TextView.class);
        target.ivHead = Utils.findRequiredViewAsType(source, R.id.iv_head, "field 'ivHead'", ImageView.class);
        target.cvHead = Utils.findRequiredViewAsType(source, R.id.cv_head, "field 'cvHead'", CardView.class);
        target.tvName = Utils.findRequiredViewAsType(source, R.id.tv_name, "field 'tvName'", TextView.class);
        // Same pattern as the other tabs: tvTabMore gets a field, a kept click view and a listener
        // forwarding to onTvTabMoreClicked.
        view = Utils.findRequiredView(source, R.id.tv_tab_more, "field 'tvTabMore' and method 'onTvTabMoreClicked'");
        target.tvTabMore = Utils.castView(view, R.id.tv_tab_more, "field 'tvTabMore'", TextView.class);
        tvTabMoreClickView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onTvTabMoreClicked();
            }
        });
        // ibReturn is bound as a field only; taps on the return area are handled through rlReturn
        // below, not through this button.
        target.ibReturn = Utils.findRequiredViewAsType(source, R.id.ib_return, "field 'ibReturn'", ImageButton.class);
        // The listener sits on the RelativeLayout container rather than the image button, so the
        // handler fires for taps anywhere inside rl_return.
        view = Utils.findRequiredView(source, R.id.rl_return, "field 'rlReturn' and method 'onRlReturnClicked'");
        target.rlReturn = Utils.castView(view, R.id.rl_return, "field 'rlReturn'", RelativeLayout.class);
        rlReturnClickView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onRlReturnClicked();
            }
        });
        // ivSearch forwards to onSearchClicked, another case where handler and field names differ.
        view = Utils.findRequiredView(source, R.id.iv_search, "field 'ivSearch' and method 'onSearchClicked'");
        target.ivSearch = Utils.castView(view, R.id.iv_search, "field 'ivSearch'", ImageView.class);
        ivSearchClickView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onSearchClicked();
            }
        });
        target.rlTitle = Utils.findRequiredViewAsType(source, R.id.rl_title, "field 'rlTitle'", RelativeLayout.class);
        target.llTab = Utils.findRequiredViewAsType(source, R.id.ll_tab, "field 'llTab'", LinearLayout.class);
        target.flUserInfo = Utils.findRequiredViewAsType(source, R.id.fl_user_info, "field 'flUserInfo'", FrameLayout.class);
        target.flContainer = Utils.findRequiredViewAsType(source, R.id.fl_container, "field 'flContainer'", FrameLayout.class);
        target.llUserInfo = Utils.findRequiredViewAsType(source, R.id.ll_user_info, "field 'llUserInfo'", LinearLayout.class);
        target.rlTab = Utils.findRequiredViewAsType(source, R.id.rl_tab, "field 'rlTab'", RelativeLayout.class);
        // vFrame and the views around it are stored for the activity to show, hide or fill; none
        // of them get a listener here.
        target.vFrame = Utils.findRequiredView(source, R.id.v_frame, "field 'vFrame'");
        view = Utils.findRequiredView(source, R.id.tv_tab_book, "field 'tvTabBook' and method 'onTvTabBookClicked'");
        target.tvTabBook = Utils.castView(view, R.id.tv_tab_book, "field 'tvTabBook'", TextView.class);
        tvTabBookClickView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onTvTabBookClicked();
            }
        });
        target.rlErrorFrame = Utils.findRequiredViewAsType(source, R.id.rl_error_frame, "field 'rlErrorFrame'", RelativeLayout.class);
        // ivShare is the last of the twelve clickable views; its kept reference is the final one
        // cleared in unbind.
        view = Utils.findRequiredView(source, R.id.iv_share, "field 'ivShare' and method 'onIvShareClicked'");
        target.ivShare = Utils.castView(view, R.id.iv_share, "field 'ivShare'", ImageView.class);
        ivShareClickView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onIvShareClicked();
            }
        });
        target.tvDesc = Utils.findRequiredViewAsType(source, R.id.tv_desc, "field 'tvDesc'", TextView.class);
        target.vTitleIndicate = Utils.findRequiredView(source, R.id.v_title_indicate, "field 'vTitleIndicate'");
        target.ivVerify = Utils.findRequiredViewAsType(source, R.id.iv_verify, "field 'ivVerify'", ImageView.class);
        target.ivVerifyIcon = Utils.findRequiredViewAsType(source, R.id.iv_verify_icon, "field 'ivVerifyIcon'", ImageView.class);
    }

    /**
     * Releases the bindings so the views and the activity are no longer referenced through this
     * object or through the listeners.
     */
    @Override
    public void unbind() {
        // Works on a local copy because the field is nulled before the target's fields are
        // cleared.
        UserHomePageActivity target = this.target;
        // A second call finds target already null and throws, so callers must track whether they
        // have unbound.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        // Cleared before the rest so that if any later step throws, a retry still reports the
        // bindings as cleared rather than repeating partial work.
        this.target = null;

        // Every view field set in the constructor is nulled, so code in the activity that reads
        // these fields after unbind sees null and must check first.
        target.flHead = null;
        target.tvTitle = null;
        target.tvTabArticle = null;
        target.tvTabEssay = null;
        target.tvTabTrends = null;
        target.vIndicate = null;
        target.rlTabInner = null;
        target.txtMyFollowNum = null;
        target.rlHead = null;
        target.ablHead = null;
        target.vpContent = null;
        target.clContent = null;
        target.ivHeadBg = null;
        target.ivEdit = null;
        target.ivFollow = null;
        target.vDivider = null;
        target.ivChat = null;
        target.tvFansText = null;
        target.tvArticleCount = null;
        target.tvArticleCountText = null;
        target.tvVisitorText = null;
        target.tvIp = null;
        target.llVerify = null;
        target.llVerifyInfo1 = null;
        target.llVerifyInfo2 = null;
        target.tvVerifyInfo = null;
        target.tvVerifyInfo2 = null;
        target.ivVerifyInfo = null;
        target.ivVerifyInfo2 = null;
        target.tvFans = null;
        target.tvVisitor = null;
        target.ivHead = null;
        target.cvHead = null;
        target.tvName = null;
        target.tvTabMore = null;
        target.ibReturn = null;
        target.rlReturn = null;
        target.ivSearch = null;
        target.rlTitle = null;
        target.llTab = null;
        target.flUserInfo = null;
        target.flContainer = null;
        target.llUserInfo = null;
        target.rlTab = null;
        target.vFrame = null;
        target.tvTabBook = null;
        target.rlErrorFrame = null;
        target.ivShare = null;
        target.tvDesc = null;
        target.vTitleIndicate = null;
        target.ivVerify = null;
        target.ivVerifyIcon = null;

        // Each listener is detached before the kept reference is dropped; the reference must still
        // be non-null here, which holds because the constructor set all twelve and this point is
        // reached only on the first unbind.
        tvTabArticleClickView.setOnClickListener(null);
        tvTabArticleClickView = null;
        tvTabEssayClickView.setOnClickListener(null);
        tvTabEssayClickView = null;
        tvTabTrendsClickView.setOnClickListener(null);
        tvTabTrendsClickView = null;
        ivHeadBgClickView.setOnClickListener(null);
        ivHeadBgClickView = null;
        ivEditClickView.setOnClickListener(null);
        ivEditClickView = null;
        ivFollowClickView.setOnClickListener(null);
        ivFollowClickView = null;
        ivChatClickView.setOnClickListener(null);
        ivChatClickView = null;
        tvTabMoreClickView.setOnClickListener(null);
        tvTabMoreClickView = null;
        rlReturnClickView.setOnClickListener(null);
        rlReturnClickView = null;
        ivSearchClickView.setOnClickListener(null);
        ivSearchClickView = null;
        tvTabBookClickView.setOnClickListener(null);
        tvTabBookClickView = null;
        // After this line no field of this object refers to a view or the activity, and any later
        // unbind call fails at the null check above.
        ivShareClickView.setOnClickListener(null);
        ivShareClickView = null;
    }
}
