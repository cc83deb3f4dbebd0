/*
 * Builds a drop-down menu popup whose rows come from a list of PopupWindowModel entries, shown in
 * a MyGridView through the inner PopupWindowAdapter. The constructor inflates the layout and sizes
 * the window from the item count. showPopupWindow then resizes the width to fit the longest title,
 * applies the day or night background for the chosen STYLE, computes screen coordinates in
 * initDeviation and shows the window, or dismisses it if it is already showing. Taps on enabled
 * rows close the popup before running that row's own click listener. The window, the adapter and
 * the click handler all share the same model list by reference.
 */
package com.obvetro.client.widget;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.text.TextPaint;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obvetro.client.R;
import com.obvetro.client.activity.base.ActivityBase;
import com.obvetro.client.util.DensityUtil;

import java.util.List;

public class ExtensibleShadowPopupWindow extends PopupWindow {

    /**
     * Extra gap in pixels between the anchor and the popup. initDeviation adds it when placing the
     * popup below the anchor and subtracts it when placing it above. It is read only when a show
     * method runs, so set it before showing.
     */
    public void setVerticalDeviation(int verticalDeviation) {
        this.verticalDeviation = verticalDeviation;
    }

    private int verticalDeviation;
    private PopupWindowAdapter adapter;


    /**
     * Changes the width at once, but showPopupWindow recomputes the width in calculateWidth, so
     * these fixed widths only stay in effect for showPopupWindowAtRight. Rows read hideIcon again
     * on their next getView call.
     */
    public void setHideIcon(boolean hideIcon) {
        this.hideIcon = hideIcon;
        if (hideIcon) {
            setWidth(DensityUtil.dip2px(activityBase, 128));
        } else {
            setWidth(DensityUtil.dip2px(activityBase, 153));
        }

    }

    /**
     * 是否隐藏图标
     */
    private boolean hideIcon;
    private ActivityBase activityBase;
    private RelativeLayout rlContent;

    private List<PopupWindowModel> modelList;
    private MyGridView mgvList;
    //弹出框的定位方式
    private STYLE style;

    /**
     * Data for one menu row: title, icon ids, click action and flags. enable starts as true, so a
     * row is active unless setEnable(false) is called; disabled rows are drawn at 0.3 alpha and
     * ignore taps.
     */
    public static class PopupWindowModel {
        private boolean enable=true;

        /**
         *   颜色是否锁定
         */
        private boolean lockColor;

        /**
         *   标题颜色
         */
        private int textColor;
        private String title;

        private int imageResourceId;
        private int imageResourceIdNight;



        private View.OnClickListener onClickListener;

        /**
         *  是否显示 vip标志
         */
        private   boolean showVip;


        public boolean isShowVip() {
            return showVip;
        }

        public void setShowVip(boolean showVip) {
            this.showVip = showVip;
        }

        public boolean isLockColor() {
            return lockColor;
        }

        /**
         * Sets both the lock flag and the color it uses. When locked, getView applies textColor to
         * the title and skips the day/night tint on both the title and the icon.
         */
        public void setLockColor(boolean lockColor, int textColor) {
            this.lockColor = lockColor;
            this.textColor = textColor;
        }

        public boolean isEnable() {
            return enable;
        }

        public void setEnable(boolean enable) {
            this.enable = enable;
        }

        public View.OnClickListener getOnClickListener() {
            return onClickListener;
        }

        public void setOnClickListener(View.OnClickListener onClickListener) {
            this.onClickListener = onClickListener;
        }

        /**
         * Only stored here; getView in this class sets just imageResourceId on the row's icon.
         */
        public void setImageResourceIdNight(int imageResourceIdNight) {
            this.imageResourceIdNight = imageResourceIdNight;
        }

        public int getImageResourceIdNight() {
            return imageResourceIdNight;
        }

        public int getImageResourceId() {
            return imageResourceId;
        }

