/*
 * Shows a small drop-down with three style choices under an anchor view. A tap on a choice is
 * forwarded to the matching OnChoiceClickListener callback before the popup closes. The
 * constructor inflates and binds views in initView, then sizes and configures the window in
 * initLayout. showPopupWindow toggles the window: when closed it recolours every bound view for
 * the activity's IsNightMode value and shows the popup, and when open it dismisses it.
 */
package com.obvetro.client.widget;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.obvetro.client.R;
import com.obvetro.client.activity.base.ActivityBase;
import com.obvetro.client.util.DensityUtil;
import com.obvetro.client.widget.api.OnChoiceClickListener;

public class StyleSwitchPopupWindow extends PopupWindow {

    private ActivityBase activityBase;
    private View v_styleswitch_triangle;
    private LinearLayout layout_container,layout_style_word,layout_style_wordimg,layout_style_card;
    private View v_divider1,v_divider2,v_style_word,v_style_wordimg,v_style_card;
    private TextView tv_style_word,tv_style_wordimg,tv_style_card;
    /**
     * Offsets in dp, converted to px at show time, that move the popup left and up from its
     * anchored position.
     */
    private int deviationX = -2;
    private int deviationY = -8;
    private OnChoiceClickListener onChoiceClickListener;

    /**
     * context must be an ActivityBase or the cast below throws, and the listener is called
     * directly from each click handler.
     */
    public StyleSwitchPopupWindow(Activity context,OnChoiceClickListener onChoiceClickListener){
        super(context);

        this.onChoiceClickListener = onChoiceClickListener;

        activityBase = (ActivityBase) context;
        initView();
        initLayout();
    }

    /**
     * 初始化布局
     */
    private void initLayout(){

        // Fixed size of 135 by 140 dp in px; showPopupWindow uses this width to right-align the
        // popup with its anchor.
        setWidth(DensityUtil.dip2px(activityBase,135f));
        setHeight(DensityUtil.dip2px(activityBase,140f));

        // 设置可以获取焦点
        setFocusable(true);
        // 设置可以触摸弹出框以外的区域
        setOutsideTouchable(true);
        // 刷新状态
        update();
        // 实例化一个ColorDrawable颜色为透明
        ColorDrawable dw = new ColorDrawable(0);
        // The transparent drawable gives the window a background with no visible fill, so only the
        // inflated layout's own backgrounds show.
        setBackgroundDrawable(dw);

    }

    private void initView(){
        // One try covers the whole setup, so a failure leaves the later fields null, and
        // showPopupWindow's own catch then takes the resulting exception.
        try{
            //获取LayoutInflater实例
            LayoutInflater inflater = LayoutInflater.from(activityBase);
            //解析指定的布局
            View view = inflater.inflate(R.layout.layout_styleswitchpopupwindow, null);
            //绑定popuwindow的视图
            setContentView(view);

            //点击结果回调
            layout_style_word= view.findViewById(R.id.layout_style_word);
            layout_style_word.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    // The callback runs first and dismiss second, so the listener acts while the
                    // popup is still showing.
                    onChoiceClickListener.onFirstClick();

                    dismiss();
                }
            });
            layout_style_wordimg = view.findViewById(R.id.layout_style_wordimg);
            layout_style_wordimg.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    onChoiceClickListener.onSecondClick();

                    dismiss();
                }
            });
            layout_style_card = view.findViewById(R.id.layout_style_card);
            layout_style_card.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    onChoiceClickListener.onThirdClick();

                    dismiss();
                }
            });

            // These views are looked up only so showPopupWindow can recolour them.
            v_styleswitch_triangle = view.findViewById(R.id.v_styleswitch_triangle);
            layout_container = view.findViewById(R.id.layout_container);
            v_divider1 = view.findViewById(R.id.v_divider1);
            v_divider2 = view.findViewById(R.id.v_divider2);
            v_style_word = view.findViewById(R.id.v_style_word);
            v_style_wordimg = view.findViewById(R.id.v_style_wordimg);
            v_style_card = view.findViewById(R.id.v_style_card);
            tv_style_word = view.findViewById(R.id.tv_style_word);
            tv_style_wordimg = view.findViewById(R.id.tv_style_wordimg);
            tv_style_card = view.findViewById(R.id.tv_style_card);
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    @Override
    public void showAtLocation(View parent, int gravity, int x, int y) {
        // Only delegates to PopupWindow; showPopupWindow positions the popup with showAsDropDown
        // instead.
        super.showAtLocation(parent, gravity, x, y);

    }

    public void showPopupWindow(View v) {
        try{
            if (!isShowing()) {
                // Only the exact string "0" selects the first drawable set and color_pop_text, and
                // any other value selects the _1 variants. The theme is applied on every show, so
                // a mode change between shows is picked up.
                if(activityBase.IsNightMode.equals("0")){
                    v_styleswitch_triangle.setBackgroundResource(R.drawable.ic_styleswitch_triangle);
                    layout_container.setBackgroundResource(R.drawable.shape_popupwindow);
                    v_style_word.setBackgroundResource(R.drawable.ic_style_word);
                    v_style_wordimg.setBackgroundResource(R.drawable.ic_style_wordimg);
                    v_style_card.setBackgroundResource(R.drawable.ic_style_card);
                    tv_style_word.setTextColor(activityBase.getResources().getColor(R.color.color_pop_text));
                    tv_style_wordimg.setTextColor(activityBase.getResources().getColor(R.color.color_pop_text));
                    tv_style_card.setTextColor(activityBase.getResources().getColor(R.color.color_pop_text));
                    v_divider1.setBackgroundColor(0xff5b5b5b);
                    v_divider2.setBackgroundColor(0xff5b5b5b);
                }else{
                    v_styleswitch_triangle.setBackgroundResource(R.drawable.ic_styleswitch_triangle_1);
                    layout_container.setBackgroundResource(R.drawable.shape_popupwindow_1);
                    v_style_word.setBackgroundResource(R.drawable.ic_style_word_1);
                    v_style_wordimg.setBackgroundResource(R.drawable.ic_style_wordimg_1);
                    v_style_card.setBackgroundResource(R.drawable.ic_style_card_1);
                    tv_style_word.setTextColor(activityBase.getResources().getColor(R.color.color_pop_text_1));
                    tv_style_wordimg.setTextColor(activityBase.getResources().getColor(R.color.color_pop_text_1));
                    tv_style_card.setTextColor(activityBase.getResources().getColor(R.color.color_pop_text_1));
                    v_divider1.setBackgroundColor(0xff464648);
                    v_divider2.setBackgroundColor(0xff464648);
                }
                // x right-aligns the popup with the anchor, then adds deviationX. Example at
                // density 1, with a 40 px anchor and a 135 px popup: x = 40 − 135 − 2 = −97 px. y
                // is −8 px, so the popup overlaps the anchor's bottom edge.
                showAsDropDown(v, v.getWidth()-getWidth()+DensityUtil.dip2px(activityBase,deviationX), DensityUtil.dip2px(activityBase,deviationY));
            } else {
                // A second call while showing closes the popup, so one anchor button can both open
                // and close it.
                dismiss();
            }
        }catch (Exception e){
            e.printStackTrace();
        }

    }

}
