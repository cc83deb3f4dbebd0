/*
 * Shows a two-action menu, forward and comment, as a popup to the left of an anchor view and
 * centered on it vertically. showPopupWindow sizes the window by whether forwarding is offered,
 * applies day or night colors and shows it, or dismisses it if it is already showing. Tapping
 * either action closes the popup and reports 0 for forward or 1 for comment through
 * OnItemClickListener.
 */
package com.obvetro.client.widget;

import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obvetro.client.R;
import com.obvetro.client.activity.base.ActivityBase;
import com.obvetro.client.util.DensityUtil;

public class FollowPopupWindow extends PopupWindow implements View.OnClickListener{

    private final Rect mRect = new Rect();
    private final int[] mLocation = new int[2];
    private int deviationX = 0;
    private int deviationY = 0;
    private TextView txtForward;
    private TextView txtComment;
    private ImageView imgForward;
    private ImageView imgComment;
    private RelativeLayout layoutInnerForward;
    private RelativeLayout layoutInnerComment;
    private View verticalLine;
    private RelativeLayout layoutForwardComment;
    private OnItemClickListener mItemClickListener;
    private ActivityBase activityBase;

    /**
     * The content view and click wiring are set up once here. Being focusable and
     * outside-touchable with a transparent background lets a touch outside the popup close it.
     */
    public FollowPopupWindow(ActivityBase activityBase) {
        this.activityBase = activityBase;
        View contentView = LayoutInflater.from(activityBase).inflate(R.layout.layout_followpop, null);

        txtForward = (TextView) contentView.findViewById(R.id.txtForward);
        txtComment =  (TextView) contentView.findViewById(R.id.txtComment);
        imgForward =  (ImageView) contentView.findViewById(R.id.imgForward);
        imgComment = (ImageView) contentView.findViewById(R.id.imgComment);
        layoutInnerForward = (RelativeLayout)contentView.findViewById(R.id.layoutInnerForward);
        layoutInnerComment  = (RelativeLayout)contentView.findViewById(R.id.layoutInnerComment);
        verticalLine = contentView.findViewById(R.id.verticalLine);
        layoutForwardComment = (RelativeLayout)contentView.findViewById(R.id.layoutForwardComment);

        layoutInnerForward.setOnClickListener(this);
        layoutInnerComment.setOnClickListener(this);

        setContentView(contentView);

        setFocusable(true);
        setOutsideTouchable(true);
        update();

        setBackgroundDrawable(new ColorDrawable(0));
        setAnimationStyle(R.style.social_pop_anim);
    }

    //设置监听方法
    public void setOnItemClickListener(OnItemClickListener itemClickListener) {
        this.mItemClickListener = itemClickListener;
    }

    //先将尺寸置零，再通过post延后关闭
    public void hind(){
        setWidth(0);
        setHeight(0);

        // Posting through txtForward's message queue runs dismiss after the current event has been
        // handled.
        txtForward.post(new Runnable() {
            @Override
            public void run() {
                dismiss();
            }
        });

    }

    public void showPopupWindow(View parent, boolean isForwardEnable){

        parent.getLocationOnScreen(mLocation);

        mRect.set(mLocation[0], mLocation[1], mLocation[0] + parent.getWidth(), mLocation[1] + parent.getHeight());

        txtForward.setText("转发");
        txtComment.setText("评论");

        // With forwarding, the window is 181 dp wide and shows the divider line; without it, only
        // the comment action remains in a 90 dp window. The height is 40 dp in both cases.
        if (isForwardEnable){
            layoutInnerForward.setVisibility(View.VISIBLE);
            setWidth(DensityUtil.dip2px(activityBase, 181));
            setHeight(DensityUtil.dip2px(activityBase, 40));
            verticalLine.setVisibility(View.VISIBLE);
        }else{
            layoutInnerForward.setVisibility(View.GONE);
            setWidth(DensityUtil.dip2px(activityBase, 90));
            setHeight(DensityUtil.dip2px(activityBase, 40));
            verticalLine.setVisibility(View.GONE);
        }

        // Only the value "1" selects the dimmed night look; any other value gives full-opacity
        // icons and white text.
        if(activityBase.IsNightMode.equals("1")){
            imgForward.setAlpha(0.4f);
            imgComment.setAlpha(0.4f);
            txtForward.setTextColor(0xff666666);
            txtComment.setTextColor(0xff666666);
            layoutForwardComment.setBackgroundResource(R.drawable.shape_essay_page_menu_bg_1);
        }else{
            imgForward.setAlpha(1f);
            imgComment.setAlpha(1f);
            txtForward.setTextColor(0xffFFFFFF);
            txtComment.setTextColor(0xffFFFFFF);
            layoutForwardComment.setBackgroundResource(R.drawable.shape_essay_page_menu_bg);
        }

        //显示在parent的左侧，垂直方向居中
        if (!isShowing()) {
            // For an anchor at x 500, y 300 and 40 px tall with a 362 by 80 px popup, x is 138 and
            // y is 300 - 20 = 280. deviationX and deviationY are then subtracted as extra offsets.
            showAtLocation(parent, Gravity.NO_GRAVITY, mLocation[0] - getWidth()  - deviationX , mLocation[1] - (getHeight() - parent.getHeight())/2 - deviationY);
        } else {
            dismiss();
        }
    }

    @Override
    public void onClick(View view) {
        // The popup closes before the listener is called. With no listener set, a tap only
        // dismisses the popup.
        dismiss();
        int id = view.getId();
        if (id == R.id.layoutInnerForward) {
            if (mItemClickListener != null) {
                mItemClickListener.onItemClick(0);
            }
        } else if (id == R.id.layoutInnerComment) {
            if (mItemClickListener != null) {
                mItemClickListener.onItemClick(1);
            }
        }

    }

    /**
     * 对外公开的监听接口
     */
    public interface OnItemClickListener {
        void onItemClick(int position);
    }
}