        public void setImageResourceId(int imageResourceId) {
            this.imageResourceId = imageResourceId;
        }

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }
    }

    /**
     * Screen coordinates that initDeviation writes and showAtLocation reads. They hold the values
     * for whichever anchor initDeviation last measured.
     */
    private int deviationY;
    private int deviationX;

    /**
     * The context must be an ActivityBase, because the main constructor casts it and any other
     * Activity throws ClassCastException.
     */
    public ExtensibleShadowPopupWindow(Activity context, List<PopupWindowModel> modelList, STYLE style) {
        this(context, modelList, style, false);
    }

    public ExtensibleShadowPopupWindow(Activity context, List<PopupWindowModel> modelList) {
        this(context, modelList, STYLE.STYLE_RIGHT_UP, false);
    }

    /**
     * initView must run before initLayout so the content view exists when the window is sized. The
     * list is kept as the same reference, so later changes to it show up on the next adapter
     * refresh.
     */
    public ExtensibleShadowPopupWindow(Activity context, List<PopupWindowModel> modelList, STYLE style, boolean hideIcon) {

        super(context);
        activityBase = (ActivityBase) context;

        this.modelList = modelList;
        this.style = style;
        this.hideIcon = hideIcon;
        initView();
        initLayout();


    }

    /**
     * Height is 22 plus 45 per item in dip units, so three items give 157, which dip2px converts
     * to pixels; a null list gives just 22. The ColorDrawable with color 0 is fully transparent,
     * so only rlContent's own background is visible, and with outside touch enabled a tap outside
     * closes the window.
     */
    private void initLayout() {
        if (hideIcon) {
            setWidth(DensityUtil.dip2px(activityBase, 114));
        } else {
            setWidth(DensityUtil.dip2px(activityBase, 154));
        }
        int aFloat = 22;


        if (modelList != null) {
            aFloat += 45 * modelList.size();
        }
        setHeight(DensityUtil.dip2px(activityBase, aFloat));
        setFocusable(true);
        setOutsideTouchable(true);
        update();
        setBackgroundDrawable(new ColorDrawable(0));


    }

    private void initView() {


        try {
            View popView = LayoutInflater.from(activityBase).inflate(R.layout.layout_extensible_shadow_popup_window, null);
            setContentView(popView);
            rlContent = (RelativeLayout) popView.findViewById(R.id.rl_content);
            mgvList = (MyGridView) popView.findViewById(R.id.mgv_list);
            adapter = new PopupWindowAdapter();
            mgvList.setAdapter(adapter);
            mgvList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {


                    // A tap on a disabled row neither dismisses the popup nor calls back. On an
                    // enabled row, the popup is dismissed first and the listener runs afterwards
                    // with the tapped row view.
                    if (modelList.get(position).isEnable()) {
                        dismiss();
                        if (modelList.get(position).getOnClickListener() != null) {
                            modelList.get(position).getOnClickListener().onClick(view);
                        }

                    }

                }
            });
        } catch (Exception ex) {
            ex.printStackTrace();
        }


    }

    /**
     * Acts as a toggle: calling it while the popup is showing dismisses it instead. calculateWidth
     * must come before initDeviation, because the horizontal offsets and the above-anchor offset
     * use getWidth and getHeight.
     */
    public void showPopupWindow(View parent) {
        try {
            if (!isShowing()) {


                calculateWidth();

                setResourceByIsNightMode();
                //获取需要在其上方显示的控件的位置信息
                initDeviation(parent);
                showAtLocation(parent, Gravity.NO_GRAVITY, deviationX, deviationY);

            } else {
                this.dismiss();
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * 根据内容计算宽度
     */
    private void calculateWidth() {
        // Finds the longest title by character count and measures it with the paint of a freshly
        // inflated row TextView, so the width follows that row's text size. The width is the text
        // width plus dip2px(50), plus another dip2px(40) when icons show. For a 100 px title where
        // 50 dp is 100 px, that is 200 px, or 280 px with icons. An empty list measures an empty
        // string, which leaves only the padding.
        int maxLength = 0;
        String maxStr = "";
        for (int i = 0; i < modelList.size(); i++) {
            if (modelList.get(i).getTitle().length() > maxLength) {
                maxLength = modelList.get(i).getTitle().length();
                maxStr = modelList.get(i).getTitle();
            }
        }


        View contentView = LayoutInflater.from(activityBase).inflate(R.layout.item_extensible_shadow_popup_window, null);
        TextView title = (TextView) contentView.findViewById(R.id.title);
        TextPaint paint = title.getPaint();

        float textWidth = paint.measureText(maxStr);

        int width=(int) (textWidth + DensityUtil.dip2px(activityBase, 50));
        if (!hideIcon) {

            width+= DensityUtil.dip2px(activityBase, 40);
        }
        setWidth(width);
update();




    }

    /**
     * Unlike showPopupWindow, this keeps the current width and ignores deviationX. x is the
     * anchor's width minus 15 dp minus the popup width, and y is deviationY shifted by half the
     * anchor height, down for STYLE_RIGHT_DOWN and up otherwise.
     */
    public void showPopupWindowAtRight(View parent) {

        try {
            if (!isShowing()) {
                setResourceByIsNightMode();
                //获取需要在其上方显示的控件的位置信息
                initDeviation(parent);
                if (style == STYLE.STYLE_RIGHT_DOWN) {
                    showAtLocation(parent, Gravity.NO_GRAVITY, parent.getWidth() - DensityUtil.dip2px(activityBase, 15) - getWidth(), deviationY + parent.getHeight() / 2);
                } else {
                    showAtLocation(parent, Gravity.NO_GRAVITY, parent.getWidth() - DensityUtil.dip2px(activityBase, 15) - getWidth(), deviationY - parent.getHeight() / 2);
                }


            } else {
                this.dismiss();
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }

    }

    /**
     * 获取控件在屏幕上的位置信息
     */
    private void initDeviation(View view) {
        // Coordinates are screen-based, from getLocationOnScreen. UP styles place the popup below
        // the anchor and DOWN styles place it above, using the popup's current height.
        // Horizontally, CENTER centers it on the anchor, RIGHT puts its right edge 24 dp right of
        // the anchor's center, and LEFT puts its left edge 33 dp left of that center. For an
        // anchor at x 100, 40 px wide, with a 200 px popup, CENTER gives 100 + 20 - 100 = 20.
        int location[] = new int[2];
        view.getLocationOnScreen(location);

        switch (style) {
            case STYLE_CENTER_UP:
                //弹出界面在控件下方
                deviationY = location[1] + view.getHeight() + verticalDeviation;
                deviationX = location[0] + view.getWidth() / 2 - getWidth() / 2;
                break;
            case STYLE_CENTER_DOWN:

                //弹出界面在控件上方
                deviationY = location[1] - getHeight() - verticalDeviation;

                deviationX = location[0] + view.getWidth() / 2 - getWidth() / 2;
                break;


            case STYLE_RIGHT_UP:
                //弹出界面在控件下方
                deviationY = location[1] + view.getHeight() + verticalDeviation;
                deviationX = location[0] + view.getWidth() / 2 + DensityUtil.dip2px(activityBase, 24) - getWidth();
                break;
            case STYLE_RIGHT_DOWN:
                //弹出界面在控件的上方
                deviationY = location[1] - getHeight() - verticalDeviation;
                deviationX = location[0] + view.getWidth() / 2 + DensityUtil.dip2px(activityBase, 24) - getWidth();
                break;

            case STYLE_LEFT_UP:
                //弹出界面在控件下方
                deviationY = location[1] + view.getHeight() + verticalDeviation;
                deviationX = location[0] + view.getWidth() / 2 - DensityUtil.dip2px(activityBase, 33);
                break;
            case STYLE_LEFT_DOWN:
                //弹出界面在控件的上方
                deviationY = location[1] - getHeight() - verticalDeviation;
                deviationX = location[0] + view.getWidth() / 2 - DensityUtil.dip2px(activityBase, 33);
                break;

            default:
                break;
        }
    }

    /**
     * 根据当前的昼夜情况设置不同的资源
     */

    public void setResourceByIsNightMode() {
        try {
            // An IsNightMode of "0" selects the day drawables; any other value selects the night
            // ones. Each style sets its own background drawable on rlContent, and CENTER_DOWN and
            // LEFT_DOWN reuse the right-up images.
            if (activityBase.IsNightMode.equals("0")) {
                switch (style) {
                    case STYLE_CENTER_UP:
                        rlContent.setBackgroundResource(R.drawable.ic_extensible_shadow_pop_bg_center_up);
                        break;
                    case STYLE_CENTER_DOWN:
                        rlContent.setBackgroundResource(R.drawable.ic_extensible_shadow_pop_bg_right_up);
                        break;


                    case STYLE_RIGHT_DOWN:
                        rlContent.setBackgroundResource(R.drawable.ic_extensible_shadow_pop_bg_right_down);
                        break;
                    case STYLE_RIGHT_UP:
                        rlContent.setBackgroundResource(R.drawable.ic_extensible_shadow_pop_bg_right_up);
                        break;
                    case STYLE_LEFT_DOWN:
                        rlContent.setBackgroundResource(R.drawable.ic_extensible_shadow_pop_bg_right_up);
                        break;
                    case STYLE_LEFT_UP:
                        rlContent.setBackgroundResource(R.drawable.ic_extensible_shadow_pop_bg_left_up);
                        break;
                    default:
                        break;

                }
            } else {
                switch (style) {
                    case STYLE_CENTER_DOWN:
                        rlContent.setBackgroundResource(R.drawable.ic_extensible_shadow_pop_bg_right_up_night);
                        break;
                    case STYLE_CENTER_UP:
                        rlContent.setBackgroundResource(R.drawable.ic_extensible_shadow_pop_bg_center_up_night);
                        break;

                    case STYLE_RIGHT_DOWN:
                        rlContent.setBackgroundResource(R.drawable.ic_extensible_shadow_pop_bg_right_down_night);
                        break;
                    case STYLE_RIGHT_UP:
                        rlContent.setBackgroundResource(R.drawable.ic_extensible_shadow_pop_bg_right_up_night);
                        break;
                    case STYLE_LEFT_UP:
                        rlContent.setBackgroundResource(R.drawable.ic_extensible_shadow_pop_bg_left_up_night);
                        break;
                    case STYLE_LEFT_DOWN:
                        rlContent.setBackgroundResource(R.drawable.ic_extensible_shadow_pop_bg_right_up_night);
                        break;
                    default:
                        break;

                }
            }

            // Refreshing the adapter re-runs getView, so row text, icon tint and divider colors
            // follow the same mode. Because the method is public, it can also be called on an open
            // popup after the mode changes.
            if (adapter != null) {
                adapter.notifyDataSetChanged();
            }


        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * 控制弹出框的出现的方式
     * STYLE_CENTER_DOWN && STYLE_CENTER_UP 内容在其正中心
     * STYLE_RIGHT_DOWN && STYLE_RIGHT_UP 内容在设定的一侧
     */
    public enum STYLE {

        STYLE_LEFT_UP,
        STYLE_LEFT_DOWN,
        STYLE_CENTER_UP,
        STYLE_CENTER_DOWN,
        STYLE_RIGHT_UP,
        STYLE_RIGHT_DOWN

    }

    /**
     * Builds one row per model, with a count of 0 for a null list. getItem returns the model at a
     * position and getItemId returns the position itself.
     */
    public class PopupWindowAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return modelList == null ? 0 : modelList.size();
        }

        @Override
        public Object getItem(int position) {
            return modelList.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            try {
                // A new row is inflated on every call and convertView is not reused, so each
                // refresh rebuilds every row from the current model state.
                convertView = activityBase.getLayoutInflater().inflate(R.layout.item_extensible_shadow_popup_window, null);
                ImageView imageView = (ImageView) convertView.findViewById(R.id.imageView);
                TextView title = (TextView) convertView.findViewById(R.id.title);
                LinearLayout llContent = (LinearLayout) convertView.findViewById(R.id.ll_content);
                ImageView ivVip = (ImageView) convertView.findViewById(R.id.iv_vip);
                final PopupWindowModel model = modelList.get(position);
                title.setText(model.getTitle());
                View divider = convertView.findViewById(R.id.divider);
                // Only the last row hides its divider, so no separator line sits below the final
                // item.
                if (position == modelList.size() - 1) {
                    divider.setVisibility(View.GONE);
                }
                if (hideIcon) {
                    imageView.setVisibility(View.GONE);
                    title.setGravity(Gravity.CENTER);

                } else {
                    imageView.setVisibility(View.VISIBLE);
                    title.setGravity(Gravity.CENTER_VERTICAL);
                }
                imageView.setImageResource(model.getImageResourceId());
                // Locked rows keep their own text color and leave the icon untinted. Other rows
                // get the day or night title color on both the text and the icon.
                if (model.lockColor) {
                    title.setTextColor(model.textColor);
                } else {
                    if (activityBase.IsNightMode.equals("0")) {
                        title.setTextColor(activityBase.getResources().getColor(R.color.text_tit));
                        imageView.setColorFilter(activityBase.getResources().getColor(R.color.text_tit));
                    } else {
                        title.setTextColor(activityBase.getResources().getColor(R.color.text_tit_night));
                        imageView.setColorFilter(activityBase.getResources().getColor(R.color.text_tit_night));
                    }
                }
                if (model.isShowVip()){
                    ivVip.setVisibility(View.VISIBLE);
                }else {
                    ivVip.setVisibility(View.GONE);
                }
                if (activityBase.IsNightMode.equals("0")) {

                    // Day dividers use a fixed ARGB literal, while night dividers use the
                    // line_night color resource.
                    divider.setBackgroundColor(0xffedefee);
                } else {
                    divider.setBackgroundColor(activityBase.getResources().getColor(R.color.line_night));
                }
                // Alpha on the whole row content marks disabled items, and the click handler
                // checks the same enable flag.
                if (model.isEnable()) {
                    llContent.setAlpha(1f);
                } else {
                    llContent.setAlpha(0.3f);
                }


            } catch (Exception ex) {
                ex.printStackTrace();
            }
            return convertView;
        }
    }
}
