/*
 * Builds a 9-column palette of 45 fixed colors in a GridView added to this LinearLayout, and
 * reports the color of a tapped cell to an OnColorSelectedListener. The ColorDiskModel list is
 * shared: the click handler and both reset methods write each model's selected flag and then
 * notify ColorDiskAdapter. The adapter draws a selected cell enlarged by 1.4, with 3dp margins
 * around its swatch. ScaleGridView reads selectedPosition, which is written by the click handler
 * and by reset(int), to draw the enlarged cell after its neighbours so they do not cover it.
 */
package com.obvetro.client.widget;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.LinearLayout;

import com.obvetro.client.R;
import com.obvetro.client.util.DensityUtil;

import java.util.ArrayList;
import java.util.List;

public class ColorDisk extends LinearLayout {
    private GridView gridView;
    private List<ColorDiskModel> colorDiskModelList;
    private ColorDiskAdapter colorDiskAdapter;
    /**
     * -1 means no cell has been chosen yet; ScaleGridView keeps the default drawing order while
     * this is negative.
     */
    private int selectedPosition = -1;
    private OnColorSelectedListener onColorSelectedListener;

    public void setOnColorSelectedListener(OnColorSelectedListener onColorSelectedListener) {
        this.onColorSelectedListener = onColorSelectedListener;
    }

    public ColorDisk(Context context) {
        super(context);
        init(context);
    }

