/*
 * Shows a popup menu of PopupWindowModel entries in a grid, with an arrow pointing back at the
 * anchor view. The constructor inflates the layout, attaches the adapter and sets the height from
 * the item count. showPopupWindow acts as a toggle: if hidden, it sizes the width from the longest
 * title, applies day or night resources, computes the screen position and arrow placement from the
 * STYLE, then shows; if already shown, it dismisses. Tapping a row runs that entry's listener and
 * then closes the popup. The day palette is chosen when the activity's IsNightMode equals "0"; any
 * other value selects the night resources.
 */
package com.obvetro.client.widget;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.text.TextPaint;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obvetro.client.R;
import com.obvetro.client.activity.base.ActivityBase;
import com.obvetro.client.util.DensityUtil;

import java.util.List;

public class ExtensiblePopupWindow extends PopupWindow {

    private List<PopupWindowModel> modelList;
    private PopupWindowAdapter adapter;
    private ActivityBase activityBase;
    private ImageView ivArrowUp, ivArrowDown;
    private int verticalDeviation;
    private STYLE style;
    private MyGridView mgvList;
    private boolean hideIcon;

    public void setVerticalDeviation(int verticalDeviation) {
        this.verticalDeviation = verticalDeviation;
    }

    public void setHideIcon(boolean hideIcon) {
        this.hideIcon = hideIcon;
    }

    public ExtensiblePopupWindow(Activity context, List<PopupWindowModel> modelList, STYLE style) {
        this(context, modelList, style, false);
    }

    /**
     * The Activity must be an ActivityBase, since the cast below throws otherwise. The adapter and
     * night-mode code both read IsNightMode from it.
     */
    public ExtensiblePopupWindow(Activity context, List<PopupWindowModel> modelList, STYLE style, boolean hideIcon) {
        super(context);
        activityBase = (ActivityBase) context;
        // Default gap of 8 dp between the anchor and the popup edge; setVerticalDeviation
        // overrides it before showing.
        verticalDeviation = DensityUtil.dip2px(activityBase, 8);
        this.modelList = modelList;
        this.style = style;
        this.hideIcon = hideIcon;
        initView();
        initLayout();
    }

    private void initLayout() {
        // The height is 9 dp plus 45 dp per entry, so 4 entries give 189 dp and a null list gives
        // just 9 dp.
        int height = 9;
        if (modelList != null) {
            height += 45 * modelList.size();
        }

        setHeight(DensityUtil.dip2px(activityBase, height));
        setFocusable(true);
        setOutsideTouchable(true);
        update();
        // ColorDrawable(0) is fully transparent, so only the inflated layout's own backgrounds are
        // visible.
        setBackgroundDrawable(new ColorDrawable(0));
    }

    private void initView() {
        // Any exception while inflating is printed and not rethrown, so the view fields can stay
        // null.
        try {
            View view = LayoutInflater.from(activityBase).inflate(R.layout.layout_extensible_popup_window, null);
            setContentView(view);
            ivArrowUp = (ImageView) view.findViewById(R.id.iv_arrow_up);
            mgvList = (MyGridView) view.findViewById(R.id.mgv_list);
            ivArrowDown = (ImageView) view.findViewById(R.id.iv_arrow_down);
            adapter = new PopupWindowAdapter();
            mgvList.setAdapter(adapter);
            // The entry's listener receives the clicked row view. Entries without a listener
            // simply close the popup.
            mgvList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    if (modelList.get(position).getOnClickListener() != null) {
                        modelList.get(position).getOnClickListener().onClick(view);
                    }

                    dismiss();

                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private int deviationX;
    private int deviationY;

    /**
     * The width must be set before initDeviation, because the center and right styles subtract
     * getWidth() from the anchor position.
     */
    public void showPopupWindow(View view) {
        try {
            if (!isShowing()) {
                calculateWidth();

                setResourceByIsNightMode();

                initDeviation(view);
                showAtLocation(view, Gravity.NO_GRAVITY, deviationX, deviationY);
            } else {
                dismiss();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Picks the title with the most characters, not the widest when drawn, and measures it with
     * the row layout's text paint. 67 dp is added for the row's fixed extras. Example at 3x
     * density: a title measuring 200 px gives 200 + 201 = 401 px. An empty list leaves the title
     * empty, so the width is just the 67 dp. Each title must be non-null here.
     */
    private void calculateWidth() {
        String title = "";
        int maxLength = 0;
        for (int i = 0; i < modelList.size(); i++) {
            if (modelList.get(i).getTitle().length() > maxLength) {
                maxLength = modelList.get(i).getTitle().length();
                title = modelList.get(i).getTitle();
            }
        }

        View view = LayoutInflater.from(activityBase).inflate(R.layout.item_extensible_popup_window, null);
        TextView tvTitle = (TextView) view.findViewById(R.id.title);
        TextPaint paint = tvTitle.getPaint();
        float width = paint.measureText(title);
        int extraWidth = DensityUtil.dip2px(activityBase, 15 + 24 + 28);

        setWidth((int) (width + extraWidth));

        update();
    }


    /**
     * getLocationOnScreen fills arr with the anchor's top-left screen position. UP styles place
     * the popup below the anchor and DOWN styles place it above, using the height set in
     * initLayout. Horizontally, LEFT puts the popup's left edge 24 dp left of the anchor's centre,
     * CENTER centres it, and RIGHT puts its right edge 24 dp right of the centre. Example: an
     * anchor at x = 100, 60 px wide, at 3x density gives a LEFT x of 100 + 30 - 72 = 58.
     */
    private void initDeviation(View view) {
        int[] arr = new int[2];
        view.getLocationOnScreen(arr);

        switch (style) {
            case STYLE_LEFT_UP:
                deviationY = arr[1] + view.getHeight() + verticalDeviation;
                deviationX = arr[0] + view.getWidth() / 2 - DensityUtil.dip2px(activityBase, 24);
                break;
            case STYLE_LEFT_DOWN:
                deviationY = arr[1] - getHeight() - verticalDeviation;
                deviationX = arr[0] + view.getWidth() / 2 - DensityUtil.dip2px(activityBase, 24);
                break;
            case STYLE_CENTER_UP:
                deviationY = arr[1] + view.getHeight() + verticalDeviation;
                deviationX = arr[0] + view.getWidth() / 2 - getWidth() / 2;
                break;
            case STYLE_CENTER_DOWN:
                deviationY = arr[1] - getHeight() - verticalDeviation;
                deviationX = arr[0] + view.getWidth() / 2 - getWidth() / 2;
                break;
            case STYLE_RIGHT_UP:
                deviationY = arr[1] + view.getHeight() + verticalDeviation;
                deviationX = arr[0] + view.getWidth() / 2 + DensityUtil.dip2px(activityBase, 24) - getWidth();
                break;
            case STYLE_RIGHT_DOWN:
                deviationY = arr[1] - getHeight() - verticalDeviation;
                deviationX = arr[0] + view.getWidth() / 2 + DensityUtil.dip2px(activityBase, 24) - getWidth();
                break;
        }

        // Only the arrow on the anchor's side stays visible. LEFT styles place it 15 dp from the
        // left and CENTER styles centre it. RIGHT styles use 68 dp without icons and 105 dp with
        // them, since calculateWidth sizes the width the same way in both cases.
        switch (style) {
            case STYLE_LEFT_UP:
                RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) ivArrowUp.getLayoutParams();
                ivArrowDown.setVisibility(View.GONE);
                layoutParams.leftMargin = DensityUtil.dip2px(activityBase, 15);
                ivArrowUp.setLayoutParams(layoutParams);
                break;
            case STYLE_LEFT_DOWN:
                RelativeLayout.LayoutParams layoutParams1 = (RelativeLayout.LayoutParams) ivArrowDown.getLayoutParams();
                ivArrowUp.setVisibility(View.GONE);
                layoutParams1.leftMargin = DensityUtil.dip2px(activityBase, 15);
                ivArrowDown.setLayoutParams(layoutParams1);
                break;
            case STYLE_CENTER_UP:
                RelativeLayout.LayoutParams layoutParams2 = (RelativeLayout.LayoutParams) ivArrowUp.getLayoutParams();
                ivArrowDown.setVisibility(View.GONE);
                layoutParams2.addRule(RelativeLayout.CENTER_IN_PARENT);
                ivArrowUp.setLayoutParams(layoutParams2);
                break;
            case STYLE_CENTER_DOWN:
                RelativeLayout.LayoutParams layoutParams3 = (RelativeLayout.LayoutParams) ivArrowDown.getLayoutParams();
                ivArrowUp.setVisibility(View.GONE);
                layoutParams3.addRule(RelativeLayout.CENTER_IN_PARENT);
                ivArrowDown.setLayoutParams(layoutParams3);
                break;
            case STYLE_RIGHT_UP:
                RelativeLayout.LayoutParams layoutParams4 = (RelativeLayout.LayoutParams) ivArrowUp.getLayoutParams();
                ivArrowDown.setVisibility(View.GONE);
                if (hideIcon){
                    layoutParams4.leftMargin = DensityUtil.dip2px(activityBase, 68);
                }else{
                    layoutParams4.leftMargin = DensityUtil.dip2px(activityBase, 105);
                }
                ivArrowUp.setLayoutParams(layoutParams4);
                break;
            case STYLE_RIGHT_DOWN:
                RelativeLayout.LayoutParams layoutParams5 = (RelativeLayout.LayoutParams) ivArrowDown.getLayoutParams();
                ivArrowUp.setVisibility(View.GONE);
                if (hideIcon){
                    layoutParams5.leftMargin = DensityUtil.dip2px(activityBase, 68);
                }else{
                    layoutParams5.leftMargin = DensityUtil.dip2px(activityBase, 105);
                }
                ivArrowDown.setLayoutParams(layoutParams5);
                break;
        }
    }

    /**
     * After swapping the grid background and arrow images and tints, the adapter is notified so
     * every row is rebuilt with the matching text, divider and icon colours.
     */
    public void setResourceByIsNightMode() {
        try {
            if (activityBase.IsNightMode.equals("0")) {
                mgvList.setBackgroundResource(R.drawable.shape_popupwindow);
                ivArrowUp.setImageResource(R.drawable.ic_arrow_up);
                ivArrowDown.setImageResource(R.drawable.ic_arrow_down);
                ivArrowUp.setColorFilter(Color.parseColor("#49484b"));
                ivArrowDown.setColorFilter(Color.parseColor("#49484b"));
            } else {
                mgvList.setBackgroundResource(R.drawable.shape_popupwindow_1);
                ivArrowUp.setImageResource(R.drawable.ic_arrow_up_1);
                ivArrowDown.setImageResource(R.drawable.ic_arrow_down_1);
                ivArrowUp.setColorFilter(Color.parseColor("#292A2F"));
                ivArrowDown.setColorFilter(Color.parseColor("#292A2F"));

            }

            if (adapter != null) {
                adapter.notifyDataSetChanged();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public class PopupWindowAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            // A null list yields zero rows instead of failing.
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
                PopupWindowModel model = modelList.get(position);
                // A fresh row is inflated on every call; convertView is not reused.
                convertView = activityBase.getLayoutInflater().inflate(R.layout.item_extensible_popup_window, null);
                ImageView ivImage = (ImageView) convertView.findViewById(R.id.imageView);
                TextView title = (TextView) convertView.findViewById(R.id.title);
                title.setText(model.getTitle());

                View divider = convertView.findViewById(R.id.divider);
                // The divider is hidden on the last row only, so no line appears under the final
                // entry.
                if (position == modelList.size() - 1) {
                    divider.setVisibility(View.GONE);
                }

                // Without icons the title is centred in the row; with icons it is only vertically
                // centred beside the image.
                if (hideIcon){
                    ivImage.setVisibility(View.GONE);
                    title.setGravity(Gravity.CENTER);
                }else{
                    ivImage.setVisibility(View.VISIBLE);
                    title.setGravity(Gravity.CENTER_VERTICAL);
                }

                ImageView ivNew=(ImageView)convertView.findViewById(R.id.iv_new);
                if (model.isShowNew()){
                    ivNew.setVisibility(View.VISIBLE);
                }else{
                    ivNew.setVisibility(View.GONE);
                }

                // Same "0" test as setResourceByIsNightMode: white text and white-tinted day
                // icons, otherwise night colours and the night icon resource.
                if (activityBase.IsNightMode.equals("0")) {
                    title.setTextColor(Color.WHITE);
                    divider.setBackgroundColor(0xFF666666);
                    ivImage.setImageResource(model.getImageResourceId());
                    ivImage.setColorFilter(Color.parseColor("#FFFFFF"));
                } else {
                    title.setTextColor(activityBase.getResources().getColor(R.color.text_tit_night));
                    divider.setBackgroundColor(activityBase.getResources().getColor(R.color.line_night));
                    ivImage.setImageResource(model.getImageResourceIdNight());
                    ivImage.setColorFilter(Color.parseColor("#A6ABB3"));
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            return convertView;
        }

    }

    /**
     * The first word sets the horizontal alignment against the anchor's centre. UP shows the
     * upward arrow with the popup below the anchor; DOWN shows the downward arrow with the popup
     * above it.
     */
    public enum STYLE {
        STYLE_LEFT_UP, STYLE_LEFT_DOWN, STYLE_CENTER_UP, STYLE_CENTER_DOWN, STYLE_RIGHT_UP, STYLE_RIGHT_DOWN
    }

    /**
     * One menu row. The title is both shown and used by calculateWidth to size the popup; the two
     * resource ids are the day and night icons.
     */
    public static class PopupWindowModel {
        private String title;
        private int imageResourceId;
        private int imageResourceIdNight;
        private boolean showNew;

        /**
         * Controls the visibility of the iv_new marker on the row.
         */
        public boolean isShowNew() {
            return showNew;
        }

        public void setShowNew(boolean showNew) {
            this.showNew = showNew;
        }

        /**
         * Optional; when null, tapping the row only dismisses the popup.
         */
        private View.OnClickListener onClickListener;

        public View.OnClickListener getOnClickListener() {
            return onClickListener;
        }

        public void setOnClickListener(View.OnClickListener onClickListener) {
            this.onClickListener = onClickListener;
        }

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
}