    public ColorDisk(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public ColorDisk(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    /**
     * Every constructor ends here. Any exception while building the grid is printed and swallowed,
     * so the view still constructs, possibly with later fields left unset.
     */
    private void init(Context context) {
        try {
            initColorDisk(context);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void initColorDisk(Context context) {
        // ScaleGridView is an inner class so that it can read selectedPosition when choosing its
        // drawing order.
        gridView = new ScaleGridView(context);
        //设置显示的列数
        gridView.setNumColumns(9);
        //设置每个item的间隔
        gridView.setHorizontalSpacing(0);
        gridView.setVerticalSpacing(0);
        gridView.setVerticalScrollBarEnabled(false);
        // A transparent selector stops the grid from painting its own highlight over the tapped
        // cell, so the selected look comes only from the adapter's scaling.
        gridView.setSelector(new ColorDrawable(Color.TRANSPARENT));
        LinearLayout.LayoutParams layoutParams = new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        addView(gridView, layoutParams);
        // The order of additions is the grid order: with 9 columns, index i lands in row i / 9 and
        // column i % 9, so the 45 entries fill five full rows; index 10, for example, is row 1,
        // column 1.
        colorDiskModelList = new ArrayList<>();
        ColorDiskModel colorDiskModel = new ColorDiskModel();
        colorDiskModel.setColor(0xff333333);
        colorDiskModelList.add(colorDiskModel);

        colorDiskModel = new ColorDiskModel();
        colorDiskModel.setColor(0xff076730);
        colorDiskModelList.add(colorDiskModel);

        colorDiskModel = new ColorDiskModel();
        colorDiskModel.setColor(0xff2C5687);
        colorDiskModelList.add(colorDiskModel);

        colorDiskModel = new ColorDiskModel();
        colorDiskModel.setColor(0xff004999);
        colorDiskModelList.add(colorDiskModel);

        colorDiskModel = new ColorDiskModel();
        colorDiskModel.setColor(0xff343380);
        colorDiskModelList.add(colorDiskModel);

        colorDiskModel = new ColorDiskModel();
        colorDiskModel.setColor(0xff991B33);
        colorDiskModelList.add(colorDiskModel);

        colorDiskModel = new ColorDiskModel();
        colorDiskModel.setColor(0xff99231C);
        colorDiskModelList.add(colorDiskModel);

        colorDiskModel = new ColorDiskModel();
        colorDiskModel.setColor(0xff995900);
        colorDiskModelList.add(colorDiskModel);

        colorDiskModel = new ColorDiskModel();
        colorDiskModel.setColor(0xff997A00);
        colorDiskModelList.add(colorDiskModel);

        colorDiskModel = new ColorDiskModel();
        colorDiskModel.setColor(0xff4A4A4A);
        colorDiskModelList.add(colorDiskModel);

        colorDiskModel = new ColorDiskModel();
        colorDiskModel.setColor(0xff098840);
        colorDiskModelList.add(colorDiskModel);

        colorDiskModel = new ColorDiskModel();
        colorDiskModel.setColor(0xff3B74B7);
        colorDiskModelList.add(colorDiskModel);

        colorDiskModel = new ColorDiskModel();
        colorDiskModel.setColor(0xff0061CC);
        colorDiskModelList.add(colorDiskModel);

        colorDiskModel = new ColorDiskModel();
        colorDiskModel.setColor(0xff4745AE);
        colorDiskModelList.add(colorDiskModel);

        colorDiskModel = new ColorDiskModel();
        colorDiskModel.setColor(0xffCE2344);
        colorDiskModelList.add(colorDiskModel);

        colorDiskModel = new ColorDiskModel();
        colorDiskModel.setColor(0xffD03026);
        colorDiskModelList.add(colorDiskModel);

        colorDiskModel = new ColorDiskModel();
        colorDiskModel.setColor(0xffCD7700);
        colorDiskModelList.add(colorDiskModel);

        colorDiskModel = new ColorDiskModel();
        colorDiskModel.setColor(0xffCDA400);
        colorDiskModelList.add(colorDiskModel);

        colorDiskModel = new ColorDiskModel();
        colorDiskModel.setColor(0xff808080);
        colorDiskModelList.add(colorDiskModel);

        colorDiskModel = new ColorDiskModel();
        colorDiskModel.setColor(0xff11D16D);
        colorDiskModelList.add(colorDiskModel);

        colorDiskModel = new ColorDiskModel();
        colorDiskModel.setColor(0xff4A90E2);
        colorDiskModelList.add(colorDiskModel);

        colorDiskModel = new ColorDiskModel();
        colorDiskModel.setColor(0xff007AFF);
        colorDiskModelList.add(colorDiskModel);

        colorDiskModel = new ColorDiskModel();
        colorDiskModel.setColor(0xff5856D6);
        colorDiskModelList.add(colorDiskModel);

        colorDiskModel = new ColorDiskModel();
        colorDiskModel.setColor(0xffFF2D55);
        colorDiskModelList.add(colorDiskModel);

        colorDiskModel = new ColorDiskModel();
        colorDiskModel.setColor(0xffFF3B30);
        colorDiskModelList.add(colorDiskModel);

        colorDiskModel = new ColorDiskModel();
        colorDiskModel.setColor(0xffFF9500);
        colorDiskModelList.add(colorDiskModel);

        colorDiskModel = new ColorDiskModel();
        colorDiskModel.setColor(0xffFFCC00);
        colorDiskModelList.add(colorDiskModel);

        colorDiskModel = new ColorDiskModel();
        colorDiskModel.setColor(0xff9A9A9A);
        colorDiskModelList.add(colorDiskModel);

        colorDiskModel = new ColorDiskModel();
        colorDiskModel.setColor(0xff55C584);
        colorDiskModelList.add(colorDiskModel);

        colorDiskModel = new ColorDiskModel();
        colorDiskModel.setColor(0xff7FB1EA);
        colorDiskModelList.add(colorDiskModel);

        colorDiskModel = new ColorDiskModel();
        colorDiskModel.setColor(0xff4CA1FF);
        colorDiskModelList.add(colorDiskModel);

        colorDiskModel = new ColorDiskModel();
        colorDiskModel.setColor(0xff8A89E2);
        colorDiskModelList.add(colorDiskModel);

        colorDiskModel = new ColorDiskModel();
        colorDiskModel.setColor(0xffFF6C88);
        colorDiskModelList.add(colorDiskModel);

        colorDiskModel = new ColorDiskModel();
        colorDiskModel.setColor(0xffFF756D);
        colorDiskModelList.add(colorDiskModel);

        colorDiskModel = new ColorDiskModel();
        colorDiskModel.setColor(0xffFFB44C);
        colorDiskModelList.add(colorDiskModel);

        colorDiskModel = new ColorDiskModel();
        colorDiskModel.setColor(0xffFFDB4C);
        colorDiskModelList.add(colorDiskModel);

        colorDiskModel = new ColorDiskModel();
        colorDiskModel.setColor(0xffCDCDCD);
        colorDiskModelList.add(colorDiskModel);

        colorDiskModel = new ColorDiskModel();
        colorDiskModel.setColor(0xff6DCD96);
        colorDiskModelList.add(colorDiskModel);

        colorDiskModel = new ColorDiskModel();
        colorDiskModel.setColor(0xff92BCED);
        colorDiskModelList.add(colorDiskModel);

        colorDiskModel = new ColorDiskModel();
        colorDiskModel.setColor(0xff66AFFF);
        colorDiskModelList.add(colorDiskModel);

        colorDiskModel = new ColorDiskModel();
        colorDiskModel.setColor(0xff9A99E6);
        colorDiskModelList.add(colorDiskModel);

        colorDiskModel = new ColorDiskModel();
        colorDiskModel.setColor(0xffFF8199);
        colorDiskModelList.add(colorDiskModel);

        colorDiskModel = new ColorDiskModel();
        colorDiskModel.setColor(0xffFF8982);
        colorDiskModelList.add(colorDiskModel);

        colorDiskModel = new ColorDiskModel();
        colorDiskModel.setColor(0xffFFBF66);
        colorDiskModelList.add(colorDiskModel);

        colorDiskModel = new ColorDiskModel();
        colorDiskModel.setColor(0xffFFE066);
        colorDiskModelList.add(colorDiskModel);

        // The adapter gets this same list instance, so the flag changes made below are what
        // getView reads after notifyDataSetChanged.
        colorDiskAdapter = new ColorDiskAdapter(colorDiskModelList, context);
        gridView.setAdapter(colorDiskAdapter);
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                // Only the tapped model ends up selected and every other one is cleared, so a
                // previous selection does not persist.
                for (int i = 0; i < colorDiskModelList.size(); i++) {
                    if (position == i) {
                        selectedPosition = i;
                        colorDiskModelList.get(i).setSelected(true);
                    } else {
                        colorDiskModelList.get(i).setSelected(false);
                    }
                }
                // Notifying before the listener call redraws the grid with the new scaling; the
                // listener receives the model's color int, not the position.
                colorDiskAdapter.notifyDataSetChanged();
                if (onColorSelectedListener != null) {
                    onColorSelectedListener.onColorSelected(colorDiskModelList.get(position).getColor());
                }
            }

        });
    }

    /**
     * Clears every selected flag and redraws, leaving selectedPosition as it was. If setup failed
     * and the list is null, the resulting exception is printed and swallowed.
     */
    public void reset() {
        try {
            for (int i = 0; i < colorDiskModelList.size(); i++) {
                colorDiskModelList.get(i).setSelected(false);
            }

            colorDiskAdapter.notifyDataSetChanged();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Selects each model whose color equals the argument exactly, alpha included, and clears the
     * rest. On a match, selectedPosition becomes the last matching index, so reset(0xff007AFF)
     * selects index 21. reset(0x007AFF), which has no alpha, matches nothing: every cell is
     * cleared and selectedPosition keeps its old value.
     */
    public void reset(int color) {
        try {

            for (int i = 0; i < colorDiskModelList.size(); i++) {
                if (colorDiskModelList.get(i).getColor() == color) {
                    selectedPosition = i;
                }
                colorDiskModelList.get(i).setSelected(colorDiskModelList.get(i).getColor() == color);
            }
            colorDiskAdapter.notifyDataSetChanged();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public interface OnColorSelectedListener {
        void onColorSelected(int color);
    }

    /**
     * Each getView call inflates item_color_disk, sizes it as a square cell and sets its scale and
     * swatch margins from the model's selected flag.
     */
    public static class ColorDiskAdapter extends BaseAdapter {
        private List<ColorDiskModel> colorDiskModelList;
        private Context context;
        private int padding;

        public ColorDiskAdapter(List<ColorDiskModel> colorDiskModelList, Context context) {
            this.colorDiskModelList = colorDiskModelList;
            this.context = context;
            // The margin used only around a selected cell's swatch, converted once from 3dp by
            // DensityUtil.
            padding = DensityUtil.dip2px(context, 3f);
        }

        @Override
        public int getCount() {
            // A null list counts as an empty grid.
            return colorDiskModelList == null ? 0 : colorDiskModelList.size();
        }

        @Override
        public Object getItem(int position) {
            return colorDiskModelList.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_color_disk, null);
            View vColor = convertView.findViewById(R.id.v_color);
            ColorDiskModel colorDiskModel = colorDiskModelList.get(position);
            vColor.setBackgroundColor(colorDiskModel.getColor());
            // Nine equal cells share the screen width less 60dp. On a 1080 px wide screen where
            // 60dp converts to 180 px, each cell is (1080 - 180) / 9 = 100 px square; integer
            // division drops any remainder.
            int width = (context.getResources().getDisplayMetrics().widthPixels - DensityUtil.dip2px(context, 60f)) / 9;
            convertView.setLayoutParams(new AbsListView.LayoutParams(width, width));
            // Casts to LinearLayout.LayoutParams, so v_color's parent in item_color_disk must be a
            // LinearLayout or this throws ClassCastException.
            LayoutParams layoutParams = (LayoutParams) vColor.getLayoutParams();
            float scale = 1f;
            int padding = 0;
            // A selected cell grows to 1.4 times its size while its swatch is inset by the margin
            // on all four sides: a 100 px cell draws at 140 px and overlaps each neighbour by 20
            // px. Unselected cells get scale 1 and no margin.
            if (colorDiskModel.isSelected()) {
                padding = this.padding;
                scale = 1.4f;
            }
            layoutParams.leftMargin = padding;
            layoutParams.rightMargin = padding;
            layoutParams.topMargin = padding;
            layoutParams.bottomMargin = padding;
            convertView.setScaleX(scale);
            convertView.setScaleY(scale);
            return convertView;
        }
    }

    /**
     * One palette entry: an ARGB color int and whether it is currently drawn as selected.
     */
    public static class ColorDiskModel {
        private int color;
        private boolean isSelected;

        public int getColor() {
            return color;
        }

        public void setColor(int color) {
            this.color = color;
        }

        public boolean isSelected() {
            return isSelected;
        }

        public void setSelected(boolean selected) {
            isSelected = selected;
        }
    }

    /**
     * A GridView that changes the order in which its children are drawn without moving them.
     */
    private class ScaleGridView extends GridView {
        public ScaleGridView(Context context) {
            super(context);
            init();
        }

        public ScaleGridView(Context context, AttributeSet attrs) {
            super(context, attrs);
            init();
        }

        public ScaleGridView(Context context, AttributeSet attrs, int defStyleAttr) {
            super(context, attrs, defStyleAttr);
            init();
        }

        private void init() {
            // Without this flag, getChildDrawingOrder is not consulted.
            setChildrenDrawingOrderEnabled(true);
        }

        // Swaps the selected child with the last one so the scaled-up item is drawn on top
        @Override
        protected int getChildDrawingOrder(int childCount, int i) {
            // Converts the adapter position to a child index: with selectedPosition 12 and first
            // visible position 9, the selected cell is child 3.
            int selectedChild = selectedPosition - getFirstVisiblePosition();
            // If nothing is selected, or the selected cell has scrolled above the first visible
            // child, the natural order is kept.
            if (selectedPosition < 0 || selectedChild < 0) {
                return i;
            }
            // The last draw slot, which paints on top, goes to the selected child. With childCount
            // 45 and selectedChild 12, step 44 draws child 12 and step 12 draws child 44, so each
            // child is still drawn exactly once.
            if (i == childCount - 1) {
                // If the selected cell lies beyond the visible children, no swap is made.
                if (selectedChild <= i) {
                    return selectedChild;
                } else {
                    return i;
                }
            }
            if (i == selectedChild) {
                return childCount - 1;
            }

            return i;
        }
    }

}
